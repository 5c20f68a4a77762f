/*
 * Computes a Pearson correlation matrix over every numeric column, using only rows with no NaN in
 * any numeric column. analize collects the numeric columns, marks usable rows, computes means over
 * those rows, then fills the symmetric matrix pair by pair and stores it as CORR, with the usable
 * row count as NOBS.
 */
package com.mellavex.analysis.stat.correlation;

import com.mellavex.analysis.Analysis;
import com.mellavex.analysis.AnalysisException;
import com.mellavex.analysis.AnalysisModel;

/**
 * 皮尔森相关系数分析. 对全部数值型指标两两计算相关系数, 含缺失值的记录整行剔除.
 * <p>分析结果: CORR 相关系数矩阵 double[][] (指标顺序同数值型指标在数据中的顺序),
 * NOBS 参与计算的记录数.
 */
public class PearsonCorrelation extends AnalysisModel implements CorrelationAnalysis {

	private static final long serialVersionUID = 1180455526707436392L;

	public int analize() {
		if (analysisData == null) {
			exception = new AnalysisException(getAlgorithmName(), NO_DATE_MSG);
			return NO_DATA;
		}
		int cols = analysisData.getColCount();
		int p = 0;
		double[][] data = new double[cols][];
		for (int j = 0; j < cols; j++)
			if (analysisData.getColDataType(j) == 'N')
				data[p++] = (double[]) analysisData.getColArray(j);
		int rows = analysisData.getRowCount();
		boolean[] use = new boolean[rows];
		int n = 0;
		for (int r = 0; r < rows; r++) {
			use[r] = true;
			for (int j = 0; j < p; j++)
				if (Double.isNaN(data[j][r]))
					use[r] = false;
			if (use[r])
				n++;
		}
		// Correlation needs at least two numeric columns and two complete rows; otherwise nothing
		// is stored.
		if (p < 2 || n < 2) {
			exception = new AnalysisException(getAlgorithmName(), FEW_DATE_MSG);
			return NO_DATA;
		}
		double[] mean = new double[p];
		for (int j = 0; j < p; j++) {
			for (int r = 0; r < rows; r++)
				if (use[r])
					mean[j] += data[j][r];
			mean[j] /= n;
		}
		double[][] corr = new double[p][p];
		int status = SOLVE_SUCCESS;
		for (int a = 0; a < p; a++) {
			for (int b = a; b < p; b++) {
				double sab = 0, saa = 0, sbb = 0;
				for (int r = 0; r < rows; r++) {
					if (!use[r])
						continue;
					double da = data[a][r] - mean[a];
					double db = data[b][r] - mean[b];
					sab += da * db;
					saa += da * da;
					sbb += db * db;
				}
				// A constant column makes saa or sbb zero, so the ratio is 0/0 = NaN; the matrix
				// is still stored but the status becomes a warning. For columns (1,2,3,5) and
				// (2,4,6,10) the deviations are proportional, so r = 1.
				corr[a][b] = corr[b][a] = sab / Math.sqrt(saa * sbb);
				if (Double.isNaN(corr[a][b])) {
					// 常数指标没有相关系数
					exception = new AnalysisException(getAlgorithmName(), WARNING_MSG);
					status = SOLVE_WARNNING;
				}
			}
		}
		setAnalysisResult("CORR", corr);
		setAnalysisResult("NOBS", n);
		return status;
	}

	public String getAlgorithmDescription() {
		return Analysis.CORRLEATION_PEARSON_DESC;
	}

	public String getAlgorithmName() {
		return Analysis.CORRLEATION_PEARSON;
	}
}
