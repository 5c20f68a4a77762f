/*
 * Fits a linear discriminant model with the IMSL DiscriminantAnalysis class and classifies by the
 * largest discriminant score. analize copies the valid rows xx and their mapped class ids into one
 * matrix and fits it. It keeps the coefficients, then reclassifies every row of x_hist through
 * classify and records the error ratio.
 */
package com.mellavex.analysis.mining.classification.impl;

import com.mellavex.analysis.AnalysisRuntimeException;
import com.mellavex.analysis.ArrayUtil;
import com.mellavex.analysis.data.ArrayCheck;
import com.mellavex.analysis.mining.classification.ClassificationModelImpl;
import com.mellavex.analysis.mining.classification.Classifier;
import com.mellavex.analysis.util.spreadsheet.MathExt;
import com.imsl.stat.DiscriminantAnalysis;

public class DAClassifier extends ClassificationModelImpl implements Classifier {
	private static final long serialVersionUID = 4233363009970784214L;
	
	/***
     * 判别函数的系数，二维double数组，大小为 类的个数＊（变量个数＋1）
     */
	double[][] coef = null;

	public int analize() {

		DiscriminantAnalysis da = new DiscriminantAnalysis(varNumber, mapping
				.classCount());
		double[][] data = new double[non_nan_number][varNumber+1];
		for (int i = 0; i < non_nan_number; i++) {
			System.arraycopy(xx[i], 0, data[i], 0, varNumber);
			// The last column holds the mapped class id the library uses to group rows.
			data[i][varNumber] = mapping.mapTo(yy[i]);
		}
		try {
			da.update(data);
		} catch (Exception e) {
			exception = new RuntimeException("有效数据太少，无法进行分析。");
			return 2;
		}
		this.coef = da.getCoefficients();

		int match_count = 0;
		for (int i = 0; i < obsNumber; i++) {
			class_hist[i] = classify(ArrayUtil.toObjectArray(x_hist[i]));
			if (class_hist[i] == y_hist[i]) {
				match_count++;
			}
		}

		setAnalysisResult("CLASSIFIER", this);
		setAnalysisResult("ERROR_RATIO", (obsNumber - match_count)
				* 1.0 / obsNumber);
		setAnalysisResult("CLASS_HIST", class_hist);
		return 0;
	}

	public String getAlgorithmName() {
		return "DISCRIM";
	}

	public String getAlgorithmDescription() {
		return "判别分析是一种构建判别函数并进行分类分类的方法.";
	}


	public int classify(Object[] obs) {

		if (obs == null) {
			throw AnalysisRuntimeException.getDataNullException(null);
		}
		if (obs.length != varNumber) {
			throw AnalysisRuntimeException.getSizeNotMatchException(null);
		}
		double[] d_obs = ArrayUtil.toDoubleArray(obs);
		// Any observation for which checkMissingValue does not return varNumber gets the no-class
		// marker Integer.MAX_VALUE.
		if (ArrayCheck.checkMissingValue(d_obs, null) != varNumber)
			return Integer.MAX_VALUE;

		// 对预测数据进行标准化
		double x[] = new double[varNumber + 1];
		// The leading 1 pairs with each coefficient row's first entry as the constant term; the
		// other values are divided by xmax.
		x[0] = 1;
		for (int i = 0; i < varNumber; i++) {
			x[i + 1] = d_obs[i] / xmax;
		}
		// 计算判别函数,取函数值最大的类别作为判别结果.
		long maxI = 0;
		double mindf = Double.NEGATIVE_INFINITY;
		double tempDaf;
		for (int i = 0; i < coef.length; i++) {
			tempDaf = MathExt.sumxy(coef[i], x);
			// Strict > keeps the first row on ties, and row i maps to class id i+1. For example,
			// scores 0.4, 1.2, 1.2 choose id 2.
			if (tempDaf > mindf) {
				mindf = tempDaf;
				maxI = i + 1;
			}
		}
		return (int) mapping.mapFrom(maxI);
	}

	public double prob(Object[] obs, int cls) {
		throw new RuntimeException("不支持该方法");
	}

}
