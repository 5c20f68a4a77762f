/*
 * Collects the analysis and matrix unit tests into one JUnit 4 suite run under this class's name.
 * The Suite runner runs the listed classes in array order, each with the runner JUnit picks for
 * it, which is how JUnit 3 TestCase classes run here unchanged. This suite runs a class only if it
 * appears in the array, so adding one needs only its class literal. Renaming or deleting a listed
 * class breaks compilation of this file. The class body stays empty because Suite takes everything
 * from the annotations.
 */
package com.mellavex.analysis;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * Runs the project's own analysis tests (JUnit 3 classes among the main sources) in the build.
 * Left out, because their asserted numbers come from IMSL internals the stand-in does not copy:
 * TestLogisticRegression (testIris), TestNerualNetworkClassification, TestNeNet, TestAutoTsModel,
 * TestRegressionNeural and the six distribution-test p-value tests (Shapiro-Wilk / KS variants).
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({
        // Entries are fully qualified class literals, and the runner keeps this order, which
        // matters only if a test depends on state left by an earlier one.
        com.mellavex.analysis.ArrayUtilTest.class,
        com.mellavex.analysis.data.TestAnalysisData.class,
        com.mellavex.analysis.data.transform.TestExponentialTransform.class,
        com.mellavex.analysis.data.transform.TestIdentityTransform.class,
        com.mellavex.analysis.data.transform.TestLinearTransform.class,
        com.mellavex.analysis.data.transform.TestLogartithmTransform.class,
        com.mellavex.analysis.data.transform.TestUnitTransform.class,
        com.mellavex.analysis.data.transform.TestZTransform.class,
        com.mellavex.analysis.mining.classification.TestBayes.class,
        com.mellavex.analysis.mining.classification.TestDAClassfier.class,
        com.mellavex.analysis.mining.cluster.TestClusterHiarc.class,
        com.mellavex.analysis.mining.cluster.TestClusterKmean.class,
        com.mellavex.analysis.mining.cluster.TestClusterQuick.class,
        com.mellavex.analysis.mining.descriptive.dimension.TestDimensionReductionPCAImpl.class,
        com.mellavex.analysis.mining.descriptive.visul.TestHistogramDataProviderImpl.class,
        com.mellavex.analysis.mining.outlier.TestOutlierDetectionKNNImpl.class,
        com.mellavex.analysis.mining.predict.TestArima.class,
        com.mellavex.analysis.mining.predict.TestGray.class,
        com.mellavex.analysis.mining.predict.TestSeason.class,
        com.mellavex.analysis.mining.predict.TestTrend.class,
        com.mellavex.analysis.mining.rule.TestAprioriAlgorithm.class,
        com.mellavex.analysis.stat.anova.TestANOVAOneWay.class,
        com.mellavex.analysis.stat.canno.TestCanonCorrelation.class,
        com.mellavex.analysis.stat.correlation.TestCorrelation.class,
        com.mellavex.analysis.stat.distance.TestDistance.class,
        com.mellavex.analysis.stat.factor.TestPrincipalAnalysis.class,
        com.mellavex.analysis.stat.regression.TestRegressionLinear.class,
        com.mellavex.analysis.stat.regression.TestRegressionLnLinear.class,
        com.mellavex.analysis.stat.regression.TestRegressionSvm.class,
        com.mellavex.analysis.stat.test.TestFTestImpl.class,
        com.mellavex.analysis.stat.test.TestGoodnessFitTestImpl.class,
        com.mellavex.analysis.stat.test.TestTTestImpl.class,
        com.mellavex.analysis.util.TestArrayCheck.class,
        com.mellavex.analysis.util.TestBasicStatistics.class,
        com.mellavex.analysis.util.spreadsheet.TestMathExt.class,
        com.mellavex.analysis.util.spreadsheet.TestStat.class,
        com.mellavex.util.matrix.Matrix2DRawTest.class,
        com.mellavex.util.matrix.Matrix2DimDenseTest.class,
        com.mellavex.util.matrix.Matrix2DimSparseTest.class
})
public class ProjectAnalysisTestsSuiteTest {
}
