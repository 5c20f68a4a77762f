/*
 * Unchecked exception for failed analyses, with static factories for common failure kinds. Each
 * factory returns an exception carrying the caller's message, or, when that message is null, a
 * localized default looked up by a key specific to that kind.
 */
package com.mellavex.analysis;

import com.mellavex.util.i18n.I18N;

public class AnalysisRuntimeException extends RuntimeException 
{

	private static final long serialVersionUID = -3874110430345659544L;
	
	public AnalysisRuntimeException(String msg)
	{
		super (msg);
	}
	
	/**
	 * A null msg selects the localized default for data containing null; any non-null msg is used
	 * as given.
	 */
	public static AnalysisRuntimeException getDataNullException(String msg) 
	{
		if (msg == null) {
			return new AnalysisRuntimeException(I18N.getString("com.mellavex.analysis.analysisruntimeexception.exp1", "数据包含空指针，无法进行数据分析"));
		}
		return new AnalysisRuntimeException(msg); 
	}
	
	/**
	 * The remaining factories follow the same pattern and differ only in the lookup key and
	 * default text.
	 */
	public static AnalysisRuntimeException getUnequalDim2SizeException (String msg)
	{
		if (msg == null) { 
			return new AnalysisRuntimeException(I18N.getString("com.mellavex.analysis.analysisruntimeexception.exp2", "二维数组的第二维度大小不相等，无法进行数据分析")); 
		}
		return new AnalysisRuntimeException(msg); 
	}
	
	public static AnalysisRuntimeException getSizeNotMatchException (String msg)
	{
		if (msg == null) { 
			return new AnalysisRuntimeException(I18N.getString("com.mellavex.analysis.analysisruntimeexception.exp3", "不同的指标数据个数不一致，无法进行数据分析")); 
		}
		return new AnalysisRuntimeException(msg); 
	}
	
	public static AnalysisRuntimeException getNotEnoughtEffectiveDataException (String msg)
	{
		if (msg == null) { 
			return new AnalysisRuntimeException(I18N.getString("com.mellavex.analysis.analysisruntimeexception.exp4", "提供的有效数据数目太少，分析失败")); 
		}
		return new AnalysisRuntimeException(msg); 
	}
	
	public static AnalysisRuntimeException getDataProblemException (String msg)
	{
		if (msg == null) { 
			return new AnalysisRuntimeException(I18N.getString("com.mellavex.analysis.analysisruntimeexception.exp5", "提供的分析数据有问题或者模型设置不对，分析过程失败")); 
		}
		return new AnalysisRuntimeException(msg); 
	}
}
