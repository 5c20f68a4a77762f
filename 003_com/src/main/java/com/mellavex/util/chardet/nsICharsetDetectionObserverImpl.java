/*
 * Stores the last charset passed to Notify; it stays null if Notify is never called.
 */
package com.mellavex.util.chardet;

final class nsICharsetDetectionObserverImpl implements nsICharsetDetectionObserver {
	public String charset;
	@Override
	public void Notify(String charset) {
		this.charset = charset;
	}

}
