/*
 * Runs k-means. The first two seeds are the two most distant samples; each further seed is the
 * sample whose nearest chosen seed is farthest away. Samples are then reassigned to the nearest
 * mean and the means recomputed until no label changes. process writes the labels through
 * setSampleClusterIndexes, which analize needs before it calls setClusterResults.
 */
package com.mellavex.analysis.mining.cluster.impl;

import com.mellavex.analysis.Analysis;
import com.mellavex.analysis.mining.cluster.ClusterModelImpl;

import java.util.Arrays;

/**
 * 基于K-Means方法的类
 */

public class ClusterKmean extends ClusterModelImpl {

	private static final long serialVersionUID = 3658550309885784098L;

	
	
	public int analize() {
		
		process();   
		setClusterResults();
		return 0;
	}

	public void process(){
		double[][] samples= getSamples();
		int tmpClusterNumber = getClusterNumber();
		int[] b=new int[tmpClusterNumber];
		int tag_i=0;
		int tag_j=0;
		int tag_k = tmpClusterNumber;
		int[] tag_data=new int [getSampleNumber()];
		int[] tag_data1=new int [getSampleNumber()];
		int []s = new int[tmpClusterNumber];
		double[][] tempt=new double[tmpClusterNumber][getFieldsNumber()];
		double[][] m= new double[tmpClusterNumber][getFieldsNumber()];
		
		double temp=0,temp1=0,temp2=0,dis=0;
		boolean [] tag = new boolean[getSampleNumber()];
//		 求出欧式距离最大的两个样本
		int i;
		for(i=0;i<getSampleNumber()-1;i++){
			for(int j=i+1;j<getSampleNumber();j++){
				temp= sampleDistance(samples[i],samples[j]);
				if(dis<temp){
					dis=temp;
					tag_i=i;
					tag_j=j;
				}
			}
		}
		b[0]=tag_i;
		// Needs at least two clusters, because b[1] is written unconditionally.
		b[1]=tag_j;
		tag[tag_i]=true;
		tag[tag_j]=true;

		//其余的初始聚类中心按照与前面已经确定的聚类中心距离最大者得到，距离再大也不作为聚类中心
		for (; tmpClusterNumber>2; tmpClusterNumber--){
			i=0;
			temp2=0;
			while (i<getSampleNumber()){
				if(tag[i]){
					i++;
					continue;
				}
				dis =1.0e16;
				temp1=0;
				// The bound counts the seeds chosen so far. With four clusters, the first pass
				// compares against b[0] and b[1] and fills b[2]; the next uses three seeds and
				// fills b[3].
				for(int j=0;j<tag_k-tmpClusterNumber+2;j++){
					temp1= sampleDistance(samples[i],samples[b[j]]);
					if(temp1<dis){
						dis = temp1;
					}
				}
				if(temp2<dis){
					temp2=dis;
					tag_i=i;
				}
				i++;
			}
			tag[tag_i]=true;
			b[tag_k-tmpClusterNumber+2]=tag_i;
		} //确定初始聚类中心完毕
		tmpClusterNumber=tag_k;
		// Seeds label themselves and everything else is -1 in both arrays, so the first check
		// always differs and at least one assignment pass runs.
		Arrays.fill(tag_data1, -1);
		Arrays.fill(tag_data, -1);
		for(i=0;i<tmpClusterNumber;i++){
			tag_data[b[i]]=i;
		}
		//将数据集按照b的标志放入到每一个聚类中心
		for(i=0;i<tmpClusterNumber;i++){
			for(int j=0;j<getFieldsNumber();j++){
				m[i][j] = samples[b[i]][j];
			}
		}
		while (true){
			// Stops once a full pass leaves every label unchanged.
			for(i=0;i<getSampleNumber();i++){
				if(tag_data1[i]!=tag_data[i])
					break;
			}
			if(i==getSampleNumber()) {
				setSampleClusterIndexes( tag_data);
				break;
			}
			else {
				for(i=0;i<getSampleNumber();i++)
					tag_data1[i]=tag_data[i];
			}
			// Strict < keeps the lowest-index mean when distances are equal.
			for(i=0;i<getSampleNumber();i++){
				temp2 = 1.0e16;
				for(int j=0;j<tmpClusterNumber;j++){
					temp1= sampleDistance(samples[i],m[j]);//计算欧式距离
					if(temp1<temp2){
						temp2 = temp1;
						tag_j=j;
					}
				}
				tag_data[i] = tag_j;
			}
			//将数据集合按照欧式距离分到各个聚类中
			for(i=0;i<tmpClusterNumber;i++)
				Arrays.fill(tempt[i],0);      //temp数组相当于单位矩阵中的ci，因为存在不同分组之间的样本相加，此处还是直接算成浮点效率高
			Arrays.fill(s, 0);
			for(i=0;i<getSampleNumber();i++){
				for(int j=0;j<tmpClusterNumber;j++){
					if(j==tag_data[i]){
						s[j]++;
						int t;
						for(t=0;t<getFieldsNumber();t++)
							tempt[j][t] = tempt[j][t]+samples[i][t];
					}
				}
			}
			// A cluster left with no members keeps its previous mean instead of dividing by zero.
			for(i=0;i<tmpClusterNumber;i++){
				if(s[i]>0)
					for(int j=0;j<getFieldsNumber();j++){
						m[i][j] = tempt[i][j]/(s[i]);
					}
			}
		}
	}
	
	@Override
	protected void initThisModel() {
		
	}
	
	@Override
	public String getAlgorithmName() {
		return "KMEANS";
	}
	
	@Override
	public String getAlgorithmDescription() {
		return Analysis.CLUSTER_KNEANS_DESC;
	}

	@Override
	protected void parserParameters() {
		
	}

	
}
