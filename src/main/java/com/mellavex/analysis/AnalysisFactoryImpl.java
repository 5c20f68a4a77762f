/*
 * Maps a model or method name to a new analysis object, mostly by case-insensitive string
 * comparison, and for some kinds also loads data and settings before returning it. Unknown names
 * fall back to a default implementation for classification, clustering, regression and time
 * series, while an unknown distribution-test name throws. Control-chart monitors are built by
 * reflection from class names and fixed constructor signatures, so the argument types must match
 * at run time. The factory holds no state of its own.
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
import com.mellavex.util.i18n.I18N;

public class AnalysisFactoryImpl extends AnalysisFactory {
	
	/**
	 * The literal is the receiver of equalsIgnoreCase, so a null model does not throw; null or any
	 * unrecognized name yields a DAClassifier.
	 */
	public ClassificationModel createClassificationAnalysisModel(String model) {
		
		if ("LOGIT".equalsIgnoreCase(model))
			return new LogisticRegression();
		
		if ("NEURAL".equalsIgnoreCase(model))
			return new NerualNetworkClassification();
		
		if ("DA".equalsIgnoreCase(model))
			return new DAClassifier();
		
		return new DAClassifier();
		
	}

	/**
	 * A null model, or any name other than "classic" or "kmean", leaves cuModel null and falls
	 * through to ClusterQuick.
	 */
	public ClusterModel createClusterAnalysisModel(String model) {
		
		ClusterModel cuModel = null;
		
		if(model != null) 
		{
			if (model.equalsIgnoreCase("classic"))
			{
				cuModel = new ClusterHiarc();
			}
			else if(model.equalsIgnoreCase("kmean"))
			{
				cuModel=new ClusterKmean();
			}
				
		}
		if(cuModel == null)
		{
			cuModel = new ClusterQuick();
		}
		
		return cuModel;
		
	}
	
	/**
	 * Returns null for a null array or for one containing any NaN. For example, {1.0, NaN, 3.0}
	 * stops at index 1 and returns null. An empty array passes the scan and is wrapped.
	 */
	public Function createDrawFunction(double[] data) 
	{
		if(data == null){ return null; }
		
		/*
		 * 如果原值有为NaN的，返回null。
		 */
		for(int i = 0;i < data.length;i ++)
		{
			if(Double.isNaN(data[i]))
			{
				return null;
			}
		}
		
		TsFunction tsFunc = new TsFunction(data);
		return tsFunc;
		
	}

	/**
	 * Here model is dereferenced directly, so a null name throws NullPointerException; any
	 * unrecognized name gives RegressionLinear.
	 */
	public RegressionModel createRegressionAnalysisModel(String model) {
		
		RegressionModel reModel = null;
		
		if (model.equalsIgnoreCase("NONLIN"))
		{
			reModel = new RegressionNeural();
		}
		else if(model.equalsIgnoreCase("LNLIN"))
		{
			reModel = new RegressionLnLinear();
		}
		else if (model.equalsIgnoreCase("SVM"))
		{
			reModel = new RegressionSvm();
		}
		else
		{
			reModel = new RegressionLinear();
		}
		
		return reModel; 
	}

	/**
	 * A null name and any unknown name both yield Trend. "PolyTwo" and "PolyThree" additionally
	 * set the TREND option to SQUARE or CUBIC.
	 */
	public TimeSeriesModel createTimeSeriesAnalysisModel(String model, double[] histObs) 
	{
		TimeSeriesModel tsModel = null;
		
		if (model != null)
		{
		if (model.equalsIgnoreCase("ARIMA") || model.equalsIgnoreCase("BoxJenkins"))
		{
			tsModel = new Arima();
		}
		else if (model.equalsIgnoreCase("SEASN"))
		{
			tsModel = new Season();
		}
		else if (model.equalsIgnoreCase("GRAY") || model.equalsIgnoreCase("Gray"))
		{
			tsModel = new Gray();
		}
		else if (model.equalsIgnoreCase("NENET"))
		{
			tsModel = new NeNet();
		}
		else if (model.equalsIgnoreCase("AUTO") || model.equalsIgnoreCase("AUTOTS"))
		{
			tsModel = new AutoTsModel();
		}
		else // 默认用线性回归模型
		{
			tsModel = new Trend();
			if (model.equalsIgnoreCase("PolyTwo")) {
				tsModel.setOption("TREND", "SQUARE");
			} else if (model.equalsIgnoreCase("PolyThree")) {
				tsModel.setOption("TREND", "CUBIC");
			}
		}
		}
		else
		{
			tsModel = new Trend();
		}
		
		// With history given, the array is wrapped by AnalysisDataImpl.valueOf and series 0 is
		// selected; with null histObs the model is returned without data.
		if(histObs != null)
		{
			tsModel.setAnalysisData(AnalysisDataImpl.valueOf(histObs,null));
			tsModel.setSeries(0);
		}
		return tsModel;
		
	}

	public CorrelationAnalysis createCorrelationAnalysisMode() 
	{
		return new PearsonCorrelation();
	}

	public AnalysisOfVariance createOneWayAnovaAnalysis() 
	{
		return new ANOVAOneWay();
	}

	public CancorrAnalysis creatCancorrAnalysisModel() {
		return new CancorrAnalysisImpl();
	}
	
	public PrincompAnalysis createPrincipalComponentAnalysisModel() {
		return new PCA();
	}
	
	/**
	 * Unknown distribution names throw IllegalArgumentException before any data is set, so no
	 * partly configured test is returned.
	 */
	public DTTest createDTTest (String model, double[] data, double conf){
		
		DTTest nt;
		if ("norm".equalsIgnoreCase(model))
			nt = new NormalityTestImpl();
		else if ("lognorm".equalsIgnoreCase(model))
			nt = new LogNormalityTestImpl();
		else if ("exp".equalsIgnoreCase(model))
			nt = new ExponentialTestImpl();
		else if ("unif".equalsIgnoreCase(model))
			nt = new UniformTestImpl();
		else if ("bino".equalsIgnoreCase(model))
			nt = new BinomialTestImpl();			
		else if ("poi".equalsIgnoreCase(model))
			nt = new PoissonTestImpl();
		else
			throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.analysisfactoryimpl.exp1", "不支持的分布模型参数"));
		
		nt.setAnalysisData(AnalysisDataImpl.valueOf(data, null));
		nt.setTestData(0);
		// A NaN confidence, or one outside [0.5, 0.999], is replaced by 0.95. For example, 0.99 is
		// kept, while 0.3 or 1.0 becomes 0.95.
		if (Double.isNaN(conf) || conf < 0.5 || conf > 0.999)
			nt.setConfidence(0.95d);
		else
			nt.setConfidence(conf);
		
		return nt;
	}
	
	public AssociationRuleAnalysis createAssociationRuleAnalysis() {
		return new AprioriAlgorithm();
	}

	/**
	 * Each chart class is looked up by name and built through a constructor with a fixed parameter
	 * list, so data1 and data2 must match it. That means double[][] for xbarr and xbars, double[]
	 * for xmr, int[] for cchart, and an Integer plus int[] or double[] for uchart and pchart. An
	 * unknown method returns null.
	 */
	public AnalysisModel createOutilerMonitor(String method, Object data1,
			Object data2) {
		
		try
		{
		
			if("xbarr".equalsIgnoreCase(method))
			{
				return (AnalysisModel)Class.forName("com.mellavex.analysis.monitor.XbarRChart").getConstructor(new Class[]{double[][].class}).newInstance(new Object[]{data1});
			}
			
			if("xbars".equalsIgnoreCase(method))
			{
				return (AnalysisModel)Class.forName("com.mellavex.analysis.monitor.XbarSChart").getConstructor(new Class[]{double[][].class}).newInstance(new Object[]{data1});
			}
			
			if("xmr".equalsIgnoreCase(method))
			{
				return (AnalysisModel)Class.forName("com.mellavex.analysis.monitor.XmRChart").getConstructor(new Class[]{double[].class}).newInstance(new Object[]{data1});
			}
			
			if("cchart".equalsIgnoreCase(method))
			{
				return (AnalysisModel)Class.forName("com.mellavex.analysis.monitor.CChart").getConstructor(new Class[]{int[].class}).newInstance(new Object[]{data1});
			}
			
			if("uchart".equalsIgnoreCase(method))
			{
				return (AnalysisModel)Class.forName("com.mellavex.analysis.monitor.UChart").getConstructor(new Class[]{int.class, int[].class}).newInstance(new Object[]{data1, data2});
			}
			
			if("pchart".equalsIgnoreCase(method))
			{
				return (AnalysisModel)Class.forName("com.mellavex.analysis.monitor.PChart").getConstructor(new Class[]{int.class, double[].class}).newInstance(new Object[]{data1, data2});
			}
			
			return null;
		}
		catch(Exception exp)
		{
			// Any lookup or constructor failure, including a mismatched argument type, goes to
			// ExceptionHandler.rethrowRuntimeException; the final return null is reached only if
			// that call returns normally.
			ExceptionHandler.rethrowRuntimeException(exp);
		}
		
		return null;
	}

	/**
	 * method is not consulted: every call with non-null data returns a DimensionReductionPCAImpl
	 * holding that data.
	 */
	public DimensionReduction createDimensionReduction(String method,
			double[][] data) {
		
		if(data == null)
		{
			throw new NullPointerException(I18N.getString("com.mellavex.analysis.analysisfactoryimpl.exp2", "传入的参数为空指针，无法进行计算。"));
		}
		DimensionReductionPCAImpl dim = new DimensionReductionPCAImpl();
		dim.setData(data);
		return dim;
		
	}

	/**
	 * method is not consulted here either; outliernumber is passed through as given as the target
	 * outlier count.
	 */
	public OutlierDetection createOutlierDetection(String method,
			double[][] data, int outliernumber) {
		
		if(data == null)
		{
			throw new NullPointerException(I18N.getString("com.mellavex.analysis.analysisfactoryimpl.exp2", "传入的参数为空指针，无法进行计算。"));
		}
		OutlierDetectionKNNImpl out = new OutlierDetectionKNNImpl();
		out.setData(data);
		out.setTargetOutlierNumber(outliernumber);
		return out;

	}

}
