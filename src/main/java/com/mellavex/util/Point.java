/*
 * Holds a mutable pair of int coordinates whose text form "x;y" round-trips through the String
 * constructor. equals and hashCode both use the two fields, and clone copies them.
 */
package com.mellavex.util;

/**
 * 整数坐标的点，文本形式为"x;y"（不含逗号，多个点可以用逗号连接）
 */
public class Point implements Cloneable {

  private int x;

  private int y;

  public Point(int x, int y) {
    this.x = x;
    this.y = y;
  }

  /**
   * 由toString()的结果构造，x和y之间可以用";"、空格或":"分隔
   */
  public Point(String s) {
    s = s.trim();
    // The separators are tried in a fixed order: ';', then space, then ':'. For example, "3; 4"
    // splits at ';', and trimming yields x = 3, y = 4.
    int i = s.indexOf(';');
    if (i < 0)
      i = s.indexOf(' ');
    if (i < 0)
      i = s.indexOf(':');
    if (i < 0)
      throw new IllegalArgumentException("不合法的点：" + s);
    // Non-numeric parts raise NumberFormatException from Integer.parseInt.
    this.x = Integer.parseInt(s.substring(0, i).trim());
    this.y = Integer.parseInt(s.substring(i + 1).trim());
  }

  public int getX() {
    return x;
  }

  public void setX(int x) {
    this.x = x;
  }

  public int getY() {
    return y;
  }

  public void setY(int y) {
    this.y = y;
  }

  public Object clone() {
    try {
      return super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new InternalError(e.toString());
    }
  }

  public boolean equals(Object o) {
    if (!(o instanceof Point))
      return false;
    Point p = (Point) o;
    return p.x == x && p.y == y;
  }

  public int hashCode() {
    // Uses the same two fields as equals, so equal points share a hash code.
    return x * 31 + y;
  }

  public String toString() {
    return x + ";" + y;
  }
}
