/*
 * Holds the two inputs shared by outlier detectors: a target number of outliers and a matrix whose
 * rows are observations and whose columns are variables. Each setter checks its argument before
 * storing it, and subclasses read both fields when they analyse.
 */
package com.mellavex.analysis.mining.outlier;

import com.mellavex.analysis.AnalysisModel;
import com.mellavex.analysis.data.ArrayCheck;
import com.mellavex.util.i18n.I18N;

public abstract class AbstractOutlierDetection extends AnalysisModel implements OutlierDetection{
	private static final long serialVersionUID = -324719356449559381L;
	protected int number;// 异常点数量
	protected double[][] data;// 数据来自于几个变量的几个观测

	public void setTargetOutlierNumber(int number) {
		// Counts below 1 are rejected, and no upper limit is set here.
		if(number<1)
			throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.mining.outlier.abstractoutlierdetection.exp1","传入的参数不在允许的范围内，无法进行计算。"));
		this.number=number;
	}
	
	public void setData(double[][] data) {
		if(data==null)
			throw new NullPointerException(I18N.getString("com.mellavex.analysis.mining.outlier.abstractoutlierdetection.exp3","传入的参数为空指针，无法进行计算。"));
		// A jagged array is rejected, so every row has the same number of variables.
		if(!ArrayCheck.checkEqualLength(data))
			throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.mining.outlier.abstractoutlierdetection.exp2","传入的二维数组的第二维长度不相等，无法进行计算。"));
		// The caller's array is kept by reference.
		this.data=data;
	}

}
