/*
 * Runs data-mining models end to end. Each test fills an AnalysisDataImpl whose type array marks
 * columns as integer class ('I'), numeric ('N') or categorical ('C'). It gets a model from the
 * default AnalysisFactory (Bayes and the histogram are built directly), configures it, calls
 * analize and reads named entries from its AnalysisResult. A return of 0 from analize means the
 * analysis ran; the outlier and PCA tests expect 1 for input the model cannot handle. Bad
 * configuration throws from the setter before analize. Helpers build the two-group data, two-value
 * observations and basket rows for association rules.
 */
package com.mellavex.analysis.mining;

import static org.junit.Assert.*;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.AnalysisResult;
import com.mellavex.analysis.data.AnalysisDataImpl;
import com.mellavex.analysis.mining.classification.ClassificationModel;
import com.mellavex.analysis.mining.classification.Classifier;
import com.mellavex.analysis.mining.classification.impl.Bayes;
import com.mellavex.analysis.mining.cluster.ClusterModel;
import com.mellavex.analysis.mining.descriptive.dimension.DimensionReduction;
import com.mellavex.analysis.mining.descriptive.dimension.DimensionSet;
import com.mellavex.analysis.mining.descriptive.visul.HistogramDataProvider;
import com.mellavex.analysis.mining.descriptive.visul.HistogramDataProviderImpl;
import com.mellavex.analysis.mining.outlier.OutlierDetection;
import com.mellavex.analysis.mining.outlier.OutlierSet;
import com.mellavex.analysis.mining.rule.AssociationRuleAnalysis;
import com.mellavex.analysis.mining.rule.HashCodeComparator;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Data-mining jobs started through AnalysisFactory (Bayes and the histogram with new). */
public class MiningJobsTest {

    /**
     * Each call does a new lookup, so every test configures its own model.
     */
    static AnalysisFactory factory() {
        return AnalysisFactory.getDefaultInstance();
    }

    /** rows {class, x, y}: class 1 around (0,0), class 2 around (10,10); 'shift' pushes them together. */
    static AnalysisDataImpl twoGroups(double shift) {
        // Class 1 lies near (20,20) and class 2 near (30 - shift, 30 - shift), each point moved by
        // up to 2 by sin and cos; for i=1 and shift 0, x = 10 + 2*sin(1.7) + 20 ≈ 31.98.
        AnalysisDataImpl d = new AnalysisDataImpl(3, 40, new char[] {'I', 'N', 'N'}, null);
        for (int i = 0; i < 40; i++) {
            // Even rows get class 1 and odd rows class 2.
            int c = i % 2;
            d.setDataValueInt(i, 0, c + 1);
            d.setDataValueDouble(i, 1, 10 * c - shift * c + 2 * Math.sin(i * 1.7) + 20);
            d.setDataValueDouble(i, 2, 10 * c - shift * c + 2 * Math.cos(i * 2.3) + 20);
        }
        return d;
    }

    /**
     * The values follow the predictor order given to setVariables, column 1 then column 2.
     */
    static Object[] obs(double x, double y) {
        return new Object[] {new Double(x), new Double(y)};
    }

    /** DA and NEURAL separate two far groups without error; LOGIT fits overlapping groups. */
    @Test
    public void classification() {
        // The null key asks the factory for its default model, and the key is passed as the assert
        // message so a failure names the model.
        for (String key : new String[] {"DA", "NEURAL", null}) {
            ClassificationModel m = factory().createClassificationAnalysisModel(key);
            m.setAnalysisData(twoGroups(0));
            m.setVariables(0, new int[] {1, 2});
            assertEquals(key, 0, m.analize());
            AnalysisResult r = m.getAnalysisResult();
            assertEquals(key, 0, r.getAnalysisResultDouble("ERROR_RATIO"), 0);
            Classifier c = (Classifier) r.getAnalysisResult("CLASSIFIER");
            // (20,20) is the class-1 centre and (30,30) the class-2 centre, each far from the
            // other group.
            assertEquals(key, 1, c.classify(obs(20, 20)));
            assertEquals(key, 2, c.classify(obs(30, 30)));
            // A null predictor value yields Integer.MAX_VALUE, the code for no class.
            assertEquals(key, Integer.MAX_VALUE, c.classify(new Object[] {null, new Double(1)}));
        }
        ClassificationModel m = factory().createClassificationAnalysisModel("LOGIT");
        // Shift 7 moves class 2 to about (23,23), within reach of class 1's noise of ±2, so some
        // errors are allowed instead of none.
        m.setAnalysisData(twoGroups(7));
        m.setVariables(0, new int[] {1, 2});
        assertEquals(0, m.analize());
        AnalysisResult r = m.getAnalysisResult();
        assertTrue(r.getAnalysisResultDouble("ERROR_RATIO") < 0.3);
        Classifier c = (Classifier) r.getAnalysisResult("CLASSIFIER");
        assertEquals(2, c.classify(obs(30, 30)));
        // prob takes the observation and a class number and returns that class's probability.
        assertTrue(c.prob(obs(30, 30), 2) > 0.9);
    }

    /** LOGIT fits the 11 complete rows when one row lacks a predictor (probabilities from scipy). */
    @Test
    public void logitSkipsRowWithMissingValue() {
        // Row index 5 is the one with NaN; the class labels are 1 and 2, and prob is asked for
        // class 1.
        double[][] x = {{1, 2}, {2, 1}, {3, 4}, {4, 3}, {5, 5}, {6, Double.NaN}, {7, 6}, {8, 8}, {2, 5}, {6, 2}, {4, 6}, {5, 3}};
        int[] y = {1, 1, 1, 2, 1, 2, 2, 2, 1, 2, 2, 1};
        AnalysisDataImpl d = new AnalysisDataImpl(3, 12, new char[] {'I', 'N', 'N'}, null);
        for (int i = 0; i < 12; i++) {
            d.setDataValueInt(i, 0, y[i]);
            d.setDataValueDouble(i, 1, x[i][0]);
            d.setDataValueDouble(i, 2, x[i][1]);
        }
        ClassificationModel m = factory().createClassificationAnalysisModel("LOGIT");
        m.setAnalysisData(d);
        m.setVariables(0, new int[] {1, 2});
        assertEquals(0, m.analize());
        Classifier c = (Classifier) m.getAnalysisResult().getAnalysisResult("CLASSIFIER");
        assertEquals(0.85297, c.prob(obs(3, 3), 1), 1e-4);
        assertEquals(0.04397, c.prob(obs(7, 7), 1), 1e-4);
    }

    /** Bayes on categories: a colour that always means "yes" is classified "yes". */
    @Test
    public void bayes() {
        String[] colour = {"red", "red", "red", "blue", "blue", "blue", "red", "blue"};
        // Column 0 holds colour names as categories and column 1 the integer class, which is 1
        // only for red.
        AnalysisDataImpl d = new AnalysisDataImpl(2, 8, new char[] {'C', 'I'}, null);
        for (int i = 0; i < 8; i++) {
            d.setDataValue(i, 0, colour[i]);
            d.setDataValueInt(i, 1, "red".equals(colour[i]) ? 1 : 0);
        }
        ClassificationModel m = new Bayes();
        m.setAnalysisData(d);
        // The class column comes first, then the predictor columns: the class is taken from the
        // colour in column 0.
        m.setVariables(1, new int[] {0});
        assertEquals(0, m.analize());
        assertEquals(0, m.getAnalysisResult().getAnalysisResultDouble("ERROR_RATIO"), 0);
        Classifier c = (Classifier) m.getAnalysisResult().getAnalysisResult("CLASSIFIER");
        assertEquals(1, c.classify(new Object[] {"red"}));
        assertEquals(0, c.classify(new Object[] {"blue"}));
        // With one colour set to null, the model still analyses and still reports an error ratio
        // of 0.
        d.setDataValue(7, 0, null);
        m.setVariables(1, new int[] {0});
        assertEquals(0, m.analize());
        assertEquals(0, m.getAnalysisResult().getAnalysisResultDouble("ERROR_RATIO"), 0);
    }

    /** Bayes classify on a colour never seen in training gives no class, as analize does. */
    @Test
    public void bayesUnseenValueHasNoClass() {
        AnalysisDataImpl d = new AnalysisDataImpl(2, 4, new char[] {'C', 'I'}, null);
        String[] colour = {"red", "red", "blue", "blue"};
        for (int i = 0; i < 4; i++) {
            d.setDataValue(i, 0, colour[i]);
            d.setDataValueInt(i, 1, i < 2 ? 1 : 0);
        }
        ClassificationModel m = new Bayes();
        m.setAnalysisData(d);
        m.setVariables(1, new int[] {0});
        assertEquals(0, m.analize());
        Classifier c = (Classifier) m.getAnalysisResult().getAnalysisResult("CLASSIFIER");
        // "green" appears in no training row, so the classifier returns Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, c.classify(new Object[] {"green"}));
    }

    @Test(expected = RuntimeException.class)
    public void classificationNeedsIntegerClass() {
        ClassificationModel m = factory().createClassificationAnalysisModel("DA");
        m.setAnalysisData(twoGroups(0));
        // Column 1 is numeric ('N'), not integer, so setVariables throws before analize is
        // reached.
        m.setVariables(1, new int[] {2});
    }

    /** Two far clusters are found by every algorithm: 20 points each, members split by parity. */
    @Test
    public void clustering() {
        double[][] rows = new double[40][];
        for (int i = 0; i < 40; i++)
            rows[i] = new double[] {(i % 2) * 100 + Math.sin(i), (i % 2) * 100 + Math.cos(i)};
        // Covers three named algorithms and the factory default (null).
        for (String key : new String[] {"classic", "kmean", "birch", null}) {
            ClusterModel m = factory().createClusterAnalysisModel(key);
            m.setAnalysisData(AnalysisDataImpl.valueOf(rows, null));
            m.setClustering(2, null);
            assertEquals(key, 0, m.analize());
            AnalysisResult r = m.getAnalysisResult();
            assertArrayEquals(key, new int[] {20, 20}, (int[]) r.getAnalysisResult("CLUST_SMPL_COUNTS"));
            int[] idx = (int[]) r.getAnalysisResult("SMPL_CLUST_INDEX");
            // Cluster numbers are not fixed, so each row is compared with the first row of the
            // same parity, and the two groups must differ.
            for (int i = 2; i < 40; i++)
                assertEquals(key, idx[i % 2], idx[i]);
            assertTrue(key, idx[0] != idx[1]);
            double[][] centers = (double[][]) r.getAnalysisResult("CLUST_CENTERS");
            // The centres are about 100 apart in x, and abs keeps the check independent of which
            // cluster comes first.
            assertEquals(key, 100, Math.abs(centers[0][0] - centers[1][0]), 1);
        }
    }

    /** Clustering the same model again into 3 groups gives results for 3 clusters, not the cached 2. */
    @Test
    public void clusteringAgainWithOtherCount() {
        double[][] rows = new double[30][];
        for (int i = 0; i < 30; i++)
            rows[i] = new double[] {(i % 3) * 100 + Math.sin(i), Math.cos(i)};
        ClusterModel m = factory().createClusterAnalysisModel("kmean");
        m.setAnalysisData(AnalysisDataImpl.valueOf(rows, null));
        m.setClustering(2, null);
        assertEquals(0, m.analize());
        // Clustering the same model again must recompute rather than reuse the two-cluster result.
        m.setClustering(3, null);
        assertEquals(0, m.analize());
        assertArrayEquals(new int[] {10, 10, 10}, (int[]) m.getAnalysisResult().getAnalysisResult("CLUST_SMPL_COUNTS"));
    }

    /** BIRCH asked for more clusters than samples: one sample in each of the first clusters, the rest empty. */
    @Test(timeout = 10000)
    public void birchMoreClustersThanSamples() {
        // The timeout fails the test if analize does not finish within 10 seconds.
        ClusterModel m = factory().createClusterAnalysisModel("birch");
        m.setAnalysisData(AnalysisDataImpl.valueOf(new double[][] {{1, 2}, {30, 40}}, null));
        m.setClustering(3, null);
        assertEquals(0, m.analize());
        assertArrayEquals(new int[] {1, 1, 0}, (int[]) m.getAnalysisResult().getAnalysisResult("CLUST_SMPL_COUNTS"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void clusteringNeedsTwoClusters() {
        ClusterModel m = factory().createClusterAnalysisModel("kmean");
        m.setAnalysisData(AnalysisDataImpl.valueOf(new double[][] {{1, 2}, {3, 4}}, null));
        // setClustering itself rejects fewer than two clusters.
        m.setClustering(1, null);
    }

    /** Points on a small grid plus one far point: the far point is the first outlier. */
    @Test
    public void outliers() {
        double[][] rows = new double[26][];
        for (int i = 0; i < 25; i++)
            rows[i] = new double[] {i % 5, i / 5};
        rows[25] = new double[] {2, 50};
        OutlierDetection o = factory().createOutlierDetection("knn", rows, 1);
        assertEquals(0, o.analize());
        OutlierSet s = o.getOutlierSet();
        assertEquals(1, s.getOutlierCount());
        assertEquals(25, s.getOutlier(0).getIndexInDataSet());
        // A single row makes analize return 1 instead of throwing.
        assertEquals(1, factory().createOutlierDetection("knn", new double[][] {{1, 2}}, 1).analize());
    }

    /** Columns x, 2x, and a wiggle: one PCA dimension holds two thirds of the information or more. */
    @Test
    public void dimensionReduction() {
        double[][] rows = new double[30][];
        // Column 1 is exactly 2*x+1 and column 2 stays within ±1, so nearly all variance lies
        // along one direction.
        for (int i = 0; i < 30; i++)
            rows[i] = new double[] {i, 2 * i + 1, Math.sin(i)};
        DimensionReduction d = factory().createDimensionReduction("pca", rows);
        d.setTargetDimension(1);
        assertEquals(0, d.analize());
        DimensionSet set = d.getDimensionSet();
        assertEquals(1, set.getDimensionCount());
        assertTrue(set.getDimension(0).getDimensionInformationPercentage() >= 2 / 3.0 - 1e-9);
        double v0 = set.getDimension(0).computeDimensionValue(rows[0]);
        double v29 = set.getDimension(0).computeDimensionValue(rows[29]);
        // Rows 0 and 29 differ by 29 and 58 in the first two columns, so their projections on that
        // direction are far apart.
        assertTrue(Math.abs(v29 - v0) > 10);
        // Asking for 3 target dimensions makes analize return 1.
        d.setTargetDimension(3);
        assertEquals(1, d.analize());
    }

    /** 1..16 with a NaN: 4 bins of 4, NaN not counted. */
    @Test
    public void histogram() {
        double[] data = new double[17];
        for (int i = 0; i < 16; i++)
            data[i] = i + 1;
        // The NaN is neither counted in a bin nor used for the minimum or maximum.
        data[16] = Double.NaN;
        HistogramDataProvider h = new HistogramDataProviderImpl(data);
        // Range 1..16 in 4 bins gives width (16 - 1) / 4 = 3.75, so bins start at 1, 4.75, 8.5 and
        // 12.25 and hold 1-4, 5-8, 9-12 and 13-16.
        assertEquals(4, h.binNumber());
        assertEquals(16, h.frequencyInAllBins());
        for (int b = 0; b < 4; b++)
            assertEquals(4, h.frequencyInBin(b));
        assertEquals(1, h.minObsValue(), 0);
        assertEquals(16, h.maxObsValue(), 0);
        assertEquals(3.75, h.binWidth(), 1e-9);
        // Of these four values, the second bin holds two.
        assertEquals(2, new HistogramDataProviderImpl(new double[] {0, 10000, 20000, 30000}).frequencyInBin(1));
        try {
            // With no value other than NaN there is nothing to bin, and the constructor throws.
            new HistogramDataProviderImpl(new double[] {Double.NaN});
            fail();
        } catch (IllegalArgumentException e) {
        }
    }

    /** Every basket with bread also holds butter: rule bread => butter with confidence 100 %. */
    @Test
    public void associationRules() {
        // Baskets 1, 2 and 4 hold bread and butter, 3 holds milk and 5 holds tea. Bread, butter
        // and the pair each have support 3/5 = 0.6 ≥ 0.5, milk only 2/5, and bread => butter has
        // confidence 3/3.
        String[][] rows = {{"1", "bread"}, {"1", "butter"}, {"2", "bread"}, {"2", "butter"}, {"2", "milk"},
                {"3", "milk"}, {"4", "bread"}, {"4", "butter"}, {"5", "tea"}};
        List rules = associationRules(rows, 0.5, 0.9);
        boolean found = false;
        for (int i = 0; i < rules.size(); i++) {
            String s = rules.get(i).toString();
            assertTrue(s, s.contains("confidence=100.0%"));
            // A rule's text starts with its antecedent, the =>> sign and its consequent.
            found |= s.startsWith("Rule(bread =>> butter;");
        }
        assertTrue(rules.toString(), found);
    }

    /** Baskets {A,Q,C} twice and {D}: each of the 9 rules among A, Q and C comes back once (A and Q share a hash slot). */
    @Test
    public void associationRulesOnce() {
        String[][] rows = {{"1", "A"}, {"1", "Q"}, {"1", "C"}, {"2", "A"}, {"2", "Q"}, {"2", "C"}, {"3", "D"}};
        List rules = associationRules(rows, 0.3, 0.6);
        assertEquals(rules.toString(), 9, rules.size());
        // indexOf finds the first equal entry, so each rule found at its own index shows that no
        // rule is listed twice.
        for (int i = 0; i < rules.size(); i++)
            assertEquals(rules.toString(), i, rules.indexOf(rules.get(i)));
    }

    /** Rules of the (basket, item) rows at the given minimum support and confidence. */
    private List associationRules(String[][] rows, double minSupport, double minConfidence) {
        // Both columns are categorical: the basket id and the item name.
        AnalysisDataImpl d = new AnalysisDataImpl(2, rows.length, new char[] {'C', 'C'}, null);
        for (int i = 0; i < rows.length; i++)
            for (int j = 0; j < 2; j++)
                d.setDataValue(i, j, rows[i][j]);
        AssociationRuleAnalysis a = factory().createAssociationRuleAnalysis();
        a.setAnalysisData(d);
        // The basket id column comes first and the item column second.
        a.setIDs(0, 1);
        a.setMinSupport(minSupport);
        a.setMinConfidence(minConfidence);
        assertEquals(0, a.analize());
        // The RULES entry is a List of rule objects, and the tests check their toString.
        return (List) a.getAnalysisResult().getAnalysisResult("RULES");
    }

    @Test(expected = IllegalArgumentException.class)
    public void associationRulesRejectNumericIds() {
        AssociationRuleAnalysis a = factory().createAssociationRuleAnalysis();
        // valueOf builds numeric columns, which setIDs rejects.
        a.setAnalysisData(AnalysisDataImpl.valueOf(new double[][] {{1, 2}}, null));
        a.setIDs(0, 1);
    }

    /** The comparator orders nulls first and is 0 only for equal values, so binary search finds each. */
    @Test
    public void hashCodeComparator() {
        HashCodeComparator c = new HashCodeComparator();
        // "Aa" = 65*31 + 97 = 2112 and "BB" = 66*31 + 66 = 2112, and Integer 2112 also hashes to
        // 2112, so three values tie on hash code.
        Object[] v = {"Aa", "BB", null, new Integer(2112), "b", new Integer(7)}; // "Aa" and "BB" share a hash code
        Arrays.sort(v, c);
        assertNull(v[0]);
        for (int i = 0; i < v.length; i++)
            assertEquals(i, Arrays.binarySearch(v, v[i], c));
        assertTrue(c.compare("Aa", "BB") != 0);
        assertEquals(0, c.compare(new Integer(7), new Integer(7)));
    }
}
