/*
 * Checks that the Euclidean distance from (0,0) to (3,4) is 5 and that unequal lengths throw.
 */
package com.mellavex.analysis.stat.distance;

import junit.framework.TestCase;

public class TestDistance extends TestCase {

	public void testNorm2() {
		assertEquals(5, DistanceUtil.NORM2_DISTANCE.distance(new double[] {0, 0}, new double[] {3, 4}), 1E-12);
		try {
			DistanceUtil.NORM2_DISTANCE.distance(new double[] {0}, new double[] {3, 4});
			fail();
		} catch (IllegalArgumentException e) {
		}
	}
}
