/*
 * Measures text in pixels from a bundled table of per-character widths and heights, loaded once at
 * class initialization from the fontwh.properties resource. load reads font names and sizes from
 * the option section, and loadFont turns each font's section into a Metric whose rows are ASCII
 * codes and whose columns follow the order of fontSizes. The table lookups binary-search fontSizes
 * for the column index, so that array must be ascending, and a size not in it yields 0. The two
 * four-argument methods instead measure with an AWT Font on a throwaway 1x1 image.
 */
package com.eldalio.swing;

import com.eldalio.util.Ini;
import com.mellavex.util.StrFunc;
import com.eldalio.util.StringMap;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;


public class SysMetric {

  /**
   * Font name to Metric, filled by load; a lookup for a name not present falls back to the entry
   * stored under 宋体.
   */
  private static HashMap map = new HashMap();

  public static String[] fontNames;

  /**
   * Expanded sizes in the order listed; the position of a size here is its column index in every
   * Metric row.
   */
  public static int[] fontSizes;

  static {
    // Failures are only printed, so class initialization still completes and the public arrays
    // keep whatever load had set before failing.
    try {
      InputStream is = com.eldalio.swing.SysMetric.class.getResourceAsStream("fontwh.properties");
      try {
        load(is);
      } finally {
        is.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static Metric loadFont(Ini ini, String fontName) {
    Metric m = new Metric(fontName);
    StringMap map = ini.getSection(fontName);
    String[] keys = map.getKeys();
    for (int i = 0; i < keys.length; i++) {
      String key = keys[i];
      String v = map.getValue(key);
      int[] intarray = StrFunc.str2intarray(v, ",");
      // The bare keys w and h fill row 0, which getTextWidth uses for every character above 127; a
      // key such as 65w=7,8,9 fills the row for 'A', giving width 8 at the second listed size.
      if (key.equals("w")) {
        m.wsize[0] = intarray;
        continue;
      } else if (key.equals("h")) {
        m.hsize[0] = intarray;
        continue;
      }
      // other keys are a character code followed by 'w' or 'h'
      int ch = Integer.parseInt(key.substring(0, key.length() - 1));
      if (key.charAt(key.length() - 1) == 'w') {
        m.wsize[ch] = intarray;
      } else if (key.charAt(key.length() - 1) == 'h') {
        m.hsize[ch] = intarray;
      }
    }
    return m;
  }

  private static void load(InputStream fn ) throws Exception {
    // Ini decodes the resource as GBK.
    Ini ini = new Ini(fn, "GBK");
    String fNames = ini.getValue("option", "name", null);
    if (fNames == null) {
      throw new RuntimeException("不是合法的字体资源文件!\r\n找不到option.name字段!");
    }
    fontNames = fNames.split("\\,");

    String sizees = ini.getValue("option", "size", null);
    if (sizees == null) {
      throw new RuntimeException("不是合法的字体资源文件!\r\n找不到option.size字段!");
    }
    String[] sizeStr = sizees.split("\\,");
    // The scratch capacity of 1000 bounds the total number of sizes after ranges are expanded.
    int[] temp = new int[1000];
    int cnt = 0;
    for (int i = 0; i < sizeStr.length; i++) {
      // "from:to" expands to every size in the range
      int index = sizeStr[i].indexOf(':');
      // Ranges are inclusive, so 9,12:14 expands to 9, 12, 13, 14.
      if (index > 0) {
        int f = Integer.parseInt(sizeStr[i].substring(0, index));
        int t = Integer.parseInt(sizeStr[i].substring(index + 1));
        for (int j = f; j <= t; j++)
          temp[cnt++] = j;
      } else {
        temp[cnt++] = Integer.parseInt(sizeStr[i]);
      }
    }

    fontSizes = new int[cnt];
    System.arraycopy(temp, 0, fontSizes, 0, cnt);

    for (int i = 0; i < fontNames.length; i++) {
      Metric m = loadFont(ini, fontNames[i]);
      map.put(fontNames[i], m);
    }
  }

  public final static int getTextWidth(String text, String font, int fontSize) {
    if (text == null || text.length() == 0) {
      return 0;
    }
    int len = 0;
    // A negative index means the size is not in the table, and the width stays 0.
    int index = Arrays.binarySearch(fontSizes, fontSize);
    if (index >= 0) {
      Metric m = (Metric) map.get(font);
      if (m == null) {
        m = (Metric) map.get("宋体");
      }
      for (int i = 0; i < text.length(); i++) {
        char c = text.charAt(i);
        // Characters beyond ASCII share row 0, so "Ab中" sums the widths from rows 65, 98 and 0.
        if (c < 0 || c > 127) {
          len += m.getW(0, index);
        } else {
          len += m.getW(c, index);
        }
      }
    }
    return len;
  }

  public final static int getTextHeight(String text, String font, int fontSize) {
    if (text == null || text.length() == 0) {
      return 0;
    }
    int len = 0;
    int index = Arrays.binarySearch(fontSizes, fontSize);
    if (index >= 0) {
      Metric m = (Metric) map.get(font);
      if (m == null) {
        m = (Metric) map.get("宋体");
      }
      // The result is the row-0 height for the size whatever the text holds, so it is a
      // single-line height.
      return m.getH(0, index);
    }
    return len;
  }

  public final static int getCharHeight(String font, int fontSize, char c) {

    int index = Arrays.binarySearch(fontSizes, fontSize);

    if (index >= 0) {
      Metric m = (Metric) map.get(font);
      if (m == null) {
        m = (Metric) map.get("宋体");
      }
      // Unlike getTextWidth, a char above 127 is passed straight to Metric, which returns 0 for
      // it.
      return m.getH(c, index);
    }
    return 0;
  }

  public final static int getCharWidth(String font, int fontSize, char c) {

    int index = Arrays.binarySearch(fontSizes, fontSize);

    if (index >= 0) {
      Metric m = (Metric) map.get(font);
      if (m == null) {
        m = (Metric) map.get("宋体");
      }
      return m.getW(c, index);
    }
    return 0;
  }

  public static int getTextWidth(String text, String fontName, int fontstyle,
                                 int fontsize) {

    if (StrFunc.isNull(text))
      return 0;

    // The style takes Font constants such as Font.BOLD; each call makes a new image and
    // Graphics2D, and the fractional bounds are truncated to int.
    Font f = new Font(fontName, fontstyle, fontsize);

    Graphics2D g = getGraphic();
    FontRenderContext fontRenderContext = g.getFontRenderContext();
    return (int) f.getStringBounds(text, fontRenderContext).getWidth();
  }

  private static Graphics2D getGraphic() {
    BufferedImage tag = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
    return (Graphics2D) tag.getGraphics();
  }

  public static int getTextHeight(String text, String fontName, int fontstyle,
                                  int fontsize) {
    if (StrFunc.isNull(text))
      return 0;

    Font f = new Font(fontName, fontstyle, fontsize);

    Graphics2D g = getGraphic();
    FontRenderContext fontRenderContext = g.getFontRenderContext();
    return (int) f.getStringBounds(text, fontRenderContext).getHeight();
  }

}
