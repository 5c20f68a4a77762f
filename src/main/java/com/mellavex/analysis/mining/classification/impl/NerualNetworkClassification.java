/*
 * Trains a feed-forward neural network classifier on the non-missing rows and labels observations
 * with the class the network predicts. analize validates the input, builds the network and a
 * quasi-Newton trainer, trains on xx with targets mapped through mapping, then re-classifies every
 * row of x_hist and stores the error ratio and predicted classes. classify depends on the
 * classifier field that analize sets, while prob always throws.
 */
package com.mellavex.analysis.mining.classification.impl;

import com.mellavex.analysis.Analysis;
import com.mellavex.analysis.AnalysisRuntimeException;
import com.mellavex.analysis.ArrayUtil;
import com.mellavex.analysis.data.ArrayCheck;
import com.mellavex.analysis.mining.classification.ClassificationModelImpl;
import com.mellavex.analysis.mining.classification.Classifier;
import com.mellavex.util.i18n.I18N;
import com.imsl.datamining.neural.Activation;
import com.imsl.datamining.neural.FeedForwardNetwork;
import com.imsl.datamining.neural.MultiClassification;
import com.imsl.datamining.neural.QuasiNewtonTrainer;

/**
 * <p>Title:前馈神经网络分类</p>
 * <p>Description:
 * 模式识别。人工智能中区别于符号处理范畴的问题。分类和识别是模式识别的两个特
 * 征。分类是按事物的共性把它们分成不同的类；识别是识别出同一事物或属于同一类
 * 事物。在特征空间中，两个事物越接近它们越有可能属同一类。前馈神经网络自学习
 * 的特点，特别适合进行模式识别。事实上，模式识别是前馈网络应用得比较多的一个
 * 方面。
 * </p>
 */

public class NerualNetworkClassification extends ClassificationModelImpl implements Classifier{
	
	private static final long serialVersionUID = -6489995663607422000L;

	/**
	 * 多项分类的人工神经网络模型
	 */
	private MultiClassification classifier;
	
	/**
	 * 默认构造器
	 */
	public NerualNetworkClassification(){
	}
	
	/**
	 * 把预测值最大的一个类别作为该分类问题的最后结果。
	 * 网络含两个logistic激活的隐含层，输出层为softmax，采用拟牛顿法训练。
	 * @return 有效性代码
	 */
	public int analize(){
		if(xx==null || yy==null) {
			throw AnalysisRuntimeException.getDataNullException(null);
		}
		
		// 样本数不少于类别数的3倍
		if(obsNumber<3*mapping.classCount()){
			throw AnalysisRuntimeException.getNotEnoughtEffectiveDataException(null);
		}
		
		FeedForwardNetwork network = new FeedForwardNetwork();
		network.getInputLayer().createInputs(varNumber);
		// Two hidden layers of 3 logistic perceptrons each sit between the varNumber inputs and
		// one softmax output per class.
		network.createHiddenLayer().createPerceptrons(3, Activation.LOGISTIC, 0.0);
		network.createHiddenLayer().createPerceptrons(3, Activation.LOGISTIC, 0.0);
		network.getOutputLayer().createPerceptrons(mapping.classCount(), Activation.SOFTMAX, 0.0);
		network.linkAll();
		classifier = new MultiClassification(network);
		QuasiNewtonTrainer trainer = new QuasiNewtonTrainer();
		// The trainer minimizes the error function supplied by the MultiClassification wrapper,
		// for at most 200 iterations.
		trainer.setError(classifier.getError());
		trainer.setMaximumTrainingIterations(200);
		
		//非空数目
		int[] ymapped = new int[non_nan_number];
		for(int i=0;i<non_nan_number;i++){
			// Labels reach the network as mapped class numbers; classify maps predictions back
			// with mapFrom.
			ymapped[i] = mapping.mapTo(yy[i]);
		}
		
		classifier.train(trainer, xx, ymapped);
		//计算模型对建模数据的预测情况
		int match_count = 0;
		for(int i=0; i<this.obsNumber; i++){
			this.class_hist[i] = classify(ArrayUtil.toObjectArray(x_hist[i]));
			if(class_hist[i] == y_hist[i]) {
				match_count++;
			}
		}
		setAnalysisResult("CLASSIFIER", this);
		setAnalysisResult("ERROR_RATIO", 1.0 *  (obsNumber-match_count) / obsNumber);
		setAnalysisResult("CLASS_HIST", class_hist);
		return 0;
	}
	
	
	public String getAlgorithmName() {
		return "NERUAL";
	}
	
	public String getAlgorithmDescription() {
		return Analysis.CLASSIFICATION_NERUAL_DESC;
	}
	
	/**
	 * 对样本进行分类
	 * @param obs 被分类样本
	 * @return 分类结果(在原始的因变量类别表中的序号)
	 */
	public int classify(Object[] obs){
		if(obs==null || obs.length!=this.varNumber) {
			return Integer.MAX_VALUE;
		}
		
		double[] pt = ArrayUtil.toDoubleArray(obs);
		
		// 出现了空值则不预测
		if(ArrayCheck.checkMissingValue(pt, null)!=this.varNumber){
			return Integer.MAX_VALUE;
		}
		
		double[] x = new double[varNumber];
		
		//标准化
		for(int j=0;j<varNumber;j++){
			x[j] = pt[j]/this.xmax;
		}
		return (int)mapping.mapFrom(classifier.predictedClass(x));
	}
	
	/**
	 * 计算分类结果属于某一个类别序号的概率
	 * @param obs 被分类样本
	 * @param cls 输入变量的类别序号
	 * @return 分类结果属于某一个类别序号的概率
	 */
	public double prob(Object[] obs, int cls){
		// This model does not support class probabilities: every call throws a RuntimeException
		// with a localized message.
		throw new RuntimeException(I18N.getString("com.mellavex.analysis.mining.classification.impl.daclassifier.exp02", "不支持该方法"));
	}
}
