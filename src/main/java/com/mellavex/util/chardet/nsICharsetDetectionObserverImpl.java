/*
 * Stores the charset name reported through Notify in a public field for the caller to read later.
 */
package com.mellavex.util.chardet;

final class nsICharsetDetectionObserverImpl implements
		nsICharsetDetectionObserver {
	public String charset;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mellavex.util.chardet.nsICharsetDetectionObserver#Notify(java.lang.String)
	 */
	public void Notify(String cs) {
		this.charset = cs;
	}
}
