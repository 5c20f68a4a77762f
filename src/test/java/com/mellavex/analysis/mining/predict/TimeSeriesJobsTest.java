package com.mellavex.analysis.mining.predict;

import static org.junit.Assert.*;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.AnalysisResult;
import com.mellavex.analysis.data.fit.CubeSplineFitting;
import com.mellavex.analysis.util.Function;

import org.junit.Test;

/** Time-series forecasting through AnalysisFactory.createTimeSeriesAnalysisModel. */
public class TimeSeriesJobsTest {

    static TimeSeriesModel model(String key, double[] data, int period) {
        TimeSeriesModel m = AnalysisFactory.getDefaultInstance().createTimeSeriesAnalysisModel(key, data);
        m.setOption("period", new Integer(period));
        return m;
    }

    static double[] line(int n) {
        double[] d = new double[n];
        for (int i = 0; i < n; i++)
            d[i] = 2 + 3 * i;
        return d;
    }

    /** A straight line is continued exactly by TREND, ARIMA(d=1), GRAY, NENET and the AUTO choice. */
    @Test
    public void lineIsContinued() {
        for (String key : new String[] {null, "TREND", "ARIMA", "GRAY", "NENET", "AUTO", "AUTOTS"}) {
            TimeSeriesModel m = model(key, line(12), 2);
            if ("ARIMA".equals(key))
                m.setOption("D", new Integer(1));
            assertEquals(key, 0, m.analize());
            AnalysisResult r = m.getAnalysisResult();
            double[] next = (double[]) r.getAnalysisResult("PREDICT_WHIOUT_HIST");
            assertEquals(key, 2, next.length);
            assertEquals(key, 38, next[0], 1e-4);
            assertEquals(key, 41, next[1], 1e-4);
            assertEquals(key, 0, r.getAnalysisResultDouble("ERROR"), 1e-4);
            assertEquals(key, 38, ((Function) r.getAnalysisResult("PREDICT_FUNC")).value(12), 1e-4);
        }
    }

    /** ARIMA with D=1 adds each fitted difference to the prior actual value, like D=0 on the differences. */
    @Test
    public void arimaDifferencesAddToLastValue() {
        double[] d = {6127.4, 6903.9, 7922.2, 10892.8, 14903.4, 19454.3, 23747.5, 26169.9, 27859.2, 29708.8, 32697.3, 36014.8};
        double[] diff = new double[d.length - 1];
        for (int i = 0; i < diff.length; i++)
            diff[i] = d[i + 1] - d[i];
        TimeSeriesModel m = model("ARIMA", d, 1);
        m.setOption("D", new Integer(1));
        TimeSeriesModel md = model("ARIMA", diff, 1);
        assertEquals(0, m.analize());
        assertEquals(0, md.analize());
        double[] next = (double[]) m.getAnalysisResult().getAnalysisResult("PREDICT_WHIOUT_HIST");
        double[] nextDiff = (double[]) md.getAnalysisResult().getAnalysisResult("PREDICT_WHIOUT_HIST");
        assertEquals(d[d.length - 1] + nextDiff[0], next[0], 1e-6);
        assertEquals(md.getAnalysisResult().getAnalysisResultDouble("ERROR"), m.getAnalysisResult().getAnalysisResultDouble("ERROR"), 1e-6);
    }

    /** ARIMA set back to D=0 after a run with D=1 fits like a new D=0 model. */
    @Test
    public void arimaDBackToZero() {
        double[] d = {3, 5, 4, 6, 8, 7, 9, 12, 10, 13, 15, 14};
        TimeSeriesModel m = model("ARIMA", d, 1);
        m.setOption("D", new Integer(1));
        assertEquals(0, m.analize());
        m.setOption("D", new Integer(0));
        assertEquals(0, m.analize());
        TimeSeriesModel fresh = model("ARIMA", d, 1);
        assertEquals(0, fresh.analize());
        assertEquals(fresh.getAnalysisResult().getAnalysisResultDouble("ERROR"), m.getAnalysisResult().getAnalysisResultDouble("ERROR"), 1e-12);
    }

    /** A successful AUTO run records no analysis exception. */
    @Test
    public void autoSuccessHasNoException() {
        TimeSeriesModel m = model("AUTO", line(12), 2);
        assertEquals(0, m.analize());
        assertNull(m.getAnalysisException());
    }

    /** PolyTwo presets a square trend: t^2 is continued exactly. */
    @Test
    public void squareTrend() {
        double[] d = new double[10];
        for (int i = 0; i < 10; i++)
            d[i] = i * i;
        TimeSeriesModel m = model("PolyTwo", d, 1);
        assertEquals(0, m.analize());
        assertEquals(100, ((double[]) m.getAnalysisResult().getAnalysisResult("PREDICT_WHIOUT_HIST"))[0], 1e-6);
    }

    /** Season 4 pattern on a rising line: SEASN repeats the pattern on the trend. */
    @Test
    public void seasonalPattern() {
        double[] pattern = {5, -3, 1, -3};
        double[] d = new double[16];
        for (int i = 0; i < 16; i++)
            d[i] = 10 + i + pattern[i % 4];
        TimeSeriesModel m = model("SEASN", d, 4);
        m.setOption("TREND", "LINEAR");
        m.setOption("SEASON", new Integer(4));
        assertEquals(0, m.analize());
        double[] next = (double[]) m.getAnalysisResult().getAnalysisResult("PREDICT_WHIOUT_HIST");
        for (int k = 0; k < 4; k++)
            assertEquals(10 + 16 + k + pattern[k], next[k], 1e-6);
    }

    /** Too few observations: TREND and ARIMA report 2; a constant series makes GRAY's system singular. */
    @Test
    public void tooFewObservations() {
        TimeSeriesModel m = model("TREND", new double[] {1, 2}, 1);
        assertEquals(2, m.analize());
        assertNotNull(m.getAnalysisException());
        assertEquals(2, model("ARIMA", new double[] {1, 2, 3}, 1).analize());
        assertEquals(2, model("GRAY", new double[] {4, 4, 4, 4}, 1).analize());
    }

    /** NaN gaps are filled by the cubic spline before fitting: a line with holes stays a line. */
    @Test
    public void gapsAreFilled() {
        double[] d = line(12);
        d[0] = d[4] = d[11] = Double.NaN;
        TimeSeriesModel m = model("TREND", d, 1);
        assertEquals(0, m.analize());
        assertArrayEquals(line(12), (double[]) m.getAnalysisResult().getAnalysisResult("NONMISS_OBS"), 1e-9);
        // the spline itself: quadratic gaps are filled near the curve, known points kept
        double[] q = {0, 1, Double.NaN, 9, 16, Double.NaN, 36, 49};
        double[] fit = new CubeSplineFitting().fit(q, null);
        assertEquals(9, fit[3], 0);
        assertEquals(4, fit[2], 0.3);
        assertEquals(25, fit[5], 0.3);
        assertArrayEquals(new double[] {1, Double.NaN}, new CubeSplineFitting().fit(new double[] {1, Double.NaN}, null), 0);
    }

    /** The draw function interpolates between periods and is undefined outside the series. */
    @Test
    public void drawFunction() {
        Function f = AnalysisFactory.getDefaultInstance().createDrawFunction(new double[] {1, 3, 7});
        assertEquals(3, f.value(1), 0);
        assertEquals(5, f.value(1.5), 1e-12);
        assertTrue(Double.isNaN(f.value(3)));
        assertNull(AnalysisFactory.getDefaultInstance().createDrawFunction(new double[] {1, Double.NaN}));
    }
}
