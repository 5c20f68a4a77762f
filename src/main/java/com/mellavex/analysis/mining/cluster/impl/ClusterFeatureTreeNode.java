/*
 * Stores one node of a clustering-feature tree as a point count, per-dimension sums and a summed
 * squared norm, which is enough to compute distances and a radius without keeping the points
 * themselves. insert on the root walks down to the node just above the leaves, choosing the
 * nearest child under tree.nodeDistance at each level, attaches the new leaf and refreshes the
 * sums upward with update. If that node now has too many children, or a radius above tree.ThV,
 * split halves it and the new half joins the parent; this can repeat upward and create a new root.
 */
package com.mellavex.analysis.mining.cluster.impl;

/**
 * 平衡树算法使用的结构
 */

class ClusterFeatureTreeNode
{
	ClusterFeatureTreeNode parent = null;
	ClusterFeatureTreeNode[] childs; // 子结点数组

	int length; // 簇中元素个数
	double[] linearSum; // 簇中每一分量的和
	/**
	 * Sum over all member points of each point's squared length, kept as one number rather than
	 * per component.
	 */
	double squareSum; // 簇中每一元素的平方和
	ClusterFeatureTree tree;

	ClusterFeatureTreeNode(ClusterFeatureTree tree)
	{
		// An empty array marks a leaf; linearSum stays null here, so it must be assigned before
		// update reads its length.
		childs = new ClusterFeatureTreeNode[0];
		this.tree = tree;
	}

	ClusterFeatureTreeNode(double[] point, ClusterFeatureTree tree)
	{
		this(tree);
		length = 1;
		// The caller's array is kept by reference, not copied.
		linearSum = point;
		squareSum = 0;
		for (int k = 0; k < point.length; k++)
		{
			squareSum += point[k] * point[k];
		}
	}

	void addChild(ClusterFeatureTreeNode cfnode)
	{
		cfnode.parent = this;
		ClusterFeatureTreeNode[] tempNodes = new ClusterFeatureTreeNode[childs.length + 1];
		// Only links the child; the sums stay stale until the caller runs update.
		System.arraycopy(childs, 0, tempNodes, 0, childs.length);
		tempNodes[childs.length] = cfnode;
		childs = new ClusterFeatureTreeNode[childs.length + 1];
		System.arraycopy(tempNodes, 0, childs, 0, childs.length);
	}

	// 计算簇的半径,不涉及外部簇
	double calcT()
	{
		// Radius as sqrt(squareSum/length minus the squared length of the mean). For points (1,0)
		// and (3,0): 10 - 16/2 = 2, and sqrt(2/2) = 1.
		double sum = squareSum;
		for (int k = 0; k < linearSum.length; k++)
		{
			sum -= linearSum[k] * linearSum[k] / length;
		}
		return Math.sqrt(sum / length);
	}

	void insert(ClusterFeatureTreeNode cfnode)
	{
		// 将cfnode插入到树中一个叶结点之后的所有父结点不是叶结点
		if (!isLeaf() && childs[0].isLeaf())
		{
			addChild(cfnode);
			update();
			ClusterFeatureTreeNode temp;
			ClusterFeatureTreeNode pt = this;
			// Reads as branch overflow, or a radius over ThV with at least two children, because
			// && binds tighter than ||.
			if (pt.childs.length > tree.getBranchNumber() || pt.calcT() > tree.ThV && pt.childs.length > 1)
			{ // 如果构成类簇的数据点超过簇的半径的大小
				do
				{
					temp = pt.split();
					if (pt.parent == null)
					{ // 该簇为起始簇，它的根节点ROOT
						tree.setRoot(new ClusterFeatureTreeNode(tree));
						tree.getRoot().childs = new ClusterFeatureTreeNode[2];
						tree.getRoot().linearSum = new double[temp.linearSum.length];

						tree.getRoot().childs[0] = temp;
						tree.getRoot().childs[1] = pt;

						temp.parent = tree.getRoot();
						pt.parent = tree.getRoot();

						tree.getRoot().update();
						tree.incLev(); // 树的高度增加
						return;
					}
					// Above the first split, only branch overflow keeps the loop going; the radius
					// is not checked again.
					pt.parent.addChild(temp); // 将新簇添加到原簇父结点的孩子信息中
					pt.parent.update();
					pt = pt.parent;
				} while (pt.childs.length > tree.getBranchNumber());
			}
			return;
		}
		// Only childs[0] is tested, so all children of a node are taken to sit at the same depth;
		// on a leaf neither branch applies and nothing is added.
		if (!isLeaf() && !childs[0].isLeaf())
		{
			int minI = 0;
			double temDist = 1.0E101D;
			double minDist = 1.0E101D;
			for (int i = 0; i < childs.length; i++)
			{
				if ((temDist = tree.nodeDistance(cfnode, childs[i])) < minDist)
				{
					minI = i;
					minDist = temDist;
				}
			}
			childs[minI].insert(cfnode);
			return;
		}
	}

	boolean isLeaf()
	{
		if (childs.length == 0)
			return true;
		return false;
	}

	// 簇分裂算法，将子结点分成两个簇;返回新分出的簇
	ClusterFeatureTreeNode split()
	{
		int maxI = 0, maxJ = 1;
		double maxD = -1, temD = 1.0E101D;
		int[] dist; // 分裂簇中子结点所处的簇标志,0表示留在原簇,1表示归入新簇
		ClusterFeatureTreeNode[] a, b; // 存放分裂后的两个新簇的所有成员
		int cntI = 1, cntJ = 1; // 新簇a,b中元素个数
		for (int i = 0; i < childs.length; i++)
		{
			ClusterFeatureTreeNode childi = childs[i];
			for (int j = i + 1; j < childs.length; j++)
			{
				if ((temD = tree.nodeDistance(childi, childs[j])) > maxD)
				{
					maxI = i;
					maxJ = j;
					maxD = temD;
				}
			}
		}
		dist = new int[childs.length];
		dist[maxI] = 0;
		dist[maxJ] = 1;
		int k;
		for (k = 0; k < childs.length; k++)
		{
			if (k == maxI || k == maxJ)
				continue;
			// Ties go to the new node. For children at 0, 1 and 10 on a line, the seeds are 0 and
			// 10, and 1 stays here.
			if (tree.nodeDistance(childs[k], childs[maxI]) < tree.nodeDistance(childs[k], childs[maxJ]))
			{
				dist[k] = 0;
				cntI++;
			}
			else
			{
				dist[k] = 1;
				cntJ++;
			}
		}

		a = new ClusterFeatureTreeNode[cntI];
		b = new ClusterFeatureTreeNode[cntJ];
		cntI = cntJ = 0;
		for (k = 0; k < childs.length; k++)
		{
			if (dist[k] == 0)
				a[cntI++] = childs[k];
			else
				b[cntJ++] = childs[k];
		}
		childs = a;
		// Recomputes this node and its ancestors without the moved children; the caller must add
		// the returned node to the parent and update again before the sums match.
		update();
		ClusterFeatureTreeNode snode = new ClusterFeatureTreeNode(tree);
		snode.linearSum = new double[b[0].linearSum.length];
		snode.childs = b;
		for (k = 0; k < snode.childs.length; k++)
		{
			snode.childs[k].parent = snode;
		}
		snode.update();
		return snode;
	}

	// 修改簇的属性，带入父节点
	void update()
	{
		ClusterFeatureTreeNode pt = this;
		while (pt != null)
		{
			pt.length = 0;
			// Each level is rebuilt only from its direct children, so those must already be
			// current; the new array keeps the old length.
			pt.linearSum = new double[pt.linearSum.length];
			pt.squareSum = 0;
			for (int i = 0; i < pt.childs.length; i++)
			{
				ClusterFeatureTreeNode ptChildi = pt.childs[i];
				pt.length += ptChildi.length;
				pt.squareSum += ptChildi.squareSum;
				for (int j = 0; j < ptChildi.linearSum.length; j++)
				{
					pt.linearSum[j] += ptChildi.linearSum[j];
				}
			}
			pt = pt.parent;
		}
	}
}
