/*
 * Clusters the samples hierarchically with the IMSL ClusterHierarchical class. analize builds a
 * full pairwise distance matrix from the samples and asks for memberships at the configured
 * cluster count. It then passes each membership index through arrayElementsPlusByScale with -1 and
 * stores the labels before building the results.
 */
package com.mellavex.analysis.mining.cluster.impl;

import com.mellavex.analysis.data.ArrayCheck;
import com.mellavex.analysis.mining.cluster.ClusterModelImpl;
import com.imsl.stat.ClusterHierarchical;

/**
 * <p>Description: 该算法只需要待处理的样本集就可以运行，不需要其它的额外的输入</p>
 */
public class ClusterHiarc extends ClusterModelImpl {
    private static final long serialVersionUID = -1777239265552432915L;

    public int analize() {
        // Options 2 and 0 go in as the clustering method and transformation arguments.
        ClusterHierarchical cluster = new ClusterHierarchical(computeInitDistanceMatrix(getSamples()),
                2, 0);
        setSampleClusterIndexes(arrayElementsPlusByScale(cluster.getClusterMembership(getClusterNumber()), -1));

        setClusterResults();
        return 0;
    }

    private double[][] computeInitDistanceMatrix(double[][] samples) {
        if (!ArrayCheck.checkEqualLength(samples))
            throw new IllegalArgumentException("用于计算距离矩阵的数据有问题，请检查数据是否不为空并且第二位长度都相等");

        int len = samples.length;
        double[][] distance = new double[len][len];
        for (int i = 0; i < len; i++) {
            // Starting j at i computes each pair once, diagonal included, and mirrors it into the
            // lower half, so 4 samples take 10 distance calls.
            for (int j = i; j < len; j++) {
                distance[i][j] = sampleDistance(samples[i], samples[j]);
                distance[j][i] = distance[i][j];
            }
        }
        return distance;
    }

    protected void initThisModel() {
    }

    protected void parserParameters() {
    }

    public String getAlgorithmName() {
        return "HIRACH";
    }

    public String getAlgorithmDescription() {
        return "层次聚类算法";
    }
}
