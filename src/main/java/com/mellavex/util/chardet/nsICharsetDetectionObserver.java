package com.mellavex.util.chardet;

public interface nsICharsetDetectionObserver extends org.mozilla.intl.chardet.nsICharsetDetectionObserver {

	// The parameter is the charset found in the stream.
	void Notify(String charset);

}
