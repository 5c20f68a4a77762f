package com.mellavex.predict;

import static org.junit.Assert.*;

import org.junit.Test;

/** The "Predict" forecasting family (com.mellavex.predict, and its com.eldalio.predict twin). */
public class PredictFamilyTest {

    static final String[] NAMES = {"PolyOne", "PolyTwo", "PolyThree", "PolyFour", "OnceExp", "TwiceExp",
            "MoveAve", "Expo", "Trend", "WinterSeason", "Gray", "BoxJames"};

    static double[] line(int n) {
        double[] v = new double[n];
        for (int i = 0; i < n; i++)
            v[i] = 2 + 2 * i;
        return v;
    }

    /** PolyOne continues 2,4,6,... and refits on its own forecasts; the fitted line is y = 2x. */
    @Test
    public void polyOne() {
        Predict p = PredictFactory.createFactory().createInstance("polyone");
        p.setValues(line(3));
        assertEquals(8, p.nextValue(), 1e-9);
        assertEquals(10, p.nextValue(), 1e-9);
        assertTrue(p.supportCalcY());
        assertEquals(8, p.calcY(4), 1e-9);
    }

    /** Every registered name builds its model; the polynomial ones continue a line exactly. */
    @Test
    public void everyModelByName() {
        for (int i = 0; i < NAMES.length; i++) {
            Predict p = PredictFactory.createFactory().createInstance(NAMES[i]);
            assertNotNull(NAMES[i], p);
            assertEquals(NAMES[i], p.getName());
            assertNotNull(p.getCaption());
            com.eldalio.predict.Predict q = com.eldalio.predict.PredictFactory.createFactory().createInstance(NAMES[i]);
            assertNotNull(NAMES[i], q);
            if (NAMES[i].startsWith("Poly")) {
                p.setValues(line(12));
                q.setValues(line(12));
                assertEquals(NAMES[i], 26, p.nextValue(), 1e-6);
                assertEquals(NAMES[i], 26, q.nextValue(), 1e-6);
            }
        }
        assertNull(PredictFactory.createFactory().createInstance("nosuchmodel"));
        assertNull(PredictFactory.createFactory().createInstance(null));
    }

    /** Trend draws the series itself; Winters with a season length repeats a seasonal pattern. */
    @Test
    public void trendAndSeason() {
        Predict t = PredictFactory.createFactory().createInstance("Trend");
        t.setValues(new double[] {1, 3, 7});
        assertEquals(5, t.calcY(1.5), 1e-12);
        // the forecast goes on along the last piece of the trend
        assertEquals(11, t.nextValue(), 1e-12);
        assertEquals(15, t.nextValue(), 1e-12);
        double[] season = new double[24];
        for (int i = 0; i < 24; i++)
            season[i] = 100 + new double[] {10, -5, 0, -5}[i % 4];
        Predict w = PredictFactory.createFactory().createInstance("WinterSeason");
        w.setSeasonLength(4);
        w.setValues(season);
        assertEquals(110, w.nextValue(), 1);
    }

    /** The automatic choice continues a line, and repeats a seasonal pattern. */
    @Test
    public void bestOfContinuesLineAndSeason() {
        Predict best = PredictFactory.createFactory().createInstance(line(12), 1);
        best.setValues(line(12));
        assertEquals(26, best.nextValue(), 1e-6);
        assertEquals(28, best.nextValue(), 1e-6);
        double[] season = new double[24];
        for (int i = 0; i < 24; i++)
            season[i] = new double[] {110, 95, 100, 95}[i % 4];
        best = PredictFactory.createFactory().createInstance(season, 4);
        best.setSeasonLength(4);
        best.setValues(season);
        assertEquals(110, best.nextValue(), 1);
        assertEquals(95, best.nextValue(), 1);
    }

    /** The best-of choice is a model of least evaluation error. */
    @Test
    public void bestOf() {
        double[] v = {3, 8, 4, 9, 5, 10, 6, 11, 7, 12, 8, 13};
        com.mellavex.predict.impl.Predictimpl best = (com.mellavex.predict.impl.Predictimpl) PredictFactory.createFactory().createInstance(v, 2);
        assertNotNull(best);
        double min = Double.MAX_VALUE;
        for (int i = 0; i < NAMES.length; i++) {
            com.mellavex.predict.impl.Predictimpl p = (com.mellavex.predict.impl.Predictimpl) PredictFactory.createFactory().createInstance(NAMES[i]);
            try {
                double e = p.evaluate(v, 2);
                if (e < min)
                    min = e;
            } catch (RuntimeException e) {
                // a model that cannot rate this series (an exception or NaN) takes no part
            }
        }
        assertEquals(min, best.evaluate(v, 2), 0);
        assertNotNull(com.eldalio.predict.PredictFactory.createFactory().createInstance(v, 2));
    }

    /** A failed fit (too few values in evaluate) is not reported after a later fit that succeeds. */
    @Test
    public void errorMsgFollowsLastFit() {
        double[] v = new double[12];
        for (int i = 0; i < 12; i++)
            v[i] = Math.pow(2, i);
        for (String name : new String[] {"PolyTwo", "PolyThree", "PolyFour", "Expo", "Gray"}) {
            com.mellavex.predict.impl.Predictimpl p = (com.mellavex.predict.impl.Predictimpl) PredictFactory.createFactory().createInstance(name);
            com.eldalio.predict.impl.Predictimpl q = (com.eldalio.predict.impl.Predictimpl) com.eldalio.predict.PredictFactory.createFactory().createInstance(name);
            assertTrue(name, Double.isNaN(p.evaluate(new double[] {1, 2, 4, 8}, 1)));
            assertTrue(name, Double.isNaN(q.evaluate(new double[] {1, 2, 4, 8}, 1)));
            p.setValues(v);
            q.setValues(v);
            assertFalse(name, Double.isNaN(p.nextValue()));
            assertFalse(name, Double.isNaN(q.nextValue()));
            assertEquals(name, PredictFactory.createFactory().createInstance(name).getErrorMsg(), p.getErrorMsg());
            assertEquals(name, com.eldalio.predict.PredictFactory.createFactory().createInstance(name).getErrorMsg(), q.getErrorMsg());
        }
    }

    /** With four values BoxJames can only try order (1,1); it forecasts with that model, not the mean 2. */
    @Test
    public void boxJamesUsesChosenOrder() {
        Predict p = PredictFactory.createFactory().createInstance("BoxJames");
        com.eldalio.predict.Predict q = com.eldalio.predict.PredictFactory.createFactory().createInstance("BoxJames");
        p.setValues(new double[] {1, 3, 1, 3});
        q.setValues(new double[] {1, 3, 1, 3});
        assertEquals(1, p.nextValue(), 0.5);
        assertEquals(1, q.nextValue(), 0.5);
    }
    /** A model given a new series after a forecast forecasts it as a fresh model does, without the old forecasts. */
    @Test
    public void newValuesStartOver() {
        double[] v = new double[24];
        for (int i = 0; i < 24; i++)
            v[i] = 50 + i + new double[] {6, -2, 1, -5}[i % 4];
        for (String name : NAMES) {
            Predict p = PredictFactory.createFactory().createInstance(name);
            Predict fresh = PredictFactory.createFactory().createInstance(name);
            com.eldalio.predict.Predict q = com.eldalio.predict.PredictFactory.createFactory().createInstance(name);
            com.eldalio.predict.Predict freshQ = com.eldalio.predict.PredictFactory.createFactory().createInstance(name);
            p.setValues(line(24));
            q.setValues(line(24));
            p.nextValue();
            q.nextValue();
            p.setValues(v);
            q.setValues(v);
            fresh.setValues(v);
            freshQ.setValues(v);
            assertEquals(name, fresh.nextValue(), p.nextValue(), 1e-9);
            assertEquals(name, freshQ.nextValue(), q.nextValue(), 1e-9);
        }
    }

    /** A new series given to Trend is drawn anew, not read from the function of the first one. */
    @Test
    public void trendRedrawsNewValues() {
        Predict p = PredictFactory.createFactory().createInstance("Trend");
        com.eldalio.predict.Predict q = com.eldalio.predict.PredictFactory.createFactory().createInstance("Trend");
        p.setValues(new double[] {1, 3, 7});
        q.setValues(new double[] {1, 3, 7});
        assertEquals(3, p.calcY(1), 0);
        assertEquals(3, q.calcY(1), 0);
        p.setValues(new double[] {2, 4, 6});
        q.setValues(new double[] {2, 4, 6});
        assertEquals(4, p.calcY(1), 0);
        assertEquals(4, q.calcY(1), 0);
    }

    /** The com.eldalio models score each step on the values before it, as their com.mellavex twins do. */
    @Test
    public void eldalioScoresAsTwin() {
        double[] v = {3, 8, 4, 9, 5, 10, 6, 11, 7, 12, 8, 13};
        double[] season = new double[24];
        for (int i = 0; i < 24; i++)
            season[i] = 100 + new double[] {10, -5, 0, -5}[i % 4];
        // a line is a quadratic too, so each step is forecast exactly
        assertEquals(0, ((com.eldalio.predict.impl.Predictimpl) com.eldalio.predict.PredictFactory.createFactory().createInstance("PolyTwo")).evaluate(line(6), 1), 1e-9);
        for (String name : new String[] {"PolyTwo", "TwiceExp", "WinterSeason"}) {
            com.mellavex.predict.impl.Predictimpl p = (com.mellavex.predict.impl.Predictimpl) PredictFactory.createFactory().createInstance(name);
            com.eldalio.predict.impl.Predictimpl q = (com.eldalio.predict.impl.Predictimpl) com.eldalio.predict.PredictFactory.createFactory().createInstance(name);
            double[] data = "WinterSeason".equals(name) ? season : v;
            assertEquals(name, p.evaluate(data, 4), q.evaluate(data, 4), 1e-9);
        }
    }

    /** One value is too little for MoveAve and TwiceExp; the message says so, and a later good fit clears it. */
    @Test
    public void tooLittleDataIsReported() {
        for (String name : new String[] {"MoveAve", "TwiceExp"}) {
            Predict p = PredictFactory.createFactory().createInstance(name);
            com.eldalio.predict.Predict q = com.eldalio.predict.PredictFactory.createFactory().createInstance(name);
            String normal = p.getErrorMsg(), normalQ = q.getErrorMsg();
            assertTrue(name, Double.isNaN(((com.mellavex.predict.impl.Predictimpl) p).evaluate(new double[] {1, 2, 4}, 1)));
            assertTrue(name, Double.isNaN(((com.eldalio.predict.impl.Predictimpl) q).evaluate(new double[] {1, 2, 4}, 1)));
            assertNotEquals(name, normal, p.getErrorMsg());
            assertNotEquals(name, normalQ, q.getErrorMsg());
            p.setValues(line(4));
            q.setValues(line(4));
            assertFalse(name, Double.isNaN(p.nextValue()));
            assertFalse(name, Double.isNaN(q.nextValue()));
            assertEquals(name, normal, p.getErrorMsg());
            assertEquals(name, normalQ, q.getErrorMsg());
        }
    }
}
