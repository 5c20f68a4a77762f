/*
 * Statistics over double arrays in which NaN marks a missing value: counts, sums, extremes, means
 * and deviations, quantiles, correlation, ranking, scaling, least-squares fits and decimal
 * rounding. Functions that take n clamp it to the array length and work on the non-NaN entries,
 * and the pairwise functions first keep only positions valid in both arrays, through pairs. Means
 * and variances are built on avg, which uses count and sum, and the fits run linefit over filtered
 * pairs. No state is kept between calls.
 */
package com.mellavex.util;

import java.math.BigDecimal;
import java.util.Arrays;

/**
 * 数学统计函数。
 * 
 * 统计函数计算double[]的前n个值，NaN表示无效数据，除非另有说明都跳过；
 * 数组为null时结果为NaN。
 */
public class MathUtil {

	/**
	 * 有效值（非NaN）的个数，null为0
	 */
	public static int count(double[] x) {
		if (x == null) {
			return 0;
		}
		int c = 0;
		// Counts over the whole array, unlike the private count(x, n).
		for (int i = 0; i < x.length; i++) {
			if (!Double.isNaN(x[i])) {
				c++;
			}
		}
		return c;
	}

	/**
	 * 前n个值的和，跳过NaN；n为0时为0
	 */
	public static double sum(double[] x, int n) {
		if (x == null) {
			return Double.NaN;
		}
		// An n larger than the array is clamped, and a negative n skips the loop and gives 0.
		n = Math.min(n, x.length);
		double s = 0;
		for (int i = 0; i < n; i++) {
			if (!Double.isNaN(x[i])) {
				s += x[i];
			}
		}
		return s;
	}

	/**
	 * 前n个值中的最小值，没有有效值时为NaN
	 */
	public static double min(double[] x, int n) {
		if (x == null) {
			return Double.NaN;
		}
		n = Math.min(n, x.length);
		double r = Double.NaN;
		for (int i = 0; i < n; i++) {
			// r starts as NaN, so the first valid value is taken whatever it is: {NaN, 3, 1} gives
			// 1.
			if (!Double.isNaN(x[i]) && (Double.isNaN(r) || x[i] < r)) {
				r = x[i];
			}
		}
		return r;
	}

	/**
	 * 前n个值中的最大值，没有有效值时为NaN
	 */
	public static double max(double[] x, int n) {
		if (x == null) {
			return Double.NaN;
		}
		n = Math.min(n, x.length);
		double r = Double.NaN;
		for (int i = 0; i < n; i++) {
			if (!Double.isNaN(x[i]) && (Double.isNaN(r) || x[i] > r)) {
				r = x[i];
			}
		}
		return r;
	}

	/**
	 * 绝对值最大的值的绝对值，空数组为0
	 */
	public static double amax(double[] x) {
		double r = 0;
		if (x != null) {
			for (int i = 0; i < x.length; i++) {
				// NaN fails a > r and is skipped; a null or empty array gives 0 rather than NaN.
				double a = Math.abs(x[i]);
				if (a > r) {
					r = a;
				}
			}
		}
		return r;
	}

	/**
	 * 二维数组中绝对值最大的值的绝对值
	 */
	public static double amax(double[][] x) {
		double r = 0;
		if (x != null) {
			for (int i = 0; i < x.length; i++) {
				r = Math.max(r, amax(x[i]));
			}
		}
		return r;
	}

	/**
	 * 前n个值的平均值。
	 * @param ignoreNaN true时除以有效值个数，false时除以n（NaN不参与求和，但算个数）
	 */
	public static double avg(double[] x, int n, boolean ignoreNaN) {
		if (x == null) {
			return Double.NaN;
		}
		n = Math.min(n, x.length);
		// With ignoreNaN false a NaN still counts: {2, NaN, 4} gives 6/3 = 2, against 6/2 = 3 when
		// NaN is ignored.
		int c = ignoreNaN ? count(x, n) : n;
		if (c == 0) {
			return Double.NaN;
		}
		return sum(x, n) / c;
	}

	/**
	 * 前n个值的平均绝对偏差（与平均值之差的绝对值的平均）
	 */
	public static double avedev(double[] x, int n, boolean ignoreNaN) {
		double m = avg(x, n, ignoreNaN);
		if (Double.isNaN(m)) {
			return Double.NaN;
		}
		// x is non-null here because avg returned a number. NaN entries add nothing to s but still
		// count in the divisor when ignoreNaN is false.
		n = Math.min(n, x.length);
		double s = 0;
		for (int i = 0; i < n; i++) {
			if (!Double.isNaN(x[i])) {
				s += Math.abs(x[i] - m);
			}
		}
		return s / (ignoreNaN ? count(x, n) : n);
	}

	/**
	 * 前n个值的样本方差（除以个数-1）
	 */
	public static double var(double[] x, int n, boolean ignoreNaN) {
		return variance(x, n, ignoreNaN, 1);
	}

	/**
	 * 前n个值的样本标准差（除以个数-1）
	 */
	public static double stddev(double[] x, int n, boolean ignoreNaN) {
		return Math.sqrt(variance(x, n, ignoreNaN, 1));
	}

	/**
	 * 前n个值的总体标准差（除以个数）
	 */
	public static double stdevp(double[] x, int n, boolean ignoreNaN) {
		return Math.sqrt(variance(x, n, ignoreNaN, 0));
	}

	/**
	 * 相对于给定平均值mean的标准差：sqrt(sum((x-mean)^2)/有效值个数)
	 */
	public static double stdevm(double[] x, double mean) {
		int c = count(x);
		if (c == 0) {
			return Double.NaN;
		}
		double s = 0;
		for (int i = 0; i < x.length; i++) {
			if (!Double.isNaN(x[i])) {
				s += (x[i] - mean) * (x[i] - mean);
			}
		}
		return Math.sqrt(s / c);
	}

	/**
	 * 平方和
	 */
	public static double ssq(double[] x) {
		if (x == null) {
			return Double.NaN;
		}
		double s = 0;
		for (int i = 0; i < x.length; i++) {
			if (!Double.isNaN(x[i])) {
				s += x[i] * x[i];
			}
		}
		return s;
	}

	/**
	 * 与平均值之差的平方和，没有有效值时为NaN
	 */
	public static double devsq(double[] x) {
		// A null x passes n=0, so avg returns NaN before x.length is reached below.
		double m = avg(x, x == null ? 0 : x.length, true);
		if (Double.isNaN(m)) {
			return Double.NaN;
		}
		double s = 0;
		for (int i = 0; i < x.length; i++) {
			if (!Double.isNaN(x[i])) {
				s += (x[i] - m) * (x[i] - m);
			}
		}
		return s;
	}

	/**
	 * 几何平均值，只计算正数，没有正数时为NaN
	 */
	public static double gmean(double[] x) {
		if (x == null) {
			return Double.NaN;
		}
		double s = 0;
		int c = 0;
		for (int i = 0; i < x.length; i++) {
			// Summing logs instead of multiplying keeps large products from overflowing: {1, 4}
			// gives exp((0 + ln 4)/2) = 2. Zero, negative and NaN values are left out.
			if (x[i] > 0) {
				s += Math.log(x[i]);
				c++;
			}
		}
		return c == 0 ? Double.NaN : Math.exp(s / c);
	}

	/**
	 * 点积，跳过有NaN的数对
	 */
	public static double dot(double[] x, double[] y) {
		if (x == null || y == null) {
			return Double.NaN;
		}
		double s = 0;
		int n = Math.min(x.length, y.length);
		for (int i = 0; i < n; i++) {
			if (!Double.isNaN(x[i]) && !Double.isNaN(y[i])) {
				s += x[i] * y[i];
			}
		}
		return s;
	}

	/**
	 * 样本协方差（除以数对个数-1），跳过有NaN的数对
	 */
	public static double covar(double[] x, double[] y) {
		if (x == null || y == null) {
			return Double.NaN;
		}
		// A NaN in either array drops that position from both. x {1,2,3} with y {2,NaN,6} uses
		// (1,2) and (3,6), with means 2 and 4, giving ((-1)(-2) + (1)(2))/1 = 4.
		double[][] p = pairs(x, y, Math.min(x.length, y.length));
		int n = p[0].length;
		if (n < 2) {
			return Double.NaN;
		}
		double mx = sum(p[0], n) / n, my = sum(p[1], n) / n, s = 0;
		for (int i = 0; i < n; i++) {
			s += (p[0][i] - mx) * (p[1][i] - my);
		}
		return s / (n - 1);
	}

	/**
	 * 相关系数（Pearson），x取前nx个值，y取前ny个值，按位置成对计算，跳过有NaN的数对；
	 * 数组为null或nx,ny超出数组长度时为NaN
	 */
	public static double correl(double[] x, int nx, double[] y, int ny) {
		// nx or ny beyond the array length gives NaN instead of being clamped.
		if (x == null || y == null || nx > x.length || ny > y.length) {
			return Double.NaN;
		}
		double[][] p = pairs(x, y, Math.min(nx, ny));
		int n = p[0].length;
		if (n == 0) {
			return Double.NaN;
		}
		double mx = sum(p[0], n) / n, my = sum(p[1], n) / n;
		double sxy = 0, sxx = 0, syy = 0;
		for (int i = 0; i < n; i++) {
			double dx = p[0][i] - mx, dy = p[1][i] - my;
			sxy += dx * dy;
			sxx += dx * dx;
			syy += dy * dy;
		}
		// A constant side makes every deviation on that side zero, so both sxy and one of the sums
		// are 0 and the result is 0/0, that is NaN.
		return sxy / Math.sqrt(sxx * syy);
	}

	/**
	 * 前n个数对的相关系数
	 */
	public static double corr(double[] x, double[] y, int n) {
		return correl(x, n, y, n);
	}

	/**
	 * 偏相关系数：控制z后x与y的相关系数
	 * (rxy-rxz*ryz)/sqrt((1-rxz^2)(1-ryz^2))。
	 * x或y是z的线性函数时（分母为0），x与y通过z完全相关，返回1。
	 */
	public static double pcorr(double[] x, double[] y, double[] z) {
		if (x == null || y == null || z == null) {
			return Double.NaN;
		}
		int n = Math.min(x.length, Math.min(y.length, z.length));
		// All three correlations use the shortest common length.
		double rxy = correl(x, n, y, n), rxz = correl(x, n, z, n), ryz = correl(y, n, z, n);
		double d = (1 - rxz * rxz) * (1 - ryz * ryz);
		// d is zero when rxz or ryz is ±1.
		if (d == 0) {
			return 1;
		}
		return (rxy - rxz * ryz) / Math.sqrt(d);
	}

	/**
	 * 中位数（偶数个时取中间两个值的平均）
	 */
	public static double median(double[] x) {
		return quantile(x, 0.5);
	}

	/**
	 * 分位数：有效值排序后在第(n+1)p个位置（从1开始）线性插值，超出两端取两端的值
	 */
	public static double quantile(double[] x, double p) {
		double[] v = validSorted(x);
		int n = v.length;
		if (n == 0 || Double.isNaN(p)) {
			return Double.NaN;
		}
		// v = {1,2,3,4} with p=0.5 gives h=2.5 and k=2, so the result is v[1] + 0.5*(v[2]-v[1]) =
		// 2.5. The two tests below clamp to the ends, so with n=1 every p gives v[0].
		double h = (n + 1) * p;
		if (h <= 1) {
			return v[0];
		}
		if (h >= n) {
			return v[n - 1];
		}
		int k = (int) Math.floor(h);
		return v[k - 1] + (h - k) * (v[k] - v[k - 1]);
	}

	/**
	 * 最大的k个值的下标，从大到小；null返回空数组
	 */
	public static int[] top(double[] x, int k) {
		if (x == null) {
			return new int[0];
		}
		int[] idx = index(x, null);
		// k is limited to the number of valid values, so NaN positions, which index puts last, are
		// not returned; a negative k gives an empty array.
		int n = Math.max(0, Math.min(k, count(x)));
		return Arrays.copyOf(idx, n);
	}

	/**
	 * 从小到大排序（NaN排在最后）
	 */
	public static void sort(double[] x) {
		if (x != null) {
			// Arrays.sort on double puts NaN after all numbers and -0.0 before 0.0.
			Arrays.sort(x);
		}
	}

	/**
	 * 按值从大到小排列的下标（NaN排在最后，相等的值保持原来的顺序）。
	 * @param index 存放结果的数组，长度不够或为null时新建
	 */
	public static int[] index(final double[] x, int[] index) {
		if (x == null) {
			return new int[0];
		}
		Integer[] idx = new Integer[x.length];
		for (int i = 0; i < idx.length; i++) {
			idx[i] = i;
		}
		// Sorts descending with NaN after every number; Arrays.sort on objects is stable, so equal
		// values keep their index order.
		Arrays.sort(idx, (a, b) -> {
			boolean na = Double.isNaN(x[a]), nb = Double.isNaN(x[b]);
			if (na || nb) {
				return na == nb ? 0 : (na ? 1 : -1);
			}
			return Double.compare(x[b], x[a]);
		});
		// A supplied array longer than x keeps its extra entries untouched.
		if (index == null || index.length < x.length) {
			index = new int[x.length];
		}
		for (int i = 0; i < idx.length; i++) {
			index[i] = idx[i];
		}
		return index;
	}

	/**
	 * 名次（从0开始，最大值为0）
	 */
	public static int[] rank(double[] x) {
		int[] idx = index(x, null);
		int[] r = new int[idx.length];
		for (int i = 0; i < idx.length; i++) {
			// Inverts the permutation: x {5, 9, 7} gives index {1, 2, 0} and ranks {2, 0, 1}.
			r[idx[i]] = i;
		}
		return r;
	}

	/**
	 * 逐个取自然对数；null返回空数组
	 */
	public static double[] tlog(double[] x) {
		if (x == null) {
			return new double[0];
		}
		double[] r = new double[x.length];
		for (int i = 0; i < x.length; i++) {
			// Math.log gives NaN for negatives and -Infinity for 0.
			r[i] = Math.log(x[i]);
		}
		return r;
	}

	/**
	 * 把数据线性变换到[a,b]区间（最小值为a，最大值为b），NaN不变；所有值相同时都为b。
	 */
	public static double[] tscale(double[] x, int a, int b) {
		if (x == null) {
			return null;
		}
		// With a=0 and b=10, {2, 4, 6} maps to {0, 5, 10}.
		double mn = min(x, x.length), mx = max(x, x.length);
		double[] r = new double[x.length];
		for (int i = 0; i < x.length; i++) {
			if (Double.isNaN(x[i])) {
				r[i] = Double.NaN;
			}
			else if (mx == mn) {
				r[i] = b;
			}
			else {
				r[i] = a + (x[i] - mn) * (b - a) / (mx - mn);
			}
		}
		return r;
	}

	/**
	 * 最小二乘法：用(xs[i],y[i])拟合直线y=a+bx，返回x中各值的拟合值
	 */
	public static double[] ls(double[] y, double[] x, double[] xs) {
		// linefit takes xs as the x values and y as the responses; x only supplies the points that
		// are evaluated.
		double[] ab = linefit(xs, y);
		double[] r = new double[x.length];
		for (int i = 0; i < x.length; i++) {
			r[i] = ab[0] + ab[1] * x[i];
		}
		return r;
	}

	/**
	 * 对数的最小二乘法：拟合ln(y)=a+b*ln(x)，返回x中各值的拟合值
	 */
	public static double[] lnls(double[] y, double[] x, double[] xs) {
		// Fits in log space and maps back with exp, so the fitted curve is exp(a)*x^b.
		double[] ab = linefit(tlog(xs), tlog(y));
		double[] r = new double[x.length];
		for (int i = 0; i < x.length; i++) {
			r[i] = Math.exp(ab[0] + ab[1] * Math.log(x[i]));
		}
		return r;
	}

	/**
	 * 常用对数
	 */
	public static double log10(double x) {
		return Math.log10(x);
	}

	/**
	 * 四舍五入到整数（.5远离0）
	 */
	public static double round(double x) {
		return round(x, 0);
	}

	/**
	 * 四舍五入到小数点后digits位（.5远离0），digits为负数时舍入到十位、百位...。
	 * 按x的十进制写法舍入，所以82.55舍入为82.6。
	 */
	public static double round(double x, int digits) {
		if (Double.isNaN(x) || Double.isInfinite(x)) {
			return x;
		}
		// Going through Double.toString rounds the shortest decimal string of the double rather
		// than its exact binary value. ROUND_HALF_UP works on the magnitude, so -2.5 rounds to -3.
		return new BigDecimal(Double.toString(x)).setScale(digits, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 向0截断到小数点后digits位，digits可以为负数
	 */
	public static double trunc(double x, int digits) {
		if (Double.isNaN(x) || Double.isInfinite(x)) {
			return x;
		}
		// ROUND_DOWN moves toward zero: -1.29 with digits 1 gives -1.2, and 1234 with digits -2
		// gives 1200.
		return new BigDecimal(Double.toString(x)).setScale(digits, BigDecimal.ROUND_DOWN).doubleValue();
	}

	/**
	 * Expects 0 <= n <= x.length; the callers clamp n first.
	 */
	private static int count(double[] x, int n) {
		int c = 0;
		for (int i = 0; i < n; i++) {
			if (!Double.isNaN(x[i])) {
				c++;
			}
		}
		return c;
	}

	/**
	 * 方差，ddof=1为样本方差，0为总体方差
	 */
	private static double variance(double[] x, int n, boolean ignoreNaN, int ddof) {
		double m = avg(x, n, ignoreNaN);
		if (Double.isNaN(m)) {
			return Double.NaN;
		}
		n = Math.min(n, x.length);
		double s = 0;
		for (int i = 0; i < n; i++) {
			if (!Double.isNaN(x[i])) {
				s += (x[i] - m) * (x[i] - m);
			}
		}
		// The divisor is the valid count (or n) minus ddof, and one valid value with ddof 1 gives
		// NaN. For the sample variance of {1,2,3}: m=2, s=2, c=2, result 1.
		int c = (ignoreNaN ? count(x, n) : n) - ddof;
		return c <= 0 ? Double.NaN : s / c;
	}

	/**
	 * 前n个位置上两边都不是NaN的数对
	 */
	private static double[][] pairs(double[] x, double[] y, int n) {
		// Moves the valid pairs to the front and trims both arrays to c, so the two returned
		// arrays have equal length.
		double[] px = new double[n], py = new double[n];
		int c = 0;
		for (int i = 0; i < n; i++) {
			if (!Double.isNaN(x[i]) && !Double.isNaN(y[i])) {
				px[c] = x[i];
				py[c++] = y[i];
			}
		}
		return new double[][] { Arrays.copyOf(px, c), Arrays.copyOf(py, c) };
	}

	private static double[] validSorted(double[] x) {
		if (x == null) {
			return new double[0];
		}
		// Sized by count(x), so the array holds exactly the non-NaN values.
		double[] v = new double[count(x)];
		int c = 0;
		for (int i = 0; i < x.length; i++) {
			if (!Double.isNaN(x[i])) {
				v[c++] = x[i];
			}
		}
		Arrays.sort(v);
		return v;
	}

	/**
	 * 直线拟合y=a+bx，返回{a,b}
	 */
	private static double[] linefit(double[] x, double[] y) {
		double[][] p = pairs(x, y, Math.min(x.length, y.length));
		int n = p[0].length;
		double mx = sum(p[0], n) / n, my = sum(p[1], n) / n, sxy = 0, sxx = 0;
		for (int i = 0; i < n; i++) {
			sxy += (p[0][i] - mx) * (p[1][i] - my);
			sxx += (p[0][i] - mx) * (p[0][i] - mx);
		}
		// Points (0,1), (1,3) and (2,5) give mx=1, my=3, sxy=4 and sxx=2, so b=2 and a=3-2=1.
		double b = sxy / sxx;
		return new double[] { my - b * mx, b };
	}
}
