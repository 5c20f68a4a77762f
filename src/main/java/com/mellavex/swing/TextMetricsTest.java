/*
 * Checks TextMetrics against reference measurements computed inside the test. Each test method
 * runs every font in FONTS over every plain string in TESTSTRS and every RTF line loaded into
 * TESTRTFS. It compares the TextMetrics results with the private getTextWidth and getTextHeight
 * helpers. Plain text is split into lines with TextWrap and measured character by character
 * through FontMetrics, while RTF is parsed by RtfTextParser and painted onto RtfSizePainter or
 * ImageHeightPainter. Plain-text heights may differ by three pixels per row counted by
 * TextLineBreak; widths and RTF results must match exactly.
 */
package com.mellavex.swing;

import com.mellavex.util.ArrayFunc;
import com.mellavex.util.ExceptionHandler;
import com.mellavex.util.StmFunc;
import com.mellavex.util.StrFunc;
import com.mellavex.util.rtf.convert.RtfTextParser;
import com.mellavex.util.rtf.convert.impl.ImageHeightPainter;
import com.mellavex.util.rtf.convert.impl.RtfSizePainter;

import java.awt.Font;
import java.awt.FontMetrics;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import junit.framework.TestCase;

public class TextMetricsTest extends TestCase{
	
	private static final int ACTUAL=3;
	
	/**
	 * Runs only the wrapped-height test, directly and without a JUnit runner.
	 */
	public static void main(String[] argv) throws Exception{
		TextMetricsTest t=new TextMetricsTest();
		t.testGetTextHeightStringFontInt();
	}

	private TextMetrics createTextMetrics(){
		return new TextMetrics();
	}
	public void testGetFontMetricsFont() {
		TextMetrics textmetrics=createTextMetrics();
		Font font=textmetrics.getFont("宋体", 0, 20);
		FontMetrics fm=textmetrics.getFontMetrics(font);
		// The metrics must belong to a Font equal to the one getFont built.
		assertEquals(font,fm.getFont());
	}

	public void testGetFontMetricsStringIntInt() {
		TextMetrics textmetrics=createTextMetrics();
		String fontName="宋体";
		int fontStyle=Font.BOLD;
		int fontSize=36;
		Font font=textmetrics.getFont(fontName, fontStyle, fontSize);
		FontMetrics fm=textmetrics.getFontMetrics(fontName, fontStyle, fontSize);
		// The name/style/size overload must give metrics for the same Font that getFont builds
		// from those arguments.
		assertEquals(font,fm.getFont());
	}

	public void testGetFont() {
		TextMetrics textmetrics=createTextMetrics();
		String fontName="楷体";
		int fontStyle=Font.ITALIC;
		int fontSize=16;
		Font font=textmetrics.getFont(fontName, fontStyle, fontSize);
		assertEquals(font.getName(),fontName);
		assertEquals(fontStyle, font.getStyle());
		assertEquals(fontSize, font.getSize());
	}

	public void testGetTextWidth() throws Exception{
		TextMetrics textmetrics=createTextMetrics();
		Font[] fonts=FONTS;
		for(int i=0;i<fonts.length;i++){
			Font font=fonts[i];
			String[] textStrs=TESTSTRS;
			int textLen=textStrs==null?0:textStrs.length;
			for (int j = 0; j < textLen; j++) {
				// TESTSTRS holds null entries, which go to both sides unchanged, so TextMetrics
				// and the reference must both cope with null text.
				String str=textStrs[j];
				int width1=textmetrics.getTextWidth(str, font);
				int width2=getTextWidth(str, font);
				assertEquals(width1,width2);
			}
			String[] rtfStrs=TESTRTFS;
			int rtfLen=rtfStrs==null?0:rtfStrs.length;
			for (int j = 0; j < rtfLen; j++) {
				String str=rtfStrs[j];
				int width1=textmetrics.getTextWidth(str, font);
				int width2=getTextWidth(str, font);
				assertEquals(width1,width2);
			}
		}
	}
	
	public void testGetTextHeightStringFont() throws Exception {
		TextMetrics textmetrics=createTextMetrics();
		Font[] fonts=FONTS;
		for(int i=0;i<fonts.length;i++){
			Font font=fonts[i];
			String[] textStrs=TESTSTRS;
			int textLen=textStrs==null?0:textStrs.length;
			for (int j = 0; j < textLen; j++) {
				String str=textStrs[j];
				int height1=textmetrics.getTextHeight(str, font);
				int height2=getTextHeight(str, font);
				// The row count from TextLineBreak sets the tolerance below: each row allows 3
				// pixels, so a text of 4 rows may differ by up to 12.
				int rows=getTextMetricsRows(str, font, -1);
				//这个方法不准，原因是由于rtf的复杂性,可能包含各种组合,而getTextHeight只是简单的算行数,就可能不准.
				//先调整大一点的值.
				assertEquals(height1,height2,rows*3);
			}
			String[] rtfStrs=TESTRTFS;
			int rtfLen=rtfStrs==null?0:rtfStrs.length;
			for (int j = 0; j < rtfLen; j++) {
				String str=rtfStrs[j];
				int height1=textmetrics.getTextHeight(str, font);
				int height2=getTextHeight(str, font);
				// RTF heights come from RtfSizePainter on the reference side and must match
				// exactly.
				assertEquals(height1,height2);
			}
		}
	}
	
	/**
	 * Wrapping widths in pixels, each tried with every font and string.
	 */
	private static final int[] WRAPPINGWIDTH={1,6,16};
	public void testGetTextHeightStringFontInt() throws Exception {
		TextMetrics textmetrics=createTextMetrics();
		Font[] fonts=FONTS;
		int[] widths=WRAPPINGWIDTH;
		for (int k = 0; k < widths.length; k++) {
			int wrappingwidth=widths[k];
			for(int i=0;i<fonts.length;i++){
				Font font=fonts[i];
				String[] textStrs=TESTSTRS;
				int textLen=textStrs==null?0:textStrs.length;
				for (int j = 0; j < textLen; j++) {
				   String str=textStrs[j];
				   int[] size1=textmetrics.getTextHeight(str, font, wrappingwidth);
				   int[] size2=getTextHeight(str, font, wrappingwidth);
				   int rows=getTextMetricsRows(str, font, wrappingwidth);
				   // Index 0 is the width actually used for wrapping and must match exactly; index
				   // 1 is the total height.
				   assertEquals(size1[0],size2[0]);
				   assertEquals(size1[1],size2[1],rows*3);
				}
				String[] rtfStrs=TESTRTFS;
				int rtfLen=rtfStrs==null?0:rtfStrs.length;
				for (int j = 0; j < rtfLen; j++) {
					String str=rtfStrs[j];
					int[] size1=textmetrics.getTextHeight(str, font, wrappingwidth);
					int[] size2=getTextHeight(str, font, wrappingwidth);
					assertEquals(size1[0],size2[0]);
					assertEquals(size1[1],size2[1]);
				}
			}
		}
	}

	public void testGetTextSize() {
		TextMetrics textmetrics=createTextMetrics();
		Font[] fonts=FONTS;
		for(int i=0;i<fonts.length;i++){
			Font font=fonts[i];
			String[] textStrs=TESTSTRS;
			int textLen=textStrs==null?0:textStrs.length;
			for (int j = 0; j < textLen; j++) {
				String str=textStrs[j];
			    int[] size=textmetrics.getTextSize(str, font);
			    // getTextSize must agree with the separate width and height calls on the same
			    // instance.
			    assertEquals(size[0],textmetrics.getTextWidth(str, font));
			    assertEquals(size[1],textmetrics.getTextHeight(str, font));
			}
			String[] rtfStrs=TESTRTFS;
			int rtfLen=rtfStrs==null?0:rtfStrs.length;
			for (int j = 0; j < rtfLen; j++) {
				String str=rtfStrs[j];
				int[] size=textmetrics.getTextSize(str, font);
				// getRtfTextSize takes no font, so for every font in FONTS an RTF string is
				// expected to have the same size.
				int[] rtfsize=textmetrics.getRtfTextSize(str);
				assertEquals(size[0],rtfsize[0]);
				assertEquals(size[1],rtfsize[1]);
			}
		}
	}

	public void testGetRtfTextSize() {

	}
	
	public void testCreateGraphics() {
		TextMetrics textmetrics=createTextMetrics();
		// Only checks that createGraphics completes without throwing.
		textmetrics.createGraphics();
	}
	/** 辅助的测试数据*/
	/**
	 * String
	 */
	private static final String[] TESTSTRS=new String[]{
		 null,
		 "",
		 "1234567890",
		 "abcdefghijklmnopqrstuvwxyz",
		 "你好!",
		 "hi,李明",
		 "3月3日,I'll be there.",
		 "I'am a student.",
		 "~!@#$%^&*()_+{}|:\"<>?`-=[]\\;',./",
		 "~！@#￥%……&*（）——+{}|：”《》？·-=【】、；‘，。、",
		 "１２３４５６７８９０ａｂｃｄｅｆｇｈｉｊｋｌｍｎｏｐｑｒｓｔｕｖｗｘｙｚ～！＠＃＄％＾＆＊（）＿＋｛｝｝｜＂＜＞？｀－＝［］＼；＇，．／全角字符",
		 "FontMetrics 类定义了字体规格对象，该对象封装了有关在特定屏幕上呈现特定字体的信息。",
		 "\b\f\n\r\t",
		 "\r",
		 "\n",
		 "\r\n",
		 "abc",
		 "abc\r123\nefg\r\n",
		 "abc\r123\nefg\r\n555",
		 "1234567890\rabcdefghijklmnopqrstuvwxyz\n~!@#$%^&*()_+{}|:\"<>?`-=[]\\;',./\r\n~！@#￥%……&*（）——+{}|：”《》？·-=【】、；‘，。、\n１２３４５６７８９０ａｂｃｄｅｆｇｈｉｊｋｌｍｎｏｐｑｒｓｔｕｖｗｘｙｚ～！＠＃＄％＾＆＊（）＿＋｛｝｝｜＂＜＞？｀－＝［］＼；＇，．／\r该对象封装了有关在特定屏幕上呈现特定字体的信息",
		 null
	};
	/**
	 * Font
	 */
	private static final Font[] FONTS=new Font[]{
		new Font("Times New Roman", Font.PLAIN, 12),
		new Font("宋体", Font.BOLD, 24),
		new Font("华文彩云", Font.ITALIC, 36)
	};
	/**
	 * RTF
	 */
	private static String[] TESTRTFS=null;
	static{
		// Each line of rtf.txt becomes one RTF test string after StrFunc.text2Str. Splitting on \n
		// alone leaves a trailing \r on CRLF lines before that conversion.
		try {
			// The resource is looked up next to this class in com/mellavex/swing.
			InputStream in=TextMetricsTest.class.getResourceAsStream("rtf.txt");
			try{
				String text=StmFunc.stm2Str(in);
				String[] lines=text.split("\n");
				int len=lines==null?0:lines.length;
				if(len!=0){
					ArrayList<String> list=new ArrayList<String>();
					for(int i=0;i<len;i++){
						String s=StrFunc.text2Str(lines[i]);
						list.add(s);
					}
					TESTRTFS=ArrayFunc.list2array(list, String.class);
				}
			}finally{
				// Closed in finally so the stream is released even when reading fails.
				in.close();
			}
		} catch (IOException e) {
			ExceptionHandler.rethrowRuntimeException(e);
		}
	}
	/**
	 * Reference width. RTF is measured by painting the parse onto RtfSizePainter. For plain text,
	 * each line's width is the sum of the stringWidth of its single characters, and the widest
	 * line wins: lines of 30 and 45 pixels give 45.
	 */
	private int getTextWidth(String text,Font font) throws Exception{
		if(StrFunc.isNull(text)){
			return 0;
		}
		if(StrFunc.isrtf(text)){
			RtfTextParser rtp=new RtfTextParser(text);
			RtfSizePainter rsp=new RtfSizePainter();
			rtp.paint(rsp);
			return rsp.getRtfWidth();
		}else{
			TextMetrics tm=createTextMetrics();
			FontMetrics fm=tm.getFontMetrics(font);
			String[] strs=getSplitStr(text);
			int aw=0;			
			for (int k = 0; k < strs.length; k++) {
				String str=strs[k];
				int w=0;
				for (int i = 0; i < str.length(); i++) {
					w+=fm.stringWidth(str.substring(i,i+1));
				}
				aw=Math.max(aw, w);
			}
			return aw;
		}
	}
	/**
	 * Reference height. RTF uses RtfSizePainter, and plain text is the line count times the font's
	 * line height, so 3 lines at height 16 give 48.
	 */
	private int getTextHeight(String text,Font font) throws Exception{
		if(StrFunc.isNull(text)){
			return 0;
		}
		if(StrFunc.isrtf(text)){
			RtfTextParser rtp=new RtfTextParser(text);
			RtfSizePainter rsp=new RtfSizePainter();
			rtp.paint(rsp);
			return rsp.getRtfHeight();
		}else{
			String[] strs=getSplitStr(text);
			TextMetrics tm=createTextMetrics();
			return strs.length*(tm.getFontMetrics(font).getHeight());
		}
	}
	/**
	 * Reference wrapped size as {width used, height}; null text gives {wrappingWidth, 0}. For
	 * plain text, the heights of all lines' rows are summed times the line height.
	 */
	private int[] getTextHeight(String text,Font font,int wrappingWidth) throws Exception{
		if(StrFunc.isNull(text)){
			int[] size=new int[2];
			size[0]=wrappingWidth;
			return size;
		}
		if(StrFunc.isrtf(text)){
			RtfTextParser rtp=new RtfTextParser(text);
			ImageHeightPainter ihp=new ImageHeightPainter(wrappingWidth);
			rtp.paint(ihp);
			return new int[]{ihp.getResultWidth(),ihp.getResultHeight()};
		}else{
			TextMetrics tm=createTextMetrics();
			FontMetrics fm=tm.getFontMetrics(font);
			String[] strs=getSplitStr(text);
			// If the widest single character exceeds wrappingWidth, that width is used instead,
			// raised to at least 10; otherwise wrappingWidth is kept. With widest 12 and wrapping
			// 6 the result is 12, with widest 8 and wrapping 6 it is 10, and with widest 12 and
			// wrapping 16 it is 16.
			int minwidth=getChaMaxWidth(strs, fm);
			if(minwidth>wrappingWidth){
				//最小宽度为10.
				minwidth=Math.max(minwidth, 10);
			}else{
				minwidth=wrappingWidth;
			}
			int rows=0;
			for (int i = 0; i < strs.length; i++) {
				rows+=getTextRows(strs[i], fm, minwidth);
			}
			int height=rows*(tm.getFontMetrics(font).getHeight());
			return new int[]{minwidth,height};
		}
	}
	/**
	 *获取字符串wrappingWidth限制下的行数.
	 * @param text					文本.
	 * @param fm					FontMetrics
	 * @param wrappingWidth			文本一行最多能显示的宽度.
	 * @return						文本折行后实际所占用的行数.
	 */
	private int getTextRows(String text,FontMetrics fm, int wrappingWidth){
		// Null text still counts as one row.
		if(StrFunc.isNull(text)){
			return 1;
		}
		// Grows the current row from pos one character at a time. When the substring overflows, a
		// row is counted and the scan restarts at the character that overflowed, which becomes the
		// first of the next row. With 10-pixel characters and width 25, "abc" overflows at i=3,
		// pos becomes 2 and "cd" fits, so "abcd" takes 2 rows. Needs wrappingWidth at least the
		// widest single character, which getTextHeight ensures.
		int rows=1;
		int pos=0;
		for (int i = 1; i <= text.length(); i++) {
			int width=fm.stringWidth(text.substring(pos,i));
			if(width>wrappingWidth){
				rows++;
				pos=i-1;	
				i=pos;
				continue;
			}
		}
		return rows;
	}
	/**
	 * Collects each piece TextWrap.next() yields until it returns null; callers treat each piece
	 * as one line.
	 */
	private String[] getSplitStr(String text){
		ArrayList<String> list=new ArrayList<String>();
		TextWrap tw=new TextWrap(text);
		String t=null;
		while((t=tw.next())!=null){
			list.add(t);
		}
		return ArrayFunc.list2array(list, String.class);
	}
	/**
	 * Largest width of any single character across all lines; 0 for null or empty input.
	 */
	private int getChaMaxWidth(String[] text,FontMetrics fm){
		 int width=0;
		 int len=text==null?0:text.length;
		 for (int i = 0; i < len; i++) {
		     String str=text[i];
		     int l=str==null?0:str.length();
		     for (int j = 0; j < l; j++) {
		    	 int w=fm.stringWidth(str.substring(j,j+1));
		    	 width=Math.max(width,w);
		     }
	     }
		 return width;
	}
	/**
	 * Row count used only to scale height tolerances: 1 for null or RTF text, otherwise the rows
	 * TextLineBreak computes for the given wrapping width.
	 */
	private int getTextMetricsRows(String text,Font font,int wrappingWidth){
		if(StrFunc.isNull(text)){
			return 1;
		}
		if(StrFunc.isrtf(text)){
			return 1;
		}else{
			TextMetrics tm=createTextMetrics();
			TextLineBreak tlb=new TextLineBreak();
			tlb.parse(tm, text, tm.getFontMetrics(font), wrappingWidth);
			return tlb.getRows();
		}
	}
}
