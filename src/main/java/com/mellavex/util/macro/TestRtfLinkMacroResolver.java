/*
 * Runs resolveMacroInRtfLink on an RTF hyperlink field with a percent-encoded target and a null
 * third argument; asserting nothing, it fails only if the call throws.
 */
package com.mellavex.util.macro;

import com.mellavex.util.macro.impl.RtfLinkMacroResolver;

import junit.framework.TestCase;

public class TestRtfLinkMacroResolver extends TestCase {

	private static final String test = "\\cf2\\ul{\\field{\\*\\fldinst{HYPERLINK \"http%3A%2F%2Fwww%2Egoogle%2Ecom%2F%3C%23%3DB1%23%3E\"}}{\\fldrslt{\\'d2\\'bb\\'b6\\'cb\\'c1\\'b4}}}\\cf1\\ul";
	
	public void testGetHyperLinkContent() {
		RtfLinkMacroResolver.resolveMacroInRtfLink(MacroResolver.createInstance(), test, null);
	}
	
}
