/*
 * Loads the shared test_flowchartparser.xml into a fresh FlowChart through loadFromDoc and checks
 * that the model reproduces it. The checks cover the version string, a count of exactly 14 shapes,
 * the format and pixel size of the first image shape, and the type code, id, end points, turning
 * points, arrow styles and border colour of the first three shapes. The input stream is closed in
 * a finally block whether or not parsing succeeds.
 */
package com.mellavex.util.flowchart;

import com.mellavex.util.Point;

import java.io.InputStream;

import junit.framework.TestCase;

/**
 * 
 * 描述:测试FlowChart的解析能不能完全根据xml描述恢复信息
 *
 */
public class TestFlowChartParser extends TestCase {

  public void testParseXmlStream() throws Exception {
    FlowChart fc = new FlowChart();
    InputStream fis = Settings4Test.getTestInputStream(
        "test_flowchartparser.xml");
    try {
      fc.loadFromDoc(fis);
    } finally {
      fis.close();
    }
    assertEquals("FlowChart版本号应该为：", "1.0", fc.getVersion());
    assertEquals("内部链表长度应该为:", 14, fc.getShapeCount());
    String id = "f7c69fc72e4d3e108cdc88bfb680b422";
    ImageShape is = null;
    // Scans the shapes in order and stops at the first ImageShape, because the loop also requires
    // is to still be null.
    for (int i = 0; i < fc.getShapeCount() && is == null; i++) {
      if (fc.getShape(i) instanceof ImageShape) {
        is = (ImageShape) fc.getShape(i);
      }
    }
    ImageObjInShape ioi = is.getImageObj();
    assertEquals("图片的格式应该为：", "JPG", ioi.getFormat());
    assertEquals("图片的宽度应该为:", 1004, ioi.getWidth());
    assertEquals("图片的高度应该为:", 491, ioi.getHeight());

    // Type code 0 marks a straight line, and the cast below depends on it.
    assertEquals("第一个节点应该为LineShape", 0,
        fc.getShape(0).getType());
    LineShape fc0 = (LineShape) fc.getShape(0);
    assertEquals("第一个节点id号应该为：", "04914796", fc0.getId());
    Point start = fc0.getHead().getPoint();
    Point end = fc0.getTail().getPoint();
    assertEquals("第一个节点的起始点x应该为:", 20, start.getX());
    assertEquals("第一个节点的起始点y应该为:", 30, start.getY());
    assertEquals("第一个节点的结束点x应该为:", 340, end.getX());
    assertEquals("第一个节点的结束点y应该为:", 70, end.getY());
    LineHead lh = fc0.getHead();
    LineHead lt = fc0.getTail();
    assertEquals("第一节点头部箭头应该为：", 4, lh.getArrowStyle());
    assertEquals("第一节点尾部箭头应该为：", 3, lt.getArrowStyle());

    assertEquals("第一个节点的bordercolor应该为:", 0, fc0.getBorder().
                 getColor());

    assertEquals("第二个节点应该为LineShape", 0,
                 fc.getShape(1).getType());
    LineShape fc1 = (LineShape) fc.getShape(1);
    assertEquals("第二个节点id号应该为：", "5264674929312", fc1.getId());
    // The three lines form a chain: this one starts at (340,70), where the first ends, and ends at
    // (400,350), where the third starts.
    start = fc1.getHead().getPoint();
    end = fc1.getTail().getPoint();
    assertEquals("第二个节点的起始点x应该为:", 340, start.getX());
    assertEquals("第二个节点的起始点y应该为:", 70, start.getY());
    assertEquals("第二个节点的结束点x应该为:", 400, end.getX());
    assertEquals("第二个节点的结束点y应该为:", 350, end.getY());
    lh = fc1.getHead();
    lt = fc1.getTail();
    assertEquals("第二节点头部箭头应该为：", 0, lh.getArrowStyle());
    assertEquals("第二节点尾部箭头应该为：", 1, lt.getArrowStyle());


    assertEquals("第二个节点的bordercolor应该为:", 0, fc1.getBorder().
                 getColor());

    assertEquals("第三个节点应该为PolyLine", 1,
                 fc.getShape(2).getType());
    // Type code 1 is a polyline, yet it is cast to LineShape, so polyline shapes must be LineShape
    // instances for this to pass.
    LineShape fc2 = (LineShape) fc.getShape(2);
    assertEquals("第三个节点的id号应该为：", "144459954934796", fc2.getId());
    start = fc2.getHead().getPoint();
    end = fc2.getTail().getPoint();
    // Turning points lie between head and tail, so the full path is (400,350), (400,370),
    // (20,370), (20,190).
    Point[] points = fc2.getTunningpoints();
    assertEquals("第三个节点的起始点x应该为:", 400, start.getX());
    assertEquals("第三个节点的起始点y应该为:", 350, start.getY());
    assertEquals("第三个节点的第二点y应该为:", 400, points[0].getX());
    assertEquals("第三个节点的第二点y应该为:", 370, points[0].getY());
    assertEquals("第三个节点的第三点y应该为:", 20, points[1].getX());
    assertEquals("第三个节点的第三点y应该为:", 370, points[1].getY());
    assertEquals("第三个节点的结束点x应该为:", 20, end.getX());
    assertEquals("第三个节点的结束点y应该为:", 190, end.getY());

    assertEquals("第三节点头部箭头应该为：", 0, fc2.getHead().getArrowStyle());
    assertEquals("第三节点尾部箭头应该为：", 1, fc2.getTail().getArrowStyle());

    assertEquals("第三个节点的bordercolor应该为:", 0, fc2.getBorder().
                 getColor());
    // Index 14 is one past the last of the 14 shapes, and any exception from getShape is taken as
    // proof that no fifteenth shape exists.
    boolean has15 = true;
    try {
      fc.getShape(14);
    } catch (Exception e) {
      has15 = false;
    }
    assertEquals("不应有第十五节点", false, has15);

  }

}
