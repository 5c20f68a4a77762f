package com.mellavex.analysis;

public class AnalysisException extends RuntimeException {

	private static final long serialVersionUID = 6229509941353001214L;

	private String analysisName;

	private String exceptionMsg;

	public AnalysisException() {
		// Passes the generic text as exceptionMsg with an empty analysisName, so the message
		// becomes "分析过程出现异常()".
		this("", "分析过程出现异常");
	}

	public AnalysisException(String analysisName, String exceptionMsg) {
		super(exceptionMsg + "(" + analysisName + ")");
		this.exceptionMsg = exceptionMsg;
		this.analysisName = analysisName;
	}

	public String exceptionMsg() {
		return this.exceptionMsg;
	}

	public String analysisName() {
		return this.analysisName;
	}
}
