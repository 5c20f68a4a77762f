/*
 * Fits a regression with one y series and several x variables and exposes prediction and fit
 * statistics. init evaluates y and x, transposes x, packs both into one AnalysisDataImpl with y in
 * column 0 and x in the following columns, declares those columns as the independent set, runs
 * analize and keeps the result unless state is 2. The predict method and the properties read named
 * entries from that result.
 */
package com.mellavex.util.exp.impl.analysis;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.AnalysisResult;
import com.mellavex.analysis.data.AnalysisDataImpl;
import com.mellavex.analysis.stat.regression.RegressionModel;
import com.mellavex.analysis.stat.regression.RegressionPredict;
import com.mellavex.analysis.util.spreadsheet.MathExt;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpressionNode;

/**
 * 回归模型
 * 
 * 语法：
 * regress(YData,XData[,model[,modelParams]])
 * 其中：
 * YData- y数据
 * XData-x数据
 * model-回归模型
 * modelParams-模型参数
 */
public final class RegressObj extends AbstractAnalysisObj
{
	private static final long serialVersionUID = -1088248919690468390L;
	private transient AnalysisResult aresult;
	public RegressObj(ExpressionNode node ,ExpEvaluateHelper h)
	{
		super(node ,h);
	}
	protected void init(ExpressionNode node , ExpEvaluateHelper h)
	{
		ExpressionNode nodes[] = node.getNodes();
		String model=null;
		if(nodes.length>2){
			model=nodes[2].evaluateString(h);
		}
		RegressionModel ana = createModel(model);
		// createModel here does not store the model, so init assigns the inherited field itself.
		this.ana = ana;
		double yy[] = calcDoubleArray(nodes[0], h);
		double xx[][] = calcDoubleArray2(nodes[1], h);
		// The loops below read the transposed x as one row per observation and one column per
		// variable, so it needs at least yy.length rows.
		xx = MathExt.transpose(xx);
		if(nodes.length>3){
			this.setModelParams(nodes[3].evaluateString(h));
		}
		//第0列为y，其后各列为x
		AnalysisDataImpl data = new AnalysisDataImpl(1+xx[0].length,yy.length,null,null);
		for(int i= 0;i<yy.length;i++){
			data.setDataValueDouble(i, 0, yy[i]);
			for(int j=0;j<xx[0].length;j++){
				data.setDataValueDouble(i,j+1,xx[i][j]);
			}
		}
		ana.setAnalysisData(data);
		// Holds column numbers 1 through k; with 3 x variables it is {1,2,3}, and setVaribles
		// pairs it with column 0 as y.
		int depvar[] = new int[xx[0].length];
		for(int i= 0;i<depvar.length;i++){
			depvar[i] = i+1;
		}
		ana.setVaribles(0, depvar);
		state = ana.analize();
		//状态2表示分析失败
		if(state!=2){
			aresult = ana.getAnalysisResult();
		}

	}

	RegressionModel createModel(String model)
	{
		AnalysisFactory factory =AnalysisFactory.getDefaultInstance();
		RegressionModel ana  = factory.createRegressionAnalysisModel(model);
		return ana;
	}
	public Object _e_x_p_invokeMethod(String m, ExpressionNode node, ExpEvaluateHelper h)
	{
		 if(m==null || m.length()==0) return null;
		 if(aresult!=null)
		 {
			 if(m.equalsIgnoreCase("predict"))
			 {
				 // The call argument is one array of x values, in the same order as the x columns.
				 double dd[] = calcDoubleArray(node.getNode(0), h);
				 return new Double(((RegressionPredict)(aresult.getAnalysisResult("predict"))).predictedValue(dd));
			 }
		 }
		 return super._e_x_p_invokeMethod(m, node, h);
	}
	
	public Object _exp_getProperty(String p,ExpEvaluateHelper h)
	{
		if(p==null || p.length()==0) return null;
		if(aresult!=null){
			if(p.equalsIgnoreCase("factorN")){//变量个数
				// VAR_NUMB is stored as an Integer and returned widened to Long.
				return new Long(((Integer)aresult.getAnalysisResult("VAR_NUMB")).longValue());
			}
			else if(p.equalsIgnoreCase("error")){//误差
				return aresult.getAnalysisResult("ERROR");
			}
			else if(p.equalsIgnoreCase("historyPredicts")){//预测数据
				return aresult.getAnalysisResult("PREDICT_HIST");
			}
            else if(p.equalsIgnoreCase("Coeficients")) {//回归系数
				return aresult.getAnalysisResult("COEF");
			}
		}
		return super._exp_getProperty(p, h);

	}
}
