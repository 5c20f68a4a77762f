package com.mellavex.analysis.mining.cluster;

import com.mellavex.analysis.Analysis;

/**
 * 数据聚类模型抽象接口\n
 * @see CTResult
 * usage: <br>  
 * 	聚类数据的存取通过getCTResult ,其余的函数不用使用
 */
public interface ClusterModel extends Analysis{
	
	/**
	 * Identifier strings for the clustering kinds. The stored text differs from the constant
	 * names, e.g. CLUSTER_HIARC holds "classic", so compare against the constants.
	 */
	public static final String CLUSTER_HIARC = "classic";
	public static final String CLUSTER_BIRCH = "birch";
	public static final String CLUSTER_KMEAN = "kmean";
	public static final String CLUSTER_QUICK = "quick";

	/**
	 * 得到模型中设定的聚类数据结果
	 * @return
	 */
	CTResult getCTResult();


	/**
	 * 设置进行聚类的个数及需要进行聚类的属性
	 * @param clusterNum   : 设定的聚类个数,应大于1
	 * @param attributes   : 设定的参与聚类的属性序号 (属性从0算起,应在数据表属性范围内)
	 * @throws IndexOutOfBoundsException  : 输入的聚类属性指标不在设置范围内时
	 * @throws IllegalArgumentException   : 当非数值类型属性值被用于聚类时
	 */
	void setClustering(int clusterNum, int[] attributes)
			throws IndexOutOfBoundsException,IllegalArgumentException;
}
