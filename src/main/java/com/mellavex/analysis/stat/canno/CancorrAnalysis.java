package com.mellavex.analysis.stat.canno;

import com.mellavex.analysis.Analysis;

/**
 * 典型相关分析算法
 * 输入两组变量,分析两组变量之间的典型相关系数
 * obs中的  行索引是观测序号
 *         列索引是变量序号
 * 该方法的变量个数不受输入限制
 */
public interface CancorrAnalysis extends Analysis{
	/**
	 * 获取分析结果
	 */
	CancorrTable getResult();
	
	/**
	 * 设置分析算法的数据
	 */
	void setData(double[][] canvar1,double[][]canvar2);
}
