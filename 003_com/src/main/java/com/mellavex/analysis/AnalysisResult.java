package com.mellavex.analysis;

import java.util.HashMap;

/**
 * 这个类的实例用来保存数据分析模型的计算结果.
 * 所有的结果按id存取, id不区分大小写.
 */
public class AnalysisResult extends java.util.HashMap {
	private static final long serialVersionUID = 2088073693911982451L;

	/**
	 * 通过结果集的名称找到其结果数据.
	 * @param resultId
	 *            结果集的名称
	 * @return 结果数据, 找不到返回Null.
	 */
	public Object getAnalysisResult(String resultId) {
		// Ids are lower-cased on both store and lookup, so "RSquare" and "rsquare" reach one
		// entry. Entries added with a raw put and upper-case keys cannot be found this way. A null
		// id throws NullPointerException.
		return this.get(resultId.toLowerCase());
	}

	/**
	 * 通过结果集的名称找到其结果数据条目<code>double</code>.
	 * @param resultId
	 *            结果集的名称
	 * @return 结果集合,double类型
	 */
	public double getAnalysisResultDouble(String resultId) {
		// A missing result unboxes null and throws NullPointerException. A non-Number value throws
		// ClassCastException.
		return ((Number) getAnalysisResult(resultId)).doubleValue();
	}

	/**
	 * 通过结果集的名称找到其结果数据条目<code>int</code>.
	 * @param resultId
	 *            结果集的名称
	 * @return 结果集合,int类型
	 */
	public int getAnalysisResultInt(String resultId) {
		// The value is converted through Number.intValue, so a stored 2.9 returns 2.
		return ((Number) getAnalysisResult(resultId)).intValue();
	}

	/**
	 * 通过结果集的名称找到其结果数据<code>double[]</code>.
	 * @param resultId
	 *            结果集的名称
	 * @return 结果集合数组, 找不到返回Null.
	 */
	public double[] getAnalysisResultDoubleArray(String resultId) {
		// A missing id returns null, and a value of another type throws ClassCastException.
		return (double[]) (double[]) getAnalysisResult(resultId);
	}

	/**
	 * 通过结果集的名称找到其结果的字符串值.
	 * <p>返回这个值的<code>toString()</code>
	 * @param resultId
	 *            结果集的名称
	 * @return 结果的字符串值, 结果不存在时抛出NullPointerException.
	 */
	public String getAnalysisResultString(String resultId) {
		return getAnalysisResult(resultId).toString();
	}
	/**
	 * 增加分析的结果. 名称转为小写后保存.
	 * @param resultId
	 *            结果集的名称.
	 * @param result
	 *            该属性的统计结果.
	 * @see #setAnalysisResult(String, long)
	 * @see #setAnalysisResult(String, double)
	 * @see #setAnalysisResult(String, int)
	 */
	public void setAnalysisResult(String resultId, Object result) {
		// Lower-casing here is what makes lookups through getAnalysisResult case-insensitive.
		put(resultId.toLowerCase(), result);
	}
	/**
	 * 增加double类型的分析结果.
	 * @param resultId
	 *            结果集的名称.
	 * @param result
	 *            该属性的统计结果.
	 * @see #setAnalysisResult(String, Object)
	 */
	public void setAnalysisResult(String resultId, double result) {
		setAnalysisResult(resultId, new Double(result));
	}

	/**
	 * 增加long类型的分析结果.
	 * @param resultId
	 *            结果集的名称.
	 * @param result
	 *            该属性的统计结果.
	 * @see #setAnalysisResult(String, Object)
	 */
	public void setAnalysisResult(String resultId, long result) {
		setAnalysisResult(resultId, new Long(result));
	}

	/**
	 * 增加int类型的分析结果.
	 * @param resultId
	 *            结果集的名称.
	 * @param result
	 *            该属性的统计结果.
	 * @see #setAnalysisResult(String, Object)
	 */
	public void setAnalysisResult(String resultId, int result) {
		setAnalysisResult(resultId, new Integer(result));
	}
}
