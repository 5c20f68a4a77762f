package com.mellavex.util.chardet;

public interface nsICharsetDetector {

	// Initializes the Detector. THIS MUST BE CALLED FIRST.
	void Init(nsICharsetDetectionObserver aObserver);

	// Method to pass data to the algorithms.
	// If true is returned, detection is finished and Done() can be called.
	boolean DoIt(byte[] aBuf, int aLen, boolean oDontFeed);

	// Indicate to stop all processing.
	void Done();

}
