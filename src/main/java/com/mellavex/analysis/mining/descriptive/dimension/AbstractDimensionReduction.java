/*
 * Holds the input matrix and the target dimension count shared by dimension-reduction models, and
 * rejects invalid values when they are set rather than at analysis time.
 */
package com.mellavex.analysis.mining.descriptive.dimension;

import com.mellavex.analysis.AnalysisModel;
import com.mellavex.analysis.data.ArrayCheck;
import com.mellavex.util.i18n.I18N;

public abstract  class AbstractDimensionReduction extends AnalysisModel implements DimensionReduction{
		
	private static final long serialVersionUID = 3380452514374046281L;

	//原始数据
	protected double[][] data ;
	
	//需要缩减到的维度数目
	protected int dimSize;
	
	public void setData(double[][] data) {
		if(data == null){
			throw new NullPointerException(I18N.getString("com.mellavex.analysis.data.transform.exponentialtransform.nullpointerexception","参数为空指针，无法进行计算。"));
		}
		// Every row must have the same length; the array is kept by reference, not copied.
		if(!ArrayCheck.checkEqualLength(data)){
			throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.mining.descriptive.dimension.abstractdimensionreduction.exp1","传入的二维数组的第二维长度不一致，无法进行计算。"));
		}
		this.data = data;
	}

	/**
	 * @see DimensionReduction#setTargetDimension(int)
	 */
	public void setTargetDimension(int n) {
		// Only the lower bound is checked here; the upper bound against the column count is
		// checked in the analysis.
		if(n < 1 ){
			throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.mining.descriptive.dimension.abstractdimensionreduction.exp2","设置的维度数目为0或者负数， 无法进行计算。"));
		}
		dimSize = n;
	}
}
