/*
 * Runs a one-way analysis of variance on the table in analysisData and publishes the statistics as
 * named analysis results. analize copies the table into an array and hands it to the IMSL ANOVA
 * class. It then copies entries 0 to 14 of the returned array into results keyed by short names
 * and returns 0. analysisData must be filled before analize is called.
 */
package com.mellavex.analysis.stat.anova;

import com.mellavex.analysis.Analysis;
import com.mellavex.analysis.AnalysisModel;
import com.imsl.stat.ANOVA;

/**
 * 
 * <p>Title: 单因素方差分析实现</p>
 *
 * <p>Description: 使用IMSL库中对应方法实现</p>
 *
 *
 */

public class ANOVAOneWay extends AnalysisModel implements AnalysisOfVariance{
  private static final long serialVersionUID = 1895799480970777948L;
  private double[] aov;
  public ANOVAOneWay() {
    super();
  }

  public int analize() {
  	// The copy is transposed, so data[i] holds column i and each input column becomes one row
  	// passed to ANOVA; a table with 10 rows and 3 columns becomes three rows of ten values.
  	double[][] data = new double[this.analysisData.getColCount()][this.analysisData.getRowCount()];
  	for (int i = 0; i < this.analysisData.getColCount(); i++) {
  		for (int j = 0; j < this.analysisData.getRowCount(); j++) {
  			data[i][j] = this.analysisData.getDataValueDouble(j, i);
  		}
  	}
  	ANOVA anova = new ANOVA(data);
  	this.aov = anova.getArray();
  	
  	//put result
  	this.setAnalysisResult("DFM", new Double(aov[0]));
		this.setAnalysisResult("DFE", new Double(aov[1]));
		this.setAnalysisResult("DFT", new Double(aov[2]));
		this.setAnalysisResult("SSM", new Double(aov[3]));
		this.setAnalysisResult("SSE", new Double(aov[4]));
		this.setAnalysisResult("TSS", new Double(aov[5]));
		this.setAnalysisResult("MMS", new Double(aov[6]));
		this.setAnalysisResult("EMS", new Double(aov[7]));
		this.setAnalysisResult("F", new Double(aov[8]));
  	this.setAnalysisResult("P", new Double(aov[9]));
  	this.setAnalysisResult("R2", new Double(aov[10]));
		this.setAnalysisResult("AR2", new Double(aov[11]));
		this.setAnalysisResult("STD", new Double(aov[12]));
		this.setAnalysisResult("MEAN", new Double(aov[13]));
		this.setAnalysisResult("CV", new Double(aov[14]));
    return 0;
  }

  public String getAlgorithmName() {
    return "ANOVA";
  }

  public String getAlgorithmDescription() {
    return Analysis.ANOVA_DESC;
  }

}
