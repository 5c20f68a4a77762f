/*
 * Clusters the sample rows in two stages: every sample is inserted into a ClusterFeatureTree,
 * which is rebuilt with a raised threshold whenever it grows too tall, and the means of its
 * retained clusters then seed ten passes of nearest-center reassignment. The final per-sample
 * cluster indexes go to the base class through setSampleClusterIndexes and then setClusterResults.
 */
package com.mellavex.analysis.mining.cluster.impl;

import com.mellavex.analysis.Analysis;
import com.mellavex.analysis.mining.cluster.ClusterModelImpl;

/**
 * 基于聚类特征树的快速聚类
 */
public class ClusterQuick extends ClusterModelImpl{
	private static final long serialVersionUID = -1902581265069242871L;

	public int analize() {
		int clusterNumber=this.getClusterNumber();
		double[][] samples = this.getSamples();
		int ptIndex = 0;
		ClusterFeatureTree cft = new ClusterFeatureTree();
		cft.setClusterNumber(clusterNumber);//保留前若干个大的聚类
		ClusterFeatureTreeNode[] mCluster = null;

		// 创建一个聚类特征树，树过高时提高阈值重建
		for (; ptIndex < this.getSampleNumber(); ptIndex++) {
			cft.insert(samples[ptIndex]);
			// Dividing by ln 10 makes the height limit floor(log10(N)) + 1, which is 3 for N =
			// 150; setting ptIndex to -1 restarts insertion at sample 0 after the loop increment.
			if (cft.getLevel() > ((int) (Math.log(this.getSampleNumber()) / 2.302585092994046) + 1)) {
				ptIndex = -1;
				cft.setRoot(null);
				cft.incThv();
				cft.setLevel(0);
			}
		}
		// 抽取聚类树的CF值(线形和）
		mCluster = cft.getClusters();
		// 计算中心
		double[][] centers = new double[mCluster.length][];
		int i = 0, j = 0, k = 0;
		for (i = 0; i < mCluster.length; i++) {
			for (j = 0; j < mCluster[i].linearSum.length; j++) {
				// Each linear sum is divided by its point count in place, so centers shares the
				// nodes' own arrays.
				mCluster[i].linearSum[j] /= mCluster[i].length;
			}
			centers[i] = mCluster[i].linearSum;
		}

		int[] count = new int[clusterNumber];
		int[] sampleClusterIndexes = new int[this.getSampleNumber()];
		int pass = 10;
		boolean isFirstPass = true;
		double tmpDistance = 0;
		// 迭代调整聚类中心
		for (int p = 0; p < pass; p++) {
			double[][] tSeed = new double[centers.length][centers[0].length];
			int tempCount[] = new int[clusterNumber];
			System.arraycopy(count, 0, tempCount, 0, clusterNumber);
			// 本轮计数器置零
			count = new int[clusterNumber];
			for (i = 0; i < this.getSampleNumber(); i++) {
				double minDistance = Double.POSITIVE_INFINITY;
				for (j = 0; j < centers.length; j++) {
					// After the first pass, centers that drew no samples in the previous pass are
					// skipped, and they keep their coordinates because only centers with a
					// positive count are moved.
					if (!(isFirstPass || tempCount[j] > 0)) {
						continue;
					}
					if ((tmpDistance = this.sampleDistance(centers[j],samples[i])) < minDistance) {
						minDistance = tmpDistance;
						sampleClusterIndexes[i] = j;
					}
				}
				count[sampleClusterIndexes[i]]++;
				for (k = 0; k < centers[0].length; k++) {
					tSeed[sampleClusterIndexes[i]][k] += samples[i][k];
				}
			}
			for (j = 0; j < centers.length; j++) {
				if (count[j] > 0) {
					for (k = 0; k < centers[0].length; k++) {
						centers[j][k] = tSeed[j][k] / count[j];
					}
				}
			}
			isFirstPass = false;
		}
		this.setSampleClusterIndexes(sampleClusterIndexes);
		this.setClusterResults();
		return 0;
	}

	protected void initThisModel() {
	}

	protected void parserParameters() {
	}

	public String getAlgorithmName() {
		return "BIRCH";
	}

	public String getAlgorithmDescription() {
		return Analysis.CLUSTER_BIRCH_DESC;
	}
	
}
