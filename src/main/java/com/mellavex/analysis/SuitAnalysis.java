/*
 * Gathers the analysis test classes into one JUnit 3 suite, grouped by kind: classification,
 * regression, prediction, clustering, ANOVA, correlation, distance, factor analysis and general
 * utilities. A runner calls the static suite() method, which adds each class in turn, and the
 * classes run in the order they are added.
 */
package com.mellavex.analysis;

import com.mellavex.analysis.mining.classification.TestLogisticRegression;
import com.mellavex.analysis.mining.cluster.TestClusterHiarc;
import com.mellavex.analysis.mining.cluster.TestClusterKmean;
import com.mellavex.analysis.mining.cluster.TestClusterQuick;
import com.mellavex.analysis.mining.predict.TestArima;
import com.mellavex.analysis.mining.predict.TestAutoTsModel;
import com.mellavex.analysis.mining.predict.TestGray;
import com.mellavex.analysis.mining.predict.TestNeNet;
import com.mellavex.analysis.mining.predict.TestSeason;
import com.mellavex.analysis.mining.predict.TestTrend;
import com.mellavex.analysis.stat.anova.TestANOVAOneWay;
import com.mellavex.analysis.stat.correlation.TestCorrelation;
import com.mellavex.analysis.stat.distance.TestDistance;
import com.mellavex.analysis.stat.factor.TestPrincipalAnalysis;
import com.mellavex.analysis.stat.regression.TestRegressionLinear;
import com.mellavex.analysis.stat.regression.TestRegressionLnLinear;
import com.mellavex.analysis.stat.regression.TestRegressionNeural;
import com.mellavex.analysis.util.TestArrayCheck;
import com.mellavex.analysis.util.TestBasicStatistics;
import com.mellavex.util.TestMathUtil;

import junit.framework.TestSuite;

public class SuitAnalysis extends TestSuite{
    /**
     * JUnit 3 runners find this method by its name and public static signature.
     */
    public static TestSuite suite(){
        // The tests go into this new suite and not into the SuitAnalysis instance itself, which
        // stays empty.
        TestSuite suite=new TestSuite();
        //-----------------------------分类
        suite.addTestSuite(TestLogisticRegression.class);
        //-----------------------------回归
        suite.addTestSuite(TestRegressionLinear.class);
        // addTestSuite builds a child suite from the class's public void test* methods, so a class
        // listed twice would run twice.
        suite.addTestSuite(TestRegressionLnLinear.class);
        suite.addTestSuite(TestRegressionNeural.class);
        //-----------------------------预测
        suite.addTestSuite(TestArima.class);
        suite.addTestSuite(TestAutoTsModel.class);
        suite.addTestSuite(TestGray.class);
        suite.addTestSuite(TestNeNet.class);
        suite.addTestSuite(TestSeason.class);
        suite.addTestSuite(TestTrend.class);
        //-----------------------------聚类
        suite.addTestSuite(TestClusterHiarc.class);
        suite.addTestSuite(TestClusterKmean.class);
        suite.addTestSuite(TestClusterQuick.class);
        //-----------------------------方差分析
        suite.addTestSuite(TestANOVAOneWay.class);
        //-----------------------------相关
        suite.addTestSuite(TestCorrelation.class);
        //-----------------------------距离
        suite.addTestSuite(TestDistance.class);
        //-----------------------------因子
        suite.addTestSuite(TestPrincipalAnalysis.class);
        //-----------------------------通用
        suite.addTestSuite(TestBasicStatistics.class);
        // TestMathUtil comes from com.mellavex.util, outside the analysis packages, yet it runs with
        // this suite.
        suite.addTestSuite(TestMathUtil.class);
        // ArrayUtilTest, in this same package, is not added here, so it runs only when started on
        // its own.
        suite.addTestSuite(TestArrayCheck.class);
        // Each call to suite() builds and returns a new suite.
        return suite;
        
    }
}
