/*
 * Passes if painting empty RTF input into the no-op painter does not throw; nothing is asserted.
 */
package com.mellavex.util.rtf;

import com.mellavex.util.rtf.convert.RtfTextParser;

import junit.framework.TestCase;

public class TestRtfTextParser extends TestCase{
	private RtfTextParser rtp = new RtfTextParser("");
	
	TestRichTextPainterImpl trtpi = new TestRichTextPainterImpl(); 
	
	public void testRtfParser() throws Exception{
		rtp.paint(trtpi);
	}
}
