/*
 * Runs principal component analysis on data through the IMSL covariance and factor-analysis
 * classes and turns the result into dimSize DimensionPCA objects, exposing itself as the
 * DimensionSet. analize returns 0 on success, and returns 1 for missing data or an out-of-range
 * target dimension, storing that error in exception.
 */
package com.mellavex.analysis.mining.descriptive.dimension;

import com.mellavex.util.i18n.I18N;
import com.imsl.math.Matrix;
import com.imsl.stat.Covariances;
import com.imsl.stat.FactorAnalysis;

public class DimensionReductionPCAImpl extends AbstractDimensionReduction implements DimensionSet{

	private static final long serialVersionUID = -1661196296522409034L;

	//每一个新的维度代表的意义
	private Dimension[] dimensions;
	
	public int analize() {
		if(data == null){
			exception = new RuntimeException(I18N.getString("com.mellavex.analysis.mining.descriptive.dimension.dimensionreductionpcaimpl.exp1","没有数据，无法计算。"));
			return 1;
		}
		// The target must be at least 1 and strictly less than the number of columns, so data with
		// 4 columns allows 1 to 3 dimensions.
		if(dimSize<1 || dimSize>= data[0].length){
			exception = new RuntimeException(I18N.getString("com.mellavex.analysis.mining.descriptive.dimension.dimensionreductionpcaimpl.exp2","设置的维度数目小于1或者大于原始数据的维度，无法进行计算。"));
			return 1;
		}
		Covariances co = new Covariances(data);
		try{
			FactorAnalysis pc = new FactorAnalysis(co.compute(2),1,dimSize);
			pc.setFactorLoadingEstimationMethod(-1);
			double[][] loading = pc.getFactorLoadings();
			double[] percent = pc.getPercents();
			// After transposing, row i holds the loading coefficients of new dimension i, which is
			// the vector DimensionPCA dots with a record.
			loading = Matrix.transpose(loading); //载何矩阵对应的新的维度的载荷系数按列（注意不是按行）
			dimensions = new DimensionPCA[dimSize];
			// For example, cumulative percents of 0.767088 and 0.951308 give the two dimensions
			// 0.767088 and 0.184220.
			for(int i=0; i<dimSize; i++){
				//累计百分比相减得到每个新维度的信息量
				if(i == 0)
					dimensions[i] = new DimensionPCA(loading[i],percent[i]);
				else
					dimensions[i] = new DimensionPCA(loading[i],percent[i] - percent[i-1]);
			}
			return 0;
		}catch(Exception e){
			// Computation failures return 2, apart from the input errors that return 1. The
			// exception is recorded, and dimensions is cleared.
			exception = e;
			dimensions = null;
			return 2;
		}
	}

	public String getAlgorithmDescription() {
		return I18N.getString("com.mellavex.analysis.mining.descriptive.dimension.dimensionreductionpcaimpl.exp3","利用主成分分析进行维度约减");
	}

	public String getAlgorithmName() {
		return I18N.getString("com.mellavex.analysis.mining.descriptive.dimension.dimensionreductionpcaimpl.exp4","维度约减");
	}

	/**
	 * dimensions stays null until analize succeeds and is reset to null on a computation failure,
	 * so calling this before then throws NullPointerException.
	 */
	public Dimension getDimension(int index) {
		return dimensions[index];
	}

	public int getDimensionCount() {
		return dimSize;
	}

	public DimensionSet getDimensionSet() {
		return this;
	}
	
}
