/*
 * Runs a cluster analysis on a numeric matrix and exposes centres, membership, sample counts and
 * value ranges to expressions. init accepts two argument orders and reshapes the data with
 * parseClusterValues into rows of samples and columns of variables. It copies the data into an
 * analysis table, clusters on every column and keeps the result unless state is 2. Result names
 * are answered in _e_x_p_invokeMethod. _exp_getProperty reuses that method with a null node, so a
 * property spelled like an argument-free result name, such as getClusterCenters, returns that
 * result, and anything unmatched goes to the base class.
 */
package com.mellavex.util.exp.impl.analysis;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.AnalysisResult;
import com.mellavex.analysis.data.AnalysisDataImpl;
import com.mellavex.analysis.mining.cluster.CTResult;
import com.mellavex.analysis.mining.cluster.ClusterModel;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpressionNode;

/**
 * 一个用于聚类分析的Obj类
 */
public class ClusterObj extends AbstractAnalysisObj {

	private static final long serialVersionUID = -861381190133945708L;

	/**
	 * 聚类的方法支持的结果对象
	 */
	private transient AnalysisResult anar;
	
	/**
	 * 聚类的算法模型对象
	 */
	private transient ClusterModel r;

	public ClusterObj(ExpressionNode node, ExpEvaluateHelper h) {
		super(node, h);
	}

	/* (non-Javadoc)
	 * @see com.mellavex.util.exp.impl.analysis.AbstractAnalysisObj#init(com.mellavex.util.exp.ExpressionNode, com.mellavex.util.exp.ExpEvaluateHelper)
	 */
	protected void init(ExpressionNode node, ExpEvaluateHelper h) {
		String model;
		double[][] data;
		int ctnum;
		// 第一个参数为字符类型时，依次为模型名、数据、聚类数；否则依次为数据、聚类数和可选的模型名
		if(node.getNode(0).getReturnType()=='C'){
			model = node.getNode(0).evaluateString(h);
			data = node.getNode(1).evaluateDoubleArray2(h);
			ctnum = (int)node.getNode(2).evaluateInt(h);
		}else{
			// Without a third argument the model name defaults to "quick".
			model = node.getNodeCount()>2?node.getNode(2).evaluateString(h):"quick";
			data = node.getNode(0).evaluateDoubleArray2(h);
			ctnum = (int)node.getNode(1).evaluateInt(h);
		}
		AnalysisFactory factory = AnalysisFactory.getDefaultInstance();
		r  = factory.createClusterAnalysisModel(model);
		ana = r;
		double[][] dd = parseClusterValues(data);
		// dd[0] is read here, so the data must have at least one row after reshaping.
		AnalysisDataImpl ad = new AnalysisDataImpl(dd[0].length, dd.length, null, null);
		for(int i=0;i<dd.length;i++){
			for(int j=0;j<dd[0].length;j++){
				ad.setDataValueDouble(i, j, dd[i][j]);
			}
		}
		r.setAnalysisData(ad);
		// Every column is clustered: two columns give {0,1}.
		int[] vars = new int[dd[0].length];
		for(int i=0;i<vars.length;i++){
			vars[i] = i;
		}
		r.setClustering(ctnum, vars);
		state = r.analize();
		// 2 表示分析失败
		if(state!=2){
			anar = r.getAnalysisResult();
		}
	}
	/**
	 * Example: a single row [1,2,3] becomes three one-variable samples (3x1). Three rows of ten
	 * values are taken as three variables and transposed to 10x3. Input with five or more rows, or
	 * with a first row of five or fewer values, is returned unchanged. Only the first row's length
	 * is checked before transposing.
	 */
	private double[][] parseClusterValues(double[][] data) {
		if (data == null || data.length == 0) {
			return data;
		}
		if (data.length == 1 && data[0] != null && data[0].length > 0) {
			double[] dd = data[0];
			int len = dd.length;
			double[][] r = new double[len][1];
			for (int i = 0; i < len; i++) {
				r[i][0] = dd[i];
			}
			return r;
		} else if (data.length > 1 && data.length < 5) {
			if (data[0] != null && data[0].length > 5) {
				int len = data[0].length;
				// 行数少于5而每行长度大于5时，认为数据是按变量逐行输入的，进行转置
				int len1 = data.length;
				double[][] r = new double[len][len1];
				for (int i = 0; i < len; i++) {
					double[] dd = r[i];
					for (int j = 0; j < len1; j++) {
						dd[j] = data[j][i];
					}
				}
				return r;
			}
		}
		return data;
	}
	/* (non-Javadoc)
	 * @see com.mellavex.util.exp.impl.analysis.AbstractAnalysisObj#_e_x_p_invokeMethod(java.lang.String, com.mellavex.util.exp.ExpressionNode, com.mellavex.util.exp.ExpEvaluateHelper)
	 */
	public Object _e_x_p_invokeMethod(String m, ExpressionNode node,
			ExpEvaluateHelper h) {
		// With no result, any name from isResultName returns null instead of reading anar; other
		// names go on to the base class.
		if (anar == null && isResultName(m)) {
			// 分析失败时没有结果
			return null;
		}
		// The argument is used directly as an array index, so a value outside the result array
		// raises ArrayIndexOutOfBoundsException; the other indexed branches behave the same way.
		if (m.equalsIgnoreCase("getClusterCenter")) {
			int clusterNumber = (int) node.getNode(0).evaluateInt(h);
			double[][] r = (double[][]) anar.getAnalysisResult("CLUST_CENTERS");
			return r[clusterNumber];
		} else if (m.equalsIgnoreCase("getClusterCenters")) {
			return anar.getAnalysisResult("CLUST_CENTERS");
		} else if (m.equalsIgnoreCase("getClusterNumber")) {
			return anar.getAnalysisResult("CLUST_NUM");
		} else if (m.equalsIgnoreCase("getClusterSamples")) {
			int clusterIndex = (int) node.getNode(0).evaluateInt(h);
			Object[] os = (Object[]) anar.getAnalysisResult("CLUST_SMPLS");
			return os[clusterIndex];
		} else if (m.equalsIgnoreCase("getClusterSampleCount")) {
			int clusterNumber = (int) node.getNode(0).evaluateInt(h);
			int[] os = (int[]) anar.getAnalysisResult("CLUST_SMPL_COUNTS");
			return new Integer(os[clusterNumber]);
		} else if (m.equalsIgnoreCase("getClusterCount")) {
			int clusterNumber = (int) node.getNode(0).evaluateInt(h);
			int[] os = (int[]) anar.getAnalysisResult("CLUST_SMPL_COUNTS");
			return new Integer(os[clusterNumber]);
		} else if (m.equalsIgnoreCase("getClusterSampleCounts")) {
			return anar.getAnalysisResult("CLUST_SMPL_COUNTS");
		} else if (m.equalsIgnoreCase("getClusterSampleIndex")) {
			int clusterNumber = (int) node.getNode(0).evaluateInt(h);
			int[] os = (int[]) anar.getAnalysisResult("CLUST_SMPL_INDEX");
			return new Integer(os[clusterNumber]);
		} else if (m.equalsIgnoreCase("getClusterSampleIndexes")) {
			return anar.getAnalysisResult("CLUST_SMPL_INDEX");
		} else if (m.equalsIgnoreCase("getClusterSamplePercentage")) {
			int clusterNumber = (int) node.getNode(0).evaluateInt(h);
			double[] os = (double[]) anar.getAnalysisResult("CLUST_SMPL_COUNTS_RATIO");
			return new Double(os[clusterNumber]);
		} else if (m.equalsIgnoreCase("getClusterSamplePercentages")) {
			return anar.getAnalysisResult("CLUST_SMPL_COUNTS_RATIO");
		} else if (m.equalsIgnoreCase("getMaxValue")) {
			int clusterNumber = (int) node.getNode(0).evaluateInt(h);
			double[] os = (double[]) anar.getAnalysisResult("MAX_VALUES");
			return new Double(os[clusterNumber]);
		} else if (m.equalsIgnoreCase("getMaxValues")) {
			return anar.getAnalysisResult("MAX_VALUES");
		} else if (m.equalsIgnoreCase("getMinValue")) {
			int clusterNumber = (int) node.getNode(0).evaluateInt(h);
			double[] os = (double[]) anar.getAnalysisResult("MIN_VALUES");
			return new Double(os[clusterNumber]);
		} else if (m.equalsIgnoreCase("getMinValues")) {
			return anar.getAnalysisResult("MIN_VALUES");
		} else if (m.equalsIgnoreCase("getSampleClusterIndex")) {
			int clusterNumber = (int) node.getNode(0).evaluateInt(h);
			// Indexes the SMPL_CLUST_INDEX array with the argument and boxes that element.
			int[] os = (int[]) anar.getAnalysisResult("SMPL_CLUST_INDEX");
			return new Integer(os[clusterNumber]);
		} else if (m.equalsIgnoreCase("getSampleClusterIndexes")) {
			return anar.getAnalysisResult("SMPL_CLUST_INDEX");
		} else if (m.equalsIgnoreCase("getSampleNumber")) {
			return anar.getAnalysisResult("SMPL_NUM");
		}
		// With a null node the base class returns null, which is what sends property lookups on to
		// the base property table.
		return super._e_x_p_invokeMethod(m, node, h);
	}
	/**
	 * Holds the same eighteen names as the branches above. A new result branch needs an entry here
	 * too, or it would read a null anar after a failed analysis.
	 */
	private static boolean isResultName(String m) {
		String[] names = { "getClusterCenter", "getClusterCenters", "getClusterNumber",
				"getClusterSamples", "getClusterSampleCount", "getClusterCount",
				"getClusterSampleCounts", "getClusterSampleIndex", "getClusterSampleIndexes",
				"getClusterSamplePercentage", "getClusterSamplePercentages", "getMaxValue",
				"getMaxValues", "getMinValue", "getMinValues", "getSampleClusterIndex",
				"getSampleClusterIndexes", "getSampleNumber" };
		for (int i = 0; i < names.length; i++) {
			if (names[i].equalsIgnoreCase(m)) {
				return true;
			}
		}
		return false;
	}
	public Object _exp_getProperty(String p, ExpEvaluateHelper h) {
		Object r = _e_x_p_invokeMethod(p, null, h);
		// A result entry that is itself null is treated as no match, so the base property lookup
		// is tried.
		if(r==null){
			return super._exp_getProperty(p, h);
		}else{
			return r;
		}
	}
	public final AnalysisResult getAnalysisResult(){
		return anar;
	}
	/**
	 * Reads the model that init stored, not the result object.
	 */
	public final CTResult getCTResult(){
		return r.getCTResult();
	}
}
