/*
 * Trains an epsilon support vector regression with an RBF kernel through libsvm, using the rows
 * not flagged in isnan_hist. init_mode builds the parameters and the training problem, dividing
 * each predictor by its largest absolute value and the response by y_max. analize trains, predicts
 * every row and stores the error. predictedValue applies the same scaling before calling libsvm
 * and multiplies the result by y_max afterwards, so analize must first set x_max, y_max and model.
 */
package com.mellavex.analysis.stat.regression.impl;

import com.mellavex.analysis.stat.regression.RegressionModelImpl;
import com.mellavex.analysis.util.spreadsheet.MathExt;

import java.util.Arrays;

import libsvm.svm;
import libsvm.svm_model;
import libsvm.svm_node;
import libsvm.svm_parameter;
import libsvm.svm_print_interface;
import libsvm.svm_problem;

public class RegressionSvm extends RegressionModelImpl
{
	double y_max;

	double[] x_max;

	private svm_model model;

	private svm_problem prob;

	private svm_parameter param;

	/**
	 * Uses the rows of x_hist and y_hist not flagged in isnan_hist.
	 */
	private void init_mode()
	{
		// default values
		param = new svm_parameter();
		param.svm_type = svm_parameter.EPSILON_SVR;
		param.kernel_type = svm_parameter.RBF;
		param.degree = 3;
		param.gamma = 0; // 1/num_features
		param.coef0 = 0;
		param.nu = 0.5;
		param.cache_size = 100;
		param.C = 1;
		param.eps = 1e-3;
		param.p = 0.01;
		param.shrinking = 1;
		param.probability = 0;
		param.nr_weight = 0;
		param.weight_label = new int[0];
		param.weight = new double[0];

		// 数据正规化需要的参数
		// x的最大值数组
		// y/=y_max
		x_max = new double[varNumber];
		Arrays.fill(x_max, 0.0);
		int n = 0;
		y_max = 0.0;
		for (int i = 0; i < x_hist.length; i++)
		{
			if (isnan_hist[i]) continue;
			n++;
			y_max = Math.max(y_max, Math.abs(y_hist[i]));
			for (int j = 0; j < varNumber; j++)
			{
				x_max[j] = Math.max(x_max[j], Math.abs(x_hist[i][j]));
			}
		}
		// Replacing zero with 1 keeps an all-zero column at zero instead of dividing by zero.
		for (int j = 0; j < varNumber; j++)
			if (x_max[j] == 0.0) x_max[j] = 1.0;

		// 准备数据
		prob = new svm_problem();
		prob.l = n; // count
		prob.x = new svm_node[prob.l][];// predictor variables
		prob.y = new double[prob.l];// dependent variable

		// 数据正规化, 除以它们对应的最大值
		svm_node[] x_nodes;
		int i;
		// k fills prob in order while r walks the rows and skips flagged ones, so the loop stops
		// once n rows are copied; flags {false, true, false} give n = 2, with rows 0 and 2 stored
		// at slots 0 and 1.
		for (int k = 0, r = 0; k < prob.l; r++)
		{
			if (isnan_hist[r]) continue;
			x_nodes = new svm_node[varNumber];
			for (i = 0; i < varNumber; i++)
			{
				x_nodes[i] = new svm_node();
				x_nodes[i].index = i + 1; // 从1每次增加1个
				x_nodes[i].value = x_hist[r][i] / x_max[i];
			}

			prob.x[k] = x_nodes;
			prob.y[k++] = y_hist[r] / y_max;
		}
		// Sets the RBF width to one over the number of predictors, for example 0.25 for four.
		if (varNumber > 0) param.gamma = 1.0 / varNumber;
	}

	public int analize()
	{
		init_mode();
		String error_msg = svm.svm_check_parameter(prob, param);
		if (error_msg != null)
		{
			return 2;
		}
		// 忽略训练信息
		svm.svm_set_print_string_function(new svm_print_interface()
		{
			// The empty body discards libsvm's messages; because the print hook is a static libsvm
			// setting, later svm_train calls stay silent too.
			@Override
			public void print(String s)
			{
			}
		});
		// 计算模型
		model = svm.svm_train(prob, param);

		predict_hist = new double[obsNumber];
		for (int i = 0; i < obsNumber; ++i)
		{
			predict_hist[i] = predictedValue(x_hist[i]);
		}

		error = 0.0;
		for (int i = 0; i < obsNumber; ++i)
		{
			if (!isnan_hist[i]) error += MathExt.sq(y_hist[i] - predict_hist[i]);
		}
		error = Math.sqrt(error / (non_nan_number - 1));

		super.setAnalysisResult("VAR_NUMB", varNumber);
		super.setAnalysisResult("ERROR", error);
		super.setAnalysisResult("PREDICT", this);
		// The kernel model has no coefficient vector, so COEF is stored as null.
		super.setAnalysisResult("COEF", null);
		super.setAnalysisResult("PREDICT_HIST", predict_hist);

		return 0;
	}

	@Override
	public String getAlgorithmDescription()
	{
		return "支持向量机回归分析";
	}

	@Override
	public String getAlgorithmName()
	{
		return "SVM-Reg";
	}

	@Override
	public double predictedValue(double[] predictors)
	{
		if (predictors == null || predictors.length != varNumber)
			return Double.NaN;

		svm_node[] nodes = new svm_node[varNumber];
		int i;
		for (i = 0; i < varNumber; i++)
		{
			nodes[i] = new svm_node();
			nodes[i].index = i + 1;// index从1开始
			nodes[i].value = predictors[i] / x_max[i];
		}

		return svm.svm_predict(model, nodes) * y_max;
	}

}
