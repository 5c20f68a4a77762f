/*
 * Classifies observations with a feed-forward neural network from the IMSL data-mining package.
 * analize checks that data is present and that there are at least three observations per class,
 * then builds a network with two hidden layers of three logistic perceptrons each and one softmax
 * output per class. It trains the network with a quasi-Newton trainer on xx and the mapped labels,
 * then scores each row of x_hist through classify. classify divides the inputs by xmax and maps
 * the network's predicted class back to an original label. prob is not supported.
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

public class NerualNetworkClassification extends ClassificationModelImpl implements Classifier {
    private static final long serialVersionUID = -6489995663607422000L;
    private MultiClassification classifier;

    @Override
    public int analize() {
        if (this.xx != null && this.yy != null) {
            // For example, three classes need at least nine observations, and obsNumber rather
            // than non_nan_number is what gets checked.
            if (this.obsNumber < 3 * this.mapping.classCount()) {
                throw AnalysisRuntimeException.getNotEnoughtEffectiveDataException((String) null);
            } else {
                FeedForwardNetwork network = new FeedForwardNetwork();
                network.getInputLayer().createInputs(this.varNumber);
                network.createHiddenLayer().createPerceptrons(3, Activation.LOGISTIC, 0.0D);
                network.createHiddenLayer().createPerceptrons(3, Activation.LOGISTIC, 0.0D);
                network.getOutputLayer().createPerceptrons(this.mapping.classCount(), Activation.SOFTMAX, 0.0D);
                network.linkAll();
                this.classifier = new MultiClassification(network);
                QuasiNewtonTrainer trainer = new QuasiNewtonTrainer();
                // The trainer is given the classifier's own error function and stops after at most
                // 200 iterations.
                trainer.setError(this.classifier.getError());
                trainer.setMaximumTrainingIterations(200);
                int[] ymapped = new int[this.non_nan_number];

                for (int i = 0; i < this.non_nan_number; ++i) {
                    // The labels are converted through mapping.mapTo so that they match the class
                    // numbering the output layer uses.
                    ymapped[i] = (int) this.mapping.mapTo(this.yy[i]);
                }

                this.classifier.train(trainer, this.xx, ymapped);
                int match_count = 0;

                for (int i = 0; i < this.obsNumber; ++i) {
                    this.class_hist[i] = this.classify(ArrayUtil.toObjectArray(this.x_hist[i]));
                    if (this.class_hist[i] == this.y_hist[i]) {
                        ++match_count;
                    }
                }

                this.setAnalysisResult("CLASSIFIER", this);
                // With 20 observations and 17 matches this stores (20 - 17) / 20 = 0.15.
                this.setAnalysisResult("ERROR_RATIO", (double) (this.obsNumber - match_count) * 1.0D / (double) this.obsNumber);
                this.setAnalysisResult("CLASS_HIST", this.class_hist);
                return 0;
            }
        } else {
            throw AnalysisRuntimeException.getDataNullException((String) null);
        }
    }

    @Override
    public String getAlgorithmName() {
        return "NERUAL";
    }

    @Override
    public String getAlgorithmDescription() {
        return Analysis.CLASSIFICATION_NERUAL_DESC;
    }

    @Override
    public int classify(Object[] obs) {
        // A null obs or a wrong length returns Integer.MAX_VALUE instead of throwing.
        if (obs != null && obs.length == this.varNumber) {
            double[] d_obs = ArrayUtil.toDoubleArray(obs);
            // Unless checkMissingValue returns varNumber, the observation is not scored.
            if (ArrayCheck.checkMissingValue(d_obs, (boolean[]) null) != this.varNumber) {
                return Integer.MAX_VALUE;
            } else {
                double[] x = new double[this.varNumber];

                for (int j = 0; j < this.varNumber; ++j) {
                    x[j] = d_obs[j] / this.xmax;
                }

                // The network's class is converted back to the original label through
                // mapping.mapFrom.
                return (int) this.mapping.mapFrom((long) this.classifier.predictedClass(x));
            }
        } else {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public double prob(Object[] obs, int cls) {
        throw new RuntimeException(I18N.getString("com.mellavex.analysis.mining.classification.impl.daclassifier.exp02", "不支持该方法"));
    }
}
