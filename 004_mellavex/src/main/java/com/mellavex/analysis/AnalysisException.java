/*
 * Unchecked exception keeping an analysis name and a message apart, with the standard message
 * built as the message followed by the name in parentheses.
 */
package com.mellavex.analysis;

import com.mellavex.util.i18n.I18N;

public class AnalysisException extends RuntimeException {

	private static final long serialVersionUID = 6229509941353001214L;
	
	private String analysisName;
	private String exceptionMsg;
	/**
	 * Passes the localized text as the name and an empty message, so getMessage() is that text
	 * inside parentheses.
	 */
	public AnalysisException(){
		this(I18N.getString("com.mellavex.analysis.analysisexception.exp", "分析过程出现异常"), "");
	}
	
	public AnalysisException(String analysisName,String exceptionMsg){
		super(exceptionMsg+"("+analysisName+")");
		this.exceptionMsg=exceptionMsg;
		this.analysisName=analysisName;
	}
	
	public String exceptionMsg(){
		return exceptionMsg;
	}
	
	public String analysisName(){
		return analysisName;
	}

}
