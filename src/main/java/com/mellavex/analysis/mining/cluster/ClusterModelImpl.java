/*
 * Holds the sample matrix and each sample's cluster index for a clustering model, and derives
 * per-cluster statistics from them on demand. setClustering must run first to fix the cluster
 * count and copy the chosen numeric columns into samples; a subclass then supplies assignments
 * through setSampleClusterIndexes. The getters compute counts, member lists, percentages, mean
 * centers, nearest-sample centers and first-field min/max lazily, most of them building on the
 * counts and member lists, and setClusterResults publishes them as named analysis results.
 */
package com.mellavex.analysis.mining.cluster;

import com.mellavex.analysis.AnalysisModel;
import com.mellavex.util.i18n.I18N;

import java.util.Arrays;

/**
 * <p>Description: 算法基本实现，包括一系列结果的分析 </p>
 */
public abstract class ClusterModelImpl extends AnalysisModel implements ClusterModel, CTResult{

	private static final long serialVersionUID = 1846484407778332506L;
 
	/**
	 * Each derived array below is built on first request and then cached. setSampleClusterIndexes
	 * clears these caches.
	 */
	private double[][] clusterCenters = null;			//各个聚类的中心点的坐标值
	private int[] clusterCenterSampleIndexes = null;	//各个聚类的中心点在原数据表中的序号
	private int[] clusterSampleCounts = null;			//各个聚类中所包含的样本个数
	private int[][] clusterSampleIndexes = null;		//各个聚类中每个样本在原数据表中的序号
	private double[] clusterSamplePercentages = null;	//各个聚类中样本个数占总个数的百分比
	private double[] maxValues = null;					//各个聚类中样本的最大值
	private double[] minValues = null;					//各个聚类中样本的最小值
	private int[] sampleClusterIndexes = null;			//每个样本点所属的聚类序号
	private double[][] samples = null;					//样本点坐标
	/**
	 * Set by setClustering; every per-cluster array has this length, so sample cluster indexes
	 * must lie in 0..cluster_number-1.
	 */
	private int cluster_number;
	
	public double[] getClusterCenter(int clusterIndex) {
		return getClusterCenters()[clusterIndex];
	}

	public double[][] getClusterCenters() {
		if (clusterCenters == null) {
			clusterCenters = computeClusterCenters();
		}
		return clusterCenters;
	}
	
	public CTResult getCTResult() {
		return this;
	}

	public int getClusterCenterSampleIndex(int clusterIndex) {
		return getClusterCenterSampleIndexes()[clusterIndex];
	}

	public int[] getClusterCenterSampleIndexes() {
		if (clusterCenterSampleIndexes == null) {
			// Nearest-sample centers depend on the mean centers, so asking for them also builds
			// and caches getClusterCenters.
			clusterCenterSampleIndexes = computeCenterSamples(getSamples(), getClusterCenters(), getFieldsNumber());
		}
		return clusterCenterSampleIndexes;
	}

	public int getClusterCount(int clusterIndex) {
		return getClusterSampleCount(clusterIndex);
	}

	public int getClusterNumber() {
		return cluster_number;
	}

	public int getClusterSampleCount(int clusterIndex) {
		return getClusterSampleCounts()[clusterIndex];
	}

	public int[] getClusterSampleCounts() {
		if (clusterSampleCounts == null) {
			clusterSampleCounts = new int[getClusterNumber()];
			for (int i=0; i<getSampleClusterIndexes().length; i++) {
				// Tallies members per cluster, e.g. indexes {0,1,0} with 2 clusters give {2,1}; an
				// index outside the cluster range throws ArrayIndexOutOfBoundsException.
				clusterSampleCounts[getSampleClusterIndexes()[i]]++;
			}
		}
		return clusterSampleCounts;
	}

	public int[] getClusterSampleIndex(int clusterIndex) {
		return getClusterSampleIndexes()[clusterIndex];
	}

	public int[][] getClusterSampleIndexes() {
		if (clusterSampleIndexes == null) {
			int[] sampleClusterIndex = getSampleClusterIndexes();
			// Rows are sized from getClusterSampleCounts, so the counts are built and cached
			// first.
			clusterSampleIndexes = create2DintArray(getClusterSampleCounts());
			// j[c] is the next free slot in cluster c's row, so members are stored in ascending
			// sample order; {0,1,0} yields [[0,2],[1]].
			int[] j = new int[getClusterNumber()];
			for (int i=0; i<sampleClusterIndex.length; i++) {
				int si = sampleClusterIndex[i];
				clusterSampleIndexes[si][j[si]] = i;
				j[si] ++;
			}
		}
		return clusterSampleIndexes;
	}

	public double getClusterSamplePercentage(int clusterIndex) {
		return getClusterSamplePercentages()[clusterIndex];
	}

	public double[] getClusterSamplePercentages() {
		if (clusterSamplePercentages == null) {
			clusterSamplePercentages = new double[getClusterNumber()];
			for (int i=0; i<clusterSamplePercentages.length; i++) {
				// A fraction, not a percent: 2 of 3 samples gives 0.666...
				clusterSamplePercentages[i] = (1.0 * getClusterSampleCount(i)) / getSampleNumber();
			}
		}
		return clusterSamplePercentages;
	}

	public Object getClusterSamples(int clusterIndex) {
		if (clusterIndex >=0 && clusterIndex < getClusterNumber()) {
			double[][] samples = getSamples();
			int[] index = getClusterSampleIndex(clusterIndex);
			int count = getClusterSampleCount(clusterIndex);
			int fn = getFieldsNumber();
			// With a single field the members come back as a flat double[]; otherwise each member
			// row is copied into a double[count][fn].
			if (fn == 1) {
				double[] result = new double[count];
				for (int i=0; i<count; i++) {
					result[i] = samples[index[i]][0];
				}
				return result;
			} else {
				double[][] result = new double[count][fn];
				for (int i=0; i<count; i++) {
					System.arraycopy(samples[index[i]], 0, result[i], 0, fn);
				}
				return result;
			}
		} else {
			throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.mining.cluster.clustermodelimpl.exp1", "聚类类别序号小于0或者大于设定的聚类数目-1"));
		}
	}

	public int getFieldsNumber() {
		// Reads the width of the first sample row, so it fails when samples is unset or has no
		// rows.
		return getSamples()[0].length;
	}

	public double getMaxValue(int clusterIndex) {
		return getMaxValues()[clusterIndex];
	}

	public double[] getMaxValues() {
		if (maxValues == null) {
			computeClusterMinMaxValues();
		}
		return maxValues;
	}

	public double getMinValue(int clusterIndex) {
		return getMinValues()[clusterIndex];
	}

	public double[] getMinValues() {
		if (minValues == null) {
			computeClusterMinMaxValues();
		}
		return minValues;
	}

	public int getSampleClusterIndex(int sampleIndex) {
		return getSampleClusterIndexes()[sampleIndex];
	}

	public int[] getSampleClusterIndexes() {
		return sampleClusterIndexes;
	}

	public int getSampleNumber() {
		// One sample per data row, as collected by setClustering.
		return getSamples().length;
	}

	/**
	 * 获取距离各聚类中心最近的样本的序号
	 * @param samples 样本
	 * @param centers 聚类中心
	 * @param length 每个样本的属性数目
	 * @return 距离各聚类中心最近的样本的序号
	 */
	private int[] computeCenterSamples(double[][] samples, double[][] centers, int length) {
		int[] centerIndexes = new int[centers.length];
		double[] minDistances = new double[centers.length];
		Arrays.fill(minDistances, Double.POSITIVE_INFINITY);
		for (int i=0; i<centers.length; i++) {
			for (int j=0; j<samples.length; j++) {
				double sampleDistance = sampleDistance(samples[j], centers[i]);
				// Strict comparison keeps the earliest sample on ties; with no samples every
				// center keeps index 0.
				if (sampleDistance < minDistances[i]) {
					minDistances[i] = sampleDistance;
					centerIndexes[i] = j;
				}
			}
		}
		return centerIndexes;
	}
	
	private double[][] computeClusterCenters() {
		double[][] smps = getSamples();
		double[][] center = new double[getClusterNumber()][getFieldsNumber()];
		int[][] slusmpIdx = getClusterSampleIndexes();
		for (int i=0; i<getClusterNumber(); i++) {
			for (int j=0; j<slusmpIdx[i].length; j++) {
				for (int k=0; k<getFieldsNumber(); k++) {
					// Dividing each term by the cluster size accumulates the mean directly; an
					// empty cluster's center stays all zeros because its row has no members.
					center[i][k] += smps[slusmpIdx[i][j]][k] / slusmpIdx[i].length;
				}
			}
		}
		return center;
	}
	
	private void computeClusterMinMaxValues() {
		double[][] samples = getSamples();
		int[] splClsIdx = getSampleClusterIndexes();
		minValues = new double[getClusterNumber()];
		Arrays.fill(minValues, Double.POSITIVE_INFINITY);
		maxValues = new double[getClusterNumber()];
		Arrays.fill(maxValues, Double.NEGATIVE_INFINITY);
		for (int i=0; i<splClsIdx.length; i++) {
			int cl = splClsIdx[i];
			// Only the first field of each sample is used; a cluster with no members keeps
			// +infinity as minimum and -infinity as maximum.
			minValues[cl] = Math.min(minValues[cl], samples[i][0]);
			maxValues[cl] = Math.max(maxValues[cl], samples[i][0]);
		}
	}
	
	private int[][] create2DintArray(int[] dim2Lens) {
		if (dim2Lens == null) {
			return new int[0][0];
		}
		int[][] array2D = new int[dim2Lens.length][];
		for (int i=0; i<dim2Lens.length; i++) {
			// Negative lengths are clamped to 0 so the allocation cannot fail.
			int leni = dim2Lens[i]>=0? dim2Lens[i] : 0;
			array2D[i] = new int[leni];
		}
		return array2D;
	}
	
	/**
	 * 为数组中的所有元素加上常量scale(要求数组元素都是整数)
	 * @param array 数组
	 * @param scale 常量
	 * @return 加过常量的数组
	 */
	protected int[] arrayElementsPlusByScale(int[] array, int scale) {
		if (array == null) {
			return array;
		}
		for (int i=0; i<array.length; i++) {
			// Adds in place, so the caller's array is changed and the same reference returned;
			// null passes through unchanged.
			array[i] += scale;
		}
		return array;
	}
	
	protected void initThisModel() {} // 子类初始化模型的钩子
	protected void parserParameters() {} // 子类解析分析参数的钩子
	/**
	 * 得到样本
	 * @return 样本
	 */
	protected double[][] getSamples() {
		return samples;
	}
	
	/**
	 * 计算两个数据之间的欧氏距离
	 * 
	 * @param x
	 *            数组1
	 * @param y
	 *            数组2
	 * @return x,y之间的欧式距离
	 */
	protected double sampleDistance(double[] x, double[] y) {
		// Null arrays or unequal lengths throw IllegalArgumentException rather than comparing
		// partial coordinates.
		if (x == null || y == null || x.length != y.length) {
			throw new IllegalArgumentException(
					I18N.getString(
							"com.mellavex.analysis.mining.cluster.clustermodelimpl.exp2", "用于计算距离的两个数组中有空值或者长度不相等"));
		}

		double norm2dist = 0.0;

		for (int i = 0; i < x.length; i++) {
			norm2dist += (x[i] - y[i]) * (x[i] - y[i]);
		}

		return Math.sqrt(norm2dist);
	}
	
	/**
	 * 设置每个点的聚类序号
	 * @param indexes 每个点的聚类序号
	 */
	protected void setSampleClusterIndexes(int[] indexes) {
		// The array is kept by reference, and each cache is cleared so every derived getter
		// recomputes against the new assignment.
		sampleClusterIndexes = indexes;
		clusterCenters = null;
		clusterCenterSampleIndexes = null;
		clusterSampleCounts = null;
		clusterSampleIndexes = null;
		clusterSamplePercentages = null;
		maxValues = null;
		minValues = null;
	}
	

	/**
	 * 配置各个结果，以便能在AnalysisModel中获取
	 */
	protected void setClusterResults() {
		// 样本数量
		setAnalysisResult("SMPL_NUM", getSampleNumber());
		
		// 聚类数量
		setAnalysisResult("CLUST_NUM", getClusterNumber());
		
		// 各个聚类所包含样本的数量
		setAnalysisResult("CLUST_SMPL_COUNTS", getClusterSampleCounts());
		
		// 各个聚类中样本的数量占全体样本数量的百分比
		setAnalysisResult("CLUST_SMPL_COUNTS_RATIO", getClusterSamplePercentages());
		
		// 各聚类所包含的样本的序号
		setAnalysisResult("CLUST_SMPL_INDEX", getSampleClusterIndexes());

		// 每个聚类的几何中心的坐标
		setAnalysisResult("CLUST_CENTERS", getClusterCenters());
		
		// 每个样本点所属的聚类序号
		setAnalysisResult("SMPL_CLUST_INDEX", getSampleClusterIndexes());
		
		// 样本的属性的数量
		setAnalysisResult("SMPL_ATTR_NUM", getFieldsNumber());
		
		// 各个聚类中样本的最大值
		setAnalysisResult("MAX_VALUES", getMaxValues());
		
		// 各个聚类中样本的最小值
		setAnalysisResult("MIN_VALUES", getMinValues());
		
		// 各个聚类包含的样本
		Object[] cluster_samples = new Object[getClusterNumber()];
		// getClusterSamples returns double[] or double[][] depending on the field count, so the
		// entries are typed Object.
		for (int i = 0; i < getClusterNumber(); i++) {
			cluster_samples[i] = getClusterSamples(i);
		}
		setAnalysisResult("CLUST_SMPLS", cluster_samples);
		
	}

	/**
	 * 用户设置聚类数目、聚类用的字段(默认序号为：0,1,...)
	 * 
	 * @param clusterNum 期望聚类数目
	 * @param attributes 选取聚类的属性列(0--)
	 * @throws IllegalArgumentException, IndexOutOfBoundsException
	 */
	public void setClustering(int clusterNum, int[] attributes)
			throws IndexOutOfBoundsException, IllegalArgumentException {

		// Rejected before any field of the model is changed.
		if (clusterNum < 2) {
			throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.mining.cluster.clustermodelimpl.exp3", "设置的需要聚类的个数小于2, 无法进行聚类."));
		}
		
		this.cluster_number = clusterNum;
				
		// A null attribute list selects every column in order, 0 to getColCount()-1.
		if (attributes == null) {
			attributes = new int[analysisData.getColCount()];
			for (int i=0; i<attributes.length; i++) {
				attributes[i] = i;
			}
		}
		
		// 检查聚类属性字段
		for(int i = 0; i < attributes.length; i ++){
			// These checks run after cluster_number is assigned but before samples is replaced; an
			// out-of-range index throws IndexOutOfBoundsException and a column whose type is not
			// 'N' throws IllegalArgumentException.
			if (attributes[i] < 0 || attributes[i] >= analysisData.getColCount()) {
				throw new IndexOutOfBoundsException(I18N.getString("com.mellavex.analysis.mining.cluster.clustermodelimpl.exp4", "设置的用于聚类分析的属性指标序号不在允许的范围内."));
			}
			if(analysisData.getColDataType(attributes[i]) !='N'){
				throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.mining.cluster.clustermodelimpl.exp5", "非法设置了非数值型的属性用于聚类分析, 所有的聚类属性应该为数值型的."));
			}
		}
		
		//收集需要聚类的样本点坐标
		samples = new double[analysisData.getRowCount()][attributes.length];
		for (int i = 0; i < samples.length; i++) {
			for (int j = 0; j < attributes.length; j++) {
				// Sample i is data row i, and its columns follow the order given in attributes.
				samples[i][j] = analysisData.getDataValueDouble(i, attributes[j]);
			}
		}
	}
}
