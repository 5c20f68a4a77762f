/*
 * Measures plain and RTF text for layout. Plain text uses AWT FontMetrics from a lazily created
 * 1x1 image graphics, cached per Font: width is the widest hard line, and height is the row count
 * from TextLineBreak times ascent plus descent plus leading, rounded up. Text that StrFunc.isrtf
 * recognizes is instead painted through RtfTextParser into a size painter. Overloads without a
 * result array return the shared textSize_result_cache, which the next such call on the same
 * instance overwrites, just as the shared TextWrap and TextLineBreak are reparsed per call.
 */
package com.eldalio.swing;

import com.mellavex.util.rtf.convert.RtfTextParser;
import com.mellavex.util.rtf.convert.impl.ImageHeightPainter;
import com.mellavex.util.rtf.convert.impl.RtfSizePainter;
import com.mellavex.util.ExceptionHandler;
import com.mellavex.util.StrFunc;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.image.BufferedImage;
import java.util.HashMap;

public final class TextMetrics {

  private Graphics2D graphics;

  /**
   * Keyed by Font equality, so new Font objects with the same name, style and size reuse one
   * entry.
   */
  private HashMap fontMetricsMap = new HashMap();

  private Graphics2D getGraphics() {
    if (graphics == null) {
      graphics = createGraphics();
    }
    return graphics;
  }


  public FontMetrics getFontMetrics(Font font) {
    FontMetrics fm = (FontMetrics) fontMetricsMap.get(font);
    if (fm == null) {
      fm = getGraphics().getFontMetrics(font);
      fontMetricsMap.put(font, fm);
    }
    return fm;
  }


  public FontMetrics getFontMetrics(String fontName, int fontStyle, int fontSize) {
    Font font = getFont(fontName, fontStyle, fontSize);
    return getFontMetrics(font);

  }

  public Font getFont(String fontName, int fontStyle, int fontSize) {
    return new Font(fontName, fontStyle, fontSize);
  }

  public int getTextWidth(String text, Font font) {
    FontMetrics fontmetrics = getFontMetrics(font);
    return getTextWidth(text, fontmetrics);
  }

  public int getTextHeight(String text, Font font) {
    FontMetrics fontmetrics = getFontMetrics(font);
    return getTextHeight(text, fontmetrics);
  }

  /**
   * result[0] receives the possibly widened wrapping width and result[1] the height.
   */
  public int[] getTextHeight(String text, Font font, int wrappingWidth, int[] result) {

    if (StrFunc.isrtf(text)) {
      return this.getRtfTextSize(text, wrappingWidth, result);
    }

    FontMetrics fontmetrics = getFontMetrics(font);
    return getTextHeight(text, fontmetrics, wrappingWidth, result);

  }

  public int[] getTextHeight(String text, Font font, int wrappingWidth) {
    return getTextHeight(text, font, wrappingWidth, textSize_result_cache);
  }

  /**
   * TextLineBreak measures through this too, so wrapping uses the same widths as getTextWidth.
   */
  protected int getStringWidth(String text, FontMetrics fontmetrics) {
    return fontmetrics.stringWidth(text);
  }

  /**
   * Package-visible so TextLineBreak can reuse it; every parse rewinds it for the current text.
   */
  TextWrap textWrapCache = new TextWrap(null);

  private int getTextWidth(String text,
                           FontMetrics fontmetrics) {

    if (StrFunc.isNull(text)) {
      return 0;
    }

    if (StrFunc.isrtf(text)) {
      return getRtfTextSize(text)[0];
    }

    int width = 0;

    textWrapCache.parse(text);
    String line = null;
    // For ab, a line break, then cdef, the width is that of cdef.
    while ((line = textWrapCache.next()) != null) {
      int w = getStringWidth(line, fontmetrics);
      width = Math.max(width, w);
    }
    return width;
  }

  private TextLineBreak textLineBreak_cache = new TextLineBreak();

  private int getTextHeight(String text, FontMetrics fontmetrics) {
    if (StrFunc.isNull(text)) {
      return 0;
    }

    if (StrFunc.isrtf(text)) {
      return getRtfTextSize(text)[1];
    }

    // Line metrics are taken over the whole text, and every row gets the same height.
    LineMetrics lm = fontmetrics.getLineMetrics(text, getGraphics());

    TextLineBreak tlb = textLineBreak_cache;
    // Width -1 counts rows by hard breaks only: a, CR LF, b gives two rows.
    tlb.parse(this, text, fontmetrics, -1);
    double height = tlb.getRows() * (lm.getAscent()
        + lm.getDescent() + lm.getLeading());
    return (int) Math.ceil(height);
  }

  private int[] getTextHeight(String text, FontMetrics fontmetrics,
                              int wrappingWidth, int[] result) {

    if (StrFunc.isNull(text)) {
      // Empty text keeps the requested width and has no height.
      result[0] = wrappingWidth;
      result[1] = 0;
      return result;
    }

    if (StrFunc.isrtf(text)) {
      return getRtfTextSize(text, result);
    }

    LineMetrics lm = fontmetrics.getLineMetrics(text, getGraphics());

    TextLineBreak tlb = textLineBreak_cache;
    tlb.parse(this, text, fontmetrics, wrappingWidth);
    // This call triggers the row count, which may raise the width, before the rows are read.
    wrappingWidth = tlb.getWrappingWidth();
    double height = tlb.getRows() * (lm.getAscent()
        + lm.getDescent() + lm.getLeading());

    result[0] = wrappingWidth;
    result[1] = (int) Math.ceil(height);
    return result;
  }

  private int[] textSize_result_cache = new int[2];

  public int[] getTextSize(String text, Font font) {
    return getTextSize(text, font, textSize_result_cache);
  }

  public int[] getTextSize(String text, Font font, int[] result) {
    if (StrFunc.isNull(text)) {
      result[0] = 0;
      result[1] = 0;
      return result;
    } else if (StrFunc.isrtf(text)) {
      return getRtfTextSize(text, result);
    } else {
      // Width and height are measured separately, each through the cached metrics for font.
      result[0] = getTextWidth(text, font);
      result[1] = getTextHeight(text, font);
      return result;
    }
  }

  public int[] getRtfTextSize(String text) {
    return getRtfTextSize(text, textSize_result_cache);
  }

  public int[] getRtfTextSize(String text, int[] result) {
    // The painter collects the RTF's extent while the parser paints into it, and result is filled
    // from it afterwards; exceptions from painting are handed to
    // ExceptionHandler.rethrowRuntimeException.
    RtfTextParser rtp = new RtfTextParser(text);
    RtfSizePainter rsp = new RtfSizePainter();
    try {
      rtp.paint(rsp);
    } catch (Exception e) {
      ExceptionHandler.rethrowRuntimeException(e);
    }
    result[0] = rsp.getRtfWidth();
    result[1] = rsp.getRtfHeight();
    return result;
  }

  public int[] getRtfTextSize(String text, int wrappingWidth) {
    return getRtfTextSize(text, wrappingWidth, textSize_result_cache);
  }

  public int[] getRtfTextSize(String text, int wrappingWidth, int[] result) {
    RtfTextParser rtp = new RtfTextParser(text);
    // ImageHeightPainter lays the RTF out at wrappingWidth, and the width it reports goes to
    // result[0].
    ImageHeightPainter ihp = new ImageHeightPainter(wrappingWidth);
    try {
      rtp.paint(ihp);
    } catch (Exception e) {
      ExceptionHandler.rethrowRuntimeException(e);
    }
    result[0] = ihp.getResultWidth();
    result[1] = ihp.getResultHeight();
    return result;
  }

  private FontRenderContext getFontReaderContext() {
    return getGraphics().getFontRenderContext();
  }

  public static Graphics2D createGraphics() {
    // Each call makes a new 1x1 image, while getGraphics keeps one for the instance's lifetime.
    return (Graphics2D) new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
  }
}
