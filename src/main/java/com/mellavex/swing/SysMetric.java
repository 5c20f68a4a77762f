/*
 * Measures text from per-character width and height tables read once, at class load, from a font
 * metrics resource, and also offers a pair of methods that measure through AWT fonts instead. The
 * static block fills the font name list, the size list and a map from font name to Metric. Each
 * table lookup finds the size's position in fontSizes and asks that font's Metric for the value at
 * that position. When the font name is not in the map, it falls back to a fixed default font
 * entry.
 */
package com.mellavex.swing;

import com.eldalio.swing.Metric;
import com.mellavex.util.Ini;
import com.mellavex.util.StrFunc;
import com.mellavex.util.StringMap;
import com.mellavex.util.i18n.I18N;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;

public class SysMetric {

	private static HashMap map = new HashMap();
	public static String[] fontNames;
	public static int[] fontSizes;
	static {
		// Loads fontwh.properties from this class's package as a GBK-encoded Ini. Any exception is
		// printed and swallowed, so the static fields keep whatever load had set by then.
		try {
			InputStream is = SysMetric.class
					.getResourceAsStream("fontwh.properties");
			try {
				load(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Key w or h fills slot 0 of the width or height table. A key such as 65w stores its
	 * comma-separated list in slot 65, and getW or getH later read that list by size index.
	 */
	private static Metric loadFont(Ini ini, String fontName) {
		Metric m = new Metric(fontName);
		StringMap map = ini.getSection(fontName);
		String[] keys = map.getKeys();
		for (int i = 0; i < keys.length; i++) {
			String key = keys[i];
			String v = map.getValue(key);
			int[] intarray = StrFunc.str2intarray(v, ",");
			if (key.equals("w")) {
				m.wsize[0] = intarray;
			} else if(key.equals("h")){
				m.hsize[0] = intarray;				
			} else {
				// Everything before the last letter is the slot number. A key ending in another
				// letter is parsed and then ignored, and a non-numeric prefix throws, which aborts
				// the whole load.
				int ch = Integer.parseInt(key.substring(0, key.length() - 1));
				if (key.charAt(key.length() - 1) == 'w')
					m.wsize[ch] = intarray;
				else if (key.charAt(key.length() - 1) == 'h')
					m.hsize[ch] = intarray;
			}
		}
		return m;
	}
	private static void load(InputStream in) throws Exception {
		Ini ini = new Ini(in, "GBK");
		String fNames = ini.getValue("option", "name", null);
		if (fNames == null)
			throw new RuntimeException(I18N.getString("com.mellavex.swing.sysmetric.exp1", "不是合法的字体资源文件!\r\n找不到option.name字段!"));
		fontNames = fNames.split("\\,");
		String sizees = ini.getValue("option", "size", null);
		if (sizees == null)
			throw new RuntimeException(I18N.getString("com.mellavex.swing.sysmetric.exp2", "不是合法的字体资源文件!\r\n找不到option.size字段!"));
		// Entries are single sizes or inclusive ranges f:t, so "9:12,14" gives 9, 10, 11, 12, 14.
		// The list must end up ascending for the binary searches below.
		String[] sizeStr = sizees.split("\\,");
		int[] temp = new int[1000];
		int cnt = 0;
		for (int i = 0; i < sizeStr.length; i++) {
			int index = sizeStr[i].indexOf(':');
			if (index > 0) {
				int f = Integer.parseInt(sizeStr[i].substring(0, index));
				int t = Integer.parseInt(sizeStr[i].substring(index + 1));
				for (int j = f; j <= t; j++) {
					temp[cnt++] = j;
				}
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

	public final static int getTextWidth(String text, String fontName, int fontSize){
		if(text == null || text.length() == 0)
			return 0;
		int len = 0;
		// A size missing from fontSizes gives a negative index and a width of 0. With sizes 9..12
		// and 14, a request for 13 returns 0, while 12 uses index 3.
		int index = Arrays.binarySearch(fontSizes, fontSize);
		if(index >= 0){
			Metric m = (Metric)map.get(fontName);
			if(m == null)
				m = (Metric)map.get("宋体");
			for(int i = 0; i < text.length(); i++){
				char c = text.charAt(i);
				// An ASCII character reads its own slot, and every other character shares the slot
				// 0 width.
				if(c >= 0 && c <= 0x7F){
					len += m.getW(c, index);
				} else
					len += m.getW(0, index);
			}
			return len;
		}
		
		return len;
	}

	public final static int getTextHeight(String text, String fontName, int fontSize){
		if(text == null || text.length() == 0)
			return 0;
		int len = 0;
		int index = Arrays.binarySearch(fontSizes, fontSize);
		if(index >= 0){
			Metric m = (Metric)map.get(fontName);
			if(m == null)
				m = (Metric)map.get("宋体");
			// The result ignores the text's content and line breaks: it is always the slot 0
			// height, one line.
			return m.getH(0, index);
		}
		
		return len;
	}
	
	public final static int getCharHeight(String fontName, int fontSize,char c){
		int index = Arrays.binarySearch(fontSizes, fontSize);
		if(index >= 0){
			Metric m = (Metric)map.get(fontName);
			if(m == null)
				m = (Metric)map.get("宋体");
			// Uses c directly as the slot, with no ASCII check, unlike getTextWidth.
			return m.getH(c, index);
		}else{
			return 0;
		}
		
	}
	
	public final static int getCharWidth(String fontName, int fontSize,char c){
		int index = Arrays.binarySearch(fontSizes, fontSize);
		if(index >= 0){
			Metric m = (Metric)map.get(fontName);
			if(m == null)
				m = (Metric)map.get("宋体");
			return m.getW(c, index);
		}else{
			return 0;
		}
		
	}

	/**
	 * Independent of the tables: builds a Font on each call, measures its string bounds against a
	 * fresh 1x1 image's render context, and truncates the result to int.
	 */
	public static int getTextWidth(String text,String fontName,int fontstyle,int fontsize){
		if(StrFunc.isNull(text))
			return 0;
		Font f = new Font(fontName,fontstyle,fontsize);
		Graphics2D g = getGraphic();
		FontRenderContext fontRenderContext = g.getFontRenderContext();
		return (int) (f.getStringBounds(text, fontRenderContext).getWidth());
	}
	private static Graphics2D getGraphic(){
		BufferedImage image  = new  BufferedImage(1,1,BufferedImage.TYPE_INT_RGB);
		return (Graphics2D) image.getGraphics();
		
	}
	public static int getTextHeight(String text, String fontName,
			int fontstyle, int fontsize) {
		if(StrFunc.isNull(text))
			return 0;
		Font f = new Font(fontName,fontstyle,fontsize);
		Graphics2D g = getGraphic();
		FontRenderContext fontRenderContext = g.getFontRenderContext();
		return (int) (f.getStringBounds(text, fontRenderContext).getHeight());
	}
}
