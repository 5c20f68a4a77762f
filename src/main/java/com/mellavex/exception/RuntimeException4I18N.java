/*
 * Unchecked exception whose message is looked up through I18N at construction time. The three
 * shorter constructors all delegate to the four-argument one, passing null for whichever of params
 * or cause they lack.
 */
package com.mellavex.exception;

import com.mellavex.util.i18n.I18N;

/**
 * 消息需要国际化的非受检异常：消息为 I18N.getString(key, defaultMsg, params)，
 * 资源中没有 key 时用 defaultMsg，{0} 形式的参数由 params 填入。
 */
public class RuntimeException4I18N extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public RuntimeException4I18N(String key, String defaultMsg) {
		this(key, defaultMsg, null, null);
	}

	public RuntimeException4I18N(String key, String defaultMsg, Object[] params) {
		this(key, defaultMsg, params, null);
	}

	public RuntimeException4I18N(String key, String defaultMsg, Throwable cause) {
		this(key, defaultMsg, null, cause);
	}

	public RuntimeException4I18N(String key, String defaultMsg, Object[] params, Throwable cause) {
		super(I18N.getString(key, defaultMsg, params), cause);
	}
}
