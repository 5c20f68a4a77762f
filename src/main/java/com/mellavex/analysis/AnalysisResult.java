package com.mellavex.analysis;

import java.util.HashMap;

/**
 * @desc    该类提供标准的方式来存储模型的分析结果，使用散列图的方式来实现结果的存取。
 */
public class AnalysisResult extends HashMap {

	private static final long serialVersionUID = 2088073693911982451L;

	/**
	 * @desc	返回指定resultId下的分析值
	 * @param	resultId 分析结果名称
	 * @return	返回该分析结果名称下的分析结果值
	 */
	public Object getAnalysisResult(String resultId){
		// Ids are lower-cased here and in setAnalysisResult, so lookups ignore case only through
		// these methods. Plain get/put on the map does not fold case.
		return get(resultId.toLowerCase());
	}

	/**
	 * @desc	返回指定resultId下的double型的分析值
	 * @param	resultId 分析结果名称
	 * @return	返回该分析结果名称下的double型分析结果值
	 */
	public double getAnalysisResultDouble(String resultId){
		// A missing id ends in NullPointerException, and a non-Number value throws
		// ClassCastException.
		return ((Number)getAnalysisResult(resultId)).doubleValue();
	}

	/**
	 * @desc	返回指定resultId下的int型的分析值
	 * @param	resultId 分析结果名称
	 * @return	返回该分析结果名称下的int型分析结果值
	 */
	public int getAnalysisResultInt(String resultId){
		return ((Number)getAnalysisResult(resultId)).intValue();
	}

	/**
	 * @desc	返回指定resultId下的double数组型的分析值
	 * @param	resultId 分析结果名称
	 * @return	返回该分析结果名称下的double数组型分析结果值
	 */
	public double[] getAnalysisResultDoubleArray(String resultId){
		// Returns the stored array reference itself, so changes to it alter the result.
		return (double[])getAnalysisResult(resultId);
	}

	/**
	 * @desc	返回指定resultId下的字符串形式的分析值
	 * @param	resultId 分析结果名称
	 * @return	返回该分析结果名称下的字符串形式分析结果值
	 */
	public String getAnalysisResultString(String resultId){
		// A missing id throws NullPointerException.
		return getAnalysisResult(resultId).toString();
	}

	/**
	 * @desc	设定指定resultId下的分析值
	 * @param	resultId 分析结果名称
	 * @param	value 分析结果值
	 * @return	无返回
	 */
	public void setAnalysisResult(String resultId,Object value){
		put(resultId.toLowerCase(),value);
	}

	/**
	 * @desc	设定指定resultId下double型分析值
	 * @param	resultId 分析结果名称
	 * @param	value 分析结果值
	 * @return	无返回
	 */
	public void setAnalysisResult(String resultId,double value){
		// The primitive overloads box the value so the typed getters can read it back through
		// Number.
		setAnalysisResult(resultId,new Double(value));
	}

	/**
	 * @desc	设定指定resultId下long型分析值
	 * @param	resultId 分析结果名称
	 * @param	value 分析结果值
	 * @return	无返回
	 */
	public void setAnalysisResult(String resultId,long value){
	    setAnalysisResult(resultId,new Long(value));
	}
	
	/**
	 * @desc	设定指定resultId下int型分析值
	 * @param	resultId 分析结果名称
	 * @param	value 分析结果值
	 * @return	无返回
	 */
	public void setAnalysisResult(String resultId,int value){
		setAnalysisResult(resultId,new Integer(value));
	}
}
