/*
 * Trains a small feed-forward neural network with the IMSL neural package and uses it to label
 * observations. analize checks there is enough data and builds the network. It trains the network
 * on the valid rows xx against their mapped class ids, then reclassifies each x_hist row and
 * stores the error ratio. classify relies on the classifier field, which only analize sets, so
 * classify must run after a successful analize.
 */
package com.mellavex.analysis.mining.classification.impl;

import com.mellavex.analysis.AnalysisRuntimeException;
import com.mellavex.analysis.ArrayUtil;
import com.mellavex.analysis.data.ArrayCheck;
import com.mellavex.analysis.mining.classification.ClassificationModelImpl;
import com.mellavex.analysis.mining.classification.Classifier;
import com.imsl.datamining.neural.Activation;
import com.imsl.datamining.neural.FeedForwardNetwork;
import com.imsl.datamining.neural.MultiClassification;
import com.imsl.datamining.neural.QuasiNewtonTrainer;

public class NerualNetworkClassification extends ClassificationModelImpl implements Classifier {
	private static final long serialVersionUID = -6489995663607422000L;
	
	private MultiClassification classifier;
	
	public NerualNetworkClassification() {
		super();
	}
	
	public int analize() {
		if (xx == null || yy == null)
			throw AnalysisRuntimeException.getDataNullException(null);
		// Requires at least three observations per class: with 2 classes, 5 rows throw while 6
		// pass.
		if (obsNumber < 3 * mapping.classCount())
			throw  AnalysisRuntimeException.getNotEnoughtEffectiveDataException(null);
		FeedForwardNetwork network = new FeedForwardNetwork();
		// create an input layer that contains one input per variable
		network.getInputLayer().createInputs(varNumber);
		// create two hidden layers that contain 3 perceptrons each with
		// logistic activation functions and 0.00 bias weight
		network.createHiddenLayer().createPerceptrons(3, Activation.LOGISTIC, 0.0);
		network.createHiddenLayer().createPerceptrons(3, Activation.LOGISTIC, 0.0);
		// create an output layer that contains one perceptron per class with
		// softmax activation functions and 0.00 bias weight
		network.getOutputLayer().createPerceptrons(mapping.classCount(), Activation.SOFTMAX, 0.0);
		// Connects the layers created above so the network can be wrapped for classification.
		network.linkAll();
		classifier = new MultiClassification(network);
		QuasiNewtonTrainer trainer = new QuasiNewtonTrainer();
		// The trainer minimises the error function the classification wrapper defines and stops
		// after at most 200 iterations.
		trainer.setError(classifier.getError());
        trainer.setMaximumTrainingIterations(200);
        // Training takes class numbers from the mapping, and classify turns the predicted number
        // back into a class with mapFrom.
        int[] ymapped = new int[non_nan_number];
        for (int i = 0; i < non_nan_number; i++) {
        	ymapped[i] = mapping.mapTo(yy[i]);
        }
		classifier.train(trainer, xx, ymapped);
		
		// 分类
        int match_count = 0;
        for (int i = 0; i < obsNumber; i++) {
            class_hist[i] = classify(ArrayUtil.toObjectArray(x_hist[i]));
            if (class_hist[i] == y_hist[i])
                match_count++;
        }

        setAnalysisResult("CLASSIFIER", this);
        setAnalysisResult("ERROR_RATIO",
        		(obsNumber - match_count) * 1.0 / obsNumber);
        setAnalysisResult("CLASS_HIST",
        		 class_hist);
		return 0;
	}

	public String getAlgorithmName() {
		return "NERUAL";
	}

	public String getAlgorithmDescription() {
		return "神经网络分类模型是利用神经网络的工作原理进行分类分析的模型.";
	}

	public int classify(Object[] obs) {
		if (obs == null || obs.length != varNumber)
			return Integer.MAX_VALUE;
		double[] d_obs = ArrayUtil.toDoubleArray(obs);
		
		// An observation with missing values gets Integer.MAX_VALUE, the same no-class marker
		// returned for null or wrong-length input.
		if (ArrayCheck.checkMissingValue(d_obs, null) != varNumber)
			return Integer.MAX_VALUE;
		
		// 对预测数据进行标准化
        double x[] = new double[varNumber];
        for (int j = 0; j < varNumber; j++) {
            // Each input value is divided by xmax before it is passed to the network.
            x[j] = d_obs[j] / xmax;
        }
		int ncls = classifier.predictedClass(x);
		return (int) mapping.mapFrom(ncls);
	}

	public double prob(Object[] obs, int cls) {
		throw new RuntimeException("不支持该方法");
	}

}
