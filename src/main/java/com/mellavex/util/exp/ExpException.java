/*
 * Unchecked exception for expression compile and evaluation errors; every constructor passes its
 * message and cause straight to RuntimeException.
 */
package com.mellavex.util.exp;

/**
 * 表达式编译和计算时的异常。
 * 表达式的计算方法不声明异常，所以它是非检查异常；异常信息原样保留。
 */
public class ExpException extends RuntimeException {
	private static final long serialVersionUID = -3146826471027338170L;

	public ExpException(String msg) {
		super(msg);
	}

	public ExpException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public ExpException(Throwable cause) {
		super(cause);
	}
}
