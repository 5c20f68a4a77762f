/*
 * Subclass of com.mellavex.exception.BusinessLogicException that adds no state or behaviour; both
 * constructors pass straight to the parent.
 */
package com.eldalio.exception;

/**
 * 业务逻辑异常，与 com.mellavex.exception.BusinessLogicException 是同一个类型：
 * catch 其中任一个都能捕获 com.eldalio.util.CancelException。
 */
public class BusinessLogicException extends com.mellavex.exception.BusinessLogicException {
	private static final long serialVersionUID = 1L;

	public BusinessLogicException() {
		super();
	}

	public BusinessLogicException(String msg) {
		super(msg);
	}
}
