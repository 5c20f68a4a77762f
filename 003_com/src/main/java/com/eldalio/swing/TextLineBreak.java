/*
 * Counts how many rows a text occupies, lazily: parse stores the inputs and clears the cached
 * result, and the first getRows or getWrappingWidth call computes it once. A negative wrapping
 * width counts only hard line breaks; otherwise each hard line is also broken where its measured
 * width exceeds the wrapping width. When a single character is wider than that width, the width is
 * raised to fit and counting restarts, so getWrappingWidth can return more than was passed in.
 * Lines come from the TextWrap held by TextMetrics, which its width measurement also reuses.
 */
package com.eldalio.swing;

import com.mellavex.util.StrFunc;

import java.awt.FontMetrics;

final class TextLineBreak {

  private final static int MINWRAPPINGWIDTH = 10;

  private TextMetrics textmetrics;

  public String text;
  public int wrappingWidth;

  public int rows;

  private FontMetrics fontmetrics;
  private boolean isInit;

  public TextLineBreak() {
  }

  public void parse(TextMetrics textmetrics, String text, FontMetrics fontmetrics,
                    int wrappingWidth) {
    this.textmetrics = textmetrics;
    this.text = text;
    this.fontmetrics = fontmetrics;
    this.wrappingWidth = wrappingWidth;
    rows = 0;
    isInit = false;

  }

  public int getRows() {
    init();
    return rows;
  }

  public int getWrappingWidth() {
    init();
    return wrappingWidth;
  }

  private void init() {
    if (isInit)
      return;
    isInit = true;

    if (wrappingWidth >= 0) {
      rows = getTextRows();
    } else {
      rows = getTextRowsByNextLine();
    }
  }

  private int getTextRowsByNextLine() {
    TextWrap textWrap = textmetrics.textWrapCache;
    textWrap.parse(text);
    String line = null;
    int rows = 0;
    while ((line = textWrap.next()) != null)
      rows++;
    return rows;

  }

  private int getTextRows() {
    TextWrap textWrap = textmetrics.textWrapCache;

    textWrap.parse(text);
    String line = null;
    int rows = 0;
    while ((line = textWrap.next()) != null) {
      int r = getTextRowsByWrap(line, wrappingWidth);
      // -1 means the width was just raised; the whole text is recounted so earlier lines use the
      // new width too.
      if (r == -1) {
        // wrapping width was widened, count again from the start
        return getTextRows();
      }
      rows += r;
    }
    return rows;
  }

  private int getTextRowsByWrap(String text, int wrappingWidth) {
    if (StrFunc.isNull(text) || getStringWidth(text) <= wrappingWidth) {
      return 1;
    }

    int firstCharWidth = getStringWidth(text.substring(0, 1));
    if (firstCharWidth > wrappingWidth) {
      setWrappingWidth(firstCharWidth);
      return -1;
    }

    int rs = 1;
    int pos2 = 0;
    // Each pass finds where the next row starts; equal positions mean one character did not fit
    // and the width was raised.
    for (int pos1 = 0; (pos2 = getPosition(text, pos1, wrappingWidth)) != -1; pos1 = pos2) {
      if (pos1 == pos2) {
        return -1;
      }
      rs++;
    }
    return rs;
  }

  private int getPosition(String text, int pos, int wrappingWidth) {
    int len = text.length();
    // Probes five characters at a time, then one at a time from the last fitting point, always
    // measuring from pos; with width 50 and 12-pixel characters, pos..pos+5 is 60, then pos..pos+4
    // is 48, so pos+4 is returned as the next row start.
    int step = 5;
    for (int i = pos; i < len;) {
      int end = Math.min(i + step, len);
      String sub = text.substring(pos, end);
      int width = getStringWidth(sub);
      if (width <= wrappingWidth) {
        i = end;
        continue;
      }

      if (step == 1) {
        if (i == pos) {
          setWrappingWidth(width);
        }
        return i;
      }
      step = 1;
    }
    return -1;
  }

  private int getStringWidth(String str) {
    return textmetrics.getStringWidth(str, fontmetrics);
  }

  private void setWrappingWidth(int width) {
    this.wrappingWidth = Math.max(width, MINWRAPPINGWIDTH);
  }
}
