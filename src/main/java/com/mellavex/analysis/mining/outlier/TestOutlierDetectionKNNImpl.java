/*
 * Runs the KNN detector on six 2-D points, four grouped near (1,3) and two far away at (10,10) and
 * (11,11). Asking for two outliers must return rows 4 and 5 in either order.
 */
package com.mellavex.analysis.mining.outlier;

import com.mellavex.analysis.AnalysisFactory;

import junit.framework.TestCase;

public class TestOutlierDetectionKNNImpl extends TestCase{

	public void test1() throws Exception{
		double data[][]={{1,2},{2,3},{2,4},{0,2},{10,10},{11,11}};
		OutlierDetection out=AnalysisFactory.getDefaultInstance().createOutlierDetection("", data, 2);
		assertEquals(0,out.analize());
		OutlierSet os=out.getOutlierSet();
		assertEquals(os.getOutlierCount(),2);
		assertTrue(os.getOutlier(0).getIndexInDataSet()==4||os.getOutlier(0).getIndexInDataSet()==5);
		assertTrue(os.getOutlier(1).getIndexInDataSet()==4||os.getOutlier(1).getIndexInDataSet()==5);
	}
}
