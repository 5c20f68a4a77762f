/*
 * Checks PCA reduction of the iris samples to two dimensions through the factory, comparing each
 * dimension's information share to six decimal places.
 */
package com.mellavex.analysis.mining.descriptive.dimension;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.mining.classification.SuitClassificationModel;

import junit.framework.TestCase;

public class TestDimensionReductionPCAImpl extends TestCase{
	
	public void test1() throws Exception{
		DimensionReduction dim = AnalysisFactory.getDefaultInstance().createDimensionReduction("pca", SuitClassificationModel.iris);
		dim.setTargetDimension(2);
		dim.analize();
		assertEquals(dim.getDimensionSet().getDimensionCount(), 2);
		// The two expected shares sum to about 0.951, which is the cumulative share of the first
		// two components.
		assertEquals(dim.getDimensionSet().getDimension(0).getDimensionInformationPercentage(),0.767088,0.000001);
		assertEquals(dim.getDimensionSet().getDimension(1).getDimensionInformationPercentage(), 0.184220, 0.000001);
	}	
}
