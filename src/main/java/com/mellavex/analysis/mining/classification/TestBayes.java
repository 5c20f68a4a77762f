/*
 * JUnit test that trains the Bayes classifier on ten car records with three text attributes and an
 * integer stolen flag. It then checks the return code, an error ratio of 0.2, the per-row
 * CLASS_HIST values and that a classifier object is returned.
 */
package com.mellavex.analysis.mining.classification;

import com.mellavex.analysis.AnalysisResult;
import com.mellavex.analysis.data.AnalysisDataImpl;
import com.mellavex.analysis.mining.classification.impl.Bayes;

import junit.framework.TestCase;

public class TestBayes extends TestCase {
	/**
	 * Each row holds Color, Type, Origin and the stolen flag, which is 1 or 0; row i fills data
	 * row i.
	 */
	Object[][] cars = { { "Red", "Sports", "Domestic", new Integer(1) },
			{ "Red", "Sports", "Domestic", new Integer(0) },
			{ "Red", "Sports", "Domestic", new Integer(1) },
			{ "Yellow", "Sports", "Domestic", new Integer(0) },
			{ "Yellow", "Sports", "Imported", new Integer(1) },
			{ "Yellow", "SUV", "Imported", new Integer(0) },
			{ "Yellow", "SUV", "Imported", new Integer(1) },
			{ "Yellow", "SUV", "Domestic", new Integer(0) },
			{ "Red", "SUV", "Imported", new Integer(0) },
			{ "Red", "Sports", "Imported", new Integer(1) } };

	public void test() {
		ClassificationModel model = new Bayes();
		// Three text columns of type 'C' and one integer column of type 'I', which the stolen flag
		// needs in order to serve as the class column.
		AnalysisDataImpl data = new AnalysisDataImpl(4, 10, new char[] { 'C',
				'C', 'C', 'I' }, new String[] { "Color", "Type", "Origin",
				"Stolen" });
		for (int i = 0; i < data.getRowCount(); i++) {
			for (int j = 0; j < data.getColCount() - 1; j++) {
				data.setDataValue(i, j, cars[i][j]);
			}
			data.setDataValueInt(i, data.getColCount() - 1,
					((Integer) cars[i][data.getColCount() - 1]).intValue());
		}
		model.setAnalysisData(data);
		// Column 3 is the class and columns 0, 1 and 2 are the predictors.
		model.setVariables(3, new int[] { 0, 1, 2 });
		assertEquals(0, model.analize());
		AnalysisResult re = model.getAnalysisResult();
		// Comparing CLASS_HIST below with the stolen flags shows mismatches at rows 1 and 6, which
		// gives 2 of 10 rows, or 0.2.
		assertEquals(0.2, re.getAnalysisResultDouble("ERROR_RATIO"), 0.000001);
		int[] hist = (int[]) re.getAnalysisResult("CLASS_HIST");
		assertEquals(hist[0], 1);
		assertEquals(hist[1], 1);
		assertEquals(hist[2], 1);
		assertEquals(hist[3], 0);
		assertEquals(hist[4], 1);
		assertEquals(hist[5], 0);
		assertEquals(hist[6], 0);
		assertEquals(hist[7], 0);
		assertEquals(hist[8], 0);
		assertEquals(hist[9], 1);
		Classifier classifier = (Classifier) re
				.getAnalysisResult("CLASSIFIER");
		assertNotNull(classifier);
	}
}
