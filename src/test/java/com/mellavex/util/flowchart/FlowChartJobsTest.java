/*
 * Builds a small chart as XML text, loads it into FlowChart, and checks the parsed model, a save
 * and reload, the independence of a clone, and drawing through FlowChartPainter onto SVG, VML and
 * PNG canvases. Every test starts from chart(), with string replacements producing the variants
 * and the broken documents. The shape order is therefore fixed: rectangle, ellipse, line and
 * image, read by index 0 to 3. picture() supplies PNG bytes that are embedded as Base64 in the
 * image table and compared back byte for byte.
 */
package com.mellavex.util.flowchart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mellavex.util.Rect;
import com.mellavex.util.html.HtmlWriter;
import com.mellavex.util.canvas.impl.imageimpl.ImageCanvas;
import com.mellavex.util.canvas.impl.svgimpl.SVGCanvas;
import com.mellavex.util.canvas.impl.vmlimpl.VMLCanvas;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Loading, saving and drawing a chart made here: a rectangle with plain text, an ellipse with rich
 * text, a red arrow line between them and a small picture from the chart's image table.
 */
public class FlowChartJobsTest {

	/**
	 * A solid blue 16 by 12 PNG; its size matches the width and height of the image entry, and its
	 * blue is sampled in the drawn PNG.
	 */
	static byte[] picture() throws Exception {
		BufferedImage bi = new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB);
		Graphics g = bi.getGraphics();
		g.setColor(Color.BLUE);
		g.fillRect(0, 0, 16, 12);
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ImageIO.write(bi, "png", bo);
		return bo.toByteArray();
	}

	/**
	 * A rect is left.top.right.bottom and a line point is x;y. The rectangle's content is plain
	 * text and the ellipse's is RTF.
	 */
	static String chart(byte[] pic) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<flowchart version=\"1.0\" id=\"fc1\" width=\"400\" height=\"260\" bordercolor=\"#000000\" fillingcolor=\"#ffffff\">"
				+ "<images><image id=\"i1\" format=\"PNG\" width=\"16\" height=\"12\">" + Base64.getEncoder().encodeToString(pic) + "</image></images>"
				+ "<shape id=\"r1\" style=\"rectangle\" rect=\"20.20.160.90\" textrect=\"4.4.4.4\" bordercolor=\"#0000ff\" borderwidth=\"2\""
				+ " fillingcolor=\"#ffff00\" fn=\"Dialog\" fsz=\"14\" fcl=\"#000000\"><content>开始 Start</content></shape>"
				+ "<shape id=\"e1\" style=\"ellipse\" rect=\"220.160.380.240\" textrect=\"10.10.10.10\" bordercolor=\"#008000\" fillingcolor=\"#c0ffc0\">"
				+ "<content>{\\rtf1\\ansi{\\fonttbl{\\f0 Dialog;}}\\pard\\qc\\f0\\fs24 {\\b End}\\par}</content></shape>"
				+ "<shape id=\"l1\" style=\"straight\" bordercolor=\"#ff0000\" borderwidth=\"2\"><head position=\"160;55\" arrow=\"none\"/>"
				+ "<tail position=\"300;160\" arrow=\"classic\"/></shape>"
				+ "<shape id=\"p1\" style=\"image\" rect=\"20.200.52.224\" imgid=\"i1\"/></flowchart>";
	}

	static FlowChart load(String xml) throws Exception {
		FlowChart fc = new FlowChart();
		// The bytes are encoded as UTF-8 to match the XML declaration, so the Chinese text
		// survives loading.
		fc.loadFromDoc(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		return fc;
	}

	/** load, save and load again, clone */
	@Test
	public void loadSaveClone() throws Exception {
		byte[] pic = picture();
		FlowChart fc = load(chart(pic));
		assertEquals("1.0", fc.getVersion());
		assertEquals(400, fc.getWidth());
		assertEquals(4, fc.getShapeCount());
		RichTextShape r1 = (RichTextShape) fc.getShapeById("r1");
		assertEquals("开始 Start", r1.getContent());
		assertEquals(14, r1.getTextDraw().getFontSize());
		LineShape l1 = (LineShape) fc.getShape(2);
		assertEquals(300, l1.getTail().getPoint().getX());
		ImageObjInShape img = ((ImageShape) fc.getShape(3)).getImageObj();
		assertEquals("PNG", img.getFormat());
		assertEquals(16, img.getWidth());
		assertEquals(12, img.getHeight());
		assertArrayEquals(pic, img.getData());

		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		fc.writeToDoc(bo);
		FlowChart again = load(bo.toString("UTF-8"));
		assertEquals(4, again.getShapeCount());
		// Comparing the two saved texts shows that saving a reloaded chart gives the same output;
		// it does not compare against the input text.
		assertEquals(fc.saveToXml("UTF-8"), again.saveToXml("UTF-8"));
		assertTrue(((RichTextShape) again.getShape(1)).getContent().startsWith("{\\rtf1"));
		assertArrayEquals(pic, ((ImageShape) again.getShape(3)).getImageObj().getData());

		// The clone holds separate shape objects, so removing one from the copy leaves the
		// original with four.
		FlowChart copy = (FlowChart) fc.clone();
		assertEquals(4, copy.getShapeCount());
		assertNotSame(fc.getShape(0), copy.getShape(0));
		copy.removeShape(0);
		assertEquals(4, fc.getShapeCount());
	}

	/** a line's anchors to shapes survive save and load */
	@Test
	public void anchorsSaved() throws Exception {
		// The added attributes tie the line's head to anchor 1 of shape r1; saveToXml must write
		// them back.
		FlowChart fc = load(chart(picture()).replace("<head position=\"160;55\" arrow=\"none\"/>",
				"<head position=\"160;55\" arrow=\"none\" anchorIndex=\"1\" anchorOwner=\"r1\"/>"));
		FlowChart again = load(fc.saveToXml("UTF-8"));
		LineHead h = ((LineShape) again.getShape(2)).getHead();
		assertEquals("r1", h.getOwnerid());
		assertEquals(1, h.getArchorindex());
	}

	/** a chart made in code, never loaded, is saved */
	@Test
	public void saveNewChart() throws Exception {
		FlowChart fc = new FlowChart();
		fc.setWidth(100);
		assertTrue(fc.saveToXml("UTF-8").contains("width=\"100\""));
	}

	/** the chart drawn to SVG, VML and PNG */
	@Test
	public void draw() throws Exception {
		FlowChart fc = load(chart(picture()));
		StringWriter sw = new StringWriter();
		// A Chrome user agent is given for the SVG canvas and an MSIE 6 agent for the VML canvas
		// below.
		HtmlWriter w = new HtmlWriter(sw, "Mozilla/5.0 Chrome/100");
		SVGCanvas svg = new SVGCanvas(w);
		new FlowChartPainter().draw(fc, svg);
		svg.close();
		w.flush();
		String s = sw.toString();
		// Spaces in plain text come out as &nbsp;, and the bold RTF run ends up in a span.
		assertTrue(s, s.contains(">开始&nbsp;Start<") && s.contains(">End</span>") && s.contains("stroke=\"#ff0000\""));
		assertTrue(s, s.contains("fill=\"#c0ffc0\"") && s.contains("<image"));

		sw = new StringWriter();
		w = new HtmlWriter(sw, "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)");
		VMLCanvas vml = new VMLCanvas(w);
		// draw also takes a stream and loads the chart from it.
		new FlowChartPainter().draw(new ByteArrayInputStream(chart(picture()).getBytes("UTF-8")), vml);
		vml.close();
		w.flush();
		s = sw.toString();
		assertTrue(s, s.contains("<v:oval") && s.contains("color=\"#c0ffc0\"") && s.contains("EndArrow=\"CLASSIC\""));

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// The canvas spans 0 to 400, and the decoded image is 401 wide, so both edges are drawn.
		ImageCanvas ic = new ImageCanvas(os, new Rect(0, 0, 400, 260), ImageCanvas.FORMATE_PNG);
		new FlowChartPainter().draw(fc, ic);
		ic.close();
		BufferedImage bi = ImageIO.read(new ByteArrayInputStream(os.toByteArray()));
		assertEquals(401, bi.getWidth());
		// The samples are (30,30) in the yellow rectangle, (240,200) in the green ellipse and
		// (30,210) in the blue picture at 20..52 by 200..224. (230,108) lies on the red line from
		// (160,55) to (300,160), at y = 55 + 0.75*70 = 107.5, and only its alpha and red channels
		// are compared.
		assertEquals(0xffffff00, bi.getRGB(30, 30));
		assertEquals(0xffc0ffc0, bi.getRGB(240, 200));
		assertEquals(0xff0000ff, bi.getRGB(30, 210));
		assertEquals(0xffff0000, bi.getRGB(230, 108) & 0xffff0000);
	}

	/** a triangle is moved and resized, its text area following as a rectangle's does */
	@Test
	public void triangleMoved() throws Exception {
		// Changing only the style makes r1 a triangle with the same rect and text insets.
		FlowChart fc = load(chart(picture()).replace("style=\"rectangle\"", "style=\"triangle\""));
		RichTextShape t = (RichTextShape) fc.getShapeById("r1");
		t.setLeft(30);
		t.setTop(40);
		t.setWidth(100);
		t.setHeight(60);
		assertEquals("30.40.130.100", t.getRect().toString());
		assertEquals("35.45.125.95", t.getTextRect().toString());
	}

	/** bad documents: no version, an unknown shape style, a rich text shape without content */
	@Test
	public void badDocuments() throws Exception {
		// The three variants have no version, an unknown style and a rich text shape with no
		// content; each must throw a RuntimeException with a non-empty message.
		String[] bad = { chart(new byte[0]).replace("<flowchart version=\"1.0\"", "<flowchart"),
				chart(new byte[0]).replace("style=\"ellipse\"", "style=\"cloud\""),
				chart(new byte[0]).replace("<content>开始 Start</content>", "") };
		for (int i = 0; i < bad.length; i++) {
			try {
				load(bad[i]);
				fail(bad[i]);
			} catch (RuntimeException e) {
				assertTrue(e.getMessage().length() > 0);
			}
		}
		// Truncated XML must also fail when drawn from a stream.
		InputStream in = new ByteArrayInputStream("<flowchart".getBytes());
		try {
			new FlowChartPainter().draw(in, new SVGCanvas(new HtmlWriter(new StringWriter(), "")));
			fail();
		} catch (RuntimeException e) {
		}
	}
}
