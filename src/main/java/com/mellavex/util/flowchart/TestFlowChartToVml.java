/*
 * Renders flowchart XML as VML inside an HTML page and compares the page's MD5 with a stored
 * reference page, for the shared sample and for dupontanalysis.xml. Each test writes the page
 * prologue, which declares the VML namespace and its style behaviour, straight to a UTF-8 writer.
 * FlowChartPainter then draws through a VMLCanvas over an HtmlWriter on that same writer, and the
 * test appends the closing markup itself. setUp and tearDown create and delete the temporary
 * directory for each test.
 */
package com.mellavex.util.flowchart;

import com.mellavex.util.FileFunc;
import com.mellavex.util.canvas.impl.vmlimpl.VMLCanvas;
import com.mellavex.util.html.HtmlWriter;
import com.mellavex.util.rtf.MD5Checksum;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;

import junit.framework.TestCase;

public class TestFlowChartToVml extends TestCase {

	private String tempdir = null;

	/**
	 * 创建文件保存的目录
	 * 
	 * @throws Exception
	 */
	@Override
	public void setUp() throws Exception {
		tempdir = FileFunc.createTempDir(null, "TestFlowChartToVml", true);
	}

	/**
	 * 1.InputStream-->VMLcanvas<br>
	 * 2.导出的canvas和工具中导出的canvas的md5值进行比较
	 * 
	 * @throws Exception
	 */
	public void testDrawVML() throws Exception {
		String tempfile = FileFunc.includePathSeparator(tempdir)
				+ "test_FlowChartToVMLCanvas_test.html";

		InputStream fis = Settings4Test
				.getTestInputStream("test_flowchartparser.xml");
		try {
			FlowChartPainter fcp = new FlowChartPainter();
			BufferedWriter target = new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(tempfile),
							"UTF-8"));
			// Written directly on the buffered writer before the HtmlWriter is created, so this
			// prologue precedes anything the canvas draws.
			target.write(
					"<html xmlns:v=\"urn:schemas-microsoft-com:vml\"><head><style>v\\:*{Behavior:url(#default#VML)}</style></head><body>");
			HtmlWriter hw = new HtmlWriter(target, "");
			try {
				VMLCanvas vc = new VMLCanvas(hw);
				fcp.draw(fis, vc);
				target.write("</div></body></html>");
				// The hash below reads the file while the writer is still open, so this flush is
				// what puts the buffered page on disk. Without it the checksum would cover a
				// partial file.
				target.flush();
				String a = new MD5Checksum().getMD5Checksum(new File(
						Settings4Test
								.getTestFile("test_FlowChartToVMLCanvas.html")));
				String b = new MD5Checksum().getMD5Checksum(new File(tempfile));
				assertEquals("检查最终的vml文件的md5值:", a, b);
			} finally {
				hw.close();
			}
		} finally {
			fis.close();
		}
	}

	/**
	 * Same rendering as testDrawVML, but for dupontanalysis.xml, compared with the VML reference
	 * dupontanalysis.html. The output goes to a file named like the input inside the temp directory.
	 */
	public void testDuban() throws Exception {
		String tempfile = FileFunc.includePathSeparator(tempdir)
				+ "dupontanalysis.xml";

		InputStream fis = Settings4Test.getTestInputStream("dupontanalysis.xml");
		try {
			FlowChartPainter fcp = new FlowChartPainter();
			BufferedWriter target = new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(tempfile),
							"UTF-8"));
			target.write(
					"<html xmlns:v=\"urn:schemas-microsoft-com:vml\"><head><style>v\\:*{Behavior:url(#default#VML)}</style></head><body>");
			HtmlWriter hw = new HtmlWriter(target, "");
			try {
				VMLCanvas vc = new VMLCanvas(hw);
				// Same steps as testDrawVML: the page's bytes, including the prologue and the
				// closing text, must match the reference exactly.
				fcp.draw(fis, vc);
				target.write("</div></body></html>");
				target.flush();

				String a = new MD5Checksum().getMD5Checksum(new File(
						Settings4Test.getTestFile("dupontanalysis.html")));
				String b = new MD5Checksum().getMD5Checksum(new File(tempfile));
				assertEquals("检查最终的vml文件的md5值:", a, b);
			} finally {
				hw.close();
			}
		} finally {
			fis.close();
		}
	}

	/**
	 * 清空
	 */
	@Override
	public void tearDown() {
		FileFunc.removeDir(tempdir);
	}

}
