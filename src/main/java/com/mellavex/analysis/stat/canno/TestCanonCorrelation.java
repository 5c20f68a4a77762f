/*
 * Checks the canonical correlation model end to end on two 20x3 groups of measurements. It obtains
 * the model from the default factory, runs setData then analize, and asserts the pair counts, the
 * degrees of freedom (3-k)(3-k), that only the first correlation exceeds 0.7, and that only the
 * first pair is significant at the 0.1 level.
 */
package com.mellavex.analysis.stat.canno;

import com.mellavex.analysis.AnalysisFactory;

import junit.framework.TestCase;

public class TestCanonCorrelation extends TestCase {
  /*
   * 第一组数据X:  体重、腰宽、脉搏
   * 第二组数据Y:  单杠、跳高、引体向上
   */
  private double[][] obsV={
      {191,36,50},
      {189,37,52},
      {193,38,58},
      {162,35,62},
      {189,35,46},
      {182,36,56},
      {211,38,56},
      {167,34,60},
      {176,31,74},
      {154,33,56},
      {169,34,50},
      {166,33,52},
      {154,34,64},
      {247,46,50},
      {193,36,46},
      {202,37,62},
      {176,37,54},
      {157,32,52},
      {156,33,54},
      {138,33,68}
        };
  private double[][] obsW={
          {5,162,60},
          {2,110,60},
          {12,101,101},
          {12,105,37},
          {13,155,58},
          {4,101,42},
          {8,101,38},
          {6,125,40},
          {15,200,40},
          {17,251,250},
          {17,120,38},
          {13,210,115},
          {14,215,105},
          {1,50,50},
          {6,70,31},
          {12,210,120},
          {4,60,25},
          {11,230,80},
          {15,255,73},
          {2,110,43}
  };
  public void testCanon() {
    // The factory supplies the model, so the test covers whatever implementation it returns rather
    // than constructing one directly.
    CancorrAnalysis canon = AnalysisFactory.getDefaultInstance().creatCancorrAnalysisModel();
    
    canon.setData(obsV, obsW);
    canon.analize();
    assertNotNull(canon);
    assertNotNull(canon.getResult());
    CancorrTable ct=canon.getResult();
    assertEquals(3,ct.canonNumber());
    assertEquals(3,ct.canonNumberV());
    assertEquals(3,ct.canonNumberW());
    assertEquals(9,ct.corrDF(0));
    assertEquals(4,ct.corrDF(1));
    assertEquals(1,ct.corrDF(2));
    assertTrue (ct.canonCorrCoef(0)>.7);
    assertTrue (ct.canonCorrCoef(1)<.7);
    assertTrue (ct.canonCorrCoef(2)<.7);
    // This first p-value call after setData computes and caches all Q statistics.
    assertTrue (ct.corrPValue(0)<.1);
    assertTrue (ct.corrPValue(1)>.1);
    assertTrue (ct.corrPValue(2)>.1);
  }
}
