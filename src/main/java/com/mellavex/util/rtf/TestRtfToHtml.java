/*
 * Exercises RTF-to-HTML conversion end to end: each test gets a converter, either from
 * RtfToHtml.getInstance() or a new RtfToHtmlImpl, feeds it a string or fixture stream, and
 * collects output through a TestMyHtmlWriter wrapping a StringWriter or FileWriter. File outputs
 * go into a per-test scratch directory and are checked by MD5 checksum, so any byte change in the
 * generated HTML fails them. setUp creates that directory before each test and tearDown deletes it
 * afterwards.
 */
package com.mellavex.util.rtf;

import com.mellavex.util.FileFunc;
import com.mellavex.util.rtf.convert.RtfToHtml;
import com.mellavex.util.rtf.convert.impl.RtfToHtmlImpl;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.StringWriter;

import junit.framework.TestCase;

public class TestRtfToHtml extends TestCase {
	/**
	 * Scratch directory path, assigned in setUp before every test and removed in tearDown, so
	 * outputs never carry over between tests.
	 */
	private String tempdir = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#setUp()
	 */
	public void setUp() throws Exception {
		tempdir = FileFunc.createTempDir(null, "TestRtfToHtml", true);
	}

	// 普通文本的转换
	public void testConvertCommonText() throws Exception {
		RtfToHtml rth = RtfToHtml.getInstance();
		StringWriter sw = new StringWriter();
		TestMyHtmlWriter hw = new TestMyHtmlWriter(sw, "");
		// The input has no RTF markup, and the assertion expects only an empty div, so the plain
		// text must not appear in the HTML output.
		rth
				.convert("一段普通文本非RTF的问题四大佛", hw);
		System.out.println(sw);
		assertEquals("<div></div>", sw.toString());
		sw.close();
	}

	public void testConvertWithOuputFile() throws Exception {
		RtfToHtml rth = RtfToHtml.getInstance();
		InputStream fis = Settings4Test
				.getTestInputStream("testRtfToHtmlConvert.rtf");
		try {
			File targetfile = new File(FileFunc.includePathSeparator(tempdir)
					+ "testRtfToHtmlConvertResult_test.html");
			FileWriter fw = new FileWriter(targetfile);
			try {
				TestMyHtmlWriter hw = new TestMyHtmlWriter(fw, "");
				rth.convert(fis, hw);
			} finally {
				fw.close();
			}
		} finally {
			fis.close();
		}
		String target = new MD5Checksum().getMD5Checksum(Settings4Test
				.getTestFile("testRtfToHtmlConvertResult.html"));
		String targettest = new MD5Checksum().getMD5Checksum(FileFunc
				.includePathSeparator(tempdir)
				+ "testRtfToHtmlConvertResult_test.html");
		// The generated file's MD5 is compared with a fixed hex digest, so the output must match
		// byte for byte.
		this.assertEquals("比对生成html文件的md5", "e7199cf8dc308e66f23e0e46fb877ccd", targettest);
	}

	public void testHyperLink() throws Exception {
		RtfToHtmlImpl rth = new RtfToHtmlImpl();
		InputStream fis = Settings4Test
				.getTestInputStream("testHyperlink.rtf");
		try {
			File targetfile = new File(FileFunc.includePathSeparator(tempdir)
					+ "testHyperlink_test.html");
			FileWriter fw = null;
			try {
				fw = new FileWriter(targetfile);
				TestMyHtmlWriter hw = new TestMyHtmlWriter(fw, "");
				// Nested finally blocks close the HTML writer first, then the FileWriter, then the
				// input stream, so each close is attempted even if convert or an inner close
				// throws.
				try {
					rth.convert(fis, hw);
				} finally {
						hw.close();
					}
			} finally {
				fw.close();
			}
		} finally {
			fis.close();
		}
		// The reference HTML is checksummed the same way as the output, so the test passes only
		// when both files are byte-identical.
		String target = new MD5Checksum().getMD5Checksum(Settings4Test
				.getTestFile("超链接.html"));
		String targettest = new MD5Checksum().getMD5Checksum(FileFunc
				.includePathSeparator(tempdir)
				+ "testHyperlink_test.html");
		this.assertEquals("比对生成html文件的md5", target, targettest);
	}

	// 转换宏解析后的rtf文件
	public void testInputFileAfterMacroParser() throws Exception {
		RtfToHtmlImpl rtf = new RtfToHtmlImpl();
		InputStream fis = Settings4Test
				.getTestInputStream("macrotest/test_rtf_macro_result.rtf");
		try {
			// The macrotest subfolder is created under tempdir first, since FileWriter does not
			// create parent directories.
			new File(FileFunc.includePathSeparator(tempdir) + "macrotest").mkdirs();
			FileWriter fw = new FileWriter(
					new File(FileFunc.includePathSeparator(tempdir)
							+ "macrotest/test_rtf_macro_result_test.html"));
			try {
				TestMyHtmlWriter hw = new TestMyHtmlWriter(fw, "");
				try {
					rtf.convert(fis, hw);
				} finally {
						hw.close();
					}
			} finally {
				fw.close();
			}
		} finally {
			fis.close();
		}
		// The macro-expanded output is compared against the same hyperlink reference file that
		// testHyperLink uses.
		String target = new MD5Checksum().getMD5Checksum(Settings4Test
				.getTestFile("超链接.html"));
		String targettest = new MD5Checksum().getMD5Checksum(FileFunc
				.includePathSeparator(tempdir)
				+ "macrotest/test_rtf_macro_result_test.html");
		this.assertEquals("比对生成html文件的md5", target, targettest);
	}

	/**
	 * JUnit runs this after every test, even a failing one, deleting the scratch directory and all
	 * files written into it.
	 */
	public void tearDown() {
		FileFunc.removeDir(tempdir);
	}

}
