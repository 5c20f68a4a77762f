/*
 * Runs k-means with deterministic seeding. process first picks the two samples farthest apart,
 * then keeps adding the unselected sample whose distance to its nearest seed is largest. It then
 * alternates nearest-centre assignment and mean recomputation until no label changes, and analize
 * builds the results from the stored labels.
 */
package com.mellavex.analysis.mining.cluster.impl;

import com.mellavex.analysis.mining.cluster.ClusterModelImpl;

import java.util.Arrays;

public class ClusterKmean extends ClusterModelImpl {
    private static final long serialVersionUID = 3658550309885784098L;

    public int analize() {
    	process();
        setClusterResults();
        return 0;
    }

    public void process() {
		double[][] samples = getSamples();
		int tmpClusterNumber=getClusterNumber();
		int[]seedIndexes=new int[tmpClusterNumber];
		// tag_k keeps the requested count while tmpClusterNumber counts down during seeding, so
		// tag_k - tmpClusterNumber + 2 is the number of seeds chosen so far.
		int tag_i = 0,tag_j = 0,tag_k =tmpClusterNumber;
		int [] tag_data = new int[getSampleNumber()];
		int [] tag_data1=new int[getSampleNumber()];//上一次的聚类结果
		int [] clusterSizes = new int[tmpClusterNumber];//每个簇中样本的数目
		double[][] tempt = new double[tmpClusterNumber][getFieldsNumber()];
		double [][] clusterCenters=new double[tmpClusterNumber][getFieldsNumber()];//质心列表

		double temp = 0.0;
		double temp1 = 0.0;
		double temp2 = 0.0;
		double dis = 0.0f;






		boolean[] tag = new boolean[getSampleNumber()];
		//获取两个距离最远的质心
		for(int i = 0;i <getSampleNumber()-1;i++){
			for(int j = i+1;j<getSampleNumber();j++){
				temp = sampleDistance(samples[i],samples[j]);
				if(dis<temp){
					dis = temp;
					tag_i = i;
					tag_j = j;
				}
			}
		}
		seedIndexes[0]=tag_i;
		seedIndexes[1]=tag_j;
		tag[tag_i] = true;
		tag[tag_j] = true;
		//其余质心取离已选质心最近距离最大的样本
		while(tmpClusterNumber>2){
		 temp2 = 0.0f;
		 for(int i = 0;i <getSampleNumber();i++){
				if(tag[i]) continue;
				dis = 1E16;
				temp1 = 0.0f;
				for(int j = 0;j<tag_k -tmpClusterNumber +2;j++){
					temp1 = sampleDistance(samples[i],samples[seedIndexes[j]]);
					if(temp1<dis){
						dis = temp1;
					}
				}
				if(temp2<dis){
					temp2 = dis;
					tag_i = i;
				}
			}
			tag[tag_i] = true;
		  seedIndexes[tag_k -tmpClusterNumber +2] = tag_i;//有序分配聚类
		  tmpClusterNumber--;
		}
		tmpClusterNumber=tag_k;

		// The previous labels start at -1 while the seeds already carry their cluster numbers, so
		// the first stability check fails and at least one assignment pass runs.
		Arrays.fill(tag_data1, -1);
		Arrays.fill(tag_data, -1);
		for(int i =0;i<tmpClusterNumber;i++)
			{
			tag_data[seedIndexes[i]] = i;//第i个聚类
			}
		for(int i = 0;i<tmpClusterNumber;i++)
			for(int j = 0; j<getFieldsNumber();j++)
				{
				   clusterCenters[i][j] = samples[seedIndexes[i]][j];
				}

		// Stops only when a whole pass leaves every label unchanged; the loop has no iteration
		// cap.
		while (true) {
			int i = 0;
			for (i = 0; i < getSampleNumber(); i++) {
				if (tag_data1[i] != tag_data[i]) {

					break;
				}
			}
			if (i == getSampleNumber()) {
                setSampleClusterIndexes(tag_data); //tag_data存放当前聚类信息
				return;//聚类结果不再变化，结束
			}
			//上一次聚类
			for (i = 0; i < getSampleNumber(); i++)//存放上次聚类结果
				tag_data1[i] = tag_data[i];
			//将每个样本分配到最近的聚类中心
			for (i = 0; i < getSampleNumber(); i++) {
				temp2 = 1E16;
				for (int j = 0; j < tmpClusterNumber; j++) {
					temp1 = sampleDistance(samples[i], clusterCenters[j]);//计算每一个样本到聚类中心点的距离
					if (temp1 < temp2) {
						temp2 = temp1;
						tag_j = j;
					}
				}
				tag_data[i] = tag_j;
			}

			for (i = 0; i < tmpClusterNumber; i++)
				Arrays.fill(tempt[i], 0.0f);
			Arrays.fill(clusterSizes, 0);
			// Adds each sample's values into its cluster's sum and counts it, and the new centre
			// is each sum divided by its member count.
			for (i = 0; i < getSampleNumber(); i++)//计算下一次聚类中心
				for (int j = 0; j < tmpClusterNumber; j++)
					if (j == tag_data[i]) {
						clusterSizes[j]++;
						for (int t = 0; t < getFieldsNumber(); t++)
							tempt[j][t] += samples[i][t];
					}
			for (i = 0; i < tmpClusterNumber; i++)
				for (int j = 0; j < getFieldsNumber(); j++)
					clusterCenters[i][j] = tempt[i][j] / clusterSizes[i];
		}
	}
	
    protected void initThisModel() {
    }

    protected void parserParameters() {
    }

    public String getAlgorithmName() {
        return "KMEANS";
    }

    public String getAlgorithmDescription() {
        return "K-means聚类算法";
    }

}
