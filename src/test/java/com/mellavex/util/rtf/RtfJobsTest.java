/*
 * Builds a sample RTF in code and runs it through the converters. RtfToHtml writes HTML through an
 * HtmlWriter. RtfToImageImpl paints into a PNG stream or into a caller's image. Size painters
 * measure the layout, RtfUtil extracts plain text, WmfUtil pulls bitmaps out of picture hex, and
 * RTFReader fills a Swing styled document. SavingWriter captures embedded pictures so their bytes
 * can be compared with the originals.
 */
package com.mellavex.util.rtf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mellavex.util.StringMap;
import com.mellavex.util.html.HtmlWriter;
import com.mellavex.util.rtf.convert.RtfTextParser;
import com.mellavex.util.rtf.convert.RtfToHtml;
import com.mellavex.util.rtf.convert.RtfUtil;
import com.mellavex.util.rtf.convert.impl.ImageHeightPainter;
import com.mellavex.util.rtf.convert.impl.RtfSizePainter;
import com.mellavex.util.rtf.convert.impl.RtfToImageImpl;
import com.mellavex.util.rtf.convert.impl.WmfUtil;
import com.mellavex.util.rtf.parser.RTFReader;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;

import org.junit.Test;

/**
 * Conversions of an RTF made here: Chinese and bold text, a two-row table, a PNG picture and a
 * hyperlink; plus the reader rules the converters rest on and the error paths.
 */
public class RtfJobsTest {

	/** keeps what the converter saves instead of writing files */
	static class SavingWriter extends HtmlWriter {
		/**
		 * Objects handed to saveObj, in call order.
		 */
		List saved = new ArrayList();

		SavingWriter(Writer w) {
			super(w, "Mozilla/5.0 Chrome/100");
		}

		/**
		 * Stores the object in memory and returns img1.png, img2.png and so on; the HTML uses this
		 * name as the img src, and the id, content type and options are ignored.
		 */
		public String saveObj(String id, Object obj, String contentType, StringMap options) {
			saved.add(obj);
			return "img" + saved.size() + ".png";
		}
	}

	/**
	 * A solid 16x12 image as PNG bytes, matching the \picw16\pich12 that the sample declares.
	 */
	static byte[] png(Color c) throws Exception {
		BufferedImage bi = new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB);
		Graphics g = bi.getGraphics();
		g.setColor(c);
		g.fillRect(0, 0, 16, 12);
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ImageIO.write(bi, "png", bo);
		return bo.toByteArray();
	}

	static String hex(byte[] b, int from) {
		StringBuffer sb = new StringBuffer();
		// ORing with 0x100 makes toHexString always return three digits, and dropping the first
		// leaves a zero-padded pair: 0x0a gives "10a", then "0a". Bytes before from are skipped.
		for (int i = from; i < b.length; i++)
			sb.append(Integer.toHexString((b[i] & 0xff) | 0x100).substring(1));
		return sb.toString();
	}

	/**
	 * Text given as \'hh bytes under code page 936, a bold run, a red run from colour-table entry
	 * 1, a two-row table with italic B2, a picture whose goal size of 480x360 twips is 32x24
	 * pixels at 15 twips per pixel, and a hyperlink field.
	 */
	static String sample(byte[] pic) {
		return "{\\rtf1\\ansi\\ansicpg936\\deff0{\\fonttbl{\\f0\\fnil\\fcharset134 \\'cb\\'ce\\'cc\\'e5;}{\\f1\\fswiss Dialog;}}\n"
				+ "{\\colortbl ;\\red255\\green0\\blue0;}\n"
				+ "\\pard\\qc\\f0\\fs24 \\'b1\\'a8\\'b1\\'ed {\\b Bold Text}\\cf1  red\\cf0\\par\n"
				+ "\\trowd\\cellx2000\\cellx4000\\pard\\intbl\\f1\\fs20 A1\\cell B1\\cell\\row\n"
				+ "\\trowd\\cellx2000\\cellx4000\\pard\\intbl A2\\cell\\i B2\\i0\\cell\\row\n"
				+ "\\pard\\f1 pic:{\\pict\\pngblip\\picw16\\pich12\\picwgoal480\\pichgoal360\n" + hex(pic, 0) + "}\\par\n"
				+ "{\\field{\\*\\fldinst{ HYPERLINK \"http://127.0.0.1/doc\" }}{\\fldrslt{\\ul\\cf1 link}}}\\par\n}";
	}

	/**
	 * Uses find rather than matches, so the pattern may match anywhere in the HTML.
	 */
	static boolean has(String s, String regex) {
		return java.util.regex.Pattern.compile(regex).matcher(s).find();
	}

	/** bold, table rows, picture (saved through the writer) and link become HTML */
	@Test
	public void rtfToHtml() throws Exception {
		byte[] pic = png(Color.BLUE);
		StringWriter sw = new StringWriter();
		SavingWriter hw = new SavingWriter(sw);
		RtfToHtml.getInstance().convert(sample(pic), hw);
		String html = sw.toString();
		// The \qc centring of the first paragraph appears on the outer div.
		assertTrue(html, html.startsWith("<div style=\"word-break:break-all;text-align:center;\"><span style=\""));
		assertTrue(html, html.contains("font-family:宋体;\">报表&nbsp;</span>"));
		assertTrue(html, has(html, "<span style=\"[^\"]*font-weight:bold;[^\"]*\">Bold&nbsp;Text</span>"));
		assertTrue(html, has(html, "<span style=\"[^\"]*color:#ff0000;[^\"]*\">&nbsp;red</span>"));
		assertTrue(html, has(html, ">A2<span .*<span style=\"[^\"]*font-style:italic;[^\"]*\">B2</span>"));
		// The img is sized from the goal size (32x24), not from the 16x12 pixels, and named by
		// SavingWriter.
		assertTrue(html, html.contains("<img src=\"img1.png\" style=\"width:32px;height:24px;\"></img>"));
		assertTrue(html, has(html, "<a href=\"http://127.0.0.1/doc\"><span style=\"[^\"]*text-decoration:underline;\">link</span></a>"));
		// Exactly one object is saved: the PNG, byte for byte.
		assertEquals(1, hw.saved.size());
		assertArrayEquals(pic, (byte[]) hw.saved.get(0));
		// the stream form reads the same bytes
		StringWriter sw2 = new StringWriter();
		// ISO-8859-1 maps each char of the sample to one byte, so the stream carries the same RTF
		// and must give identical HTML.
		RtfToHtml.getInstance().convert(new ByteArrayInputStream(sample(pic).getBytes("ISO-8859-1")), new SavingWriter(sw2));
		assertEquals(html, sw2.toString());
	}

	/** the RTF painted into a PNG of the set size; text pixels are drawn, the rest stays clear */
	@Test
	public void rtfToImage() throws Exception {
		RtfToImageImpl ri = new RtfToImageImpl();
		// Width and height must be set before convert; badInput shows the failure when they are
		// not.
		ri.setWidth(300);
		ri.setHeight(200);
		ri.setFormat("png");
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		ri.convert(sample(png(Color.BLUE)), os);
		BufferedImage bi = ImageIO.read(new ByteArrayInputStream(os.toByteArray()));
		assertEquals(300, bi.getWidth());
		assertEquals(200, bi.getHeight());
		int drawn = 0, blue = 0;
		for (int y = 0; y < 200; y++)
			for (int x = 0; x < 300; x++) {
				int p = bi.getRGB(x, y);
				// Any nonzero alpha counts as drawn, since the background stays fully transparent.
				if ((p >>> 24) != 0)
					drawn++;
				if (p == 0xff0000ff)
					blue++;
			}
		assertTrue(drawn > 200);
		// At least 32*24-40 = 728 pure blue pixels: the picture is drawn at its goal size, with
		// slack at the edges.
		assertTrue("picture drawn at 32x24", blue >= 32 * 24 - 40);
		// The bottom-right corner lies beyond the content, so it stays transparent.
		assertEquals(0, bi.getRGB(299, 199) >>> 24);
		// bottom alignment moves the text down
		BufferedImage b2 = new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB);
		// Alignment 2 puts the content at the bottom, so the caller's image stays transparent near
		// the top (y=5).
		ri.setValignment(2);
		ri.convert(new ByteArrayInputStream(sample(png(Color.BLUE)).getBytes("ISO-8859-1")), b2);
		assertEquals(0, b2.getRGB(150, 5) >>> 24);
	}

	/** measured size, height when wrapped to a width, and plain text */
	@Test
	public void sizeAndPlainText() throws Exception {
		String rtf = sample(png(Color.BLUE));
		RtfTextParser p = new RtfTextParser(rtf);
		RtfSizePainter sp = new RtfSizePainter();
		// The same parser is painted again below with other painters.
		p.paint(sp);
		assertTrue(sp.getRtfWidth() > 60);
		assertTrue(sp.getRtfHeight() > 50);
		ImageHeightPainter wide = new ImageHeightPainter(400), narrow = new ImageHeightPainter(40);
		p.paint(wide);
		p.paint(narrow);
		// A 40-wide wrap breaks into more lines than a 400-wide one, so its height is larger.
		assertTrue(narrow.getResultHeight() > wide.getResultHeight());
		// Paragraphs end in newlines, table cells end in tabs, the picture adds no text after
		// "pic:", and the field gives only its result text "link".
		assertEquals("报表 Bold Text red\nA1\tB1\t\nA2\tB2\t\npic:\nlink", RtfUtil.rtf2text(rtf));
		// \fs20 times 1.5 gives \fs30; the rest of the text is unchanged.
		assertEquals("{\\rtf1 \\fs30 a}", RtfUtil.zoomRtfFontSize("{\\rtf1 \\fs20 a}", 1.5));
	}

	/** a bitmap pulled out of WMF picture data becomes a BMP; a PNG inside is found first */
	@Test
	public void wmfBitmaps() throws Exception {
		BufferedImage bi = new BufferedImage(8, 6, BufferedImage.TYPE_3BYTE_BGR);
		Graphics g = bi.getGraphics();
		g.setColor(Color.GREEN);
		g.fillRect(0, 0, 8, 6);
		ByteArrayOutputStream bmp = new ByteArrayOutputStream();
		ImageIO.write(bi, "bmp", bmp);
		// A short record prefix followed by the BMP without its 14-byte file header; getBMPData
		// has to turn this back into an image that ImageIO can read.
		String wmf = "0100090000030a000000" + hex(bmp.toByteArray(), 14);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// No PNG is present in this data, so getPNGData reports false.
		assertFalse(WmfUtil.getPNGData(wmf, out));
		assertTrue(WmfUtil.getBMPData(wmf, out));
		BufferedImage back = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(8, back.getWidth());
		assertEquals(0xff00ff00, back.getRGB(3, 3));
		byte[] pic = png(Color.RED);
		// Cleared so that the next check sees only what getPNGData writes.
		out.reset();
		// The PNG placed after the leading "0100" comes back unchanged.
		assertTrue(WmfUtil.getPNGData("0100" + hex(pic, 0), out));
		assertArrayEquals(pic, out.toByteArray());
	}

	/** picture data shorter than the tags holds no bitmap */
	@Test
	public void wmfShortLine() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Data no longer than the prefix makes both methods return false rather than throw.
		assertFalse(WmfUtil.getPNGData("0100", out));
		assertFalse(WmfUtil.getBMPData("0100", out));
	}

	/**
	 * The document text covered by one element, from its start offset to its end offset.
	 */
	static String text(DefaultStyledDocument doc, Element e) throws Exception {
		return doc.getText(e.getStartOffset(), e.getEndOffset() - e.getStartOffset());
	}

	/** reader rules: raw \'hh bytes, \\u as GBK bytes with the fallback skipped, paragraphs, spacing, lists, fields */
	@Test
	public void readerRules() throws Exception {
		DefaultStyledDocument doc = new DefaultStyledDocument();
		new RTFReader(doc).readFromReader(new StringReader("{\\rtf1{\\fonttbl{\\f0 Dialog;}}\\f0\\fs20"
				+ "\\sl360\\slmult1\\'c4\\'e3\\u22909?\\par\\pard\\sl-300\\li400{\\pntext\\'b7\\tab}item\\par"
				+ "{\\field{\\*\\fldinst HYPERLINK \\\\l \"top\"}{\\fldrslt go}}}"));
		Element root = doc.getDefaultRootElement();
		assertEquals(4, root.getElementCount());
		Element p0 = root.getElement(0), p1 = root.getElement(1), p2 = root.getElement(2);
		assertEquals("你好\n", new String(text(doc, p0).getBytes("ISO-8859-1"), "GBK"));
		// \sl360 with \slmult1 becomes 18 points: 360 twips divided by 20.
		assertEquals(Float.valueOf(18f), p0.getAttributes().getAttribute(StyleConstants.LineSpacing));
		// \fs counts half-points, so \fs20 gives size 10.
		assertEquals(Integer.valueOf(10), p0.getElement(0).getAttributes().getAttribute(StyleConstants.FontSize));
		// A negative \sl keeps its sign: -300 twips gives -15 points.
		assertEquals(Float.valueOf(-15f), p1.getAttributes().getAttribute(StyleConstants.LineSpacing));
		// \li400 is 400 twips, which is 20 points.
		assertEquals(Float.valueOf(20f), p1.getAttributes().getAttribute(StyleConstants.LeftIndent));
		// \pard resets the paragraph, so alignment is 0.
		assertEquals(Integer.valueOf(0), p1.getAttributes().getAttribute(StyleConstants.Alignment));
		// The list prefix becomes its own run, marked with a "pntext" attribute and holding the
		// bullet and a tab.
		assertNotNull(p1.getElement(0).getAttributes().getAttribute("pntext"));
		assertEquals("\u00b7\t", text(doc, p1.getElement(0)));
		// The \l "top" local target is written as "#top" in the instruction text.
		assertEquals("HYPERLINK \"#top\"", text(doc, p2.getElement(0)));
		assertEquals("go", text(doc, p2.getElement(1)));
		AttributeSet a = p2.getElement(1).getAttributes();
		// The field result run carries a "field" attribute.
		assertNotNull(a.getAttribute("field"));
		// Tabs are stripped before comparing; the list prefix's bullet still goes, leaving "item".
		assertEquals("你好\nitem\ngo", RtfUtil.rtf2text("{\\rtf1{\\fonttbl{\\f0 Dialog;}}\\f0\\fs20 \\'c4\\'e3\\u22909?\\par{\\pntext\\'b7\\tab}item\\par"
				+ "{\\field{\\*\\fldinst HYPERLINK \"http://127.0.0.1/\"}{\\fldrslt go}}}").replace("\t", ""));
	}

	/** an embedded Paint object: the BMP after the OLE header is written, the result picture only sizes it */
	@Test
	public void paintObject() throws Exception {
		BufferedImage bi = new BufferedImage(4, 4, BufferedImage.TYPE_3BYTE_BGR);
		ByteArrayOutputStream bmp = new ByteArrayOutputStream();
		ImageIO.write(bi, "bmp", bmp);
		// Only the first 62 hex digits of this header are used, followed by the whole BMP file.
		String ole = "0105000002000000070000005042727573680000000000000000000000000000";
		String rtf = "{\\rtf1{\\fonttbl{\\f0 Dialog;}}\\f0\\fs20 {\\object\\objemb{\\*\\objclass PBrush}{\\*\\objdata " + ole.substring(0, 62)
				+ hex(bmp.toByteArray(), 0) + "}{\\result{\\pict\\wmetafile8\\picwgoal1440\\pichgoal720 0100090000030000000000}}}\\par}";
		StringWriter sw = new StringWriter();
		SavingWriter hw = new SavingWriter(sw);
		RtfToHtml.getInstance().convert(rtf, hw);
		assertEquals(1, hw.saved.size());
		// The BMP from objdata is saved; the \result picture is not.
		assertArrayEquals(bmp.toByteArray(), (byte[]) hw.saved.get(0));
		// The result picture's goal size of 1440x720 twips sets the img size to 96x48 pixels.
		assertTrue(sw.toString(), sw.toString().contains("style=\"width:96px;height:48px;\""));
	}

	/** checksums: bytes that differ give different sums, line endings alone do not count */
	@Test
	public void checksum() throws Exception {
		MD5Checksum md5 = new MD5Checksum();
		// Inputs that differ in a single high byte (0x80 against 0x81) must give different sums.
		assertFalse(md5.getMD5Checksum(new ByteArrayInputStream(new byte[] { 'B', 'M', (byte) 0x80 }))
				.equals(md5.getMD5Checksum(new ByteArrayInputStream(new byte[] { 'B', 'M', (byte) 0x81 }))));
		// "a\r\nb" and "a\nb" give the same sum, so a CR before LF does not change it.
		assertEquals(md5.getMD5Checksum(new ByteArrayInputStream("a\r\nb".getBytes("UTF-8"))),
				md5.getMD5Checksum(new ByteArrayInputStream("a\nb".getBytes("UTF-8"))));
	}

	/** error paths: text that is not RTF paints nothing, cut-off RTF keeps what was read, bad sizes fail */
	@Test
	public void badInput() throws Exception {
		StringWriter sw = new StringWriter();
		RtfToHtml.getInstance().convert("一段普通文本，不是RTF", new SavingWriter(sw));
		// Text that is not RTF produces only an empty div.
		assertEquals("<div></div>", sw.toString());
		// The group is never closed, yet the text read so far is returned.
		assertEquals("cut off", RtfUtil.rtf2text("{\\rtf1{\\fonttbl{\\f0 Dialog;}}\\f0\\fs20 {\\b cut off"));
		// Empty input gives empty text.
		assertEquals("", RtfUtil.rtf2text(""));
		assertEquals("plain", RtfUtil.rtf2text("{\\rtf1 plain}"));
		RtfToImageImpl ri = new RtfToImageImpl();
		try {
			// Width and height were never set, so convert throws IllegalArgumentException.
			ri.convert("{\\rtf1 x}", new ByteArrayOutputStream());
			fail("width and height were not set");
		} catch (IllegalArgumentException e) {
		}
		// Alignment 7 is accepted by the setter but refused at convert time, with 7 in the
		// message.
		ri.setValignment(7);
		try {
			ri.convert("{\\rtf1 x}", new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB));
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("7"));
		}
	}
}
