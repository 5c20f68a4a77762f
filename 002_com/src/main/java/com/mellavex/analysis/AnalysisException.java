package com.mellavex.analysis;

import com.mellavex.util.i18n.I18N;

/**
 * @desc	分析异常类型
 */
public class AnalysisException extends RuntimeException {


    private static final long serialVersionUID = 6229509941353001214L;

    // 分析异常描述
	private String exceptionMsg;

	// 分析过程名称
	private String analysisName;

	/**
	 * @param analysisName
	 * @param exceptionMsg
	 */
	public AnalysisException(String analysisName, String exceptionMsg) {
		// The message takes the form "description(name)". For example, ("fit", "bad") gives
		// "bad(fit)".
		super(exceptionMsg + "(" + analysisName + ")");
		this.exceptionMsg = exceptionMsg;
		this.analysisName = analysisName;
	}

	/**
	 * @desc    获取异常描述
	 * @return  返回异常描述
	 */
	public String exceptionMsg() {
		return exceptionMsg;
	}

	/**
	 * @desc    返回分析过程名称
	 * @return  返回分析过程名称
	 */
	public String analysisName() {
		return analysisName;
	}
    public AnalysisException() {
        // The localized text fills the exceptionMsg slot and analysisName is empty, so
        // getMessage() is text + "()".
        this("", I18N.getString("com.mellavex.analysis.analysisexception.exp","分析过程出现异常"));
    }

}
