/*
 * Provides spreadsheet-style statistics as static methods. Single-array functions first copy the
 * non-NaN values through valid, and functions of two equal-length arrays such as covar keep only
 * index pairs present on both sides. Descriptive results are built from average, devsq and n,
 * simple regression from covar and varp, and distributions and tests from Commons Math
 * distribution classes; empty input generally yields NaN.
 */
package com.mellavex.analysis.util.spreadsheet;

import java.util.Arrays;

import org.apache.commons.math3.distribution.BetaDistribution;
import org.apache.commons.math3.distribution.BinomialDistribution;
import org.apache.commons.math3.distribution.ChiSquaredDistribution;
import org.apache.commons.math3.distribution.FDistribution;
import org.apache.commons.math3.distribution.GammaDistribution;
import org.apache.commons.math3.distribution.NormalDistribution;
import org.apache.commons.math3.distribution.PoissonDistribution;
import org.apache.commons.math3.distribution.TDistribution;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.QRDecomposition;
import org.apache.commons.math3.linear.RealMatrix;

/**
 * 电子表格风格的统计函数. 数组中的 NaN 视为缺失值, 不参加计算;
 * 成对的数组只使用两边都不缺失的数据对.
 * <p>与 Excel 不同之处: chidist, tdist, fdist 返回下侧(累积)概率,
 * chiinv, tinv, finv 为其反函数; trend 的参数顺序为 (已知 x, 已知 y, 新 x).
 */
public final class Stat {

	private static final NormalDistribution STD_NORMAL = new NormalDistribution(0, 1);

	private Stat() {
	}

	/** 去掉 NaN 后的数据 */
	private static double[] valid(double[] x) {
		// null counts as empty; the result is always a new array, so callers may sort it without
		// touching the input.
		if (x == null)
			return new double[0];
		double[] r = new double[x.length];
		int k = 0;
		for (int i = 0; i < x.length; i++)
			if (!Double.isNaN(x[i]))
				r[k++] = x[i];
		return k == r.length ? r : Arrays.copyOf(r, k);
	}

	/** 去掉任一边为 NaN 的数据对, 返回 {x, y} */
	private static double[][] validPairs(double[] x, double[] y) {
		// Lengths are compared before filtering, so arrays of different length throw even if their
		// valid pairs would line up.
		if (x.length != y.length)
			throw new IllegalArgumentException("两个数组的长度不一致, 无法进行运算.");
		double[] a = new double[x.length], b = new double[y.length];
		int k = 0;
		for (int i = 0; i < x.length; i++) {
			if (!Double.isNaN(x[i]) && !Double.isNaN(y[i])) {
				a[k] = x[i];
				b[k++] = y[i];
			}
		}
		return new double[][] {Arrays.copyOf(a, k), Arrays.copyOf(b, k)};
	}

	private static double[] sorted(double[] x) {
		double[] s = valid(x);
		Arrays.sort(s);
		return s;
	}

	/** 非缺失值的个数, null 为 0 */
	public static int n(double[] x) {
		return valid(x).length;
	}

	public static double average(double[] x) {
		double[] v = valid(x);
		if (v.length == 0)
			return Double.NaN;
		double s = 0;
		for (int i = 0; i < v.length; i++)
			s += v[i];
		return s / v.length;
	}

	/** 平均绝对偏差 */
	public static double avedev(double[] x) {
		double[] v = valid(x);
		double m = average(v), s = 0;
		for (int i = 0; i < v.length; i++)
			s += Math.abs(v[i] - m);
		// Empty input gives 0/0 = NaN.
		return s / v.length;
	}

	/** 离差平方和 */
	public static double devsq(double[] x) {
		double[] v = valid(x);
		double m = average(v), s = 0;
		for (int i = 0; i < v.length; i++)
			s += (v[i] - m) * (v[i] - m);
		// Checked after the loop because an empty array leaves s at 0, which would otherwise be
		// reported as a real sum.
		return v.length == 0 ? Double.NaN : s;
	}

	/** 样本方差(除以 n-1) */
	public static double var(double[] x) {
		int n = n(x);
		return n < 2 ? Double.NaN : devsq(x) / (n - 1);
	}

	/** 总体方差(除以 n) */
	public static double varp(double[] x) {
		// With no valid values this is NaN / 0, still NaN.
		return devsq(x) / n(x);
	}

	public static double stdev(double[] x) {
		return Math.sqrt(var(x));
	}

	public static double stdevp(double[] x) {
		return Math.sqrt(varp(x));
	}

	public static double geomean(double[] x) {
		double[] v = valid(x);
		double s = 0;
		for (int i = 0; i < v.length; i++) {
			if (v[i] <= 0)
				return Double.NaN;
			// Summing logs avoids overflow of the plain product; any non-positive value gives NaN
			// because its log is undefined.
			s += Math.log(v[i]);
		}
		return Math.exp(s / v.length);
	}

	public static double harmean(double[] x) {
		double[] v = valid(x);
		double s = 0;
		for (int i = 0; i < v.length; i++) {
			if (v[i] <= 0)
				return Double.NaN;
			s += 1 / v[i];
		}
		return v.length / s;
	}

	/** 峰度(样本修正, 同 Excel KURT) */
	public static double kurt(double[] x) {
		double[] v = valid(x);
		double n = v.length;
		if (n < 4)
			return Double.NaN;
		// Standardizes with the sample deviation before applying the bias-corrected formula;
		// constant data makes sd 0 and the result NaN.
		double m = average(v), sd = stdev(v), s = 0;
		for (int i = 0; i < v.length; i++)
			s += Math.pow((v[i] - m) / sd, 4);
		return n * (n + 1) / ((n - 1) * (n - 2) * (n - 3)) * s - 3 * (n - 1) * (n - 1) / ((n - 2) * (n - 3));
	}

	/** 偏度(样本修正, 同 Excel SKEW) */
	public static double skew(double[] x) {
		double[] v = valid(x);
		double n = v.length;
		if (n < 3)
			return Double.NaN;
		double m = average(v), sd = stdev(v), s = 0;
		for (int i = 0; i < v.length; i++)
			s += Math.pow((v[i] - m) / sd, 3);
		return n / ((n - 1) * (n - 2)) * s;
	}

	public static double max(double[] x) {
		double[] s = sorted(x);
		return s.length == 0 ? Double.NaN : s[s.length - 1];
	}

	public static double min(double[] x) {
		double[] s = sorted(x);
		return s.length == 0 ? Double.NaN : s[0];
	}

	public static double median(double[] x) {
		return percentile(x, 0.5);
	}

	/** 出现次数最多的值, 次数相同时取先出现的 */
	public static double mode(double[] x) {
		double[] v = valid(x);
		double best = Double.NaN;
		// bestCount starts at 1, so a value must occur at least twice: {1,2,2,3,3} gives 2, the
		// first to reach the top count, and all-distinct data gives NaN.
		int bestCount = 1;
		for (int i = 0; i < v.length; i++) {
			int c = 0;
			for (int j = 0; j < v.length; j++)
				if (v[j] == v[i])
					c++;
			if (c > bestCount) {
				bestCount = c;
				best = v[i];
			}
		}
		return best;
	}

	/** 出现次数最多的值, 次数相同时取先出现的 */
	public static long mode(long[] x) {
		// Unlike the double version the count starts at 0, so all-distinct input returns x[0];
		// empty input returns 0.
		long best = x.length == 0 ? 0 : x[0];
		int bestCount = 0;
		for (int i = 0; i < x.length; i++) {
			int c = 0;
			for (int j = 0; j < x.length; j++)
				if (x[j] == x[i])
					c++;
			if (c > bestCount) {
				bestCount = c;
				best = x[i];
			}
		}
		return best;
	}

	/** 第 k 大的值 */
	public static double large(double[] x, int k) {
		double[] s = sorted(x);
		if (k < 1 || k > s.length)
			return Double.NaN;
		return s[s.length - k];
	}

	/** 第 k 小的值 */
	public static double small(double[] x, int k) {
		double[] s = sorted(x);
		if (k < 1 || k > s.length)
			return Double.NaN;
		return s[k - 1];
	}

	/** 百分位数(含两端, 秩为 (n-1)p, 线性插值) */
	public static double percentile(double[] x, double p) {
		double[] s = sorted(x);
		if (s.length == 0 || p < 0 || p > 1)
			return Double.NaN;
		// Rank (n-1)p into the sorted valid values: {1,2,3,4} at 0.5 gives rank 1.5 and 2 +
		// 0.5*(3-2) = 2.5. At p = 1 the floor equals the last index, which is returned directly so
		// s[i + 1] is never read past the end.
		double rank = (s.length - 1) * p;
		int i = (int) Math.floor(rank);
		if (i >= s.length - 1)
			return s[s.length - 1];
		return s[i] + (rank - i) * (s[i + 1] - s[i]);
	}

	/** 四分位数, q 取 0..4 */
	public static double quartile(double[] x, int q) {
		if (q < 0 || q > 4)
			return Double.NaN;
		return percentile(x, q / 4.0);
	}

	/** 去掉两端各一部分数据后的平均值; 去掉的个数为 n*frac 向下取到偶数 */
	public static double trimmean(double[] x, double frac) {
		double[] s = sorted(x);
		if (frac < 0 || frac >= 1)
			return Double.NaN;
		// About n*frac values are removed in total, half from each end: n = 10 and frac 0.25 give
		// 2, so one value is dropped from each end.
		int cut = ((int) (s.length * frac)) / 2;
		double sum = 0;
		for (int i = cut; i < s.length - cut; i++)
			sum += s[i];
		return sum / (s.length - 2 * cut);
	}

	/** 总体协方差 */
	public static double covar(double[] x, double[] y) {
		double[][] p = validPairs(x, y);
		double mx = average(p[0]), my = average(p[1]), s = 0;
		for (int i = 0; i < p[0].length; i++)
			s += (p[0][i] - mx) * (p[1][i] - my);
		// Divides by the number of pairs, giving population covariance.
		return s / p[0].length;
	}

	/** 相关系数 */
	public static double correl(double[] x, double[] y) {
		double[][] p = validPairs(x, y);
		// Population covariance over population deviations; the n factors cancel, so this equals
		// the sample correlation. Constant data gives NaN.
		return covar(p[0], p[1]) / stdevp(p[0]) / stdevp(p[1]);
	}

	public static double pearson(double[] x, double[] y) {
		return correl(x, y);
	}

	public static double rsq(double[] y, double[] x) {
		double r = correl(y, x);
		return r * r;
	}

	/** 回归的标准误差 */
	public static double steyx(double[] y, double[] x) {
		double[][] p = validPairs(y, x);
		int n = p[0].length;
		// n times the population covariance is the sum of cross-deviations, matching devsq; the
		// residual sum of squares is divided by n-2.
		double syy = devsq(p[0]), sxx = devsq(p[1]), sxy = covar(p[0], p[1]) * n;
		return Math.sqrt((syy - sxy * sxy / sxx) / (n - 2));
	}

	/** 回归直线的截距, 即 linest(y, x) 的第 1 项 */
	public static double intercept(double[] y, double[] x) {
		return linest(y, x)[1];
	}

	/** 回归直线的斜率, 即 linest(y, x) 的第 0 项 */
	public static double slope(double[] y, double[] x) {
		return linest(y, x)[0];
	}

	/** 一元线性回归 y = a + bx, 返回 {b, a} */
	public static double[] linest(double[] y, double[] x) {
		double[][] p = validPairs(y, x);
		// covar and varp both divide by n, so b is Sxy/Sxx. For y = 5,8,11,14,17 over x = 1..5: b
		// = 3 and a = 11 - 3*3 = 2.
		double b = covar(p[0], p[1]) / varp(p[1]);
		double a = average(p[0]) - b * average(p[1]);
		return new double[] {b, a};
	}

	/**
	 * 多元线性回归, x[i] 为第 i 个观测的自变量值;
	 * 返回 {b_k, ..., b_1, a} (同 Excel LINEST 的次序)
	 */
	public static double[] linest(double[] y, double[][] x) {
		int n = y.length;
		if (x.length != n)
			throw new IllegalArgumentException("两个数组的长度不一致, 无法进行运算.");
		int k = x[0].length;
		// A leading column of ones fits the intercept, and QR solves the least-squares problem.
		double[][] design = new double[n][k + 1];
		for (int i = 0; i < n; i++) {
			design[i][0] = 1;
			System.arraycopy(x[i], 0, design[i], 1, k);
		}
		RealMatrix a = MatrixUtils.createRealMatrix(design);
		double[] c = new QRDecomposition(a).getSolver().solve(MatrixUtils.createRealVector(y)).toArray();
		double[] r = new double[k + 1];
		// The solution c = {a, b1, ..., bk} is reversed: for k = 2 it becomes {b2, b1, a}.
		for (int j = 0; j < k; j++)
			r[j] = c[k - j];
		r[k] = c[0];
		return r;
	}

	/** 由已知的 y, x 做直线回归, 求 x 处的预测值 */
	public static double forecast(double x, double[] knownY, double[] knownX) {
		double[] c = linest(knownY, knownX);
		return c[1] + c[0] * x;
	}

	/** 由已知的 x, y 做直线回归, 求各个新 x 处的预测值 */
	public static double[] trend(double[] knownX, double[] knownY, double[] newX) {
		// Argument swap: trend takes x before y, but linest takes y first.
		double[] c = linest(knownY, knownX);
		double[] r = new double[newX.length];
		for (int i = 0; i < r.length; i++)
			r[i] = c[1] + c[0] * newX[i];
		return r;
	}

	public static double standardize(double x, double mean, double stdev) {
		if (!(stdev > 0))
			return Double.NaN;
		return (x - mean) / stdev;
	}

	/** 总体均值的置信区间的半宽 */
	public static double confidence(double alpha, double stdev, double n) {
		// Normal quantile at 1 - alpha/2 times the standard error; alpha = 0.05 gives about 1.96 *
		// stdev / sqrt(n).
		return normsinv(1 - alpha / 2) * stdev / Math.sqrt(n);
	}

	public static double normdist(double x, double mean, double stdev, boolean cumulative) {
		NormalDistribution d = new NormalDistribution(mean, stdev);
		return cumulative ? d.cumulativeProbability(x) : d.density(x);
	}

	public static double norminv(double p, double mean, double stdev) {
		return new NormalDistribution(mean, stdev).inverseCumulativeProbability(p);
	}

	public static double normsdist(double z) {
		return STD_NORMAL.cumulativeProbability(z);
	}

	public static double normsinv(double p) {
		return STD_NORMAL.inverseCumulativeProbability(p);
	}

	public static double binomdist(double k, double n, double p, boolean cumulative) {
		// k and n are truncated to int before use.
		BinomialDistribution d = new BinomialDistribution((int) n, p);
		return cumulative ? d.cumulativeProbability((int) k) : d.probability((int) k);
	}

	public static double poisson(double k, double lambda, boolean cumulative) {
		PoissonDistribution d = new PoissonDistribution(lambda);
		return cumulative ? d.cumulativeProbability((int) k) : d.probability((int) k);
	}

	public static double expondist(double x, double lambda, boolean cumulative) {
		// Negative x gives 0 for both density and cumulative probability.
		if (x < 0)
			return 0;
		return cumulative ? 1 - Math.exp(-lambda * x) : lambda * Math.exp(-lambda * x);
	}

	/** Gamma 分布, beta 为尺度参数 */
	public static double gammadist(double x, double alpha, double beta, boolean cumulative) {
		GammaDistribution d = new GammaDistribution(alpha, beta);
		return cumulative ? d.cumulativeProbability(x) : d.density(x);
	}

	public static double gammainv(double p, double alpha, double beta) {
		return new GammaDistribution(alpha, beta).inverseCumulativeProbability(p);
	}

	/** Beta 分布的累积概率 */
	public static double betadist(double x, double alpha, double beta) {
		return new BetaDistribution(alpha, beta).cumulativeProbability(x);
	}

	public static double betainv(double p, double alpha, double beta) {
		return new BetaDistribution(alpha, beta).inverseCumulativeProbability(p);
	}

	/** 卡方分布的下侧累积概率 */
	public static double chidist(double x, double df) {
		return new ChiSquaredDistribution(df).cumulativeProbability(x);
	}

	public static double chiinv(double p, double df) {
		return new ChiSquaredDistribution(df).inverseCumulativeProbability(p);
	}

	/** t 分布的下侧累积概率 */
	public static double tdist(double t, double df) {
		return new TDistribution(df).cumulativeProbability(t);
	}

	public static double tinv(double p, double df) {
		return new TDistribution(df).inverseCumulativeProbability(p);
	}

	/** F 分布的下侧累积概率 */
	public static double fdist(double x, double df1, double df2) {
		return new FDistribution(df1, df2).cumulativeProbability(x);
	}

	public static double finv(double p, double df1, double df2) {
		return new FDistribution(df1, df2).inverseCumulativeProbability(p);
	}

	/** 卡方独立性检验, 返回上侧概率, 自由度 n-1 */
	public static double chi2test(double[] actual, double[] expected) {
		double[][] p = validPairs(actual, expected);
		double chi = 0;
		for (int i = 0; i < p[0].length; i++)
			chi += (p[0][i] - p[1][i]) * (p[0][i] - p[1][i]) / p[1][i];
		// Each valid pair adds (O - E)^2 / E; for example O = 12 and E = 10 add 0.4.
		return 1 - chidist(chi, p[0].length - 1);
	}

	/** 两样本方差相等的 F 检验, 双尾概率 */
	public static double ftest(double[] x, double[] y) {
		double f = var(x) / var(y);
		double c = fdist(f, n(x) - 1, n(y) - 1);
		// Doubles the smaller tail of the F distribution for var(x)/var(y), making the result
		// two-sided.
		return 2 * Math.min(c, 1 - c);
	}

	/**
	 * t 检验的概率.
	 * @param tails 1 单尾, 2 双尾
	 * @param type 1 成对, 2 等方差双样本, 3 异方差双样本
	 */
	public static double ttest(double[] x, double[] y, int tails, int type) {
		double t, df;
		// Type 1 tests the mean of pairwise differences with n-1 degrees of freedom.
		if (type == 1) {
			double[][] p = validPairs(x, y);
			double[] d = new double[p[0].length];
			for (int i = 0; i < d.length; i++)
				d[i] = p[0][i] - p[1][i];
			df = d.length - 1;
			t = average(d) / Math.sqrt(var(d) / d.length);
		} else {
			double n1 = n(x), n2 = n(y), v1 = var(x), v2 = var(y);
			double diff = average(x) - average(y);
			if (type == 2) {
				df = n1 + n2 - 2;
				// Pooled variance weights each sample variance by its degrees of freedom.
				double sp = ((n1 - 1) * v1 + (n2 - 1) * v2) / df;
				t = diff / Math.sqrt(sp * (1 / n1 + 1 / n2));
			} else if (type == 3) {
				double a = v1 / n1, b = v2 / n2;
				// Welch-Satterthwaite degrees of freedom; the value is usually not an integer,
				// which TDistribution accepts.
				df = (a + b) * (a + b) / (a * a / (n1 - 1) + b * b / (n2 - 1));
				t = diff / Math.sqrt(a + b);
			} else {
				throw new IllegalArgumentException("type must be 1, 2 or 3");
			}
		}
		if (tails != 1 && tails != 2)
			throw new IllegalArgumentException("tails must be 1 or 2");
		// Tail probability of |t| times tails; t = 0 gives 0.5 per tail, so a two-tailed result of
		// 1.
		return tails * (1 - tdist(Math.abs(t), df));
	}

	/** z 检验的单尾(上侧)概率; sigma 为 NaN 时用样本标准差 */
	public static double ztest(double[] x, double mu, double sigma) {
		if (Double.isNaN(sigma))
			sigma = stdev(x);
		double z = (average(x) - mu) / (sigma / Math.sqrt(n(x)));
		// Upper tail only, so a sample mean below mu gives a value above 0.5.
		return 1 - normsdist(z);
	}

	/**
	 * 单因素方差分析, 每组一个数组.
	 * @return {组间自由度, 组内自由度, 总自由度, 组间平方和, 组内平方和, 总平方和,
	 *          组间均方, 组内均方, F, p}
	 */
	public static double[] anova(double[][] groups) {
		// Two passes: the first totals all valid values for the grand mean, the second adds each
		// group's size times its squared mean offset to the between sum and its devsq to the
		// within sum.
		int k = groups.length;
		double n = 0, grand = 0, ssw = 0, ssb = 0;
		for (int i = 0; i < k; i++) {
			double[] v = valid(groups[i]);
			n += v.length;
			for (int j = 0; j < v.length; j++)
				grand += v[j];
		}
		grand /= n;
		for (int i = 0; i < k; i++) {
			double[] v = valid(groups[i]);
			double m = average(v);
			ssb += v.length * (m - grand) * (m - grand);
			ssw += devsq(v);
		}
		double dfb = k - 1, dfw = n - k;
		double msb = ssb / dfb, msw = ssw / dfw, f = msb / msw;
		// Degrees of freedom are k-1 and n-k, and p is the upper tail of F.
		double p = 1 - fdist(f, dfb, dfw);
		return new double[] {dfb, dfw, n - 1, ssb, ssw, ssb + ssw, msb, msw, f, p};
	}
}
