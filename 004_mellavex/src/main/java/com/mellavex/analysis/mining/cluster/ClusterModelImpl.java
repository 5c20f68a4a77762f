/*
 * Holds one clustering run's samples and per-sample cluster labels, and derives from them the
 * per-cluster counts, member index lists, percentages, mean centers, nearest-to-center samples and
 * first-field min/max. setClustering copies the chosen numeric columns of analysisData into
 * samples and records the cluster count. A subclass then sets the labels through
 * setSampleClusterIndexes and calls setClusterResults to publish the derived values as named
 * analysis results. The getters fill each other's caches: centers need member lists, and member
 * lists need counts. So every getter needs both labels and samples to be set first.
 */
package com.mellavex.analysis.mining.cluster;

import com.mellavex.analysis.AnalysisModel;
import com.mellavex.util.i18n.I18N;

import java.util.Arrays;

/**
 * Result arrays are derived from samples and sampleClusterIndexes on first request and then
 * cached. setSampleClusterIndexes clears the caches; setting new samples alone after a getter has
 * run leaves them stale.
 */
public abstract class ClusterModelImpl extends AnalysisModel implements ClusterModel,CTResult{
	
	private static final long serialVersionUID=1846484407778332506L;
	
	private double[][] clusterCenters = null;//聚类中心数据

	private int[] clusterCenterSampleIndexes = null;//距各聚类中心最近的样本序号

	private int[] clusterSampleCounts = null;//各类别的样本数目

	private int[][] clusterSampleIndexes = null;//各聚类类别中的样本序号

	private double[] clusterSamplePercentages = null;//各聚类类别中的样本数目占全体样本数目的百分比数组

	
	/**
	 * Filled together with minValues by computeClusterMinMaxValues, from column 0 of each sample
	 * only, and indexed by cluster number.
	 */
	private double[] maxValues = null;//簇内样本集的最大值集合

	private double[] minValues = null;//簇内样本集的最小值集合

	/**
	 * One label per row of samples, each in 0..cluster_number-1. Every cached per-cluster array is
	 * derived from these labels.
	 */
	private int[] sampleClusterIndexes = null;//聚类结果的样本所属类别序号

	private double[][] samples = null;//analysisDatas用于聚类的样本值

	/**
	 * Set only by setClustering, which rejects values below 2. It sizes every per-cluster array.
	 */
	private int cluster_number;

	/**
	 * @param clusterIndex
	 * @return double[clusterIndex]
	 */
	public double[] getClusterCenter (int clusterIndex ) {
		return getClusterCenters()[clusterIndex];
	}

	/**
	 * 返回各个聚类的中心值数组
	 * 
	 * @return     double[聚类数][字段属性]
	 */
	public double[][] getClusterCenters () {
		if (clusterCenters==null) {
			clusterCenters= computeClusterCenters();
		}
		return clusterCenters;
	}
	
	/**
	 * The model itself implements CTResult, so it returns itself.
	 */
	public CTResult getCTResult(){
		return this;
	}
	

	/**
	 * @param clusterIndex
	 * @return
	 */
	public int getClusterCenterSampleIndex (int clusterIndex ) {
		return getClusterCenterSampleIndexes()[clusterIndex];
	}

	/**
	 * 返回所有聚类中心区域样本序号，如果聚类模型是根据计算公式计算得出的样本数值则返回的序号是指定的样本序号。
	 * 
	 * @return
	 */
	public int[] getClusterCenterSampleIndexes () {
		if (clusterCenterSampleIndexes==null) {
			// Computes the mean centers first if needed, then finds for each center the index of
			// the sample closest to it.
			clusterCenterSampleIndexes= computeCenterSamples(getSamples(), getClusterCenters(), getFieldsNumber());
		}
		return clusterCenterSampleIndexes;
	}

	public int getClusterCount (int clusterIndex ) {
		return getClusterSampleCount(clusterIndex);
	}

	/**
	 * 返回聚类时设定的聚类类别数目
	 * 
	 * @return
	 */
	public int getClusterNumber () {
		return cluster_number;
	}

	/**
	 * 返回序号为clusterIndex的聚类类别的样本数目
	 * 
	 * @param clusterIndex
	 * @return
	 */
	public int getClusterSampleCount (int clusterIndex ) {
		return getClusterSampleCounts()[clusterIndex];
	}

	/**
	 * 返回各类别的样本数目
	 * 
	 * @return
	 */
	public int[] getClusterSampleCounts () {
		if (clusterSampleCounts==null) {
			// Each label indexes this array directly, so a label outside 0..getClusterNumber()-1
			// throws ArrayIndexOutOfBoundsException. Example: labels {0,1,0} with 2 clusters give
			// counts {2,1}.
			clusterSampleCounts= new int[getClusterNumber()];
			for(int i=0;i<getSampleClusterIndexes().length;i++) {
				clusterSampleCounts[getSampleClusterIndexes()[i]]++;
			}		
		}
		return clusterSampleCounts;
	}

	/**
	 * @param clusterIndex
	 * @return int[clusterIndex][sampleIndex]
	 */
	public int[] getClusterSampleIndex (int clusterIndex ) {
		return getClusterSampleIndexes()[clusterIndex];
	}

	/**
	 * @return
	 */
	public int[][] getClusterSampleIndexes () {
		if (clusterSampleIndexes==null) {
			int[] sampleClusterIndex = getSampleClusterIndexes();
			// Rows are sized from the counts so each cluster's row is filled exactly, and j holds
			// the next free slot per cluster. Sample indexes go in ascending order. Example:
			// labels {1,0,1} give {{1},{0,2}}.
			clusterSampleIndexes= create2DintArray(getClusterSampleCounts());
			int[] j = new int[getClusterNumber()];
			for(int i=0; i<sampleClusterIndex.length; i++) {
				int si = sampleClusterIndex[i];
				clusterSampleIndexes[si][j[si]] = i;
				j[si]++;
			}
		}
		return clusterSampleIndexes;
	}

	/**
	 * 返回序号为clusterIndex的聚类类别中的样本数目占全体样本数目的百分比
	 * 
	 * @param clusterIndex
	 * @return
	 */
	public double getClusterSamplePercentage (int clusterIndex ) {
		return getClusterSamplePercentages()[clusterIndex];
	}

	/**
	 * 返回各聚类类别中的样本数目占全体样本数目的百分比数组.
	 * 
	 * @return
	 */
	public double[] getClusterSamplePercentages () {
		if (clusterSamplePercentages==null) {
			clusterSamplePercentages= new double[getClusterNumber()];
			for (int i=0; i<clusterSamplePercentages.length; i++) {
				// Stored as a fraction, not scaled by 100; the 1.0 factor forces floating-point
				// division. Example: 3 of 12 samples gives 0.25.
				clusterSamplePercentages[i]= 1.0 * getClusterSampleCount(i) / getSampleNumber();
			}
		}
		return clusterSamplePercentages;
	}

	/**
	 * @param clusterIndex
	 * @return double[sampleIndex][fieldIndex]
	 */
	public Object getClusterSamples (int clusterIndex ) {
		// The range check runs first, so an out-of-range index throws the localized message before
		// any array access.
		if (clusterIndex<0||clusterIndex>=getClusterNumber()) throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.mining.cluster.clustermodelimpl.exp1","聚类类别序号小于0或者大于设定的聚类数目-1"));
		double[][] samples= getSamples();
		int[] index= getClusterSampleIndex(clusterIndex);
		int count= getClusterSampleCount(clusterIndex);
		int fn= getFieldsNumber();
		// With a single field, returns a flat double[] of that field instead of double[count][1],
		// so callers must check the runtime type.
		if (fn==1) {
			double[] result= new double[count];
			for (int i=0; i<count; i++) {
				result[i]= samples[index[i]][0];
			}
			return result;
		}
		else {
			double[][] result= new double[count][fn];
			for (int i=0; i<count; i++) {
				// Copies each row, so the result shares no row arrays with samples.
				System.arraycopy(samples[index[i]], 0, result[i], 0, fn);
			}
			return result;
		}
	}

	/**
	 * 获取聚类分析的样本字段属性总个数
	 * 
	 * @return        int 
	 */

	public int getFieldsNumber () {
		// Read from the first row, so it needs at least one sample. setClustering gives every row
		// the same width.
		return getSamples()[0].length;
	}

	/**
	 * @param clusterIndex
	 * @return 返回序号为clusterIndex的聚类类别样本数据的最大值
	 */
	public double getMaxValue (int clusterIndex ) {
		return getMaxValues()[clusterIndex];
	}

	/**
	 * 求出各个聚类的最大值（按第一个字段）
	 * 
	 * @return
	 */
	public double[] getMaxValues () {
		// If this cache is null, both minValues and maxValues are recomputed together.
		if (maxValues==null) {
			computeClusterMinMaxValues();
		}
		return maxValues;
	}

	/**
	 * @param clusterIndex
	 * @return 返回序号为clusterIndex的聚类类别样本数据的最小值
	 */
	public double getMinValue (int clusterIndex ) {
		return getMinValues()[clusterIndex];
	}

	/**
	 * 求出各个聚类的最小值
	 * @return
	 */
	public double[] getMinValues () {
		// A null minValues triggers the same joint recomputation as getMaxValues.
		if (minValues==null) {
			computeClusterMinMaxValues();
		}
		return minValues;
	}

	/**
	 * @param sampleIndex
	 * @return
	 */
	public int getSampleClusterIndex (int sampleIndex ) {
		return getSampleClusterIndexes()[sampleIndex];
	}

	/**
	 * 返回聚类结果中各个样本所属的类别数值（类别序号从0开始）
	 * 
	 * @return
	 */
	public int[] getSampleClusterIndexes () {
		return sampleClusterIndexes;
	}

	/**
	 * 返回聚类分析的总样本数据的条数
	 * 
	 * @return        int 
	 */
	public int getSampleNumber () {
		return getSamples().length;
	}


	/**
	 * 计算samples中与centers距离最近的样本
	 * @param samples
	 * @param centers
	 * @return 返回这些样本的位置
	 */
	private int[] computeCenterSamples (double samples[][], double centers[][], int length ) {
		int[] centerIndexes= new int[centers.length];
		double minDistances[]= new double[centers.length];
		// Starting at infinity lets the first finite distance replace it.
		Arrays.fill(minDistances, Double.POSITIVE_INFINITY);
		// For each center, scans all samples and keeps the first one at the smallest distance;
		// strict < sends ties to the lower index. Costs centers × samples distance calls.
		for (int i=0; i<centers.length; i++) {
			for (int j=0; j<samples.length; j++) {
				double sampleDistance= sampleDistance(samples[j], centers[i]);
				if (sampleDistance<minDistances[i]) {
					minDistances[i]= sampleDistance;
					centerIndexes[i]= j;
				}
			}
		}
		return centerIndexes;
	}

	/**
	 * 计算每个聚类数据的中心值，如果聚类中包含多个数值为多个中心则求均值
	 * 
	 * @return double[][] 长度为getClusterNumber
	 */
	private double[][] computeClusterCenters () {
		double[][] smps= getSamples();
		double[][] center= new double[getClusterNumber()][getFieldsNumber()];
		int[][] slusmpIdx= getClusterSampleIndexes();
		// Each member's value is divided by the member count before it is added, so the sum is
		// already the mean. Example: members 2 and 4 in one field give 2/2+4/2=3. A cluster with
		// no members skips the inner loops and keeps an all-zero center.
		for (int i=0; i<getClusterNumber(); i++) {
			for (int j=0; j<slusmpIdx[i].length; j++) {
				for (int k=0; k<getFieldsNumber(); k++) {
					center[i][k]+= smps[slusmpIdx[i][j]][k] / slusmpIdx[i].length;
				}
			}
		}
		return center;
	}

	/**
	 * 求出各个聚类中值的最大最小值
	 */
	private void computeClusterMinMaxValues () {
		double[][] samples= getSamples();
		int[] splClsIdx= getSampleClusterIndexes();
		// Only column 0 of each sample is compared. A cluster with no members keeps +infinity as
		// its min and -infinity as its max.
		minValues= new double[getClusterNumber()];
		Arrays.fill(minValues, Double.POSITIVE_INFINITY);
		maxValues= new double[getClusterNumber()];
		Arrays.fill(maxValues, Double.NEGATIVE_INFINITY);
		for (int i=0; i<splClsIdx.length; i++) {
			int cl= splClsIdx[i];
			minValues[cl]= Math.min(minValues[cl], samples[i][0]);
			maxValues[cl]= Math.max(maxValues[cl], samples[i][0]);
		}
	}


	/**
	 * 创建一个二维整型数组
	 * 
	 * @param dim2Lens 第二维数组的长度参数
	 */
	private int[][] create2DintArray (int[] dim2Lens ) {
		// A null input yields an empty array, and negative lengths become zero-length rows.
		if (dim2Lens==null) return new int[0][0];
		int[][] array2D= new int[dim2Lens.length][];
		for (int i=0; i<dim2Lens.length; i++) {
			int leni= dim2Lens[i]>=0?dim2Lens[i]:0;
			array2D[i]= new int[leni];
		}
		return array2D;
	}


	/**
	 * 如果第一个聚类类别序号从1开始，则通过本函数进行整数数组各个元素的增量处理
	 * 
	 * @param array
	 */
	protected int[] arrayElementsPlusByScale (int[] array, int scale) {
		// Changes the array in place and returns the same reference; a null array is returned as
		// is.
		if (array==null) return array;
		for (int i=0; i<array.length; i++) {
			array[i]+= scale;
		}
		return array;
	}
	/**
	 * 返回用于聚类的数据的引用
	 * 
	 * @return
	 */
	protected double[][] getSamples () {
		// Returns the field itself, so changes made by callers reach every later computation.
		return samples;
	}

	/**
	 * 计算两个数据之间的距离，默认为欧氏距离,x、y为长度相等的数组
	 * 
	 */
	protected double sampleDistance (double[] x, double[] y) {
		// Euclidean distance; for example (0,0) and (3,4) give sqrt(9+16)=5. Overriding it changes
		// every distance computed through this method, including the nearest-to-center search and
		// the subclasses' distance calls.
		if (x==null||y==null||x.length!=y.length) throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.mining.cluster.clustermodelimpl.exp2","用于计算距离的两个数组中有空值或者长度不相等"));
		double norm2dist= 0;
		for (int i=0; i<x.length; i++) {
			norm2dist+= (x[i] - y[i]) * (x[i] - y[i]);
		}
		return Math.sqrt(norm2dist);
	}

	/**
	 * 设置每个样本所属的类别
	 * 
	 * @param sampleClusterIndexes int[sample_index][cluster_index], cluster_index >= 0
	 */
	protected void setSampleClusterIndexes (int[] sampleClusterIndexes ) {
		// Stores the caller's array reference itself. Later edits to that array do not clear the
		// caches below.
		this.sampleClusterIndexes= sampleClusterIndexes;
		this.clusterCenters = null;
		this.clusterCenterSampleIndexes = null;
		this.clusterSampleCounts = null;
		this.clusterSampleIndexes = null;
		this.clusterSamplePercentages = null;
		this.maxValues = null;
		this.minValues = null;
	}
	
	protected void setClusterResults () {
		// Publishes each derived value under a fixed key. Calling this fills every cache, so
		// samples and labels must already be set.
		setAnalysisResult("SMPL_NUM", getSampleNumber());
		setAnalysisResult("CLUST_NUM", getClusterNumber());
		setAnalysisResult("CLUST_SMPL_COUNTS", getClusterSampleCounts());
		setAnalysisResult("CLUST_SMPL_COUNTS_RATIO", getClusterSamplePercentages());
		 setAnalysisResult("CLUST_SMPL_INDEX", getSampleClusterIndexes());
		setAnalysisResult("CLUST_CENTERS", getClusterCenters());
		setAnalysisResult("SMPL_CLUST_INDEX", getSampleClusterIndexes());
		setAnalysisResult("SMPL_ATTR_NUM", getFieldsNumber());
		 setAnalysisResult("MAX_VALUES", getMaxValues());
		 setAnalysisResult("MIN_VALUES", getMinValues());
		// Per-cluster samples go into an Object[] because each element is either a double[] or a
		// double[][], depending on the field count.
		Object[] cluster_samples= new Object[getClusterNumber()];
		for (int i=0; i<getClusterNumber(); i++) {
			cluster_samples[i]= getClusterSamples(i);
		}
		setAnalysisResult("CLUST_SMPLS", cluster_samples);
	}

	/**
	 * 聚类分析模型引用的字段指标选择, 字段指标必须为连续型的数值型字段。
	 * 
	 * @param clusterNum 聚类数目，不能小于2
	 * @param attributes int[n] 聚类分析引用的分析字段指标序号且对字段序号不排序，为null时使用全部字段
	 * 
	 * @throws IndexOutOfBoundsException 参数的序号不在允许的范围内
	 * @throws IllegalArgumentException  对于聚类分析要求字段均为数值型的，如果不是则抛出异常。
	 */
	public void setClustering (int clusterNum, int[] attributes ) throws IndexOutOfBoundsException, IllegalArgumentException {
		
		// A count below 2 is rejected before any field changes.
		if(clusterNum<2)
			throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.mining.cluster.clustermodelimpl.exp3","设置的需要聚类的个数小于2, 无法进行聚类."));
		
		this.cluster_number = clusterNum;

		// A null attributes array means all columns in order; for example, 3 columns give {0,1,2}.
		if(attributes == null) {//默认的设置
			attributes = new int[this.analysisData.getColCount()];
			for(int i=0;i<attributes.length;i++)
				attributes[i] = i;
		}
		
		// A failed check throws before samples is replaced, but cluster_number has already been
		// updated by then.
		for(int i=0;i<attributes.length;i++) {
			if(attributes[i]<0||attributes[i]>=this.analysisData.getColCount())
				throw new IndexOutOfBoundsException(I18N.getString("com.mellavex.analysis.mining.cluster.clustermodelimpl.exp4","设置的用于聚类分析的属性指标序号不在允许的范围内."));
			// 'N' is the only column type code accepted.
			if(this.analysisData.getColDataType(attributes[i])!='N') {
				throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.mining.cluster.clustermodelimpl.exp5","非法设置了非数值型的属性用于聚类分析, 所有的聚类属性应该为数值型的."));
			}
		}
		
		// Builds a new row-major copy with the columns in attributes order. A repeated attribute
		// index copies that column more than once.
		this.samples = new double[this.analysisData.getRowCount()][attributes.length];
		for(int i=0;i<samples.length;i++)
			for(int j=0;j<attributes.length;j++)
				samples[i][j] = this.analysisData.getDataValueDouble(i, attributes[j]);	
	}
}
