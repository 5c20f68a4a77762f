/*
 * Renders RTF fixtures into PNG images through RtfToImageImpl. Each test reads a fixture stream,
 * sets format, height and width on a fresh converter, then calls convert into an output stream
 * under a per-test scratch directory. There are no assertions, so a test passes whenever
 * conversion and stream closing throw nothing. Most cases share testMix; setUp creates the
 * directory and tearDown removes it.
 */
package com.mellavex.util.rtf;

import com.mellavex.util.FileFunc;
import com.mellavex.util.rtf.convert.impl.RtfToImageImpl;

import java.io.InputStream;
import java.io.OutputStream;

import junit.framework.TestCase;

public class TestRtfToImage extends TestCase {

	/**
	 * Scratch directory path, created by setUp for every test and deleted by tearDown.
	 */
	private String tempdir = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#setUp()
	 */
	public void setUp() throws Exception {
		tempdir = FileFunc.createTempDir(null, "TestRtfToImage", true);
	}

	public void testRtfToImage() throws Exception {
		RtfToImageImpl rti = new RtfToImageImpl();
		InputStream fis = Settings4Test
				.getTestInputStream("testRtfToHtmlConvert.rtf");

		try {
			OutputStream fos = Settings4Test.getOutputStream(tempdir,
					"testRtfToImage_test.png");

			// Format and size are set on the new instance before convert; here the target is 1500
			// wide and 600 high.
			try {
				rti.setFormat("png");
				rti.setHeight(600);
				rti.setWidth(1500);
				rti.convert(fis, fos);
			} finally {
				fos.close();
			}
		} finally {
			fis.close();
		}
	}

	/**
	 * Each numbered case passes a fixture name and an output name, and testMix prefixes both with
	 * the 图文混排 subfolder.
	 */
	public void testTextAndImage1() throws Exception {
		testMix("图文混排1.rtf", "图文混排1.png");
	}

	public void testTextAndImage2() throws Exception {
		testMix("图文混排2.rtf", "图文混排2.png");
	}

	public void testTextAndImage3() throws Exception {
		testMix("图文混排3.rtf", "图文混排3.png");
	}

	public void testTextAndImage4() throws Exception {
		testMix("图文混排4.rtf", "图文混排4.png");
	}

	public void testTextAndImage5() throws Exception {
		testMix("图文混排5.rtf", "图文混排5.png");
	}

	public void testTextAndImage6() throws Exception {
		testMix("图文混排6.rtf", "图文混排6.png");
	}

	public void testTextAndImage7() throws Exception {
		testMix("图文混排7.rtf", "图文混排7.png");
	}
	
	public void testTextAndImage8() throws Exception {
		testMix("图文混排8.rtf", "图文混排8.png");
	}
	
	public void testTextAndImage9() throws Exception {
		testMix("图文混排9.rtf", "图文混排9.png");
	}
	
	public void testTextAndImage10() throws Exception {
		testMix("图文混排10.rtf", "图文混排10.png");
	}
	
	public void testHyperLink() throws Exception {
		testMix("testHyperlink.rtf", "testHyperlink.png");
	}

	//转换宏解析后的rtf文件
	public void testInputFileAfterMacroparser() throws Exception {
		RtfToImageImpl rti = new RtfToImageImpl();
		InputStream fis = Settings4Test
				.getTestInputStream("macrotest/test_rtf_macro_result.rtf");
		
		try {
			OutputStream fos = Settings4Test.getOutputStream(tempdir,
					"macrotest/test_rtf_macro_result_test.png");
			
			try {
				rti.setFormat("png");
				// This case renders at 100 by 100, smaller than the 1500 by 600 used by the other
				// tests.
				rti.setHeight(100);
				rti.setWidth(100);
				rti.convert(fis, fos);
			} finally {
				fos.close();
			}
		} finally {
			fis.close();
		}
	}
	
	/**
	 * Shared body for the mixed text-and-image cases: reads input from the fixture subfolder,
	 * writes output to the same-named subfolder under tempdir, and closes the output before the
	 * input in nested finally blocks.
	 */
	private void testMix(String input, String output) throws Exception {
		RtfToImageImpl rti = new RtfToImageImpl();
		InputStream fis = Settings4Test
				.getTestInputStream("图文混排/" + input);

		try {
			OutputStream fos = Settings4Test.getOutputStream(tempdir,
					"图文混排/" + output);

			try {
				rti.setFormat("png");
				rti.setHeight(600);
				rti.setWidth(1500);
				rti.convert(fis, fos);
			} finally {
				fos.close();
			}
		} finally {
			fis.close();
		}
	}
	
	public void tearDown() {
		FileFunc.removeDir(tempdir);
	}

}
