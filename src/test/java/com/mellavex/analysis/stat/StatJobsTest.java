/*
 * Runs the statistics jobs the way a caller does and checks their numbers against values worked
 * out by hand. Most tests get a job from AnalysisFactory or construct an Impl class directly, hand
 * it data through a setter, call analize expecting 0, and read named entries from its
 * AnalysisResult. The setter has to come before analize, and a job can be given new samples and
 * run again. Expected p-values are rebuilt from the Stat spreadsheet distribution functions. Other
 * tests call the static BasicStatistics and SamplingUtil helpers, and several pin the exception
 * thrown on bad input.
 */
package com.mellavex.analysis.stat;

import static org.junit.Assert.*;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.AnalysisResult;
import com.mellavex.analysis.data.AnalysisData;
import com.mellavex.analysis.data.AnalysisDataImpl;
import com.mellavex.analysis.stat.anova.AnalysisOfVariance;
import com.mellavex.analysis.stat.canno.CancorrAnalysis;
import com.mellavex.analysis.stat.canno.CancorrTable;
import com.mellavex.analysis.stat.regression.RegressionModel;
import com.mellavex.analysis.stat.regression.RegressionPredict;
import com.mellavex.analysis.stat.sampling.SamplingUtil;
import com.mellavex.analysis.stat.test.DTTest;
import com.mellavex.analysis.stat.test.FTest;
import com.mellavex.analysis.stat.test.FTestImpl;
import com.mellavex.analysis.stat.test.GoodnessFitTest;
import com.mellavex.analysis.stat.test.GoodnessFitTestImpl;
import com.mellavex.analysis.stat.test.TTest;
import com.mellavex.analysis.stat.test.TTestImpl;
import com.mellavex.analysis.util.BasicStatistics;
import com.mellavex.analysis.util.spreadsheet.Stat;

import org.junit.Test;

/** Statistics jobs started as a caller does: factory key, setter, analize, result keys. */
public class StatJobsTest {

    static AnalysisFactory factory() {
        return AnalysisFactory.getDefaultInstance();
    }

    /** rows {x1, x2, y} with y = 1 + 2*x1 - x2 exactly; row 5 holds a NaN and is skipped. */
    static AnalysisData line() {
        double[][] rows = new double[10][];
        for (int i = 0; i < 10; i++) {
            // For i = 0..9, x2 cycles 0, 2, 4, 1, 3, so it is not a linear function of x1 and both
            // slopes can be recovered; row 3, for example, is {3, 1, 6}.
            double x1 = i, x2 = (i * 7) % 5;
            rows[i] = new double[] {x1, x2, 1 + 2 * x1 - x2};
        }
        // Only x2 of row 5 becomes NaN, and its y was already set to 11, so the fit has to drop
        // the whole row instead of using it.
        rows[5][1] = Double.NaN;
        return AnalysisDataImpl.valueOf(rows, null);
    }

    /** Three groups 1..3, 4..6, 7..9: SSM 54, SSE 6, F 27, R2 90 %. */
    @Test
    public void anova() {
        AnalysisOfVariance a = factory().createOneWayAnovaAnalysis();
        // Each column is one group, with group means 2, 5, 8 around the grand mean 5. This gives
        // SSM = 3 * (9 + 0 + 9) = 54, and because each group's squared deviations sum to 2, SSE =
        // 6.
        a.setAnalysisData(AnalysisDataImpl.valueOf(new double[][] {{1, 4, 7}, {2, 5, 8}, {3, 6, 9}}, null));
        assertEquals(0, a.analize());
        AnalysisResult r = a.getAnalysisResult();
        assertEquals(2, r.getAnalysisResultDouble("DFM"), 0);
        assertEquals(6, r.getAnalysisResultDouble("DFE"), 0);
        assertEquals(54, r.getAnalysisResultDouble("SSM"), 1e-9);
        assertEquals(6, r.getAnalysisResultDouble("SSE"), 1e-9);
        // F = (54 / 2) / (6 / 6) = 27, and R2 is reported in percent: 54 / 60 * 100 = 90.
        assertEquals(27, r.getAnalysisResultDouble("F"), 1e-9);
        assertEquals(90, r.getAnalysisResultDouble("R2"), 1e-9);
        assertEquals(5, r.getAnalysisResultDouble("MEAN"), 1e-9);
        assertTrue(r.getAnalysisResultDouble("P") < 0.01);
    }

    @Test(expected = NullPointerException.class)
    public void anovaWithoutData() {
        // No data was set, so analize hits a null reference; the test pins that
        // NullPointerException.
        factory().createOneWayAnovaAnalysis().analize();
    }

    /** w1 = 2*v1 + v2 exactly, so the first canonical correlation is 1; the second is not. */
    @Test
    public void canonicalCorrelation() {
        int n = 20;
        double[][] v = new double[n][2], w = new double[n][2];
        for (int i = 0; i < n; i++) {
            v[i][0] = i;
            v[i][1] = Math.sin(i);
            // w1 is an exact linear combination of the v columns and w2 = cos(3i) is not, which
            // separates the first correlation (1) from the second.
            w[i][0] = 2 * v[i][0] + v[i][1];
            w[i][1] = Math.cos(3 * i);
        }
        CancorrAnalysis c = factory().creatCancorrAnalysisModel();
        c.setData(v, w);
        assertEquals(0, c.analize());
        CancorrTable t = c.getResult();
        // Two variables on each side give two canonical pairs, and all 20 rows count as
        // observations.
        assertEquals(2, t.canonNumber());
        assertEquals(n, t.obsNumber());
        assertEquals(1, t.canonCorrCoef(0), 1e-6);
        assertTrue(t.canonCorrCoef(1) < 0.9);
        assertTrue(t.corrPValue(0) < 0.01);
    }

    @Test(expected = IllegalArgumentException.class)
    public void canonicalCorrelationRowMismatch() {
        // The blocks have 2 and 3 rows, and setData rejects the mismatch before any analysis runs.
        factory().creatCancorrAnalysisModel().setData(new double[2][2], new double[3][2]);
    }

    /** Default key: ordinary least squares recovers 1, 2, -1 with zero error. */
    @Test
    public void linearRegression() {
        RegressionModel m = factory().createRegressionAnalysisModel("LINEAR");
        m.setAnalysisData(line());
        // Column 2 is the response and columns 0 and 1 are the predictors; COEF lists the
        // intercept first, then one slope per predictor in this order.
        m.setVaribles(2, new int[] {0, 1});
        assertEquals(0, m.analize());
        AnalysisResult r = m.getAnalysisResult();
        double[] coef = (double[]) r.getAnalysisResult("COEF");
        assertArrayEquals(new double[] {1, 2, -1}, coef, 1e-9);
        // With row 5 dropped, the other nine rows lie exactly on the plane, so the fit error is
        // zero.
        assertEquals(0, r.getAnalysisResultDouble("ERROR"), 1e-9);
        RegressionPredict p = (RegressionPredict) r.getAnalysisResult("PREDICT");
        // 1 + 2 * 5 - 0 = 11. An argument with fewer values than there are predictors gives NaN,
        // not an exception.
        assertEquals(11, p.predictedValue(new double[] {5, 0}), 1e-9);
        assertTrue(Double.isNaN(p.predictedValue(new double[] {5})));
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void regressionMissingColumn() {
        RegressionModel m = factory().createRegressionAnalysisModel("LINEAR");
        m.setAnalysisData(line());
        // Column 7 does not exist in the three-column data, so setVaribles throws at once, before
        // analize.
        m.setVaribles(2, new int[] {0, 7});
    }

    /** LNLIN: y = e * x^2, so ln y = 1 + 2 ln x; a row with x = 0 has no log and is skipped. */
    @Test
    public void lnLinearRegression() {
        double[][] rows = new double[8][];
        for (int i = 0; i < 8; i++)
            rows[i] = new double[] {i + 1, Math.E * (i + 1) * (i + 1)};
        // ln 0 is undefined, so this row is excluded; the seven remaining rows satisfy ln y = 1 +
        // 2 ln x exactly, giving COEF {1, 2}.
        rows[0][0] = 0;
        RegressionModel m = factory().createRegressionAnalysisModel("LNLIN");
        m.setAnalysisData(AnalysisDataImpl.valueOf(rows, null));
        m.setVaribles(1, new int[] {0});
        assertEquals(0, m.analize());
        assertArrayEquals(new double[] {1, 2}, (double[]) m.getAnalysisResult().getAnalysisResult("COEF"), 1e-9);
        RegressionPredict p = (RegressionPredict) m.getAnalysisResult().getAnalysisResult("PREDICT");
        // Back on the original scale, the prediction at x = 10 is e * 10^2.
        assertEquals(Math.E * 100, p.predictedValue(new double[] {10}), 1e-6);
    }

    /** BasicStatistics.linest/logest: predict(x) gives the fitted value, with and without intercept. */
    @Test
    public void basicStatisticsPredict() {
        double[] x = {1, 2, 3, 4, 5}, pow = new double[5];
        for (int i = 0; i < 5; i++)
            pow[i] = Math.E * x[i] * x[i];
        // y = 1 + 2x gives 15 at x = 7; with the intercept forced to zero, y = 2x gives 14.
        assertEquals(15, BasicStatistics.linest(new double[] {3, 5, 7, 9, 11}, x, true).predict(7), 1e-9);
        assertEquals(14, BasicStatistics.linest(new double[] {2, 4, 6, 8, 10}, x, false).predict(7), 1e-9);
        assertEquals(Math.E * 49, BasicStatistics.logest(pow, x, true).predict(7), 1e-9);
    }

    /** ztest with sigma NaN: t = 3 / (sd / sqrt 5) with the sample sd sqrt 2.5, 4 degrees of freedom. */
    @Test
    public void basicStatisticsZtest() {
        // The values 1..5 have mean 3 and sample variance 10 / 4 = 2.5, so against mu = 0 the
        // statistic is 3 * sqrt 5 / sqrt 2.5 = 3 * sqrt 2, about 4.243.
        double t = 3 * Math.sqrt(5) / Math.sqrt(2.5);
        assertEquals(2 * (1 - Stat.tdist(t, 4)), BasicStatistics.ztest(new double[] {1, 2, 3, 4, 5}, 0, Double.NaN, true), 1e-9);
    }

    /** One-tailed ztest with the mean equal to mu: half of the mass lies beyond the statistic. */
    @Test
    public void basicStatisticsZtestOneTail() {
        // The sample mean 3 equals mu, so the statistic is 0 and the one-tailed value is 0.5,
        // whether sigma comes from the sample (NaN) or is given as 1.
        assertEquals(0.5, BasicStatistics.ztest(new double[] {1, 2, 3, 4, 5}, 3, Double.NaN, false), 1e-9);
        assertEquals(0.5, BasicStatistics.ztest(new double[] {1, 2, 3, 4, 5}, 3, 1, false), 1e-9);
    }

    /** NONLIN (neural net) and SVM learn y = x^2 / 10 on 0..19 closely. */
    @Test
    public void neuralAndSvmRegression() {
        double[][] rows = new double[20][];
        for (int i = 0; i < 20; i++)
            rows[i] = new double[] {i, i * i / 10.0};
        for (String key : new String[] {"NONLIN", "SVM"}) {
            RegressionModel m = factory().createRegressionAnalysisModel(key);
            m.setAnalysisData(AnalysisDataImpl.valueOf(rows, null));
            m.setVaribles(1, new int[] {0});
            assertEquals(key, 0, m.analize());
            RegressionPredict p = (RegressionPredict) m.getAnalysisResult().getAnalysisResult("PREDICT");
            // x = 10 gives y = 100 / 10 = 10; the tolerance of 1.5 allows for the approximate fit
            // of both learners.
            assertEquals(key, 10, p.predictedValue(new double[] {10}), 1.5);
            assertTrue(key, m.getAnalysisResult().getAnalysisResultDouble("ERROR") < 2);
        }
    }

    /** SVM skips a row with a missing value and trains despite an all-zero predictor column. */
    @Test
    public void svmRegressionMissingRowAndZeroColumn() {
        double[][] rows = new double[20][];
        // Column 1 is zero in every row, so it carries no information and has zero spread, yet
        // training must still succeed.
        for (int i = 0; i < 20; i++)
            rows[i] = new double[] {i, 0, i * i / 10.0};
        // Only the response of row 5 is missing, which removes that row from training.
        rows[5][2] = Double.NaN;
        RegressionModel m = factory().createRegressionAnalysisModel("SVM");
        m.setAnalysisData(AnalysisDataImpl.valueOf(rows, null));
        m.setVaribles(2, new int[] {0, 1});
        assertEquals(0, m.analize());
        RegressionPredict p = (RegressionPredict) m.getAnalysisResult().getAnalysisResult("PREDICT");
        assertEquals(10, p.predictedValue(new double[] {10, 0}), 1.5);
    }

    /** Normal-quantile data passes "norm"; uniform grid passes "unif"; confidence 0.3 becomes 0.95. */
    @Test
    public void distributionTests() {
        double[] normal = new double[50], unif = new double[50];
        for (int i = 0; i < 50; i++) {
            // Normal quantiles at the midpoints (i + 0.5) / 50, with centre 10 and spread 2, are
            // symmetric about 10, so MEAN comes out as 10 to within rounding.
            normal[i] = 10 + 2 * Stat.normsinv((i + 0.5) / 50);
            // Midpoints of 50 equal cells on [0, 1] form an almost perfectly uniform sample, hence
            // the expected P above 0.9.
            unif[i] = (i + 0.5) / 50;
        }
        // Confidence 0.3 is passed on purpose; the CONF result shows that it was replaced by 0.95.
        DTTest t = factory().createDTTest("norm", normal, 0.3);
        assertEquals(0, t.analize());
        AnalysisResult r = t.getAnalysisResult();
        assertEquals(0.95, r.getAnalysisResultDouble("CONF"), 0);
        assertEquals(10, r.getAnalysisResultDouble("MEAN"), 1e-9);
        assertEquals(Boolean.TRUE, r.getAnalysisResult("PASS"));
        t = factory().createDTTest("unif", unif, 0.95);
        assertEquals(0, t.analize());
        assertTrue(t.getAnalysisResult().getAnalysisResultDouble("P") > 0.9);
        assertEquals(Boolean.TRUE, t.getAnalysisResult().getAnalysisResult("PASS"));
        // a clearly skewed sample fails normality
        double[] skewed = new double[50];
        // exp(i / 5) runs from 1 up to e^9.8, a long right tail that the normality test rejects.
        for (int i = 0; i < 50; i++)
            skewed[i] = Math.exp(i / 5.0);
        t = factory().createDTTest("norm", skewed, 0.95);
        assertEquals(0, t.analize());
        assertEquals(Boolean.FALSE, t.getAnalysisResult().getAnalysisResult("PASS"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void distributionTestUnknownName() {
        // An unknown distribution name is rejected by the factory call itself, before any
        // analysis.
        factory().createDTTest("weibull", new double[] {1, 2, 3}, 0.95);
    }

    /** Variances in ratio 1:9: F = 1/9, p is the upper tail of F(9,9), close to 1, so no PASS. */
    @Test
    public void fTest() {
        AnalysisDataImpl d = new AnalysisDataImpl(2, 10, null, null);
        for (int i = 0; i < 10; i++) {
            d.setDataValueDouble(i, 0, i);
            // Column 1 has slope -3 where column 0 has slope 1, so its sample variance is 9 times
            // larger (82.5 against about 9.17). This gives F = 1/9 with 10 - 1 = 9 degrees of
            // freedom.
            d.setDataValueDouble(i, 1, 100 - 3 * i);
        }
        FTest t = new FTestImpl();
        t.setAnalysisData(d);
        t.setSamples(0, 1);
        assertEquals(0, t.analize());
        AnalysisResult r = t.getAnalysisResult();
        assertEquals(1 / 9.0, r.getAnalysisResultDouble("F"), 1e-12);
        assertEquals(9, r.getAnalysisResultDouble("DEGREE1"), 0);
        assertEquals(1 - Stat.fdist(1 / 9.0, 9, 9), r.getAnalysisResultDouble("P"), 1e-9);
        assertEquals(Boolean.FALSE, r.getAnalysisResult("PASS"));
    }

    @Test(expected = RuntimeException.class)
    public void fTestTooFewObservations() {
        AnalysisDataImpl d = new AnalysisDataImpl(2, 2, null, null);
        d.setDataValueDouble(0, 0, Double.NaN);
        FTest t = new FTestImpl();
        t.setAnalysisData(d);
        t.setSamples(0, 1);
        // A two-row table with a NaN in column 0 is expected to make analize throw a
        // RuntimeException.
        t.analize();
    }

    /** Same mean: t = 0, p = 1 and PASS true; shifted by 10: p tiny, PASS false. */
    @Test
    public void tTest() {
        AnalysisDataImpl d = new AnalysisDataImpl(3, 6, null, null);
        for (int i = 0; i < 6; i++) {
            d.setDataValueDouble(i, 0, i);
            // Column 1 holds column 0's values in reverse, so means and variances match and t is
            // 0; column 2 is column 0 shifted up by 10.
            d.setDataValueDouble(i, 1, 5 - i);
            d.setDataValueDouble(i, 2, i + 10);
        }
        TTest t = new TTestImpl();
        t.setAnalysisData(d);
        t.setSamples(0, 1);
        assertEquals(0, t.analize());
        assertEquals(0, t.getAnalysisResult().getAnalysisResultDouble("T"), 1e-12);
        assertEquals(1, t.getAnalysisResult().getAnalysisResultDouble("P"), 1e-9);
        assertEquals(Boolean.TRUE, t.getAnalysisResult().getAnalysisResult("PASS"));
        // Two samples of 6 give 6 + 6 - 2 = 10 degrees of freedom.
        assertEquals(10, t.getAnalysisResult().getAnalysisResultDouble("DEGREE"), 1e-9);
        // The same job is pointed at other columns and run again, and the new run replaces its
        // result.
        t.setSamples(0, 2);
        t.analize();
        assertEquals(Boolean.FALSE, t.getAnalysisResult().getAnalysisResult("PASS"));
    }

    /** chi = (8-10)^2/10 + (12-10)^2/10 = 0.8 with 1 degree of freedom. */
    @Test
    public void goodnessOfFit() {
        GoodnessFitTest t = new GoodnessFitTestImpl();
        t.setAnalysisData(AnalysisDataImpl.valueOf(new double[][] {{8, 10}, {12, 10}}, null));
        // Column 0 holds the observed counts and column 1 the expected ones; two categories give 2
        // - 1 = 1 degree of freedom.
        t.setDistribution(0, 1);
        assertEquals(0, t.analize());
        assertEquals(0.8, t.getAnalysisResult().getAnalysisResultDouble("CHI"), 1e-12);
        assertEquals(1 - Stat.chidist(0.8, 1), t.getAnalysisResult().getAnalysisResultDouble("P"), 1e-9);
        assertEquals(Boolean.TRUE, t.getAnalysisResult().getAnalysisResult("PASS"));
        // a row with a missing value counts toward neither chi nor the degrees of freedom
        t.setAnalysisData(AnalysisDataImpl.valueOf(new double[][] {{8, 10}, {12, 10}, {Double.NaN, 10}}, null));
        t.setDistribution(0, 1);
        assertEquals(0, t.analize());
        assertEquals(1, t.getAnalysisResult().getAnalysisResultDouble("DEGREE"), 0);
    }

    @Test(expected = RuntimeException.class)
    public void goodnessOfFitZeroExpected() {
        GoodnessFitTest t = new GoodnessFitTestImpl();
        // An expected count of 0 would put a zero divisor into (8 - 0)^2 / 0, and analize is
        // expected to throw.
        t.setAnalysisData(AnalysisDataImpl.valueOf(new double[][] {{8, 0}, {12, 10}}, null));
        t.setDistribution(0, 1);
        t.analize();
    }

    /** Samples are distinct, in data order and within range; strata are sampled in proportion. */
    @Test
    public void sampling() {
        int[] s = SamplingUtil.simpleSampling(100, 10);
        assertEquals(10, s.length);
        // Strictly increasing indexes also rule out duplicates.
        for (int i = 1; i < s.length; i++)
            assertTrue(s[i - 1] < s[i]);
        int[] sys = SamplingUtil.systemSampling(10, 3);
        // The first two picks are 3 apart, and the last index stays inside 0..9.
        assertEquals(3, sys[1] - sys[0]);
        assertTrue(sys[2] < 10);
        int[] strata = new int[40];
        for (int i = 0; i < 40; i++)
            strata[i] = i < 30 ? 1 : 2;
        // 30 rows of stratum 1 and 10 of stratum 2 split 8 samples in proportion: 8 * 30 / 40 = 6
        // and 8 * 10 / 40 = 2.
        int[] st = SamplingUtil.stratifedSampling(strata, 8);
        int second = 0;
        for (int i = 0; i < st.length; i++)
            if (st[i] >= 30)
                second++;
        assertEquals(8, st.length);
        assertEquals(2, second);
        // An empty population yields an empty array rather than an error.
        assertEquals(0, SamplingUtil.simpleSampling(0, 5).length);
        int[] big = SamplingUtil.systemSampling(1000000, 3000);
        // 2999 * 1000000 exceeds the int range, hence the long literal. The expected span 999666
        // matches picks placed at i * N / k; a rounded step of 333 would give only 998667.
        assertEquals(2999 * 1000000L / 3000, big[2999] - big[0]);
    }

    /** Strata of sizes 6/12/2 in mixed order: 10 samples are taken 3/6/1; the caller's strata stay as given. */
    @Test
    public void stratifiedSamplingUnsorted() {
        int[] strata = new int[20], copy = new int[20], taken = new int[10];
        // Labels repeat every 10 rows as 5 three times, 1 six times and 9 once, so the 20 rows
        // hold 6, 12 and 2 rows of strata 5, 1 and 9, and half of each is expected.
        for (int i = 0; i < 20; i++)
            strata[i] = copy[i] = i % 10 < 3 ? 5 : i % 10 < 9 ? 1 : 9;
        // taken is indexed by stratum label, so its size of 10 covers labels up to 9; copy keeps
        // the labels in case the call reorders strata.
        for (int row : SamplingUtil.stratifedSampling(strata, 10))
            taken[copy[row]]++;
        assertArrayEquals(new int[] {3, 6, 1}, new int[] {taken[5], taken[1], taken[9]});
        // The call has to leave the caller's array in its original order.
        assertArrayEquals(copy, strata);
    }
}
