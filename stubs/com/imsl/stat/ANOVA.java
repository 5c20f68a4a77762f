/*
 * Stand-in for the IMSL numerical library (com.imsl.stat.ANOVA): one-way analysis of variance, the
 * p-value from commons-math3's F distribution.
 */
package com.imsl.stat;

import org.apache.commons.math3.distribution.FDistribution;

/** One-way analysis of variance; missing values (NaN) are left out. */
public class ANOVA {
	private final double[] aov = new double[15];

	/** y[i] holds the observations of group i. */
	public ANOVA(double[][] y) {
		int n = 0, groups = 0;
		double sum = 0;
		for (double[] g : y) {
			int ng = 0;
			for (double v : g) {
				if (!Double.isNaN(v)) {
					sum += v;
					n++;
					ng++;
				}
			}
			if (ng > 0) {
				groups++;
			}
		}
		double mean = sum / n;
		double ssm = 0, sse = 0;
		for (double[] g : y) {
			double s = 0;
			int ng = 0;
			for (double v : g) {
				if (!Double.isNaN(v)) {
					s += v;
					ng++;
				}
			}
			if (ng == 0) {
				continue;
			}
			double gm = s / ng;
			ssm += ng * (gm - mean) * (gm - mean);
			for (double v : g) {
				if (!Double.isNaN(v)) {
					sse += (v - gm) * (v - gm);
				}
			}
		}
		double dfm = groups - 1, dfe = n - groups, dft = n - 1;
		double sst = ssm + sse;
		double msm = ssm / dfm, mse = sse / dfe;
		double f = msm / mse;
		aov[0] = dfm;
		aov[1] = dfe;
		aov[2] = dft;
		aov[3] = ssm;
		aov[4] = sse;
		aov[5] = sst;
		aov[6] = msm;
		aov[7] = mse;
		aov[8] = f;
		aov[9] = (dfm > 0 && dfe > 0 && !Double.isNaN(f))
				? 1 - new FDistribution(null, dfm, dfe).cumulativeProbability(f) : Double.NaN;
		aov[10] = 100 * ssm / sst;
		aov[11] = 100 * (1 - (sse / dfe) / (sst / dft));
		aov[12] = Math.sqrt(mse);
		aov[13] = mean;
		aov[14] = 100 * Math.sqrt(mse) / mean;
	}

	/**
	 * Returns {df model, df error, df total, SS model, SS error, SS total, MS model, MS error, F,
	 * p-value, R² (%), adjusted R² (%), √MSE, grand mean, coefficient of variation (%)}.
	 */
	public double[] getArray() {
		return aov.clone();
	}
}
