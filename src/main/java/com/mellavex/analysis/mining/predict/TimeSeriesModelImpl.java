package com.mellavex.analysis.mining.predict;

import com.mellavex.analysis.AnalysisModel;
import com.mellavex.analysis.data.fit.CubeSplineFitting;
import com.mellavex.analysis.mining.predict.impl.Arima;
import com.mellavex.analysis.mining.predict.impl.Gray;
import com.mellavex.analysis.mining.predict.impl.NeNet;
import com.mellavex.analysis.mining.predict.impl.Season;
import com.mellavex.analysis.mining.predict.impl.Trend;
import com.mellavex.util.i18n.I18N;

public abstract class TimeSeriesModelImpl extends AnalysisModel implements TimeSeriesModel{
  private static final long serialVersionUID = 964752800956925446L;
  /**
   * A null or unrecognised name falls back to Trend. Matching ignores case, so "arima" and "ARIMA"
   * both select Arima, and only the spelling "SEASN" selects Season.
   */
  public static final TimeSeriesModel getTimeSeriesModel(String model , Object tsData){
    TimeSeriesModel tsModel = new Trend(); 
    if(model!=null){
      if(model.equalsIgnoreCase("ARIMA")){
        tsModel = new Arima();
      }else if(model.equalsIgnoreCase("SEASN")){
        tsModel = new Season();
      }else if(model.equalsIgnoreCase("GRAY")){
        tsModel = new Gray();
      }else if (model.equalsIgnoreCase("NENET")){
        tsModel = new NeNet();
      }
    }
    return tsModel;
  }
  
  protected int period = 1;// 时间序列分析的预测周期,即将要预测的几期值,初始为1
  protected double[] obs;/* to hold the observation */
  protected double error;/* the RMSE of the model */
  /* predict without the historical observations, this array's size is the period */
  protected double[] predict_without_hist;
  protected double[] predict;/* the array to hold the predicted values */
  protected double[] nonmissObs;// the nonmiss observation
  protected int obsNum;/* the number of the observations */
  
  /** 
   * 构造函数
   */ 
  public TimeSeriesModelImpl(){
    /* set the period option to 1 by default */
    setOption("PERIOD", new Integer(1));
  }
  
  /** 
   * 设置时间序列的分析参数选项
   * @param optionName java.lang.String 分析选项名
   * @param optionValue Object 分析选项值
   * @return void
   */ 
  public void setOption(String optionName, Object optionValue) {
    
    // Keys are stored upper-cased, so "period" and "PERIOD" share one entry. Code that reads
    // options must use the upper-case name, and a null name throws.
    super.setOption(optionName.toUpperCase(), optionValue);
  }
 
  /** 
   * 设置时间序列的分析数据指标
   * @param series int  时间序列的分析数据指标
   * @throws RuntimeException 
   * @throws ArrayIndexOutOfBoundsException 
   * @return void
   */ 
  public void setSeries(int series) 
    throws ArrayIndexOutOfBoundsException,RuntimeException{
    /* the data should be numeric */
    if (analysisData.getColDataType(series)!='N')
      throw new RuntimeException(I18N.getString("com.mellavex.analysis.mining.predict.timeseriesmodelimpl.exp","设置的分析数据指标不是数值型, 无法进行时间序列分析."));
    // obsNum comes from the raw column. Subclasses index nonmissObs from 0 to obsNum-1, so the
    // spline fit must return at least obs.length values.
    obs = (double[])analysisData.getColArray(series);
    obsNum = obs.length;
    /* construct the cubic spline fitting function */
    CubeSplineFitting fit = new CubeSplineFitting();
    nonmissObs = fit.fit(obs, null);
  }

  /** 
   * 解析分析参数
   * @return void
   */ 
  protected void parserParameters(){
    /* get the PERIOD option */
    Object optionValue = options.get("PERIOD");
    // The value is parsed from toString(), so an Integer or an integer String both work. "2.5"
    // throws NumberFormatException, and a removed option throws NullPointerException.
    period = Integer.valueOf(optionValue.toString()).intValue();
  }
}
