/*
 * Checked exception whose message is resolved once, at construction, through I18N by key, with a
 * fallback default.
 */
package com.mellavex.exception;

import com.mellavex.util.i18n.I18N;

/**
 * 消息需要国际化的受检异常：消息为 I18N.getString(key, defaultMsg)。
 */
public class Exception4I18N extends Exception {
	private static final long serialVersionUID = 1L;

	public Exception4I18N(String key, String defaultMsg) {
		super(I18N.getString(key, defaultMsg));
	}
}
