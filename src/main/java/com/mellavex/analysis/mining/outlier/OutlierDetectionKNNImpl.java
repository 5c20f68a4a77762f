/*
 * Scores each row by summing K of its Euclidean distances to all rows, then reports `number` rows
 * in the order MathUtil.index returns for those scores. setData and setTargetOutlierNumber must
 * run before analize, and getOutlier only works after it.
 */
package com.mellavex.analysis.mining.outlier;

import com.mellavex.analysis.stat.distance.DistanceUtil;
import com.mellavex.util.MathUtil;
import com.mellavex.util.i18n.I18N;

public class OutlierDetectionKNNImpl extends AbstractOutlierDetection implements
		OutlierSet {

	private static final long serialVersionUID = -6800745099282051488L;
	/**
	 * Stays null until analize succeeds.
	 */
	Outlier[] outliers;
	
	public Outlier getOutlier(int index) {
		// The bound is `number`, which analize may have lowered to the row count.
		if(index<0||index>=getOutlierCount())
			throw new IndexOutOfBoundsException(I18N.getString("com.mellavex.analysis.mining.outlier.outlierdetectionknnimpl.exp1","给定的序号参数不在允许的范围内，无法进行计算。"));
		return outliers[index];
	}

	public int getOutlierCount() {
		return number;
	}

	public OutlierSet getOutlierSet() {
		return this;
	}

	public int analize() {
		// Fewer than two rows records the exception and returns 1 instead of throwing.
		if(data==null||data.length<2){
			exception=new RuntimeException(I18N.getString("com.mellavex.analysis.mining.outlier.outlierdetectionknnimpl.exp2","数据为空，无法进行计算。"));
			return 1;
		}
		int n=data.length;
		double[][] dist=new double[n][n];
		for (int i = 0; i < n; i++) {
			// Starting j at i computes each pair once and mirrors it, which leaves a zero
			// diagonal.
			for (int j = i; j < n; j++) {
				dist[i][j]=dist[j][i]=DistanceUtil.NORM2_DISTANCE.distance(data[i], data[j]);
			}
		}
		// K is at least 10 or a tenth of n, capped at n/2; for example n=6 gives min(10,3)=3, and
		// n=200 gives min(20,100)=20.
		int K=(int)Math.min(Math.max(10,0.1*n),n/2);
		double[] kndist=new double[n];
		for (int i = 0; i < n; i++) {
			// The row is sorted in place, which breaks the symmetric pairing; it still holds the
			// row's own zero distance.
			MathUtil.sort(dist[i]);
			kndist[i]=MathUtil.sum(dist[i], K);
		}
		int[] index=MathUtil.index(kndist, null);
		// Asking for more outliers than rows is cut down to n.
		if(number>n)
			number=n;
		outliers=new Outlier[number];
		for (int i = 0; i < number; i++) {
			outliers[i]=new Outlier(data[index[i]],index[i]);
		}
		return 0;
	}

	public String getAlgorithmDescription() {
		return I18N.getString("com.mellavex.analysis.mining.outlier.outlierdetectionknnimpl.exp3","采用 k 最近邻距离进行异常点探测");
	}

	public String getAlgorithmName() {
		return I18N.getString("com.mellavex.analysis.mining.outlier.outlierdetectionknnimpl.exp4","异常点探测算法");
	}

}
