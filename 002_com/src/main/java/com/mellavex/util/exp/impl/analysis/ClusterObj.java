/*
 * Builds a clustering model from expression arguments, runs it during construction and exposes its
 * result entries by method or property name. init accepts the algorithm either first or last,
 * reshapes the data so rows are samples and columns are attributes, copies it into an
 * AnalysisDataImpl, marks every column as a clustering variable, and calls analize. The result is
 * kept only when state is not 2, and until it exists every method call returns null. Property
 * reads go through the method dispatcher with a null node before falling back to the base
 * properties.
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
 * 该方法为聚类分析的实现类
 * 构造函数： CreateCluster(algorithm,data2,clustnum) 或 CreateCluster(data2,clustnum,[algorithm])
 *      algorithm:    聚类的算法，缺省为quick
 *      data2:        分析对象的数据，二维数组
 *      clustnum:     聚类的个数
 * 
 * 聚类分析结果的对象函数如下：
 *  1. 获取各聚类的中心点的属性值 
 *   ClusterCenter(clusterNum)// 取第clusterNum个类的中心点
 *   ClusterCenters()//取所有类的中心点
 * 2. 获取各聚类的个数    
 *    ClusterCount(clusterNum)
 * 3. 获取各聚类的样本数    
 *     ClusterSampleCount(clusterNum)
 * 4. 获取各聚类的样点在数据集中的索引    
 *    ClusterSampleIndex(clusterNum)
 * 5. 获取各聚类的样本数占总样本数的百分比    
 *     ClusterSamplePercentage(clutnum)
 * 6. 获取各聚类的最大值(每一类上的各类属性值最大值)    
 *    MaxValue(clusterNum)
 * 7. 获取各聚类属性的最大值   (每一类中的各类属性值最大值)
 *    MaxValues（）
 * 8. 获取各聚类属性的最小值(每一类中的各类属性值最小值) 
 *    MinValues（）
 * 9. 获取每个样点所属的类    
 *    SampleClusterIndex(sampleNum) 
 * 10.获取所有样点所属的类    
 *      SampleClusterIndexes()//取所有样点所属的类
 */
public class ClusterObj extends AbstractAnalysisObj{

	private static final long serialVersionUID = -861381190133945708L;
	/**
	 * Set only after an analysis whose state is not 2; every result lookup below depends on it.
	 */
	private transient AnalysisResult anar;
	/**
	 * Refers to the same object as ana, under the cluster type, so setClustering and getCTResult
	 * can be called on it.
	 */
	private transient ClusterModel clusterModel;
	
    public ClusterObj(ExpressionNode node, ExpEvaluateHelper h) {
        super(node,h);
    }
 
    /**
     * 初始化聚类的数据
     * 	通过AnalysisFactory提供创建聚类的接口
     * 将构造函数中数据的创建提交的对象中，通过对象来调用算法的计算，并通过调取对象的方法来获取分析的结果集；
     * 初始化对象的参数信息
     */
	@Override
	protected void init(ExpressionNode node, ExpEvaluateHelper h) {
		String model;
		double[][] data;
		int ctnum;
		// A string first argument ('C') selects CreateCluster(algorithm,data,count); otherwise the
		// data comes first and an optional third argument names the algorithm, defaulting to
		// "quick".
		if (node.getNode(0).getReturnType() == 'C') {// 第一个参数为字符串时，为算法名称
			model = node.getNode(0).evaluateString(h);
			data = node.getNode(1).evaluateDoubleArray2(h);
			ctnum = (int) node.getNode(2).evaluateInt(h);
		} else {
			model = node.getNodeCount() > 2 ? node.getNode(2).evaluateString(h)
					: "quick";
			data = node.getNode(0).evaluateDoubleArray2(h);
			ctnum = (int) node.getNode(1).evaluateInt(h);
		}
		// With null data no model is created, so ana and anar stay null and state stays -1.
		if (data ==null) return ;
		// 初始化模型对象
		AnalysisFactory factory = AnalysisFactory.getDefaultInstance();
		clusterModel = factory.createClusterAnalysisModel(model);
		ana = clusterModel;
		
		// 初始化聚类的数据内容
		double[][] dd = parseClusterValues(data);
		// dd may be the input array itself; the first row's length is used as the column count for
		// every row, so shorter later rows would be indexed past their end.
		AnalysisDataImpl ad = new AnalysisDataImpl(dd[0].length, dd.length,
				null, null);
		for (int i = 0; i < dd.length; i++) {
			for (int j = 0; j < dd[0].length; j++) {
				ad.setDataValueDouble(i, j, dd[i][j]);
			}
		}
		
		// 设置对象中的数据对象
		clusterModel.setAnalysisData(ad);
		// 对数据集区分属性，每一列作为一个属性
		int[] vars = new int[dd[0].length];
		// Every column becomes a clustering variable, e.g. three columns give {0,1,2}.
		for (int i = 0; i < vars.length; i++) {
			vars[i] = i;
		}
		clusterModel.setClustering(ctnum, vars);
						
		// 调用算法进行计算，并返回算法计算的状态
		state = clusterModel.analize();
		// 保留分析的完整数据
		if (state != 2){
			// State 2 is the code the base class reports as "solvefail"; on it anar stays null and
			// all result methods return null.
			anar = clusterModel.getAnalysisResult();
		}
	}
	
	/**
	 * 将数据以列为单位设置并存储于数据集中
	 * @param data
	 * @return
	 */
	private double[][] parseClusterValues(double[][] data) {
		// 根据data具体数据存储的结构，对其进行初始化
		if (data == null || data.length == 0) return data;
		// A single row of n values becomes n one-attribute samples, e.g. {{1,2,3}} becomes
		// {{1},{2},{3}}.
		if (data.length == 1 && data[0] != null && data[0].length > 0) {
			double[] dd = data[0];
			int len = dd.length;
			double[][] result = new double[len][1];
			for (int i = 0;i < len; i++) {
				result[i][0] = dd[i];
			}
			return result;
		}else if (data.length > 1 && data.length < 5 && data[0] != null && data[0].length > 5) {
			// Two to four rows of more than five values are read as one attribute per row and
			// transposed, e.g. 2 rows of 6 become 6 rows of 2 with result[i][j] = data[j][i].
			int len  = data[0].length;
			int len1 = data.length;
			double[][] result = new double[len][len1];
			for (int i= 0; i <len; i++) {
				double[] dd = result[i];
				for (int j = 0; j < len1; j++) {
					dd[j] = data[j][i];
				}
			}
			return result; 
		}
		// Any other shape, including a single empty row, is used as is, one sample per row.
		return data;
	}

	/**
	 * 聚类分析对象方法调取
	 * 		聚类结果的对象函数
	 */
	public Object _e_x_p_invokeMethod(String m, ExpressionNode node, ExpEvaluateHelper h) {
		// Until a non-failed analysis exists every call returns null here, including the base
		// class's get handling.
		if (anar == null) return null;
		//根据不同的方法名称提供不同的聚类结果
		// 1通过聚类的编号获取聚类的中心点的各个属性值
		if (m.equalsIgnoreCase("getClusterCenter")) {//获取聚类的中心点属性值
			// The argument is used directly as an array index, so counting starts at 0 and an
			// out-of-range value throws ArrayIndexOutOfBoundsException.
			int clusterNumber = (int) node.getNode(0).evaluateInt(h);
			return ((double[][]) anar.getAnalysisResult("CLUST_CENTERS"))[clusterNumber];
		}
		// 2获取所有聚类的中心点的各个属性值
		if (m.equalsIgnoreCase("getClusterCenters")) {
			return anar.getAnalysisResult("CLUST_CENTERS");
		}
		// 3获取所有类的个数
		if (m.equalsIgnoreCase("getClusterNumber")) {
			return anar.getAnalysisResult("CLUST_NUM");
		}
		// 4取第clusterIndex个类的样点
		if (m.equalsIgnoreCase("getClusterSamples")) {
			 int clusterIndex = (int) node.getNode(0)
			 .evaluateInt(h);
			 return ((Object[]) anar.getAnalysisResult("CLUST_SMPLS"))[clusterIndex];
		}
		//5getClusterSampleCount 获取各个聚类中样点的个数
		if (m.equalsIgnoreCase("getClusterSampleCount")) {
			int clusterNumber = (int) node.getNode(0).evaluateInt(h);
			// This and getClusterCount below read the same CLUST_SMPL_COUNTS entry, so both return
			// the same number.
			return new Integer(((int[]) anar.getAnalysisResult("CLUST_SMPL_COUNTS"))[clusterNumber]);
		}
		//6取第clusterNumber个类的样本数
		if (m.equalsIgnoreCase("getClusterCount")) {
			int clusterNumber = (int) node.getNode(0).evaluateInt(h);
			return new Integer(((int[]) anar.getAnalysisResult("CLUST_SMPL_COUNTS"))[clusterNumber]);
		}
		//7取所有类的样本数分布
		if (m.equalsIgnoreCase("getClusterSampleCounts")) {
			return anar.getAnalysisResult("CLUST_SMPL_COUNTS");
		}
		//8取第clusterNumber个样本索引
		if (m.equalsIgnoreCase("getClusterSampleIndex")) {
			int clusterNumber = (int) node.getNode(0).evaluateInt(h);
			return new Integer(((int[]) anar.getAnalysisResult("CLUST_SMPL_INDEX"))[clusterNumber]);
		}
		//9取所有类的样本分布
		if (m.equalsIgnoreCase("getClusterSampleIndexes")) {
			return anar.getAnalysisResult("CLUST_SMPL_INDEX");
		}
		//10各聚类的样本数占总样本数的百分比
		if (m.equalsIgnoreCase("getClusterSamplePercentage")) {
			int clusterNumber = (int) node.getNode(0).evaluateInt(h);
			return new Double(((double[]) anar.getAnalysisResult("CLUST_SMPL_COUNTS_RATIO"))[clusterNumber]);
		}
		//11所有类的样本数占总样本数的百分比
		if (m.equalsIgnoreCase("getClusterSamplePercentages")) {
			return anar.getAnalysisResult("CLUST_SMPL_COUNTS_RATIO");
		}
		//12获取第clusterNumber个最大值
		if (m.equalsIgnoreCase("getMaxValue")) {
			int clusterNumber = (int) node.getNode(0).evaluateInt(h);
			return new Double(((double[]) anar.getAnalysisResult("MAX_VALUES"))[clusterNumber]);
		}	
		//13获取所有聚类属性的最大值
		if (m.equalsIgnoreCase("getMaxValues")) {
			return anar.getAnalysisResult("MAX_VALUES");
		}
		//14获取第clusterNumber个最小值
		if (m.equalsIgnoreCase("getMinValue")) {
			int clusterNumber = (int) node.getNode(0).evaluateInt(h);
			return new Double(((double[]) anar.getAnalysisResult("MIN_VALUES"))[clusterNumber]);
		}	
		//15获取最小的属性值分布
		if (m.equalsIgnoreCase("getMinValues")) {
			return anar.getAnalysisResult("MIN_VALUES");
		}
		//16获取第clusterNumber个样点所属的类
		if (m.equalsIgnoreCase("getSampleClusterIndex")) {
			int clusterNumber = (int) node.getNode(0).evaluateInt(h);
			// The argument indexes SMPL_CLUST_INDEX by sample position, so it is a sample number
			// despite the variable's name.
			return new Integer(((int[]) anar.getAnalysisResult("SMPL_CLUST_INDEX"))[clusterNumber]);
		}	
		//17样点所属的类的分布
		if (m.equalsIgnoreCase("getSampleClusterIndexes")) {
			return anar.getAnalysisResult("SMPL_CLUST_INDEX");
		}
		//18所有样点的个数
		if (m.equalsIgnoreCase("getSampleNumber")) {
			return anar.getAnalysisResult("SMPL_NUM");
		}
		// Names not listed above reach the base class, which serves argument-less get names as
		// properties.
		return super._e_x_p_invokeMethod(m, node, h);
	}

	public Object _exp_getProperty(String p, ExpEvaluateHelper h) {
		// 支持以属性方式访问分析结果
		Object r = _e_x_p_invokeMethod(p, null, h);
		if (r == null) return super._exp_getProperty(p, h);
		return r;
	}

	public final AnalysisResult getAnalysisResult() {
		return anar;
	}

	public final CTResult getCTResult() {
		// Null when init returned before creating a model.
		if (clusterModel == null) return null;
		return clusterModel.getCTResult();
	}
}
