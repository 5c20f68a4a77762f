/*
 * Abstract factory that builds the concrete analysis models: correlation, canonical, ANOVA,
 * regression, PCA, classification, clustering, time series, association rules, outlier detection,
 * dimension reduction and distribution tests. getDefaultInstance loads one implementation class by
 * its fully qualified name and caches it in a static field for later calls. Some create methods
 * choose a variant by a methodName or type string, and others also take the raw data arrays the
 * model works on.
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

/**
 * 功能描述: 分析算法的创建工厂类.
 */
public abstract class AnalysisFactory {
	/**
	 * Singleton pattern
	 */
	private volatile static AnalysisFactory defaultFactory;

	/**
	 * 获得默认的工厂，实际上是AnalysisFactoryImpl 工厂
	 * 
	 * @return
	 */
	public static AnalysisFactory getDefaultInstance() {
		try {
			// The instance is created on the first call only; later calls return the cached object
			// without reflection.
			if (null == defaultFactory) {
				// Loading the class by string means this abstract class has no compile-time
				// reference to the implementation; if the class is absent, ClassNotFoundException
				// is caught below.
				Class clazz = Class.forName("com.mellavex.analysis.AnalysisFactoryImpl");
				// Needs an accessible no-arg constructor; a class that is not an AnalysisFactory
				// subclass fails the cast with ClassCastException, which is also caught.
				defaultFactory = (AnalysisFactory) clazz.newInstance();
			}
			return defaultFactory;
		} catch (Exception e) {
			ExceptionHandler.rethrowRuntimeException(e);
		}
		// Reached only when the handler call returns normally; the field may then still be null if
		// creation failed before the assignment.
		return defaultFactory;
	}

	/**
	 * 产生聚类分析算法
	 * 
	 * @param methodName
	 * @return ClusterModel
	 */
	public abstract ClusterModel createClusterAnalysisModel(String methodName);

	/**
	 * 产生分类分析算法
	 * 
	 * @param methodName
	 * @return ClassificationModel
	 */
	public abstract ClassificationModel createClassificationAnalysisModel(
			String methodName);

	/**
	 * 创建主成分分析模型
	 * 
	 * @return PrincompAnalysis
	 */
	public abstract PrincompAnalysis createPrincipalComponentAnalysisModel();

	public abstract CorrelationAnalysis createCorrelationAnalysisMode();

	// 典型相关分析模型
	public abstract CancorrAnalysis creatCancorrAnalysisModel();

	// 单向方差分析模型
	public abstract AnalysisOfVariance createOneWayAnovaAnalysis();

	public abstract RegressionModel createRegressionAnalysisModel(
			String methodName);

	// 创建时间序列分析算法
	public abstract TimeSeriesModel createTimeSeriesAnalysisModel(
			String methodName, double[] variable);

	// 关联规则分析。
	public abstract AssociationRuleAnalysis createAssociationRuleAnalysis();

	// 创建绘图函数工具类
	public abstract Function createDrawFunction(double[] variable);

	/**
	 * Unlike createOutlierDetection, this returns the general AnalysisModel type, and it takes its
	 * parameters as untyped Objects.
	 */
	public abstract AnalysisModel createOutilerMonitor(String methodName,
			Object analysisParams, Object preprocessParams);

	public abstract DimensionReduction createDimensionReduction(
			String methodName, double[][] data);

	public abstract OutlierDetection createOutlierDetection(String methodName,
			double[][] data, int classNum);

	public abstract DTTest createDTTest(String type, double[] datas,
			double faultProb);
}
