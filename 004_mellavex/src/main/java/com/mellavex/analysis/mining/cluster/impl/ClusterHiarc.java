/*
 * Clusters the samples hierarchically through ClusterHierarchical. It builds a symmetric pairwise
 * distance matrix with sampleDistance, cuts the resulting hierarchy into getClusterNumber()
 * groups, and hands the labels to the base class before publishing results.
 */
package com.mellavex.analysis.mining.cluster.impl;

import com.mellavex.analysis.Analysis;
import com.mellavex.analysis.data.ArrayCheck;
import com.mellavex.analysis.mining.cluster.ClusterModelImpl;
import com.mellavex.util.i18n.I18N;
import com.imsl.stat.ClusterHierarchical;

/**
 * <p> 通过此类，用户可以使用层次分析的聚类方法来获得聚类的结构
 * <p> 采用此聚类法进行数据的聚类分析，不需要相应的参数的设置，
 */
public class ClusterHiarc extends ClusterModelImpl{
	
	private static final long serialVersionUID = -1777239265552432915L;
	
	//返回默认的错误码信息
	public int analize() {	
		ClusterHierarchical cluster = new ClusterHierarchical(this.computeInitDistanceMatrix(this.getSamples()), 2, 0);
		// Subtracts one from every membership value in place. The base class getters index
		// per-cluster arrays by these values, so they must fall in 0..clusterNumber-1.
		this.setSampleClusterIndexes(arrayElementsPlusByScale(cluster.getClusterMembership(this.getClusterNumber()), -1));
		this.setClusterResults();
		return 0;
	}
	
	/**
	 * 计算样本两两之间的距离矩阵
	 */
	private double[][] computeInitDistanceMatrix(double[][] samples){
		
		if(!ArrayCheck.checkEqualLength(samples))
			throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.mining.cluster.impl.clusterhiarc.exp", "用于计算距离矩阵的数据有问题，请检查数据是否不为空并且第二位长度都相等"));
		
		int len = samples.length;
		double[][] distance = new double[len][len];
    	for(int i = 0; i < len; i++) {
    		// Only the upper triangle, diagonal included, is computed and then mirrored, which
    		// roughly halves the distance calls.
    		for(int j=i; j < len; j++) {
    			distance[i][j] = sampleDistance(samples[i], samples[j]);
    			distance[j][i] = distance[i][j];    			
    		}
    	} 
    	
    	return distance;
	}
	
    protected void parserParameters() {
    }
    
    protected void initThisModel() {
    }
    
	public String getAlgorithmName() {
		return "HIRACH";
	}

	public String getAlgorithmDescription() {
		return Analysis.CLUSTER_HIRACH_DESC;
	}
}
