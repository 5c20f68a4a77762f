/*
 * Groups the flowchart JUnit tests and the VML canvas test into one suite, returned from the
 * static suite() that JUnit 3 runners call, in the order shown.
 */
package com.mellavex.util.flowchart;

import com.mellavex.util.canvas.TestVMLCanvas;

import junit.framework.Test;
import junit.framework.TestSuite;

public class SuitTestAll {

	public static Test suite() {
		TestSuite ts = new TestSuite();
		ts.addTestSuite(TestFlowChart.class);
		ts.addTestSuite(TestFlowChartParser.class);
		ts.addTestSuite(TestVMLCanvas.class);
		ts.addTestSuite(TestFlowChartToVml.class);
		ts.addTestSuite(TestFlowChartToImage.class);
		
		ts.addTestSuite(TestFlowChartClone.class);
		ts.addTestSuite(TestFlowChartWriteToDoc.class);
		return ts;
	}
}
