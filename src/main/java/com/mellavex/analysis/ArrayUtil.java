package com.mellavex.analysis;

/**
 * 数组的转换与检查.
 */
public final class ArrayUtil {

	private ArrayUtil() {
	}

	/**
	 * 把 double 数组装箱为 Double 数组.
	 */
	public static Object[] toObjectArray(double[] d) {
		if (d == null)
			return null;
		Object[] o = new Object[d.length];
		for (int i = 0; i < d.length; i++)
			o[i] = new Double(d[i]);
		return o;
	}

	/**
	 * 把对象数组转为 double 数组; 数值取其 doubleValue, 数值型字符串按数值解析,
	 * null 和其它对象为 NaN (即缺失值).
	 */
	public static double[] toDoubleArray(Object[] o) {
		if (o == null)
			return null;
		double[] d = new double[o.length];
		for (int i = 0; i < o.length; i++) {
			if (o[i] instanceof Number) {
				d[i] = ((Number) o[i]).doubleValue();
			} else if (o[i] instanceof String) {
				try {
					d[i] = Double.parseDouble(((String) o[i]).trim());
				} catch (NumberFormatException e) {
					d[i] = Double.NaN;
				}
			} else {
				d[i] = Double.NaN;
			}
		}
		return d;
	}

	/**
	 * 检查是否为 n*n 的方阵; null 或者行长度不一致时返回 false.
	 */
	public static boolean checkSquareMatrix(double[][] matrix) {
		if (matrix == null)
			return false;
		for (int i = 0; i < matrix.length; i++) {
			if (matrix[i] == null || matrix[i].length != matrix.length)
				return false;
		}
		return true;
	}
}
