/*
 * Per-font lookup tables whose rows are ASCII codes, with row 0 the fallback row SysMetric uses,
 * and whose columns are size indexes; the getters return 0 for a missing row or any out-of-range
 * index.
 */
package com.eldalio.swing;

public class Metric {

  String fontName;
  public int[][] wsize;
  public int[][] hsize;

  public Metric(String fontName) {
    this.fontName = fontName;
    wsize = new int[128][];
    hsize = new int[128][];
  }

  public int getW(int c, int atfont) {
    if (c < 0 || atfont < 0 || c >= wsize.length || wsize[c] == null
        || atfont >= wsize[c].length) {
      return 0;
    }
    return wsize[c][atfont];
  }

  public int getH(int c, int atfont) {
    if (c < 0 || atfont < 0 || c >= hsize.length || hsize[c] == null
        || atfont >= hsize[c].length) {
      return 0;
    }
    return hsize[c][atfont];
  }
}
