/*
 * Checks the VML markup a VMLCanvas writes for lines, polylines, rectangles, diamonds, rounded
 * rectangles, ellipses and text. setUp gives each test a fresh StringWriter behind an HtmlWriter,
 * together with the canvas's own brush and pen, so a test sets the pen and brush before its
 * drawing call. Each test wraps the captured text in a div so that it parses as one XML document,
 * then reads element names and attributes from the DOM. Expected strings are compared exactly,
 * including the order of entries inside style values and the letter case of colors.
 */
package com.mellavex.util.canvas;

import com.mellavex.swing.ColorHex;
import com.mellavex.util.Point;
import com.mellavex.util.Rect;
import com.mellavex.util.XmlFunc;
import com.mellavex.util.canvas.impl.vmlimpl.VMLCanvas;
import com.mellavex.util.html.HtmlWriter;

import java.io.StringWriter;
import java.io.Writer;

import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TestVMLCanvas extends TestCase {
  /**
   * Rebuilt in setUp, so no test sees another test's canvas, pen or brush.
   */
  private VMLCanvas vc=null;
  private StringWriter sw=null;
  private EBrush brush=null;
  private EPen pen=null;
  
  /**
   * JUnit runs this before every test, so the buffer each test reads holds only that test's
   * drawing.
   */
  protected void setUp() throws Exception {
    sw=new StringWriter();
    new DefaultResourceSaver();
    Writer w = sw;
    HtmlWriter hw = new HtmlWriter(w, "");
    try{
		vc = new VMLCanvas(hw);
	    brush = vc.getBrush();
	    pen = vc.getPen();
	    super.setUp();
	}finally{
		// The HtmlWriter is closed in the finally block whether or not the canvas constructor
		// throws.
		hw.close();
	}
  }

  /**
   * Start (10,30) and end (20,80) must come back unchanged as the from and to attributes.
   */
  public void testLine() throws Exception {
    Point start=new Point(10,30);
    Point end=new Point(20,80);
    brush.setColor(3000);//设置填充色
    pen.setColor(ColorHex.str2colorRGB_defBlack("#00FFFF"));//设置线条颜色
    pen.setDashStyle(1);//设置为短划线
    // The expected stroke shows this pair as StartArrow BLOCK and EndArrow OPEN, and dash style 1
    // as ShortDash.
    pen.SetLineCap(1, 2);//设置线条两端样式
    vc.line(start, end);
    //得到输出的内容
    StringBuffer sb = sw.getBuffer();
    // The raw output has no single root element; the div wrapper makes it parseable as one XML
    // document.
    StringBuffer temp=new StringBuffer();
    temp.append("<div>");
    temp.append(sb);
    temp.append("</div>");
    //生成文档
    Document doc=XmlFunc.getDocument(temp.toString());
    Node div=doc.getFirstChild();
    // The shape is read as the wrapper's second child node, not its first.
    Element line=(Element)div.getChildNodes().item(1);//得到直线v:line节点
    assertEquals("节点名应该为v:line","v:line",line.getNodeName());
    assertEquals("检查from的值","10,30",line.getAttribute("from"));
    assertEquals("检查to的值","20,80",line.getAttribute("to"));
    // A line is expected to be unfilled even though a brush color was set above.
    assertEquals("filled应该为false","false", line.getAttribute("filled"));
    //起始箭头、目标箭头、线条颜色、边框样式、边框大小都用v:stroke来描述。  
    Element stroke = (Element)line.getFirstChild();
    assertEquals("节点名应该为v:stroke", "v:stroke", stroke.getNodeName());
    assertEquals("StartArrow", "BLOCK", stroke.getAttribute("StartArrow"));
    assertEquals("EndArrow", "OPEN", stroke.getAttribute("EndArrow"));
    // The pen color given as "#00FFFF" is expected back in lower case.
    assertEquals("EndArrow", "#00ffff",stroke.getAttribute("color"));
    assertEquals("dashstyle", "ShortDash", stroke.getAttribute("dashstyle"));
    // No pen width is set in this test, so 0.75pt is the weight expected when no width is given.
    assertEquals("weight","0.75pt",stroke.getAttribute("weight") );
  }

  /**
   * Uses the same pen setup as testLine, so the stroke checks match; only the element name and the
   * points attribute differ.
   */
  public void testPolyLine() throws Exception {
	    Point[] points=new Point[]{
        new Point(10,30),
        new Point(10,20),
        new Point(50,63),
        new Point(20,80)
    };
    brush.setColor(3000);//设置填充色
    pen.setColor(ColorHex.str2colorRGB_defBlack("#00FFFF"));//设置线条颜色
    pen.setDashStyle(1);//设置为短划线
    pen.SetLineCap(1, 2);//设置线条两端样式
    vc.polyline(points);
    //得到输出的内容
    StringBuffer sb = sw.getBuffer();
    StringBuffer temp=new StringBuffer();
    temp.append("<div>");
    temp.append(sb);
    temp.append("</div>");
    //生成文档
    Document doc=XmlFunc.getDocument(temp.toString());
    Node div=doc.getFirstChild();
    Element line=(Element)div.getChildNodes().item(1);//得到折线v:polyline节点
    assertEquals("节点名应该为v:polyline","v:polyline",line.getNodeName());
    // Each point is written as x,y followed by one space, so the string ends with a trailing
    // space.
    assertEquals("检查points的值","10,30 10,20 50,63 20,80 ",line.getAttribute("points"));
    assertEquals("filled应该为false","false",line.getAttribute("filled"));
    //起始箭头、目标箭头、线条颜色、边框样式、边框大小都用v:stroke来描述。
    Element stroke = (Element)line.getFirstChild();
    assertEquals("节点名应该为v:stroke", "v:stroke", stroke.getNodeName());
    assertEquals("StartArrow", "BLOCK", stroke.getAttribute("StartArrow"));
    assertEquals("EndArrow", "OPEN", stroke.getAttribute("EndArrow"));
    assertEquals("EndArrow", "#00ffff",stroke.getAttribute("color"));
    assertEquals("dashstyle", "ShortDash", stroke.getAttribute("dashstyle"));
    assertEquals("weight","0.75pt",stroke.getAttribute("weight") );
  }

  public void testRectangle() throws Exception {
    // Rect arguments act as left, top, right and bottom: the expected style has width 95-88 = 7
    // and height 74-25 = 49.
    Rect r=new Rect(88,25,95,74);
    brush.setColor(ColorHex.str2colorRGB_defBlack("#FF00FF"));//设置填充色
    pen.setColor(ColorHex.str2colorRGB_defBlack("#00FFFF"));//设置线条颜色
    pen.setDashStyle(1);//设置为短划线
    pen.SetLineCap(1, 2);//设置线条两端样式
    vc.rectangle(r);
    //得到输出的内容
    StringBuffer sb = sw.getBuffer();
    StringBuffer temp=new StringBuffer();
    temp.append("<div>");
    temp.append(sb);
    temp.append("</div>");
    //生成文档
    Document doc=XmlFunc.getDocument(temp.toString());
    Node div = doc.getFirstChild();
    Element rect = (Element)div.getChildNodes().item(1);//得到矩形v:rect节点
    assertEquals("节点名应该为v:rect", "v:rect", rect.getNodeName());
    assertEquals("检查points的值","position:absolute;left:88;top:25;width:7;height:49",rect.getAttribute("style"));
    //再检查矩形的填充色
    Element fill = (Element)rect.getFirstChild();
    assertEquals("填充颜色", "#ff00ff", fill.getAttribute("color"));
    //起始箭头、目标箭头、线条颜色、边框样式、边框大小都用v:stroke来描述。
    Element stroke = (Element)rect.getChildNodes().item(1);
    assertEquals("节点名应该为v:stroke", "v:stroke", stroke.getNodeName());
    // On a closed shape the same line caps produce no arrow attributes, so getAttribute returns an
    // empty string.
    assertEquals("StartArrow应该不存在", "", stroke.getAttribute("StartArrow"));
    assertEquals("EndArrow应该不存在", "", stroke.getAttribute("EndArrow"));
    assertEquals("EndArrow", "#00ffff",stroke.getAttribute("color"));
    assertEquals("dashstyle", "ShortDash", stroke.getAttribute("dashstyle"));
    assertEquals("weight","0.75pt",stroke.getAttribute("weight") );
  }

  public void testDiamond() throws Exception {
    // Rect(100,200,300,400) gives width 300-100 = 200 and height 400-200 = 200.
    Rect r = new Rect(100,200,300,400);
    brush.setColor(ColorHex.str2colorRGB_defBlack("#FF00FF"));//设置填充色
    pen.setColor(ColorHex.str2colorRGB_defBlack("#00FFFF"));//设置线条颜色
    pen.setDashStyle(1);//设置为短划线
    pen.SetLineCap(1, 2);//设置线条两端样式
    vc.diamond(r);
    //得到输出的内容
    StringBuffer sb = sw.getBuffer();
    StringBuffer temp=new StringBuffer();
    temp.append("<div>");
    temp.append(sb);
    temp.append("</div>");
    //生成文档
    Document doc=XmlFunc.getDocument(temp.toString());
    Node div = doc.getFirstChild();
    Element rect = (Element)div.getChildNodes().item(1);//得到菱形v:shape节点
    assertEquals("节点名应该为v:shape(这是一个模板)", "v:shape", rect.getNodeName());
    assertEquals("检查points的值","position:absolute;left:100;top:200;width:200;height:200",rect.getAttribute("style"));
    // A diamond is written as a generic v:shape whose type attribute points to a template named
    // diamond.
    assertEquals("检查模板名","#diamond",rect.getAttribute("type") );
    //再检查菱形的填充色
    Element fill = (Element)rect.getFirstChild();
    assertEquals("填充颜色", "#ff00ff", fill.getAttribute("color"));
    //起始箭头、目标箭头、线条颜色、边框样式、边框大小都用v:stroke来描述。
    Element stroke = (Element)rect.getChildNodes().item(1);
    assertEquals("节点名应该为v:stroke", "v:stroke", stroke.getNodeName());
    assertEquals("StartArrow应该不存在", "", stroke.getAttribute("StartArrow"));
    assertEquals("EndArrow应该不存在", "", stroke.getAttribute("EndArrow"));
    assertEquals("EndArrow", "#00ffff",stroke.getAttribute("color"));
    assertEquals("dashstyle", "ShortDash", stroke.getAttribute("dashstyle"));
    assertEquals("weight","0.75pt",stroke.getAttribute("weight") );
  }

  public void testRoundRect() throws Exception{
    Rect r = new Rect(100,200,300,400);
    brush.setColor(ColorHex.str2colorRGB_defBlack("#FF00FF"));//设置填充色
    pen.setColor(ColorHex.str2colorRGB_defBlack("#00FFFF"));//设置线条颜色
    pen.setDashStyle(1);//设置为短划线
    pen.SetLineCap(1, 2);//设置线条两端样式
    // The 7 passed here does not appear in any attribute this test checks.
    vc.roundrect(r, 7);
    //得到输出的内容
    StringBuffer sb = sw.getBuffer();
    StringBuffer temp=new StringBuffer();
    temp.append("<div>");
    temp.append(sb);
    temp.append("</div>");
    //生成文档
    Document doc=XmlFunc.getDocument(temp.toString());
    Node div = doc.getFirstChild();
    Element rect = (Element)div.getChildNodes().item(1);//得到圆角矩形v:roundrect节点
    assertEquals("节点名应该为v:roundrect", "v:roundrect", rect.getNodeName());
    assertEquals("检查points的值","position:absolute;left:100;top:200;width:200;height:200",rect.getAttribute("style"));
    //再检查圆角矩形的填充色
    Element fill = (Element)rect.getFirstChild();
    assertEquals("填充颜色", "#ff00ff", fill.getAttribute("color"));
    //起始箭头、目标箭头、线条颜色、边框样式、边框大小都用v:stroke来描述。
    Element stroke = (Element)rect.getChildNodes().item(1);
    assertEquals("节点名应该为v:stroke", "v:stroke", stroke.getNodeName());
    assertEquals("StartArrow应该不存在", "", stroke.getAttribute("StartArrow"));
    assertEquals("EndArrow应该不存在", "", stroke.getAttribute("EndArrow"));
    assertEquals("EndArrow", "#00ffff",stroke.getAttribute("color"));
    assertEquals("dashstyle", "ShortDash", stroke.getAttribute("dashstyle"));
    assertEquals("weight","0.75pt",stroke.getAttribute("weight") );
  }

  public void testEllipse() throws Exception{
    Rect r = new Rect(100,200,300,400);
    brush.setColor(ColorHex.str2colorRGB_defBlack("#FF00FF"));//设置填充色
    pen.setColor(ColorHex.str2colorRGB_defBlack("#00FFFF"));//设置线条颜色
    pen.setDashStyle(1);//设置为短划线
    pen.SetLineCap(1, 2);//设置线条两端样式
    // An ellipse is written as v:oval, using the bounding rectangle as its style box.
    vc.ellipse(r);
    //得到输出的内容
    StringBuffer sb = sw.getBuffer();
    StringBuffer temp=new StringBuffer();
    temp.append("<div>");
    temp.append(sb);
    temp.append("</div>");
    System.out.println();
    //生成文档
    Document doc=XmlFunc.getDocument(temp.toString());
    Node div = doc.getFirstChild();
    Element rect = (Element)div.getChildNodes().item(1);//得到椭圆v:oval节点
    assertEquals("节点名应该为v:oval", "v:oval", rect.getNodeName());
    assertEquals("检查points的值","position:absolute;left:100;top:200;width:200;height:200",rect.getAttribute("style"));
    //再检查椭圆的填充色
    Element fill = (Element)rect.getFirstChild();
    assertEquals("填充颜色", "#ff00ff", fill.getAttribute("color"));
    //起始箭头、目标箭头、线条颜色、边框样式、边框大小都用v:stroke来描述。
    Element stroke = (Element)rect.getChildNodes().item(1);
    assertEquals("节点名应该为v:stroke", "v:stroke", stroke.getNodeName());
    assertEquals("StartArrow应该不存在", "", stroke.getAttribute("StartArrow"));
    assertEquals("EndArrow应该不存在", "", stroke.getAttribute("EndArrow"));
    assertEquals("EndArrow", "#00ffff",stroke.getAttribute("color"));
    assertEquals("dashstyle", "ShortDash", stroke.getAttribute("dashstyle"));
    assertEquals("weight","0.75pt",stroke.getAttribute("weight") );
  }
  
  public void testText() throws Exception{
    Rect r=new Rect(100,200,300,400);
    // The style "BIUS" sets all four style bits, and 0xffffff is the color expected as #FFFFFF
    // below.
    TextDraw textdraw=new TextDraw("宋体", "BIUS", 22, 0xffffff);
    vc.text(r, "一段文本", 1, 0, textdraw);
    //得到输出的内容
    StringBuffer sb = sw.getBuffer();
    StringBuffer temp=new StringBuffer();
    temp.append("<div>");
    temp.append(sb);
    temp.append("</div>");
    
    //输出应该是两个div，第一个是包围信息，第二个是文字内容  <div style            ><div style=""></div></div>
    //生成文档
    Document doc=XmlFunc.getDocument(temp.toString());
    // getElementsByTagName returns the divs in document order, so item 0 is the wrapper added
    // above and items 1 and 2 are the canvas's outer and inner divs.
    NodeList divs=doc.getElementsByTagName("div");
    //div1负责大框信息
    Element div1=(Element)divs.item(1);
    // The outer style keeps both width:100%;height:100% and the later width:200;height:200 taken
    // from the rectangle, and it places top before left.
    assertEquals("position:absolute;width:100%;height:100%;overflow:hidden;text-align:center;top:200;left:100;width:200;height:200",div1.getAttribute("style"));
    //div2负责文字信息
    Element div2=(Element)divs.item(2);
    // Unlike stroke colors, the text color is expected in upper case, with size in points;
    // underline and line-through each get their own text-decoration entry, and both come before
    // font-style.
    assertEquals("word-break:break-all;color:#FFFFFF;font-size:22pt;font-family:宋体;font-weight:bold;text-decoration:underline;text-decoration:line-through;font-style:italic;", div2.getAttribute("style"));
  }

  public void testRichText() throws Exception{
    
  }

  public void testMacro() throws Exception{

  }

  public void testImage() throws Exception{

  }
  
 
  protected void tearDown() throws Exception {
  }
}
