/*
 * Clusters the samples in two phases. First, a clustering-feature tree condenses them into the
 * requested number of groups, whose centroids become the starting centres. Then ten passes of
 * nearest-centre assignment and mean updates refine the labels before they are stored and the
 * results are built.
 */
package com.mellavex.analysis.mining.cluster.impl;

import com.mellavex.analysis.mining.cluster.ClusterModelImpl;

public class ClusterQuick extends ClusterModelImpl {
	private static final long serialVersionUID = -1902581265069242871L;
public int analize() {
	
	
	int clusterNumber=getClusterNumber();
	double[][] samples = getSamples();
	int ptIndex=0;
	ClusterFeatureTree cft=new ClusterFeatureTree();
	cft.setClusterNumber(clusterNumber);
	ClusterFeatureTreeNode []mCluster=null;
	for(;ptIndex<getSampleNumber();ptIndex++){
	//While there are more data and each point won't force the condition
	cft.insert(samples[ptIndex]);
		// Rebuilds from scratch when the tree grows deeper than floor(log10 n) + 1, which is 3 for
		// 500 samples. Setting ptIndex to -1 lets the loop increment restart at sample 0 with a
		// doubled threshold.
		if(cft.getLevel()>(int)(Math.log(getSampleNumber())/ Math.log(10f))+1 ){
	// 重建树时从第一个样本重新开始
	ptIndex=-1;
	cft.setRoot(null);
	cft.incThv();
	cft.setLevel(0);
		}
	}
	mCluster=cft.getClusters();
	
    // 计算初始簇的质心
    double[][] centers = new double[mCluster.length][];
    int i=0;
    int j=0;
	for(i=0;i<mCluster.length;i++){
		for(j=0;j<mCluster[i].linearSum.length;j++){
			// Turns each linear sum into a centroid in place by dividing it by the node's point
			// count.
			mCluster[i].linearSum[j]/=mCluster[i].length;
		}
		centers[i]=mCluster[i].linearSum;
	}

// 第二趟扫描   
   int  []count=new int[clusterNumber];  // 每个簇中样本的数目
   int []sampleClusterIndexes=new int[getSampleNumber()];        // 输出：每个样本所属的簇
	   int pass=10;
	    boolean isFirstPass = true;
		for (int p = 0; p < pass; p++) {
			double[][] tSeed = new double[centers.length][centers[0].length];
			int[] tempCount= new int[clusterNumber];
			System.arraycopy(count, 0,tempCount , 0, clusterNumber);
			count = new int[clusterNumber];
			for (i = 0; i < getSampleNumber(); i++) {
		           // 寻找离samples[i]最近的簇
	   		    double minDistance = Double.POSITIVE_INFINITY;
				   double tmpDistance=0d;
				   for (j = 0; j < clusterNumber; j++) {
		               // After the first pass, clusters that got no samples in the previous pass
		               // are skipped. On the first pass every count is still zero, so the flag
		               // keeps all clusters eligible.
		               if((isFirstPass||tempCount[j]>0)&&(tmpDistance=sampleDistance(centers[j], samples[i]))<minDistance) {
		                  minDistance = tmpDistance;
			              sampleClusterIndexes[i] = j;
			            }
		            }

				// 更新第j簇的统计信息
				count[sampleClusterIndexes[i]]++;
				for (int k = 0; k < centers[0].length; k++)
					tSeed[sampleClusterIndexes[i]][k] += samples[i][k];
			}
			// A cluster with no members in this pass keeps its previous centre, which avoids
			// dividing by zero.
			for (j = 0; j < clusterNumber; j++) {
				if (count[j] > 0) {
					// 重新计算第j簇的均值
					for (int k = 0; k < centers[0].length; k++) {
						centers[j][k] = tSeed[j][k] / count[j];
					}
				}
			}
			if(isFirstPass)
				isFirstPass=false;
		}
		
		setSampleClusterIndexes(sampleClusterIndexes);
		setClusterResults();

	return 0;
}

	protected void initThisModel() {

	}
	protected void parserParameters()
	{
		
	}

	public String getAlgorithmName() {
		return "BIRCH";
	}

	public String getAlgorithmDescription() {
		return "BIRCH快速聚类算法";
	}
}
