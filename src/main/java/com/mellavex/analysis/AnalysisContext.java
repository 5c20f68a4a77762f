package com.mellavex.analysis;

/**
 * @功能描述: 分析算法执行的环境.
 */
public interface AnalysisContext {

	/**
	 * Status codes returned by analize. SOLVE_WARNNING still means a usable result, e.g. despite a
	 * singular matrix.
	 */
	public int SOLVE_SUCCESS =0;						// 表示解决成功
	public int NO_DATA =1; 							// 表示没有数据
	public int SOLVE_FAIL=2;							// 表示计算出现错误
	public int SOLVE_WARNNING=3;						//结果是正确的，但是有些异常情况出现；比如奇异矩阵

	/**
	 * 设置算法执行的参数
	 * 
	 * @param key
	 * @param value
	 */
	public void setOption(String key, Object value);

	/**
	 * 得到算法执行的参数
	 * 
	 * @param key
	 * @return Object
	 */
	public Object getOption(String key);
	
	/**
	 * 获得分析过程中的异常
	 * @return
	 */
	public Exception getAnalysisException();
}
