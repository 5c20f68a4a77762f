/*
 * Checks that the classifier the factory returns for NEURAL fits the shared
 * SuitClassificationModel data, with the class in column 0 and four predictors, and returns 0 with
 * an ERROR_RATIO within 1e-6 of 0.0066666.
 */
package com.mellavex.analysis.mining.classification;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.AnalysisResult;

import junit.framework.TestCase;

public class TestNerualNetworkClassification extends TestCase
{
  private ClassificationModel net;

  public void test1()
  {
    net = AnalysisFactory.getDefaultInstance()
        .createClassificationAnalysisModel("NEURAL");
    net.setAnalysisData(SuitClassificationModel.getData());
    net.setVariables(0, new int[] { 1, 2, 3, 4 });

    // analize
    int res = net.analize();
    assertEquals(0, res);

    // get result
    AnalysisResult re = net.getAnalysisResult();
    assertEquals(0.0066666, re.getAnalysisResultDouble("ERROR_RATIO"),1e-6);
  }
}
