/*
 * Groups the VML, SVG and image canvas test classes into one JUnit suite.
 */
package com.mellavex.util.canvas;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * 所有canvas的测试集合
 * 
 */
public class SuitTestAll {

	
	public static Test suite(){
		TestSuite ts = new TestSuite();
		ts.addTestSuite(TestVMLCanvas.class);
		ts.addTestSuite(TestSVGCanvas.class);
		ts.addTestSuite(TestImageCanvas.class);
		return ts;
	}
}
