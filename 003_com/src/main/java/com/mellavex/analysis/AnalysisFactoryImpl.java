/*
 * Maps a case-insensitive model identifier to a new instance of the matching analysis model, using
 * a default when the identifier is not recognized. Some methods also bind input before returning:
 * the time-series history, the distribution test's data and confidence, the data for dimension
 * reduction and outlier detection, or a trend option. The monitor method instead loads chart
 * classes by name through reflection. For unknown identifiers, classification, clustering,
 * regression and time series fall back to a default model, the distribution test throws, and the
 * monitor returns null.
 */
package com.mellavex.analysis;

import com.mellavex.analysis.data.AnalysisDataImpl;
import com.mellavex.analysis.mining.classification.ClassificationModel;
import com.mellavex.analysis.mining.classification.impl.DAClassifier;
import com.mellavex.analysis.mining.classification.impl.LogisticRegression;
import com.mellavex.analysis.mining.classification.impl.NerualNetworkClassification;
import com.mellavex.analysis.mining.cluster.ClusterModel;
import com.mellavex.analysis.mining.cluster.impl.ClusterHiarc;
import com.mellavex.analysis.mining.cluster.impl.ClusterKmean;
import com.mellavex.analysis.mining.cluster.impl.ClusterQuick;
import com.mellavex.analysis.mining.descriptive.dimension.DimensionReduction;
import com.mellavex.analysis.mining.descriptive.dimension.DimensionReductionPCAImpl;
import com.mellavex.analysis.mining.outlier.OutlierDetection;
import com.mellavex.analysis.mining.outlier.OutlierDetectionKNNImpl;
import com.mellavex.analysis.mining.predict.TimeSeriesModel;
import com.mellavex.analysis.mining.predict.TsFunction;
import com.mellavex.analysis.mining.predict.impl.Arima;
import com.mellavex.analysis.mining.predict.impl.AutoTsModel;
import com.mellavex.analysis.mining.predict.impl.Gray;
import com.mellavex.analysis.mining.predict.impl.NeNet;
import com.mellavex.analysis.mining.predict.impl.Season;
import com.mellavex.analysis.mining.predict.impl.Trend;
import com.mellavex.analysis.mining.rule.AprioriAlgorithm;
import com.mellavex.analysis.mining.rule.AssociationRuleAnalysis;
import com.mellavex.analysis.stat.anova.ANOVAOneWay;
import com.mellavex.analysis.stat.anova.AnalysisOfVariance;
import com.mellavex.analysis.stat.canno.CancorrAnalysis;
import com.mellavex.analysis.stat.canno.CancorrAnalysisImpl;
import com.mellavex.analysis.stat.correlation.CorrelationAnalysis;
import com.mellavex.analysis.stat.correlation.PearsonCorrelation;
import com.mellavex.analysis.stat.factor.PCA;
import com.mellavex.analysis.stat.factor.PrincompAnalysis;
import com.mellavex.analysis.stat.regression.RegressionModel;
import com.mellavex.analysis.stat.regression.impl.RegressionLinear;
import com.mellavex.analysis.stat.regression.impl.RegressionLnLinear;
import com.mellavex.analysis.stat.regression.impl.RegressionNeural;
import com.mellavex.analysis.stat.regression.impl.RegressionSvm;
import com.mellavex.analysis.stat.test.BinomialTestImpl;
import com.mellavex.analysis.stat.test.DTTest;
import com.mellavex.analysis.stat.test.ExponentialTestImpl;
import com.mellavex.analysis.stat.test.LogNormalityTestImpl;
import com.mellavex.analysis.stat.test.NormalityTestImpl;
import com.mellavex.analysis.stat.test.PoissonTestImpl;
import com.mellavex.analysis.stat.test.UniformTestImpl;
import com.mellavex.analysis.util.Function;
import com.mellavex.util.ExceptionHandler;

/**
 * 用以创建数据分析模型,是{@link com.mellavex.analysis.AnalysisFactory}的实现类.
 * 根据传入的模型标识创建对应的数据分析模型实例.
 */
public class AnalysisFactoryImpl extends AnalysisFactory {
	/*********************************** Public Methods ************************************************/
 
	/**
	 * 创建分类分析模型的一个实例.
	 * Logistic模型: "LOGIT". 神经网络: "NEURAL". 判别函数: "DA".
	 * 其他情况缺省使用判别函数.
	 * @param model
	 * 模型标识字符串,不区分大小写.   
	 * @return 生成的分析模型
	 */
	public ClassificationModel createClassificationAnalysisModel(String model) {
		// Comparing from the constant side means a null model matches nothing and reaches the DA
		// default rather than throwing.
		if ("LOGIT".equalsIgnoreCase(model)) {
			return new LogisticRegression();
		}
		else if ("NEURAL".equalsIgnoreCase(model)) {
			return new NerualNetworkClassification();
		}
		else if ("DA".equalsIgnoreCase(model)) {
			return new DAClassifier();
		}		
		// Any unrecognized identifier, null included, gets the same DA classifier as "DA" does.
		return new DAClassifier();
	}

	/**
	 * 创建聚类分析模型的一个实例.
	 * 层次聚类: "classic". 
	 * 动态聚类: "kmean". 
	 * 其他情况缺省使用快速聚类.
	 * @param model
	 * 模型标识字符串,不区分大小写.   
	 * @return 生成的分析模型
	 */
	public ClusterModel createClusterAnalysisModel(String model) {
		ClusterModel cuModel = null;
		// The null guard lets a null identifier fall through to quick clustering.
		if (model != null) {
			if (model.equalsIgnoreCase("classic")) {
				cuModel = new ClusterHiarc();
			}
			else if (model.equalsIgnoreCase("kmean")) {
				cuModel = new ClusterKmean();
			}
		}
		if (cuModel == null) { //缺省采用这个方法进行分析
			cuModel = new ClusterQuick();
		}
		return cuModel;
	}
	
	/**
	 * 换算数值为图形数据.
	 * @param data
	 * 数值数组:double[].
	 * @return 生成的函数; 数据为null或包含NaN时返回null
	 * @see Function .
	 */
	public Function createDrawFunction(double[] data){
		if (data == null)
			return null;
		// Any NaN rejects the whole array: {1.0, NaN, 3.0} returns null on reaching index 1, while
		// an empty array passes the loop and is wrapped as is.
		for(int i = 0; i < data.length; i++){
			if (Double.isNaN(data[i])){
				return null;
			}
		}
		return new TsFunction(data);
	}
	
	/**
	 * 创建回归分析模型的一个实例.
	 * 神经网络实现的非线性回归: "NONLIN"; 
	 * 半对数模型: "LNLIN"; 
	 * 支持向量机: "SVM";
	 * 其他情况使用线性回归.
	 * @param model
	 * 模型标识字符串,不区分大小写.   
	 * @return 生成的分析模型
	 */
	public RegressionModel createRegressionAnalysisModel(String model) {
		RegressionModel reModel = null;
		// Here equalsIgnoreCase is called on model itself, so a null identifier throws
		// NullPointerException instead of reaching the linear default.
		if (model.equalsIgnoreCase("NONLIN")) {//用神经网络实现
			reModel = new RegressionNeural();
		} else if (model.equalsIgnoreCase("LNLIN")) {
			reModel = new RegressionLnLinear();
		} else if (model.equalsIgnoreCase("SVM")) {
			reModel = new RegressionSvm();
		} else {//其他情况都用RegressionLinear类
			reModel = new RegressionLinear();
		}		
		return reModel;
	}

	/**
	 * 创建时间序列分析模型的一个实例.
	 * 自动选择模型: "AUTOTS";
	 * 自相关回归(ARIMA模型): "ARIMA","BoxJenkins";
	 * 季节特性: "SEASN";
	 * 灰色预测: "GRAY"; 
	 * 神经网络预测: "NENET";
	 * 其他情况及null使用趋势预测, 其中"PolyTwo"、"PolyThree"分别为二次、三次趋势.
	 * @param model
	 * 模型标识字符串,不区分大小写.   
	 * @param histObs
	 * 历史观测数据,可以为null.
	 * @return 生成的分析模型
	 */
	public TimeSeriesModel createTimeSeriesAnalysisModel(String model,double[] histObs) {
		TimeSeriesModel tsModel = null;
		if (model != null) {
			if (model.equalsIgnoreCase("ARIMA")
				|| model.equalsIgnoreCase("BoxJenkins")) {
				tsModel = new Arima();
			}
			else if (model.equalsIgnoreCase("SEASN")) {
				tsModel = new Season();
			}
			else if (model.equalsIgnoreCase("GRAY") || model.equalsIgnoreCase("Gray")) {
				tsModel = new Gray();
			}
			else if (model.equalsIgnoreCase("NENET")) {
				tsModel = new NeNet();
			}
			else if(model.equalsIgnoreCase("AUTOTS")){
				tsModel = new AutoTsModel();
			} else {
				// Trend takes every identifier not matched above; only "PolyTwo" and "PolyThree"
				// set the TREND option, and otherwise Trend keeps its own default.
				tsModel = new Trend();
				if (model.equalsIgnoreCase("PolyTwo"))
					tsModel.setOption("TREND",
						"SQUARE");
				else if (model.equalsIgnoreCase("PolyThree"))
					tsModel.setOption("TREND",
						"CUBIC");
			}
		}
		else {
			// A null identifier gives a plain Trend with no TREND option.
			tsModel = new Trend();

		}
		// History is bound only when supplied; the model then uses series index 0 of the wrapped
		// data.
		if (histObs != null) {
			tsModel.setAnalysisData(AnalysisDataImpl.valueOf(histObs, null));
			tsModel.setSeries(0);
		}
		return tsModel;
	}

	/**
	 * 创建Pearson相关分析模型的一个实例.
	 * @return 生成的分析模型
	 */
	public CorrelationAnalysis createCorrelationAnalysisMode() {
		return new PearsonCorrelation();
	}

	/**
	 * 创建One-way Anova分析模型的一个实例.
	 * @return 生成的分析模型
	 */
	public AnalysisOfVariance createOneWayAnovaAnalysis() {
		return new ANOVAOneWay();
	}
	
	/**
	 * 创建典型相关分析模型的一个实例.
	 * @return 生成的分析模型
	 */
	public CancorrAnalysis creatCancorrAnalysisModel() {
		return new CancorrAnalysisImpl();
	}

	/**
	 * 创建PCA分析模型的一个实例	 
	 * @return 生成的分析模型
	 */
	public PrincompAnalysis createPrincipalComponentAnalysisModel() {
		return new PCA();
	}

	/**
	 * 创建指定的分布检验的一个实例.
	 * 正态分布: "norm"; 对数正态分布: "lognorm"; 指数分布: "exp";
	 * 均匀分布: "unif"; 二项分布: "bino"; 泊松分布: "poi".
	 * @param testType
	 * 检验类型标识字符串,不区分大小写.   
	 * @param data
	 * 检验数据.
	 * @param confidence
	 * 置信度, 不在[0.5, 0.999]范围内或为NaN时使用0.95.
	 * @return 生成的分析模型
	 * @throws IllegalArgumentException 不支持的检验类型
	 */
	public DTTest createDTTest(String testType, double[] data,
					double confidence) {
		DTTest t = null;
		
		// Constant-side comparisons let a null testType reach the else branch and throw, like any
		// unsupported type, before any data is bound.
		if("norm".equalsIgnoreCase(testType)){
			t = new NormalityTestImpl();
		}
		else if("lognorm".equalsIgnoreCase(testType)){
			t = new LogNormalityTestImpl();
		}
		else if("exp".equalsIgnoreCase(testType)){
			t = new ExponentialTestImpl();
		}
		else if("unif".equalsIgnoreCase(testType)){
			t = new UniformTestImpl();
		}
		else if("bino".equalsIgnoreCase(testType)){
			t = new BinomialTestImpl();
		}
		else if("poi".equalsIgnoreCase(testType)){
			t = new PoissonTestImpl();
		}
		else{
			throw new IllegalArgumentException("不支持的分布模型参数");
		}
		
		// The data are bound and test column 0 is selected before the confidence is set.
		t.setAnalysisData(AnalysisDataImpl.valueOf(data, null));
		t.setTestData(0);
		
		// NaN needs its own check because every comparison with NaN is false. For example, 0.3 and
		// 0.9995 both become 0.95, while 0.5 and 0.999 are kept.
		if (Double.isNaN(confidence) || confidence < 0.5 || confidence > 0.999) {
			confidence = 0.95;
		}
		t.setConfidence(confidence);
		
		return t;
	}

	/**
	 * 创建关联规则分析模型的一个实例.
	 * 目前只支持Apriori算法.
	 * @return 生成的分析模型
	 */
	public AssociationRuleAnalysis createAssociationRuleAnalysis() {
		return new AprioriAlgorithm();
	}
	
	/* 不同的监控函数,提供不同的数据参数 */
	/**
	 * 创建异常监测方法的一个实例.
	 * xbarRChart : "XBARR";
	 * xbarSChart : "XBARS";
	 * PChart : "PCHART";
	 * cChart : "CCHART";
	 * uChart : "UCHART";
	 * xmRChart : "XMR";
	 * @param modeInstName
	 * 方法标识字符串,不区分大小写.   
	 * @param dataObject
	 *            类型不同的分析数据,一般是二维数组或者基本数组
	 * @param subGroupSize
	 *            UCHART和PCHART使用的整数参数,作为构造函数的第二个参数
	 * @return 生成的分析模型; 不支持的方法返回null
	 */
	public AnalysisModel createOutilerMonitor(String modeInstName,
					Object dataObject, Object subGroupSize) {
		try{
			// newInstance spreads this array, so dataObject becomes the sole constructor argument.
			// Its runtime type must match the parameter type named in getConstructor, such as
			// double[][] for XBARR and XBARS, double[] for XMR, or int[] for CCHART.
			Object[] arg = {dataObject};
			if ("xbarr".equalsIgnoreCase(modeInstName)) {
				return (com.mellavex.analysis.AnalysisModel) (Class.forName("com.mellavex.analysis.monitor.XbarRChart").getConstructor(double[][].class)
						.newInstance(arg));
			}
			else if ("xbars".equalsIgnoreCase(modeInstName)) {
				return (com.mellavex.analysis.AnalysisModel) (Class.forName("com.mellavex.analysis.monitor.XbarSChart").getConstructor(double[][].class)
						.newInstance(arg));
			}
			else if ("xmr".equalsIgnoreCase(modeInstName)) {
				return (com.mellavex.analysis.AnalysisModel) (Class.forName("com.mellavex.analysis.monitor.XmRChart").getConstructor(double[].class)
						.newInstance(arg));
			}
			else if ("cchart".equalsIgnoreCase(modeInstName)) {
				return (com.mellavex.analysis.AnalysisModel) (Class.forName("com.mellavex.analysis.monitor.CChart").getConstructor(int[].class)
						.newInstance(arg));
			}
			else if ("uchart".equalsIgnoreCase(modeInstName)) {
				// The two-element array holds dataObject first and subGroupSize second, and
				// newInstance passes them in that order to the two-parameter constructor.
				arg = new Object[2];
				arg[0] = dataObject;
				arg[1] = subGroupSize;
				
				return (com.mellavex.analysis.AnalysisModel) (Class.forName("com.mellavex.analysis.monitor.UChart").getConstructor(int.class,
					int[].class).newInstance(arg));
			}
			else if ("pchart".equalsIgnoreCase(modeInstName)) {
				arg = new Object[2];
				arg[0] = dataObject;
				arg[1] = subGroupSize;
				
				return (com.mellavex.analysis.AnalysisModel) (Class.forName("com.mellavex.analysis.monitor.PChart").getConstructor(int.class,
					double[].class).newInstance(arg));
			}
			// An unmatched name, null included, returns null without loading any class.
			return null;
		}catch(Exception e){
			// Reflective failures, such as a missing class or constructor, a type mismatch, or an
			// exception thrown by the constructor, all go to the handler; the return below runs
			// only if the handler returns normally.
			ExceptionHandler.rethrowRuntimeException(e);
			return null;
		}
	}

	/**
	 * 创建降维算法的一个实例.
	 * @param methodID
	 * 方法标识字符串,目前未使用.   
	 * @param data
	 *            信号的数组,样本信号为维数,每组数据为样本数
	 * @return 生成的分析模型
	 */
	public DimensionReduction createDimensionReduction(String methodID, double[][] data) {
		// methodID is ignored, so a PCA-based reducer is always built; null data fail here, before
		// any model exists.
		if(data == null){
			throw new NullPointerException("传入的参数为空指针，无法进行计算。");
		}
		DimensionReductionPCAImpl dim = new DimensionReductionPCAImpl();
		dim.setData(data);
		return dim;
	}
	/**
	 * 创建异常检测算法的一个实例.
	 * @param methodID
	 * 方法标识字符串,目前未使用.  
	 * @param data
	 *            信号的数组,样本信号为维数,每组数据为样本数
	 * @param outliernumber
	 *            异常信号的个数
	 * @return 生成的分析模型
	 */
	public OutlierDetection createOutlierDetection(String methodID, double[][] data,int outliernumber) {
		// methodID is ignored and outliernumber is passed on unchecked; only null data are
		// rejected.
		if(data == null){
			throw new NullPointerException("传入的参数为空指针，无法进行计算。");
		}
		OutlierDetectionKNNImpl out = new OutlierDetectionKNNImpl();
		out.setData(data);
		out.setTargetOutlierNumber(outliernumber);
		return out;
	}
	
}
