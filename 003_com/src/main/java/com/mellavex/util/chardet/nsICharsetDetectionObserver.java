package com.mellavex.util.chardet;

public interface nsICharsetDetectionObserver {

	// The parameter is the charset found in the stream.
	void Notify(String charset);

}
