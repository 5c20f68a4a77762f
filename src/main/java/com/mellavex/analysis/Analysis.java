/*
 * Contract for a runnable analysis, built on Algorithm and AnalysisContext, plus a catalogue of
 * method codes each paired with a localized description. Data goes in through setAnalysisData,
 * analize returns an int status, and getAnalysisResult hands back an AnalysisResult. Every
 * description comes from I18N.getString with the key "com.mellavex.analysis.analysis." plus the
 * field's own name and a Chinese default text. The codes are plain string literals, so they are
 * compile-time constants inlined where used, while the descriptions are computed once when the
 * interface is initialized.
 */
package com.mellavex.analysis;

import com.mellavex.analysis.data.AnalysisData;
import com.mellavex.util.i18n.I18N;

public interface Analysis extends Algorithm, AnalysisContext{
	
	/**
	 * Interface fields are implicitly public, static and final whether or not the modifiers are
	 * written, so codes declared without them behave the same.
	 */
	public static final String ANOVA="ANOVA";
	/**
	 * Looked up once at interface initialization; changing the locale afterwards does not refresh
	 * this or any other description.
	 */
	String ANOVA_DESC=I18N.getString("com.mellavex.analysis.analysis.ANOVA_DESC", "方差分析(ANOVA)是用来检验某一个或者几个因素是否对观测指标存在显著性影响的方法。");
	
	/**
	 * Declared public final only, yet still static because it sits in an interface.
	 */
	public final String APRIORI = "APRIORI";
	String APRIORI_DESC=I18N.getString("com.mellavex.analysis.analysis.APRIORI_DESC", "Apriori算法是一种基于频率的关联规则分析算法.");
	
	/**
	 * The stored code is "CANNON", not the field name, so data or configuration holding codes must
	 * use this value.
	 */
	public static final String CANONICAL_ANALYSIS = "CANNON";
	String CANONICAL_ANALYSIS_DESC=I18N.getString("com.mellavex.analysis.analysis.CANONICAL_ANALYSIS_DESC", "典型相关分析是用于分析两组指标之间的相关性的分析方法.");
	
	public static final String CLASSIFICATION_DISCRIMINANT_ANALYSIS="DISCRIM";
	String CLASSIFICATION_DISCRIMINANT_ANALYSIS_DESC=I18N.getString("com.mellavex.analysis.analysis.CLASSIFICATION_DISCRIMINANT_ANALYSIS_DESC", "判别分析是一种构建判别函数并进行分类分类的方法.");

	public static final String CLASSIFICATION_KNN="KNN";
    String CLASSIFICATION_KNN_DESC = I18N.getString("com.mellavex.analysis.analysis.CLASSIFICATION_KNN_DESC", "K-最近邻算法");

	/**
	 * Field name and value are both spelled "NERUAL"; string matching must use that spelling.
	 */
	public static final String CLASSIFICATION_NERUAL="NERUAL";
	String CLASSIFICATION_NERUAL_DESC=I18N.getString("com.mellavex.analysis.analysis.CLASSIFICATION_NERUAL_DESC", "神经网络分类模型是利用神经网络的工作原理进行分类分析的模型.");
	
	public static final String CLUSTER_BIRCH="BIRCH";
	String CLUSTER_BIRCH_DESC=I18N.getString("com.mellavex.analysis.analysis.CLUSTER_BIRCH_DESC", "BIRCH快速聚类算法");
	
	public static final String CLUSTER_HIRACH="HIRACH";
	String CLUSTER_HIRACH_DESC=I18N.getString("com.mellavex.analysis.analysis.CLUSTER_HIRACH_DESC", "层次聚类算法");
	
	/**
	 * The field is CLUSTER_KNEANS but its value is "KMEANS"; comparisons see only the value.
	 */
	public static final String CLUSTER_KNEANS="KMEANS";
	String CLUSTER_KNEANS_DESC=I18N.getString("com.mellavex.analysis.analysis.CLUSTER_KNEANS_DESC", "K-means聚类算法");
	
	public static final String CORRELATION_INNER_PRODUCT="INNER";
	String CORRELATION_INNER_PRODUCT_DESC=I18N.getString("com.mellavex.analysis.analysis.CORRELATION_INNER_PRODUCT_DESC", "内积系数分析");
	
	public static final String CORRELATION_PARTIAL="PARTIAL";
	String CORRELATION_PARTIAL_DESC=I18N.getString("com.mellavex.analysis.analysis.CORRELATION_PARTIAL_DESC", "偏相关系数分析");
	
	public static final String CORRLEATION_PEARSON="PEARSON";
	/**
	 * The field is CORRLEATION_PEARSON and its key uses the same spelling, so a resource bundle
	 * entry must match it exactly.
	 */
	String CORRLEATION_PEARSON_DESC=I18N.getString("com.mellavex.analysis.analysis.CORRLEATION_PEARSON_DESC", "皮尔森相关系数分析");
	
	/**
	 * The goodness-of-fit test codes from here on share the suffix "TEST", as do CHI2TEST, TTEST
	 * and FTEST below.
	 */
	public static final String DISTRIBUTION_TEST_BINOMIAL="BINOTEST";
	String DISTRIBUTION_TEST_BINOMIAL_DESC=I18N.getString("com.mellavex.analysis.analysis.DISTRIBUTION_TEST_BINOMIAL_DESC", "利用拟合优度检验方法检验一组数据是否符合二项分布.");
	
	public static final String DISTRIBUTION_TEST_EXP="EXPTEST";
	String DISTRIBUTION_TEST_EXP_DESC=I18N.getString("com.mellavex.analysis.analysis.DISTRIBUTION_TEST_EXP_DESC", "利用拟合优度检验方法检验一组数据是否符合指数分布.");
	
	public static final String DISTRIBUTION_TEST_NORMAL="NORMALTEST";
	String DISTRIBUTION_TEST_NORMAL_DESC=I18N.getString("com.mellavex.analysis.analysis.DISTRIBUTION_TEST_NORMAL_DESC", "利用拟合优度检验方法检验一组数据是否符合正态分布.");
	
	public static final String DISTRIBUTION_TEST_POISSON="POISSONTEST";
	String DISTRIBUTION_TEST_POISSON_DESC=I18N.getString("com.mellavex.analysis.analysis.DISTRIBUTION_TEST_POISSON_DESC", "利用拟合优度检验方法检验一组数据是否符合泊松分布.");
	
	public static final String DISTRIBUTION_TEST_UNIFORM="UNIFORMTEST";
	String DISTRIBUTION_TEST_UNIFORM_DESC=I18N.getString("com.mellavex.analysis.analysis.DISTRIBUTION_TEST_UNIFORM_DESC", "利用拟合优度检验方法检验一组数据是否符合均匀分布.");
	
	/**
	 * 对数正态分布检验
	 */
	public static final String DISTRIBUTION_TEST_LOGNORMAL_DESC=I18N.getString("com.mellavex.analysis.analysis.DISTRIBUTION_TEST_LOGNORMAL_DESC", "对数正态分布检验");
	/**
	 * Declared after its description, unlike most pairs above; declaration order does not matter
	 * since neither field reads the other.
	 */
	public static final String DISTRIBUTION_TEST_LOGNORMAL = "LOGNORMALTEST";
	
	public static final String FACTOR_ANALYSIS="FACTOR";
	String FACTOR_ANALYSIS_DESC=I18N.getString("com.mellavex.analysis.analysis.FACTOR_ANALYSIS_DESC", "因子分析是用少数几个因子去描述许多指标或因素之间的联系的分析方法.");
	
	public static final String FACTOR_ANALYSIS_PCA="PCA";
	/**
	 * Built from two literals joined with +, which the compiler folds into one default string
	 * before the lookup.
	 */
	String FACTOR_ANALYSIS_PCA_DESC=I18N.getString("com.mellavex.analysis.analysis.FACTOR_ANALYSIS_PCA_DESC", "主成分分析是从多个指标中抽取主要成分的一种数据约减方法, " +
			"采用主成分分析可以在保留绝大部分原始数据的信息的同时大大减少变量(主成分)的数目.");
	
	 /**
	  * "REG" also occurs inside "LOGREG" and "NLREG", so codes should be compared whole with
	  * equals, never by contains or suffix.
	  */
	 public static final String REGRESSION_LINEAR="REG";
	String REGRESSION_LINEAR_DESC=I18N.getString("com.mellavex.analysis.analysis.REGRESSION_LINEAR_DESC", "线性回归分析是一个利用相关因素进行分析和预测的方法.");
	
	public static final String REGRESSION_LINEAR_LN="LOGREG";
	String REGRESSION_LINEAR_LN_DESC=I18N.getString("com.mellavex.analysis.analysis.REGRESSION_LINEAR_LN_DESC", "对数线性回归分析是一个利用相关因素进行分析和预测的方法, 常用经济数据的分析和预测.");
	
	public static final String REGRESSION_LOGISTIC="LOGIT";
	String REGRESSION_LOGISTIC_DESC=I18N.getString("com.mellavex.analysis.analysis.REGRESSION_LOGISTIC_DESC", "逻辑斯蒂回归分析是一种对二分变量进行预测的分析模型, 利用该模型可以预测某一事件发生的概率.");
	
	public static final String REGRESSION_NONLINEAR="NLREG";
	String REGRESSION_NONLINEAR_DESC=I18N.getString("com.mellavex.analysis.analysis.REGRESSION_NONLINEAR_DESC", "非线性回归分析是线性回归分析的扩展, 它可以分析因变量和自变量之间的非线性关系.");
	
	public static final String TIMESERIES_ARIMA="ARIMA";
	String TIMESERIES_ARIMA_DESC=I18N.getString("com.mellavex.analysis.analysis.TIMESERIES_ARIMA_DESC", "ARIMA时间序列模型");
	
	public static final String TIMESERIES_AUTO="AUTO";
	String TIMESERIES_AUTO_DESC=I18N.getString("com.mellavex.analysis.analysis.TIMESERIES_AUTO_DESC", "自动时间序列分析算法");
	
	public static final String TIMESERIES_GRAY="GRAY";
	String TIMESERIES_GRAY_DESC=I18N.getString("com.mellavex.analysis.analysis.TIMESERIES_GRAY_DESC", "灰色模型时间序列分析算法");
	
	/**
	 * The value "NENET" differs from the field name; likewise "SEASN" below is shorter than
	 * TIMESERIES_SEASON.
	 */
	public static final String TIMESERIES_NEURAL="NENET";
	String TIMESERIES_NEURAL_DESC=I18N.getString("com.mellavex.analysis.analysis.TIMESERIES_NEURAL_DESC", "利用神经网络对时间序列进行分析和预测.");
	
	public static final String TIMESERIES_SEASON="SEASN";
	String TIMESERIES_SEASON_DESC=I18N.getString("com.mellavex.analysis.analysis.TIMESERIES_SEASON_DESC", "分析时间序列中包含的季节波动情况.");
	
	public static final String TIMESERIES_TREND="TREND";
	String TIMESERIES_TREND_DESC=I18N.getString("com.mellavex.analysis.analysis.TIMESERIES_TREND_DESC", "分析时间序列的发展趋势.");

	/**
	 * This description carries explicit public static final modifiers while most others omit them;
	 * the effect is identical.
	 */
	public static final String CHI2_TEST_DESC=I18N.getString("com.mellavex.analysis.analysis.CHI2_TEST_DESC", "卡方检验是一种用于检验两个指标相合程度的统计检验方法.");
	public static final String CHI2_TEST="CHI2TEST";
	
	public static final String T_TEST_DESC=I18N.getString("com.mellavex.analysis.analysis.T_TEST_DESC", "T检验是用来检验小样本数据下数据均值是否相等的一种方法.");
	public static final String T_TEST="TTEST";
	
	public static final String F_TEST_DESC=I18N.getString("com.mellavex.analysis.analysis.F_TEST_DESC", "F检验是用来检验两组数据的波动情况是否相等的一种方法");
	public static final String F_TEST="FTEST";
	/**
	 * 执行分析
	 * @return 执行状态
	 */
	public int analize();
	
	/**
	 * NullPointerException is unchecked, so naming it in the throws clause is informational only
	 * and forces nothing on callers or implementations.
	 */
	public void setAnalysisData(AnalysisData data) throws NullPointerException;
	
	/**
	 * 获取分析结果
	 */
	public AnalysisResult getAnalysisResult();
	
	/*
	 * 贝叶斯分类算法描述
	 */
	public static final String NAIVE_BAYES_DESC=I18N.getString("com.mellavex.analysis.analysis.NAIVE_BAYES_DESC", "贝叶斯分类算法");
	
	/**
	 * Every code value in this interface is distinct, so any one can identify a single method.
	 */
	public static final String NAIVE_BAYES="BAYES";
}
