/*
 * Holds fixture data for object-expression tests in public fields: numeric arrays and matrices,
 * wrapped values, array wrappers, a nested B_forTestObjectExp and two strings. Field initializers
 * run in declaration order before the constructor body, so each field here may use only fields
 * declared above it. The constructor then fills objs1. getb() returns the shared b instance, while
 * getb(long) builds a new, scaled one on each call.
 */
package com.mellavex.util.exp.fortest;

import com.mellavex.util.exp.impl.array.VarArrayArrayImpl;
import com.imsl.math.Matrix;

public class A_forTestObjectExp
{
	public B_forTestObjectExp b = new B_forTestObjectExp();
	/**
	 * Twelve values, 1 through 12.
	 */
	public double[] doublearray = new double[]
		{ 1d, 2d, 3d, 4d, 5d, 6d, 7d, 8d, 9d, 10d, 11d, 12d };
	/**
	 * One row of 13 values, the same length as each row of x5 and as y4 and y5.
	 */
	public double[][] x4 = new double[][]
		{
		{ 48197.86, 60793.73, 71176.59, 78973.04, 84402.28, 89677.05, 99214.55, 109655.17, 120332.69, 135822.76,
		      159878.34, 183867.88, 209406.81 } };
	/**
	 * Four rows of 13 values each, so x5d, built from it below, is 13 rows of 4. x5 must stay
	 * declared above x5d because x5d reads it during field initialization.
	 */
	public double[][] x5 =
		new double[][]
		{
		      { 19480.71, 24950.61, 29447.61, 32921.39, 34018.43, 35861.48, 40033.59, 43580.62, 47431.31,
		            54945.53, 65210.03, 77230.78, 90351.47 },
		      { 3773.38, 4778.61, 5599.65, 6327.39, 6913.23, 7491.1, 8158.59, 9119.41, 9995.35, 11169.47,
		            12453.85, 13534.54, 14915.95 },
		      { 21844.2, 28369.7, 33955.9, 36921.5, 39229.3, 41920.4, 45854.6, 49213.2, 52571.3, 56834.4,
		            63833.5, 71217.5, 80156.5 },
		      { 7398.0, 8378.5, 9963.6, 11219.1, 12358.9, 13716.5, 15661.4, 17665.1, 19119.9, 20615.1,
		            23199.4, 26605.2, 30166.9 }
		};
	// x5 转置
	public double[][] x5d = Matrix.transpose(x5);

	/**
	 * Thirteen values, one for each column of x4 and x5.
	 */
	public double[] y4 = new double[]
		{ 726688.2, 1314933.5, 1931858.6, 2599257.8, 3386493.8, 4142364.0, 6603472.0,
	            9959854.0, 12110438.0, 14171791.0,
	            17370535.0, 20939136.0, 24523244.0 };
	/**
	 * Thirteen values, one for each column of x4 and x5.
	 */
	public double[] y5 = new double[]
		{ 5023503.9, 5543373.9, 6339814.2, 7040041.9, 8284781.3, 3932202.0, 8636714.0, 9311769.0, 10465321.0,
	            11849420.0, 15031275.0, 16343136.0, 18856694.0 };
	
	/**
	 * Runs after every field initializer. Slot 2 is never set, so objs1 holds wrapped -1.0,
	 * wrapped 2.0, null, wrapped 3.0, in that order.
	 */
	public A_forTestObjectExp(){
		Object[] os = new Object[4];
		os[0] = new ExpressionAccessableImpl_for_Test(new Double(-1.0));
		os[1] = new ExpressionAccessableImpl_for_Test(new Double(2.0));
		os[3] = new ExpressionAccessableImpl_for_Test(new Double(3.0));
		this.objs1 = os;
	}

	/**
	 * Three wrapped doubles, 1.0, 2.0 and 3.0. They are shared by objs_arr and vars_arr below.
	 */
	public Object[] objs = new Object[]
	{
		new ExpressionAccessableImpl_for_Test(new Double(1.0)),
		new ExpressionAccessableImpl_for_Test(new Double(2.0)),
		new ExpressionAccessableImpl_for_Test(new Double(3.0))
	};
	
	/**
	 * Wraps the same objs array object, so it sees the three wrapped values declared just above.
	 */
	public VarArrayArrayImpl objs_arr=new VarArrayArrayImpl(objs);
	
	/**
	 * Three cells, A1, B1 and A2, each of type 'N' and each holding one element of objs; for
	 * example A2 holds the wrapper of 3.0.
	 */
	public VarArrayArrayImpl vars_arr = new VarArrayArrayImpl(new Object[]{
		new VarCellImpl_for_Test("A1",'N',objs[0]),
		new VarCellImpl_for_Test("B1",'N',objs[1]),
		new VarCellImpl_for_Test("A2",'N',objs[2])
	});
	
	public Object[] objs1;
	
	public B_forTestObjectExp getb()
	{
		return b;
	}

	/**
	 * Builds a fresh B_forTestObjectExp and multiplies its dd by i, leaving the shared b
	 * untouched; getb(3) gives dd of 0.1 * 3, which is about 0.3 in floating point.
	 */
	public B_forTestObjectExp getb(long i)
	{
		B_forTestObjectExp r = new B_forTestObjectExp();
		r.dd *= i;
		return r;
	}
	
	public String a$ = "123";
	
	/**
	 * Deliberately null, so expressions can be tested against a null string field.
	 */
	public String nullstr = null;

	public String toString()
	{
		return "A";
	}
}
