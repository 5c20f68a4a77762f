/*
 * Runs a one-way analysis of variance on the table in analysisData, with each column treated as
 * one group, and publishes the fifteen entries of the result array under named keys through
 * setAnalysisResult.
 */
package com.mellavex.analysis.stat.anova;

import com.mellavex.analysis.AnalysisModel;
import com.imsl.stat.ANOVA;

/**
 * 一元方差分析
 */
public class ANOVAOneWay extends AnalysisModel implements AnalysisOfVariance{
	
	private static final long serialVersionUID = 1895799480970777948L;
	
	private double[] aov;
	
	/**
	 * Always returns 0, and nothing is returned directly: every output is stored with
	 * setAnalysisResult for callers to read by key.
	 */
	public int analize() {
		// Transposes the table so that column i becomes row i. For example, 3 columns of 4 rows
		// give a 3 by 4 data array in which each row is one group.
		double[][] data = new double[this.analysisData.getColCount()][this.analysisData.getRowCount()];
		for (int i = 0; i < this.analysisData.getColCount(); i++) {
			for (int j = 0; j < this.analysisData.getRowCount(); j++) {
				data[i][j] = this.analysisData.getDataValueDouble(j, i);
			}
		}
		
		ANOVA anova = new ANOVA(data);
		// The calls below read positions 0 to 14 of aov, one key per position, in order.
		this.aov = anova.getArray();
		
		//组间自由度,组内自由度,总自由度
		this.setAnalysisResult("DFM", new Double(aov[0]));
		this.setAnalysisResult("DFE", new Double(aov[1]));
		this.setAnalysisResult("DFT", new Double(aov[2]));
		
		//组间平方和,组内平方和,总平方和
		this.setAnalysisResult("SSM", new Double(aov[3]));
		this.setAnalysisResult("SSE", new Double(aov[4]));
		this.setAnalysisResult("TSS", new Double(aov[5]));
		
		//组间均方
		this.setAnalysisResult("MMS", new Double(aov[6]));
		//误差均方
		this.setAnalysisResult("EMS", new Double(aov[7]));
		//F检验
		this.setAnalysisResult("F", new Double(aov[8]));
		//P检验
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
		return "方差分析(ANOVA)是用来检验某一个或者几个因素是否对观测指标存在显著性影响的方法。";
	}

}
