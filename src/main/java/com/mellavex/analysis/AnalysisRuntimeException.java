/*
 * Defines an unchecked exception for analysis failures. Each static factory returns, without
 * throwing, a new instance carrying the caller's message, or a fixed default message for its
 * failure kind when the message is null, so the caller must throw it.
 */
package com.mellavex.analysis;

/**
 * 分析模型中的异常处理类,
 * 处理数据分析过程中数据或者过程相关异常.
 */
public class AnalysisRuntimeException extends RuntimeException {

	private static final long serialVersionUID = -3874110430345659544L;

	/**
	 * The constructor takes only a message, so no cause is attached.
	 */
	public AnalysisRuntimeException(String msg) {
		super(msg);
	}

	public static AnalysisRuntimeException getDataNullException(String msg) {
		if (msg == null) {
			return new AnalysisRuntimeException("数据包含空指针，无法进行数据分析");
		}
		return new AnalysisRuntimeException(msg);
	}

	public static AnalysisRuntimeException getUnequalDim2SizeException(
					String msg) {
		if (msg == null) {
			return new AnalysisRuntimeException("二维数组的第二维度大小不相等，无法进行数据分析");
		}
		return new AnalysisRuntimeException(msg);
	}

	public static AnalysisRuntimeException getSizeNotMatchException(String msg) {
		if (msg == null) {
			return new AnalysisRuntimeException("不同的指标数据个数不一致，无法进行数据分析");
		}
		return new AnalysisRuntimeException(msg);
	}

	/** 有效数据太少, 无法进行分析 */
	public static AnalysisRuntimeException getNotEnoughtEffectiveDataException(
					String msg) {
		if (msg == null) {
			return new AnalysisRuntimeException("提供的有效数据数目太少，分析失败");
		}
		return new AnalysisRuntimeException(msg);
	}

	public static AnalysisRuntimeException getDataProblemException(String msg) {
		if (msg == null) {
			return new AnalysisRuntimeException("提供的分析数据有问题或者模型设置不对，分析过程失败");
		}
		return new AnalysisRuntimeException(msg);
	}

}
