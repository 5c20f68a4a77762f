/*
 * Groups the samples hierarchically by handing a full pairwise distance matrix to the IMSL
 * ClusterHierarchical class and cutting its tree at getClusterNumber() clusters. The memberships
 * are passed through arrayElementsPlusByScale with -1 and stored as sample cluster indexes, after
 * which setClusterResults builds the results.
 */
package com.mellavex.analysis.mining.cluster.impl;

import com.mellavex.analysis.Analysis;
import com.mellavex.analysis.data.ArrayCheck;
import com.mellavex.analysis.mining.cluster.ClusterModelImpl;
import com.mellavex.util.i18n.I18N;
import com.imsl.stat.ClusterHierarchical;

/**
 * 基于层次聚类方法的类
 */

public class ClusterHiarc extends ClusterModelImpl {


	private static final long serialVersionUID = -1777239265552432915L;

	public int analize() {
		ClusterHierarchical cluster = new ClusterHierarchical(computeInitDistanceMatrix(getSamples()), 2, 0);
		setSampleClusterIndexes( arrayElementsPlusByScale(cluster.getClusterMembership(getClusterNumber()), -1));

		setClusterResults();
		return 0;
	}

	private double[][] computeInitDistanceMatrix(double[][] samples) {
		// Data rejected by ArrayCheck, such as rows of unequal length, raises
		// IllegalArgumentException before any distance is computed.
		if (!ArrayCheck.checkEqualLength(samples)) {
			throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.mining.cluster.impl.clusterhiarc.exp", "用于计算距离矩阵的数据有问题，请检查数据是否不为空并且第二位长度都相等"));
		}

		int len = samples.length;
		double[][] distance = new double[len][len];
		// 是用一个方阵存放对角矩阵,采用左下到右上对角线对称的对角矩阵
		// 逻辑为: 计算到上对角线,下对角线赋值.此处从第一个开始.会导致最后一个没值,所以循环为len
		for (int i = 0; i < len; i++) {
			// Starting j at i computes each pair once, diagonal included, and mirrors it so the
			// matrix comes out symmetric.
			for (int j = i; j < len; j++) {
				distance[i][j] = sampleDistance(samples[i], samples[j]);
				distance[j][i] = distance[i][j];
			}
		}
		return distance;
	}
	
	
	@Override
	protected void initThisModel() {
		
	}
	
	@Override
	public String getAlgorithmName() {
		return "HIRACH";
	}
	
	@Override
	public String getAlgorithmDescription() {
		return Analysis.CLUSTER_HIRACH_DESC;
	}

	@Override
	protected void parserParameters() {
		
	}

}
