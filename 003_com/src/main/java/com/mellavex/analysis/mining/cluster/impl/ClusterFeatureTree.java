/*
 * Builds and queries a height-balanced tree of clustering features, where each node keeps a point
 * count, a per-dimension linear sum and a scalar sum of squares. Each sample goes in through
 * insert, which hands it to the root node; that node descends to the closest branch and splits
 * nodes that are overfull or too wide, working upward. The caller sets the cluster count and
 * inserts the samples, and may reset the root and double the radius threshold. It then calls
 * getClusters, which reads the nodes below the root and merges them down to the requested count.
 */
package com.mellavex.analysis.mining.cluster.impl;

import java.util.ArrayList;

/**
 * 聚类特征树
 */
class ClusterFeatureTree {
//T,聚类半径
double ThV;

	ClusterFeatureTree(){
		// Initial radius threshold; incThv doubles it, so 0.04 becomes 0.08, then 0.16 and so on.
		ThV = 0.04;
		branchNumber = 10;
		setLevel(0);
		root = null;
	}
	ClusterFeatureTree(ClusterFeatureTreeNode root){
this.root=root;
	}
	//聚类个数
	private int clusterNumber;
	public void setClusterNumber(int clusterNumber) {
		this.clusterNumber = clusterNumber;
	}
/**
 * 分支数目
 */
private int branchNumber;
private ClusterFeatureTreeNode[] clusters;
int getBranchNumber() {
	return branchNumber;
}
int getClusterNumber() {
	return clusterNumber;
}
/**
 * 返回最终各聚类
 * @return
 */
ClusterFeatureTreeNode[]getClusters(){
	int i=0;
	
	// Starts from the root's children; while there are fewer of them than the requested count, the
	// list is replaced by every child one level down.
	clusters=this.getRoot().childs;
	while(clusters.length<getClusterNumber()){
	int tlen=0;
	for(int k=0;k<clusters.length;k++){
		tlen+=clusters[k].childs.length;
	}
	ClusterFeatureTreeNode [] temp=new ClusterFeatureTreeNode[tlen];
	i=0;
	for(int k=0;k<clusters.length;k++){
		for(int j=0;j<clusters[k].childs.length;j++){
			temp[i++]=clusters[k].childs[j];
		}
	}
	clusters=temp;
	}
	ArrayList sCluster=new ArrayList(clusters.length);
	for(int k=0;k<clusters.length;k++){
		sCluster.add(clusters[k]);
	}
	// Each round finds the pair with the smallest nodeDistance and wraps the two under a new
	// two-child node whose sums update() recomputes. The new node goes at the front of the list,
	// so the list shrinks by one per round until it matches the cluster count.
	while(sCluster.size()>getClusterNumber()){
	double mDist=1E101;
	int minI=0;
	int minJ=0;
	minI=0;minJ=1;
	for(i=0;i<sCluster.size();i++){
		ClusterFeatureTreeNode sci=(ClusterFeatureTreeNode)sCluster.get(i);
		for(int j=0;j<sCluster.size();j++){
		if(i!=j){
			ClusterFeatureTreeNode scj=(ClusterFeatureTreeNode)sCluster.get(j);
			double tDist=0;
			if((tDist=nodeDistance(sci,scj))<mDist){
				mDist=tDist;
				minI=i;
				minJ=j;
			}
		}
		}
	}
	ClusterFeatureTreeNode scminI=(ClusterFeatureTreeNode)sCluster.get(minI);
	ClusterFeatureTreeNode scminJ=(ClusterFeatureTreeNode)sCluster.get(minJ);
	ClusterFeatureTreeNode temp=new ClusterFeatureTreeNode(null);
	scminI.parent=temp;
	scminJ.parent=temp;
	temp.linearSum=new double[ scminI.linearSum.length];
	temp.childs=new ClusterFeatureTreeNode[2];
	temp.childs[0]=scminI;
	temp.childs[1]=scminJ;
	temp.update();
	sCluster.remove(scminI);
	sCluster.remove(scminJ);
	sCluster.add(0,temp);
	}
	ClusterFeatureTreeNode [] result=new ClusterFeatureTreeNode[sCluster.size()];
	sCluster.toArray(result);
	return result;
}
/**
 * 树的层数
 */
private int level;
/**
 * 聚类树的根节点
 */
private ClusterFeatureTreeNode root;
int getLevel() {
	return level;
}

ClusterFeatureTreeNode getRoot() {
	return root;
}

/**
 * 增加分支头级别
 */
void incLev(){
	setLevel(getLevel()+1);
}
void incThv(){
	ThV=ThV*2.0f;
}
void insert(double[] cfnode){
	// The first sample makes a root with one leaf child, both built from the same point, so every
	// later insert sees a non-leaf root whose children are leaves.
	if(this.getRoot()==null){
		this.root=new ClusterFeatureTreeNode(cfnode,this);
		this.getRoot().childs=new ClusterFeatureTreeNode[1];
		this.getRoot().childs[0]=new ClusterFeatureTreeNode(cfnode,this);
		this.getRoot().childs[0].parent=this.getRoot();
	}

 else{
	getRoot().insert(new ClusterFeatureTreeNode(cfnode,this));
 }
}
/**
 * 计算两个类之间的距离
 * @param na
 * @param nb
 */
double nodeDistance(ClusterFeatureTreeNode na, ClusterFeatureTreeNode nb) {
	// Works from counts and sums alone to give the root of the mean squared distance over all
	// cross pairs of points. For single points (0,0) and (3,4): sum = 1*25 + 1*0 - 0 = 25, and the
	// result is 5.
	double sum=na.length*nb.squareSum+nb.length*na.squareSum;
	for(int k=0;k<na.linearSum.length;k++){
		sum-=2*na.linearSum[k]*nb.linearSum[k];
	}
	return Math.sqrt(sum/(na.length*nb.length));
}
/**
 *打印 
 */
void print(ClusterFeatureTreeNode pt){
	
// Prints leaf vectors grouped by their parent, recursing through non-leaf levels; the argument
// must have at least one child.
if(pt.childs[0].isLeaf()){
for(int k=0;k<pt.childs.length;k++){
	for(int i=0;i<pt.childs[0].linearSum.length;i++)
	System.out.print(pt.childs[k].linearSum[i]+", ");
	System.out.print(";    ");
}
System.out.println();
}
	else{
		for(int k=0;k<pt.childs.length;k++){
			print(pt.childs[k]);
			System.out.println();
		}
	}

}
void setLevel(int level) {
	this.level = level;
}

void setRoot(ClusterFeatureTreeNode root) {
	this.root = root;
}
}
