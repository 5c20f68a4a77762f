/*
 * Runs a two-sample t-test on two numeric columns of analysisData without assuming equal
 * variances. setSamples must run first: it checks both column indexes and types and caches the
 * columns. analize then computes the variances, Welch's degrees of freedom, the t statistic and a
 * p-value, and stores them under DEGREE, T, P, CONF and PASS.
 */
package com.mellavex.analysis.stat.test;

import com.mellavex.analysis.Analysis;
import com.mellavex.analysis.util.spreadsheet.MathExt;
import com.mellavex.analysis.util.spreadsheet.Stat;
import com.imsl.stat.Cdf;

/**
 * <p>T检验(T TEST)．适用于正态分布，无论样本容量N大小都适用．T检验分为成对（关联样本）和不成对（独立样本）两种．</p>
 * 
 * 
 *
 */
public class TTestImpl extends AbstractTest implements TTest {

	private static final long serialVersionUID = -1713170036182142148L;

	/**
	 * Set only by setSamples; analize reads both fields, so it must not run before them.
	 */
	private double[] sample1;

	private double[] sample2;

	/**
	 * @param sample1 要检验的数据指标1的序号
	 * @param sample2 要检验的数据指标2的序号
	 */
	public void setSamples(int sample1, int sample2) throws IllegalArgumentException, IndexOutOfBoundsException {
		// Indexes must lie in [0, getColCount()) and the column type must be 'N', so the casts to
		// double[] below run only for numeric columns.
		if (sample1 < 0 || sample1 >= this.analysisData.getColCount()) {
			throw new IndexOutOfBoundsException("输入的指标序号不在允许的范围内, 无法进行分析.");
		}
		if (sample2 < 0 || sample2 >= this.analysisData.getColCount()) {
			throw new IndexOutOfBoundsException("输入的指标序号不在允许的范围内, 无法进行分析.");
		}
		if (this.analysisData.getColDataType(sample1) != 'N') {
			throw new IllegalArgumentException("指定的数据指标不是数值型, 无法进行分析.");
		}
		if (this.analysisData.getColDataType(sample2) != 'N') {
			throw new IllegalArgumentException("指定的数据指标不是数值型, 无法进行分析.");
		}
		this.sample1 = (double[]) this.analysisData.getColArray(sample1);
		this.sample2 = (double[]) this.analysisData.getColArray(sample2);
	}

	public int analize() {
		int n1 = Stat.n(sample1);
		int n2 = Stat.n(sample2);
		// Each sample needs two values, since the df formula divides by n1 − 1 and n2 − 1.
		if (n1 < 2 || n2 < 2) {
			throw new RuntimeException("数据太少,无法进行分析; 至少要有两个观测数据.");
		}
		double s1 = Stat.var(sample1);
		double s2 = Stat.var(sample2);
		//统计量sq(x1-x2)=s1/n1+s2/n2
		double s = Math.sqrt(s1 / n1 + s2 / n2);
		//T分布的自由度dof=x^2/((s1/n1)^2/(n1-1)+(s2/n2)^2/(n2-1))
		//x=s1/n1+s2/n2
		double df = MathExt.sq(s1 / n1 + s2 / n2) / (MathExt.sq(s1 / n1) / (n1 - 1) + MathExt.sq(s2 / n2) / (n2 - 1));
		//统计量t=|(x1-x2)/s|
		double t = Math.abs((Stat.average(sample1) - Stat.average(sample2)) / s);
		//P-Value, 由F(1, df)分布计算
		double p = 1.0 - Cdf.F(t * t, 1.0, df);
		//记录统计检验分析结果
		setAnalysisResult("DEGREE", df);
		setAnalysisResult("CONF", confidence);
		setAnalysisResult("T", t);
		// p is 1 − F(t², 1, df), because the square of a t variable with df degrees of freedom
		// follows F(1, df); squaring the absolute t makes this a two-sided p-value.
		setAnalysisResult("P", p);
		// PASS needs p strictly above confidence/2; for 0.05, that is
		// p > 0.025.
		setAnalysisResult("PASS", new Boolean(p > (confidence / 2.0)));
		return 0;
	}

	public String getAlgorithmDescription() {
		return Analysis.T_TEST_DESC;
	}

	public String getAlgorithmName() {
		return "TTEST";
	}
}
