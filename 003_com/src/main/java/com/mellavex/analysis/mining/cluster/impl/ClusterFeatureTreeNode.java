package com.mellavex.analysis.mining.cluster.impl;

class ClusterFeatureTreeNode{
	/**
	 * 簇内的点数
	 */
	int length;
	/**
	 * 簇内各点的线性和
	 */
	double[]linearSum;
	/**
	 * 簇内各点的平方和
	 */
	double squareSum;
	/**
	 * 子节点
	 */
	ClusterFeatureTreeNode[] childs;
	/**
	 * 父节点
	 */
	ClusterFeatureTreeNode parent=null;
	ClusterFeatureTree tree;

	ClusterFeatureTreeNode(ClusterFeatureTree tree){
		childs=new ClusterFeatureTreeNode[0];
		this.tree=tree;
	}
	/**
	 * linearSum is the point array itself, not a copy. Non-leaf nodes get fresh arrays from
	 * update.
	 */
	ClusterFeatureTreeNode(double [] point,ClusterFeatureTree tree){
		this(tree);
		length=1;
	linearSum=point;
	squareSum=0.0;
	for(int k=0;k<point.length;k++){
		squareSum+=point[k]*point[k];
	}
	}
	/**
	 * Does not refresh the CF sums, so callers run update afterwards.
	 */
	void addChild(ClusterFeatureTreeNode cfnode){
		cfnode.parent=this;
		ClusterFeatureTreeNode[] tempNodes=new ClusterFeatureTreeNode[childs.length+1];
		System.arraycopy(childs,0,tempNodes,0,childs.length);
		tempNodes[childs.length]=cfnode;
		childs=new ClusterFeatureTreeNode[childs.length+1];
		System.arraycopy(tempNodes,0,childs,0,childs.length);
	}
	/**
	 * 计算簇内的散度,即类内距离,
	 * @return
	 */
	double calcT(){
		// Radius is sqrt((squareSum - |linearSum|^2/length)/length). For points 0 and 2 in one
		// dimension: squareSum 4, linearSum 2, length 2, so (4-2)/2 = 1 and the radius is 1.
		double sum=squareSum;
		for(int k=0;k<linearSum.length;k++){
			sum-=linearSum[k]*linearSum[k]/length;
		}
		return Math.sqrt(sum/length);
	}
	/**
	 * 插入节点
	 */
	void insert(ClusterFeatureTreeNode cfnode){
		// if pt is a nonleaf node and the child node of pt is leaf do
		if(!isLeaf()&&childs[0].isLeaf()){
			
		// Only a node whose children are leaves takes the point as a new leaf. On a leaf, insert
		// does nothing. update refreshes the sums up to the root.
		addChild(cfnode);
		update();
		ClusterFeatureTreeNode pt=this;
		// Splits when there are too many children, or when the radius exceeds ThV and there are at
		// least two children, so split has a pair to separate. Above this level only the child
		// count causes further splits.
		if((pt.childs.length>tree.getBranchNumber()||pt.calcT()>tree.ThV&&pt.childs.length>1)){
		do{
			ClusterFeatureTreeNode temp=null;
			//Find a far away pair of leaves,or leaf nodes in pt ,as the base of two new leaves pt and pt';
			temp=pt.split();
			//Alloc nodes from pt to pt' according to distance
			//Insert pt ans pt' in top-level nodes
			if(pt.parent==null){
				// Splitting the root adds a level. The new root's linearSum is allocated before
				// update because update reads its length.
				tree.setRoot(new ClusterFeatureTreeNode(tree));
				tree.getRoot().childs=new ClusterFeatureTreeNode[2];
				tree.getRoot().linearSum=new double[temp.linearSum.length];
				tree.getRoot().childs[0]=temp;
				tree.getRoot().childs[1]=pt;
				temp.parent=tree.getRoot();
				pt.parent=tree.getRoot();
				tree.getRoot().update();
				tree.incLev();
				break;
			}
			else{
			// Otherwise the new half joins the parent, which may now overflow and be split in the
			// next round.
			pt.parent.addChild(temp);
			pt=pt.parent;
			pt.update();
			}
			//refresh CFs of current and its ancestor back to the top level
		} while(pt.childs.length>tree.getBranchNumber());
		}
		}
		else if(!isLeaf()&&!childs[0].isLeaf()){
		// On upper levels the point descends into the child nearest to it.
		double temDist=0;
		double minDist=1E101;
		int minI=0;
		for(int i=0;i<childs.length;i++){
			if((temDist=tree.nodeDistance(cfnode,childs[i]))<minDist){
				minI=i;
				minDist=temDist;
			}
		}
		//Choose the closest child node
		childs[minI].insert(cfnode);
		}
	}
	/**
	 * 该节点是否为叶子节点(质心),
	 * 
	 * @return
	 */
	boolean isLeaf(){
		return childs.length==0;
	}

	/**
	 * 聚类split叶子节点 
	 * 1. 计算每个簇之间的距离，任意的两个簇有有最远距离/
	 * 2. 聚类 
	 * 
	 */
	ClusterFeatureTreeNode split(){
			//Find a far away pair of leaves,or leaf nodes in pt ,as the base of two new leaves pt and pt'
		//Alloc nodes from pt to pt' according to distance
		//Insert pt ans pt' in top-level nodes
		int maxI,maxJ;
		// With exactly two children, these defaults are already the farthest pair. groupB is never
		// empty because maxJ always goes there.
		maxI=0;
		maxJ=1;
		double maxD=-1;
		double temD=1E101;
		for(int i=0;i<childs.length;i++){
			ClusterFeatureTreeNode childi=childs[i];
			for(int j=i+1;j<childs.length;j++){
			if((temD=tree.nodeDistance(childi,childs[j]))>maxD){
				maxI=i;
				maxJ=j;
				maxD=temD;
			}
			}
		}
		int []dist=new int[childs.length];
		int cntI=1;
		int cntJ=1;
		dist[maxI]=0;
		dist[maxJ]=1;
		for(int k=0;k<childs.length;k++){
			if(k!=maxI&&k!=maxJ){
				// Ties go to maxJ's group.
				if(tree.nodeDistance(childs[k],childs[maxI])<tree.nodeDistance(childs[k],childs[maxJ])){
					dist[k]=0;
					cntI++;
				}
		else{
			dist[k]=1;
			cntJ++;
		}
		}
		}
		ClusterFeatureTreeNode []groupA=new ClusterFeatureTreeNode[cntI];
		ClusterFeatureTreeNode []groupB=new ClusterFeatureTreeNode[cntJ];
		cntI=0;
		cntJ=0;
		for(int k=0;k<childs.length;k++){
			if(dist[k]==0){
				groupA[cntI++]=childs[k];
			}
			else{
				groupB[cntJ++]=childs[k];
			}
		}

		// This node keeps group A. The returned sibling takes group B and has no parent yet, so
		// the caller attaches it.
		childs=groupA;
		update();
		ClusterFeatureTreeNode snode=new ClusterFeatureTreeNode(tree);
	snode.linearSum=new double[groupB[0].linearSum.length];
	snode.childs=groupB;
	for(int k=0;k<snode.childs.length;k++)
		snode.childs[k].parent=snode;
	snode.update();
		return snode;
	}
	
	/**
	 * 更新
	 */
	void update(){
		// Recomputes length, linearSum and squareSum from the children, first for this node and
		// then for each ancestor. On a node without children, length ends as 0.
		ClusterFeatureTreeNode pt=this;
			;//Traverse to the topnode of the tree;
	while(pt!=null){
		//Recalculate CF[k] based on CF[i](i=1,2,3) of its children;
	pt.length=0;
	pt.linearSum=new double[pt.linearSum.length];
	pt.squareSum=0;
	for(int i=0;i<pt.childs.length;i++){
		ClusterFeatureTreeNode ptChildi=pt.childs[i];
pt.length+=ptChildi.length;
pt.squareSum+=ptChildi.squareSum;
for(int j=0;j<ptChildi.linearSum.length;j++){
pt.linearSum[j]+=ptChildi.linearSum[j];
}

	}
	pt=pt.parent;
	}
}
}
