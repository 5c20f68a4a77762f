/*
 * Fits a time-series forecast model to one series from an expression call and exposes forecasts
 * and fitted functions. init chooses ARIMA when the calling function's index is 106; otherwise it
 * takes a model name from the second argument, defaulting to AUTOTS, plus an optional parameter
 * string as the third. It then evaluates the first argument as data, runs analize and keeps the
 * result in anar unless state is 2. Properties and methods read named entries from anar, and the
 * two Function fields are fetched on first use and reused afterwards.
 */
package com.mellavex.util.exp.impl.analysis;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.AnalysisResult;
import com.mellavex.analysis.data.AnalysisDataImpl;
import com.mellavex.analysis.mining.predict.TimeSeriesModel;
import com.mellavex.analysis.util.Function;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpressionNode;

/**
 * 预测模型
 */
public final class PredictObj extends AbstractAnalysisObj
{
	private static final long serialVersionUID = -2300814145632517212L;
	/**
	 * 分析的结果
	 */
	private transient AnalysisResult anar;
	/**
	 *预测器
	 */
	private transient Function pcalcy;
	/**
	 * 历史数据的预测器
	 */
	private transient Function hcalcy;
	
	public PredictObj(ExpressionNode node ,ExpEvaluateHelper h)
	{
		super(node ,h);
	}
	protected void init(ExpressionNode node , ExpEvaluateHelper h)
	{
		ExpressionNode nodes[] = node.getNodes();
		double data[] =null;
		TimeSeriesModel ana;
		//函数序号106为arima预测
		if(node.getFunc().getIndex()== 106) {
			//arima
			//nodes[0]为数据
			ana=createModel("ARIMA");
		}else {
			String model="AUTOTS";
			if(nodes.length>1)
				model=nodes[1].evaluateString(h);
			ana = createModel(model);
			if(nodes.length>2)
				setModelParams(nodes[2].evaluateString(h));
		}
		data = this.calcDoubleArray(nodes[0], h);

		// A null or empty series returns before any analysis, leaving anar null, so the value is
		// NaN and every property and method goes to the superclass.
		if(data==null || data.length ==0) return;
		ana.setAnalysisData(AnalysisDataImpl.valueOf(data, null));
		// Selects series 0 of the data built from the single array.
		ana.setSeries(0);
		this.state = ana.analize();
		//状态2表示分析失败
		if(this.state!=2)
			this.anar = ana.getAnalysisResult();
	}

	TimeSeriesModel createModel(String model)
	{
		AnalysisFactory factory =AnalysisFactory.getDefaultInstance();
		TimeSeriesModel ana  = factory.createTimeSeriesAnalysisModel(model,null);
		this.ana = ana;
		return ana;
	}
	public Object _e_x_p_getPrimitValue(Object _default)
	{
		double d;
		if(anar != null) {
			// The value is element 0 of the array that the predicts property also returns.
			double v[]= (double[])anar.getAnalysisResult("PREDICT_WHIOUT_HIST");
			d=v[0];
		}else {
			// Without a result the value is NaN rather than null.
			d=Double.NaN;
		}
		return new Double(d);
	}

    public Object _e_x_p_invokeMethod(String m, ExpressionNode node, ExpEvaluateHelper h)
    {
        if(m==null || m.length()==0) return null;
        if(anar!=null)
        {
            if(m.equalsIgnoreCase("pcalcy")) //预测函数
            {
            	// After the first pcalcy call the cached function is reused, so the PREDICT_FUNC
            	// lookup runs once per object.
            	if(pcalcy==null)
            		pcalcy=(Function)anar.getAnalysisResult("PREDICT_FUNC");
    			// Evaluates the predictor at the first call argument, e.g. pcalcy(12) returns the
    			// function's value at 12.
    			double d=pcalcy.value(node.getNode(0).evaluateDouble(h));
    			return new Double(d);
            }else if(m.equalsIgnoreCase("hcalcy")) //历史数据的预测函数
            {
            	if(hcalcy==null)
            		hcalcy=(Function)anar.getAnalysisResult("HIST_FUNC");
    			double d=hcalcy.value(node.getNode(0).evaluateDouble(h));
    			return new Double(d);
            }
        }
        return super._e_x_p_invokeMethod(m, node, h);
    }
    public Object _exp_getProperty(String p,ExpEvaluateHelper h)
    {
        if(p==null || p.length()==0) return null;
        if(anar!=null)
        {
            if(p.equalsIgnoreCase("value"))
            {
            	double v[]= (double[])anar.getAnalysisResult("PREDICT_WHIOUT_HIST");                
            	return new Double(v[0]);
            }else if(p.equalsIgnoreCase("error")) 
            {
                // The cast requires the ERROR entry to be a Double; any other type throws
                // ClassCastException.
                return (Double)anar.getAnalysisResult("ERROR");
            }else if(p.equalsIgnoreCase("NonMissingObservations")) //非缺失的观测数
            {
            	return anar.getAnalysisResult("NONMISS_OBS");
            }else if(p.equalsIgnoreCase("predicts"))
			{
				return anar.getAnalysisResult("PREDICT_WHIOUT_HIST");
                
			}else if(p.equalsIgnoreCase("predictsWithHistory"))
			{
				return anar.getAnalysisResult("PREDICT");
                }
        }
        return super._exp_getProperty(p, h);
    }
}
