/*
 * JUnit test that runs the factory's "DA" classifier on the sample data, with column 0 as the
 * class and columns 1 to 4 as predictors, and checks the error ratio.
 */
package com.mellavex.analysis.mining.classification;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.AnalysisResult;

import junit.framework.TestCase;

public class TestDAClassfier extends TestCase {

	private ClassificationModel da ;

	public void test1() {
		da = AnalysisFactory.getDefaultInstance().createClassificationAnalysisModel(
				"DA");
		da.setAnalysisData(SuitClassificationModel.getData());
		da.setVariables(0,new int[]{1,2,3,4});
		assertEquals(0, da.analize());

		AnalysisResult re =da.getAnalysisResult();
		// The ratio must match 0.0266666 within 0.000001.
		assertEquals(0.0266666, re.getAnalysisResultDouble("ERROR_RATIO"),
				0.000001);
	}

}
