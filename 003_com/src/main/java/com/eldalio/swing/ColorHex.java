/*
 * Converts colours between int values and text. color2str writes "#" plus six hex digits, or a
 * word for one of two marker values. str2colorRGB reads "#" hex text, those two words, or a
 * decimal number. Decimal numbers go through getDelphiColorRGB, which maps system-colour codes to
 * fixed values, and then delphiColor2RGB swaps the low and high bytes. hex2colorRGB and
 * str2colorBGR decode hex digits from their character codes, and str2colorBGR puts red in the low
 * byte.
 */
package com.eldalio.swing;

import com.mellavex.util.StrFunc;

import java.awt.Color;

/**
 * 色彩的编码、解码工具。
 */

public class ColorHex
{

	private static final String COLORSTR_BLACK = "000000";
	private static final String COLORSTR_WHITE = "FFFFFF";
	private static final String COLORSTR = "0123456789ABCDEF";

	/**
	 * 一般颜色的十六进制文本格式一共有256种组合，利用缓冲避免后面多次重复格式化。
	 */
	private static final String[] COLORRGBS = StrFunc.HEX_0_FF;

	private static final String COLORSTR_TRANSPARENT = "transparent";
	private static final String COLORSTR_DEFAULT = "default";
	/**
	 * Both marker ints are above 0xFFFFFF, so they never equal a plain 24-bit RGB value. color2str
	 * and str2colorRGB map them to and from the words transparent and default.
	 */
	public static final int COLORINT_TRANSPARENT = 0x1FFFFFFF;
	public static final int COLORINT_DEFAULT = 0x20000000;
	public static final int COLORINT_WHITE = 0xFFFFFF;
	public static final int COLORINT_BLACK = 0x000000;

	/**
	 * delphi 系统色彩转换函数.
	 * 先解析系统色彩，再交换红、蓝两个字节（Delphi色彩为BGR顺序）。
	 *
	 * @param color int
	 * @return int
	 */
	private static int delphiColor2RGB ( int color )
	{
		color = getDelphiColorRGB ( color );
		// Keeps the top byte and swaps bits 0-7 with bits 16-23. For example, 0x80000001 becomes
		// 0x984E00 in getDelphiColorRGB and then 0x004E98 here.
		return ( color & ~0xFFFFFF ) | ( ( color << 16 ) & 0xFF0000 ) | ( color & 0xFF00 )
				| ( ( color >> 16 ) & 0xFF );
	}

	/**
	 * Delphi系统颜色，下标为系统色彩值的最低字节
	 */
	private static int[] delphiSysRgbColor =
			{
					0xC8D0D4, 0x984E00, 0xE35400, 0xDF967A, 0xFFFFFF, 0xFFFFFF, 0x000000, 0x000000,
					0x000000, 0xFFFFFF, 0xC8D0D4, 0xC8D0D4, 0x808080, 0xC56A31, 0xFFFFFF, 0xD8E9EC,
					0x99A8AC, 0x99A8AC, 0x000000, 0xF8E4D8, 0xFFFFFF, 0x646F71, 0xE2EFF1, 0x000000,
					0xE1FFFF, 0xB5B5B5, 0x800000, 0xFF953D, 0xEBB99D, 0xC56A31, 0xD8E9EC
			};

	/**
	 * 将Delphi系统色彩值（0x80000000 + 序号）转换成实际色彩值，其他值原样返回。
	 *
	 * @param color int
	 * @return int
	 */
	private static int getDelphiColorRGB ( int color )
	{
		// The cases cover 0x80000000 to 0x8000001C except 0x8000000B. That code and any other
		// negative value fall to the default branch. Results keep the input's byte order, and
		// delphiColor2RGB swaps them afterwards.
		switch ( color ) {
			case 0x80000000:
				return 0xC8D0D4;
			case 0x80000001:
				return 0x984E00;
			case 0x80000002:
				return 0xE35400;
			case 0x80000003:
				return 0xDF967A;
			case 0x80000004:
				return 0xFFFFFF;
			case 0x80000005:
				return 0xFFFFFF;
			case 0x80000006:
				return 0x000000;
			case 0x80000007:
				return 0x000000;
			case 0x80000008:
				return 0x000000;
			case 0x80000009:
				return 0xFFFFFF;
			case 0x8000000A:
				return 0xC8D0D4;
			case 0x8000000C:
				return 0x808080;
			case 0x8000000D:
				return 0xC56A31;
			case 0x8000000E:
				return 0xFFFFFF;
			case 0x8000000F:
				return 0xD8E9EC;
			case 0x80000010:
				return 0x99A8AC;
			case 0x80000011:
				return 0x99A8AC;
			case 0x80000012:
				return 0x000000;
			case 0x80000013:
				return 0xF8E4D8;
			case 0x80000014:
				return 0xFFFFFF;
			case 0x80000015:
				return 0x646F71;
			case 0x80000016:
				return 0xE2EFF1;
			case 0x80000017:
				return 0x000000;
			case 0x80000018:
				return 0xE1FFFF;
			case 0x80000019:
				return 0xB5B5B5;
			case 0x8000001A:
				return 0x800000;
			case 0x8000001B:
				return 0xFF953D;
			case 0x8000001C:
				return 0xEBB99D;
			case 0:
				return 0x000000;
			case 0xFFFFFF:
				return 0xFFFFFF;
			default:
				//其他负值按最低字节查表
				if ( color < 0 )
				{
					// Only the low byte is used as the index, so 0x8000000B gives entry 11 and
					// 0xFF000005 gives entry 5. The table has 31 entries, so a low byte of 31 or
					// more returns the value unchanged.
					int cl = color & ( 0xFF );
					if ( cl < delphiSysRgbColor.length )
						return delphiSysRgbColor[cl];
				}
				// Non-negative values, such as plain colour ints, pass through unchanged.
				return color;
		}
	}

	/**
	 * 将色彩值转换成一个6位长度的十六进制表达式(一个"#"开始)
	 *
	 * @param color 色彩值。
	 * @return 由一个"#"开始的十六进制表达式。
	 */
	public static String color2str ( int color )
	{
		// Only the two exact marker values print as words. Every other value has each byte masked
		// with 0xFF, which drops the top byte and keeps the int2hex index in 0-255; for example,
		// 0x00A2C3 gives #00A2C3.
		if ( color == 0 )
			return "#" + COLORSTR_BLACK;
		else if ( color == 0xFFFFFF )
			return "#" + COLORSTR_WHITE;
		else if ( color == COLORINT_TRANSPARENT )
			return COLORSTR_TRANSPARENT;
		else if ( color == COLORINT_DEFAULT )
			return COLORSTR_DEFAULT;
		else
		{//"#"字符占用一个字节。
			StringBuffer buf = new StringBuffer ();
			buf.append ( '#' );
			buf.append ( int2hex ( ( color >> 16 ) & 0xFF ) ); //R
			buf.append ( int2hex ( ( color >> 8 ) & 0xFF ) ); //g
			buf.append ( int2hex ( color & 0xFF ) ); //B
			return buf.toString ();
		}
	}

	/**
	 * Writes only red, green and blue, so alpha is dropped and the marker words are never
	 * produced.
	 */
	public static String color2str ( Color color )
	{
		StringBuffer buf = new StringBuffer ();
		buf.append ( '#' );
		buf.append ( int2hex ( color.getRed () ) ); //R
		buf.append ( int2hex ( color.getGreen () ) ); //g
		buf.append ( int2hex ( color.getBlue () ) ); //B
		return buf.toString ();
	}

	/**
	 * 将0到255的数值转化成两个字符的十六进制数。
	 *
	 * @param c 0到255之间的数据。
	 * @return 十六进制形式的字符串，占用两个字符。
	 */
	private static String int2hex ( int c )
	{
		// The index must be 0-255. Every caller either masks with 0xFF or passes a Color
		// component, which always lies in that range.
		return COLORRGBS[c]; //查表格式化0-255的色彩值
	}

	/**
	 * 将只有红绿蓝数值的字符串转化成整数色彩值
	 *
	 * @param str 可以#开头的色彩值。
	 * @return 返回整数形式的色彩值。
	 */
	private static final int hex2colorRGB ( String str, int def )
	{
		// Only str2colorRGB calls this, and only for text that starts with '#', so def is returned
		// only for null or empty input.
		if ( str == null || str.length () == 0 )
			return def;
		int begin = ( str.charAt ( 0 ) == '#' ) ? 1 : 0;

		// At most six digits after the optional '#' are read, and any further characters are
		// ignored.
		int end = ( str.length () > ( begin + 6 ) ) ? ( begin + 6 ) : str.length ();

		//使用字符的ASCII编码进行判断，从最后一个字符开始逐位解析。
		int result = 0, shl = 0;
		// Digits are taken from the right, four bits each, so a short string fills the low bits.
		// For example, "#abc" gives 0xABC and "#00A2C3" gives 0x00A2C3.
		for ( int i = 0; i < 6; i++, shl += 4 )
		{
			if ( begin < end )
			{
				char r1 = str.charAt ( --end );
				// Characters from 'a' (97) up map as lowercase letters, from 'A' (65) up as
				// uppercase letters, and anything below 65 as a decimal digit by subtracting '0'
				// (48).
				result |= ( r1 >= 97 ? r1 - 97 + 10 : ( r1 >= 65 ? r1 - 65 + 10 : r1 - 48 ) ) << shl;
			}
		}
		return result;
	}

	/**
	 * Uses white when the text is null or empty, or is a number that cannot be parsed.
	 */
	public static int str2colorRGB_defWhite ( String s )
	{
		return str2colorRGB ( s, COLORINT_WHITE );
	}

	/**
	 * Uses black when the text is null or empty, or is a number that cannot be parsed.
	 */
	public static int str2colorRGB_defBlack ( String s )
	{
		return str2colorRGB ( s, COLORINT_BLACK );
	}

	public static Color str2colorObj ( String s, Color def )
	{
		if ( s == null || s.length () == 0 )
			return def;
		// Non-empty text does not use def; it is parsed with white as the fallback, so unparsable
		// text yields a white Color.
		return new Color ( str2colorRGB_defWhite ( s ) );
	}

	public static int str2colorRGB ( String s, int def )
	{
		if ( s == null || s.length () == 0 )
		{
			return def;
		}
		if ( s.charAt ( 0 ) == '#' )
		{ //RGB色彩值，例如：#00A2C3
			return hex2colorRGB ( s, def );
		}
		else if ( s.equalsIgnoreCase ( COLORSTR_TRANSPARENT ) )
		{//透明色彩值
			return COLORINT_TRANSPARENT;
		}
		else if ( s.equalsIgnoreCase ( COLORSTR_DEFAULT ) )
		{ //缺省色彩值
			return COLORINT_DEFAULT;
		}
		else
		{ //非十六进制色彩格式,试图将其作为一个整数的色彩值处理
			//注：如果不是整数，则先转化为浮点数，然后再转化成为整数色彩值
			try
			{
				// The number is truncated toward zero, so "12.7" gives 12, and is then read in
				// blue-green-red order, so "255" becomes 0xFF0000. Any parse failure returns def.
				return delphiColor2RGB ( (int) Double.parseDouble ( s ) );
			}
			catch ( Exception ex )
			{
				return def;
			}
		}
	}

	/**
	 * 将十六进制色彩字符串转化成整数色彩值。
	 *
	 * @param str String
	 * @return int
	 */
	public static int str2colorBGR ( String str )
	{
		// Returns 0 for null or empty text; this method takes no default argument.
		if ( str == null || str.length () == 0 )
			return 0;
		int begin = ( str.charAt ( 0 ) == '#' ) ? 1 : 0;

		int end = ( str.length () > ( begin + 6 ) ) ? ( begin + 6 ) : str.length ();

		int result = 0;
		// Each hex pair is read from a fixed position. The last pair (blue) goes to bits 16-23 and
		// the first pair (red) to bits 0-7, so "#112233" gives 0x332211. Positions past the end
		// are skipped, so "#1122" gives 0x2211.
		if ( begin + 4 < end )
		{
			char b1 = str.charAt ( begin + 4 );
			result |= ( b1 >= 97 ? b1 - 97 + 10 : ( b1 >= 65 ? b1 - 65 + 10 : b1 - 48 ) ) << 20;
		}
		if ( begin + 5 < end )
		{
			char b2 = str.charAt ( begin + 5 );
			result |= ( b2 >= 97 ? b2 - 97 + 10 : ( b2 >= 65 ? b2 - 65 + 10 : b2 - 48 ) ) << 16;
		}

		if ( begin + 2 < end )
		{
			char g1 = str.charAt ( begin + 2 );
			result |= ( g1 >= 97 ? g1 - 97 + 10 : ( g1 >= 65 ? g1 - 65 + 10 : g1 - 48 ) ) << 12;
		}
		if ( begin + 3 < end )
		{
			char g2 = str.charAt ( begin + 3 );
			result |= ( g2 >= 97 ? g2 - 97 + 10 : ( g2 >= 65 ? g2 - 65 + 10 : g2 - 48 ) ) << 8;
		}
		if ( begin < end )
		{
			char r1 = str.charAt ( begin );
			result |= ( r1 >= 97 ? r1 - 97 + 10 : ( r1 >= 65 ? r1 - 65 + 10 : r1 - 48 ) ) << 4;
		}
		if ( begin + 1 < end )
		{
			char r2 = str.charAt ( begin + 1 );
			result |= ( r2 >= 97 ? r2 - 97 + 10 : ( r2 >= 65 ? r2 - 65 + 10 : r2 - 48 ) );
		}

		return result;
	}
}
