/*
 * Provides int and string colour conversions with the same hex handling as ColorHex. Here default
 * maps to white, and strings that are neither hex nor a keyword go to StrFunc.parseInt as plain
 * numbers, with no Delphi system-colour lookup or red/blue swap. color2str writes #RRGGBB through
 * the HEX_0_FF table. str2colorRGB dispatches on a leading '#', then on the words transparent and
 * default, then on numeric text.
 */
package com.mellavex.swing;

import com.mellavex.util.StrFunc;

import java.awt.Color;

/**
 * 颜色工具类
 */
public class ColorUtil {
	
	private static final String[] COLORRGBS = StrFunc.HEX_0_FF;

	private static final String COLORSTR_TRANSPARENT = "transparent";
	private static final String COLORSTR_DEFAULT = "default";

	public final static int COLORINT_TRANSPARENT = 0x1FFFFFFF;
	public static final int COLORINT_WHITE = 0xffffff;
	public static final int COLORINT_BLACK = 0;
	
	/**
	 * Because this equals COLORINT_WHITE, str2colorRGB turns default into 0xffffff.
	 */
	public static final int COLORINT_DEFAULT = COLORINT_WHITE;
	public static String color2str(int color) {
		if(color==COLORINT_BLACK) {
			return "#000000";
		}	else if(color==COLORINT_WHITE) {
			return "#FFFFFF";
		}else if (color == COLORINT_TRANSPARENT) {
			return COLORSTR_TRANSPARENT;
		}else if (color == COLORINT_DEFAULT) {
			return COLORSTR_DEFAULT;
		}

		//16进制RGB规则0~F 0~F 0~F
		return Character.toString('#') + int2hex((color >> 16) & 0xff) + int2hex((color >> 8) & 0xff) + int2hex(color & 0xff) ;
		
	}

	public static String color2str(Color color){
		return Character.toString('#') + int2hex(color.getRed()) + int2hex(color.getGreen()) + int2hex(color.getBlue());
	}
	
	private static String int2hex(int c) {
		return COLORRGBS[c];
	}
	/**
	 * Reads up to six digits right to left after an optional '#', four bits per digit, so '#ABC'
	 * gives 0xABC and longer strings use only their first six digits.
	 */
	private static final int hex2colorRGB(String str, int def) {
		if (str == null || str.length() == 0) {
			return def;
		}
		int begin = (str.charAt(0) == '#' ) ? 1 : 0;
		int end = (str.length() > begin + 6) ? begin + 6 : str.length();
		int result = 0;
		int shl = 0;
		for (int i = 0; i < 6; i++) {
			if (begin < end--) {
				char r1 = str.charAt(end);
				result |= (((r1 >= 'a') ? (r1 - 'a' + 10) : ((r1 >= 'A') ? (r1 - 'A' + 10) : (r1 - '0')))) << shl;
			}
			shl += 4;
		}
		return result;
	}
	public static int str2colorRGB_defWhite(String s) {
		return str2colorRGB(s, COLORINT_WHITE);
	}
	public static int str2colorRGB_defBlack(String s) {
		return str2colorRGB(s, COLORINT_BLACK);
	}
	public static int str2colorRGB_defTransparent(String s) {
		return str2colorRGB(s, COLORINT_TRANSPARENT);
	}
	/**
	 * def applies only to null or empty s; any other string falls back to white inside
	 * str2colorRGB.
	 */
	public static Color str2colorObj(String s, Color def) {
		if (s == null || s.length() == 0) {
			return def;
		}
		return new java.awt.Color(str2colorRGB_defWhite(s));
	}
	public static int str2colorRGB(String s, int def) {
		if (s == null || s.length() == 0) {
			return def;
		}
		if (s.charAt(0) == '#') {
			return hex2colorRGB(s, def);
		}
		if (s.equalsIgnoreCase(COLORSTR_TRANSPARENT)) {
			return COLORINT_TRANSPARENT;
		}
		if (s.equalsIgnoreCase(COLORSTR_DEFAULT)) {
			return COLORINT_DEFAULT;
		}
		try {
			// def is passed on as the parse fallback, and the catch also returns def for any
			// exception thrown.
			return StrFunc.parseInt(s, def);
		} catch (Exception e) {
			return def;
		}
	}
}
