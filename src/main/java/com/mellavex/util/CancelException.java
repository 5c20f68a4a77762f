/*
 * Marks a failure caused by user cancellation, optionally carrying a message through to
 * BusinessLogicException.
 */
package com.mellavex.util;

import com.mellavex.exception.BusinessLogicException;

/**
 * 用户取消操作引发的操作失败。
 */
public class CancelException extends BusinessLogicException {

	public CancelException() {
	}

	public CancelException(String msg) {
		super(msg);
	}

}
