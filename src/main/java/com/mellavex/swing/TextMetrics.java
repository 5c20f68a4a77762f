/*
 * Measures plain or RTF text for layout: width is the widest hard line, height is rows times line
 * height, and height can also be given after wrapping to a width. Plain text uses cached
 * FontMetrics from a lazily created offscreen Graphics2D, with TextWrap splitting the hard lines
 * and TextLineBreak counting rows. Text that StrFunc.isrtf accepts is instead painted through an
 * RTF parser into a size-recording painter. The TextWrap, the TextLineBreak and the two-element
 * result array are single shared fields, so concurrent callers must not share an instance. Arrays
 * returned by overloads without a result parameter are overwritten by the next such call.
 */
package com.mellavex.swing;

import com.mellavex.util.ExceptionHandler;
import com.mellavex.util.StrFunc;
import com.mellavex.util.rtf.convert.RtfTextParser;
import com.mellavex.util.rtf.convert.impl.ImageHeightPainter;
import com.mellavex.util.rtf.convert.impl.RtfSizePainter;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.LineMetrics;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.HashMap;

public final class TextMetrics implements Serializable {


	private static final long serialVersionUID = 584096670416245700L;
	/**
	 * Transient, so it is null after deserialization; getGraphics recreates it on demand.
	 */
	private transient Graphics2D graphics;

	/**
	 * 得到字体度量用得图形对象
	 * @return Graphics2D
	 */
	private Graphics2D getGraphics() {
		if (graphics == null) {
			graphics = createGraphics();
		}
		return graphics;
	}

	/**
	 * Keyed by Font, filled on first request and never cleared.
	 */
	private HashMap fontMetricsMap = new HashMap();
	public FontMetrics getFontMetrics(Font font) {
		FontMetrics fm = (FontMetrics) fontMetricsMap.get(font);
		if (fm == null) {
			try{
				fm = getGraphics().getFontMetrics(font);
			}catch(Exception ex){
				// For a non-null font, the failure is passed to ExceptionHandler along with the
				// font name. For a null font it is not reported, and null is cached and returned.
				if (font != null)
                ExceptionHandler.rethrowRuntimeException(ex,"com.mellavex.swing.textmetrics.graphicsgetfontmetrics.exception","可能由于缺失字体：{0}，获取字体的字体度量时出现异常:{1}",new Object[]{font.getFontName(),ex.getMessage()});
			}
			fontMetricsMap.put(font, fm);
		}
		return fm;
	}

	/**
	 *
	 * @param fontName String
	 * @param fontStyle int
	 * @param fontSize int
	 * @return FontMetrics
	 */
	public FontMetrics getFontMetrics(String fontName, int fontStyle,
			int fontSize) {
		Font font = getFont(fontName, fontStyle, fontSize);
		return getFontMetrics(font);

	}

	/**
	 * fontStyle:Font.BOLD,Font.ITALIC
	 * @param fontName String
	 * @param fontStyle int
	 * @param fontSize int
	 * @return Font
	 */
	public Font getFont(String fontName, int fontStyle,
			int fontSize) {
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
	 * 字符串根据指定宽度,字体来换行时需要的高度
	 * @param text String 字符串
	 * @param font Font 字体
	 * @param wrappingWidth int 换行的宽度有值(>=0)时才进行换行处理
	 * @param result int[] 存放结果的数组
	 * @return int[] [0]:换行宽度,[1]:高
	 */
	public int[] getTextHeight(String text, Font font, int wrappingWidth,int[] result) {
		// For RTF the font is ignored, and the wrapping width goes to the RTF image-height
		// painter.
		if (StrFunc.isrtf(text))
			return getRtfTextSize(text, wrappingWidth,result);
		FontMetrics fontmetrics = getFontMetrics(font);
		return getTextHeight(text, fontmetrics, wrappingWidth,result);
	}

	public int[] getTextHeight(String text, Font font, int wrappingWidth) {
		return getTextHeight(text, font, wrappingWidth,textSize_result_cache);
	}


	/**
	 * All line-width measurement here and in TextLineBreak goes through this method.
	 */
	protected int getStringWidth(String text,FontMetrics fontmetrics){
		return fontmetrics.stringWidth(text);
	}

	/**
	 * Shared by getTextWidth and by TextLineBreak; each use re-parses it before reading, because
	 * its cursor persists.
	 */
	TextWrap textWrapCache = new TextWrap(null);

	/**
	 * Returns the widest hard line, so "ab\nabcd" gives the width of "abcd".
	 */
	private int getTextWidth(String text, FontMetrics fontmetrics) {
		if (StrFunc.isNull(text))
			return 0;
		if (StrFunc.isrtf(text))
			return getRtfTextSize(text)[0];
		int width = 0;
		textWrapCache.parse(text);
		String str = null;
		while ((str = textWrapCache.next()) != null) {
			int w = getStringWidth(str,fontmetrics);
			width = Math.max(width, w);
		}
		return width;
	}

	private TextLineBreak textLineBreak_cache = new TextLineBreak();
	private int getTextHeight(String text, FontMetrics fontmetrics) {
		if (StrFunc.isNull(text))
			return 0;
		if (StrFunc.isrtf(text))
			return getRtfTextSize(text)[1];
		LineMetrics lm = fontmetrics.getLineMetrics(text, getGraphics());
		TextLineBreak tlb = textLineBreak_cache;
		// A width of -1 counts hard lines only.
		tlb.parse(this,text, fontmetrics, -1);

		// Three lines at 14.6 px give 43.8, which is rounded up to 44.
		double height = 	tlb.getRows() * (lm.getAscent() + lm.getDescent() + lm.getLeading());
		return (int) Math.ceil(height);
	}

	private int[] getTextHeight(String text, FontMetrics fontmetrics, int wrappingWidth,int[] result) {
		if (StrFunc.isNull(text)){
			result[0] = wrappingWidth;
			result[1] = 0;
			return result;
		}
		if (StrFunc.isrtf(text))
			return getRtfTextSize(text,result);
		LineMetrics lm = fontmetrics.getLineMetrics(text, getGraphics());
		TextLineBreak tlb = textLineBreak_cache;
		tlb.parse(this,text, fontmetrics, wrappingWidth);
		// The width may have been enlarged to fit a character wider than requested, and callers
		// get it back in result[0].
		wrappingWidth = tlb.getWrappingWidth();
		int rows = tlb.getRows();

		double height,lh = lm.getAscent() + lm.getDescent() + lm.getLeading();
		
		// With several rows, each row is rounded up before multiplying, so 3 rows at 14.6 give 45.
		// A single row gives ceil(14.6) = 15.
		if(rows>1){
			int lineh = (int)Math.ceil(lh);
			height = rows * lineh;
		}else{
			height = rows * lh;
		}
		result[0] = wrappingWidth;
		result[1] = (int) Math.ceil(height);
		return result;
	}

	private int[] textSize_result_cache = new int[2];
	/**
	 * 获取字符串在指定字体下显示需要的宽高
	 * @param text String 字符串
	 * @param font Font 字体
	 * @return int[] [0]:宽,[1]:高
	 */
	public int[] getTextSize(String text, Font font) {
		return getTextSize(text, font,textSize_result_cache);
	}

	public int[] getTextSize(String text, Font font,int[] result) {
		if (StrFunc.isNull(text)){
			result[0] = 0;
			result[1] = 0;
			return result;
		}
		if (StrFunc.isrtf(text))
			return getRtfTextSize(text,result);

		// Width and height are computed separately, and the height counts hard lines only, with no
		// wrapping.
		result[0] = getTextWidth(text, font);
		result[1] = getTextHeight(text, font);
		return result;
	}

	public int[] getRtfTextSize(String text){
		return getRtfTextSize(text, textSize_result_cache);
	}

	public int[] getRtfTextSize(String text,int[] result) {
		// Parses the RTF and paints it into a painter that only records its size. Paint failures
		// are passed to ExceptionHandler.rethrowRuntimeException.
		RtfTextParser rtp = new RtfTextParser(text);
		RtfSizePainter rsp = new RtfSizePainter();
		try {
			rtp.paint(rsp);
		} catch (Exception ex) {
			ExceptionHandler.rethrowRuntimeException(ex);
		}
		result[0] = rsp.getRtfWidth();
		result[1] = rsp.getRtfHeight();
		return result;
	}

	public int[] getRtfTextSize(String text,int wrappingWidth) {
		return getRtfTextSize(text, wrappingWidth,textSize_result_cache);
	}

	public int[] getRtfTextSize(String text,int wrappingWidth,int[] result) {
		RtfTextParser rtp = new RtfTextParser(text);
		// Same as above, but the painter lays the RTF out at the given wrapping width, and
		// result[0] is the width it reports.
		ImageHeightPainter ihp = new ImageHeightPainter(wrappingWidth);
		try {
			rtp.paint(ihp);
		} catch (Exception ex) {
			ExceptionHandler.rethrowRuntimeException(ex);
		}

		result[0] = ihp.getResultWidth();
		result[1] = ihp.getResultHeight();
		return result;
	}

	/**
	 * The 1x1 RGB image serves only as a source of font metrics.
	 */
	public static Graphics2D createGraphics(){
		return(Graphics2D) new BufferedImage(1,1,BufferedImage.TYPE_INT_RGB).getGraphics();
	}

}
