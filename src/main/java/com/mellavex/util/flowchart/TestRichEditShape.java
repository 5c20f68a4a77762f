/*
 * Checks the geometry of Rect and of a RichTextShape. Rect.setLeft moves only the left edge. The
 * shape's setWidth and setHeight grow its rectangle from a fixed top-left corner, and its setLeft
 * and setTop move the whole rectangle while keeping its size.
 */
package com.mellavex.util.flowchart;

import com.mellavex.util.Rect;

import junit.framework.TestCase;

public class TestRichEditShape extends TestCase {

  public void testRect() {
    Rect rect = new Rect(0, 0, 100, 100);
    rect.setLeft(50);
    assertEquals(50, rect.getLeft());
    assertEquals(0, rect.getTop());
    assertEquals(100, rect.getRight());
    assertEquals(100, rect.getBottom());
    assertEquals("50.0.100.100", rect.toString());
  }

  public void testSetWidth() {

    RichTextShape richeditshape = new RichTextShape(null,(byte)0);
    richeditshape.setMargin(new Rect(5, 5, 5, 5));
    richeditshape.setTextRect(new Rect(5, 5, 95, 95));
    richeditshape.setRect(new Rect(0, 0, 100, 100));
    
    assertEquals(100, richeditshape.getRect().getRight() - richeditshape.getRect().getLeft());
    
    // 将宽度拉伸一倍
    richeditshape.setWidth(200);
    // setWidth(200) keeps left and top at 0 and moves only the right edge, from 100 to 200, while
    // the height stays 100.
    assertEquals(200, richeditshape.getRect().getRight() - richeditshape.getRect().getLeft());
    assertEquals(0, richeditshape.getRect().getLeft());
    assertEquals(0, richeditshape.getRect().getTop());
    assertEquals(200, richeditshape.getRect().getRight());
    assertEquals(100, richeditshape.getRect().getBottom());
    assertEquals(100, richeditshape.getRect().getBottom() - richeditshape.getRect().getTop());
    // 将高度拉伸一倍
    richeditshape.setHeight(200);
    assertEquals(200, richeditshape.getRect().getRight() - richeditshape.getRect().getLeft());
    assertEquals(0, richeditshape.getRect().getLeft());
    assertEquals(0, richeditshape.getRect().getTop());
    assertEquals(200, richeditshape.getRect().getRight());
    assertEquals(200, richeditshape.getRect().getBottom());
    assertEquals(0, richeditshape.getRect().getLeft());
    // 挪位
    richeditshape.setLeft(50);
    assertEquals(200, richeditshape.getRect().getRight() - richeditshape.getRect().getLeft());
    assertEquals(50, richeditshape.getRect().getLeft());
    assertEquals(0, richeditshape.getRect().getTop());
    assertEquals(250, richeditshape.getRect().getRight());
    assertEquals(200, richeditshape.getRect().getBottom());
    assertEquals(0, richeditshape.getRect().getTop());
    // setTop(50) likewise carries bottom from 200 to 250, keeping the height at 200.
    richeditshape.setTop(50);
    assertEquals(200, richeditshape.getRect().getRight() - richeditshape.getRect().getLeft());
    assertEquals(50, richeditshape.getRect().getLeft());
    assertEquals(50, richeditshape.getRect().getTop());
    assertEquals(250, richeditshape.getRect().getRight());
    assertEquals(250, richeditshape.getRect().getBottom());
  }
}
