package com.mellavex.analysis.mining.cluster;

/**
 * 数据聚类算法结果存取结口.<br>
 * 用以避免数据聚类算法实现时,因扩展性不足导致的算法效率不高
 */
public interface CTResult{
	

	/**
	 * 得到聚类簇中心坐标(样本特征值均值)
	 * @param clusterIndex : 聚类簇的序号
	 * @return
	 */
	double[] getClusterCenter(int clusterIndex);

	/**
	 * 得到所有聚类簇中心坐标(样本特征值均值)
	 * @return 所有聚类簇中心坐标\n
	 * 第一维: 由0到N 与N个聚类簇对应
	 * 第二维: 由0到M 与M个特征值组成
	 */
	double[][] getClusterCenters();

	/**
	 * 得到与指定聚类簇簇心最近似的样本序号
	 * @param clusterIndex : 聚类簇的序号
	 * @return
	 */
	int getClusterCenterSampleIndex(int clusterIndex);

	/**
	 * 得到与各聚类簇簇心最近似的样本序号
	 * @return
	 */
	int[] getClusterCenterSampleIndexes();

	/**
	 * 得到指定聚类簇的样本数量
	 * @param clusterIndex : 聚类簇的序号
	 * @return
	 */
	int getClusterCount(int clusterIndex);

	/**
	 * 聚类簇数量
	 */
	int getClusterNumber();

	/**
	 * 得到指定聚类簇的样本数量
	 * @param clusterIndex : 聚类簇的序号
	 * @return 指定索引的聚类所含的样本个数\n
	 * not-null,int not-empty,int value:0-intMax
	 */
	int getClusterSampleCount(int clusterIndex);

	/**
	 * 得到所有指定聚类簇的样本数量
	 * @return 所有聚类中包含的样本个数
	 */
	int[] getClusterSampleCounts();

	/**
	 * 得到指定聚类簇数据表行的索引
	 * @param clusterIndex : 聚类簇的序号
	 * @return
	 */
	int[] getClusterSampleIndex(int clusterIndex);

	/**
	 * 得到所有聚类簇所包含的数据表行号\n
	 * @return 所有聚类的样本索引序号\n
	 * 第一维: 由0到N 与N个聚类簇对应\n
	 * 第二维: 属于此聚类簇的样本序号
	 */
	int[][] getClusterSampleIndexes();

	/**
	 * 计算指定类中样本的百分比\n
	 * 百分比：指该类样本所占全部样本的比例，范围 0 ~ 1
	 * @param clusterIndex : 聚类簇的序号
	 * @return
	 */
	double getClusterSamplePercentage(int clusterIndex);

	/**
	 * 计算所有类中的样本的百分比\n
	 * 百分比：指该类中样本所占全部样本的比例，范围 0 ~ 1
	 * @return 所有聚类中样本所占的百分比\n
	 * 第一维0到N对应N个聚类簇,值为 0-1之间的小数表示百分比
	 */
	double[] getClusterSamplePercentages();
	
	
	/**
	 * 得到指定聚类簇的全部样本
	 * @param clusterIndex : 聚类簇的序号
	 * @return 该聚类簇所包含的样本\n
	 * 第一维: 该聚类簇中的样本
	 * 第二维: 由0到M 与M个特征值组成; 只有一个特征值时返回一维数组
	 */
	Object getClusterSamples(int clusterIndex);

	/**
	 * 样本的特征值个数
	 * @return
	 */
	int getFieldsNumber();

	/**
	 * 返回指定类样本中属性最大值\n
	 * 在一元比较中, 此最大值可视作该聚类簇的单个属性值取值范围上限.
	 * @param clusterIndex : 聚类簇的序号
	 * @return 返回指定聚类簇样本中属性最大值
	 */
	double getMaxValue(int clusterIndex);

	/**
	 * 返回所有的类中的样本属性最大值\n
	 * 在一元比较中, 这些最大值可视作相应聚类簇的单个属性取值范围上限.
	 * @return 返回个聚类簇(下标0-N)中的样本属性最大值
	 */
	double[] getMaxValues();

	/**
	 * 返回指定类样本中属性最小值\n
	 * 在一元比较中, 此最小值可视作该聚类簇的单个属性值取值范围下限.
	 * @param clusterIndex : 聚类簇的序号
	 * @return 返回指定聚类簇样本中属性最小值
	 */
	double getMinValue(int clusterIndex);

	/**
	 * 返回所有的类中的样本属性最小值\n
	 * 在一元比较中, 这些最小值可视作相应聚类簇的单个属性取值范围下限.
	 * @return 返回各聚类簇(下标0-N)中的样本属性最小值
	 */
	double[] getMinValues();

	/**
	 * 返回指定样本的聚类簇号\n
	 * @param sampleIndex : 样本序号
	 * @return 指定索引样本所处的某个聚类的序号
	 */
	int getSampleClusterIndex(int sampleIndex);

	/**
	 * 得到所有样本被聚类的情况\n
	 * @return 数据表中每行对应的聚类
	 */
	int[] getSampleClusterIndexes();
	

	/**
	 * 样本数目
	 */
	int getSampleNumber();
}
