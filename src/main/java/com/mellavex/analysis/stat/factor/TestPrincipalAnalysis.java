package com.mellavex.analysis.stat.factor;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.data.AnalysisDataImpl;

import junit.framework.TestCase;

public class TestPrincipalAnalysis extends TestCase {

	/**
	 * Two perfectly correlated columns: the first component carries everything (eigenvalues 2
	 * and 0), each loading is 1, and the score of the mean observation is 0.
	 */
	public void testPCA() {
		double[][] rows = {{1, 2}, {2, 4}, {3, 6}, {4, 8}};
		PrincompAnalysis pca = AnalysisFactory.getDefaultInstance().createPrincipalComponentAnalysisModel();
		pca.setAnalysisData(AnalysisDataImpl.valueOf(rows, null));
		pca.setVariables(null);
		assertEquals(0, pca.analize());
		double[] eigen = (double[]) pca.getAnalysisResult().getAnalysisResult("EIGEN");
		double[] percent = (double[]) pca.getAnalysisResult().getAnalysisResult("PERCENT");
		double[][] loading = (double[][]) pca.getAnalysisResult().getAnalysisResult("LOADING");
		assertEquals(2, eigen[0], 1E-9);
		assertEquals(1, percent[0], 1E-9);
		assertEquals(1, loading[0][0], 1E-9);
		PCAScore score = (PCAScore) pca.getAnalysisResult().getAnalysisResult("SCORE");
		assertEquals(0, ((double[]) score.score(new double[] {2.5, 5}))[0], 1E-9);
	}

	/**
	 * A constant column has no correlation: status 2.
	 */
	public void testConstantColumn() {
		PrincompAnalysis pca = AnalysisFactory.getDefaultInstance().createPrincipalComponentAnalysisModel();
		pca.setAnalysisData(AnalysisDataImpl.valueOf(new double[][] {{1, 2}, {1, 3}, {1, 4}}, null));
		assertEquals(2, pca.analize());
	}
}
