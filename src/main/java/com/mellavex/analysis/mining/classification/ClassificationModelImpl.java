/*
 * Shared base for classification models: setVariables checks a column choice against the attached
 * analysis data, then copies the integer class column and the numeric predictor columns into
 * history arrays. It marks rows with missing predictors and packs the complete rows into xx and
 * yy, dividing every predictor value by one common scale. Each class value of the complete rows is
 * registered with a mapping numbered from 1. setAnalysisData must come before setVariables, which
 * rebuilds every array on each call.
 */
package com.mellavex.analysis.mining.classification;

import com.mellavex.analysis.AnalysisModel;
import com.mellavex.analysis.data.ArrayCheck;
import com.mellavex.util.MathUtil;
import com.mellavex.util.i18n.I18N;

import java.util.Arrays;

public abstract class ClassificationModelImpl extends AnalysisModel implements
		ClassificationModel {

	private static final long serialVersionUID = -1770179704004748168L;

	/**
	 * 经训练结果预测后的的数据类别数组
	 */
	protected int[] predict;

	/**
	 * 剔除了无效数据后的向量数组
	 */
	protected double[][] xx;

	/**
	 * 剔除了无效数据后的向量数组映射的类别编号数组
	 */
	protected int[] yy;

	/**
	 * 独立变量个数
	 */
	protected int varNumber;

	/**
	 * 用于记录各个y值代表的类别
	 */
	protected ClassNumberMapping mapping;

	/**
	 * 历史数据的记录个数
	 */
	protected int obsNumber;

	/**
	 * 存放自变量最大值,方便数据归一化处理
	 */
	protected double xmax;

	/**
	 * 错误率
	 */
	protected double error = Double.NaN;

	/**
	 * 存放历史数据中的自变量数据
	 */
	protected double[][] x_hist;

	/**
	 * 存放历史数据中与自变量数据一一对应的因变量数据
	 */
	protected int[] y_hist;

	/**
	 * 标记历史数据是否有数据缺失
	 */
	protected boolean[] isnan_hist;

	/**
	 * 非缺失值数据的个数
	 */
	protected int non_nan_number;

	/**
	 * 历史样本数据与类别索引对应的结果数组
	 */
	protected int[] class_hist;

	/**
	 * The arguments are column indexes: ref_class is the class column and predictor lists the
	 * predictor columns; each failed check throws before any field is changed.
	 */
	public void setVariables(int ref_class, int[] predictor) {

		if (analysisData == null)
			throw new RuntimeException(I18N.getString(
					"com.mellavex.analysis.mining.classification.classificationmodelimpl.exp1",
					"分析模型未设置分析数据"));
		if (ref_class < 0 || ref_class >= analysisData.getColCount())
			throw new IndexOutOfBoundsException(I18N.getString(
					"com.mellavex.analysis.mining.classification.classificationmodelimpl.exp2",
					"指定的历史样本参考分类指标序号越界"));

		// The class column must have type 'I', because its values are read with getDataValueInt
		// and used as class identifiers.
		if (analysisData.getColDataType(ref_class) != 'I')
			throw new RuntimeException(I18N.getString(
					"com.mellavex.analysis.mining.classification.classificationmodelimpl.exp3",
					"指定的历史样本参考分类指标数据类型不是整型"));

		// obsNumber counts every row, including the rows with missing predictors that are skipped
		// later.
		obsNumber = analysisData.getRowCount();
		varNumber = predictor.length;
		for (int i = 0; i < varNumber; i++)
			if (predictor[i] < 0 || predictor[i] >= analysisData.getColCount())
				throw new IndexOutOfBoundsException(I18N.getString(
						"com.mellavex.analysis.mining.classification.classificationmodelimpl.exp4",
						"指定的影响因子指标序号越界"));

		for (int i = 0; i < varNumber; i++) {
			// Every predictor column must have type 'N', since its values are read as doubles and
			// scaled below.
			if (analysisData.getColDataType(predictor[i]) != 'N')
				throw new RuntimeException(
						I18N
								.getString(
										"com.mellavex.analysis.mining.classification.classificationmodelimpl.exp5",
										"指定的影响因子数据类型不是数值型"));
		}
		int[] vars = new int[varNumber];
		System.arraycopy(predictor, 0, vars, 0, varNumber);
		// Sorting a copy places duplicates next to each other, so one pass over adjacent pairs
		// finds them; {3, 1, 3} sorts to {1, 3, 3}, and the caller's array stays in its original
		// order.
		Arrays.sort(vars);
		for (int i = 0; i < vars.length - 1; i++) {
			if (vars[i] == vars[i + 1])
				throw new RuntimeException(I18N.getString(
						"com.mellavex.analysis.mining.classification.classificationmodelimpl.exp6",
						"重复指定同一个指标作为影响因子."));
		}
		for (int i = 0; i < varNumber; i++) {
			if (ref_class == predictor[i])
				throw new RuntimeException(I18N
						.getString(
								"com.mellavex.analysis.mining.classification.classificationmodelimpl.exp7",
								"重复指定一个指标为影响因子和历史数据参考分类指标."));
		}

		x_hist = new double[obsNumber][varNumber];
		y_hist = new int[obsNumber];
		isnan_hist = new boolean[obsNumber];
		for (int i = 0; i < obsNumber; i++) {
			y_hist[i] = analysisData.getDataValueInt(i, ref_class);
			for (int j = 0; j < varNumber; j++) {
				x_hist[i][j] = analysisData.getDataValueDouble(i, predictor[j]);
			}
		}
		// isnan_hist is passed with one entry per row; only rows whose entry stays false are
		// counted here and copied below.
		ArrayCheck.checkMissingValue(x_hist, isnan_hist);
		// 说明存在缺失值就需要特殊处理
		non_nan_number = 0;
		for (int i = 0; i < obsNumber; i++) {
			if (!isnan_hist[i]) {
				non_nan_number++;
			}
		}
		// 得到类别标识转到类别索引的对应关系
		class_hist = new int[obsNumber];

		xx = new double[non_nan_number][varNumber];
		yy = new int[non_nan_number];
		// 分类编号从1开始编号
		mapping = new ClassNumberMapping(1);

		// index walks only the complete rows, so xx and yy keep the original row order without
		// gaps; with rows 0 and 2 complete and row 1 missing, rows 0 and 2 land in slots 0 and 1.
		int index = 0;
		for (int i = 0; i < obsNumber; i++) {
			if (!isnan_hist[i]) {
				System.arraycopy(x_hist[i], 0, xx[index], 0, varNumber);
				yy[index] = y_hist[i];
				// 分类编号从1开始
				mapping.mapTo(yy[index]);
				index++;
			}
		}

		// The scale is kept in the field xmax; if it is 0, the divisions below give NaN or
		// infinities.
		xmax = MathUtil.amax(xx);
		for (int i = 0; i < non_nan_number; i++) {
			for (int j = 0; j < varNumber; j++) {
				xx[i][j] = xx[i][j] / xmax;
			}
		}

	}
}
