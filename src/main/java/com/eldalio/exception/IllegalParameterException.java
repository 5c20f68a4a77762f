/*
 * Argument error that catch blocks for IllegalArgumentException also catch.
 */
package com.eldalio.exception;

/**
 * 参数不合法。
 */
public class IllegalParameterException extends IllegalArgumentException {
	private static final long serialVersionUID = 1L;

	public IllegalParameterException(String msg) {
		super(msg);
	}
}
