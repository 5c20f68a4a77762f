/*
 * Compares TextMetrics.getTextSize with fixed {width, height} pairs held per font in
 * DELPHI_WH_FONT_1 and DELPHI_WH_FONT_2, whose rows line up index by index with TESTSTRS. Each
 * comparison allows ACTUAL pixels of difference. For text of more than one row, both heights are
 * first divided by the row count from TextWrap, so the tolerance applies per row.
 */
package com.mellavex.swing;

import com.mellavex.util.ArrayFunc;
import com.mellavex.util.ExceptionHandler;
import com.mellavex.util.StmFunc;
import com.mellavex.util.StrFunc;

import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import junit.framework.TestCase;

public class TextMetricsTest1 extends TestCase {

	private static final int ACTUAL = 8;

	private TextMetrics createTextMetrics() {
		return new TextMetrics();
	}
	
	public void testGetTextSize(){
			createTextMetrics();
			Font[] fonts=FONTS;
			for(int i=0;i<fonts.length;i++){
				// Font 0 uses the first table and every other font the second. A string added to
				// TESTSTRS therefore needs a matching row in both tables, or rs[j] goes out of
				// bounds.
				int[][] rs=i==0?DELPHI_WH_FONT_1:DELPHI_WH_FONT_2;
				Font font=fonts[i];
				String[] textStrs=TESTSTRS;
				int textLen=textStrs==null?0:textStrs.length;
				for (int j = 0; j < textLen; j++) {
					String str=textStrs[j];
					testSize(str,font,rs[j]);
			}
			String[] rtfStrs=TESTRTFS;
			int rtfLen=rtfStrs==null?0:rtfStrs.length;
			for (int j = 0; j < rtfLen; j++) {
				String s=rtfStrs[j];
			}
		}
	}
	private void testSize(String str,Font font,int[] expected){
		System.out.println("text:"+str);
		TextMetrics textmetrics=createTextMetrics();
		int[] size=textmetrics.getTextSize(str, font);
		// The measured width must be within ACTUAL pixels of the expected one.
		assertEquals(size[0],expected[0],ACTUAL);
		int rows=getRows(str);
		// Row counts of 0 (null text) or 1 compare total heights directly.
		if(rows<=1){
			assertEquals(size[1],expected[1],ACTUAL);
		}else{
			// Integer per-row heights: with 4 rows, an expected 128 becomes 32, and the measured
			// height is divided the same way before the 8-pixel tolerance applies.
			assertEquals(size[1]/rows,expected[1]/rows,ACTUAL);
		}
	}
	/**
	 * Counts the pieces TextWrap yields; null text gives 0.
	 */
	private int getRows(String str){
		if(StrFunc.isNull(str)){
			return 0;
		}
		TextWrap tw=new TextWrap(str);
		int rows=0;
		String s=null;
		while((s=tw.next())!=null){
			rows++;
		}
		return rows;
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
		 "该对象封装了有关在特定屏幕上呈现特定字体的信息",
		 "~!@#$%^&*()_+{}|:\"<>?`-=[]\\;',./",
		 "~！@#￥%……&*（）——+{}|：”《》？·-=【】、；‘，。、",
		 "１２３４５６７８９０ａｂｃｄｅｆｇｈｉｊｋｌｍｎｏｐｑｒｓｔｕｖｗｘｙｚ～！＠＃＄％＾＆＊（）＿＋｛｝｝｜＂＜＞？｀－＝［］＼；＇，．／全角字符",
		 "\r\n",
		 "abc\r123\nefg\r\n",
		 "abc\r123\nefg\r\n555",
		 "1234\r\nabcd\r\n该对象封\r\n~!@#\r\n~！@#\r\n１２３４ａｂｃｄ～！＠＃",
		 null
	};
	/**
	 * Font
	 */
	private static final Font[] FONTS=new Font[]{
		new Font("宋体", Font.BOLD, 24),
		new Font("黑体", Font.ITALIC, 48)
	};
	/**
	 * delphi中的宽度和高度匹配的值,与TESTSTRS按下标一一对应,int[2]含义为{width,height}.
	 * 		FONT1: 宋体  24 BOLD
	 * 		FONT2: 黑体  48 ITALIC
	 */
	private static final int[][] DELPHI_WH_FONT_1=new int[][]{
		 new int[2],//null
		 new int[2],//""
		 {131,32},//"1234567890"
		 {339,32},//"abcdefghijklmnopqrstuvwxyz"
		 {576,32},//"该对象封装了有关在特定屏幕上呈现特定字体的信息"
		 {417,32},//"~!@#$%^&*()_+{}|:\"<>?`-=[]\\;',./"
		 {707,32},//"~！@#￥%……&*（）——+{}|：”《》？·-=【】、；‘，。、"
		 {1801,32},//"１２３４５６７８９０ａｂｃｄｅｆｇｈｉｊｋｌｍｎｏｐｑｒｓｔｕｖｗｘｙｚ～！＠＃＄％＾＆＊（）＿＋｛｝｝｜＂＜＞？｀－＝［］＼；＇，．／全角字符",
		 {1,64},//"\r\n"
		 {40,128},//"abc\r123\nefg\r\n"
		 {40,128},//"abc\r123\nefg\r\n555"
		 {301,192},//"1234\r\nabcd\r\n该对象封\r\n~!@#\r\n~！@#\r\n１２３４ａｂｃｄ～！＠＃"
		 new int[2]//null
	};
	private static final int[][] DELPHI_WH_FONT_2=new int[][]{
		 new int[2],//null
		 new int[2],//""
		 {241,62},//"1234567890"
		 {625,62},//"abcdefghijklmnopqrstuvwxyz"
		 {1105,62},//"该对象封装了有关在特定屏幕上呈现特定字体的信息"
		 {769,62},//"~!@#$%^&*()_+{}|:\"<>?`-=[]\\;',./"
		 {1345,62},//"~！@#￥%……&*（）——+{}|：”《》？·-=【】、；‘，。、"
		 {3457,62},//"１２３４５６７８９０ａｂｃｄｅｆｇｈｉｊｋｌｍｎｏｐｑｒｓｔｕｖｗｘｙｚ～！＠＃＄％＾＆＊（）＿＋｛｝｝｜＂＜＞？｀－＝［］＼；＇，．／全角字符",
		 {5,124},//"\r\n"
		 {72,248},//"abc\r123\nefg\r\n"
		 {72,248},//"abc\r123\nefg\r\n555"
		 {577,372},//"1234\r\nabcd\r\n该对象封\r\n~!@#\r\n~！@#\r\n１２３４ａｂｃｄ～！＠＃"
		 new int[2]//null
	};
	/**
	 * RTF
	 */
	private static String[] TESTRTFS=null;
	static{
		// Loads textmetrics_rtf.txt from beside this class, one string per line after
		// StrFunc.text2Str. An IOException is passed to ExceptionHandler.rethrowRuntimeException.
		try {
			InputStream in=TextMetricsTest1.class.getResourceAsStream("textmetrics_rtf.txt");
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
				in.close();
			}
		} catch (IOException e) {
			ExceptionHandler.rethrowRuntimeException(e);
		}
	}
	private static final int[][] DELPHI_WH_RTF=new int[][]{
		{160,103}
	};
}
