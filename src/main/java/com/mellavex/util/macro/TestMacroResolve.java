/*
 * Exercises MacroResolver.resolve with ExpMacroHelperImpl, which supplies expression values and
 * condition outcomes. It covers <#=...#> substitution, if/elseif/else/endif blocks (including
 * nesting and a missing endif), malformed tags, an RTF file compared with a reference copy, and
 * timing loops. setUp builds a fresh resolver and temporary directory before each test, and
 * tearDown deletes that directory. Malformed input is expected to do one of three things: come
 * back unchanged, come back empty, or make resolve throw.
 */
package com.mellavex.util.macro;

import com.mellavex.util.FileFunc;
import com.mellavex.util.rtf.Settings4Test;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import junit.framework.TestCase;

/**
 * Tests for resolving macro expressions and conditional blocks in text.
 */
public class TestMacroResolve extends TestCase {
	/**
	 * Shared helper used by testResolveMacro, testPerformance and testIterative; the other tests
	 * create their own local instance.
	 */
	ExpMacroHelperImpl emhi=new ExpMacroHelperImpl();
	private  MacroResolver resolver;
	private String tempdir=null;

	protected void setUp() throws Exception {
		super.setUp();
		resolver = MacroResolver.createInstance();
		// Created per test; testResolveRtfMacro writes its output file here and tearDown removes
		// it.
		tempdir=FileFunc.createTempDir(null, "TestMacroResolve",true);
	}

	public void testResolveMacro(){
		// An expression tag is replaced by the helper's fixed EXP placeholder string, while the
		// text around it is copied as is.
		String test = getResolve().resolve("contentA<#=something#>contentB",emhi);
		assertEquals("","contentA\u3010EXP\u3011contentB",test);
		
		 // The expected results imply that the helper treats A>B as true and A<B, A=B and B>C as
		 // false. With no endif the block runs to the end of input, so only contentB survives.
		 test = getResolve().resolve("contentA<#if(A>B)#>contentB<#else#>contentC",emhi);
		 assertEquals("","contentAcontentB",test);
		
		 // After endif, contentD is plain text again; the second if is false, so its else branch
		 // contentF is kept.
		 test = getResolve().resolve("contentA<#if(A>B)#>contentB<#else#>contentC<#endif#>contentD<#if(A<B)#>contentE<#else#>contentF",emhi);
		 assertEquals("","contentAcontentBcontentDcontentF",test);
		
		 // Both the if and the elseif are false, so the else branch contentD is the only one
		 // emitted.
		 test = getResolve().resolve("contentA<#if(A<B)#>contentB<#elseif(A=B)#>contentC<#else#>contentD",emhi);
		 assertEquals("","contentAcontentD",test);
		
		 // Expressions inside the chosen branch are substituted, while the one in the skipped
		 // elseif branch never reaches the output.
		 test = getResolve().resolve("contentA<#if(A>B)#>contentB<#=something#>contentC<#elseif(A=B)#><#=something#><#else#>contentD",emhi);
		 assertEquals("","contentAcontentB\u3010EXP\u3011contentC",test);
		
		 test = getResolve().resolve("contentA<#if(A<B)#>contentB<#elseif(A=B)#>contentC<#else#>contentD<#endif#><#=something#>",emhi);
		 assertEquals("","contentAcontentD\u3010EXP\u3011",test);
		
		 // Trace: elseif(A>B) is true, giving contentC; the nested if(B>C) is false, giving
		 // contentE. The inner endif closes only the nested block, so contentF still belongs to
		 // the elseif branch and the outer else is skipped.
		 test = getResolve().resolve("contentA<#if(A<B)#>contentB<#elseif(A>B)#>contentC<#if(B>C)#>contentD<#else#>contentE<#endif#>contentF<#else#>contentG",emhi);
		 assertEquals("","contentAcontentCcontentEcontentF",test);
		
		 // The outer if is true, so the whole elseif branch and its nested block are dropped.
		 test = getResolve().resolve("contentA<#if(A>B)#>contentB<#elseif(A<B)#>contentC<#if(B>C)#>contentD<#else#>contentE<#endif#>contentF<#else#>contentG",emhi);
		 assertEquals("","contentAcontentB",test);
		
		 // At three levels deep, the innermost if and elseif are false, so its else text A>B is
		 // emitted before something. Comparison characters inside branch text stay literal.
		 test = getResolve().resolve("contentA<#if(A<B)#>contentB<#elseif(A>B)#>contentC<#if(B>C)#>contentD<#else#>contentE<#if(A<B)#>A<B<#elseif(A=B)#>A=B<#else#>A>B<#endif#>something<#endif#>contentF<#else#>contentG",emhi);
		 assertEquals("","contentAcontentCcontentEA>BsomethingcontentF",test);
	}
	
	private MacroResolver getResolve() {
		return  resolver;
	}

	/**
	 * Resolves the macros in a test RTF file and compares the result with a reference file.
	 * 
	 * @throws IOException
	 */
	public void testResolveRtfMacro() throws IOException{
		
		StringBuffer sb = new StringBuffer();
		BufferedReader br = new BufferedReader(new FileReader(Settings4Test.getTestFile("macrotest/test_rtf_macro.rtf")));
		try {
			// FileReader decodes with the platform default charset, so this comparison depends on
			// the input and reference files decoding the same way.
			for (int tmp = br.read();tmp!=-1;tmp=br.read()) {
				sb.append((char)tmp);
			}
		} finally {
			br.close();
		}
		
		ExpMacroHelperImpl emhi = new ExpMacroHelperImpl();
		String test = getResolve().resolve(sb.toString(),emhi);
		
		// The result is written to the temporary directory only for inspection; the assertion
		// compares the in-memory string.
		BufferedWriter bw = new BufferedWriter(new FileWriter(FileFunc.includePathSeparator(tempdir) + "test_rtf_macro_result_test.rtf"));
		bw.write(test);
		bw.close();
		
		StringBuffer std = new StringBuffer();
		BufferedReader reference = new BufferedReader(new  FileReader(Settings4Test.getTestFile("macrotest/test_rtf_macro_reference.rtf")));		
		for (int tmp=reference.read();tmp!=-1;tmp=reference.read()) {
			std.append((char)(tmp));
		}
		reference.close();
		assertEquals("",std.toString(),test);
	}
	
	/**
	 * Checks plain text, malformed macros and invalid keywords.
	 * 
	 * @throws IOException
	 */
	public void testCommonInput() throws IOException{
		// Text without a complete <#...#> tag must pass through unchanged, including stray angle
		// brackets and hash signs.
		ExpMacroHelperImpl emhi = new ExpMacroHelperImpl();
		
		String a="\u8fd9\u662f\u4e00\u4e2a\u666e\u901a\u7684\u8868\u8fbe\u5f0f";
		String test = getResolve().resolve(a,emhi);
		assertEquals("\u4e0d\u5305\u542bmacro\u8868\u8fbe\u5f0f:","\u8fd9\u662f\u4e00\u4e2a\u666e\u901a\u7684\u8868\u8fbe\u5f0f",test);
		a="i\u8fd9\u4e2aohmygod\u4e16\u754c";
		test = getResolve().resolve(a,emhi);
		assertEquals("\u4e0d\u5305\u542bMacro\u8868\u8fbe\u5f0f:","i\u8fd9\u4e2aohmygod\u4e16\u754c",test);
		a="<\u8fd9\u662f><!($&(*$&)!*^%@#(*&hiaowar...!@#$%^&*()>";
		test = getResolve().resolve(a,emhi);
		assertEquals("\u4e0d\u5305\u542bMacro\u8868\u8fbe\u5f0f:","<\u8fd9\u662f><!($&(*$&)!*^%@#(*&hiaowar...!@#$%^&*()>",test);
		a="<32";
		test = getResolve().resolve(a,emhi);
		assertEquals("\u666e\u901a1:","<32",test);
		a="#9845";
		test = getResolve().resolve(a,emhi);
		assertEquals("\u666e\u901a1:","#9845",test);
		a="<#>";
		test = getResolve().resolve(a,emhi);
		assertEquals("\u666e\u901a1:","<#>",test);
		a="#if#";
		test = getResolve().resolve(a,emhi);
		assertEquals("\u666e\u901a1","#if#",test);
		a="<if>";
		test = getResolve().resolve(a,emhi);
		assertEquals("\u666e\u901a1","<if>",test);
		// A tag the helper cannot evaluate becomes the fixed escaped marker string asserted below
		// rather than an exception.
		a="<#=this is a bad expression#>";
		test = getResolve().resolve(a,emhi);
		assertEquals("\u3010\u672a\u77e5\u8868\u8fbe\u5f0f\u3011",test);
		a="<# =(something)#>";
		try {
			test = getResolve().resolve(a,emhi);
		} catch (Exception e) {
			assertNotNull(e);
		}
		// A space after = is accepted and yields the same marker.
		a="<#= something#>";
		test = getResolve().resolve(a,emhi);
		assertEquals("\u666e\u901a1","\u3010\u672a\u77e5\u8868\u8fbe\u5f0f\u3011",test);
		a="<#= (something)#>";
		test = getResolve().resolve(a,emhi);
		assertEquals("\u666e\u901a1","\u3010\u672a\u77e5\u8868\u8fbe\u5f0f\u3011",test);
		//if
		a="<#if(this is a bad expression#>something";
		// Malformed if conditions produce empty output; with no else or endif, the trailing text
		// is dropped as well.
		test = getResolve().resolve(a,emhi);
		assertEquals("\u666e\u901a1","",test);
		a="<#ifthis is a bad expression)#>";
		test = getResolve().resolve(a,emhi);
		a="<#if this is a bad expression#>";
		test = getResolve().resolve(a,emhi);
		assertEquals("\u666e\u901a1","",test);
		a="<#if expression#>";
		test = getResolve().resolve(a,emhi);
		assertEquals("\u666e\u901a1","",test);
		a="<#if(this is a bad expression#>";
		test = getResolve().resolve(a,emhi);
		assertEquals("\u666e\u901a1","",test);
		a="<#ifthis is a bad expression)#>";
		test = getResolve().resolve(a,emhi);
		a="<#if this is a bad expression#>";
		test = getResolve().resolve(a,emhi);
		assertEquals("\u666e\u901a1","",test);
		a="<#if expression#>";
		test = getResolve().resolve(a,emhi);
		assertEquals("\u666e\u901a1","",test);
		//else
		a="<# else#>";
		// If resolve returns normally, assertNotNull(null) fails the test. JUnit 3 reports that
		// failure as an Error, which catching Exception does not intercept, so the test passes
		// only when resolve throws.
		try {
			test = getResolve().resolve(a,emhi);
			assertNotNull(null);
		} catch (Exception e) {
			assertNotNull(e);
		}
		a="<# esle #>";
		try {
			test = getResolve().resolve(a,emhi);
			assertNotNull(null);
		} catch (Exception e) {
			assertNotNull(e);
		}
		// An elseif with no preceding if yields an empty string rather than an exception.
		a="<#elseif(some bad thing)#>";
		test = getResolve().resolve(a,emhi);
		assertEquals("\u666e\u901a1","",test);
		//endif
		a="<#endif #>";
		try {
			test = getResolve().resolve(a,emhi);
			assertNotNull(null);
		} catch (Exception e) {
			assertNotNull(e);
		}
		//elseif
		a="<# elseif#>";
		try {
			test = getResolve().resolve(a,emhi);
			assertNotNull(null);
		} catch (Exception e) {
			assertNotNull(e);
		}
		a="<# elseif #>";
		try {
			test = getResolve().resolve(a,emhi);
			assertNotNull(null);
		} catch (Exception e) {
			assertNotNull(e);
		}
		a="<#else if#>";
		try {
			test = getResolve().resolve(a,emhi);
			assertNotNull(null);
		} catch (Exception e) {
			assertNotNull(e);
		}
		// Unknown keywords throw, except ife below, which begins with if and resolves to empty
		// output.
		a="<#somebadthing#>";
		try {
			test = getResolve().resolve(a,emhi);
			assertNotNull(null);
		} catch (Exception e) {
			assertNotNull(e);
		}
		a="<#ife#>";
		test = getResolve().resolve(a,emhi);
		assertEquals("",test);
		a="<#endsomething#>";
		try {
			test = getResolve().resolve(a,emhi);
			assertNotNull(null);
		} catch (Exception e) {
			assertNotNull(e);
		}
		a="<#it(somthing)#>";
		try {
			test = getResolve().resolve(a,emhi);
			assertNotNull(null);
		} catch (Exception e) {
			assertNotNull(e);
		}
	}
	
	/**
	 * A tag that lacks a required argument, carries one it must not take, or uses an unknown
	 * symbol must make resolve throw.
	 */
	public void testEmptyExpression(){
		ExpMacroHelperImpl emhi = new ExpMacroHelperImpl();
		String a="<#=#>";
		try {
			getResolve().resolve(a,emhi);
			assertNotNull(null);
		} catch (Exception e) {
			assertNotNull(e);
		}
		a="<#elseif#>";
		try {
			getResolve().resolve(a,emhi);
			assertNotNull(null);
		} catch (Exception e) {
			assertNotNull(e);
		}
		a="<#else(something)#>";
		try {
			getResolve().resolve(a,emhi);
			assertNotNull(null);
		} catch (Exception e) {
			assertNotNull(e);
		}
		a="<#elseif#>";
		try {
			getResolve().resolve(a,emhi);
			assertNotNull(null);
		} catch (Exception e) {
			assertNotNull(e);
		}
		a="<#endif(something)#>";
		try {
			getResolve().resolve(a,emhi);
			assertNotNull(null);
		} catch (Exception e) {
			assertNotNull(e);
		}
		a="<#@shen#>";
		try {
			getResolve().resolve(a,emhi);
			assertNotNull(null);
		} catch (Exception e) {
			assertNotNull(e);
		}
	}

	/**
	 * Each loop calls resolve one million times and checks wall-clock milliseconds, so results
	 * depend on the machine and JIT warm-up. The limits rise with tag complexity, from 200 for
	 * plain text to 6000 for an executed nested block.
	 */
	public void testPerformance(){
		long begin = System.currentTimeMillis();
		for (int i = 0; i < 1000000; i++) {
			 getResolve().resolve("\u6d4b\u8bd5\u666e\u901a\u6587\u672c\u6d4b\u8bd5\u666e\u901a\u6587\u672c",emhi);
		}
		long end = System.currentTimeMillis();
		System.out.println(end - begin);
		assertTrue("\u6027\u80fd\u6d4b\u8bd5:\u6761\u4ef6\u66ff\u6362", (end - begin) < 200);
		
		begin = System.currentTimeMillis();
		for (int i = 0; i < 1000000; i++) {
			 getResolve().resolve("\u6d4b\u8bd5\u66ff\u6362<#=something#>\u6d4b\u8bd5\u66ff\u6362",emhi);
		}
		end = System.currentTimeMillis();
		System.out.println(end - begin);
		assertTrue("\u6027\u80fd\u6d4b\u8bd5:\u6761\u4ef6\u66ff\u6362", (end - begin) < 2000);

		begin = System.currentTimeMillis();
		for (int i = 0; i < 1000000; i++) {
			 getResolve().resolve("\u6761\u4ef6\u66ff\u6362<#if(A>B)#>A>B<#else#>A<=B<#endif#>\u6761\u4ef6\u66ff\u6362",emhi);
		}
		end = System.currentTimeMillis();
		System.out.println(end - begin);
		assertTrue("\u6027\u80fd\u6d4b\u8bd5:if\u4e3a\u771f",(end-begin)<3000);
		begin = System.currentTimeMillis();
		for (int i = 0; i < 1000000; i++) {
			 getResolve().resolve("\u6761\u4ef6\u66ff\u6362<#if(A<B)#>A<B<#else#>A>=B<#endif#>\u6761\u4ef6\u66ff\u6362",emhi);
		}
		end = System.currentTimeMillis();
		System.out.println(end-begin);
		assertTrue("\u6027\u80fd\u6d4b\u8bd5:else\u4e3a\u771f",(end-begin)<3000);
		begin = System.currentTimeMillis();
		for (int i = 0; i < 1000000; i++) {
			 getResolve().resolve("\u6761\u4ef6\u66ff\u6362<#if(A<B)#>A<B<#elseif(A>B)#>A>B<#else#>A=B<#endif#>\u6761\u4ef6\u66ff\u6362",emhi);
		}
		end = System.currentTimeMillis();
		System.out.println(end-begin);
		assertTrue("\u6027\u80fd\u6d4b\u8bd5:elseif\u4e3a\u771f",(end-begin)<4000);
		begin = System.currentTimeMillis();
		for (int i = 0; i < 1000000; i++) {
			 getResolve().resolve("contentA<#if(A>B)#>contentB<#elseif(A<B)#>contentC<#if(B>C)#>contentD<#else#>contentE<#endif#>contentF<#else#>contentG",emhi);
		}
		end = System.currentTimeMillis();
		System.out.println(end-begin);
		assertTrue("\u6027\u80fd\u6d4b\u8bd5:\u5d4c\u5957\u5b8f,\u5ffd\u7565\u5d4c\u5957",(end-begin)<5000);
		begin = System.currentTimeMillis();
		for (int i = 0; i < 1000000; i++) {
			getResolve().resolve("contentA<#if(A<B)#>contentB<#elseif(A>B)#>contentC<#if(B>C)#>contentD<#else#>contentE<#endif#>contentF<#else#>contentG",emhi);
		}
		end = System.currentTimeMillis();
		System.out.println(end-begin);
		assertTrue("\u6027\u80fd\u6d4b\u8bd5:\u5d4c\u5957\u5b8f,\u6267\u884c\u5d4c\u5957",(end-begin)<6000);
		
		begin = System.currentTimeMillis();
		for (int i = 0; i < 1000000; i++) {
			getResolve().resolve("\u6d4b\u8bd5\u66ff\u6362<#=CHINESE#>\u6d4b\u8bd5\u66ff\u6362",emhi);
		}
		end = System.currentTimeMillis();
		System.out.println(end-begin);
		assertTrue("\u6027\u80fd\u6d4b\u8bd5:\u5305\u542b\u4e2d\u6587\u8fd4\u56de\u7684\u66ff\u6362",(end-begin)<2000);
		
		begin = System.currentTimeMillis();
		for (int i = 0; i < 1000000; i++) {
			// The condition holds a quoted string with escaped quotes, braces and backslashes, so
			// the parser must scan past them within the limit.
			getResolve().resolve("\u6761\u4ef6\u66ff\u6362<#if((D=\"english \u7f8e\u5973{\\\u8f6c\u4e49\\}\"))#>A>B<#else#>A<=B<#endif#>\u6761\u4ef6\u66ff\u6362",emhi);
		}
		end = System.currentTimeMillis();
		System.out.println(end-begin);
		assertTrue("\u6027\u80fd\u6d4b\u8bd5:\u5305\u542b\u4e2d\u6587\u8868\u8fbe\u5f0f\u7684\u6761\u4ef6\u66ff\u6362",(end-begin)<3000);
	}
	
	public void testIterative(){
		// Only the tag is resolved; the outer if(...) and its quotes are plain text, so the result
		// keeps them and only <#=100#> becomes 100.
		String s = getResolve().resolve("if(true,\"<#=100#>\",\"\")",emhi);
		assertEquals("\u6d4b\u8bd5\u5904\u7406\u5d4c\u5957\u7684\u80fd\u529b","if(true,\"100\",\"\")",s);
	}

	public void tearDown() {
		// Deletes the directory created in setUp, including the RTF output file.
		FileFunc.removeDir(tempdir);
	}
	
}
