package com.mellavex.analysis.mining.predict.impl;

import com.mellavex.analysis.Analysis;
import com.mellavex.analysis.AnalysisException;
import com.mellavex.analysis.AnalysisResult;
import com.mellavex.analysis.data.AnalysisData;
import com.mellavex.analysis.mining.predict.TimeSeriesModel;
import com.mellavex.analysis.mining.predict.TimeSeriesModelImpl;

/**
 * 依次使用各个预测方法的实现类进行分析, 误差最小的那个会被
 * 保存为本类所使用的最好的预测方法的实现类.
 */
public class AutoTsModel extends TimeSeriesModelImpl {
  private static final long serialVersionUID = -5231858387276803546L;
  private TimeSeriesModel arima;/* arima model implements */
  private TimeSeriesModel graym;/* grey model implements */
  private TimeSeriesModel nenet;/* nenet model implements */
  private TimeSeriesModel seasn;/* seasn model implements */
  private TimeSeriesModel trend;/* trend model implements */
  private TimeSeriesModel bestm;/* the best model implements */
  
  public AutoTsModel(){
    this.arima = new Arima();
    this.graym = new Gray();
    this.nenet = new NeNet();
    this.seasn = new Season();
    this.trend = new Trend();
  }

  /**
   * Every candidate is run and the lowest ERROR wins. The comparison is strict, so on a tie the
   * earlier model wins, in the order arima, gray, nenet, seasn, trend.
   */
  public int analize() {
    initModels();/* init the models' parameters */
    /* set the analize optiones */
    if (getOption("ACF_LAG") != null)
      setOptions("ACF_LAG", getOption("ACF_LAG"));
    if (getOption("MISSING") != null)
      setOptions("MISSING", getOption("MISSING"));
    if (getOption("PERIOD") != null)
      setOptions("PERIOD", getOption("PERIOD"));
    if (getOption("TRANSFORM") != null)
      setOptions("TRANSFORM", getOption("TRANSFORM"));
    /* to contain the best model */
    double mine = Double.MAX_VALUE;/* the min error */
    // This initial value is overwritten by the first candidate run before it is ever compared.
    double error = Double.MIN_VALUE;/* the error of the current model */
    bestm = null;
    /* calculate the arima model error */
    error = analize(arima);
    if (error<mine) {
      mine = error;
      bestm = arima;
    }
    /* calculate the grey model error */
    error = analize(graym);
    if (error<mine) {
      mine = error;
      bestm = graym;
    }
    /* calculate the nenet model error */
    error = analize(nenet);
    if (error<mine) {
      mine = error;
      bestm = nenet;
    }
    /* calculate the seasn model error */
    error = analize(seasn);
    if (error<mine) {
      mine = error;
      bestm = seasn;
    }
    /* calculate the trend model error */
    error = analize(trend);
    if (error<mine) {
      mine = error;
      bestm = trend;
    }
    // bestm stays null only when no candidate returns an error below Double.MAX_VALUE, for example
    // when all of them fail.
    if(bestm==null){
        setAnalysisException(new AnalysisException("AUTO", FEW_DATE_MSG));
        return 2;
    }
    setAnalysisException(null);
    return 0;
  }
  
  /* runs the model and returns its error, or Double.MAX_VALUE when the analysis failed */
  private double analize(TimeSeriesModel model){
    double error;
    // Both state 0 and state 3 count as usable results, and any other state ranks the model last.
    int state=model.analize();
    if (state== 0 || state== 3)
      error = ((Double) model.getAnalysisResult().getAnalysisResult("ERROR")).
          doubleValue();
    else
      error = Double.MAX_VALUE;
 
    return error;
  }

  public String getAlgorithmDescription() {
    return Analysis.TIMESERIES_AUTO_DESC;
  }

  public String getAlgorithmName() {
    return "AUTO";
  }
  
  /**
   * The result is delegated to the winning model. Before a successful analize() bestm is null and
   * this call throws.
   */
  public AnalysisResult getAnalysisResult()throws RuntimeException{
    return bestm.getAnalysisResult();
  }

  private void initModels(){
    // This reads PERIOD for this object, then forces ARIMA(2,1,0) and cubic trends on every run,
    // overriding values set earlier on those models.
    super.parserParameters();
    arima.setOption("P", new Integer(2));
    arima.setOption("D", new Integer(1));
    seasn.setOption("TREND", "CUBIC");
    trend.setOption("TREND", "CUBIC");
  }
 
  /**
   * The data is handed only to the candidate models, which each run their own analysis.
   */
  public void setAnalysisData(AnalysisData data) throws NullPointerException {
    arima.setAnalysisData(data);
    graym.setAnalysisData(data);
    nenet.setAnalysisData(data);
    seasn.setAnalysisData(data);
    trend.setAnalysisData(data);
  }

  private void setOptions(String optionName, Object optionValue) {
    this.arima.setOption(optionName, optionValue);
    this.graym.setOption(optionName, optionValue);
    this.nenet.setOption(optionName, optionValue);
    this.seasn.setOption(optionName, optionValue);
    this.trend.setOption(optionName, optionValue);
  }
  
  /**
   * Each candidate checks the series type in turn. A non-numeric column throws at arima, before
   * any model is updated.
   */
  public void setSeries(int series)throws ArrayIndexOutOfBoundsException,RuntimeException {
    arima.setSeries(series);
    graym.setSeries(series);
    nenet.setSeries(series);
    seasn.setSeries(series);
    trend.setSeries(series);
  }
}
