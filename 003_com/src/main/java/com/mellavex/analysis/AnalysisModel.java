package com.mellavex.analysis;

import com.mellavex.analysis.data.AnalysisData;

import java.util.HashMap;

/**
 * 数据分析模型的抽象类. 该类定义了数据分析模型的基本属性，书写具体的数据分析模型只要继承该类，
 * 实现{@link com.mellavex.analysis.Analysis}中的方法.
 * <p>该类保存一个{@link com.mellavex.analysis.data.AnalysisData}的
 * 实例，用来传输数据. 
 * <p>相关的方法用户可以对该类的实例进行一些设置，比如分析选项设置等.
 * @see #setAnalysisData(AnalysisData)
 * @see #setOption(String, Object)
 */
public abstract class AnalysisModel extends AnalysisResult implements Analysis {

	private static final long serialVersionUID = -2255707820969770674L;
	/** 分析输入的数据块信息 */
	protected AnalysisData analysisData;
	
	/** 分析过程中发生的异常 */ 
	protected java.lang.Exception exception;
	/** 模型计算选项值. */
	protected java.util.HashMap options = new java.util.HashMap();

	/*************************** 异常发生信息 *******************************************/
	protected String NO_DATE_MSG = "分析数据为空，无法进行分析";
	protected String FEW_DATE_MSG = "有效分析数据太少，分析过程失败";
	protected String WARNING_MSG = "分析过程出现警告情况，分析结果可能不稳定";
	protected String DATA_PROB_MSG = "数据有问题，无法进行分析";
	protected String NAN_DATA_MSG = "数据中包含缺失数据，但是该分析方法或者使用者设置了不处理缺失数据的情况，无法进行分析";
	
/************************************ Public Methods *******************************************/

	/**
	 * 返回执行过程中设置的{@link Exception}. 如果没有,就返回Null
	 * @return {@link Exception} 或者null
	 */
	public Exception getAnalysisException() {
		return exception;
	}

	/**
	 * 按照选项名称查找.
	 * <p>注意查找按传入的名称原样进行, 而{@link #setOption(String, Object)}会将名称转为大写.
	 * @param option
	 *            选项名称.
	 * @return 返回值. null表示未设置.
	 */
	public Object getOption(String option) {
		// setOption upper-cases keys, so getOption("trend") misses a value stored by
		// setOption("trend", ...). Only getOption("TREND") finds it.
		return options.get(option);
	}
	
	/**
	 * 设置模型方法异常.
	 * @param analysisException
	 *            分析过程中发生的异常
	 */
	public void setAnalysisException(AnalysisException analysisException) {
		// This is the value later returned by getAnalysisException.
		exception = analysisException;
	}
	/**
	 * 设置选项, 选项名称转为大写后保存.
	 */
	public void setOption(String option, Object o) {
		// A null option name throws NullPointerException from toUpperCase.
		options.put(option.toUpperCase(), o);
	}
	
	/**
	 * 将传入的map中的参数全部加入到模型计算中.
	 * 
	 * @param options
	 *            计算参数值, 为null时不做任何处理.
	 * @see AnalysisModel#setOption(String, Object)
	 */
	public void setOptions(HashMap options) {
		if(options == null) {
			return;
		}
		Object[] optionNames = options.keySet().toArray();
		// Keys are copied as given, without upper-casing. A lower-case key added here is therefore
		// stored apart from the same name set through setOption. Entries overwrite existing
		// options of the same name.
		for (int i = 0; i < optionNames.length; i++)
			this.options.put(optionNames[i], options.get(optionNames[i]));
	}

	/**
	 * 设置分析数据.
	 * @param data 分析数据, 不能为null
	 * @throws NullPointerException 数据为null时
	 */
	public void setAnalysisData(AnalysisData data) throws NullPointerException{
		if(data == null){
			throw new NullPointerException("设定的分析数据为空指针.");
		}
		analysisData = data;
	}

	/**
	 * 返回分析结果, 即模型本身.
	 */
	public AnalysisResult getAnalysisResult() throws RuntimeException  {
		// The model extends AnalysisResult, so results are stored on the model itself and this
		// returns the same object.
		return this;
	}
}
