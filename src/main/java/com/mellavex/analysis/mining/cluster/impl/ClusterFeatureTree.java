package com.mellavex.analysis.mining.cluster.impl;

import java.util.ArrayList;

/**
 * <p> 定义聚类分析时待计算的CF树的结构、中间过程数据类数据定义
 * <p> 此类是基于BIRCH的CF树
 */

class ClusterFeatureTree {
	private int branchNumber;  //各个子树的最大枝杈数目
	private int clusterNumber;  //聚类数目
	
	private int level;
	private ClusterFeatureTreeNode root;
	/**
	 * CF阈值
	 */
	double ThV;
	private ClusterFeatureTreeNode[] clusters;

	/**
	 * create an empty tree with level 0 and root is null.
	 */
	ClusterFeatureTree() {
		// The threshold starts at 0.04 and incThv doubles it each call.
		ThV = 0.04;
		branchNumber = 10;
		setLevel(0);
		root = null;
	}
	
	/**
	 * 构造函数
	 * @param root 普通结点
	 */
	ClusterFeatureTree(ClusterFeatureTreeNode root) {
		// This constructor leaves ThV, branchNumber and level at 0.
		this.root = root;
	}
	
	/**
	 * 设置聚类数目
	 * @param clusterNumber 聚类数目
	*/
	public void setClusterNumber(int clusterNumber) {
		this.clusterNumber = clusterNumber;
	}

	/**
	 * 获得分枝的个数
	 * @return int
	 */
	int getBranchNumber() {
		return branchNumber;
	}
	
	/**
	 * 获得分类的个数
	 * @return int
	 */
	int getClusterNumber() {
		return clusterNumber;
	}
	
	/**
	 * 返回最终聚类的结果
	 * @return ClusterFeatureTreeNode[] 最终的聚类数组结果
	 */
	ClusterFeatureTreeNode[] getClusters() {
		// 以下代码为获得跟结点的内容，主要用于只能一层聚类
		clusters = getRoot().childs;
		
		//以下程序用于对CF树进行树的深度操作，以获得叶子结点中的聚类数
		//然后，对获得的叶子结点进行合并处理，获得指定数目的聚类结构
		while (clusters.length < this.getClusterNumber()) {
			int tlen = 0;
			int k,i,j;
			for (k = 0; k < clusters.length; k ++) {
				tlen += clusters[k].childs.length;
			}
			if (tlen == 0)
				break;

			ClusterFeatureTreeNode[] temp = new ClusterFeatureTreeNode[tlen];
			for (k = 0, i = 0; k < clusters.length; k ++) {
				for (j = 0; j < clusters[k].childs.length; j ++) {
					temp[i++] = clusters[k].childs[j];
				}		
			}
			clusters = temp;
		}
		
		//合的过程，采用直接法来进行合并处理，获得特定的聚类
		//此代码没有代码检查，如果程序中间由异常出现话，则(minI,minJ)下面的条件合并
		//后，每个结点的统计数据和子父树的结构就显得比较不可靠
		ArrayList sCluster = new ArrayList(clusters.length);
		int k;
		for (k = 0; k < clusters.length; k ++) {
			sCluster.add(clusters[k]);
		}
		
		// Repeatedly merges the closest pair until clusterNumber nodes remain. Both (i,j) and
		// (j,i) are tried, although nodeDistance divides by na.length times nb.length and is symmetric.
		while (sCluster.size() > getClusterNumber()) {
			double mDist = 1e101; //初始化最小的距离阈值
			int minI =0, minJ=0;
			minI= 0; minJ = 1;
			for (int i = 0; i < sCluster.size(); i ++) {
				ClusterFeatureTreeNode sci = (ClusterFeatureTreeNode)sCluster.get(i);
				for (int j = 0; j < sCluster.size(); j ++) {
					if (i != j) {
						ClusterFeatureTreeNode scj = (ClusterFeatureTreeNode)sCluster.get(j);
						double tDist;
						if ((tDist = this.nodeDistance(sci, scj)) < mDist) {
							mDist = tDist;
							minI = i;
							minJ = j;
						}
					}
				}
			}
			//合并算法
			ClusterFeatureTreeNode scminI = (ClusterFeatureTreeNode)sCluster.get(minI);
			ClusterFeatureTreeNode scminJ = (ClusterFeatureTreeNode)sCluster.get(minJ);
			
			// The merged node has no parent and is put at the front of the list.
			ClusterFeatureTreeNode temp = new ClusterFeatureTreeNode(null);
			scminI.parent = temp;
			scminJ.parent = temp;
			temp.linearSum = new double[scminI.linearSum.length];
			temp.childs = new ClusterFeatureTreeNode[2];
			temp.childs[0] = scminI;
			temp.childs[1] = scminJ;
			
			temp.update();//修改temp的线性和、平方和、子树数目等内容
			//删除老的簇从数组中
			sCluster.remove(scminI);
			sCluster.remove(scminJ);
			//加入新的簇到表中
			sCluster.add(0, temp);
		}
		
		ClusterFeatureTreeNode[] ss = new ClusterFeatureTreeNode[sCluster.size()];
		sCluster.toArray(ss);
		return ss;
	}
	
	/**
	 * 获得聚类树的层数
	 * @return int
	 */
	int getLevel() {
		return level;
	}
	
	/**
	 * 获得聚类树的根结点
	 * @return ClusterFeatureTreeNode 聚类CF树的根结点
	 */
	ClusterFeatureTreeNode getRoot() {
		return root;
	}
	
	/**
	 * 聚类的CF树的层级增加1
	 */
	void incLev() {
		setLevel(getLevel()+1);
	}
	
	/**
	 * 增加CF阈值
	 */
   	void incThv()
	{
		// Each call doubles the threshold, e.g. 0.04, 0.08, 0.16.
		ThV *= 2;
	}
   	
	/**
	 * 在聚类的CF树中插入数据
	 * @param cfnode 
	 */
	void insert(double[] cfnode)
	{
		if (getRoot() == null) {
			// The first point becomes both the root and its single child, and the child is linked
			// back to the root.
			root = new ClusterFeatureTreeNode(cfnode, this);
			getRoot().childs = new ClusterFeatureTreeNode[1];
			getRoot().childs[0] = (new ClusterFeatureTreeNode(cfnode, this));
			getRoot().childs[0].parent = getRoot();
		} else {
			getRoot().insert(new ClusterFeatureTreeNode(cfnode, this));
		}
	}

	/**
	 * 计算两个结点之间的距离
	 * @param na 指定结点
	 * @param nb 另一结点
	 */
	double nodeDistance(ClusterFeatureTreeNode na, ClusterFeatureTreeNode nb) {
		// Computes nA*SSb + nB*SSa - 2*LSa·LSb. Example: single points 1 and 3 give 9 + 1 - 6 = 4,
		// and sqrt(4/1) = 2.
		double sum = (na.length * nb.squareSum + nb.length * na.squareSum);
		for (int k = 0; k < na.linearSum.length; k ++) {
			sum += (-2 * na.linearSum[k] * nb.linearSum[k]);
		}
		return java.lang.Math.sqrt(sum/(na.length*nb.length));
	}
	
	/**
	 * 聚类的CF树的输出函数：递归方法
	 * @param pt
	 */
	void print(ClusterFeatureTreeNode pt)
	{
		// Assumes pt has at least one child and tests only the first child to decide whether this
		// is the leaf level.
		if (pt.childs[0].isLeaf()) {
			for (int k = 0; k < pt.childs.length; k ++) {
				for (int i = 0; i < pt.childs[0].linearSum.length; i ++) {
					System.out.print(pt.childs[k].linearSum[i] + ", ");
				}
				System.out.print(";    ");
			}
			System.out.println();
		} else {
			for (int k = 0; k < pt.childs.length; k ++) {
				this.print(pt.childs[k]);
				System.out.println();
			}
		}
	}
	
	/**
	 * 聚类的CF树的层设置操作
	 * @param level int
	 */
	void setLevel(int level) {
		this.level = level;
	}
	
	/**
	 * 聚类的CF树的根结点设置操作
	 * @param root 设置的根结点
	 */
	void setRoot(ClusterFeatureTreeNode root) {
		this.root = root;
	}
}
