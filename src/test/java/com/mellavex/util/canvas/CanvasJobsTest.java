/*
 * Draws one fixed picture through the ECanvas interface and checks every backend. SVG and VML
 * output is written as markup to an HtmlWriter, while the PNG and JPG canvases produce images that
 * ImageIO reads back so pixel colours can be sampled. markup supplies the init, draw, close, flush
 * order that the two markup tests share. factoryAndFormat checks that the browser string chooses
 * between SVG and VML, and that an unknown image format is rejected when the canvas closes.
 */
package com.mellavex.util.canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mellavex.util.Point;
import com.mellavex.util.Rect;
import com.mellavex.util.html.HtmlWriter;
import com.mellavex.util.canvas.impl.imageimpl.ImageCanvas;
import com.mellavex.util.canvas.impl.svgimpl.SVGCanvas;
import com.mellavex.util.canvas.impl.vmlimpl.VMLCanvas;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * The same drawing (white ground, red line, yellow box with text, ellipse,
 * diamond, rich text) sent to SVG, VML and PNG canvases.
 */
public class CanvasJobsTest {

	private static final String IE6 = "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)";

	private static final String CHROME = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 Chrome/100.0 Safari/537.36";

	/**
	 * The RTF has one font table entry, plain "rich " and a bold group "{\b text}", which the SVG
	 * and VML tests look for as a bold span.
	 */
	private static final String RTF = "{\\rtf1\\ansi{\\fonttbl{\\f0 Dialog;}}\\pard\\f0\\fs20 rich {\\b text}\\par}";

	/**
	 * The brush stays yellow after the box, so the ellipse and diamond are filled yellow as well;
	 * the pen is red and 2 wide for the line and every outline after it.
	 */
	static void draw(ECanvas c) throws IOException {
		c.getBrush().setColor(0xffffff);
		c.rectangle(new Rect(0, 0, 299, 199));
		c.getPen().setColor(0xff0000);
		c.getPen().setWidth(2);
		c.line(new Point(10, 10), new Point(290, 10));
		c.getBrush().setColor(0xffff00);
		// The second Rect gives a 2-pixel inner margin on each side. "box" is centred both ways in
		// Dialog at size 12.
		c.rectangle(new Rect(20, 30, 120, 90), new Rect(2, 2, 2, 2), "box", ECanvas.HALIGNMENT_CENTER, ECanvas.VALIGNMENT_CENTER, new TextDraw("Dialog", "", 12, 0));
		c.ellipse(new Rect(150, 30, 280, 90));
		c.diamond(new Rect(20, 110, 120, 190));
		c.richtext(new Rect(150, 110, 290, 190), RTF, 0);
	}

	/**
	 * close comes before flush so that whatever the canvas writes at close also reaches the
	 * StringWriter.
	 */
	static String markup(ECanvas c, HtmlWriter w, StringWriter sw) throws IOException {
		c.init(new Rect(0, 0, 300, 200));
		draw(c);
		c.close();
		w.flush();
		return sw.toString();
	}

	/** SVG elements with the pen and brush colours; the rich text goes through RtfToHtml */
	@Test
	public void svg() throws Exception {
		StringWriter sw = new StringWriter();
		HtmlWriter w = new HtmlWriter(sw, CHROME);
		String s = markup(new SVGCanvas(w), w, sw);
		assertTrue(s, s.startsWith("<svg xmlns=\"http://www.w3.org/2000/svg\""));
		assertTrue(s, s.contains("<line x1=\"10\" y1=\"10\" x2=\"290\" y2=\"10\"") && s.contains("stroke=\"#ff0000\""));
		assertTrue(s, s.contains("fill=\"#ffff00\"") && s.contains("<ellipse") && s.contains(">box<"));
		// the ground and the box with text: each rectangle is drawn once
		assertEquals(s, 2, s.split("<rect", -1).length - 1);
		// The trailing space of "rich " comes out as &nbsp;, and the bold group becomes a span
		// whose style contains font-weight:bold.
		assertTrue(s, java.util.regex.Pattern.compile("rich&nbsp;</span><span style=\"[^\"]*font-weight:bold;[^\"]*\">text</span>").matcher(s).find());
		assertTrue(s, s.trim().endsWith("</svg>"));
	}

	/** VML shapes for old IE */
	@Test
	public void vml() throws Exception {
		StringWriter sw = new StringWriter();
		HtmlWriter w = new HtmlWriter(sw, IE6);
		String s = markup(new VMLCanvas(w), w, sw);
		assertTrue(s, s.contains("<v:line from=\"10,10\" to=\"290,10\""));
		// From the ellipse Rect(150, 30, 280, 90): width = 280 - 150 = 130 and height = 90 - 30 =
		// 60. The fill is the yellow brush.
		assertTrue(s, s.contains("<v:oval style=\"position:absolute;left:150px;top:30px;width:130px;height:60px;\"><v:fill filled=\"true\" color=\"#ffff00\">"));
		// A pen width of 2 is written as "2.0pt".
		assertTrue(s, s.contains("color=\"#ff0000\" dashstyle=\"Solid\" weight=\"2.0pt\"") && s.contains(">box</div>"));
		assertTrue(s, s.contains("font-weight:bold;") && s.contains(">text</span>"));
	}

	/** a PNG with the shapes' colours where they were drawn */
	@Test
	public void png() throws Exception {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		ImageCanvas c = new ImageCanvas(os, new Rect(0, 0, 299, 199), ImageCanvas.FORMATE_PNG);
		c.init(new Rect(0, 0, 299, 199));
		draw(c);
		c.close();
		BufferedImage bi = ImageIO.read(new ByteArrayInputStream(os.toByteArray()));
		// The bounds run from 0 to 299 inclusive, so the image is 300 pixels wide.
		assertEquals(300, bi.getWidth());
		// (150, 10) lies on the red line at y = 10. (215, 60) is the centre of the ellipse and
		// (70, 150) the centre of the diamond. (5, 195) is covered only by the white ground.
		assertEquals(0xffff0000, bi.getRGB(150, 10));
		assertEquals(0xffffff00, bi.getRGB(215, 60));
		assertEquals(0xffffff00, bi.getRGB(70, 150));
		assertEquals(0xffffffff, bi.getRGB(5, 195));
		int dark = 0;
		// The ground here is white, so any pixel with a blue channel below 0x80 is something drawn
		// over it. More than 20 such pixels shows the rich text was painted.
		for (int y = 110; y < 190; y++)
			for (int x = 150; x < 290; x++)
				if ((bi.getRGB(x, y) & 0xff) < 0x80)
					dark++;
		assertTrue("rich text drawn", dark > 20);
	}

	/** a JPG canvas writes a readable picture */
	@Test
	public void jpg() throws Exception {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// Bounds 0 to 99 give a width of 100.
		ImageCanvas c = new ImageCanvas(os, new Rect(0, 0, 99, 49), ImageCanvas.FORMATE_JPG);
		c.init(new Rect(0, 0, 99, 49));
		c.getBrush().setColor(0xffff00);
		c.rectangle(new Rect(0, 0, 99, 49));
		c.close();
		BufferedImage bi = ImageIO.read(new ByteArrayInputStream(os.toByteArray()));
		assertEquals(100, bi.getWidth());
	}

	/** SVG for browsers that show it, VML for old IE; an unknown image format fails on close */
	@Test
	public void factoryAndFormat() throws Exception {
		assertTrue(ECanvasFactory.createCanvas(new HtmlWriter(new StringWriter(), CHROME)) instanceof SVGCanvas);
		assertTrue(ECanvasFactory.createCanvas(new HtmlWriter(new StringWriter(), IE6)) instanceof VMLCanvas);
		// 9 is not a format this canvas knows, so init succeeds and close throws with a message
		// that names it.
		ImageCanvas c = new ImageCanvas(new ByteArrayOutputStream(), new Rect(0, 0, 9, 9), 9);
		c.init(new Rect(0, 0, 9, 9));
		try {
			c.close();
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("9"));
		}
	}
}
