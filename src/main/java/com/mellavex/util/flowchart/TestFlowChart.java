/*
 * Tests FlowChart's shape list (append, insert at an index, merge), lookup by id, and a
 * load–change–save round trip of a RichTextShape. The XML input comes from the classpath through
 * Settings4Test, and the output is written to memory and parsed again.
 */
package com.mellavex.util.flowchart;

import com.mellavex.swing.ColorHex;
import com.mellavex.util.Rect;
import com.mellavex.util.XmlFunc;
import com.mellavex.util.canvas.TextDraw;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 注意，为了单元测试以下涉及到的xml文件为放入classpath下testspace文件夹 如需新建文件请使用
 * Settings4Test.getTestInputStream()方法，优点有便于文件管理，单元测试后资源自动释放。
 * 
 * 
 */
public class TestFlowChart extends TestCase {

    public void testAddShape() {
        FlowChart fc = new FlowChart();
        fc.appendShape(Shape.createShapeInstance(fc, Shape.SHAPE_STYLE_STRAIGHT));
        assertEquals("[0]应该为LineShape:", true, fc.getShape(0) instanceof LineShape);
        assertEquals("[0]应该为STAIGHT", Shape.SHAPE_STYLE_STRAIGHT, fc.getShape(0)
                .getType());
        
        // The rectangle factory case returns a RichTextShape, which extends RectShape, so this
        // check passes.
        fc.appendShape(Shape.createShapeInstance(fc, Shape.SHAPE_STYLE_RECTANGLE));        
        assertEquals("[1]应该为RectShape:", true, fc.getShape(1) instanceof RectShape);
        assertEquals("[1]应该为RECTANGLE", Shape.SHAPE_STYLE_RECTANGLE, fc.getShape(1).getType());
        
        // Inserting at index 1 moves the rectangle from 1 to 2, which the next two assertions
        // check.
        fc.addShape(Shape.createShapeInstance(fc, Shape.SHAPE_STYLE_ROUNDRECT),1);
        assertEquals("[1]应该为RoundRect:", Shape.SHAPE_STYLE_ROUNDRECT , fc.getShape(1).getType());
        assertEquals("[2]应该为Rectangle:", Shape.SHAPE_STYLE_RECTANGLE , fc.getShape(2).getType());
        
        
    }

    /**
     * 测试几个flowchart的合并
     * 
     * 
     */
    public void testMergeFlowChart() {
        FlowChart fc1 = new FlowChart();
        FlowChart fc2 = new FlowChart();
        fc1.appendShape(Shape.createShapeInstance(fc1, Shape.SHAPE_STYLE_STRAIGHT));
        fc1.appendShape(Shape.createShapeInstance(fc1, Shape.SHAPE_STYLE_RECTANGLE));
        
        fc2.appendShape(Shape.createShapeInstance(fc2, Shape.SHAPE_STYLE_DIAMOND));
        fc2.appendShape(Shape.createShapeInstance(fc2, Shape.SHAPE_STYLE_ROUNDRECT));
        
        // The merged chart is expected to keep fc1's shapes first, followed by fc2's in their
        // original order.
        fc1.appendFlowChart(fc2);
        
        assertEquals("[0]应该为Straight:" , Shape.SHAPE_STYLE_STRAIGHT , fc1.getShape(0).getType());
        assertEquals("[1]应该为Rectangle:" , Shape.SHAPE_STYLE_RECTANGLE , fc1.getShape(1).getType());
        assertEquals("[2]应该为Diamond:" , Shape.SHAPE_STYLE_DIAMOND, fc1.getShape(2).getType());
        assertEquals("[3]应该为RoundRect:" , Shape.SHAPE_STYLE_ROUNDRECT, fc1.getShape(3).getType());
    }
    
    
    /**
     * 测试id查询。
     * 
     */
    public void testGetShapeById(){
    	FlowChart chart= new FlowChart();
    	Shape a = Shape.createShapeInstance(chart, Shape.SHAPE_STYLE_ROUNDRECT);
    	// The protected id field is set directly, which the same package allows.
    	a.id="abcdefghijklmnopqrst";
    	chart.appendShape(a);
    	
    	Shape b = Shape.createShapeInstance(chart, Shape.SHAPE_STYLE_ELLIPSE);
    	b.id="last";
    	chart.appendShape(b);
    	
    	for(int i=0;i<10;i++){
	    	Shape tmp = Shape.createShapeInstance(chart, Shape.SHAPE_STYLE_IMAGE);
	    	tmp.id = String.valueOf(i);
	    	chart.appendShape(tmp);
    	}
    	Shape c = Shape.createShapeInstance(chart, Shape.SHAPE_STYLE_DIAMOND);
    	c.id="last";
    	chart.appendShape(c);
    	
    	// Two shapes share the id "last"; the test expects the earlier one, the ellipse, to be
    	// returned.
    	Shape last= chart.getShapeById("last");
    	assertEquals(Shape.SHAPE_STYLE_ELLIPSE, last.getType());
    	assertEquals("last", last.id);
    	
    	for(int i=0;i<10;i++){
    		Shape tmp = chart.getShapeById(String.valueOf(i));
    		assertEquals(String.valueOf(i), tmp.getId());
    		assertEquals(Shape.SHAPE_STYLE_IMAGE,tmp.getType());
    	}
    	 
    	// An id that no shape has is expected to return null.
    	assertNull(chart.getShapeById("damn"));
    	
    }

    public void testSaveToDoc() throws Exception {
        
    }
    
    /**
     * shape memory test
     * @throws Exception
     */
    public void testRichTextShape() throws Exception{
    	FlowChart chart = new FlowChart();
        InputStream fis = Settings4Test.getTestInputStream("plaintextrichtextshape.xml");
        // Closing in finally releases the resource stream even if parsing throws.
        try{
        	chart.loadFromDoc(fis);
        }finally{
        	fis.close();
        }
        Shape shape = chart.getShapeById("s01");
        assertTrue(shape instanceof RichTextShape);
        
        RichTextShape rs = (RichTextShape)shape;
        Rect rect = rs.getRect();
        assertEquals("192.112.400.288",rect.toString());
        
        Rect textrect = rs.getTextRect();
        // This value is read from the file's textrect attribute, not computed; it equals the rect
        // inset by the 5 margin.
        assertEquals("197.117.395.283",textrect.toString());
        
        Rect margin = rs.getMargin();
        assertEquals("5.5.5.5",margin.toString());
        
        // setRect applies only the margin, so the text rect becomes 205.305.395.495.
        rs.setRect(new Rect(200, 300, 400, 500));
        
        Rect newrect = rs.getRect();
        assertEquals("200.300.400.500", newrect.toString());
        
        Rect newtextrect = rs.getTextRect();
        assertEquals("205.305.395.495", newtextrect.toString());
        
        Rect newmargin = rs.getMargin();
        assertEquals("5.5.5.5",newmargin.toString());
        
        TextDraw textdraw = rs.getTextDraw();
        assertEquals(0x0080ff00,textdraw.getFontColor());
        assertEquals("宋体",textdraw.getFontName());
        assertEquals(10, textdraw.getFontSize());
        
        assertTrue(!textdraw.isBold());
        assertTrue(!textdraw.isItalic());
        assertTrue(!textdraw.isStroke());
        assertTrue(!textdraw.isUnderline());        
        
        // The style string "UB" is expected to set bold and underline and to leave italic and
        // stroke off.
        TextDraw draw = new TextDraw("扶体字","UB",67,0x000011d3);
        rs.setTextDraw(draw);
        textdraw = rs.getTextDraw();
        assertEquals(0x000011d3,textdraw.getFontColor());
        assertEquals("扶体字",textdraw.getFontName());
        assertEquals(67, textdraw.getFontSize());
        
        assertTrue(textdraw.isBold());
        assertTrue(!textdraw.isItalic());
        assertTrue(!textdraw.isStroke());
        assertTrue(textdraw.isUnderline());
        
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        chart.writeToDoc(bos);
        
        // The written XML is decoded as UTF-8 so the font name survives the round trip.
        String result = new String(bos.toByteArray(),"utf-8");
        bos.close();
        
        Document doc = XmlFunc.getDocument(result);
        NodeList shapes = doc.getElementsByTagName("shape");
        assertEquals(1, shapes.getLength());
        Element s = (Element) shapes.item(0);
        assertEquals("200.300.400.500",s.getAttribute("rect"));
        assertEquals("205.305.395.495", s.getAttribute("textrect"));
        assertEquals("5.5.5.5" , s.getAttribute("textmargin"));
        
        assertEquals("扶体字", s.getAttribute("fn"));
        assertEquals(ColorHex.color2str(0x000011d3), s.getAttribute("fcl"));
        assertEquals("67", s.getAttribute("fsz"));
        // The test expects "BU" to be written for the "UB" passed to the TextDraw constructor.
        assertEquals("BU",s.getAttribute("fstl"));
        
    }
}
