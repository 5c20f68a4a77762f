/*
 * Runs a goodness-of-fit test comparing column 0 with column 1 of a four-row table and expects a
 * clear rejection: chi-square about 111.58 on 3 degrees of freedom, P near 0 and PASS false.
 */
package com.mellavex.analysis.stat.test;

import com.mellavex.analysis.data.AnalysisDataImpl;

import junit.framework.TestCase;

/**
 * <p>为拟合优度检验的测试用例</p>
 *
 */
public class TestGoodnessFitTestImpl extends TestCase {
	
	 public void test1() { 
		 double[][] data = { { 52, 39 }, { 19, 3 }, { 71, 42 }, { 73.24, 86 } };        
		 AnalysisDataImpl ad = new AnalysisDataImpl(2, 4, null, null);        
		 for (int i = 0; i < ad.getRowCount(); i++) {            
			 for (int j = 0; j < ad.getColCount(); j++) {                
				 ad.setDataValueDouble(i, j, data[i][j]);           
				 }    
			 }        
		 GoodnessFitTest test = new GoodnessFitTestImpl();        
		 test.setAnalysisData(ad);        
		 test.setDistribution(0, 1);        
		 assertEquals(0, test.analize());        
		 // DEGREE 3 is one less than the four rows.
		 assertEquals(test.getAnalysisResult().getAnalysisResultDouble("DEGREE"), 3, 0.001); 
		 assertEquals(test.getAnalysisResult().getAnalysisResultDouble("CONF"), 0.05, 0.001);        
		 assertEquals(test.getAnalysisResult().getAnalysisResultDouble("CHI"), 111.5837, 0.001);        
		 // P is checked only to 0.001, so any value below 0.001 matches 0.0; with it, PASS must be
		 // false.
		 assertEquals(test.getAnalysisResult().getAnalysisResultDouble("P"), 0.0, 0.001);        
		 assertEquals(test.getAnalysisResult().getAnalysisResult("PASS"), new Boolean(false));    
		 }
}
