/*
 * Builds an outlier-monitoring model from an expression call whose first argument names the chart
 * type, runs it once in init, and exposes the resulting chart as an image. init evaluates the
 * remaining arguments in the shape that type needs, createModel gets the model from the default
 * AnalysisFactory and stores it in the inherited ana field, and the state returned by analize
 * decides whether anar is kept. The primitive value and the getchart method both go through
 * getChart, which renders a temporary jpg, reads its bytes into a map and deletes the file.
 */
package com.mellavex.util.exp.impl.analysis;

import com.mellavex.analysis.AnalysisFactory;
import com.mellavex.analysis.AnalysisModel;
import com.mellavex.analysis.AnalysisResult;
import com.mellavex.analysis.util.AnalysisChart;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.ExceptionHandler;
import com.eldalio.util.FileFunc;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 离群点监测模型，支持的模型：
 * xbarr、xbars、xmr、cchart、uchart、pchart
 * 
 * 语法：
 * (type,dataArry...)
 */
public class OutlierObj extends AbstractAnalysisObj
{
	private transient AnalysisResult anar;
	
	public OutlierObj(ExpressionNode node ,ExpEvaluateHelper h)
	{
		super(node ,h);
	}
	protected void init(ExpressionNode node , ExpEvaluateHelper h)
	{
		ExpressionNode nodes[] = node.getNodes();
		String method = nodes[0].evaluateString(h);
		Object data1 = null;
		Object data2 = null;
		// Names match case-insensitively, so "XbarR" takes this branch; xbarr and xbars read the
		// same input and differ only in the model name passed to the factory.
		if("xbarr".equalsIgnoreCase(method)) {
			//输入数据格式是一个二维数组
			data1 = calcDoubleArray2(nodes[1],h);
		}else if("xbars".equalsIgnoreCase(method)) {
			//输入数据格式是一个二维数组
			data1 = calcDoubleArray2(nodes[1],h);
		}else if("xmr".equalsIgnoreCase(method)) {
			//输入数据格式是一个double数组
			data1 = calcDoubleArray(nodes[1],h);
		}else if("cchart".equalsIgnoreCase(method)) {
			//输入数据格式是一个int数组
			data1 = nodes[1].evaluateIntArray(h);
		}else if("uchart".equalsIgnoreCase(method)) {
			//输入数据格式是一个整数和一个int数组
			data1 = new Integer((int)nodes[1].evaluateInt(h));
			data2 = nodes[2].evaluateIntArray(h);
		}else if("pchart".equalsIgnoreCase(method)) {
			//输入数据格式是一个整数和一个二维数组
			data1 = new Integer((int)nodes[1].evaluateInt(h));
			data2 = calcDoubleArray(nodes[2],h);
		}else{
			// Any other name stops construction here, before any model is created.
			throw new RuntimeException("不支持的模型："+method);
		}
		AnalysisModel ana = createModel(method ,data1,data2);
		// When state is 2, anar stays null, so invokeMethod passes getchart to the superclass.
		this.state = ana.analize();
		//状态2表示分析失败
		if(this.state!=2)
			this.anar = ana.getAnalysisResult();
	}

	AnalysisModel createModel(String model,Object data1,Object data2)
	{
		AnalysisFactory factory =AnalysisFactory.getDefaultInstance();
		AnalysisModel ana  = factory.createOutilerMonitor(model,data1, data2);
		// getChart reads its result from this inherited field, not from anar.
		this.ana = ana;
		return ana;
	}
	/**
	 * Renders the chart at a fixed 600 by 400 pixels.
	 */
	public Object _e_x_p_getPrimitValue(Object _default)
	{
		return getChart(600,400);
	}
	public Object getChart(int width, int height){
		// Any failure is rethrown as a runtime exception through ExceptionHandler; the return
		// after it gives the method a value on every path.
		try{
			AnalysisChart chart = (AnalysisChart)ana.getAnalysisResult().getAnalysisResult("chart");
			File file = chart.makeChart("jpg", width, height);
			try{
				// A random number such as "0.7312" becomes the image name, with the extension kept
				// apart from the name in the map.
				return createImageMap(String.valueOf(Math.random()), ".jpg", FileFunc.file2buf(file));
			}finally{
				// The temporary file is deleted even if reading its bytes fails.
				file.delete();
			}
		}catch(Exception e){ExceptionHandler.rethrowRuntimeException(e);return null;}
	}
	private Map createImageMap(String nm, String ext, byte[] data){
		Map map = new HashMap();
		map.put("name", nm);
		map.put("ext", ext);
		map.put("data", data);
		return map;
	}
	public Object _e_x_p_invokeMethod(String m, ExpressionNode node, ExpEvaluateHelper h)
	{
		if(m==null || m.length()==0) return null;
		if(anar!=null)
		{
			if(m.equalsIgnoreCase("getchart")) //离群图
			{
					
					// Width and height come from the first two call arguments, so
					// getchart(800,600) yields an 800 by 600 image.
					return getChart((int)node.getNode(0).evaluateInt(h),(int)node.getNode(1).evaluateInt(h));
			}
		}
		return super._e_x_p_invokeMethod(m, node, h);
		
	}
}
