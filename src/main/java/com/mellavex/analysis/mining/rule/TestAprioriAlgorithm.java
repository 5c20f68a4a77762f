/*
 * Loads a small transaction table into a two-column data set, runs the default association-rule
 * analysis on it, prints each rule found and checks that the result holds support, confidence and
 * implier entries.
 */
package com.mellavex.analysis.mining.rule;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.AnalysisResult;
import com.mellavex.analysis.data.AnalysisDataImpl;

import java.util.List;

import junit.framework.TestCase;

public class TestAprioriAlgorithm extends TestCase {

  /**
   * Each row pairs a transaction number with one item, so transaction 100 holds C, D and A.
   */
  final static String[][] data={
    {"100","C"},
    {"100","D"},
    {"100","A"},
    {"200","B"},
    {"200","C"},
    {"200","E"},
    {"300","A"},
    new String[2],
    {"300","B"},
    {"300","C"},
    {"300","E"},
    {"400","B"},
    {"400","E"}
  };

  public void test1(){
    AnalysisDataImpl ad=new AnalysisDataImpl(2,data.length,new char[]{'C','C'},null);
    for(int i=0;i<ad.getRowCount();i++){
      for(int j=0;j<ad.getColCount();j++){
        ad.setDataValue(i,j,data[i][j]);
      }
    }
    AssociationRuleAnalysis rule=AnalysisFactory.getDefaultInstance().createAssociationRuleAnalysis();
    rule.setAnalysisData(ad);
    // Column 0 holds the transaction number and column 1 the item.
    rule.setIDs(0,1);
    assertEquals(0,rule.analize());
    AnalysisResult result=rule.getAnalysisResult();
    List rules=(List)result.getAnalysisResult("RULES");
    for(int i=0;i<rules.size();i++){
      System.out.println(rules.get(i));
    }
    assertNotNull(result.getAnalysisResult("MIN_SUPP"));
    assertNotNull(result.getAnalysisResult("MIN_CONF"));
    assertNotNull(result.getAnalysisResult("IMPLIER"));

  }
}
