/*
 * Runs a one-way analysis of variance with the IMSL ANOVA class, treating each column of the
 * analysis data as a group and each row as an observation. analize copies the data into one array
 * per group, takes the fifteen-value table from getArray and stores each value under its own
 * result key, then returns 0.
 */
package com.mellavex.analysis.stat.anova;

import com.mellavex.analysis.Analysis;
import com.mellavex.analysis.AnalysisModel;
import com.imsl.stat.ANOVA;

/**单因素方差分析的计算类
 *
 */
public class ANOVAOneWay extends AnalysisModel  implements AnalysisOfVariance{
  private static final long serialVersionUID = 1895799480970777948L;
  /**返回值的索引请参考 IMSL中的方法说明*/
  private double[] aov;

  /**
   * 做方差分析
   * @return 是否成功的标示，成功执行返回0
   */
  public int analize() {
    //获取构造 ANOVA的参数
    double[][] data=new double[analysisData.getColCount()][analysisData.getRowCount()];
    // The array is indexed [column][row], the transpose of the data set, because ANOVA takes one
    // array per group; every group here gets the same row count.
    for(int i=0;i<analysisData.getColCount();i++){
      for(int j=0;j<analysisData.getRowCount();j++){
        data[i][j]=analysisData.getDataValueDouble(j,i);
      }
    }
    //构造方差分析类
    ANOVA anova=new ANOVA(data);
    //执行方差分析
    aov=anova.getArray();
    //保存执行的结果值
    setAnalysisResult("DFM",new Double(aov[0]));
    setAnalysisResult("DFE",new Double(aov[1]));
    setAnalysisResult("DFT",new Double(aov[2]));
    setAnalysisResult("SSM",new Double(aov[3]));
    setAnalysisResult("SSE",new Double(aov[4]));
    setAnalysisResult("TSS",new Double(aov[5]));
    setAnalysisResult("MMS",new Double(aov[6]));
    setAnalysisResult("EMS",new Double(aov[7]));
    // F is the model mean square over the error mean square and P its probability; R2, AR2 and CV
    // come back as percentages, as the expected test values show.
    setAnalysisResult("F",new Double(aov[8]));
    setAnalysisResult("P",new Double(aov[9]));
    setAnalysisResult("R2",new Double(aov[10]));
    setAnalysisResult("AR2",new Double(aov[11]));
    setAnalysisResult("STD",new Double(aov[12]));
    setAnalysisResult("MEAN",new Double(aov[13]));
    setAnalysisResult("CV",new Double(aov[14]));
    //保存执行结果状况
    return 0;
  }

  /**取得分析方法名称
   * @return 分析方法名称
   */
  public String getAlgorithmName() {
    return "ANOVA";
  }

  /**取得分析方法描述
   * @return 分析方法的描述
   */
  public String getAlgorithmDescription() {
    return Analysis.ANOVA_DESC;
  }

}
