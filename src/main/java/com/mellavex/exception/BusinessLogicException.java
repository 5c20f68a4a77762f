/*
 * Unchecked exception with an optional message; both constructors just forward to
 * RuntimeException.
 */
package com.mellavex.exception;

/**
 * 业务逻辑异常：操作因业务规则不能完成（如用户取消、输入不合法）。
 * 非受检异常，CancelException 等继承它，抛出时不需要 throws 声明。
 */
public class BusinessLogicException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public BusinessLogicException() {
		super();
	}

	public BusinessLogicException(String msg) {
		super(msg);
	}
}
