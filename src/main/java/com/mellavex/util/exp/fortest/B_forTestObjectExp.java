/*
 * Gives expression tests a small object with public fields of each primitive kind, string and
 * object arrays, a mixed array of boxed numbers, and two simple methods.
 */
package com.mellavex.util.exp.fortest;

public class B_forTestObjectExp
{
	public int i = 1;
	public String str = "abc";
	public boolean bool = true;
	public double dd = 0.1;
	public String[] b1$ = new String[]
		{ "a", "b", "c" };

	public double[] arraydd = new double[]
		{ 0.1, 0.2, 0.3 };
	public int[] arrayii = new int[]
		{ 1, 2, 3 };
	public Object[] arrayoo = new Object[]
		{ new Integer(1), new Double(2.0), new Long(3), new Object() };

	public int getInt()
	{
		return 1;
	}

	/**
	 * Returns the square of its argument; for example, 3 gives 9.
	 */
	public double getDouble(double d)
	{
		return d * d;
	}

	public String toString()
	{
		return "B";
	}
}
