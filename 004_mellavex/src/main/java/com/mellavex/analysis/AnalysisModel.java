/*
 * Abstract base for analysis models that keeps the input data, the failure from a run and a map of
 * named options, and acts as its own result: getAnalysisResult returns the model itself, so
 * callers read results from the same object they configured.
 */
package com.mellavex.analysis;

import com.mellavex.analysis.data.AnalysisData;
import com.mellavex.util.i18n.I18N;

import java.util.HashMap;

public abstract class AnalysisModel extends AnalysisResult implements Analysis {
	
	private static final long serialVersionUID = -2255707820969770674L;
	protected AnalysisData analysisData;
	
	protected Exception exception;   //error message in analysing
	
	protected HashMap options = new HashMap();    
	
	public Exception getAnalysisException(){
		return exception;
	}
	
	public Object getOption(String optionName) {
		return options.get(optionName);
	}

	public void setAnalysisException(AnalysisException analysisException) {
		this.exception = analysisException;
	}

	/**
	 * The name is upper-cased before storing, but getOption and setOptions use names as given, so
	 * a value set here as "trend" is found only by getOption("TREND").
	 */
	public void setOption(String optionName, Object optionValue) {
		this.options.put(optionName.toUpperCase(), optionValue);		
	}

	public void setOptions(HashMap options){
		if(options == null){ return; }
		
		// Entries are copied one by one into the existing map, so keys already present are
		// overwritten and other existing keys are kept.
		Object[] optionNames = options.keySet().toArray();
		for(int i = 0; i < optionNames.length; i ++)
		{
			this.options.put(optionNames[i], options.get(optionNames[i]));
		}
	 
	}
	
	/**
	 * A null argument is rejected with a localized NullPointerException, so this setter never
	 * stores null.
	 */
	public void setAnalysisData(AnalysisData data) throws NullPointerException{
		
		if(data == null) { 
			throw new NullPointerException( I18N.getString("com.mellavex.analysis.analysismodel.exp6", "设定的分析数据为空指针.")); 
		}
		
		this.analysisData = data;
	}
	
	public AnalysisResult getAnalysisResult() throws RuntimeException{
		
		return this;
	}
	
	/**
	 * Each message is looked up by key when the model is constructed, with a default text passed
	 * alongside the key.
	 */
	protected String NO_DATE_MSG = I18N.getString("com.mellavex.analysis.analysismodel.exp1", "分析数据为空，无法进行分析");
	protected String FEW_DATE_MSG = I18N.getString("com.mellavex.analysis.analysismodel.exp2", "有效分析数据太少，分析过程失败");
	protected String WARNING_MSG = I18N.getString("com.mellavex.analysis.analysismodel.exp3", "分析过程出现警告情况，分析结果可能不稳定");
	protected String DATA_PROB_MSG = I18N.getString("com.mellavex.analysis.analysismodel.exp4", "数据有问题，无法进行分析");
	protected String NAN_DATA_MSG = I18N.getString("com.mellavex.analysis.analysismodel.exp5", "数据中包含缺失数据，但是该分析方法或者使用者设置了不处理缺失数据的情况，无法进行分析");

}
