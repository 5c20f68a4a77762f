/*
 * Checks the markup SVGCanvas writes. Before each test, setUp builds a new canvas on an HtmlWriter
 * over a StringWriter. Each test draws one shape, closes the canvas, parses the text as XML and
 * compares attributes. Rect takes two corners: Rect(100,200,300,400) must come out as x=100,
 * y=200, width=200, height=200.
 */
package com.mellavex.util.canvas;

import com.mellavex.util.Point;
import com.mellavex.util.Rect;
import com.mellavex.util.XmlFunc;
import com.mellavex.util.canvas.impl.svgimpl.SVGCanvas;
import com.mellavex.util.html.HtmlWriter;

import java.io.StringWriter;

import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * SVG画布的junit测试用例
 */
public class TestSVGCanvas extends TestCase {

	private SVGCanvas sc = null;
	private StringWriter sw = null;
	private EBrush brush = null;
	private EPen pen = null;
	
	@Override
	protected void setUp() throws Exception {
		// A new StringWriter per test means each parse sees only that test's output.
		sw = new StringWriter();
		HtmlWriter writer = new HtmlWriter(sw,"");
		sc = new SVGCanvas(writer);
		brush = sc.getBrush();
		pen = sc.getPen();
		super.setUp();
	}

	/**
	 * 测试画一行字
	 * @throws Exception
	 */
	public void testText() throws Exception{
		Rect rect = new Rect(0, 0, 23,78);
		// The two style strings asserted below are what this TextDraw, together with the arguments
		// 0 and 2, must produce.
		TextDraw td = new TextDraw("宋体", "BIDS", 18, 536870911);
		sc.text(rect,"一段文本",0,2,td);
		// close() must come before sw is read, or the parsed output may be incomplete.
		sc.close();
		
		Document doc = XmlFunc.getDocument(sw.toString());
		
		NodeList divs = doc.getElementsByTagName("div");
		// The first div places the text box at top 0, left 0 with the rect's 23 by 78 size; the
		// second carries the font styles and the text itself.
		Element div = (Element)divs.item(0);
		Element div2 = (Element)divs.item(1);
		assertEquals("position:absolute;width:100%;height:100%;overflow:hidden;text-align:center;top:0;left:0;width:23;height:78",div.getAttribute("style"));
		assertEquals("word-break:break-all;color:transparent;font-size:18pt;font-family:宋体;font-weight:bold;text-decoration:line-through;font-style:italic;",div2.getAttribute("style"));
		assertEquals("一段文本",div2.getFirstChild().getNodeValue());
	}
	
	/**
	 * 测试画线
	 * @throws Exception
	 */
	public void testLine() throws Exception{
		Point s = new Point(10,30);
		Point e = new Point(50,8);
		sc.line(s, e);
		sc.close();
		Document doc = XmlFunc.getDocument(sw.toString());
		NodeList lines = doc.getElementsByTagName("line");
		// Item 4 is the fifth line element: on a fresh canvas the first four come from markup the
		// canvas writes on its own, so the line drawn here comes after them.
		Element line = (Element)lines.item(4);
		assertEquals("10",line.getAttribute("x1"));
		assertEquals("30",line.getAttribute("y1"));
		assertEquals("50",line.getAttribute("x2"));
		assertEquals("8",line.getAttribute("y2"));
	}
	
	/**
	 * 测试画矩形
	 * @throws Exception
	 */
	public void testRectangle() throws Exception{
		Rect r = new Rect(100, 200, 300, 400);
		sc.rectangle(r); //矩形
		sc.close();
		Document doc = XmlFunc.getDocument(sw.toString());
		NodeList rects = doc.getElementsByTagName("rect");
		Element rect = (Element)rects.item(0);
		assertEquals("100",rect.getAttribute("x"));
		assertEquals("200",rect.getAttribute("y"));
		// Width is 300 - 100 and height is 400 - 200, both 200.
		assertEquals("200",rect.getAttribute("width"));
		assertEquals("200",rect.getAttribute("height"));
	}
	
	/**
	 * 测试画圆角矩形
	 * @throws Exception
	 */
	public void testRoundRect() throws Exception{
		Rect r = new Rect(100, 200, 300, 400);
		sc.roundrect(r, 6); //圆角
		sc.close();
		Document doc = XmlFunc.getDocument(sw.toString());
		NodeList rects = doc.getElementsByTagName("rect");
		Element rect = (Element)rects.item(0);
		assertEquals("100",rect.getAttribute("x"));
		assertEquals("200",rect.getAttribute("y"));
		assertEquals("200",rect.getAttribute("width"));
		assertEquals("200",rect.getAttribute("height"));
		// The corner value 6 must appear as the attribute "radial".
		assertEquals("6",rect.getAttribute("radial"));
	}
	
	/**
	 * 测试画椭圆
	 * @throws Exception
	 */
	public void testEllipse() throws Exception{
		Rect r = new Rect(100, 200, 300, 400);
		sc.ellipse(r); //椭圆
		sc.close();
		Document doc = XmlFunc.getDocument(sw.toString());
		NodeList rects = doc.getElementsByTagName("ellipse");
		Element rect = (Element)rects.item(0);
		// The ellipse is expected to carry the same x, y, width and height attributes as a rect,
		// not a centre and radii.
		assertEquals("100",rect.getAttribute("x"));
		assertEquals("200",rect.getAttribute("y"));
		assertEquals("200",rect.getAttribute("width"));
		assertEquals("200",rect.getAttribute("height"));
	}
	
}
