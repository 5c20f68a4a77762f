/*
 * Represents one principal-component dimension. A record's value on it is the dot product of its
 * loading vector with that record, and its share of the total information is returned exactly as
 * it was given at construction.
 */
package com.mellavex.analysis.mining.descriptive.dimension;

import com.mellavex.util.MathUtil;
import com.mellavex.util.i18n.I18N;

/**
 * 在主成份分析中，新维度由原属性经载荷系数进行线性组合而得。这里保存新维度
 * 对应的载荷系数，以及新维度的信息量占原属性总信息量的百分比。
 * */
class DimensionPCA implements Dimension {

	//载荷系数
	private double[] loading;
	
	//信息量
	private double info;
	
	
	/**
	 * @param loading 某个新维度对应的载荷系数
	 * @param info 这个新维度的信息量
	 */
	public DimensionPCA(double[] loading,double info){
		this.loading = loading;
		this.info = info;
	}
	
	/**
	 * @see Dimension#computeDimensionValue(double[])
	 */
	public double computeDimensionValue(double[] original_data_record) {
		if(original_data_record==null){
			throw new NullPointerException(I18N.getString("com.mellavex.analysis.mining.descriptive.dimension.dimensionpca.nullpointer","给定的参数为空指针，无法进行计算。"));
		}
		// The record must have one value per original attribute, matching the loading vector's
		// length, so a record of any other length is refused before the dot product.
		if(loading.length != original_data_record.length){
			throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.mining.descriptive.dimension.dimensionpca.exp","给定的数据长度同原始维度约约减的训练数据维度不一致，无法进行计算。"));
		}
		return MathUtil.dot(loading, original_data_record);
	}
	
	/**
	 * @see Dimension#getDimensionInformationPercentage()
	 */
	public double getDimensionInformationPercentage() {		
		return info;
	}
}
