package com.mellavex.analysis.mining.cluster.impl;

import java.util.ArrayList;

/**
 * 平衡树算法使用的树结构
 */

class ClusterFeatureTree
{
	/**
	 * Split threshold on a leaf-parent's radius from calcT; it starts at 0.04 and incThv doubles
	 * it, e.g. 0.04, 0.08, 0.16.
	 */
	double ThV;
	private int branchNumber;
	private int clusterNumber;
	private int level;// 当前树的高度
	private ClusterFeatureTreeNode root;// 树的根节点

	private ClusterFeatureTreeNode[] clusters;// cluster为第一层的节点集合，不包括root集点

	ClusterFeatureTree()
	{
		ThV = 0.04;
		branchNumber = 10;
		setLevel(0);
		root = null;
	}

	/**
	 * Only sets the root; ThV, branchNumber and level stay at their default 0.
	 */
	ClusterFeatureTree(ClusterFeatureTreeNode root)
	{
		this.root = root;
	}

	public void setClusterNumber(int clusterNumber)
	{
		this.clusterNumber = clusterNumber;
	}

	int getBranchNumber()
	{
		return branchNumber;
	}

	int getClusterNumber()
	{
		return clusterNumber;
	}

	/**
	 * Returns getClusterNumber() nodes, or the leaves if there are fewer. It first descends level
	 * by level from the root's children until a level has at least that many nodes or the leaves
	 * are reached, then merges the closest pair until the count drops to it. Merged nodes get a
	 * null tree and become the parent of the nodes they
	 * hold.
	 */
	ClusterFeatureTreeNode[] getClusters()
	{
		int i = 0;
		clusters = getRoot().childs;
		// 先生成指定数量的结点列表（这些结点作为求最终结点的种子）
		while (clusters.length < getClusterNumber())
		{
			int tlen = 0;
			for (i = 0; i < clusters.length; i++)
			{
				tlen += clusters[i].childs.length;
			}
			if (tlen == 0)
				break;
			ClusterFeatureTreeNode[] temp = new ClusterFeatureTreeNode[tlen];
			for (int k = i = 0; k < clusters.length; k++)
			{
				for (int j = 0; j < clusters[k].childs.length; j++)
				{
					temp[i++] = clusters[k].childs[j];
				}
			}
			clusters = temp;
		}
		ArrayList sCluster = new ArrayList(clusters.length);
		for (int k = 0; k < clusters.length; k++)
		{
			sCluster.add(clusters[k]);
		}
		// 选出距离最短的且不是同一个的两个结点，合并成一个，直到剩下的结点数=指定数目
		while (sCluster.size() > getClusterNumber())
		{
			double mDist = 1.0E101d, tDist;
			int minI = 0, minJ = 0;
			minI = 0;
			minJ = 1;
			ClusterFeatureTreeNode scminI, scminJ;
			// Both orders of each pair are tried, although nodeDistance is symmetric.
			for (i = 0; i < sCluster.size(); i++)
			{
				ClusterFeatureTreeNode sci = (ClusterFeatureTreeNode) sCluster.get(i);

				for (int j = 0; j < sCluster.size(); j++)
				{
					if (i == j)
						continue;
					ClusterFeatureTreeNode scj = (ClusterFeatureTreeNode) sCluster.get(j);
					if ((tDist = nodeDistance(sci, scj)) < mDist)
					{
						mDist = tDist;
						minI = i;
						minJ = j;
					}
				}
			}
			scminI = (ClusterFeatureTreeNode) sCluster.get(minI);
			scminJ = (ClusterFeatureTreeNode) sCluster.get(minJ);
			ClusterFeatureTreeNode temp = new ClusterFeatureTreeNode(null);
			scminI.parent = scminJ.parent = temp;
			// update reads linearSum.length, so the array must exist before the call.
			temp.linearSum = new double[scminI.linearSum.length];
			temp.childs = new ClusterFeatureTreeNode[2];
			temp.childs[0] = scminI;
			temp.childs[1] = scminJ;
			temp.update();

			sCluster.remove(scminI);
			sCluster.remove(scminJ);
			// The merged node goes to the front and counts as one candidate in the next round.
			sCluster.add(0, temp);
		}
		ClusterFeatureTreeNode[] ss = new ClusterFeatureTreeNode[sCluster.size()];
		sCluster.toArray(ss);
		return ss;
	}

	int getLevel()
	{
		return level;
	}

	// 得到根节点
	ClusterFeatureTreeNode getRoot()
	{
		return root;
	}

	// 树的高度增加
	void incLev()
	{
		setLevel(getLevel() + 1);
	}

	// 阈值递增
	void incThv()
	{
		ThV *= 2;
	}

	// 在CF树种插入结点，如果树的分层为空，则生成根节点和DOT节点,最终的数据点在叶节点上,即根的子子节点
	void insert(double[] cfnode)
	{
		// The first point becomes both the root and its single leaf child, so the next root.insert
		// sees a leaf-parent and adds a sibling leaf.
		if (getRoot() == null)
		{
			root = new ClusterFeatureTreeNode(cfnode, this);
			getRoot().childs = new ClusterFeatureTreeNode[1];
			getRoot().childs[0] = new ClusterFeatureTreeNode(cfnode, this);
			getRoot().childs[0].parent = getRoot();
		}
		else
		{
			getRoot().insert(new ClusterFeatureTreeNode(cfnode, this));
		}
	}

	// 计算簇间距离
	double nodeDistance(ClusterFeatureTreeNode na, ClusterFeatureTreeNode nb)
	{
		// Computes sqrt((nb.length*na.squareSum + na.length*nb.squareSum -
		// 2*na.linearSum·nb.linearSum) / (na.length*nb.length)), the mean squared distance over all
		// pairs. For single points (1,0) and (3,0): (1 + 9 - 6)/1 = 4, giving 2, their Euclidean
		// distance.
		double sum = nb.length * na.squareSum + na.length * nb.squareSum;
		for (int k = 0; k < na.linearSum.length; k++)
		{
			sum -= 2 * na.linearSum[k] * nb.linearSum[k];
		}
		return Math.sqrt(sum / (na.length * nb.length));
	}

	// 以特定的格式输出树上的点
	void print(ClusterFeatureTreeNode pt)
	{
		// pt must have at least one child; the leaves under each leaf-parent print on one line.
		if (pt.childs[0].isLeaf())
		{
			for (int k = 0; k < pt.childs.length; k++)
			{
				for (int i = 0; i < pt.childs[0].linearSum.length; i++)
				{
					System.out.print(pt.childs[k].linearSum[i] + ", ");
				}
				System.out.print(";    ");
			}
			System.out.println();
			return;
		}
		for (int k = 0; k < pt.childs.length; k++)
		{
			print(pt.childs[k]);
			System.out.println();
		}
	}

	void setLevel(int level)
	{
		this.level = level;
	}

	void setRoot(ClusterFeatureTreeNode root)
	{
		this.root = root;
	}
}
