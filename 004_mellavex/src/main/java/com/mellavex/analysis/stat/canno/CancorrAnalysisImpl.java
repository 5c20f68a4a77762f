/*
 * Performs canonical correlation analysis between two sets of variables measured on the same
 * observations and serves the results through its own CancorrTable methods. setData validates the
 * two arrays and joins them row by row into obs. analize computes the joint covariance matrix,
 * splits it into four blocks, derives correlations and coefficient rows from two eigen problems,
 * and scales each row to unit length. corrQStat caches one chi-square statistic per pair until the
 * next setData, and corrPValue combines that statistic with corrDF.
 */
package com.mellavex.analysis.stat.canno;

import com.mellavex.analysis.Analysis;
import com.mellavex.analysis.AnalysisModel;
import com.mellavex.util.MathUtil;
import com.mellavex.util.i18n.I18N;
import com.imsl.math.Complex;
import com.imsl.math.Eigen;
import com.imsl.math.Matrix;
import com.imsl.math.SVD;
import com.imsl.stat.Cdf;
import com.imsl.stat.Covariances;

/**
 * <p>Title: Cancore</p>
 *
 * <p>Description: 典型相关分析实现</p>
 * 
 *
 */

public class CancorrAnalysisImpl extends AnalysisModel implements CancorrAnalysis, CancorrTable {
  private static final long serialVersionUID = 1923863206880796051L;    
  /**
   * 协方差矩阵（数据根据变量划分4块做对应的处理进行计算）
   */
  private double[][] cov11,cov12,cov21,cov22;
  /**
   * 保存两组变量的系数
   */
  private double[][] canonCoefV,canonCoefW;
  /**
   * 保存每一对典型变量的相关系数
   */
  private double[] correlation;
  
  /**
   * 计算典型相关检验时要用到的几个参数
   */
  private int obsNumber;
  /**
   * Variable counts of the first set (p) and second set (q); they fix where obs and the covariance
   * matrix are split.
   */
  private int varNumberOne;
  private int varNumberTwo;
  /**
   * One row per observation: the p first-set values followed by the q second-set values.
   */
  private double[][] obs;
  /**
   * Cache of chi-square statistics, one per canonical pair; null means not yet computed, and
   * setData sets it back to null.
   */
  private double[] qstat;
  private int state = 1;
  /**
   * getAnalysisException returns this object; it keeps this default message until an eigen step
   * fails in analize.
   */
  private Exception exception=new RuntimeException(I18N.getString("com.mellavex.analysis.stat.canno.cancorranalysisimpl.exp1","No exception happen"));

  /**
   * constructor.
   */
  public CancorrAnalysisImpl() {
    this.qstat = null;
  }
  /**
   * constructor.
   * @param v double[][] 数组中的每一个元素v[i]代表第一组变量在第i次实验时的取值
   * @param w double[][] 数组中的每一个元素w[i]代表第二组变量在第i次实验时的取值
   */
  public CancorrAnalysisImpl (double[][] v,double[][] w) {
    this();
    this.setData(v,w);
  }

  /**
   * 数据以一个双精度二维数组传入。
   * 按行主序，数组中的每一个元素X[i]代表两组变量在第i次实验时的取值。
   * X[i]包含两组变量。
   * 默认该函数被调用时即开始对传递过来的数据进行分析，该函数不用被显示调用
   */
  public int analize() {
    //计算协方差矩阵
    try {      
      // Any failure from here through the block split is rethrown as a RuntimeException that
      // carries the original message.
      Covariances cov = new Covariances(obs);
      double[][] covResult = cov.compute(0);
      
      //将协方差矩阵分成4块处理
      this.cov11 = new double[varNumberOne][varNumberOne];
      this.cov12 = new double[varNumberOne][varNumberTwo];
      this.cov21 = new double[varNumberTwo][varNumberOne];
      this.cov22 = new double[varNumberTwo][varNumberTwo];
      for(int i=0;i<varNumberOne;i++){
        System.arraycopy(covResult[i], 0, cov11[i], 0, varNumberOne);
        System.arraycopy(covResult[i], varNumberOne, cov12[i], 0, varNumberTwo);
      }
      for(int i=varNumberOne;i<(varNumberOne+varNumberTwo);i++){
        System.arraycopy(covResult[i], 0, cov21[i-varNumberOne], 0, varNumberOne);
        System.arraycopy(covResult[i], varNumberOne, cov22[i-varNumberOne], 0, varNumberTwo);
      }
    }catch (Exception  ex) {
      state = 1;
      throw new RuntimeException(I18N.getString("com.mellavex.analysis.stat.canno.cancorranalysisimpl.exp2","{0}有效数据太少无法进行分析",new String[]{ex.getMessage()}));
    }

    // 计算特征值和特征向量以及典型变量的系数
    try {      
      // The inverses come from a singular value decomposition. Any error in this block is stored
      // in exception and analize returns 2, before standardizing.
      double[][] invS11 = (new SVD(cov11)).inverse(); 
      double[][] invS22 = (new SVD(cov22)).inverse();      
      
      // c = inv(cov11)·cov12·inv(cov22)·cov21 is p by p. Its eigenvalues are the squared canonical
      // correlations, so their square roots, taken in descending order, fill correlation.
      double[][] c1 = Matrix.multiply(cov12,Matrix.multiply(invS22,cov21));
      double[][] c = Matrix.multiply(invS11,c1);
      Eigen eigen = new Eigen(c);
      Complex[] eigenValues = eigen.getValues();
      Complex[][] eigenVectors = eigen.getVectors();
      int[] order = descendingOrder(eigenValues);
      
      this.correlation = new double[eigenValues.length];
      this.canonCoefV = new double[eigenVectors[0].length][eigenVectors.length];
      for(int i=0;i<this.correlation.length;i++){
        this.correlation[i] = Math.sqrt(eigenValues[order[i]].doubleValue());
      }
      // Column order[j] of the eigenvector matrix becomes row j of canonCoefV, so row k holds the
      // first-set coefficients of the k-th largest correlation.
      for(int i=0;i<eigenVectors.length;i++){
        for(int j=0;j<eigenVectors[0].length;j++){
          this.canonCoefV[j][i] = eigenVectors[i][order[j]].doubleValue();         
        }
      }
      
      // The same steps with the roles swapped give the q by q matrix for the second set. Only its
      // eigenvectors are kept, sorted by its own eigenvalues, whose nonzero values equal those of
      // the first problem.
      c1 = Matrix.multiply(cov21,Matrix.multiply(invS11,cov12));
      c = Matrix.multiply(invS22,c1);
      eigen = new Eigen(c);
      eigenVectors = eigen.getVectors();
      order = descendingOrder(eigen.getValues());
      this.canonCoefW = new double[eigenVectors[0].length][eigenVectors.length];
      for(int i=0;i<eigenVectors.length;i++){
        for(int j=0;j<eigenVectors[0].length;j++){
          this.canonCoefW[j][i] = eigenVectors[i][order[j]].doubleValue();
        }
      }
    } catch (Exception e) {
      exception = new RuntimeException(I18N.getString("com.mellavex.analysis.stat.canno.cancorranalysisimpl.exp3","{0}数据有问题无法进行分析",new String[]{e.getMessage()}));
      return 2;
    }

    //标准化系数
    standarize(this.canonCoefV);
    standarize(this.canonCoefW);
    return 0;
  }
  /**
   * 取得典型相关分析的最大维度（两组变量的最小变量个数）
   * @return int
   */
  public int canonNumber() {
    return Math.min(this.canonNumberV(),this.canonNumberW());
  }
  /**
   * 取得第一组变量的变量个数
   * @return int
   */
  public int canonNumberV() {
    return this.varNumberOne;
  }
  /**
   * 取得第二组变量的变量个数
   * @return int
   */
  public int canonNumberW() {
    return this.varNumberTwo;
  }
  /**
   * 第k个典型相关系数检验的自由度
   * @param k int 必须小于canonNumber()
   * @return int
   */
  public int corrDF(int k) {
    // Degrees of freedom shrink as k grows: with p=2 and q=3 they are 6 for k=0 and 2 for k=1.
    if(k>=this.canonNumber()){
      throw new IllegalArgumentException(I18N
          .getString("com.mellavex.analysis.stat.canno.cancorranalysisimpl.exp4",
              "典型相关系数的序号必须在0到{0}之间（包括）", new Integer(canonNumber()-1)));
    }
    return (this.canonNumberV()-k)*(this.canonNumberW()-k);
  }
  /**
   * 第k个典型相关系数的P值
   * @param k int 必须小于canonNumber()
   * @return double
   */
  public double corrPValue(int k) {
    // This is the upper-tail chi-square probability, so a large statistic gives a P value near 0.
    return 1-Cdf.chi(corrQStat(k),corrDF(k));
  }
  /**
   * 第k个典型相关系数的卡方值
   * @param k int 必须小于canonNumber()
   * @return double
   */
  public double corrQStat(int k) {
    if (k<0 || k>=this.canonNumber()) {
      throw new IllegalArgumentException(I18N.getString(
                "com.mellavex.analysis.stat.canno.cancorranalysisimpl.exp4",
                "典型相关系数的序号必须在0到{0}之间（包括）",
                new Integer(canonNumber()-1)));
    }
    // The first loop works backward from the last pair and builds the product L of (1 - r²) over
    // pairs i..K-1, where K=canonNumber(). The second loop turns each L into -(n - i - 1 -
    // (p+q+1)/2)·ln L. With n=50, p=2, q=3, r0=0.6 and r1=0.3: L0=0.64·0.91=0.5824, the factor is
    // 46, and the statistic is about 24.87.
    if (this.qstat == null) {      
      this.qstat = new double[this.canonNumber()];
      for (int i=this.canonNumber()-1; i>=0; i--) {
        double lam = this.canonCorrCoef(i);
        if (i == this.canonNumber()-1) {
          this.qstat[i] = 1-lam*lam;
        } else {                    
          this.qstat[i] = this.qstat[i+1]*(1-lam*lam);
        }
      }
      for (int i=0; i<this.canonNumber(); i++) {
        this.qstat[i] = -((double)(this.obsNumber-i-1-0.5*(this.canonNumberV()+this.canonNumberW()+1)))*Math.log(this.qstat[i]);
      }
    }
    return this.qstat[k];
  }
  /**
   * 取得异常对象
   * @return Exception
   */
  public Exception getAnalysisException() {
    return exception;
  }
  /**
   * 取得第二组变量第k个典型相关系数的系数
   * @param k int
   * @return double[]
   */
  public double[] coefCanonW(int k) {
    if(k < 0 ||k >=canonNumber()){
      throw new IllegalArgumentException(I18N
          .getString("com.mellavex.analysis.stat.canno.cancorranalysisimpl.exp5",
              "参数的范围不在0到{0}之间,无法获取计算结果", new Integer(canonNumber()-1)));
    }else{
      // Returns the stored row itself, so any change the caller makes alters the kept result.
      return canonCoefW[k];
    }
  }
  /**
   * 取得第一组变量第k个典型相关系数的系数
   * @param k int
   * @return double[]
   */
  public double[] coefCannoV(int k) {
    if(k < 0 ||k >=canonNumber()){
      throw new IllegalArgumentException(I18N
          .getString("com.mellavex.analysis.stat.canno.cancorranalysisimpl.exp6",
              "参数的范围不在0到{0}之间", new Integer(canonNumber()-1)));
    }else{
      return canonCoefV[k];
    }
  }
  /**
   * 取得第k对典型变量的相关系数
   * @param k int
   * @return double
   */
  public double canonCorrCoef(int k) {
    if(k < 0 ||k >=canonNumber()){
      throw new IllegalArgumentException(I18N
          .getString("com.mellavex.analysis.stat.canno.cancorranalysisimpl.exp5",
              "参数的范围不在0到{0}之间,无法获取计算结果", new Integer(canonNumber()-1)));
    }else{
      return correlation[k];
    }
  }
  /**
   * 取得算法的模型状态
   * @return int
   */
  public int getModelState() {
    return state;
  }
  /**
   * 取得参数
   * @param optionName String
   * @return Object
   */
  public Object getOption(String optionName) {
    // Options have no effect: every name yields an empty string, and setOption ignores its
    // arguments.
    return "";
  }
  /**
   * 取得结果对象
   * @return CancorrTable
   */
  public CancorrTable getResult() {
    // The analysis object serves as its own result table.
    return this;
  }
  /**
   * 取得观测值个数
   * @return int
   */
  public int obsNumber() {
    return obsNumber;
  }
  /**
   * 设置观测值
   * @param x double[][] 数组中的每一个元素x[i]代表第一组变量在第i次实验时的取值
   * @param y double[][] 数组中的每一个元素y[i]代表第二组变量在第i次实验时的取值
   */
  public void setData(double[][] x, double[][] y) {
    // Both arrays need at least one row and the same number of rows, and their first rows must be
    // nonempty. Every later row must match its first row's length, or an IllegalArgumentException
    // is thrown.
    if (x == null || y == null || x.length == 0|| y.length == 0) {
        throw new IllegalArgumentException(I18N
            .getString("com.mellavex.analysis.stat.canno.cancorranalysisimpl.exp7",
                "数据为空,无法进行分析"));
    }else if (x.length != y.length) {
        throw new IllegalArgumentException(I18N.getString(
            "com.mellavex.analysis.stat.canno.cancorranalysisimpl.exp8",
                "传入的两个二维数组的第一维度大小不相等"));
    }else if(x[0] ==null || x[0].length ==0 || y[0]==null || y[0].length ==0){
      throw new IllegalArgumentException(I18N
          .getString("com.mellavex.analysis.stat.canno.cancorranalysisimpl.exp7",
              "数据为空,无法进行分析"));
    }        
    this.obsNumber = x.length;
    this.varNumberOne = x[0].length;
    this.varNumberTwo = y[0].length;
    obs = new double[this.obsNumber][this.varNumberOne+this.varNumberTwo];    
    for (int i = 0; i < this.obsNumber; i++) {
        if (x[i] == null || x[i].length != this.varNumberOne) {
            throw new IllegalArgumentException(I18N.getString(
                "com.mellavex.analysis.stat.canno.cancorranalysisimpl.exp9",
                    "传入的第一个数组第二维度长度不一致"));
        }
        if (y[i] == null || y[i].length != this.varNumberTwo) {
            throw new IllegalArgumentException(I18N.getString(
                "com.mellavex.analysis.stat.canno.cancorranalysisimpl.exp10",
                    "传入的第二个数组第二维度长度不一致"));
        }    
        // For example, x[i]={1,2} and y[i]={3,4,5} give obs[i]={1,2,3,4,5}.
        System.arraycopy(x[i], 0, obs[i], 0, varNumberOne);
        System.arraycopy(y[i], 0, obs[i], varNumberOne, varNumberTwo);
    }
    // New data makes the cached statistics stale.
    this.qstat = null;
  }
  /**
   * 设置参数
   * @param optionName String
   * @param optionValue Object
   */
  public void setOption(String optionName, Object optionValue) {
    
  }
  /**
   * Returns the indices of the values ordered by descending real part.
   */
  private static int[] descendingOrder(Complex[] values){
    // Insertion sort over indices by real part; the strict comparison keeps equal values in their
    // original order. For values 0.2, 0.7, 0.5 the result is {1,2,0}.
    int[] order=new int[values.length];
    for (int i=0;i<order.length;i++){
      int j=i;
      while (j>0 && values[order[j-1]].doubleValue()<values[i].doubleValue()){
        order[j]=order[j-1];
        j--;
      }
      order[j]=i;
    }
    return order;
  }
  /**
   * 标准化矩阵，对行做标准化处理，即使分量平方和为1
   * @param matrix double[][]
   */
  private void standarize(double[][] matrix){
    // A row whose ssq value is zero is left unchanged, which avoids a division by zero. Otherwise
    // each entry is divided by the square root of that value.
    int m = matrix.length;         
    for(int i=0;i<m;i++){
      double nrm2 = MathUtil.ssq(matrix[i]);      
      if(nrm2 !=0){
         nrm2 = Math.sqrt(nrm2);
         for(int j=0;j<matrix[i].length;j++){
           matrix[i][j] = matrix[i][j]/nrm2;           
        }
      }
    } 
  }

  public String getAlgorithmName() {
    return "CANNON";
  }
  public String getAlgorithmDescription() {
    return Analysis.CANONICAL_ANALYSIS_DESC;
  }

}
