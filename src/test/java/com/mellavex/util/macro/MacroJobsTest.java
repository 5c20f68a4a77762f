/*
 * Tests macro expansion in two ways. Expression.resolveMacro evaluates the embedded expressions
 * itself. A MacroResolver asks a MacroDataProvider for each macro body and each if-condition, and
 * takes "true" or "false" answers as branch results. Nested branches, reuse of a resolver after a
 * failed call, and a macro percent-encoded inside an RTF hyperlink are covered.
 */
package com.mellavex.util.macro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mellavex.util.exp.Expression;

import org.junit.Test;

/**
 * Macros in text: &lt;#=exp#&gt; is replaced by the value of exp, &lt;#if exp#&gt;...&lt;#endif#&gt; keeps
 * the branch whose condition holds.
 */
public class MacroJobsTest {

	@Test
	public void expressionMacrosInText() {
		// sum(1,2,3)*2 gives 12; 1>2 is false, so only the else text "small" is kept.
		String r = Expression.resolveMacro("total=<#=sum(1,2,3)*2#>;<#if 1>2#>big<#else#>small<#endif#>.", null, null, true);
		assertEquals("total=12;small.", r);
	}

	@Test
	public void resolverAsksProviderAndNestsBranches() {
		MacroDataProvider p = new MacroDataProvider() {
			public String getMacroValue(String m) {
				// Answers the two conditions with true and false, and echoes any other macro in
				// brackets so the test can see what was asked.
				return m.equals("(A>B)") ? "true" : m.equals("(B>C)") ? "false" : "[" + m + "]";
			}
		};
		MacroResolver r = MacroResolver.createInstance();
		assertEquals("x[name]y", r.resolve("x<#=name#>y", p));
		// (A>B) is true, so "1" is kept; the inner (B>C) is false, so its else text "c" is kept;
		// then "3" follows, giving "a1c3".
		assertEquals("a1c3", r.resolve("a<#if(A>B)#>1<#if(B>C)#>2<#else#>c<#endif#>3<#endif#>", p));
		// A false outer condition drops the whole block, including the inner true branch and the
		// "3", which leaves "a4".
		assertEquals("a4", r.resolve("a<#if(B>C)#>1<#if(A>B)#>2<#endif#>3<#endif#>4", p));
		assertTrue(r.hasCommonMacro("a<#b#>"));
		assertFalse(r.hasCommonMacro("a#>b<#"));
	}

	@Test
	public void resolverStartsCleanAfterAnError() {
		MacroDataProvider p = new MacroDataProvider() {
			public String getMacroValue(String m) {
				return m.equals("(B>C)") ? "false" : "[" + m + "]";
			}
		};
		MacroResolver r = MacroResolver.createInstance();
		try {
			// An unknown directive inside the skipped branch still makes the call throw.
			r.resolve("a<#if(B>C)#>1<#bad#>2<#endif#>", p);
			fail();
		} catch (RuntimeException e) {
		}
		// The same instance then resolves normally, so the aborted call left no branch state
		// behind.
		assertEquals("x[name]y", r.resolve("x<#=name#>y", p));
	}

	@Test
	public void macroInRtfHyperlink() {
		String rtf = "{\\rtf1 {\\field{\\*\\fldinst HYPERLINK \"http://h/?id=%3C%23=2*3%23%3E\"}{\\fldrslt go}}}";
		String r = Expression.resolveMacro(rtf, (MacroDataProvider) null);
		// After resolution the link holds 6 in place of the macro, and the whole URL is
		// percent-encoded.
		assertTrue(r, r.indexOf("HYPERLINK \"http%3A%2F%2Fh%2F%3Fid%3D6\"") > 0);
	}
}
