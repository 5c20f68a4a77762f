/*
 * Describes one end of a line: its position, the arrow style drawn there, and optionally an anchor
 * index and an owner shape id. Arrow styles are stored as indexes into LINEHEAD_ARROW_STYLE, and
 * they are read and written as those names in the arrow attribute.
 */
package com.mellavex.util.flowchart;

import com.mellavex.util.ArrayFunc;
import com.mellavex.util.Point;
import com.mellavex.util.StrFunc;
import com.mellavex.util.XmlFunc;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * 线上的一点
 */
public class LineHead implements Cloneable, Serializable {
  public static final int ARROW_NONE     = 0;
  public static final int ARROW_BLOCK    = 1;
  public static final int ARROW_OPEN     = 2;
  public static final int ARROW_CLASSIC  = 3;
  public static final int ARROW_DIAMOND  = 4;
  public static final int ARROW_OVAL     = 5;

  public static final String[] LINEHEAD_ARROW_STYLE = { "none", "block",
      "open", "classic", "diamond", "oval" };

  private Point point = null;

  //如果是浮动点,此时anchorIndex,anchorOwner有意义
  private byte archorindex = -1;

  private String ownerid = null;

  private byte arrowStyle = ARROW_NONE;

  void loadFromDoc(Element node) {
    this.arrowStyle = getArrowIdByName(node.getAttribute("arrow"));
    // The anchor index is narrowed to a byte, so values above 127 wrap around, for example 200
    // becomes -56; -1 marks that there is no anchor.
    this.archorindex = (byte)StrFunc.str2int(node.getAttribute("anchorIndex"),-1);
    this.ownerid = node.getAttribute("anchorOwner");
    this.point = new Point(node.getAttribute("position"));
  }

  void writeToDoc(Element ele) {
    // arrowStyle indexes the name array directly, so it must lie between 0 and 5, or this throws
    // ArrayIndexOutOfBoundsException.
    XmlFunc.setElementAttribute(ele, "arrow", LINEHEAD_ARROW_STYLE[arrowStyle]);
    XmlFunc.setElementAttribute(ele, "position", point.toString());
    if (archorindex != -1) {
      XmlFunc.setElementAttribute(ele, "anchorIndex", String.valueOf(archorindex));
    }
    if (ownerid != null) {
      XmlFunc.setElementAttribute(ele, "anchorOwner", ownerid);
    }
  }

  private final static byte getArrowIdByName(String id) {
    return (byte) ArrayFunc.find(LINEHEAD_ARROW_STYLE, id, true, 0);
  }

  public Point getPoint() {
    return point;
  }

  public void setPoint(Point point) {
    this.point = point;
  }

  public byte getArchorindex() {
    return archorindex;
  }

  public String getOwnerid() {
    return ownerid;
  }

  public byte getArrowStyle() {
    return arrowStyle;
  }

  public void setArrowStyle(byte arrowstyle) {
    arrowStyle = arrowstyle;
  }

  //clone处理
  public Object clone() throws CloneNotSupportedException {
    // The Point is copied so that the clone does not share this end's Point object; the owner id
    // string is shared.
    LineHead r = (LineHead) super.clone();
    r.point = (Point) this.point.clone();
    return r;
  }

  private void updateAnchor() {
  }
}
