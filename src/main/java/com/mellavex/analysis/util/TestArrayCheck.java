/*
 * JUnit cases that pin the value checkMissingValue returns for null, empty and jagged
 * two-dimensional arrays, each with a null second argument.
 */
package com.mellavex.analysis.util;

import com.mellavex.analysis.data.ArrayCheck;

import junit.framework.TestCase;

public class TestArrayCheck extends TestCase {

	public void testArrayCheck2dimMissingValue1() {
		assertEquals(0,ArrayCheck.checkMissingValue((double[][])null,(boolean[])null));
		double[][] array = new double[0][];
		assertEquals(0,ArrayCheck.checkMissingValue(array,null));
	}
	
	public void testArrayCheck2dimMissingValue2() {
		// Only the first row is filled, with a NaN. The second row stays null.
		double[][] array = new double[2][];
		array[0] = new double[]{Double.NaN};
		assertEquals(0,ArrayCheck.checkMissingValue(array,(boolean[])null));
	}
	
	public void testArrayCheck2dimMissingValue3() {
		double[][] array = new double[][]{
			new double[]{1d},
			new double[]{},
			new double[]{4d,3d,2d},
		};
		assertEquals(3,ArrayCheck.checkMissingValue(array,(boolean[])null));
	}


}
