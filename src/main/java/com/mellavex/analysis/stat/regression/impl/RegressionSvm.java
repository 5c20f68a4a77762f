/*
 * Fits epsilon support vector regression with an RBF kernel through libsvm. init_mode builds the
 * parameters and the training problem from unflagged rows. Each predictor column is scaled by its
 * own largest absolute value, and the response by y_max. analize then trains the model and
 * computes fitted values and the residual error. predictedValue reuses the same scales and the
 * trained model, so it depends on analize having run.
 */
package com.mellavex.analysis.stat.regression.impl;

import com.mellavex.analysis.stat.regression.RegressionModelImpl;
import com.mellavex.analysis.util.spreadsheet.MathExt;
import com.mellavex.util.MathUtil;
import com.mellavex.util.i18n.I18N;

import java.util.Arrays;

import libsvm.svm;
import libsvm.svm_model;
import libsvm.svm_node;
import libsvm.svm_parameter;
import libsvm.svm_print_interface;
import libsvm.svm_problem;

public class RegressionSvm extends RegressionModelImpl{

	/**
	 * y_max scales the response and x_max holds one scale per predictor. Both are set by init_mode
	 * and reused unchanged in predictedValue.
	 */
	double y_max;
	double[] x_max ;
	private svm_model model;
	private svm_problem prob;
	private svm_parameter param;
	
	private void init_mode(){
		param = new svm_parameter();
		
		param.svm_type =svm_parameter.EPSILON_SVR;

		param.kernel_type = svm_parameter.RBF;
		param.degree = 3;//用于多项式函数,默认为3
		// This 0 is only a starting value; it is replaced by 1/varNumber at the end of init_mode
		// once varNumber is known to be positive.
		param.gamma = 0;	// 用于多项式函数/径向基函数/sigmoid函数,默认为1/k，k是x特征的数目。
		param.coef0 = 0;//用于多项式函数/sigmoid函数，默认为0

		param.nu = 0.5;
		param.cache_size = 100;
		param.C = 1;//惩罚参数  宽容度
		param.eps = 1e-3;//收敛精度阈值(即停止标准)  
		// p is the width of the epsilon-insensitive zone of SVR, measured on the scaled response.
		param.p = 0.01;		//松弛因子,默认为0.1,和精度有关
		param.shrinking = 1;	// 是否使用启发式收缩方法(shrinking heuristics)，用0或1表示，默认为1
		param.probability = 0;//是否启动概率判断机制，用0和1表示，默认设为0  
		param.nr_weight = 0;	// 用于设定训练中不同类别的参数的权重
		param.weight_label = new int[0];
		param.weight = new double[0];
		
	    //训练数据	   	   
	    x_max = new double[varNumber];
	    
	    Arrays.fill(x_max, 0);
	    // Scales and training rows come from the rows of x_hist not flagged as missing.
	    int n = 0;
	    for(int i=0;i<x_hist.length;i++){
	      if (isnan_hist[i]) continue;
	      n++;
	      for(int j=0;j<varNumber;j++){
		x_max[j] = Math.max(x_max[j],Math.abs(x_hist[i][j]));
	      }
	    }
	    for(int j=0;j<varNumber;j++){
	      // An all-zero column gets scale 1, so dividing by it leaves the values unchanged instead
	      // of producing NaN.
	      if (x_max[j] == 0) x_max[j] = 1;
	    }
	    double[] y_valid = new double[n];
	    for (int i = 0, k = 0; i < y_hist.length; i++) {
	      if (!isnan_hist[i]) y_valid[k++] = y_hist[i];
	    }
	    y_max = MathUtil.amax(y_valid);

	    prob = new svm_problem();
	    prob.l = n;
	    prob.x = new svm_node[prob.l][];
	    prob.y = new double[prob.l];

	    for (int r = 0, k = 0; r < y_hist.length; r++) {
	      if (isnan_hist[r]) continue;
	      svm_node[] x_nodes = new svm_node[ varNumber];
	      for (int i = 0; i < varNumber; i++) {
	       x_nodes[i] = new svm_node();
	       // libsvm feature indices start at 1, so predictor j is stored with index j+1.
	       // predictedValue must use the same numbering.
	       x_nodes[i].index = i + 1;
	       x_nodes[i].value = x_hist[r][i] / x_max[i] ;
	      }
	      prob.x[k] = x_nodes;
	      prob.y[k] = y_hist[r] / y_max ;
	      k++;
	    }
	    // This is the usual 1/k default. For example, 4 predictors give gamma = 0.25.
	    if( varNumber > 0 ) param.gamma = 1.0/varNumber;
	}

	public int analize() {
		init_mode();
		// An invalid parameter set returns 2 without training, and no results are published.
		String error_msg = svm.svm_check_parameter(prob, param);
		if (error_msg != null) {
			return 2;
		}
		
		// The print hook is a no-op, so libsvm's training progress messages are discarded.
		svm.svm_set_print_string_function(new svm_print_interface() {
			public void print(String s) {
				// 关闭多余打印信息输出
			}
		});

		model = svm.svm_train(prob, param);

		predict_hist = new double[obsNumber];
		for (int i = 0; i < obsNumber; i++) {
			predict_hist[i] = predictedValue(x_hist[i]);
		}
		error = 0;
		for (int i = 0; i < obsNumber; i++) {
			if (isnan_hist[i])
				continue;
			error += MathExt.sq(y_hist[i] - predict_hist[i]);
		}
		// The residual is on the original scale because predictedValue multiplies by y_max.
		// Flagged rows are skipped, matching non_nan_number.
		error = Math.sqrt(error / (non_nan_number - 1));

		setAnalysisResult("VAR_NUMB", varNumber);
		setAnalysisResult("ERROR", error);
		setAnalysisResult("PREDICT", this);
		setAnalysisResult("COEF", null);
		setAnalysisResult("PREDICT_HIST", predict_hist);
		return 0;
	}

	public String getAlgorithmDescription() {
		return I18N.getString("com.mellavex.analysis.stat.regression.impl.regressionsvm.str", "支持向量机回归分析");
	}

	public String getAlgorithmName() {
		return "SVM-Reg";
	}

	public double predictedValue(double[] predictors) {
		if (predictors == null || predictors.length != varNumber)
			return Double.NaN;

      		svm_node[] nodes = new svm_node[varNumber];
		for (int k = 0; k < varNumber; k++) {
			nodes[k] = new svm_node();		
			nodes[k].index = k + 1;			
			nodes[k].value = predictors[k] / x_max[k] ;
		}
		// The prediction comes out on the scaled response, so it is multiplied by y_max. For
		// example, 0.5 with y_max 40 gives 20.
		return svm.svm_predict(model, nodes) * y_max;
	}

	/**
	 * This model always throws, so callers must not request intervals from it.
	 */
	public double[] predictedValueInteval(double[] predictors,
			double confidentLevel) {
		throw new RuntimeException("Not support");
	}
}
