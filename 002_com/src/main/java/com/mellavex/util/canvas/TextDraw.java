/*
 * Holds a text font description (name, size, integer color and a style bit set) and converts the
 * style between a letter string and bits. The letters B, I, U and S map to Font.BOLD, Font.ITALIC
 * and the two constants below. Parsing accepts the letters in any case and order, while
 * getFontStyle writes them back in B, I, U, S order.
 */
package com.mellavex.util.canvas;

import java.awt.Font;
import java.io.Serializable;

/**
 * <p>
 * 标题: 文字描述
 * </p>
 * 
 */
public class TextDraw implements Cloneable,Serializable {

  /**
   * Bits 4 and 8 never overlap Font.BOLD (1) or Font.ITALIC (2), so all four styles fit in one
   * byte.
   */
  public final static int FONT_STYLE_UNDERLINE = 4;

  public final static int FONT_STYLE_STRIKEOUT = 8;

  private final static String FONTSTYLE_BLANK = "";

  private int fontsize; // 大小

  private String fontname; // 字体

  private byte fontstyle; // 风格

  private int fontcolor;  // 颜色

  /**
   * Name and style fall back to "Simsun" and no style when given null or empty; size and color are
   * always taken as passed.
   */
  public TextDraw(String fontname, String fontstyle, int fontsize, int fontcolor) {
    this.fontsize = 10;
    this.fontname = "Simsun";
    this.fontstyle = (byte) 0;
    this.fontcolor = 0;
    if (fontname != null && fontname.length() != 0) {
      this.fontname = fontname;
    }
    if (fontstyle != null && fontstyle.length() != 0) {
      this.fontstyle = getJavaFontStyle(fontstyle);
    }
    this.fontsize = fontsize;
    this.fontcolor = fontcolor;
  }

  public int getFontColor() {
    return fontcolor;
  }

  public int getFontSize() {
    return fontsize;
  }

  public String getFontName() {
    return fontname;
  }

  public boolean isBold() {
    if ((fontstyle & Font.BOLD) != 0)
      return true;
    return false;
  }

  public boolean isItalic() {
    if ((fontstyle & Font.ITALIC) != 0)
      return true;
    return false;
  }

  public boolean isUnderline() {
    if ((fontstyle & FONT_STYLE_UNDERLINE) != 0)
      return true;
    return false;
  }

  public boolean isStroke() {
    if ((fontstyle & FONT_STYLE_STRIKEOUT) != 0)
      return true;
    return false;
  }

  /**
   * Each letter found anywhere in the string sets its bit, other characters are ignored and
   * repeated letters change nothing; for example "bus" gives 1|4|8 = 13.
   */
  private byte getJavaFontStyle(String s) {
    if (s == null || s.length() == 0)
      return (byte) 0;
    s = s.toUpperCase();
    byte stl = (byte) 0;
    if (s.indexOf('B') >= 0)
      stl |= Font.BOLD;
    if (s.indexOf('U') >= 0)
      stl |= FONT_STYLE_UNDERLINE;
    if (s.indexOf('I') >= 0)
      stl |= Font.ITALIC;
    if (s.indexOf('S') >= 0)
      stl |= FONT_STYLE_STRIKEOUT;
    return stl;
  }

  /**
   * Returns an empty string when no bit is set; 13 gives "BUS", so an input of "SUB" comes back as
   * "BUS".
   */
  public String getFontStyle() {
    int i = fontstyle;
    if (i == 0)
      return FONTSTYLE_BLANK;
    StringBuffer s = new StringBuffer(2);
    if ((i & Font.BOLD) != 0)
      s.append('B');
    if ((i & Font.ITALIC) != 0)
      s.append('I');
    if ((i & FONT_STYLE_UNDERLINE) != 0)
      s.append('U');
    if ((i & FONT_STYLE_STRIKEOUT) != 0)
      s.append('S');
    return s.toString();
  }

  public String toString() {
    StringBuffer s = new StringBuffer(60);
    s.append("fn=");
    s.append(fontname);
    s.append(";sz=");
    s.append(fontsize);
    s.append(";cl=");
    s.append(fontcolor);
    s.append(";stl=");
    s.append(getFontStyle());
    return s.toString();
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public void setFontSize(int fontsize) {
    this.fontsize = fontsize;
  }

  /**
   * Unlike the constructor, this setter puts no default in place of a null or empty name.
   */
  public void setFontName(String fontname) {
    this.fontname = fontname;
  }

  public void setFontStyle(String fontstyle) {
    this.fontstyle = getJavaFontStyle(fontstyle);
  }

  public void setFontColor(int fontcolor) {
    this.fontcolor = fontcolor;
  }
}
