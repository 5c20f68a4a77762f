/*
 * Fits a seasonal regression by least squares. The model is a polynomial trend in the period index
 * with no separate intercept, plus one 0/1 column per season position that acts as that position's
 * level. parserParameters maps the TREND and SEASON options onto trend and season. analize then
 * builds the design matrix, solves the normal equations by LU and extends the fit over period
 * future steps with the season cycle continuing. It stores the predictions and the RMSE as
 * results. A singular system records an AnalysisException and returns 2.
 */
package com.mellavex.analysis.mining.predict.impl;

import com.mellavex.analysis.Analysis;
import com.mellavex.analysis.AnalysisException;
import com.mellavex.analysis.mining.predict.TimeSeriesModelImpl;
import com.mellavex.analysis.mining.predict.TsFunction;
import com.mellavex.util.StrFunc;
import com.imsl.math.LU;
import com.imsl.math.Matrix;
import com.imsl.math.SingularMatrixException;

/**
 * 先考虑离散型的季节模型, 预测公式采用以下公式:
 * y(t+1) = [a[0] * t + a[1] * t*t](单调递增函数模型, 线性 或 二次曲线) + a[2+sn] + ... + a[2+sn+season-1]
 * 其中, sn是本期所对应的季节数的编号, season是季节期数(例如按年度以及季节分析, 则季节期数为4);
 * sn是在某一期所对应的季节数, t是期数
 * 原始时间序列对应的季节期数
 * 期数	t	  y	sn   ai\sn  0	1	2	3
 *      0      y[0]	0          1   0   0   0
 *      1      y[1]	1          0   1   0   0
 *      2      y[2]	2          0   0   1   0
 *      3      y[3]	3          0   0   0   1
 *      4      y[4]	0          1   0   0   0
 *      ...   ...      ...
 */
public class Season extends
		TimeSeriesModelImpl {
    private static final long serialVersionUID=-8033273655364334238L;

    /**
     * Any String TREND option replaces the field's SQUARE initialiser when parserParameters runs,
     * so LINEAR set here is the effective default.
     */
    public Season() {
        setOption("TREND", "LINEAR");
        setOption("SEASON", new Integer(4));
    }

    private int season = 4;                                 //季节期数

    private String trend = "SQUARE";//期望的趋势形状曲线

    /**
     * 执行分析, 返回分析状态
     *
     * @return
     */
    public int analize() {
    	parserParameters();
        predict=new double[obsNum+period];
        double[] a=(double[])null;//回归
        
        //如果历史数据期数少于3个季节期数, 则季节期数等于1
        if(obsNum < 3*season){
        	season = 1;
        }
        
        //构建样本集合
        double[][] x=(double[][])null;//N*M矩阵
        //用于存放期数矩阵
        int nvar=0;
        // nvar is the number of trend columns: i, i squared and i cubed, up to the chosen degree.
        if ("LINEAR".equals(trend)) {
            nvar=1;
        }
        else if ("SQUARE".equals(trend)) {
            nvar=2;
        }
        else if ("CUBIC".equals(trend)) {
            nvar=3;
        }
        //期数
        x=new double[obsNum][nvar+season];
        // Row example for LINEAR with season 4: i=5 gives [5,0,1,0,0], because 5%4=1 sets column
        // nvar+1.
        for(int i=0;i<obsNum;++i){
          x[i][0]=i;
          for(int j=1;j<nvar;++j){
             x[i][j]=i*x[i][j-1];
          }
          //每个季节数的值当且仅当一个为1, 其他为0
          x[i][nvar+i%season] = 1d;
        }
        //期数矩阵的转置矩阵
        double[][] xt=Matrix.transpose(x);
          //构建正规方程
        LU lu;
        try {
          // Solves the normal equations (XtX)a = Xt y. a holds the nvar trend coefficients
          // followed by the season level coefficients.
          lu=new LU(Matrix.multiply(xt,x));
          a=lu.solve(Matrix.multiply(xt, nonmissObs));
        }
        catch (SingularMatrixException e) {
            setAnalysisException(new AnalysisException(getAlgorithmName(),e.toString()));
            return 2;
        }

        if ("LINEAR".equals(trend)) {
            for(int i=0;i<obsNum+period;++i){
                // i%season keeps cycling past obsNum, so each future step reuses the fitted level
                // of its season position.
                predict[i]=a[0]*i+a[nvar+i%season];
            }
          }
          else if ("SQUARE".equals(trend)) {
            for(int i=0;i<obsNum+period;++i){
              predict[i]=a[0]*i+a[1]*i*i+a[nvar+i%season];
            }
          }
          else if ("CUBIC".equals(trend)) {
            for(int i=0;i<obsNum+period;++i){
              predict[i]=a[0]*i+a[1]*i*i+a[2]*i*i*i+a[nvar+i%season];
            }
          }
        predict_without_hist=new double[period];
        System.arraycopy(predict,obsNum,predict_without_hist,0,period);
        //求平均预测误差(RMSE)
        error=0.0;
        for(int i=0;i<obsNum;++i){
            double subTerm=nonmissObs[i]-predict[i];
            error+=subTerm*subTerm;
        }
        // The squared residuals over all obsNum observations are divided by obsNum-1.
        error=Math.sqrt(error/(obsNum-1));
        setAnalysisResult("ERROR",error);
        setAnalysisResult("PREDICT",predict);
        setAnalysisResult("NONMISS_OBS",nonmissObs);
        setAnalysisResult("PREDICT_WHIOUT_HIST",predict_without_hist);
        setAnalysisResult("PREDICT_FUNC",new TsFunction(predict));
        setAnalysisResult("HIST_FUNC",new TsFunction(nonmissObs));
        return 0;
    }

    public String getAlgorithmName() {
        return "SEASN";
    }

    public String getAlgorithmDescription() {
        return Analysis.TIMESERIES_SEASON_DESC;
    }


    protected void parserParameters(){
    	super.parserParameters();
        Object temp_value = null;
        temp_value = options.get("TREND");
        if(temp_value instanceof String){
            if("SQUARE".equalsIgnoreCase((String)temp_value)){
                trend = "SQUARE";
            }else if("EXPONE".equalsIgnoreCase((String)temp_value)){
                trend = "LINEAR";
            }else if("CUBIC".equalsIgnoreCase((String)temp_value)){
                trend = "CUBIC";
            }else{
                trend = "LINEAR";
            }
        }
          temp_value = options.get("SEASON");
          
          int temp = (int)StrFunc.parseDouble(temp_value, 0D);
          // A parsed SEASON of zero or less leaves season unchanged.
          if (temp > 0){
        	  season = temp;
        	
          }
    }

}
