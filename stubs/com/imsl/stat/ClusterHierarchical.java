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

	public ClusterHierarchical(double[][] dist, int method, int transform) {
		n = dist.length;
		if (method < 0 || method > 4 || transform < 0 || transform > 2) {
			throw new IllegalArgumentException("method must be 0..4 and transform 0..2");
		}
		// cd: distances between the current clusters; between[i][j]: sum of the distances between
		// the objects of clusters i and j; within[i]: sum of the distances between pairs inside i
		double[][] cd = new double[n][n];
		boolean sums = method == 2 || method == 3;
		double[][] between = sums ? new double[n][n] : null;
		double[] within = new double[n];
		int[] size = new int[n];
		int[] rep = new int[n];
		boolean[] active = new boolean[n];
		for (int i = 0; i < n; i++) {
			if (dist[i].length != n) {
				throw new IllegalArgumentException("the distance matrix must be square");
			}
			size[i] = 1;
			rep[i] = i;
			active[i] = true;
			for (int j = 0; j < n; j++) {
				double v = dist[i][j];
				v = transform == 1 ? Math.abs(v) : transform == 2 ? v * v : v;
				if (sums) {
					between[i][j] = v;
				}
				cd[i][j] = method == 4 ? v * v / 2 : v;
			}
		}
		// nn[i]: nearest active cluster j > i (first on ties), nnDist[i] its distance
		int[] nn = new int[n];
		double[] nnDist = new double[n];
		for (int i = 0; i < n; i++) {
			nearest(i, cd, active, nn, nnDist);
		}
		mergeA = new int[Math.max(0, n - 1)];
		mergeB = new int[Math.max(0, n - 1)];
		for (int step = 0; step < n - 1; step++) {
			int bi = -1;
			for (int i = 0; i < n; i++) {
				if (active[i] && nn[i] >= 0 && (bi < 0 || nnDist[i] < nnDist[bi])) {
					bi = i;
				}
			}
			int bj = nn[bi];
			double best = nnDist[bi];
			mergeA[step] = rep[bi];
			mergeB[step] = rep[bj];
			int ni = size[bi], nj = size[bj];
			if (sums) {
				within[bi] += within[bj] + between[bi][bj];
			}
			size[bi] = ni + nj;
			active[bj] = false;
			for (int k = 0; k < n; k++) {
				if (!active[k] || k == bi) {
					continue;
				}
				int nk = size[k];
				double dik = cd[bi][k], djk = cd[bj][k];
				if (sums) {
					between[bi][k] += between[bj][k];
					between[k][bi] = between[bi][k];
				}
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
			for (int i = 0; i < n; i++) {
				if (!active[i]) {
					continue;
				}
				if (i == bi || nn[i] == bi || nn[i] == bj) {
					nearest(i, cd, active, nn, nnDist);
				} else if (i < bi && (cd[i][bi] < nnDist[i] || (cd[i][bi] == nnDist[i] && bi < nn[i]))) {
					nn[i] = bi;
					nnDist[i] = cd[i][bi];
				}
			}
		}
	}

	private static void nearest(int i, double[][] cd, boolean[] active, int[] nn, double[] nnDist) {
		nn[i] = -1;
		nnDist[i] = Double.POSITIVE_INFINITY;
		for (int j = i + 1; j < cd.length; j++) {
			if (active[j] && (nn[i] < 0 || cd[i][j] < nnDist[i])) {
				nn[i] = j;
				nnDist[i] = cd[i][j];
			}
		}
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
