package com.mellavex.analysis.data;

import com.mellavex.util.i18n.I18N;

import java.util.HashSet;
import java.util.Set;

/**
 * @desc	分析数据类，该类定义基本的分析数据模型，支持的字段类型有：
 * 			整数 : 'I'
 * 			浮点数 : 'N'
 * 			字符串 : 'C'
 */
public class AnalysisDataImpl implements AnalysisData {

	// 指标取值组成的数据表记录
	private Object[] entries;

	// 指标变量名称
	private String[] varName;

	// 指标的数据类型
	private char[] dataType;

	// 指标的个数，分析数据的列数
	private int colCount;

	// 记录的个数，分析数据的行数
	private int rowCount;

	/**
	 * @desc	构造函数，存在/parameter参数为空的情况
	 * @param	colCount 分析指标的个数
	 * @param	rowCount 进行分析的样本数量
	 * @param	dataType 分析指标的数据类型
	 * @param	varName  分析指标的名称
	 * @return	无返回
	 */
	public AnalysisDataImpl(int colCount, int rowCount, char[] dataType,String[] varName) throws IllegalArgumentException,NullPointerException {
		// Zero rows or columns are accepted; only negative counts are rejected.
		if( colCount<0 || rowCount<0 ){
			throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.data.analysisdataimpl.exp01","参数错误: 指定的分析数据的行数或者列数为负数."));
		}
		// A null type array makes every column floating point ('N').
		if( dataType==null ){
			dataType = new char[colCount];
			for( int i=0; i<colCount; ++i ){
				dataType[i] = 'N';
			}
		}
		if( dataType.length != colCount ){
			throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.data.analysisdataimpl.exp02","参数错误: 指定的指标类型数组长度和指标的个数不一致."));
		}
		// Null names default to "var1", "var2" and so on. The names are 1-based while the column
		// indexes are 0-based.
		if( varName==null ){
			varName = new String[colCount];
			for( int i=0; i<colCount; ++i ){
				varName[i] = "var"+(i+1);
			}
		}
		if( varName.length != colCount ){
			throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.data.analysisdataimpl.exp02","参数错误: 指定的指标类型数组长度和指标的个数不一致."));
		}

		// 初始化内部属性
		this.colCount = colCount;
		this.rowCount = rowCount;
		this.dataType = new char[colCount];
		this.varName = new String[colCount];
		// Both arrays are copied, so later changes the caller makes to dataType or varName do not
		// affect this object.
		System.arraycopy(dataType,0,this.dataType,0,colCount);
		System.arraycopy(varName,0,this.varName,0,colCount);
		// Storage is column-major, with each entry holding one column of length rowCount. 'I'
		// gives int[], 'N' gives double[], and any other code, not only 'C', gives String[].
		entries = new Object[colCount];
		for( int i=0; i<colCount; ++i ){
			if( this.dataType[i]=='I' ){
				entries[i] = new int[rowCount];
			}else	if( this.dataType[i]=='N' ){
				entries[i] = new double[rowCount];
			}else{
				entries[i] = new String[rowCount];
			}
		}
	}

	/** (non Javadoc)
	 * @desc	根据指标名称，返回其在分析数据中的索引
	 * @param   col 指标名称
	 * @return	返回指标的索引
	 * @see com.mellavex.analysis.data.AnalysisData#findColIndexByName(java.lang.String)
	 */
	public int findColIndexByName(String col) throws IllegalArgumentException{
		for( int i=0; i<colCount; ++i ){
			// The match ignores case and returns the first hit, so duplicate names resolve to the
			// lowest index.
			if( varName[i].equalsIgnoreCase(col) ){
				return i;
			}
		}
		throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.data.analysisdataimpl.exp03","提供的指标名称在分析数据中不存在."));
	}

	/**
	 * (non Javadoc)
	 * @desc	获取分析数据的指定列的数据
	 * 			可以参考分别针对double[]和String[]的get%s(int)系列函数
	 * @param	col 分析数据的列索引
	 * @return	返回指定列的数据向量
	 * @see com.mellavex.analysis.data.AnalysisData#getColArray(int)
	 */
	public Object getColArray(int col) throws IndexOutOfBoundsException {
		// Returns the live column array, so writes to it change the data.
		return entries[col];
	}

	/** (non Javadoc)
	 * @desc	返回分析数据的列数
	 * @return	返回分析数据的列数
	 * @see com.mellavex.analysis.data.AnalysisData#getColCount()
	 */
	public int getColCount() {
		return colCount;
	}

	/** (non Javadoc)
	 * @desc	返回指标col下的数据枚举值集合
	 * @param	col 给定指标名称下的数据列
	 * @return	返回指标的取值X域空间
	 * @see com.mellavex.analysis.data.AnalysisData#getColDataSpace(int)
	 */
	public Object[] getColDataSpace(int col) throws IndexOutOfBoundsException {
		// Returns the distinct values of an 'I' or 'C' column in no defined order. 'N' columns and
		// any other codes return null.
		Set set = new HashSet();

		// 对不同类型的指标，要采用不同的数据类型才能达到去重复的目的
		if( getColDataType(col)=='I' ){
			for(int i=0; i<rowCount; ++i){
				// Boxing is needed because the Set holds objects, and Integer equality is what
				// removes duplicates.
				set.add(new Integer(((int[])entries[col])[i]));
			}
			return set.toArray(new Integer[0]);
		}else	if( getColDataType(col)=='C' ){
			for(int i=0; i<rowCount; ++i){
				set.add(((String[])entries[col])[i]);
			}
			return set.toArray(new String[0]);
		}
		return null;
	}

	/** (non Javadoc)
	 * @desc	获取分析数据中指标col的数据类型，其可能的取值有：
	 * 			整数 : 'I'
	 * 			浮点数 : 'N'
	 * 			字符串 : 'C'
	 * @param	col 分析数据的列索引
	 * @return	返回指定列的数据类型
	 * @see com.mellavex.analysis.data.AnalysisData#getColDataType(int)
	 */
	public char getColDataType(int col) throws IndexOutOfBoundsException {
		return dataType[col];
	}

	/** (non Javadoc)
	 * @desc	获取分析数据的列变量名称
	 * @param	col 分析数据的列索引
	 * @return	返回分析数据的列变量名称
	 * @see com.mellavex.analysis.data.AnalysisData#getColName(int)
	 */
	public String getColName(int col) throws IndexOutOfBoundsException {
		return varName[col];
	}

	/** (non Javadoc)
	 * @desc	根据行、列的索引，获取特定的数据值
	 * @param	row 分析数据指定的行索引
	 * @param	col 分析数据指定的列索引
	 * @return	返回特定的数据值
	 * @see com.mellavex.analysis.data.AnalysisData#getDataValue(int, int)
	 */
	public Object getDataValue(int row, int col) throws IndexOutOfBoundsException {
		// Any code other than 'N' or 'I' is read as a String, matching the allocation in the
		// constructor.
		if( getColDataType(col)=='N' ){
			return new Double(((double[])entries[col])[row]);
		}else if( getColDataType(col)=='I' ){
			return new Integer(((int[])entries[col])[row]);
		}else{
			return ((String[])entries[col])[row];
		}
	}

	/** (non Javadoc)
	 * @desc	获取分析数据中指定的数据值，这是直接提供数据值，与getDataValue建立在一个层次上，都是使用的方法
	 * @param	row 分析数据指定的行索引
	 * @param	col 分析数据指定的列索引
	 * @return	返回特定的数据值
	 * @see com.mellavex.analysis.data.AnalysisData#getDataValueDouble(int, int)
	 */
	public double getDataValueDouble(int row, int col) throws RuntimeException,IndexOutOfBoundsException {
		if( getColDataType(col)=='N' ){
			return ((double[])entries[col])[row];
		}
		throw new RuntimeException(I18N.getString("com.mellavex.analysis.data.analysisdataimpl.exp04","指定的指标的数据类型不是浮点型."));
	}

	/** (non Javadoc)
	 * @desc	获取分析数据中指定的数据值，这是直接提供数据值，与getDataValue建立在一个层次上，都是使用的方法
	 * @param	row 分析数据指定的行索引
	 * @param	col 分析数据指定的列索引
	 * @return	返回特定的数据值
	 * @see com.mellavex.analysis.data.AnalysisData#getDataValueInt(int, int)
	 */
	public int getDataValueInt(int row, int col) throws RuntimeException,IndexOutOfBoundsException{
		if( getColDataType(col)=='I' ){
			return ((int[])entries[col])[row];
		}
		throw new RuntimeException(I18N.getString("com.mellavex.analysis.data.analysisdataimpl.exp05","指定的指标的数据类型不是整型."));
	}

	/** (non Javadoc)
	 * @desc	返回分析数据的行数
	 * @return	返回分析数据的行数
	 * @see com.mellavex.analysis.data.AnalysisData#getRowCount()
	 */
	public int getRowCount() {
		return rowCount;
	}

	/** (non Javadoc)
	 * @desc	对指定位置的内容进行赋值
	 * @param	row 指定的行位置
	 * @param	col 指定的列位置
	 * @param	v 赋予的值
	 * @return	无返回
	 * @see com.mellavex.analysis.data.AnalysisData#setDataValue(int, int, java.lang.Object)
	 */
	public void setDataValue(int row, int col, Object v) throws IndexOutOfBoundsException {
		// Numeric columns need v to be a Number, and a null v throws NullPointerException. Int
		// columns truncate through intValue, so 2.9 becomes 2. Other columns store v.toString(),
		// or null.
		if( dataType[col]=='N' ){
			((double[])entries[col])[row] = ((Number)v).doubleValue();
		}else	if( dataType[col]=='I' ){
			((int[])entries[col])[row] = ((Number)v).intValue();
		}else	if( v!=null ){
			((String[])entries[col])[row] = v.toString();
		}else{
			((String[])entries[col])[row] = null;
		}
	}

	/** (non Javadoc)
	 * @desc	给指定的位置赋浮点值，该函数可以避免在使用setDataValue(int row,int col,double v)时
	 * 			对参数类型自动转化修改为Double类型的问题，这里与setDataValueInt形成对照
	 * @param	row 指定的行位置
	 * @param	col 指定的列位置
	 * @param	v 赋予的值
	 * @return	无返回
	 * @see com.mellavex.analysis.data.AnalysisData#setDataValueDouble(int, int, double)
	 */
	public void setDataValueDouble(int row, int col, double v) throws IndexOutOfBoundsException,RuntimeException {
		// Unlike setDataValue, this performs no conversion and only 'N' columns accept it.
		if( dataType[col]!='N' ){
			throw new RuntimeException(I18N.getString("com.mellavex.analysis.data.analysisdataimpl.exp06","设置的指标数据类型不是浮点型, 无法进行设置."));
		}
		((double[])entries[col])[row] = v;
	}
    
    /**
     * @desc	给指定列的数组属性赋浮点值，该函数可以避免在使用setDataValue(int row,int col,double v)时
     * 			对参数类型自动转化修改为Double类型的问题，这里与setDataValueInt形成对照
     * @param	col 指定的列位置
     * @param	v 赋予的值，要求v不能为null,并且v的长度和分析数据的行数相同
     * @return	无返回
     * @see com.mellavex.analysis.data.AnalysisData#setDataValueDouble(int, int, double)
     */
    public void setDataValueDoubleArray(int col, double[] v) throws IndexOutOfBoundsException,RuntimeException {
        if( dataType[col]!='N' ){
            throw new RuntimeException(I18N.getString("com.mellavex.analysis.data.analysisdataimpl.exp06","设置的指标数据类型不是浮点型, 无法进行设置."));
        }
        // A null or wrong-length array is rejected before any cell is written, so a failure leaves
        // the column unchanged.
        if(v == null || v.length != getRowCount()){
            throw new RuntimeException(I18N.getString("com.mellavex.analysis.data.analysisdataimpl.exp07","给定的数组长度同分析数据的行数不一致, 无法进行数据设置."));
        }
        for(int i = 0 ; i < v.length; i++){
            setDataValueDouble(i, col, v[i]);
        }
    }
    
    /**
     * @desc	设置整个分析数据的值，其中有2维数组中各维度的长度必须和其在分析数据
     *          中的类型一致
     * @param	v 赋予的值
     * @return	无返回
     * @see com.mellavex.analysis.data.AnalysisData#setDataValueDoubleArrayArray(double[][])
     */
    public void setDataValueDoubleArrayArray(double[][] v) throws RuntimeException{
        // All rows must have the same length. v is laid out as v[row][col], the transpose of the
        // internal column storage.
        if(!ArrayCheck.checkEqualLength(v)){
            throw new RuntimeException(I18N.getString("com.mellavex.analysis.data.analysisdataimpl.exp08","传入的二维数组参数的第二维度长度不一致."));
        }
        // v.length must equal the row count and v[0].length the column count. A non-'N' column
        // makes setDataValueDouble throw partway through, leaving earlier cells already written.
        if(v.length != getRowCount() || (v.length > 0 && v[0].length != getColCount())){
            throw new RuntimeException(I18N.getString("com.mellavex.analysis.data.analysisdataimpl.exp09","传入的二维数组的大小同分析数据的大小不一致, 无法进行数据设置."));
        }
        for(int i = 0; i < getRowCount(); i++){
            for(int j = 0; j < getColCount(); j++){
                setDataValueDouble(i, j, v[i][j]);
            }
        }
    }
    

	/** (non Javadoc)
	 * @desc	给指定的位置赋整型值，byte, short, char等类型完全可以看做为int,所以他们的赋值
	 * 			也在这里进行
	 * @param	row 指定的行位置
	 * @param	col 指定的列位置
	 * @param	v 赋予的值
	 * @return	无返回
	 * @see com.mellavex.analysis.data.AnalysisData#setDataValueInt(int, int, int)
	 */
	public void setDataValueInt(int row, int col, int v) throws IndexOutOfBoundsException {
		// Throws a RuntimeException for non-'I' columns. It needs no throws declaration, as
		// unchecked exceptions never do.
		if( dataType[col]!='I' ){
			throw new RuntimeException(I18N.getString("com.mellavex.analysis.data.analysisdataimpl.exp10","设置的指标数据类型不是整型, 无法进行设置."));
		}
		((int[])entries[col])[row] = v;
	}

	/**
	 * @desc	将double[]转换为分析数据，仅一个变量varName
	 * @param	value 给定的vector数据
	 * @param	varName 分析指标的名称
	 * @return	返回转换后的分析数据
	 */
	public static AnalysisData valueOf(double[] value,String varName){
		// Builds a single 'N' column of value.length rows under the given name.
		AnalysisDataImpl data = new AnalysisDataImpl(1,value.length,null, new String[]{varName});
		for(int i=0; i<value.length; ++i){
			data.setDataValueDouble(i,0, value[i]);
		}
		return data;
	}
	
	/**
	 * @desc	将double[][]转换为分析数据，有n个变量varNames
	 * @param	value 给定的二维数据
	 * @param	varNames 分析指标的名称, 为null时自动生成
	 * @return	返回转换后的分析数据
	 */
	public static AnalysisData valueOf(double[][] value,String[] varNames)throws NullPointerException{
		// The column count is taken from value[0], so null or empty input is rejected here.
		if(value == null || value.length == 0){
			throw new NullPointerException();
		}
		// A null varNames lets the constructor generate "var1" to "varN", and every column is 'N'.
		AnalysisDataImpl data = new AnalysisDataImpl(value[0].length, value.length,null, varNames);
		data.setDataValueDoubleArrayArray(value);
		return data;
	}
}
