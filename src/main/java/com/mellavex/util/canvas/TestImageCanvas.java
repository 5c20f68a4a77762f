/*
 * Draws each ImageCanvas primitive into its own PNG file in a temp directory. setUp creates the
 * directory and tearDown deletes it. Each test opens a file stream, draws on a canvas sized 500 by
 * 500, closes the canvas and then, in finally, the stream. The tests pass when no exception is
 * thrown; the image content is not checked.
 */
package com.mellavex.util.canvas;

import com.mellavex.util.FileFunc;
import com.mellavex.util.Point;
import com.mellavex.util.Rect;
import com.mellavex.util.canvas.impl.imageimpl.ImageCanvas;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import junit.framework.TestCase;

/**
 * ImageCanvas 的Junit单元测试
 */
public class TestImageCanvas extends TestCase {

	/**
	 * Canvas bounds shared by every test: corners (0,0) and (500,500).
	 */
	private Rect size = new Rect(0, 0, 500, 500);

	private String tempdir = null;
	
	@Override
	public void setUp() throws Exception {
		// A fresh directory per test keeps output files from one test out of another.
		tempdir = FileFunc.createTempDir(null, "TestImageCanvas", true);
	}

	@Override
	public void tearDown() {
		// Deleting the directory also removes the PNGs, so nothing remains after a run.
		FileFunc.removeDir(tempdir);
	}
	
	/**
	 * The name is resolved relative to this class's package, so the file must sit in a testspace
	 * folder beside it; a missing file gives null and the reader built on it fails.
	 */
	private InputStream getResourceStream(String filename) {
		return TestImageCanvas.class
				.getResourceAsStream("testspace/" + filename);
	}
	
	private OutputStream getTempOutStream(String filename)
			throws FileNotFoundException, IOException {
		return new FileOutputStream(FileFunc.createTempFile(tempdir, filename, false, true));
	}

	
	/**
	 * 测试画线
	 * @throws IOException
	 */
	public void testLine() throws IOException {
		OutputStream fos = getTempOutStream("testLine1.png");
		try {
			ImageCanvas ic = new ImageCanvas(fos,size, 0);
			ic.line(new Point(0, 0), new Point(200, 500));
			ic.line(new Point(30, 80), new Point(300, 450));
			// The canvas is closed inside try so it finishes writing while the stream is still
			// open; the finally closes the stream even when drawing throws.
			ic.close();
		} finally {
			fos.close();
		}
	}

	/**
	 * 测试画折线
	 * @throws IOException
	 */
	public void testPolyLine() throws IOException {
		OutputStream fos = getTempOutStream("testPolyLine1.png");
		try {
			ImageCanvas ic = new ImageCanvas(fos,size, 0);
			// Five points give four connected segments.
			Point[] points = new Point[] { new Point(20, 30),
					new Point(50, 70), new Point(81, 95),
					new Point(130, 150), new Point(200, 300) };
			ic.polyline(points);
			ic.close();
		} finally {
			fos.close();
		}
	}
	
	/**
	 * 测试画富文本
	 * @throws Exception
	 */
	public void testRichText() throws Exception {
		StringBuffer rtfcontent = new StringBuffer();
		BufferedReader br = new BufferedReader(new InputStreamReader(
				getResourceStream("richtext.rtf")));
		try {
			// Lines are appended with no separator, so the line breaks of the file are dropped
			// before the text reaches richtext.
			String line = br.readLine();
			while (line != null) {
				rtfcontent.append(line);
				line = br.readLine();
			}
		} finally {
			br.close();
		}
		OutputStream fos = getTempOutStream("testRichText.png");
		try {
			ImageCanvas ic = new ImageCanvas(fos,size, 0);
			// Rect holds two corners, as the SVG tests show, so this is a 30 by 30 box at the
			// origin.
			Rect r = new Rect(0, 0, 30, 30);
			ic.richtext(r, rtfcontent.toString(), 1);
			ic.close();
		} finally {
			fos.close();
		}
	}

	/**
	 * 测试画菱形
	 * @throws IOException
	 */
	public void testDiamond() throws IOException {
		OutputStream fos = getTempOutStream("testDiamond.png");
		try {
			ImageCanvas ic = new ImageCanvas(fos, size, 0);
			// Corners (20,30) and (200,300) give a 180 by 270 box, used again by the shape tests
			// below.
			Rect rect = new Rect(20, 30, 200, 300);
			ic.diamond(rect);
			ic.close();
		} finally {
			fos.close();
		}
	}

	/**
	 * 测试画圆角矩形
	 * @throws IOException
	 */
	public void testRoundRect() throws IOException {
		OutputStream fos = getTempOutStream("testRoundRect.png");
		try {
			ImageCanvas ic = new ImageCanvas(fos,size, 0);
			Rect r = new Rect(20, 30, 200, 300);
			ic.roundrect(r, 1);
			ic.close();
		} finally {
			fos.close();
		}
	}
	
	/**
	 * 测试画矩形
	 * @throws IOException
	 */
	public void testRectangle() throws IOException {
		OutputStream fos = getTempOutStream("testRectangle.png");
		try {
			ImageCanvas ic = new ImageCanvas(fos, size, 0);
			Rect r = new Rect(20, 30, 200, 300);
			ic.rectangle(r);
			ic.close();
		} finally {
			fos.close();
		}
	}

	/**
	 * 测试画椭圆
	 * @throws IOException
	 */
	public void testEllipse() throws IOException {
		OutputStream fos = getTempOutStream("testEllipse.png");
		try {
			ImageCanvas ic = new ImageCanvas(fos, size, 0);
			Rect r = new Rect(20, 30, 200, 300);
			ic.ellipse(r);
			ic.close();
		} finally {
			fos.close();
		}
	}
}
