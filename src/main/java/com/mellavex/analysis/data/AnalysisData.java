package com.mellavex.analysis.data;

/**
 * @desc	分析数据接口：按列存放的数据表，列的类型为
 * 			整数 : 'I'，浮点数 : 'N'，字符串 : 其它（'C'）
 * @see AnalysisDataImpl#setDataValueDoubleArray(int, double[])
 * @see AnalysisDataImpl#setDataValueDoubleArrayArray(double[][])
 */
public interface AnalysisData {

	/** 记录数 */
	public int getRowCount();

	/** 指标（列）数 */
	public int getColCount();

	/** 列的数据类型 'N'、'I' 或 'C' */
	public char getColDataType(int col) throws IndexOutOfBoundsException;

	/** 列的名称 */
	public String getColName(int col) throws IndexOutOfBoundsException;

	/** 按名称（不分大小写）找列的索引，找不到时抛出 IllegalArgumentException */
	public int findColIndexByName(String col) throws IllegalArgumentException;

	/** 列的数据数组本身（double[]、int[] 或 String[]） */
	public Object getColArray(int col) throws IndexOutOfBoundsException;

	/** 'I'、'C' 列的不同取值；'N' 列返回 null */
	public Object[] getColDataSpace(int col) throws IndexOutOfBoundsException;

	public Object getDataValue(int row, int col) throws IndexOutOfBoundsException;

	public double getDataValueDouble(int row, int col) throws RuntimeException, IndexOutOfBoundsException;

	public int getDataValueInt(int row, int col) throws RuntimeException, IndexOutOfBoundsException;

	public void setDataValue(int row, int col, Object v) throws IndexOutOfBoundsException;

	public void setDataValueDouble(int row, int col, double v) throws IndexOutOfBoundsException, RuntimeException;

	public void setDataValueInt(int row, int col, int v) throws IndexOutOfBoundsException;
}
