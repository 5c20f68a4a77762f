/*
 * Checks that ArrayUtil.checkSquareMatrix rejects null and a ragged array with rows of length 2
 * and 1, and accepts a 2x2 array.
 */
package com.mellavex.analysis;

import junit.framework.TestCase;

public class ArrayUtilTest extends TestCase{
	public void testCheckSquareMatrix() {
		//输入n*m的数据矩阵
		assertFalse(ArrayUtil.checkSquareMatrix(null));

		
		double[][] corr1 = new double[][]{{1,2},{2}};
		assertFalse(ArrayUtil.checkSquareMatrix(corr1));
		
		double[][] corr2 = new double[][]{{1,2},{2,1}};
		assertTrue(ArrayUtil.checkSquareMatrix(corr2));
	}
}
