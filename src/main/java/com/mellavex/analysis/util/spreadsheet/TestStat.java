/*
 * Checks Stat's static statistics routines against fixed reference values, with one JUnit 3 test
 * method per routine; TestCase finds and runs every public test-prefixed method. Each method calls
 * Stat on small literal inputs and compares the result with assertEquals under an absolute
 * tolerance. The tolerance is 1e-6 for most checks and 1e-5 for betainv, chiinv, gammainv and
 * tinv. Two data sets recur, 1 through 6 and 33.1, 10.5, 20, 6, -100, 8, so many expected values
 * can be checked by hand. The methods share no state and need no call order.
 */
package com.mellavex.analysis.util.spreadsheet;

import junit.framework.TestCase;

public class TestStat extends TestCase {

	public void testAnova() {
		double[] anova_table = Stat.anova(new double[][] {
				{1,2,3,4,5,6,7,8,9,10},
				{2,3,4,5,6,7,8,9,10,11}
		});
		// The expected entries match df, SS and MS for between, within and total groups, then F
		// and its p-value: the group means are 5.5 and 6.5 and the grand mean is 6, so SS between
		// is 10·0.25·2 = 5, SS within is 82.5·2 = 165, MS within is 165/18 = 9.1667 and F is
		// 5/9.1667 = 0.5455.
		double[] expected_anova_table = new double[] {
				1,18,19,5,165,170,5,9.1666667,0.545455,0.469702
		};
		assertEquals(10, anova_table.length);
		for(int i = 0; i < 10; i++) {
			assertEquals(expected_anova_table[i], anova_table[i], 0.000001);
		}
	}

	public void testAvedev() {
		// The mean is 3.5 and the absolute deviations are 2.5, 1.5, 0.5, 0.5, 1.5, 2.5, which sum
		// to 9, and 9/6 = 1.5.
		assertEquals(1.5, Stat.avedev(new double[] {1,2,3,4,5,6}),0.000001);
		assertEquals(32.08888889, Stat.avedev(new double[] {33.1,10.5,20,6,-100,8}),0.000001);
	}

	public void testAverage() {
		assertEquals(3.5, Stat.average(new double[] {1,2,3,4,5,6}), 0.000001);
		assertEquals(-3.733333333, Stat.average(new double[] {33.1,10.5,20,6,-100,8}),0.000001);
	}

	public void testBetadist() {
	    // With a = 1 and b = 2 the Beta CDF is 1-(1-x)^2, so 0.5 gives 0.75, 0.9 gives 0.99 and
	    // 0.1 gives 0.19.
	    assertEquals(0.75, Stat.betadist(0.5,1,2), 0.000001);
	    assertEquals(0.99, Stat.betadist(0.9,1,2), 0.000001);
	    assertEquals(0.19, Stat.betadist(0.1,1,2), 0.000001);
	}

	public void testBetainv() {
        // These invert the betadist cases above, using the looser 1e-5 tolerance.
        assertEquals(0.5, Stat.betainv(0.75,1,2), 0.00001);
        assertEquals(0.9, Stat.betainv(0.99,1,2), 0.00001);
        assertEquals(0.1, Stat.betainv(0.19,1,2), 0.00001);
	}

	public void testBinomdist() {
	    // With two trials at p = 0.5, P(X=1) is 2·0.25 = 0.5, and the cumulative P(X<=1) adds
	    // P(X=0) = 0.25 to give 0.75.
	    assertEquals(0.5, Stat.binomdist(1,2,0.5,false), 0.000001);
	    assertEquals(0.75, Stat.binomdist(1,2,0.5,true), 0.000001);
	}

	public void testChidist() {
	    // The expected values are lower-tail probabilities: at 1 with one degree of freedom,
	    // P(|Z|<=1) = 0.682689.
	    assertEquals(0.559506715, Stat.chidist(10,10), 0.000001);
	    // With 100 degrees of freedom almost no mass lies below 10, so 0 is expected within
	    // tolerance.
	    assertEquals(0, Stat.chidist(10,100), 0.000001);
	    assertEquals(0.682689187, Stat.chidist(1,1), 0.000001);
	}

	public void testChiinv() {
	    assertEquals(10, Stat.chiinv(0.559506715,10), 0.00001);
	    assertEquals(1, Stat.chiinv(0.682689187,1), 0.00001);
	}

	public void testChitest() {
		// The statistic is 1/11+1/12+1/13 = 0.2512 on 2 degrees of freedom, whose upper tail
		// e^(-0.1256) is 0.88198.
		assertEquals(0.881983, Stat.chi2test(new double[]{10,11,12},new double[]{11,12,13}),0.00001);
	}

	public void testConfidence() {
	    // The two-sided z for alpha 0.5 is 0.6745, and 0.6745·0.5/sqrt(3) = 0.1947.
	    assertEquals(0.194708419, Stat.confidence(0.5,0.5,3),0.000001);
	}

	public void testCorrel() {
        double[] x = {3,2,4,5,6};
        double[] y = {9,7,12,15,17};
        assertEquals(0.997054, Stat.correl(x,y), 0.000001);
	}

	public void testCovar() {
	    assertEquals(-39.25, Stat.covar(new double[] {1,2,3,4,5,6}, new double[] {33.1,10.5,20,6,-100,8}), 0.000001);
	}

	public void testDevsq() {
		// The deviations from 3.5 square to 6.25, 2.25 and 0.25, each twice, for a sum of 17.5.
		assertEquals(17.5, Stat.devsq(new double[] {1,2,3,4,5,6}),0.000001);
		assertEquals(11622.233333, Stat.devsq(new double[] {33.1,10.5,20,6,-100,8}),0.000001);
	}

	public void testExpondist() {
        // The cumulative form is 1-e^(-λx), so x = 0 gives 0 and x = 1 with λ = 0.2 gives
        // 0.181269.
        assertEquals(0, Stat.expondist(0,0.1,true),0.000001);
        assertEquals(0.181269247, Stat.expondist(1,0.2,true),0.000001);
        assertEquals(0.451188364, Stat.expondist(2,0.3,true),0.000001);
        assertEquals(0.698805788, Stat.expondist(3,0.4,true),0.000001);
        assertEquals(0.864664717, Stat.expondist(4,0.5,true),0.000001);
        // The density form is λe^(-λx), so at x = 0 the result equals λ itself, 0.1.
        assertEquals(0.1, Stat.expondist(0,0.1,false),0.000001);
        assertEquals(0.163746151, Stat.expondist(1,0.2,false),0.000001);
        assertEquals(0.164643491, Stat.expondist(2,0.3,false),0.000001);
        assertEquals(0.120477685, Stat.expondist(3,0.4,false),0.000001);
        assertEquals(0.067667642, Stat.expondist(4,0.5,false),0.000001);
	}

	public void testFdist() {
	    // F(1,2) at 5 equals P(|T|<sqrt 5) for T with 2 degrees of freedom, which is 2.236/sqrt(7)
	    // = 0.845, a lower-tail value.
	    assertEquals(0.845154255, Stat.fdist(5,1,2),0.000001);
	    assertEquals(0.946334369, Stat.fdist(5,4,5),0.000001);
	    assertEquals(0.535241999, Stat.fdist(1,2,3),0.000001);
	}

	public void testFinv() {
	    assertEquals(5, Stat.finv(0.845154255,1,2),0.000001);
	    assertEquals(5, Stat.finv(0.946334369,4,5),0.000001);
	    assertEquals(1, Stat.finv(0.535241999,2,3),0.000001);
	}

	public void testForecast() {
		double[] x = new double[] {1,2,3,4,5,6};
		double[] y = new double[] {3,4,5,6,7,8};

		// Here y = x+2 exactly, so every prediction must return y. Known y comes before known x;
		// if they were swapped, the fit would give x0-2 instead of y0.
		assertEquals(y[0], Stat.forecast(x[0],y,x),0.000001);
		assertEquals(y[1], Stat.forecast(x[1],y,x),0.000001);
		assertEquals(y[2], Stat.forecast(x[2],y,x),0.000001);
		assertEquals(y[3], Stat.forecast(x[3],y,x),0.000001);
		assertEquals(y[4], Stat.forecast(x[4],y,x),0.000001);
		assertEquals(y[5], Stat.forecast(x[5],y,x),0.000001);
	}

	public void testFtest() {
		assertEquals(0.648318, Stat.ftest(new double[] {6,7,9,15,21},new double[] {20,28,31,40,38}),0.000001);
		// The second array is twice the first, so the sample variances are 2.5 and 10, a ratio of
		// 4 on 4 and 4 degrees of freedom.
		assertEquals(0.208, Stat.ftest(new double[] {1,2,3,4,5},new double[] {2,4,6,8,10}),0.000001);
	}

	public void testGammadist() {
	    // The values fit shape 2 and scale 3: the density at 1 is e^(-1/3)/9 = 0.0796, and the CDF
	    // is 1-e^(-1/3)·(4/3) = 0.0446.
	    assertEquals(0.07961459, Stat.gammadist(1,2,3,false),0.000001);
	    assertEquals(0.044624919, Stat.gammadist(1,2,3,true),0.000001);
	    assertEquals(0.12262648, Stat.gammadist(3,2,3,false),0.000001);
	    assertEquals(0.264241117, Stat.gammadist(3,2,3,true),0.000001);
	}

	public void testGammainv() {
	    // Shape 1 and scale 2 is exponential with mean 2, so the median is 2·ln 2 = 1.386294.
	    assertEquals(1.386294376, Stat.gammainv(0.5,1,2),0.00001);
	    assertEquals(1.580550601, Stat.gammainv(0.5,1.1,2),0.00001);
	}

	public void testGeomean() {
	    // The product of 1 through 6 is 720, and 720^(1/6) = 2.9938.
	    assertEquals(2.993795166, Stat.geomean(new double[] {1,2,3,4,5,6}),0.000001);
	}

	public void testHarmean() {
	    // The reciprocals sum to 2.45, and 6/2.45 = 2.44898.
	    assertEquals(2.448979592, Stat.harmean(new double[] {1,2,3,4,5,6}),0.000001);
	}

	public void testIntercept() {
	    // The first array acts as y, and the matching slope in testSlope is -0.020263, so
	    // 3.5-(-0.020263)(-3.7333) = 3.4244.
	    assertEquals(3.424352, Stat.intercept(new double[] {1,2,3,4,5,6}, new double[] {33.1,10.5,20,6,-100,8}), 0.000001);
	}

	public void testKurt() {
	    assertEquals(-1.2, Stat.kurt(new double[] {1,2,3,4,5,6}), 0.000001);
	    assertEquals(5.165107865, Stat.kurt(new double[] {33.1,10.5,20,6,-100,8}), 0.000001);
	}

	public void testLarge() {
	    // The rank is 1-based from the top, so 2 picks the second largest: 5, and 20 after 33.1.
	    assertEquals(5, Stat.large(new double[] {1,2,3,4,5,6}, 2), 0.000001);
	    assertEquals(20, Stat.large(new double[] {33.1,10.5,20,6,-100,8}, 2), 0.000001);
	}

    public void testLinestDoubleArrayDoubleArray() {
        double[] coef = Stat.linest(new double[]{2, 3, 4, 5, 6}, new double[]{1, 2, 3, 4, 5});
        // Here y = x+1, so slope and intercept are both 1 and this check does not fix their order
        // in the result.
        assertEquals(1, coef[0], 0.000001);
        assertEquals(1, coef[1], 0.000001);
    }

    public void testLinestDoubleArrayDoubleArrayArray() {
        // The same fit with x given as one single-column row per observation.
        double[] coef = Stat.linest(new double[]{2, 3, 4, 5, 6}, new double[][]{new double[]{1}, new double[]{2}, new double[]{3}, new double[]{4}, new double[]{5}});
        assertEquals(1, coef[0], 0.000001);
        assertEquals(1, coef[1], 0.000001);
    }

	public void testMax() {
	    assertEquals(6, Stat.max(new double[] {1,2,3,4,5,6}), 0.000001);
	    assertEquals(33.1, Stat.max(new double[] {33.1,10.5,20,6,-100,8}), 0.000001);
	}

	public void testMedian() {
	    assertEquals(3.5, Stat.median(new double[] {1,2,3,4,5,6}), 0.000001);
	    // Sorted, the values are -100, 6, 8, 10.5, 20, 33.1, so the median is (8+10.5)/2 = 9.25.
	    assertEquals(9.25, Stat.median(new double[] {33.1,10.5,20,6,-100,8}), 0.000001);
	}

	public void testMin() {
	    assertEquals(1, Stat.min(new double[] {1,2,3,4,5,6}), 0.000001);
	    assertEquals(-100, Stat.min(new double[] {33.1,10.5,20,6,-100,8}), 0.000001);
	}

	public void testMode() {
	    double[] x = new double[] {1,2,3,3,4};
	    // 3 is the only value that appears twice.
	    assertEquals(3, Stat.mode(x), 0.001);

	}

	public void testN() {
		// A null array counts 0 and NaN entries are not counted.
		assertEquals(0, Stat.n(null));
		assertEquals(0, Stat.n(new double[] {
			Double.NaN
		}));
		assertEquals(1, Stat.n(new double[] {
			Double.NaN,1
		}));
	}

	public void testNormdist() {
	    // The z-score (0-0.1)/2.5 = -0.04 gives Φ(-0.04) = 0.484047.
	    assertEquals(0.484046563, Stat.normdist(0,0.1,2.5,true), 0.000001);
	    assertEquals(0.625515835, Stat.normdist(1,0.2,2.5,true), 0.000001);
	    assertEquals(0.75174777, Stat.normdist(2,0.3,2.5,true), 0.000001);
	    assertEquals(0.85083005, Stat.normdist(3,0.4,2.5,true), 0.000001);
	    assertEquals(0.919243341, Stat.normdist(4,0.5,2.5,true), 0.000001);
	    assertEquals(0.159449302, Stat.normdist(0,0.1,2.5,false), 0.000001);
	    assertEquals(0.15161221, Stat.normdist(1,0.2,2.5,false), 0.000001);
	    assertEquals(0.126637163, Stat.normdist(2,0.3,2.5,false), 0.000001);
	    assertEquals(0.092918802, Stat.normdist(3,0.4,2.5,false), 0.000001);
	    assertEquals(0.059890986, Stat.normdist(4,0.5,2.5,false), 0.000001);
	}

	public void testNorminv() {
	    assertEquals(0, Stat.norminv(0.484046563,0.1,2.5), 0.000001);
	    assertEquals(1, Stat.norminv(0.625515835,0.2,2.5), 0.000001);
	    assertEquals(2, Stat.norminv(0.75174777,0.3,2.5), 0.000001);
	    assertEquals(3, Stat.norminv(0.85083005,0.4,2.5), 0.000001);
	    assertEquals(4, Stat.norminv(0.919243341,0.5,2.5), 0.000001);
	}

	public void testNormsdist() {
	    assertEquals(0.5, Stat.normsdist(0), 0.000001);
	    assertEquals(0.841344746, Stat.normsdist(1), 0.000001);
	    assertEquals(0.977249868, Stat.normsdist(2), 0.000001);
	    assertEquals(0.998650102, Stat.normsdist(3), 0.000001);
	    assertEquals(0.999968329, Stat.normsdist(4), 0.000001);
	}

	public void testNormsinv() {
	    // These invert the standard normal CDF; 0.5 maps to 0.
	    assertEquals(0.253347, Stat.normsinv(0.6), 0.000001);
	    assertEquals(0, Stat.normsinv(0.5), 0.000001);
	    assertEquals(-2.326347874, Stat.normsinv(0.01), 0.000001);
	    assertEquals(3.090232306, Stat.normsinv(0.999), 0.000001);
	}

	public void testPearson() {
	    assertEquals(-0.522188246, Stat.pearson(new double[] {1,2,3,4,5,6}, new double[] {33.1,10.5,20,6,-100,8}), 0.000001);
	}

	public void testPercentile() {
	    // The position is (n-1)·p = 5·0.27 = 1.35, between the sorted values at positions 1 and 2:
	    // 2+0.35 = 2.35, and 6+0.35·2 = 6.7 for the mixed set.
	    assertEquals(2.35, Stat.percentile(new double[] {1,2,3,4,5,6},0.27), 0.000001);
	    assertEquals(6.7, Stat.percentile(new double[] {33.1,10.5,20,6,-100,8},0.27), 0.000001);
	}

	public void testPoisson() {
	    // With a mean of 2, P(X<=1) = e^(-2)·(1+2) = 0.406006.
	    assertEquals(0.40600585, Stat.poisson(1,2,true), 0.000001);
	    assertEquals(0.423190081, Stat.poisson(2,3,true), 0.000001);
	    assertEquals(0.43347012, Stat.poisson(3,4,true), 0.000001);
	    assertEquals(0.440493285, Stat.poisson(4,5,true), 0.000001);
	    assertEquals(0.445679641, Stat.poisson(5,6,true), 0.000001);
	}

	public void testQuartile() {
	    // Quartile 1 is position 5·0.25 = 1.25, so 2.25, and 6+0.25·2 = 6.5.
	    assertEquals(2.25, Stat.quartile(new double[] {1,2,3,4,5,6},1), 0.000001);
	    assertEquals(6.5, Stat.quartile(new double[] {33.1,10.5,20,6,-100,8},1), 0.000001);

	}

	public void testRsq() {
	    // This is the square of the pearson result: 0.522188^2 = 0.272681.
	    assertEquals(0.272680564, Stat.rsq(new double[] {1,2,3,4,5,6}, new double[] {33.1,10.5,20,6,-100,8}), 0.000001);
	}

	public void testSkew() {
	    // Symmetric data gives zero skew.
	    assertEquals(0, Stat.skew(new double[] {1,2,3,4,5,6}), 0.000001);
	    assertEquals(-2.204124414, Stat.skew(new double[] {33.1,10.5,20,6,-100,8}), 0.000001);
	}

	public void testSlope() {
	    assertEquals(-0.020263, Stat.slope(new double[] {1,2,3,4,5,6}, new double[] {33.1,10.5,20,6,-100,8}), 0.000001);
	}

	public void testSmall() {
	    assertEquals(2, Stat.small(new double[] {1,2,3,4,5,6}, 2), 0.000001);
	    assertEquals(6, Stat.small(new double[] {33.1,10.5,20,6,-100,8}, 2), 0.000001);
	}

	public void testStandardize() {
		// The arguments are value, mean and standard deviation: (4-1)/3 = 1 and (5-2)/2 = 1.5.
		assertEquals(1, Stat.standardize(4,1,3),0.000001);
		assertEquals(1.5, Stat.standardize(5,2,2),0.000001);
		assertEquals(3, Stat.standardize(6,3,1),0.000001);
		assertEquals(2, Stat.standardize(7,1,3),0.000001);
		assertEquals(3, Stat.standardize(8,2,2),0.000001);
		assertEquals(6, Stat.standardize(9,3,1),0.000001);
	}

	public void testStdev() {
	    // The sample form divides 17.5 by 5, and sqrt(3.5) = 1.870829.
	    assertEquals(1.870828693, Stat.stdev(new double[] {1,2,3,4,5,6}), 0.000001);
	    assertEquals(48.21251566, Stat.stdev(new double[] {33.1,10.5,20,6,-100,8}), 0.000001);
	}

	public void testStdevp() {
	    // The population form divides 17.5 by 6, and sqrt(2.9167) = 1.707825.
	    assertEquals(1.707825128, Stat.stdevp(new double[] {1,2,3,4,5,6}), 0.000001);
	    assertEquals(44.01180397, Stat.stdevp(new double[] {33.1,10.5,20,6,-100,8}), 0.000001);
	}

	public void testSteyx() {
	    assertEquals(1.78382245, Stat.steyx(new double[] {1,2,3,4,5,6}, new double[] {33.1,10.5,20,6,-100,8}), 0.000001);
	}

	public void testTdist() {
	    // The expected values are lower-tail; with 2 degrees of freedom the CDF is
	    // 0.5+t/(2·sqrt(2+t^2)), and 0.5+1/(2·sqrt 3) = 0.788675.
	    assertEquals(0.788675, Stat.tdist(1,2),0.000001);
	    assertEquals(0.839337, Stat.tdist(1,60),0.000001);
	    assertEquals(0.503535, Stat.tdist(0.01,2),0.000001);
	    assertEquals(0.503973, Stat.tdist(0.01,60),0.000001);
	}

	public void testTinv() {
	    assertEquals(1, Stat.tinv(0.788675,2),0.00001);
	    assertEquals(1, Stat.tinv(0.839337,60),0.00001);
	    assertEquals(0.01, Stat.tinv(0.503535,2),0.00001);
		assertEquals(0.01, Stat.tinv(0.503973,60),0.00001);
	}


	public void testTrend() {
		double[] x = new double[] {1,2,3,4,5,6};
		double[] y = new double[] {3,4,5,6,7,8};

		// Unlike forecast, the argument order here is known x, known y, new x; the result equals y
		// only with that order.
		assertEquals(y[0], Stat.trend(x,y,x)[0],0.000001);
		assertEquals(y[1], Stat.trend(x,y,x)[1],0.000001);
		assertEquals(y[2], Stat.trend(x,y,x)[2],0.000001);
		assertEquals(y[3], Stat.trend(x,y,x)[3],0.000001);
		assertEquals(y[4], Stat.trend(x,y,x)[4],0.000001);
		assertEquals(y[5], Stat.trend(x,y,x)[5],0.000001);
	}

	public void testTrimmean() {
	    // The expected 5.5 and 6 are the means of 1–10 and 2–10, so the NaN entries must be
	    // skipped. Both sets are symmetric, so the result does not show how many values are
	    // trimmed.
	    assertEquals(5.5, Stat.trimmean(new double[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, Double.NaN, Double.NaN}, 0.2), 0.000001);
	    assertEquals(6, Stat.trimmean(new double[] {Double.NaN, 2, 3, 4, 5, 6, 7, 8, 9, 10, Double.NaN, Double.NaN}, 0.2), 0.000001);
	}

	public void testVar() {
		// This is 17.5/5 = 3.5, using the sample divisor n-1.
		assertEquals(3.5, Stat.var(new double[] {1,2,3,4,5,6}),0.000001);
		assertEquals(2324.446667, Stat.var(new double[] {33.1,10.5,20,6,-100,8}),0.000001);
	}

	public void testTtest() {
		double[] x = new double[] {1,2,3,4,5,6,7,8,9,10};
		double[] y = new double[] {5,5,5,5,5,5,5,5,5,5};
		// The third argument 1 and 3 agree because y has zero variance: both reduce to the
		// standard error of x with 9 degrees of freedom.
		assertEquals(0.307058627, Stat.ttest(x, y, 1, 1), 0.000001);
		assertEquals(0.303938004, Stat.ttest(x, y, 1, 2), 0.000001);
		assertEquals(0.307058627, Stat.ttest(x, y, 1, 3), 0.000001);
		// Setting the third argument to 2 exactly doubles the results for 1: 2·0.307058627 =
		// 0.614117.
		assertEquals(0.614117255, Stat.ttest(x, y, 2, 1), 0.000001);
		assertEquals(0.607876007, Stat.ttest(x, y, 2, 2), 0.000001);
		assertEquals(0.614117255, Stat.ttest(x, y, 2, 3), 0.000001);
	}

	public void testVarp() {
		// This is 17.5/6 = 2.916667, using the population divisor n.
		assertEquals(2.916666667, Stat.varp(new double[] {1,2,3,4,5,6}),0.000001);
		assertEquals(1937.038889, Stat.varp(new double[] {33.1,10.5,20,6,-100,8}),0.000001);
	}

	public void testZtest() {
	    // With sigma NaN the sample deviation 1.8708 is used: z = 2.5/(1.8708/sqrt 6) = 3.273,
	    // with an upper tail of 0.00053.
	    assertEquals(0.000531557, Stat.ztest(new double[] {4, 5, 6, 7, 8, 9},4,Double.NaN), 0.000001);
	    // With sigma 3, z = 2.5/(3/sqrt 6) = 2.041, with an upper tail of 0.0206.
	    assertEquals(0.020613417, Stat.ztest(new double[] {4, 5, 6, 7, 8, 9},4,3), 0.000001);
	}
}
