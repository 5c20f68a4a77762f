/*
 * Provides spreadsheet-style math as static methods: integer arithmetic on truncated arguments,
 * decimal rounding through BigDecimal, special functions and matrix operations delegated to
 * Commons Math, and array sums. Only rand and randbetween hold state, sharing one Random.
 */
package com.mellavex.analysis.util.spreadsheet;

import java.math.BigDecimal;
import java.util.Random;

import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.special.Beta;
import org.apache.commons.math3.special.Erf;
import org.apache.commons.math3.special.Gamma;

/**
 * 电子表格风格的数学函数. 与 Excel 同名函数大体相同, 个别函数的取舍见各方法说明.
 */
public final class MathExt {

	private static final Random RANDOM = new Random();

	private MathExt() {
	}

	/** x 的平方 */
	public static double sq(double x) {
		return x * x;
	}

	/** x 的立方 */
	public static double cubic(double x) {
		return x * x * x;
	}

	/** 阶乘, x 截尾取整 */
	public static double fact(double x) {
		// Using a double makes results past 170! overflow to Infinity rather than wrap like a
		// long; negative input gives NaN, and 0 or 1 gives 1.
		long n = (long) x;
		if (n < 0)
			return Double.NaN;
		double r = 1;
		for (long i = 2; i <= n; i++)
			r *= i;
		return r;
	}

	/** 组合数 C(n,k), 参数截尾取整 */
	public static double combin(double n, double k) {
		long nn = (long) n, kk = (long) k;
		if (nn < 0 || kk < 0 || kk > nn)
			return Double.NaN;
		// Taking the smaller of k and n-k shortens the loop. Each step multiplies before dividing,
		// so C(5,2) runs 1*4/1 = 4, then 4*5/2 = 10; rint removes rounding noise.
		if (kk > nn - kk)
			kk = nn - kk;
		double r = 1;
		for (long i = 1; i <= kk; i++)
			r = r * (nn - kk + i) / i;
		return Math.rint(r);
	}

	/** 排列数 n!/(n-k)!, 参数截尾取整 */
	public static double permut(double n, double k) {
		long nn = (long) n, kk = (long) k;
		if (nn < 0 || kk < 0 || kk > nn)
			return Double.NaN;
		double r = 1;
		// Multiplies the k largest factors of n!, e.g. permut(5,2) = 4*5 = 20.
		for (long i = nn - kk + 1; i <= nn; i++)
			r *= i;
		return r;
	}

	/** 最大公约数: 从两数中较小者向下找公约数, 有一个为 0 时结果为 1 */
	public static double gcd(double a, double b) {
		long x = Math.abs((long) a), y = Math.abs((long) b);
		// Trial division downward from the smaller value; gcd(12,18) tests 12 down to 6. If either
		// value is 0, the loop never runs and 1 is returned.
		for (long i = Math.min(x, y); i > 1; i--) {
			if (x % i == 0 && y % i == 0)
				return i;
		}
		return 1;
	}

	/** 远离 0 方向取到最近的偶数 */
	public static double even(double x) {
		// even(3) = 4, even(2) = 2 and even(-1.5) = -2, because rounding works on the magnitude
		// and the sign is restored afterwards.
		double r = Math.ceil(Math.abs(x));
		if (r % 2 != 0)
			r++;
		return x < 0 ? -r : r;
	}

	/** 向上(正无穷方向)取到最近的奇数: odd(4)=5, odd(-4)=-3 */
	public static double odd(double x) {
		double r = Math.ceil(x);
		// For -4, ceil gives -4.0 and -4.0 % 2 is -0.0, which equals 0, so the result is -3.
		if (r % 2 == 0)
			r++;
		return r;
	}

	/** 余数: |x| 除以 |y| 的余数, 符号与除数相同 */
	public static double mod(double x, double y) {
		// BigDecimal works on the decimal form, so 0.3 mod 0.1 gives 0 rather than a binary
		// remainder near 0.1; mod(-7, 3) gives 1.
		double r = BigDecimal.valueOf(Math.abs(x)).remainder(BigDecimal.valueOf(Math.abs(y))).doubleValue();
		return y < 0 ? -r : r;
	}

	/** 取 multiple 的整数倍, 正好在中间时向 0 方向取 */
	public static double mround(double x, double multiple) {
		if (multiple == 0)
			return 0;
		double q = x / multiple;
		// Subtracting 0.5 before ceil sends exact halves toward zero: mround(7, 2) has q = 3.5 and
		// gives 6, while 7.2 gives 8.
		double r = Math.ceil(Math.abs(q) - 0.5);
		return (q < 0 ? -r : r) * multiple;
	}

	/** 按十进制数四舍五入到 digits 位小数(负数为小数点左边), 一半时远离 0 */
	public static double round(double x, int digits) {
		return scale(x, digits, BigDecimal.ROUND_HALF_UP);
	}

	/** 向 0 方向舍去到 digits 位小数 */
	public static double rounddown(double x, int digits) {
		return scale(x, digits, BigDecimal.ROUND_DOWN);
	}

	/** 远离 0 方向进到 digits 位小数 */
	public static double roundup(double x, int digits) {
		return scale(x, digits, BigDecimal.ROUND_UP);
	}

	private static double scale(double x, int digits, int mode) {
		// NaN and infinities are returned unchanged because BigDecimal cannot hold them. valueOf
		// uses the shortest decimal string, so round(2.675, 2) gives 2.68; negative digits round
		// to tens and beyond.
		if (Double.isNaN(x) || Double.isInfinite(x))
			return x;
		return BigDecimal.valueOf(x).setScale(digits, mode).doubleValue();
	}

	/** 商的整数部分的绝对值 */
	public static double quotient(double x, double y) {
		// The sign is dropped: quotient(-7, 2) is 3.
		return Math.floor(Math.abs(x / y));
	}

	/** 以 base 为底的对数 */
	public static double log(double x, double base) {
		return Math.log(x) / Math.log(base);
	}

	public static double log10(double x) {
		return Math.log10(x);
	}

	public static double erf(double x) {
		return Erf.erf(x);
	}

	public static double erfc(double x) {
		return Erf.erfc(x);
	}

	/** ln(Gamma(x)) */
	public static double gammaln(double x) {
		return Gamma.logGamma(x);
	}

	/** 正则化的下不完全 Gamma 函数 P(a, x) */
	public static double gammainc(double x, double a) {
		// The arguments are passed to the library in (a, x) order.
		return Gamma.regularizedGammaP(a, x);
	}

	/** 正则化的不完全 Beta 函数 I_x(a, b) */
	public static double betainc(double x, double a, double b) {
		return Beta.regularizedBeta(x, a, b);
	}

	/** 多项式 coef[0] + coef[1]x + ... + coef[degree]x^degree */
	public static double polyeval(double x, double[] coef, int degree) {
		double r = 0;
		// Horner's scheme from the highest usable index, with degree clamped to the array. For
		// coef {1,2,3} at x = 2: 3, then 3*2+2 = 8, then 8*2+1 = 17.
		for (int i = Math.min(degree, coef.length - 1); i >= 0; i--)
			r = r * x + coef[i];
		return r;
	}

	public static double product(double[] x) {
		double r = 1;
		for (int i = 0; i < x.length; i++)
			r *= x[i];
		return r;
	}

	public static double sum(double[] x) {
		double r = 0;
		for (int i = 0; i < x.length; i++)
			r += x[i];
		return r;
	}

	public static double sumsq(double[] x) {
		double r = 0;
		for (int i = 0; i < x.length; i++)
			r += x[i] * x[i];
		return r;
	}

	/** 对应元素乘积之和 */
	public static double sumxy(double[] x, double[] y) {
		checkLength(x, y);
		double r = 0;
		for (int i = 0; i < x.length; i++)
			r += x[i] * y[i];
		return r;
	}

	/** 对应元素之差的平方和 */
	public static double sumxmy2(double[] x, double[] y) {
		checkLength(x, y);
		double r = 0;
		for (int i = 0; i < x.length; i++)
			r += (x[i] - y[i]) * (x[i] - y[i]);
		return r;
	}

	/** 对应元素平方差之和 */
	public static double sumx2my2(double[] x, double[] y) {
		checkLength(x, y);
		double r = 0;
		for (int i = 0; i < x.length; i++)
			r += x[i] * x[i] - y[i] * y[i];
		return r;
	}

	/** 对应元素平方和之和 */
	public static double sumx2py2(double[] x, double[] y) {
		checkLength(x, y);
		double r = 0;
		for (int i = 0; i < x.length; i++)
			r += x[i] * x[i] + y[i] * y[i];
		return r;
	}

	private static void checkLength(double[] x, double[] y) {
		if (x.length != y.length)
			throw new IllegalArgumentException("两个数组的长度不一致, 无法进行运算.");
	}

	/** [0, 1) 上的随机数 */
	public static double rand() {
		return RANDOM.nextDouble();
	}

	/** (low, high) 内的随机数 */
	public static double randbetween(double low, double high) {
		if (!(low < high))
			return Double.NaN;
		double r;
		// The loop keeps the result strictly inside the interval, since a draw of 0 gives low and
		// rounding can reach high.
		do {
			r = low + (high - low) * RANDOM.nextDouble();
		} while (r <= low || r >= high);
		return r;
	}

	/** 行列式 */
	public static double mdeterm(double[][] a) {
		return new LUDecomposition(MatrixUtils.createRealMatrix(a)).getDeterminant();
	}

	/** 逆矩阵; 奇异矩阵抛出异常 */
	public static double[][] minverse(double[][] a) {
		return new LUDecomposition(MatrixUtils.createRealMatrix(a)).getSolver().getInverse().getData();
	}

	/** 矩阵乘积 */
	public static double[][] mmult(double[][] a, double[][] b) {
		return MatrixUtils.createRealMatrix(a).multiply(MatrixUtils.createRealMatrix(b)).getData();
	}

	/** 转置 */
	public static double[][] transpose(double[][] a) {
		// The column count comes from the first row, so every row must have at least that many
		// entries.
		int m = a.length, n = m == 0 ? 0 : a[0].length;
		double[][] t = new double[n][m];
		for (int i = 0; i < m; i++)
			for (int j = 0; j < n; j++)
				t[j][i] = a[i][j];
		return t;
	}
}
