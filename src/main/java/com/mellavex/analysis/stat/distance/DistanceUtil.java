/*
 * Holds reusable distance measures between two equal-length vectors; the Euclidean one sums
 * squared differences and takes the square root.
 */
package com.mellavex.analysis.stat.distance;

/**
 * @desc	样本之间的距离
 */
public final class DistanceUtil {

	/**
	 * @desc	两个等长向量之间的距离
	 */
	public interface Distance {
		public double distance(double[] a, double[] b);
	}

	/** 欧氏距离（差向量的 2-范数） */
	public static final Distance NORM2_DISTANCE = new Distance() {
		public double distance(double[] a, double[] b) {
			// Mismatched lengths are rejected rather than compared over the shorter length.
			if (a.length != b.length)
				throw new IllegalArgumentException("a.length != b.length");
			double s = 0;
			for (int i = 0; i < a.length; i++) {
				double d = a[i] - b[i];
				s += d * d;
			}
			return Math.sqrt(s);
		}
	};

	private DistanceUtil() {
	}
}
