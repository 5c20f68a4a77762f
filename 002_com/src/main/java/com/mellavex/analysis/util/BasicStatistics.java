/*
 * Static helpers for simple regression and for one- and two-sample tests, built on the IMSL
 * LinearRegression and Cdf classes. linest fits y on x by least squares. logest fits ln y on ln x
 * and reports residuals back on the original y scale. Both return null on null or mismatched
 * arrays or on any exception while reading coefficients. ztest and ttest turn a standardized
 * difference of means into a p-value from the normal or Student t distribution, and return NaN
 * when fewer than two values are counted.
 */
package com.mellavex.analysis.util;

import com.mellavex.analysis.mining.predict.SimplePredict;
import com.mellavex.util.MathUtil;
import com.imsl.stat.Cdf;
import com.imsl.stat.LinearRegression;

/**
 * 基本分析统计量的计算<br>
 * BasicStatistics.java</p>
 */
public class BasicStatistics {

	/**
	 * Private constructor, so the class is used only through its static methods.
	 */
	private BasicStatistics() {}

	/**
	 * LINEST函数，计算线性关系
	 * @param intercept 是否有截距
	 * @return 成功时返回SimplePredict，否则返回null
	 */
	public static SimplePredict linest(double[] ys,double[] xs,boolean intercept) {
		if(ys == null || xs == null || xs.length != ys.length) return null;
		// One regressor. The intercept flag decides whether the coefficient array comes back as
		// {intercept, slope} or as {slope} alone.
		LinearRegression lm = new LinearRegression(1, intercept);
		int n = ys.length;
		double[] x = new double[1];
		// Rows with a NaN on either side are left out of the fit. Residuals are still computed for
		// every index, so those rows get a NaN residual.
		for(int i=0;i<n;++i) {
			if(!Double.isNaN(ys[i]) && !Double.isNaN(xs[i])) {
				x[0] = xs[i];
				lm.update(x, ys[i]);
			}
		}
		try {
			double[] resid = new double[n];
			double[] coef = lm.getCoefficients();
			for(int i=0;i<n;++i) {
				// Worked case: coef {1, 2} with x = 3 and y = 8 gives the residual 8 - 1 - 6 = 1.
				if(intercept) {
					resid[i] = ys[i] - coef[0] - coef[1] * xs[i];
				} else {
					resid[i] = ys[i] - coef[0] * xs[i];
				}
			}
			if(intercept) {
				// The first two arguments are intercept and slope, so the no-intercept branch
				// passes 0 as the intercept. linest passes 0 as the last argument and logest
				// passes 1.
				return new SimplePredict(coef[0],coef[1],resid,0);
			} else {
				return new SimplePredict(0.,coef[0],resid,0);
			}
		} catch (Exception e) {
			return null;
		}
	}
	

	/**
	 * LOGEST函数，对ln(y)与ln(x)做线性回归，计算幂次关系
	 * @param intercept 是否有截距
	 * @return 成功时返回SimplePredict，否则返回null
	 */
	public static SimplePredict logest(double[] ys,double[] xs,boolean intercept) {
		if(ys == null || xs == null || xs.length != ys.length) return null;
		LinearRegression lm = new LinearRegression(1, intercept);
		int n = ys.length;
		double[] x = new double[1];
		for(int i=0;i<n;++i) {
			// Values that are NaN or not positive are skipped, because their logarithm is
			// undefined. The fit is ln y = b0 + b1 ln x.
			if(!Double.isNaN(ys[i]) && !Double.isNaN(xs[i]) && !(xs[i] <= 0) && !(ys[i] <= 0)) {
				x[0] = Math.log(xs[i]);
				lm.update(x, Math.log(ys[i]));
			}
		}
		try {
			double[] resid = new double[n];
			double[] coef = lm.getCoefficients();
			for(int i=0;i<n;++i) {
				if(intercept) {
					// Residuals are taken in the original y scale: b0 = 0, b1 = 2, x = 3, y = 10
					// predicts exp(2 ln 3) = 9, leaving a residual of 1.
					resid[i] = ys[i] - Math.exp(coef[0] + coef[1] * Math.log(xs[i]));
				} else {
					resid[i] = ys[i] - Math.exp(coef[0] * Math.log(xs[i]));					
				}
			}
			if(intercept) {
				return new SimplePredict(coef[0],coef[1],resid,1);
			} else {
				return new SimplePredict(0.,coef[0],resid,1);
			}
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 单样本检验，返回P值；sigma为NaN时用样本数据估计并使用t分布，否则使用正态分布
	 */
	public static double ztest(double[] data, double mu, double sigma, boolean twotail) {
		if(data == null || Double.isNaN(mu)) return Double.NaN;
		int n = MathUtil.count(data);
		// A sample standard deviation needs at least two counted values.
		if(n < 2) return Double.NaN;
		double xhat = MathUtil.avg(data, data.length, true);
		double stat = 0.;
		if(Double.isNaN(sigma)) {
			// With sigma NaN the spread comes from the square root of MathUtil.var and the t distribution with n -
			// 1 degrees of freedom is used.
			stat = (xhat - mu) * Math.sqrt(n) / Math.sqrt(MathUtil.var(data, data.length, true));
			if(twotail) {
				stat = Math.abs(stat);				
				// The two-tailed p doubles the upper-tail area beyond |stat|.
				return 2 * (1. - Cdf.studentsT(stat, n - 1.));
			} else if(stat > 0.) {
				return 1. - Cdf.studentsT(stat, n-1.);
			} else {
				return Cdf.studentsT(stat, n-1.);
			}
		} else {
			stat = (xhat - mu) * Math.sqrt(n) / sigma;
			if(twotail) {
				stat = Math.abs(stat);				
				// Worked case: stat 1.96 gives 2 * (1 - 0.975) = 0.05.
				return 2 * (1. - Cdf.normal(stat));
			} else if(stat > 0.) {
				return 1. - Cdf.normal(stat);
			} else {
				return Cdf.normal(stat);
			}
		}
	}
	
	/**
	 * 两样本合并方差t检验，返回双尾P值
	 */
	public static double ttest(double[] data1, double[] data2) {
		int n1 = MathUtil.count(data1);
		int n2 = MathUtil.count(data2);
		if(n1 < 2 || n2 < 2) return Double.NaN;
		double mu1 = MathUtil.avg(data1, data1.length, true);
		double mu2 = MathUtil.avg(data2, data2.length, true);
		double s1 = MathUtil.var(data1, data1.length, true);
		double s2 = MathUtil.var(data2, data2.length, true);
		// The pooled standard deviation weights each sample variance by its n - 1. With n1 = n2 =
		// 5 the divisor is 8, which is also the degrees of freedom passed to the t distribution
		// below.
		double s = Math.sqrt(((n1 - 1) * s1 + (n2 - 1) * s2) / (n1 + n2 - 2));
		double t = (mu1 - mu2) / (s * Math.sqrt(1d/n1 + 1d/n2));
		return 2. * (1. - Cdf.studentsT(Math.abs(t), n1 + n2 - 2));
	}
}
