/*
 * Classifies an observation by exact lookup: each training row's predictor values are reduced to
 * hash codes, and rows that LongArrayComparator treats as equal form a group whose most frequent
 * class becomes the prediction. setVariables checks the column choices, builds one long array per
 * row with the class in the last slot, and sorts the arrays. analize must run after it, because it
 * finds groups as runs of adjacent rows in that order. analize stores each group's first row,
 * class and class share, which classify and prob then look up with binarySearch. A key that is not
 * found yields Integer.MAX_VALUE as the class.
 */
package com.mellavex.analysis.mining.classification.impl;

import com.mellavex.analysis.Analysis;
import com.mellavex.analysis.mining.classification.ClassificationModelImpl;
import com.mellavex.analysis.mining.classification.Classifier;
import com.mellavex.analysis.util.spreadsheet.Stat;

import java.util.Arrays;

public class Bayes extends ClassificationModelImpl implements Classifier
{
  private static final long serialVersionUID = -4310867853395449115L;

  //数据
  private long[][] dataIds;

  /**
   * Holds, for each group, the class that Stat.mode returns; the index matches dataIdsUniques.
   */
  private long[] frequentClasses;
  
  /**
   * Holds, for each group, the fraction of its rows that carry frequentClasses[i].
   */
  private double[] frequentClassPros;
  
  /**
   * Holds the first row of each group in sorted order, so it can be binary-searched with the same
   * comparator.
   */
  private long[][] dataIdsUniques;
  
  private int[] predictor;
  
  private int refClass;
  
  public Bayes()
  {
  }
  
  public int analize()
  {
    // The first pass counts groups as one plus each place where a row differs from the one before
    // it; at least one row is needed, because dataIds[0] is read without a check below.
    int dataIdsCount = 1;
    LongArrayComparator cmp = new LongArrayComparator();
    for (int i = 1; i < dataIds.length; i++)
    {
      if (cmp.compare(dataIds[i], dataIds[i - 1]) != 0)
        dataIdsCount++;
    }

    dataIdsUniques = new long[dataIdsCount][];
    dataIdsUniques[0] = dataIds[0];

    int[] group_size = new int[dataIdsCount];

    frequentClasses = new long[dataIdsCount];
    frequentClassPros = new double[dataIdsCount];

    // The second pass reuses dataIdsCount as the current group index, so it ends as the last index
    // and is raised back to a count afterwards.
    dataIdsCount = 0;
    group_size[0] = 1;

    for (int i = 1; i < dataIds.length; i++)
    {
      if (cmp.compare(dataIds[i], dataIds[i - 1]) != 0)
      {
        dataIdsCount++;
        dataIdsUniques[dataIdsCount] = dataIds[i];
      }
      group_size[dataIdsCount]++;
    }
    dataIdsCount++;

    // Groups lie next to each other in the sorted rows, so offset advances by each group's size to
    // reach the next group's first row.
    int offset = 0;
    for (int i = 0; i < dataIdsCount; i++)
    {
      long[] ids = new long[group_size[i]];
      for (int j = 0; j < group_size[i]; j++)
      {
        ids[j] = dataIds[offset + j][varNumber];
      }

      // get most frequent_class
      frequentClasses[i] = Stat.mode(ids);
      // Example: a group whose class slots are 2, 2, 1, 2 gets class 2 if Stat.mode returns 2, and
      // a share of 3/4 = 0.75.
      frequentClassPros[i] = 0.D;
      for (int k = 0; k < group_size[i]; k++)
      {
        if (ids[k] == frequentClasses[i])
          frequentClassPros[i]++;
      }

      // share of the most frequent class within the group
      frequentClassPros[i] /= group_size[i];

      offset += group_size[i];
    }

    int match_count = 0;
    class_hist = new int[obsNumber];
    for (int i = 0; i < obsNumber; i++)
    {
      // The class slot of the key stays 0 and only the predictor slots are filled, with null
      // mapped to 0 as in setVariables.
      long[] pre = new long[varNumber+1];
      
      for(int k=0;k<predictor.length;k++)
      {
        pre[k]=analysisData.getDataValue(i,predictor[k])==null?0:analysisData.getDataValue(i,predictor[k]).hashCode();
      }

      // When the key is not found, the row's predicted class becomes Integer.MAX_VALUE.
      int index = Arrays.binarySearch(dataIdsUniques, pre, cmp);
      if (index < 0)
        class_hist[i] = Integer.MAX_VALUE;
      else
        class_hist[i] = (int)frequentClasses[index];
      if (class_hist[i] == analysisData.getDataValueInt(i,refClass))
        match_count++;
    }
    setAnalysisResult("CLASSIFIER", this);
    // Example: 10 rows with 8 matches give (10 - 8) / 10 = 0.2.
    setAnalysisResult("ERROR_RATIO", (double) (obsNumber - match_count) / obsNumber);
    setAnalysisResult("CLASS_HIST", class_hist);

    return 0;
  }

  public String getAlgorithmDescription()
  {
    return Analysis.NAIVE_BAYES_DESC;
  }

  public String getAlgorithmName()
  {
    return "BAYES";
  }


  @Override
  public void setVariables(int refClass,int[] predictor)
  {
    // setAnalysisData must be called first; the class column must be an integer ('I') column, and
    // no predictor may repeat it.
    if(refClass<0||refClass>=analysisData.getColCount())
      throw new IndexOutOfBoundsException();
    if(analysisData.getColDataType(refClass)!='I')
      throw new IllegalArgumentException();
    if(predictor==null)
      throw new NullPointerException();
    this.varNumber=predictor.length;
    this.obsNumber=analysisData.getRowCount();
    int i;
    for(i=0;i<varNumber;i++)
    {
      if(predictor[i]==refClass)
        throw new RuntimeException();
      if(predictor[i]<0||predictor[i]>=analysisData.getColCount())
        throw new IndexOutOfBoundsException();
    }
    
    // Each row holds varNumber predictor hash codes followed by the class, and a null predictor
    // becomes 0.
    dataIds = new long[analysisData.getRowCount()][1 + varNumber];
    int i2;
    
    for (i=0; i < dataIds.length; i++)
    {
      for (i2= 0; i2< dataIds[i].length-1; i2++)
      {
        if( analysisData.getDataValue(i, predictor[i2])==null)
          dataIds[i][i2] =0;
        else
          dataIds[i][i2] = analysisData.getDataValue(i, predictor[i2])
              .hashCode();
      }
      // the last slot holds the class value
      if( analysisData.getDataValue(i, refClass)==null)
        dataIds[i][varNumber] = Integer.MAX_VALUE;
      else
        dataIds[i][varNumber] = analysisData.getDataValueInt(i, refClass);
    }
    
    this.refClass=refClass;
    this.predictor=predictor;
    
    // Sorting puts equal keys next to each other, which both the run counting and the binarySearch
    // in analize depend on.
    Arrays.sort(dataIds, new LongArrayComparator());
  }
  
  public int classify(Object[] obs)
  {
    // 参数检验，如果参数为空或者长度不匹配，则返回无效值
    if( obs==null ||obs.length!=varNumber)
    {
      return Integer.MAX_VALUE;
    }
    else
    {
      long[] l_obs=new long[obs.length+1];
      for (int i = 0; i < obs.length; i++)
      {
        // Elements must be non-null, because hashCode is called on them directly; the last slot
        // stays 0, as in analize.
        l_obs[i] = obs[i].hashCode();
      }
      int index = Arrays.binarySearch(dataIdsUniques, l_obs,
          new LongArrayComparator());
      // An unseen key gives Integer.MAX_VALUE, the same no-class marker analize uses.
      if (index >= 0)
        return (int)frequentClasses[index];
      else
        return Integer.MAX_VALUE;
    }
  }

  public double prob(Object[] obs, int cls)
  {
    //参数检验，如果参数为空或者长度不匹配，则返回无效值
    if(obs==null||obs.length!=varNumber)
    {
      // Invalid input returns Integer.MAX_VALUE widened to a double, not a probability.
      return Integer.MAX_VALUE;
    }
    else
    {
      long[] l_obs=new long[obs.length+1];
      for (int i = 0; i < obs.length; i++)
      {
        l_obs[i] = obs[i].hashCode();
      }
      int index = Arrays.binarySearch(dataIdsUniques, l_obs,
          new LongArrayComparator());
      if (index >= 0)
      {
        // Example: for a group with class 2 and share 0.75, cls 2 gives 0.75 and any other cls
        // gives 0.
        if(frequentClasses[index]==cls)
          return frequentClassPros[index];
        else
          return 0.D;
      }
      else
        return 0.D;
    }
  }

}
