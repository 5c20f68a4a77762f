package com.mellavex.analysis.data;

/**
 * @desc	数据变换：把一个数值变换成另一个数值
 */
public interface Transform {

	/**
	 * @param	x Double 型的数值，不能为 null
	 * @return	变换后的 Double
	 */
	public Object transform(Object x);

	public double transform(double x);
}
