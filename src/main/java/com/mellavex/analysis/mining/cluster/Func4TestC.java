/*
 * Builds six all-numeric test data sets whose rows fall into well-separated point groups, and
 * checks that a cluster model's result holds every expected key. The sets are built when the class
 * loads, so tests can share them without setup.
 */
package com.mellavex.analysis.mining.cluster;

import com.mellavex.analysis.AnalysisResult;
import com.mellavex.analysis.data.AnalysisData;
import com.mellavex.analysis.data.AnalysisDataImpl;

import junit.framework.Assert;

/**
 * 聚类测试用的数据: 六组全数值型数据, 每组由 num 个相距很远的点群组成,
 * 点群内的点围绕中心有确定的小幅摆动.
 */
public class Func4TestC {

	public static int num1 = 2, num2 = 3, num3 = 4, num4 = 2, num5 = 3, num6 = 5;

	public static AnalysisData d1 = make(30, 2, num1);
	public static AnalysisData d2 = make(60, 3, num2);
	public static AnalysisData d3 = make(100, 2, num3);
	public static AnalysisData d4 = make(40, 4, num4);
	public static AnalysisData d5 = make(50, 1, num5);
	public static AnalysisData d6 = make(150, 5, num6);

	/**
	 * 第 i 行属于第 i % clusters 个点群, 点群 c 的中心各坐标为 100*c + 10*j.
	 */
	static AnalysisData make(int rows, int cols, int clusters) {
		double[][] v = new double[rows][cols];
		for (int i = 0; i < rows; i++) {
			int c = i % clusters;
			for (int j = 0; j < cols; j++) {
				// Row 4 with three groups falls in group 1, so column 1 centres on 110; the sine
				// term stays within 3, far below the gap of 100 between groups.
				v[i][j] = 100 * c + 10 * j + 3 * Math.sin(i * 7.3 + j * 1.9);
			}
		}
		return AnalysisDataImpl.valueOf(v, null);
	}

	/**
	 * 检查聚类分析的各项结果都已给出.
	 */
	public static void checkNull(ClusterModel m) {
		AnalysisResult r = m.getAnalysisResult();
		String[] keys = {"SMPL_NUM", "CLUST_NUM", "CLUST_SMPL_COUNTS", "CLUST_SMPL_COUNTS_RATIO",
				"CLUST_SMPL_INDEX", "CLUST_CENTERS", "SMPL_CLUST_INDEX", "SMPL_ATTR_NUM",
				"MAX_VALUES", "MIN_VALUES", "CLUST_SMPLS"};
		for (int i = 0; i < keys.length; i++) {
			// The key is the assertion message, so a failure names the missing result.
			Assert.assertNotNull(keys[i], r.getAnalysisResult(keys[i]));
		}
	}
}
