/*
 * Fits a two-class logistic regression by Newton iteration and then labels observations by the
 * sign of the fitted linear score. analize builds a design matrix with an intercept column from
 * the non-missing rows, repeats Newton steps that solve the weighted normal equations through an
 * SVD inverse, and stops once MathUtil.amax of the step is no more than 0.0005 or after 100
 * passes. classify and prob read only the fitted theta, so they give meaningful results only after
 * analize returns 0; it returns 2 for a non-binary target or an SVD that does not converge and 3
 * when the iterations run out.
 */
package com.mellavex.analysis.mining.classification.impl;

import com.mellavex.analysis.Analysis;
import com.mellavex.analysis.AnalysisRuntimeException;
import com.mellavex.analysis.ArrayUtil;
import com.mellavex.analysis.mining.classification.ClassificationModelImpl;
import com.mellavex.analysis.mining.classification.Classifier;
import com.mellavex.util.MathUtil;
import com.mellavex.util.i18n.I18N;
import com.imsl.math.Matrix;
import com.imsl.math.SVD;

/**
 * <p>
 * Description: 基于逻辑回归的分类算法，利用逻辑函数进行二值分类。实际上逻辑回归并不是为解决分类问题，它只是在线性回归的基础上，引进逻辑函数对其返回值规定
 * 了运行区间。因而利用逻辑函数的概率性质，进行二值预测，用来解决分类问题。线性回归模型采用最小二乘算法，而逻辑回归采用极大似然算法。 
 * </p>
 */
public class LogisticRegression extends ClassificationModelImpl implements Classifier {

	private static final long serialVersionUID = 3550613576677878143L;
	
	private double[] theta; // 预测函数中参数估计结果theta值
	
	/**
	 * 分类算法
	 * 
	 * @return 分析结果代码
	 */
	public int analize(){
		// 因变量的类别数必须是2类
		if(mapping.classCount()!=2){
			this.exception = AnalysisRuntimeException.getDataProblemException(I18N.getString("com.mellavex.analysis.mining.classification.impl.logisticregression.proexp","Logistic回归的目标指标的类别应该为两个，这里为")+mapping.classCount());
			return 2;
		}
		this.theta = new double[this.varNumber+1]; 
		double[][] xt = new double[this.varNumber+1][this.non_nan_number]; // 自变量矩阵的转置
		double[][] xhat = new double[this.non_nan_number][this.varNumber+1]; // 按p(1-p)加权的自变量矩阵
		double[] y = new double[this.non_nan_number]; // 因变量向量
		double[] p = new double[this.non_nan_number];
		double[] z = new double[this.non_nan_number];
		for(int i=0; i<this.non_nan_number; i++){
			// Targets mapped to class 1 become the positive response 1 and the other class becomes
			// 0, so p estimates the chance of mapped class 1.
			if(mapping.mapTo(this.yy[i])==1) {
				y[i] = 1;
			}else{
				y[i] = 0;
			}
			xt[0][i] = 1;
			for(int j=0; j<this.varNumber; j++){
				// Row 0 of xt is the all-ones intercept column; feature j goes into row j+1,
				// multiplied by xmax.
				xt[j+1][i] = xx[i][j]*xmax;
			}
		}
		int maxIterN = 100; // 最大迭代次数
		int iterN = 0; // 已经迭代次数
		for(iterN=0; iterN<maxIterN; iterN++){
			// 计算牛顿迭代矩阵
			for(int i=0; i<this.non_nan_number; i++){
				double thetax = 0;
				for(int j=0; j<this.varNumber+1; j++){
					thetax += xt[j][i]*theta[j]; 
				}
				// 模型预测概率
				double exp = Math.exp(-thetax);
				p[i] = 1/(1+exp);
				z[i] = y[i]-p[i];
				for(int j=0; j<this.varNumber+1; j++){
					xhat[i][j] = p[i]*(1-p[i])*xt[j][i];
				}
			}
			// xt times xhat forms X^T W X, where W is the diagonal of p(1-p), the matrix the
			// Newton step must invert.
			double[][] xtxhat = Matrix.multiply(xt, xhat);
			SVD svd = null;
			try{
				svd = new SVD(xtxhat); 
			}catch(SVD.DidNotConvergeException e){
				return 2;
			}
			// delta = (X^T W X)^-1 X^T (y - p), the Newton update added to theta.
			double[] delta = Matrix.multiply(svd.inverse(), Matrix.multiply(xt, z));
			// 修正模型参数
			for(int j=0; j<this.varNumber+1; j++) {
				theta[j] += delta[j];
			}
			double deltamax = MathUtil.amax(delta);
			// The test is negated so that a NaN step also ends the loop instead of iterating on.
			if(!(deltamax>0.0005)){ 
				break;
			}
		}
		// iterN stays below maxIterN only when the loop left through the break.
		if(iterN<maxIterN){ // 迭代成功
			int match_count = 0;
			for(int i=0; i<this.obsNumber; i++){
				this.class_hist[i] = classify(ArrayUtil.toObjectArray(x_hist[i]));
				if(class_hist[i]==y_hist[i]) {
					match_count++;
				}
			}
			setAnalysisResult("CLASSIFIER", this);
			setAnalysisResult("ERROR_RATIO", 1.0*(this.obsNumber-match_count)/this.obsNumber);
			setAnalysisResult("CLASS_HIST", class_hist);
			return 0;
		}else{
			// 迭代失败
			return 3;
		}
	}
	
	public String getAlgorithmName() {
		return "LOGIT";
	}
	
	public String getAlgorithmDescription() {
		return Analysis.REGRESSION_LOGISTIC_DESC;
	}

	/**
	 * 对样本进行分类
	 * 
	 * @param obs
	 *            被分类样本
	 * @return 分类结果(在原始的因变量类别表中的序号)
	 */
	public int classify(Object[] obs) {
		if(obs==null || obs.length!=this.varNumber) {
			// Integer.MAX_VALUE is returned as a no-result value when obs is null or has the wrong
			// number of variables.
			return Integer.MAX_VALUE;
		}
		double[] d_obs = ArrayUtil.toDoubleArray(obs);
		double thetax = theta[0];
		for(int i=0; i<this.varNumber; i++){
			thetax += theta[i+1]*d_obs[i];
		}
		// A positive score means p > 0.5, so mapped class 1 wins; a score of exactly 0 (p = 0.5)
		// falls to mapped class 2.
		if(thetax>0){
			return (int)mapping.mapFrom(1L);
		}else{
			return (int)mapping.mapFrom(2L);
		}
	}
	
	/**
	 * 计算分类结果属于某一个类别序号的概率
	 * 
	 * @param obs
	 *            被分类样本
	 * @param cls
	 *            输入变量的类别序号
	 * @return 分类结果属于某一个类别序号的概率
	 */
	public double prob(Object[] obs, int cls) {
		if(obs==null || obs.length!=this.varNumber) {
			return Integer.MAX_VALUE;
		}
		double[] d_obs = ArrayUtil.toDoubleArray(obs);
		double thetax = theta[0];
		for(int i=0; i<this.varNumber; i++){
			thetax += theta[i+1]*d_obs[i];
		}
		// The two branches are complementary, 1/(1+e^-t) + 1/(1+e^t) = 1; for example t = 0 gives
		// 0.5 for either class, and a class mapped to neither 1 nor 2 gets 0.
		if(mapping.mapTo(cls)==1){
			return 1/(1+Math.exp(-thetax));
		}else if(mapping.mapTo(cls)==2){
			return 1/(1+Math.exp(thetax));
		}
		return 0;
	}
}
