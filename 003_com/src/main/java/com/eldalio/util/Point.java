package com.eldalio.util;

/**
 * The same class as com.mellavex.util.Point, under the name the com.eldalio code imports.
 */
public class Point extends com.mellavex.util.Point {

  public Point(int x, int y) {
    super(x, y);
  }

  public Point(String s) {
    super(s);
  }
}
