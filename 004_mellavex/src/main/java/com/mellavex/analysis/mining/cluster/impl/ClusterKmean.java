/*
 * Runs k-means over the base class samples. Seeds are picked by farthest-point selection. Then
 * samples are reassigned to their nearest center, and centers are recomputed as member means,
 * until a pass changes no label. The final labels go to setSampleClusterIndexes, and analize then
 * publishes the results.
 */
package com.mellavex.analysis.mining.cluster.impl;

import com.mellavex.analysis.Analysis;
import com.mellavex.analysis.mining.cluster.ClusterModelImpl;

import java.util.Arrays;

/**
 * <p> K均值聚类法
 * <p> 通过递代分组，其中每一次递代使各组的总方差减小，总方差为各组方差之和
 * <p> 总方差可以定义为欧几里德距离、或绝对（算术）距离的方差之和
 */
public class ClusterKmean extends ClusterModelImpl {

		private static final long serialVersionUID = 3658550309885784098L;

	public int analize() {
		process();
		this.setClusterResults();
		return 0;
	}
	
	/**
	 * K均值聚类算法
	 *
	 */
	public void process() {
		double[][] samples = this.getSamples();
		int tmpClusterNumber = this.getClusterNumber();
		
		//簇的初始中心向量
		int[] b = new int[tmpClusterNumber];
		
		int temp_i = 0;
		int temp_j = 0;
		int tempV_K = tmpClusterNumber;
			
		//记录当前和上一次迭代中各样本所属的类别
		int[] tempV = new int[this.getSampleNumber()];
		int[] tempV1 = new int[this.getSampleNumber()];
		
		//用于描述每个聚类簇的成员数目
		int[] s = new int[tmpClusterNumber];
		
		//用于计算聚类簇的临时记录数据
		double[][] tempt = new double[tmpClusterNumber][this.getFieldsNumber()];
		
		//用于保存最终的聚类中心
		double[][] clusterCenters = new double[tmpClusterNumber][this.getFieldsNumber()];
		
		double temp = 0;
		double temp1 = 0;
		double temp2 = 0;
		
		//初始化为0,以便求距离最大值
		double dis = 0;
		
		boolean[] temp3 = new boolean[this.getSampleNumber()];
		
		// The two samples farthest apart become the first two seeds; strict < keeps the first such
		// pair found. With fewer than two samples both stay 0.
		for (int i = 0; i < this.getSampleNumber() - 1; i ++) {
			for (int j = (i + 1); j < this.getSampleNumber(); j ++) {
				temp = this.sampleDistance(samples[i], samples[j]);
				if (dis < temp) {
					dis = temp;
					temp_i = i;
					temp_j = j;
				}
			}
		}
		
		//k聚类信息数计算
		b[0] = temp_i;
		b[1] = temp_j;
		temp3[temp_i] = true;
		temp3[temp_j] = true;
		
		// Each pass picks the unmarked sample whose distance to its nearest existing seed is
		// largest, and puts it in the next free slot of b. tempV_K - tmpClusterNumber + 2 is the
		// number of seeds so far. Example: with k=4, the passes fill b[2] and then b[3].
		while (tmpClusterNumber > 2) {
			//求剩余的最大的满足条件的数
			temp2 = 0;
			for (int i = 0; i < this.getSampleNumber(); i ++) {
				if (temp3[i])
					continue;
				dis = 1.0e16;
				temp1 = 0;
				for (int j = 0; j < (tempV_K - tmpClusterNumber + 2); j ++) {
					temp1 = this.sampleDistance(samples[i], samples[b[j]]);
					if (temp1 < dis)
						dis = temp1;
				}
				if (temp2 < dis) {
					temp2 = dis;
					temp_i = i;
				}
			}
			
			//标记选中的样本并作为新的初始中心
			temp3[temp_i] = true;
			b[tempV_K - tmpClusterNumber + 2 ] = temp_i;
						
			tmpClusterNumber --;
		}
		
		tmpClusterNumber = tempV_K;
			
		//赋初值
		Arrays.fill(tempV1, -1);
		// Only the seeds start with labels, every other sample is -1, and tempV1 is all -1. So the
		// first comparison finds a difference and at least one update pass runs.
		Arrays.fill(tempV, -1);
		
		//赋值临时变量
		for (int i = 0; i < tmpClusterNumber; i ++) 
			tempV[b[i]] = i;
	
		//赋初值
		for (int i = 0; i < tmpClusterNumber; i ++)
			for (int j = 0; j < this.getFieldsNumber(); j ++)
				clusterCenters[i][j] = samples[b[i]][j];
			
		int tag_i;
		
		// There is no iteration cap: the loop ends only when a pass leaves every label unchanged.
		while (true) {
			//判断tempV和tempV1是否都相同
			for (tag_i = 0; tag_i < this.getSampleNumber(); tag_i ++) {
				if (tempV1[tag_i] != tempV[tag_i])
					break;
			}
		
			//编号相同时，输出当前编号
			if (tag_i == this.getSampleNumber()) {
				// Passes tempV itself, not a copy.
				this.setSampleClusterIndexes(tempV);
				return;
			}
					
			for (int i = 0; i < this.getSampleNumber(); i ++)
				tempV1[i] = tempV[i];
			
			// Each sample goes to its nearest current center; strict < gives ties to the lower
			// cluster index.
			for (int i = 0; i < this.getSampleNumber(); i ++) {	
				temp2 = 1.0e16;
				for (int j = 0; j < tmpClusterNumber; j ++) {
					temp1 = this.sampleDistance(samples[i], clusterCenters[j]);
					if (temp1 < temp2) {
						temp2 = temp1;
						temp_j = j;
					}
				}
				tempV[i] = temp_j;
			}
						
			//更新聚类的中心值
			for (int i = 0; i < tmpClusterNumber; i ++)
				Arrays.fill(tempt[i], 0);
			
			Arrays.fill(s, 0);
			for (int i = 0; i < this.getSampleNumber(); i ++) {
				for (int j = 0; j < tmpClusterNumber; j ++) {	
					if (j == tempV[i]) {
						s[j] ++;
						for(int t = 0; t < this.getFieldsNumber(); t ++)
							tempt[j][t] += samples[i][t];
					}
				}
			}
	
			// A cluster with no members keeps its previous center instead of being divided by
			// zero.
			for (int i = 0; i < tmpClusterNumber; i ++)
				if (s[i] > 0)
					for(int j = 0; j < this.getFieldsNumber(); j ++)
						clusterCenters[i][j] = tempt[i][j] / s[i];
		}
	}
	 public String getAlgorithmName(){
	    	return "KMEANS";
	    }

    protected void parserParameters() {
    }
    
    protected void initThisModel() {
    }

    public String getAlgorithmDescription() {
		return Analysis.CLUSTER_KNEANS_DESC;
	}
}
