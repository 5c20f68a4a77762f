/*
 * Stand-in for the IMSL numerical library (com.imsl.stat.ClusterHierarchical): agglomerative
 * hierarchical clustering of a distance matrix.
 */
package com.imsl.stat;

/**
 * Agglomerative clustering. Methods: 0 single linkage, 1 complete linkage, 2 average distance within
 * the merged cluster, 3 average linkage between clusters, 4 Ward's method. Transforms of the
 * distances: 0 none, 1 absolute value, 2 square.
 */
public class ClusterHierarchical {
	private final int n;
	/** Objects (0-based) whose clusters are merged at each step: mergeA[k] with mergeB[k]. */
	private final int[] mergeA;
	private final int[] mergeB;
	private final double[] level;

	public ClusterHierarchical(double[][] dist, int method, int transform) {
		n = dist.length;
		if (method < 0 || method > 4 || transform < 0 || transform > 2) {
			throw new IllegalArgumentException("method must be 0..4 and transform 0..2");
		}
		double[][] d = new double[n][n];
		for (int i = 0; i < n; i++) {
			if (dist[i].length != n) {
				throw new IllegalArgumentException("the distance matrix must be square");
			}
			for (int j = 0; j < n; j++) {
				double v = dist[i][j];
				d[i][j] = transform == 1 ? Math.abs(v) : transform == 2 ? v * v : v;
			}
		}
		// between[i][j]: sum of distances between the objects of clusters i and j;
		// within[i]: sum of distances between pairs inside cluster i
		double[][] between = new double[n][n];
		double[] within = new double[n];
		int[] size = new int[n];
		int[] rep = new int[n];
		boolean[] active = new boolean[n];
		for (int i = 0; i < n; i++) {
			size[i] = 1;
			rep[i] = i;
			active[i] = true;
			for (int j = 0; j < n; j++) {
				between[i][j] = d[i][j];
			}
		}
		double[][] cd = new double[n][n];
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				cd[i][j] = method == 4 ? d[i][j] * d[i][j] / 2 : d[i][j];
			}
		}
		mergeA = new int[Math.max(0, n - 1)];
		mergeB = new int[Math.max(0, n - 1)];
		level = new double[Math.max(0, n - 1)];
		for (int step = 0; step < n - 1; step++) {
			int bi = -1, bj = -1;
			double best = Double.POSITIVE_INFINITY;
			for (int i = 0; i < n; i++) {
				if (!active[i]) {
					continue;
				}
				for (int j = i + 1; j < n; j++) {
					if (active[j] && (cd[i][j] < best || bi < 0)) {
						best = cd[i][j];
						bi = i;
						bj = j;
					}
				}
			}
			mergeA[step] = rep[bi];
			mergeB[step] = rep[bj];
			level[step] = best;
			int ni = size[bi], nj = size[bj];
			within[bi] += within[bj] + between[bi][bj];
			size[bi] = ni + nj;
			active[bj] = false;
			for (int k = 0; k < n; k++) {
				if (!active[k] || k == bi) {
					continue;
				}
				int nk = size[k];
				double dik = cd[bi][k], djk = cd[bj][k];
				between[bi][k] += between[bj][k];
				between[k][bi] = between[bi][k];
				double v;
				switch (method) {
				case 0:
					v = Math.min(dik, djk);
					break;
				case 1:
					v = Math.max(dik, djk);
					break;
				case 2: {
					int m = ni + nj + nk;
					v = (within[bi] + within[k] + between[bi][k]) / (m * (m - 1) / 2.0);
					break;
				}
				case 3:
					v = between[bi][k] / ((double) (ni + nj) * nk);
					break;
				default: // Lance-Williams update for Ward's method
					v = ((ni + nk) * dik + (nj + nk) * djk - nk * best) / (ni + nj + nk);
					break;
				}
				cd[bi][k] = v;
				cd[k][bi] = v;
			}
		}
	}

	/** Merge levels (distances at which clusters were joined), in merge order. */
	public double[] getClusterLevel() {
		return level.clone();
	}

	/**
	 * Cluster numbers 1..nClusters of every object when the tree is cut into nClusters clusters,
	 * numbered in the order of their first object.
	 */
	public int[] getClusterMembership(int nClusters) {
		if (nClusters < 1 || nClusters > n) {
			throw new IllegalArgumentException("nClusters must be in 1.." + n);
		}
		int[] parent = new int[n];
		for (int i = 0; i < n; i++) {
			parent[i] = i;
		}
		for (int step = 0; step < n - nClusters; step++) {
			parent[find(parent, mergeB[step])] = find(parent, mergeA[step]);
		}
		int[] label = new int[n];
		int[] member = new int[n];
		int next = 0;
		for (int i = 0; i < n; i++) {
			int root = find(parent, i);
			if (label[root] == 0) {
				label[root] = ++next;
			}
			member[i] = label[root];
		}
		return member;
	}

	private static int find(int[] parent, int i) {
		while (parent[i] != i) {
			parent[i] = parent[parent[i]];
			i = parent[i];
		}
		return i;
	}
}
