/*
 * Abstract factory for the analysis models, with one lazily created default implementation loaded
 * by class name through reflection. Each abstract method returns a model of a given family;
 * several take a method name string choosing a variant, and some also take the input data up
 * front.
 */
package com.mellavex.analysis;

import com.mellavex.analysis.mining.classification.ClassificationModel;
import com.mellavex.analysis.mining.cluster.ClusterModel;
import com.mellavex.analysis.mining.descriptive.dimension.DimensionReduction;
import com.mellavex.analysis.mining.outlier.OutlierDetection;
import com.mellavex.analysis.mining.predict.TimeSeriesModel;
import com.mellavex.analysis.mining.rule.AssociationRuleAnalysis;
import com.mellavex.analysis.stat.anova.AnalysisOfVariance;
import com.mellavex.analysis.stat.canno.CancorrAnalysis;
import com.mellavex.analysis.stat.correlation.CorrelationAnalysis;
import com.mellavex.analysis.stat.factor.PrincompAnalysis;
import com.mellavex.analysis.stat.regression.RegressionModel;
import com.mellavex.analysis.stat.test.DTTest;
import com.mellavex.analysis.util.Function;
import com.mellavex.util.ExceptionHandler;

public abstract class AnalysisFactory {

    /**
     * Volatile so an instance stored by one thread is seen fully constructed by others.
     */
    private static volatile AnalysisFactory defaultFactory;

    public static AnalysisFactory getDefaultInstance() {
        if (defaultFactory == null) {
            try {
                // Loading by name keeps this class free of a compile-time link to the
                // implementation; Class.newInstance needs an accessible no-argument constructor.
                Class cls = Class.forName("com.mellavex.analysis.AnalysisFactoryImpl");
                defaultFactory = (AnalysisFactory) cls.newInstance();
            } catch (Exception ex) {
                // If the handler returns rather than throws, defaultFactory stays null, null is
                // returned, and the next call tries loading again.
                ExceptionHandler.rethrowRuntimeException(ex);
            }
        }
        return defaultFactory;
    }

    public abstract AssociationRuleAnalysis createAssociationRuleAnalysis();

    public abstract ClassificationModel createClassificationAnalysisModel(String methodName);

    public abstract AnalysisOfVariance createOneWayAnovaAnalysis();

    public abstract CancorrAnalysis creatCancorrAnalysisModel();

    public abstract CorrelationAnalysis createCorrelationAnalysisMode();

    public abstract ClusterModel createClusterAnalysisModel(String methodName);

    /**
     * Takes raw values rather than a method name, unlike most creators here.
     */
    public abstract Function createDrawFunction(double[] data);

    public abstract RegressionModel createRegressionAnalysisModel(String methodName);

    public abstract TimeSeriesModel createTimeSeriesAnalysisModel(String methodName, double[] data);

    public abstract DTTest createDTTest(String methodName, double[] data, double sample);

    public abstract PrincompAnalysis createPrincipalComponentAnalysisModel();

    public abstract AnalysisModel createOutilerMonitor(String outLierMonitor, Object model, Object detection);

    public abstract DimensionReduction createDimensionReduction(String methodName, double matrix[][]);

    public abstract OutlierDetection createOutlierDetection(String matrix, double data[][], int type);
}
