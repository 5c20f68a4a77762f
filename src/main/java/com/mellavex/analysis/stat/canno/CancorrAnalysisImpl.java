/*
 * Performs canonical correlation analysis between two groups of variables measured on the same
 * observations. setData joins each row of the two groups into one observation row, and analize
 * must run after it. analize cuts the joint covariance matrix into four blocks and solves one
 * eigenproblem per group. It stores the square roots of the sorted eigenvalues as correlations and
 * the matching eigenvectors as coefficient rows scaled to unit length. The getters read those
 * arrays, and corrQStat lazily builds and caches one chi-square statistic per pair, which corrDF
 * and corrPValue use for significance tests.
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

public class CancorrAnalysisImpl extends AnalysisModel implements CancorrAnalysis,CancorrTable {
  
	private static final long serialVersionUID = 1923863206880796051L;
  /**
   * Runs the analysis on a sample where both groups are the same 50x5 array whose first column is
   * constant 1.
   */
  public static void main(String[] args) {
    CancorrAnalysisImpl canno=new CancorrAnalysisImpl();
    double v[][]=
      {{1.,5.1,3.5,1.4,0.2}  ,
       {1.,4.9,3.0,1.4,0.2}  ,
       {1.,4.7,3.2,1.3,0.2}  ,
       {1.,4.6,3.1,1.5,0.2}  ,
       {1.,5.0,3.6,1.4,0.2}  ,
       {1.,5.4,3.9,1.7,0.4}  ,
       {1.,4.6,3.4,1.4,0.3}  ,
       {1.,5.0,3.4,1.5,0.2}  ,
       {1.,4.4,2.9,1.4,0.2}  ,
       {1.,4.9,3.1,1.5,0.1}  ,
       {1.,5.4,3.7,1.5,0.2}  ,
       {1.,4.8,3.4,1.6,0.2}  ,
       {1.,4.8,3.0,1.4,0.1}  ,
       {1.,4.3,3.0,1.1,0.1}  ,
       {1.,5.8,4.0,1.2,0.2}  ,
       {1.,5.7,4.4,1.5,0.4}  ,
       {1.,5.4,3.9,1.3,0.4}  ,
       {1.,5.1,3.5,1.4,0.3}  ,
       {1.,5.7,3.8,1.7,0.3}  ,
       {1.,5.1,3.8,1.5,0.3}  ,
       {1.,5.4,3.4,1.7,0.2}  ,
       {1.,5.1,3.7,1.5,0.4}  ,
       {1.,4.6,3.6,1.0,0.2}  ,
       {1.,5.1,3.3,1.7,0.5}  ,
       {1.,4.8,3.4,1.9,0.2}  ,
       {1.,5.0,3.0,1.6,0.2}  ,
       {1.,5.0,3.4,1.6,0.4}  ,
       {1.,5.2,3.5,1.5,0.2}  ,
       {1.,5.2,3.4,1.4,0.2}  ,
       {1.,4.7,3.2,1.6,0.2}  ,
       {1.,4.8,3.1,1.6,0.2}  ,
       {1.,5.4,3.4,1.5,0.4}  ,
       {1.,5.2,4.1,1.5,0.1}  ,
       {1.,5.5,4.2,1.4,0.2}  ,
       {1.,4.9,3.1,1.5,0.2}  ,
       {1.,5.0,3.2,1.2,0.2}  ,
       {1.,5.5,3.5,1.3,0.2}  ,
       {1.,4.9,3.6,1.4,0.1}  ,
       {1.,4.4,3.0,1.3,0.2}  ,
       {1.,5.1,3.4,1.5,0.2}  ,
       {1.,5.0,3.5,1.3,0.3}  ,
       {1.,4.5,2.3,1.3,0.3}  ,
       {1.,4.4,3.2,1.3,0.2}  ,
       {1.,5.0,3.5,1.6,0.6}  ,
       {1.,5.1,3.8,1.9,0.4}  ,
       {1.,4.8,3.0,1.4,0.3}  ,
       {1.,5.1,3.8,1.6,0.2}  ,
       {1.,4.6,3.2,1.4,0.2}  ,
       {1.,5.3,3.7,1.5,0.2}  ,
       {1.,5.0,3.3,1.4,0.2}  ,};
    double w[][]=
    {
    {1.,5.1,3.5,1.4,0.2} ,
    {1.,4.9,3.0,1.4,0.2} ,
    {1.,4.7,3.2,1.3,0.2} ,
    {1.,4.6,3.1,1.5,0.2} ,
    {1.,5.0,3.6,1.4,0.2} ,
    {1.,5.4,3.9,1.7,0.4} ,
    {1.,4.6,3.4,1.4,0.3} ,
    {1.,5.0,3.4,1.5,0.2} ,
    {1.,4.4,2.9,1.4,0.2} ,
    {1.,4.9,3.1,1.5,0.1} ,
    {1.,5.4,3.7,1.5,0.2} ,
    {1.,4.8,3.4,1.6,0.2} ,
    {1.,4.8,3.0,1.4,0.1} ,
    {1.,4.3,3.0,1.1,0.1} ,
    {1.,5.8,4.0,1.2,0.2} ,
    {1.,5.7,4.4,1.5,0.4} ,
    {1.,5.4,3.9,1.3,0.4} ,
    {1.,5.1,3.5,1.4,0.3} ,
    {1.,5.7,3.8,1.7,0.3} ,
    {1.,5.1,3.8,1.5,0.3} ,
    {1.,5.4,3.4,1.7,0.2} ,
    {1.,5.1,3.7,1.5,0.4} ,
    {1.,4.6,3.6,1.0,0.2} ,
    {1.,5.1,3.3,1.7,0.5} ,
    {1.,4.8,3.4,1.9,0.2} ,
    {1.,5.0,3.0,1.6,0.2} ,
    {1.,5.0,3.4,1.6,0.4} ,
    {1.,5.2,3.5,1.5,0.2} ,
    {1.,5.2,3.4,1.4,0.2} ,
    {1.,4.7,3.2,1.6,0.2} ,
    {1.,4.8,3.1,1.6,0.2} ,
    {1.,5.4,3.4,1.5,0.4} ,
    {1.,5.2,4.1,1.5,0.1} ,
    {1.,5.5,4.2,1.4,0.2} ,
    {1.,4.9,3.1,1.5,0.2} ,
    {1.,5.0,3.2,1.2,0.2} ,
    {1.,5.5,3.5,1.3,0.2} ,
    {1.,4.9,3.6,1.4,0.1} ,
    {1.,4.4,3.0,1.3,0.2} ,
    {1.,5.1,3.4,1.5,0.2} ,
    {1.,5.0,3.5,1.3,0.3} ,
    {1.,4.5,2.3,1.3,0.3} ,
    {1.,4.4,3.2,1.3,0.2} ,
    {1.,5.0,3.5,1.6,0.6} ,
    {1.,5.1,3.8,1.9,0.4} ,
    {1.,4.8,3.0,1.4,0.3} ,
    {1.,5.1,3.8,1.6,0.2} ,
    {1.,4.6,3.2,1.4,0.2} ,
    {1.,5.3,3.7,1.5,0.2} ,
    {1.,5.0,3.3,1.4,0.2} ,};
    canno.setData(v, w);
    canno.analize();
  }
  private double[][] canonCoefV;
  private double[][] canonCoefW;
  /**
   * Returned by getAnalysisException; analize replaces it only when the eigen step fails.
   */
  private Exception exception=new RuntimeException(I18N.getString("com.mellavex.analysis.stat.canno.cancorranalysisimpl.exp1","No exception happen"));
  private double[] correlation;
  private double[][] cov11;
  private double[][] cov12;
  private double[][] cov21;
  private double[][] cov22;
  private double[][] obs;
  private int obsNumber;
  /**
   * Cached Q statistics, one per canonical pair; null means not yet computed, and setData resets
   * it so a new data set never reuses old values.
   */
  private double[] qstat ;
  /**
   * Reported by getModelState; analize writes 1 when the covariance step fails.
   */
  private int state =1;
  /**
   * Column counts p and q of the first and second group, fixed by the first row passed to setData.
   */
  private int varNumberOne;
  private int varNumberTwo;
  
  public CancorrAnalysisImpl(){
    qstat=null;
  }
  public CancorrAnalysisImpl(double[][] v,double[][] w){
    this();
    setData(v, w);
  }
  /**
   * 计算过程封装
   */
  public int analize() {
    Covariances covarianceMatrix = null;
    double cov[][]=null;
    try{
      covarianceMatrix = new Covariances(obs);
      // The joint (p+q)x(p+q) matrix has the first group's columns first, matching the layout
      // setData built; the loops below cut it into S11 (p x p), S12 (p x q), S21 (q x p) and S22
      // (q x q).
      cov=covarianceMatrix.compute(0);
      cov11=new double[varNumberOne][varNumberOne];
      cov12=new double[varNumberOne][varNumberTwo];
      cov21=new double[varNumberTwo][varNumberOne];
      cov22=new double[varNumberTwo][varNumberTwo];
      for (int i=0;i<varNumberOne;i++){
        System.arraycopy(cov[i], 0, cov11[i], 0, varNumberOne);
        System.arraycopy(cov[i], varNumberOne, cov12[i], 0, varNumberTwo);
      }
      for (int i=varNumberOne;i<varNumberOne+varNumberTwo;i++){        
        System.arraycopy(cov[i], 0, cov21[i-varNumberOne], 0, varNumberOne);
        System.arraycopy(cov[i], varNumberOne, cov22[i-varNumberOne], 0, varNumberTwo);
      }
    }catch(Exception e){
      // A failure here, for example too few rows, propagates as an exception rather than as a
      // return code.
      state=1;
      throw new RuntimeException(I18N.getString("com.mellavex.analysis.stat.canno.cancorranalysisimpl.exp2","{0}有效数据太少无法进行分析",new String[]{e.getMessage()}));
    }
    

    try {
      // Both inverses are reused for the second group's eigenproblem below.
      double[][] invcov11 = new SVD( cov11 ).inverse();
      double[][] invcov22 = new SVD( cov22 ).inverse();      
      /* X=V
       * Y=W
       * canonicalCorr Rya(i)= lam(i)^1/2
       */
      Eigen eigen=new Eigen(Matrix.multiply(invcov11, Matrix.multiply(cov12, Matrix.multiply(invcov22, cov21))));
      // The eigenvalues of inv(S11)·S12·inv(S22)·S21 are the squared canonical correlations, so
      // square roots of their real parts taken in sorted order make correlation[0] the largest.
      Complex[] eigenValues=eigen.getValues();
      Complex vectors[][] = eigen.getVectors();
      int[] order=descendingOrder(eigenValues);
      
      correlation=new double[eigenValues.length];
      // Each eigenvector is a column of vectors; the loop writes column order[j] into row j, so
      // row j holds the first group's coefficients for correlation[j].
      canonCoefV=new double[vectors[0].length][vectors.length];
      for (int i=0;i<correlation.length;i++){
        correlation[i]=Math.sqrt(eigenValues[order[i]].doubleValue());
      }
      
      // 特征向量按列存放,转置后每行对应一个典型变量
      for (int i=0;i<vectors.length;i++){
        for (int j=0;j<vectors[0].length;j++)
          canonCoefV[j][i]=vectors[i][order[j]].doubleValue();
      }
      
      
      // The second group's coefficients come from the mirrored product inv(S22)·S21·inv(S11)·S12,
      // sorted by its own eigenvalues so that row j again pairs with the j-th largest correlation.
      eigen=new Eigen(Matrix.multiply(invcov22, Matrix.multiply(cov21, Matrix.multiply(invcov11,cov12))));
      vectors=eigen.getVectors();
      order=descendingOrder(eigen.getValues());
      canonCoefW=new double[vectors[0].length][vectors.length];
      
      for (int i=0;i<vectors.length;i++){
        for (int j=0;j<vectors[0].length;j++)
          canonCoefW[j][i]=vectors[i][order[j]].doubleValue();
      }
    }catch(Exception e){
      // Errors here are stored rather than thrown and signalled by return value 2; callers should
      // check it before reading results, since the coefficient arrays may be only partly built.
      exception=new RuntimeException(I18N.getString("com.mellavex.analysis.stat.canno.cancorranalysisimpl.exp3","{0}数据有问题无法进行分析",new String[]{e.getMessage()}));
      return 2;
    }
    // Scaling runs only on success and rescales every coefficient row to unit length.
    standarize(canonCoefV);
    standarize(canonCoefW);
    return 0;  
  }
  /**
   * 返回总共生成的变量个数
   */  
  public int canonNumber(){
    // The number of usable pairs is bounded by the smaller group, e.g. p=4 and q=2 gives 2.
    return Math.min(canonNumberV(),canonNumberW());
  }

  /**
   * 返回自变量生成的典型变量个数
   */  
  public int canonNumberV(){
    return varNumberOne;
  }

  /**
   * 返回因变量生成的典型变量个数
   */  
  public int canonNumberW(){
    return varNumberTwo;
  }

  /**
   * 返回指定第K个典型相关系数显著性检验的自由度
   */  
  public int corrDF(int k){
    if (k>=canonNumber())throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.stat.canno.cancorranalysisimpl.exp4","典型相关系数的序号必须在0到{0}之间（包括）",new Integer(canonNumber()-1)));
    // Degrees of freedom shrink as leading pairs are removed: with p=q=3, k=0, 1 and 2 give 9, 4
    // and 1.
    return (canonNumberV()-k)*(canonNumberW()-k);
  }

  /**
   * 返回指定第K个典型相关系数显著性检验的伴随概率
   */  
  public double corrPValue(int k){
    // Upper-tail probability of Q under a chi-square with corrDF(k) degrees of freedom; a small
    // value means correlations k and beyond are jointly nonzero.
    return 1-Cdf.chi(corrQStat(k),corrDF(k));
  }

  /**
   * 返回指定第K个典型相关系数显著性检验的Q统计量
   */  
  public double corrQStat(int k){
    if (k<0 || k>=canonNumber())
      throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.stat.canno.cancorranalysisimpl.exp4","典型相关系数的序号必须在0到{0}之间（包括）",new Integer(canonNumber()-1)));
    // Wilks' lambda for pair k is the product of (1-r_i^2) over i from k to the last pair, built
    // backward so each entry reuses the next one.
    if (qstat==null){
      qstat = new double[canonNumber()];
      for (int i=canonNumber()-1;i>=0;i--){
        double lam=canonCorrCoef(i);
        if (i ==canonNumber()-1){
          qstat[i]=1.-lam*lam;
        }else{
          qstat[i]=qstat[i+1]*(1-lam*lam);
        }
      }
      // Bartlett's scaling turns each lambda into a chi-square statistic: with n=20 and p=q=3 the
      // multipliers are 15.5, 14.5 and 13.5 for k=0, 1 and 2.
      for (int i=0;i<canonNumber();i++){
        qstat[i]=-(obsNumber-i-1-.5*(canonNumberV()+canonNumberW()+1))*Math.log(qstat[i]);
      }
    }
    return qstat[k];
  }
  @Override
  public Exception getAnalysisException(){
    return exception;
  }
  /**
   * 返回指定典型变量因变量的标准化系数
   * 输入参数范围为(0-typical variable -1),
   * typical variable-----典型变量的序号,不是典型变量中维度的序号
   */
  public double[] coefCanonW(int k){
    if (k<0 || k>=canonNumber())
      throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.stat.canno.cancorranalysisimpl.exp5","参数的范围不在0到{0}之间,无法获取计算结果",new Integer(canonNumber()-1)));
    // Returns the stored row itself, so changes made by the caller alter the result.
    return canonCoefW[k];
  }

  /**
   * 返回指定典型变量自变量的标准化系数
   * 输入参数范围为(0-typical variable -1),
   * typical variable-----典型变量的序号,不是典型变量中维度的序号
   */
  public double[] coefCannoV(int k){
    if (k<0 || k>=canonNumber()) 
      throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.stat.canno.cancorranalysisimpl.exp6","参数的范围不在0到{0}之间",new Integer(canonNumber()-1)));
    return canonCoefV[k];
  }

  /**
   * 返回指定第k个典型相关系数
   */  
  public double canonCorrCoef(int k){
    if (k<0 || k>=canonNumber()) 
      throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.stat.canno.cancorranalysisimpl.exp5","参数的范围不在0到{0}之间,无法获取计算结果",new Integer(canonNumber()-1)));     
    return correlation[k];
  }
  public int getModelState(){
    return state;
  }
  /**
   * 不支持可选项,总是返回空串
   */
  @Override
  public Object getOption(String optionName){
    return "";
  }
  public CancorrTable getResult(){
    // The model doubles as its result table, so results reflect whatever the latest analize call
    // stored.
    return this;
  }

  /**
   * 返回样本的个数
   */
  public int obsNumber(){
    return obsNumber;
  }

  /**
   * 设置分析的数据
   * v 对应的二维数组表示自变量部分
   * w 对应的二维数组表示因变量部分
   */  
  public void setData(double[][] v,double[][] w){
    // Both arrays must be non-empty with the same row count; the first row of each fixes the
    // widths p and q, and every later row must match them.
    if (v==null || w==null || v.length==0 ||w.length==0) 
      throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.stat.canno.cancorranalysisimpl.exp7","数据为空,无法进行分析"));
    if (v.length!=w.length) 
      throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.stat.canno.cancorranalysisimpl.exp8","传入的两个二维数组的第一维度大小不相等"));
    if (w[0]==null || w[0].length==0||v[0]==null ||v[0].length==0) 
      throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.stat.canno.cancorranalysisimpl.exp7","数据为空,无法进行分析"));
    obsNumber=v.length;
    varNumberOne =v[0].length;
    varNumberTwo =w[0].length;
    // Each observation row becomes the v values followed by the w values, the layout analize
    // relies on when cutting blocks.
    obs = new double[obsNumber][varNumberOne+varNumberTwo];
    for (int i=0;i<obsNumber;i++){
      if (v[i]==null || v[i].length!=varNumberOne) 
        throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.stat.canno.cancorranalysisimpl.exp9","传入的第一个数组第二维度长度不一致"));
      if (w[i]==null || w[i].length!=varNumberTwo) 
        throw new IllegalArgumentException(I18N.getString("com.mellavex.analysis.stat.canno.cancorranalysisimpl.exp10","传入的第二个数组第二维度长度不一致")); 
      System.arraycopy(v[i], 0, obs[i], 0, varNumberOne);
      System.arraycopy(w[i], 0, obs[i], varNumberOne, varNumberTwo);
    }
    // Clears the Q statistics computed for the previous data.
    qstat =null;
  }
  /**
   * 设置可选项,目前不做任何处理
   */
  @Override
  public void setOption(String optionName, Object optionValue){
    
  }
  /**
   * Returns the indices of the values ordered by descending real part.
   */
  private static int[] descendingOrder(Complex[] values){
    // Insertion sort on indices with a strict comparison, so ties keep their original order; real
    // parts [0.2, 0.9, 0.5] give order [1, 2, 0].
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
  private void standarize(double[][] vectors){
    int m=vectors.length;
    for (int i=0;i<m;i++){
      // Rows whose sum of squares is zero are left unchanged, so no division by zero happens.
      double nrm2=MathUtil.ssq(vectors[i]);
      if (nrm2!=0.){
        nrm2 = Math.sqrt(nrm2);
        for (int j=0;j<vectors[i].length;j++){
          vectors[i][j]/=nrm2;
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
