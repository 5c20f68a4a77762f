/*
 * Holds a clustering result over a numeric sample matrix and derives the statistics from it on
 * first request. setClustering checks the cluster count and the attribute columns, then copies
 * those columns of analysisData into samples. The protected setSampleClusterIndexes receives each
 * row's cluster number and clears every derived array. Derived values build on each other: counts
 * feed the per-cluster row lists, the row lists feed the mean centers, and the centers feed the
 * nearest-sample indexes. setClusterResults publishes all of them under fixed keys, and the object
 * serves as its own CTResult.
 */
package com.mellavex.analysis.mining.cluster;

import com.mellavex.analysis.AnalysisModel;

import java.util.Arrays;

/**
 * 数据聚类模型抽象基类
 */
public abstract class ClusterModelImpl extends AnalysisModel implements ClusterModel,CTResult {

	private static final long serialVersionUID = 1846484407778332506L;

	/**
	 * 聚类簇的中心点坐标,特征值数组
	 */
	private double[][] clusterCenters = null;

	/**
	 * 聚类簇中心点对应的样本序号
	 */
	private int[] clusterCenterSampleIndexes = null;

	/**
	 * 聚类簇中所含样本个数
	 */
	private int[] clusterSampleCounts = null;

	/**
	 * 聚类簇中所含样本序号
	 */
	private int[][] clusterSampleIndexes = null;

	/**
	 * 数据表中每行对应的聚类簇,0..[N-1]
	 */
	private int[] sampleClusterIndexes = null;

	/**
	 * 聚类簇中所含样本的比率
	 */
	private double[] clusterSamplePercentages = null;

	/**
	 * 聚类簇中属性的最大(小)值
	 */
	private double[] maxValues = null;

	private double[] minValues = null;

	/**
	 * 存贮聚类样本的中间数据
	 */
	private double[][] samples = null;

	/**
	 * 聚类模型的聚类个数
	 */
	private int cluster_number;

	public double[] getClusterCenter(int clusterIndex) {
		return getClusterCenters()[clusterIndex];
	}

	public double[][] getClusterCenters() {
		// This and the other cached arrays here are computed once and cleared only by
		// setSampleClusterIndexes. Calling setClustering alone after a first read leaves stale results.
		if (clusterCenters == null) {
			clusterCenters = computeClusterCenters();
		}
		return clusterCenters;
	}

	/**
	 * Returns the model itself, so a CTResult obtained here reads the same cached arrays and sees
	 * later resets.
	 */
	public CTResult getCTResult() {
		return this;
	}

	public int getClusterCenterSampleIndex(int clusterIndex) {
		return getClusterCenterSampleIndexes()[clusterIndex];
	}

	public int[] getClusterCenterSampleIndexes() {
		if (clusterCenterSampleIndexes == null) {
			// Needs the centers first, so a first call can compute the counts, the row lists and
			// the centers before this scan.
			clusterCenterSampleIndexes = computeCenterSamples(getSamples(),
					getClusterCenters(), getFieldsNumber());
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
		// Each row's cluster number increments its own slot, e.g. assignments {0,1,0,2} with 3
		// clusters give {2,1,1}. A number outside 0..getClusterNumber()-1 throws
		// ArrayIndexOutOfBoundsException.
		if (this.clusterSampleCounts == null) {
			this.clusterSampleCounts = new int[getClusterNumber()];
			for (int i = 0; i < getSampleClusterIndexes().length; i++)
				this.clusterSampleCounts[getSampleClusterIndexes()[i]]++;
		}
		return clusterSampleCounts;
	}

	public int[] getClusterSampleIndex(int clusterIndex) {
		return getClusterSampleIndexes()[clusterIndex];
	}

	public int[][] getClusterSampleIndexes() {
		if (clusterSampleIndexes == null) {
			int[] sampleClusterIndex = getSampleClusterIndexes();
			// Rows are sized exactly by the counts, so the fill below leaves every row full.
			this.clusterSampleIndexes = create2DintArray(
					getClusterSampleCounts());
			// j holds the next free slot of each cluster, so row numbers are stored in ascending
			// order, e.g. {0,1,0,2} gives {{0,2},{1},{3}}.
			int[] j = new int[getClusterNumber()];
			for(int i = 0; i < sampleClusterIndex.length; i++) {
				int si = sampleClusterIndex[i];
				clusterSampleIndexes[si][j[si]] = i;
				j[si]++;
				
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
			// Multiplying by 1.0 forces floating-point division, e.g. 2 of 4 samples gives 0.5.
			for (int i = 0; i < clusterSamplePercentages.length; i++)
				clusterSamplePercentages[i] = 1.0 * getClusterSampleCount(i)
						/ getSampleNumber();
		}
		return clusterSamplePercentages;
	}

	public Object getClusterSamples(int clusterIndex) {
		if (clusterIndex < 0 || clusterIndex >= getClusterNumber())
			throw new IllegalArgumentException("聚类类别序号小于0"
					+ "或者大于设定的聚类数目-1");
		double[][] samples = getSamples();
		int[] index = getClusterSampleIndex(clusterIndex);
		int count = getClusterSampleCount(clusterIndex);
		int fn = getFieldsNumber();
		// With a single attribute the result is a flat double[] rather than double[count][1], so
		// callers must check the runtime type.
		if (fn == 1) {
			double result[] = new double[count];
			for (int i = 0; i < count; i++)
				result[i] = samples[index[i]][0];
			return result;
		}
		double result[][] = new double[count][fn];
		for (int i = 0; i < count; i++)
			System.arraycopy(samples[index[i]], 0, result[i], 0, fn);

		return result;
	}

	public int getFieldsNumber() {
		// The attribute count is read from the first sample row, so at least one row must exist.
		return getSamples()[0].length;
	}

	public double getMaxValue(int clusterIndex) {
		return getMaxValues()[clusterIndex];
	}

	public double[] getMaxValues() {
		if (maxValues == null)
			computeClusterMinMaxValues();
		return maxValues;
	}

	public double getMinValue(int clusterIndex) {
		return getMinValues()[clusterIndex];
	}

	public double[] getMinValues() {
		if (minValues == null)
			computeClusterMinMaxValues();
		return minValues;
	}

	public int getSampleClusterIndex(int sampleIndex) {
		return getSampleClusterIndexes()[sampleIndex];
	}

	public int[] getSampleClusterIndexes() {
		return sampleClusterIndexes;
	}

	public int getSampleNumber() {
		return getSamples().length;
	}

	/**
	 * Compute sample index that closest to center of each cluster
	 * 
	 * @param samples
	 * @param centers
	 * @return
	 */
	private int[] computeCenterSamples(double[][] samples, double[][] centers,
			int length) {
		// For each center, every sample is scanned and its Euclidean distance is compared. Only a
		// strictly smaller distance replaces the best one, so ties go to the lowest sample index.
		int[] centerIndexes = new int[centers.length];
		double[] minDistances = new double[centers.length];
		// Starting at infinity lets the first sample always become the initial best.
		Arrays.fill(minDistances, Double.POSITIVE_INFINITY);

		for (int i = 0; i < centers.length; i++) {
			for (int j = 0; j < samples.length; j++) {
				double sampleDistance = sampleDistance(samples[j], centers[i]);
				if (sampleDistance < minDistances[i]) {
					minDistances[i] = sampleDistance;
					centerIndexes[i] = j;
				}
			}
		}
		return centerIndexes;
	}

	/**
	 * Compute the cluster center by getting average of samples in the cluster
	 * 
	 * @return
	 */
	private double[][] computeClusterCenters() {
		double[][] smps = getSamples();
		// New arrays are zero-filled, which lets the loop below sum into them.
		double[][] center = new double[getClusterNumber()][getFieldsNumber()];
		int[][] slusmpIdx = getClusterSampleIndexes();
		for (int i = 0; i < getClusterNumber(); i++) {
			for (int j = 0; j < slusmpIdx[i].length; j++) {
				for (int k = 0; k < getFieldsNumber(); k++) {
					// Each value is divided by the cluster size before it is added, so the mean
					// builds up step by step, e.g. values 2 and 4 give 2/2+4/2=3. A cluster with
					// no samples keeps a center of zeros.
					center[i][k] += smps[slusmpIdx[i][j]][k]
							/ slusmpIdx[i].length;
				}
			}
		}
		return center;
	}

	/**
	 * 计算聚类簇的取值范围,按簇的名字序号排列\n 默认为一维数据聚类指标(单属性)的取值上下限,在多维度聚类中暂不使用的
	 */
	private void computeClusterMinMaxValues() {
		// Only attribute column 0 is used. A cluster with no samples keeps +infinity as its min
		// and -infinity as its max.
		double[][] samples = getSamples();
		int[] splClsIdx = getSampleClusterIndexes();
		minValues = new double[getClusterNumber()];
		Arrays.fill(minValues, Double.POSITIVE_INFINITY);
		maxValues = new double[getClusterNumber()];
		Arrays.fill(maxValues, Double.NEGATIVE_INFINITY);
		for (int i = 0; i < splClsIdx.length; i++) {
			int cl = splClsIdx[i];
			minValues[cl] = Math.min(minValues[cl], samples[i][0]);
			maxValues[cl] = Math.max(maxValues[cl], samples[i][0]);
		}
	}

	/**
	 * 建立二维动态数组
	 * @param dim2Lens
	 * @return
	 */
	private int[][] create2DintArray(int[] dim2Lens) {
		int[][] array2D;
		// A null input gives an empty array, and negative lengths are clamped to zero-length rows.
		if (dim2Lens == null) {
			return new int[0][0];
		}

		array2D = new int[dim2Lens.length][];
		for (int i = 0; i < dim2Lens.length; i++) {
			int leni = (dim2Lens[i] >= 0) ? dim2Lens[i] : 0;
			array2D[i] = new int[leni];
		}
		return array2D;
	}
	
	/**
	 * Adds scale to each element in place and returns the same array, e.g. {0,1,2} with scale 1
	 * becomes {1,2,3}. A null input comes back as null.
	 */
	protected int[] arrayElementsPlusByScale(int[] array,int scale){
		if(array == null){
			return array;
		}
		for (int i = 0; i < array.length; i++) {
			array[i] += scale;
		}
		return array;
	}

	

	protected double[][] getSamples() {
		return samples;
	}

	/**
	 * Euclidean distance, e.g. (0,0) and (3,4) give 5.
	 */
	protected double sampleDistance(double[] x, double[] y) {
		if (x == null || y == null || x.length != y.length) {
			throw new IllegalArgumentException("用于计算距离的两个数组中有空值或"
					+ "者长度不相等");
		}
		double norm2dist = 0.0;
		for (int i = 0; i < x.length; i++)
			norm2dist += (x[i] - y[i]) * (x[i] - y[i]);
		return Math.sqrt(norm2dist);
	}

	/**
	 * Entries need one per sample row and values in 0..getClusterNumber()-1, because the counts
	 * index by them and the per-cluster samples look rows up by position.
	 */
	protected void setSampleClusterIndexes(int[] sampleClusterIndexes) {
		this.sampleClusterIndexes = sampleClusterIndexes;
		this.clusterCenters = null;
		this.clusterCenterSampleIndexes = null;
		this.clusterSampleCounts = null;
		this.clusterSampleIndexes = null;
		this.clusterSamplePercentages = null;
		this.maxValues = null;
		this.minValues = null;
	}

	/**
	 * 把设置好的聚类模型值转换成结果储存到AnalysisResult结构中
	 */
	protected void setClusterResults() {
		// 样本个数
		setAnalysisResult("SMPL_NUM", getSampleNumber());
		// 聚类个数
		setAnalysisResult("CLUST_NUM", getClusterNumber());
		// 各类中所含样本个数
		setAnalysisResult("CLUST_SMPL_COUNTS", getClusterSampleCounts());
		// 各类所含样本百分比
		setAnalysisResult("CLUST_SMPL_COUNTS_RATIO",
				getClusterSamplePercentages());
		// 各样本所属的聚类序号
		setAnalysisResult("CLUST_SMPL_INDEX", getSampleClusterIndexes());
		// 各类的中心点坐标
		setAnalysisResult("CLUST_CENTERS", getClusterCenters());
		// 各样本聚类序号
		setAnalysisResult("SMPL_CLUST_INDEX", getSampleClusterIndexes());
		// 样本属性个数
		setAnalysisResult("SMPL_ATTR_NUM", getFieldsNumber());
		// Both bounds are computed in one pass, so the min read next reuses the array filled for
		// the max.
		setAnalysisResult("MAX_VALUES", getMaxValues());
		setAnalysisResult("MIN_VALUES", getMinValues());

		// 各类所含样本属性值
		Object[] cluster_samples=new Object[getClusterNumber()];
		// Each entry is a double[] or a double[][], depending on the attribute count.
		for(int i=0;i<getClusterNumber();i++){
			cluster_samples[i]=getClusterSamples(i);
		}
		setAnalysisResult("CLUST_SMPLS", cluster_samples);
		
	}
	/**
	 * 设置进行聚类的个数及需要进行聚类的属性
	 * 
	 * @param clusterNum     : 设定的聚类个数,应大于1
	 * @param attributes     : 设定的参与聚类的属性序号 (属性从0算起,应在数据表属性范围内)
	 * @throws IndexOutOfBoundsException    :输入的聚类属性指标不在设置范围内时
	 * @throws IllegalArgumentException   : 当非数值类型属性值被用于聚类时
	 */
	public void setClustering(int clusterNum, int[] attributes)throws IndexOutOfBoundsException, IllegalArgumentException {
		// A count below 2 is rejected before any field changes.
		if (clusterNum < 2) {
			throw new IllegalArgumentException(
					"设置的需要聚类的个数小于2, 无法进行聚类.");
		}
		this.cluster_number = clusterNum;
		// A null attribute list selects every column, 0..getColCount()-1.
		if (attributes == null) {
			attributes = new int[analysisData.getColCount()];
			for (int i = 0; i < attributes.length; i++) {
				attributes[i] = i;
			}
		}
		// All attributes are checked before samples is replaced, so a bad index or type leaves the
		// old samples in place. cluster_number has already changed by then.
		for (int i = 0; i < attributes.length; i++) {
			if (attributes[i] < 0 || attributes[i] >= analysisData.getColCount()) {
				throw new IndexOutOfBoundsException
				("设置的用于聚类分析的属性指标序号不在允许的范围内.");
			}
			// Only columns whose type code is 'N' are accepted.
			if (analysisData.getColDataType(attributes[i]) != 'N') {
				throw new IllegalArgumentException("非法设置了"
						+ "非数值型的属性用于聚类分析, "
						+ "所有的聚类属性应该为数值型的.");
			}
		}

		// Rows follow analysisData rows, and column j holds attribute attributes[j], e.g.
		// attributes {3,1} put data column 3 in sample column 0.
		this.samples = new double[analysisData.getRowCount()][attributes.length];
		for (int i = 0; i < samples.length; i++) {
			for (int j = 0; j < attributes.length; j++) {
				samples[i][j] = analysisData.getDataValueDouble(i,
						attributes[j]);
			}
		}
	}
	
}
