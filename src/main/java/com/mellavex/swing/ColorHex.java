/*
 * Converts colours between ints in 0xRRGGBB order and strings: #RRGGBB hex, the words transparent
 * and default, and Delphi colour numbers, whose byte order is 0xBBGGRR. color2str writes hex
 * through the shared HEX_0_FF table and uses sentinel ints for transparent and default.
 * str2colorRGB dispatches on the form of the string to hex2colorRGB, to the sentinels, or to
 * delphiColor2RGB. delphiColor2RGB first maps Delphi system colours to fixed values through
 * getDelphiColorRGB and then swaps red and blue. str2colorBGR parses hex directly into
 * blue-green-red order.
 */
package com.mellavex.swing;

import com.mellavex.util.StrFunc;

import java.awt.Color;

public class ColorHex {
	//黑色
	private static final String COLORSTR_BLACK = "000000";
	//白色
	private static final String COLORSTR_WHITE = "FFFFFF";
	//颜色表
	private static final String COLORSTR = "0123456789ABCDEF";
	/**
	 * int2hex indexes this table with a channel value from 0 to 255, and color2str joins three
	 * lookups after '#'.
	 */
	private static final String[] COLORRGBS = StrFunc.HEX_0_FF;
	//透明
	private static final String COLORSTR_TRANSPARENT = "transparent";
	private static final String COLORSTR_DEFAULT = "default";
	//透明的整型标识
	public final static int COLORINT_TRANSPARENT = 0x1FFFFFFF;
	//默认颜色的整型标识
	public final static int COLORINT_DEFAULT = 0x20000000;
	//白色的整型标识
	public static final int COLORINT_WHITE = 0xffffff;
	//黑色的整型标识
	public static final int COLORINT_BLACK = 0;
	
	
	/**
	 * 把color的int值转成html格式的6位16进制
	 * @param color
	 * @return
	 */
	public static String color2str(int color) {
		// Black and white return literal strings, the sentinels are checked next, and for any
		// other int the shifts and masks ignore the top byte; for example, 0x123456 yields
		// #123456.
		if(color == COLORINT_BLACK) {
			return "#"+COLORSTR_BLACK;
		}else if(color == COLORINT_WHITE) {
			return "#"+COLORSTR_WHITE;
		}
		if (color == COLORINT_TRANSPARENT) {
			return COLORSTR_TRANSPARENT;
		}
		if (color == COLORINT_DEFAULT) {
			return COLORSTR_DEFAULT;
		}

		//16进制RGB规则0~F 0~F 0~F
		return Character.toString('#') + int2hex((color >> 16) & 0xff) + int2hex((color >> 8) & 0xff) + int2hex(color & 0xff);
	}
	//Color转换成16进制的字符串
	public static String color2str(Color color){
		// Reads only the red, green and blue channels, so alpha is dropped and no sentinel string
		// is ever produced.
		return Character.toString('#') + int2hex(color.getRed()) + int2hex(color.getGreen()) + int2hex(color.getBlue());
	}

	//int转hex
	private static String int2hex(int c) {
		return COLORRGBS[c];
	}

	//16进制颜色转int
	private static final int hex2colorRGB(String str, int def) {
		// Null or empty input returns def; any other string is parsed without consulting def.
		if (str == null || str.length() == 0) {
			return def;
		}
		//检查#开头
		int begin = (str.charAt(0) == '#') ? 1 : 0;
		// Limits the parse to at most six characters after the optional '#'.
		int end = (str.length() > begin + 6) ? begin + 6 : str.length();
		int result = 0;
		int shl = 0;
		for (int i = 0; i < 6; i++) {
			// end-- moves one character left on each pass, and each digit is shifted 4 bits more
			// than the previous one, so short strings fill the low digits. For example, '#ABC'
			// gives C<<0, B<<4 and A<<8, which is 0xABC; once end reaches begin, the remaining
			// passes add nothing.
			if (begin < end--) {
				char r1 = str.charAt(end);
				result |=
					(((r1 >= 'a') ? (r1 - 'a' + 10)
						: ((r1 >= 'A') ? (r1 - 'A' + 10) : (r1 - '0'))))
						<< shl;
			}
			//每个16进制位占4位
			shl += 4;
		}
		return result;
	}

	/**
	 *  默认白色
	 */
	public static int str2colorRGB_defWhite(String s) {
		return str2colorRGB(s, COLORINT_WHITE);
	}

	/**
	 * 默认黑色
	 */
	public static int str2colorRGB_defBlack(String s) {
		return str2colorRGB(s, COLORINT_BLACK);
	}

	/**
	 * 透明默认颜色
	 */
	public static int str2colorRGB_defTransparent(String s) {
		return str2colorRGB(s, COLORINT_TRANSPARENT);
	}

	/**
	 * def applies only to null or empty s; any other string falls back to white, and Color's int
	 * constructor ignores the top byte, so transparent (0x1FFFFFFF) becomes opaque white.
	 */
	public static Color str2colorObj(String s, Color def) {
		if (s == null || s.length() == 0) {
			return def;
		}
		return new java.awt.Color(str2colorRGB_defWhite(s));
	}

	/**
	 * 把颜色值转成int（RGB顺序）
	 * 可以是#开头的16进制串、transparent、default或Delphi颜色值
	 * @param s
	 * @param def
	 * @return
	 */
	public static int str2colorRGB(String s, int def) {
		// The checks run in order: '#' hex, then transparent and default compared without regard
		// to case, then numeric text.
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
		
		// Numeric text is parsed as a double and cast to int, so 12.7 becomes 12, and text that
		// does not parse returns def. For example, -2147483635 is 0x8000000D (clHighlight), which
		// maps to 0xC56A31 and then swaps to 0x316AC5.
		try {
			//按Delphi颜色值解析
			return delphiColor2RGB((int)Double.parseDouble(s));
		} catch (Exception ex) {
			return def;
		}
	}

	
	
	
	/**
	 * delphiColor2RGB转换，交换红色和蓝色分量
	 */
	private static int delphiColor2RGB(int color) {
		color = getDelphiColorRGB(color);
		// Keeps the top byte and green, and swaps the low and high bytes of the 24-bit value; for
		// example, 0xC56A31 becomes 0x316AC5.
		return (color & 0xFF000000) | (color << 16 & 0xFF0000) | (color & 0xFF00) | (color >> 16 & 0xFF);
	}
	
	/**
	 * Each listed system code maps to a fixed value already in Delphi byte order, ready for the
	 * swap in delphiColor2RGB; 0 and 0xFFFFFF map to themselves.
	 */
	private static int getDelphiColorRGB(int color) {
		switch(color) {
		case 0x80000000://clScrollBar
			return 0xC8D0D4;
		case 0x80000001://clBackground
			return 0x984E00;
		case 0x80000002://clActiveCaption
			return 0xE35400;
		case 0x80000003://clInactiveCaption
			return 0xDF967A;
		case 0x80000004://clMenu 
			return 0xFFFFFF;
		case 0x80000005://clWindow
			return 0xFFFFFF;
		case 0x80000006://clWindowFrame
			return 0;
		case 0x80000007://clMenuText
			return 0;
		case 0x80000008://clWindowText
			return 0;
		case 0x80000009://clCaptionText
			return 0xFFFFFF;
		case 0x8000000A://clActiveBorder
			return 0xC8D0D4;
		case 0x8000000B://clInactiveBorder
			return 0xC8D0D4;
		case 0x8000000C://clAppWorkSpace 
			return 0x808080;
		case 0x8000000D://clHighlight
			return 0xC56A31;
		case 0x8000000E://clHighlightText
			return 0xFFFFFF;
		case 0x8000000F://clBtnFace
			return 0xD8E9EC;
		case 0x80000010://clBtnShadow
			return 0x99A8AC;
		case 0x80000011://clGrayText
			return 0x99A8AC;
		case 0x80000012://clBtnText
			return 0;
		case 0x80000013://clInactiveCaptionText
			return 0xF8E4D8;
		case 0x80000014://clBtnHighlight
			return 0xFFFFFF;
		case 0x80000015://cl3DDkShadow
			return 0x646F71;
		case 0x80000016://cl3DLight
			return 0xE2EFF1;
		case 0x80000017://clInfoText
			return 0;
		case 0x80000018://clInfoBk
			return 0xE1FFFF;
		case 0x80000019:
			return 0xB5B5B5;
		case 0x8000001A://clHotLight
			return 0x800000;
		case 0x8000001B://clGradientActiveCaption
			return 0xFF953D;
		case 0x8000001C://clGradientInactiveCaption
			return 0xEBB99D;
		case 0x000000://Black
			return 0;
		case 0xFFFFFF://White
			return 0xFFFFFF;
			
		default:
			//系统颜色去掉标识位后按下标取值
			if(color < 0) {
				// Any negative value uses its low byte as an index, so 0x8000001D reads entry 29
				// (0xC56A31); a negative value whose low byte is 31 or more, like any non-negative
				// value, passes through unchanged.
				int cl = color & 0xFF;
				if(cl < delphiSysRgbColor.length) {
					return delphiSysRgbColor[cl];
				}
			}
			return color;
		}
	}
	/**
	 * Indexed by the low byte of a negative colour that matched no case; it has 31 entries, all in
	 * Delphi byte order.
	 */
	private static int[] delphiSysRgbColor = {
		0xC8D0D4,//clScrollBar 
		0x984E00,//clBackground
		0xE35400,//clActiveCaption
		0xDF967A,//clInactiveCaption
		0xFFFFFF,//clMenu 
		0xFFFFFF,//clWindow
		0x000000,//clWindowFrame
		0x000000,//clMenuText
		0x000000,//clWindowText
		0xFFFFFF,//clCaptionText
		0xC8D0D4,//clActiveBorder
		0xC8D0D4,//clInactiveBorder
		0x808080,//clAppWorkSpace 
		0xC56A31,//clHighlight
		0xFFFFFF,//clHighlightText
		0xD8E9EC,//clBtnFace
		0x99A8AC,//clBtnShadow
		0x99A8AC,//clGrayText
		0x000000,//clBtnText
		0xF8E4D8,//clInactiveCaptionText
		0xFFFFFF,//clBtnHighlight
		0x646F71,//cl3DDkShadow
		0xE2EFF1,//cl3DLight
		0x000000,//clInfoText
		0xE1FFFF,//clInfoBk
		0xB5B5B5,
		0x800000,//clHotLight
		0xFF953D,//clGradientActiveCaption
		0xEBB99D,//clGradientInactiveCaption
		0xC56A31,//clMenuHighlight
		0xD8E9EC//clMenuBar
	};
	

	/**
	 * Places each hex digit's nibble directly, with blue at bits 20 and 16, green at 12 and 8 and
	 * red at 4 and 0, so '#123456' gives 0x563412. The '#' is optional, and digits missing from a
	 * short string stay zero: '#1234' gives 0x3412. Null returns black.
	 */
	public static int str2colorBGR(String str) {// colorRGBStr: #RRGGBB
		if (str == null) {
			return COLORINT_BLACK;
		}
		int begin = (str.charAt(0) == '#') ? 1 : 0;
		int end = (str.length() > begin + 6) ? begin + 6 : str.length();
		int result = 0;
		if (begin + 4 < end) {
			char b1 = str.charAt(begin + 4);
			result |=
				(((b1 >= 'a') ? (b1 - 'a' + 10)
					: ((b1 >= 'A') ? (b1 - 'A' + 10) : (b1 - '0'))))
					<< 20;
		}
		if (begin + 5 < end) {
			char b2 = str.charAt(begin + 5);
			result |=
				(((b2 >= 'a') ? (b2 - 'a' + 10)
					: ((b2 >= 'A') ? (b2 - 'A' + 10) : (b2 - '0'))))
					<< 16;
		}
		if (begin + 2 < end) {
			char g1 = str.charAt(begin + 2);
			result |=
				(((g1 >= 'a') ? (g1 - 'a' + 10)
					: ((g1 >= 'A') ? (g1 - 'A' + 10) : (g1 - '0'))))
					<< 12;
		}
		if (begin + 3 < end) {
			char g2 = str.charAt(begin + 3);
			result |=
				(((g2 >= 'a') ? (g2 - 'a' + 10)
					: ((g2 >= 'A') ? (g2 - 'A' + 10) : (g2 - '0'))))
					<< 8;
		}
		if (begin < end) {
			char r1 = str.charAt(begin);
			result |=
				(((r1 >= 'a') ? (r1 - 'a' + 10)
					: ((r1 >= 'A') ? (r1 - 'A' + 10) : (r1 - '0'))))
					<< 4;
		}
		if (begin + 1 < end) {
			char r2 = str.charAt(begin + 1);
			result |=
				(r2 >= 'a') ? (r2 - 'a' + 10) : ((r2 >= 'A') ? (r2 - 'A' + 10) : (r2 - '0'));
		}
		return result;
	}
}
