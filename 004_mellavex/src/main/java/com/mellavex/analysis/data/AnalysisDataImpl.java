/*
 * Holds a table of analysis data column by column, where each column is one typed array chosen by
 * that column's type code: int[] for 'I', double[] for 'N', and String[] for any other code. The
 * constructor fills in default types and names, checks that they match the column count, copies
 * them in and allocates every column. After that the row and column counts never change. The
 * getters and setters pick the array's element type from the type code, and the static valueOf
 * methods build a table of double columns and validate its shape with ArrayCheck.
 */
package com.mellavex.analysis.data;

import com.mellavex.util.i18n.I18N;

import java.util.HashSet;
import java.util.Set;

/**
 * AnalysisData的一个默认实现。<br>
 * 
 */
public class AnalysisDataImpl implements AnalysisData {
	/* 各列的数据 */
	private Object[] entries;
	/* 存放各个指标的类型: 'N'为浮点型(double), 'I'为整型(int), 其余类型使用String来表示 */
	private char[] dataType;
	/* 各个指标的名称 */
	private String[] varName;
	/**
	 * Both counts are set only in the constructor, so every column array keeps length rowCount for
	 * the life of the object.
	 */
	private int rowCount;
	private int colCount;

	/**
	 * 使用指定的行列数来构造一个AnalysisData的实例。<br>
	 * 当varName或dataType为null时，将会自动创建具备合法的长度和名称的varName和dataType。
	 * 如果varName或dataType不为null，那它们的长度必须和colCount相同，否则将会抛出异常。<br>
	 * 
	 * @param colCount
	 *            当前数据具有的指标个数
	 * @param rowCount
	 *            分析数据的行数
	 * @param dataType
	 *            指标类型。'N'用于表示浮点数据，'I'用于表示整型数据，其余类型按字符数据处理。
	 *            为null时所有指标均为浮点型。
	 * @param varName
	 *            变量的名称，为null时自动命名为var1、var2……
	 * @throws IllegalArgumentException
	 *             当colCount/rowCount设置为负数或者dataType和varName长度不匹配时将抛出此异常。
	 */
	public AnalysisDataImpl(int colCount, int rowCount, char[] dataType, String[] varName)
			throws IllegalArgumentException, NullPointerException {
		// Zero is accepted, so a table can have no columns, or columns whose arrays are empty.
		if (colCount < 0 || rowCount < 0) {
			throw new IllegalArgumentException(
					I18N.getString(
							"com.mellavex.analysis.data.analysisdataimpl.exp01",
							"参数错误: 指定的分析数据的行数或者列数为负数."));
		}

		// A null type array makes every column floating point ('N').
		if (dataType == null) {
			dataType = new char[colCount];
			for (int i = 0; i < colCount; i++) {
				dataType[i] = 'N';
			}
		}

		if (dataType.length != colCount) {
			throw new IllegalArgumentException(
					I18N.getString(
							"com.mellavex.analysis.data.analysisdataimpl.exp02",
							"参数错误: 指定的指标类型数组长度和指标的个数不一致."));
		}

		if (varName == null) {
			varName = new String[colCount];
			for (int i = 0; i < colCount; i++) {
				// For example, colCount 3 gives the names var1, var2 and var3.
				varName[i] = "var" + (i + 1);
			}
		}

		if (varName.length != colCount) {
			throw new IllegalArgumentException(
					I18N.getString(
							"com.mellavex.analysis.data.analysisdataimpl.exp02",
							"参数错误: 指定的指标类型数组长度和指标的个数不一致."));
		}

		this.colCount = colCount;
		this.rowCount = rowCount;
		this.dataType = new char[colCount];
		this.varName = new String[colCount];

		// Copying means later changes to the caller's dataType or varName arrays do not alter this
		// instance.
		System.arraycopy(dataType, 0, this.dataType, 0, colCount);
		System.arraycopy(varName, 0, this.varName, 0, colCount);

		entries = new Object[colCount];

		// Any code other than 'I' or 'N', for example 'C', gets a String[] column whose cells
		// start as null.
		for (int i = 0; i < colCount; i++) {
			if (this.dataType[i] == 'I') {
				entries[i] = new int[rowCount];
			} else if (this.dataType[i] == 'N') {
				entries[i] = new double[rowCount];
			} else {
				entries[i] = new String[rowCount];
			}

		}
	}

	/**
	 * The match ignores case, and the lowest index wins when names repeat; a null argument matches
	 * nothing and ends in the exception.
	 */
	public int findColIndexByName(String col) throws IllegalArgumentException {
		for (int i = 0; i < colCount; i++) {
			if (varName[i].equalsIgnoreCase(col)) {
				return i;
			}
		}
		throw new IllegalArgumentException(
				I18N.getString("com.mellavex.analysis.data.analysisdataimpl.exp03",
						"提供的指标名称在分析数据中不存在."));
	}

	/**
	 * This returns the column array itself, so writes into it change the table's data directly.
	 */
	public Object getColArray(int col) throws IndexOutOfBoundsException {
		return entries[col];
	}

	public int getColCount() {
		return colCount;
	}

	/**
	 * The distinct values are collected through a HashSet, so their order in the result is not
	 * defined. Only 'I' and 'C' columns are handled, and any other code, including 'N', returns
	 * null.
	 */
	public Object[] getColDataSpace(int col) throws IndexOutOfBoundsException {
		Set set = new HashSet();
		if (getColDataType(col) == 'I') {
			for (int i = 0; i < rowCount; i++) {
				set.add(new Integer(((int[]) entries[col])[i]));
			}
			return set.toArray(new Integer[0]);
		} else if (getColDataType(col) == 'C') {
			for (int i = 0; i < rowCount; i++) {
				set.add(((String[]) entries[col])[i]);
			}
			return set.toArray(new String[0]);
		}
		return null;
	}

	public char getColDataType(int col) throws IndexOutOfBoundsException {
		return dataType[col];
	}

	public String getColName(int col) throws IndexOutOfBoundsException {
		return varName[col];
	}

	/**
	 * 获取指定单元上的数据(可能返回一个封装后的基本类型,但是会创建对象)。<br>
	 * 
	 */
	public Object getDataValue(int row, int col)
			throws IndexOutOfBoundsException {
		// Each call creates a new wrapper object for numeric cells.
		if (getColDataType(col) == 'N') {
			return new Double(((double[]) entries[col])[row]);
		} else if (getColDataType(col) == 'I') {
			return new Integer(((int[]) entries[col])[row]);
		} else
			return ((String[]) entries[col])[row];
	}

	public double getDataValueDouble(int row, int col) throws RuntimeException,
			IndexOutOfBoundsException {
		// There is no widening here, so an 'I' column is rejected rather than converted.
		if (getColDataType(col) == 'N') {
			return ((double[]) entries[col])[row];
		}
		throw new RuntimeException(
				I18N.getString("com.mellavex.analysis.data.analysisdataimpl.exp04",
						"指定的指标的数据类型不是浮点型."));
	}

	public int getDataValueInt(int row, int col) throws RuntimeException,
			IndexOutOfBoundsException {
		if (getColDataType(col) == 'I') {
			return ((int[]) entries[col])[row];
		}
		throw new RuntimeException(I18N.getString(
				"com.mellavex.analysis.data.analysisdataimpl.exp05",
				"指定的指标的数据类型不是整型."));
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setDataValue(int row, int col, Object v)
			throws IndexOutOfBoundsException {
		// Numeric columns cast v to Number, so a non-number throws ClassCastException and null
		// throws NullPointerException. An 'I' column truncates the value, for example 2.7 is
		// stored as 2.
		if (dataType[col] == 'N') {
			((double[]) entries[col])[row] = ((Number) v).doubleValue();
		} else if (dataType[col] == 'I') {
			((int[]) entries[col])[row] = ((Number) v).intValue();
		} else if (v != null) {
			((String[]) entries[col])[row] = v.toString();
		} else {
			((String[]) entries[col])[row] = null;
		}
	}

	public void setDataValueDouble(int row, int col, double v)
			throws IndexOutOfBoundsException, RuntimeException {
		if (dataType[col] != 'N') {
			throw new RuntimeException(
					I18N.getString(
							"com.mellavex.analysis.data.analysisdataimpl.exp06",
							"设置的指标数据类型不是浮点型, 无法进行设置."));
		}
		((double[]) entries[col])[row] = v;
	}

	public void setDataValueDoubleArray(int col, double[] v)
			throws IndexOutOfBoundsException, RuntimeException {
		if (dataType[col] != 'N') {
			throw new RuntimeException(
					I18N.getString(
							"com.mellavex.analysis.data.analysisdataimpl.exp06",
							"设置的指标数据类型不是浮点型, 无法进行设置."));
		}
		// The length is checked before any write, so a rejected array leaves the column unchanged.
		if (v == null || v.length != getRowCount()) {
			throw new RuntimeException(
					I18N.getString(
							"com.mellavex.analysis.data.analysisdataimpl.exp07",
							"给定的数组长度同分析数据的行数不一致, 无法进行数据设置."));
		}
		for (int i = 0; i < v.length; i++) {
			setDataValueDouble(i, col, v[i]);
		}
	}

	public void setDataValueDoubleArrayArray(double[][] v)
			throws RuntimeException {
		// This rejects a null or ragged array before any size comparison.
		if (ArrayCheck.checkEqualLength(v) == false) {
			throw new RuntimeException(
					I18N.getString(
							"com.mellavex.analysis.data.analysisdataimpl.exp08",
							"传入的二维数组参数的第二维度长度不一致."));
		}
		// The v.length > 0 guard avoids reading v[0] for an empty array, which matches only a
		// table with zero rows. Every column must be 'N'. Otherwise setDataValueDouble throws
		// partway through, and the cells already written stay written.
		if (v.length != getRowCount() || (v.length > 0 && v[0].length != getColCount())) {
			throw new RuntimeException(
					I18N.getString(
							"com.mellavex.analysis.data.analysisdataimpl.exp09",
							"传入的二维数组的大小同分析数据的大小不一致, 无法进行数据设置."));
		}
		for (int i = 0; i < getRowCount(); i++) {
			for (int j = 0; j < getColCount(); j++) {
				setDataValueDouble(i, j, v[i][j]);
			}
		}
	}

	public void setDataValueInt(int row, int col, int v)
			throws IndexOutOfBoundsException {
		if (dataType[col] != 'I') {
			throw new RuntimeException(
					I18N.getString(
							"com.mellavex.analysis.data.analysisdataimpl.exp10",
							"设置的指标数据类型不是整型, 无法进行设置."));
		}
		((int[]) entries[col])[row] = v;
	}

	/**
	 * 将double的一维数组转换为一个只有一个指标列的AnalysisData的对象。<br>
	 * 
	 * @param value
	 *            要转换为分析数据的数据，指标数目为仅仅只有一个指标。
	 * @param varName
	 *            指标名称
	 */
	public static AnalysisData valueOf(double[] value, String varName) {
		// A null type array makes the single column 'N'; a null value throws NullPointerException
		// at value.length.
		AnalysisDataImpl data = new AnalysisDataImpl(1, value.length, null,
				new String[] { varName });
		for (int i = 0; i < value.length; i++) {
			data.setDataValueDouble(i, 0, value[i]);
		}
		return data;
	}

	/**
	 * 将double的二维数组转换为一个AnalysisData的对象。<br>
	 * 数组的第一个维度被当做数据的行，第二个维度被当做各个指标，因此第二维度的长度应该相同，
	 * 否则将抛出异常。
	 * 
	 * @param value
	 *            要转换为分析数据的数据，指标数目为<code>value[0].length</code>。
	 * @param varNames
	 *            指标的名称
	 */
	public static AnalysisData valueOf(double[][] value, String[] varNames)
			throws NullPointerException {
		// The column count comes from value[0].length, so an empty array cannot give one and is
		// rejected.
		if (value == null || value.length == 0) {
			throw new NullPointerException();
		}
		// A null varNames gives default names, while a names array of the wrong length makes the
		// constructor throw.
		AnalysisDataImpl data = new AnalysisDataImpl(value[0].length,
				value.length, null, varNames);
		data.setDataValueDoubleArrayArray(value);
		return data;
	}
}
