package com.mellavex.analysis.util;

import com.mellavex.analysis.mining.predict.SimplePredict;
import com.mellavex.util.MathUtil;
import com.imsl.stat.Cdf;
import com.imsl.stat.LinearRegression;

/** 
 * 计算一些基本的统计函数
 */
public class BasicStatistics {
	private BasicStatistics() {
	}

	/**
	 * 线性回归简单预测,模型为:y=w0+w1*x
	 * 
	 * @param y
	 *            y数组
	 * @param x
	 *            x数组
	 * @param offset
	 *            是否需要offset项
	 * @return 一个简单预测的对象,无法计算则返回null
	 */
	public static SimplePredict linest(double[] y, double[] x, boolean offset) {
		if (y == null || x == null || x.length!=y.length)
			return null;
		LinearRegression lm = new LinearRegression(1, offset);
		int n = y.length;
		double[] dv = new double[] { 0 };
		for (int i = 0; i < n; i++) {
			// Rows with NaN in x or y are left out of the fit, but residuals are still computed
			// for all n rows, so those rows get NaN residuals.
			if (Double.isNaN(y[i]) || Double.isNaN(x[i]))
				continue;
			dv[0] = x[i];
			lm.update(dv, y[i]);
		}
		try {
			double[] resid = new double[n];
			// Without offset the regression has no intercept, so the coefficient array holds only
			// the slope at r[0]; with offset r[0] is the intercept and r[1] the slope.
			double[] r = lm.getCoefficients();
			for (int i = 0; i < n; i++) {
				if (offset)
					resid[i] = y[i] - r[0] - r[1] * x[i];
				else
					resid[i] = y[i] - r[0] * x[i];
			}
			// 预测类型 0 表示线性模型
			if (offset)
				return new SimplePredict(r[0], r[1], resid, 0);
			else
				return new SimplePredict(0.0, r[0], resid, 0);
		} catch (Exception e) {
			// Any failure while getting coefficients or building the result yields null instead of
			// an exception.
			return null;
		}
	}

	/**
	 * 对回归模型做指数变换 模型为:log(y)=w0+w1*log(x)
	 * 
	 * @param y
	 *            y数组
	 * @param x
	 *            x数组
	 * @param offset
	 *            是否需要offset项
	 * @return 一个简单预测的对象,无法计算则返回null
	 */
	public static SimplePredict logest(double[] y, double[] x, boolean offset) {
		if (y == null || x == null || x.length!=y.length)
			return null;
		LinearRegression lm = new LinearRegression(1, offset);
		int n = y.length;
		double[] dv = new double[] { 0 };
		for (int i = 0; i < n; i++) {
			// Non-positive values have no logarithm and are left out of the fit; their residuals
			// are still computed and come out NaN.
			if (Double.isNaN(y[i]) || Double.isNaN(x[i])
					|| x[i] <= 0 || y[i] <= 0)
				continue;
			dv[0] = Math.log(x[i]);
			lm.update(dv, Math.log(y[i]));
		}
		try {
			double[] resid = new double[n];
			double[] r = lm.getCoefficients();
			for (int i = 0; i < n; i++) {
				// Residuals are in the original y scale, y - exp(w0)*x^w1, not in log scale.
				if (offset)
					resid[i] = y[i] - Math.exp(r[0] + r[1] * Math.log(x[i]));
				else
					resid[i] = y[i] - Math.exp(r[0] * Math.log(x[i]));
			}
			// 预测类型 1 表示对数模型
			if (offset)
				return new SimplePredict(r[0], r[1], resid, 1);
			else
				return new SimplePredict(0.0, r[0], resid, 1);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 一个总体均值的Z检验
	 * 
	 * @param x
	 *            数据,NaN的值会被剔除
	 * @param mu
	 *            总体均值
	 * @param sd
	 *            已知的总体标准差.如果为NaN,则用t检验.
	 * @param twoTail
	 *            是否双尾的
	 * @return 返回显著性水平.
	 */
	public static double ztest(double[] x, double mu, double sd, boolean twoTail) {
		if (x == null || Double.isNaN(mu))
			return Double.NaN;
		int n = MathUtil.count(x);
		if (n < 2)
			return Double.NaN;

		double xhat = MathUtil.avg(x, x.length, true);
		double stat = 0;

		if (Double.isNaN(sd)) {
			// With no known sd the sample standard deviation from MathUtil.stddev is used and the t
			// distribution with n-1 degrees of freedom replaces the normal.
			stat = (xhat - mu) * Math.sqrt(n) / MathUtil.stddev(x, x.length, true);
			if (twoTail) {
				stat = Math.abs(stat);
				return 2 * (1 - Cdf.studentsT(stat, n - 1));
			} else {
				// One-tailed result is 1-F(|stat|), the mass beyond |stat| in one tail.
				if (stat > 0)
					return 1 - Cdf.studentsT(stat, n - 1);
				else
					return Cdf.studentsT(stat, n - 1);
			}
		} else {
			stat = (xhat - mu) * Math.sqrt(n) / sd;
			if (twoTail) {
				stat = Math.abs(stat);
				// Two-tailed p-value, e.g. stat 1.96 gives 2*(1-0.975) = 0.05.
				return 2 * (1 - Cdf.normal(stat));
			} else {
				if (stat > 0)
					return 1 - Cdf.normal(stat);
				else
					return Cdf.normal(stat);
			}
		}
	}

	/**
	 * 两样本均值的t检验.作双尾检验.
	 * 
	 * @param x1 数据1,NaN的值会被剔除
	 * @param x2 数据2,NaN的值会被剔除
	 * @return 显著性水平
	 */
	public static double ttest(double[] x1, double[] x2) {
		int n1 = MathUtil.count(x1);
		int n2 = MathUtil.count(x2);
		// Both samples need two non-NaN values, since each variance divides by n-1.
		if (n1 < 2 || n2 < 2)
			return Double.NaN;
		double mu1 = MathUtil.avg(x1, x1.length, true);
		double mu2 = MathUtil.avg(x2, x2.length, true);
		double v1 = MathUtil.var(x1, x1.length, true);
		double v2 = MathUtil.var(x2, x2.length, true);
		// Pooled variance weights each sample by n-1; the same n1+n2-2 is the degrees of freedom
		// below.
		double s = Math.sqrt(((n1 - 1) * v1 + (n2 - 1) * v2) / (n1 + n2 - 2));
		double t = (mu1 - mu2) / (s * Math.sqrt(1.0 / n1 + 1.0 / n2));
		// 双侧检验
		return 2 * (1 - Cdf.studentsT(Math.abs(t), n1 + n2 - 2));
	}

}
