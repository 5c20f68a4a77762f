package com.mellavex.util;

import com.mellavex.util.i18n.I18N;
import com.mellavex.util.i18n.UtilResourceBundleFactory;
import java.util.ArrayList;

import junit.framework.TestCase;

/**
 * JUnit test case for StrFunc.
 */
public class TestStrFunc extends TestCase {

	/**测试 StrFunc.parseBoolean:
	 * 先测试一般情况下
	 * 给出的参数的各种组合
	 */
	public void testParseBoolean() {
		//参数为null时，返回给定的默认值
		boolean leftTest = true;
		// Each recognised value is paired with the opposite default. A pass therefore shows the
		// input was parsed and not simply defaulted.
		boolean rightTest = false;
		// Null with default false only shows that the default comes back, since false is both the
		// default and the expected value.
		assertFalse("字符串为null时，应该返回给定默认值", StrFunc.parseBoolean(
				null, rightTest));//字符串为null,默认值为false

		//参数为空串时，返回给定的默认值
		assertTrue("字符串长度为0时，应该返回给定默认值",
				StrFunc.parseBoolean("", leftTest));

		//参数为f的时候，应该返回false
		assertFalse("字符串为f时，应返回flase", StrFunc.parseBoolean("f", leftTest));
		//参数为F的时候，应该返回false
		assertFalse("字符串为F时，应返回flase", StrFunc.parseBoolean("F", leftTest));

		//参数为0时，应返回false
		assertFalse("字符串为0时，应返回flase", StrFunc.parseBoolean("0", leftTest));
		//参数为否时，应该返回false
		assertFalse("字符串为否时，应返回flase", StrFunc.parseBoolean("否", leftTest));
		// This repeats the false check with the word looked up from the resource bundle. The
		// result depends on the bundle entry loaded for the current locale.
		assertFalse("字符串为否时，应返回flase", StrFunc
				.parseBoolean(I18N.getString("com.mellavex.util.StrFunc.5",
						UtilResourceBundleFactory.class), leftTest));
		//参数为false时，应该返回false
		assertFalse("字符串为false时，应返回flase", StrFunc
				.parseBoolean("false", leftTest));
		//参数为FaLsE时，应该返回false
		assertFalse("字符串为FaLsE时，应返回flase", StrFunc.parseBoolean("FaLsE",
				leftTest));

		//参数为t的时候，应该返回true
		assertTrue("字符串为t时，应返回true", StrFunc.parseBoolean("t", rightTest));
		//参数为T的时候，应该返回true
		assertTrue("字符串为T时，应返回true", StrFunc.parseBoolean("T", rightTest));

		//参数为1时，应返回true
		assertTrue("字符串为1时，应返回true", StrFunc.parseBoolean("1", rightTest));

		//参数为是时，应该返回true
		assertTrue("字符串为是时，应返回true", StrFunc.parseBoolean("是", rightTest));
		// This repeats the true check with the localized word from the resource bundle, so it also
		// depends on the current locale's entry.
		assertTrue("字符串为是时，应返回true", StrFunc
				.parseBoolean(I18N.getString("com.mellavex.util.StrFunc.4", UtilResourceBundleFactory.class),
						rightTest));

		//参数为true时，应该返回true
		assertTrue("字符串为true时，应返回true", StrFunc
				.parseBoolean("true", rightTest));
		//参数为trUE时，应该返回true
		assertTrue("字符串为trUE时，应返回true", StrFunc.parseBoolean("trUE",
				rightTest));

		//给定的字符串不是true/false、t/f，0/1，是/否其中之一,或为null或长度为0,返回默认
		assertFalse(
				"给定的字符串不是true/false、t/f、0/1、是/否其中之一,或为null或长度为0,返回默认",
				StrFunc.parseBoolean("dsfdgedf", rightTest));
		// An unrecognised string with default true returns true. Together with the previous check,
		// this shows the default is returned in both directions.
		assertTrue(
				"给定的字符串不是true/false、t/f、0/1、是/否其中之一,或为null或长度为0,返回默认",
				StrFunc.parseBoolean("阿斯蒂芬", leftTest));

		/**
		 * Object
		 */

		//为Object型null时，应该返回给定默认值
		assertFalse("Object为null时，应该返回给定默认值",StrFunc.parseBoolean((Object)null, rightTest));

		//当Number类型值大于0时，应该返回true
		assertTrue("当Number类型值大于0时，应该返回true",StrFunc.parseBoolean(new Long(8L), rightTest));
		// Byte is a Number, so the greater-than-zero rule applies to small integer types as well
		// as Long.
		assertTrue("当Number类型值大于0时，应该返回true",StrFunc.parseBoolean(Byte.valueOf((byte)3), rightTest));

		//当Number类型值小于0时，应该返回false
		assertFalse("当Number类型值小于0时，应该返回false",StrFunc.parseBoolean(new Double(-8.333), leftTest));

		//传入参数为Boolean类型false，直接返回false
		assertFalse("传入参数为Boolean类型false，直接返回false",StrFunc.parseBoolean(Boolean.valueOf(false), leftTest));
		//传入参数为Boolean类型true，直接返回true
		assertTrue("传入参数为Boolean类型true，直接返回true",StrFunc.parseBoolean(Boolean.valueOf(true), rightTest));

		//传入char类型为t的时候，应该返回true
		assertTrue("传入char类型t时，应返回true",StrFunc.parseBoolean(Character.valueOf('t'), rightTest));


		//传入类型不支持时，返回默认值。
		assertFalse("new ArrayList()返回默认值",StrFunc.parseBoolean(new ArrayList(), rightTest));

	}

	/**测试 StrFunc.parseDouble
	 * .
	 */
	public void testParseDouble() {
		//字符串为空，返回给定默认值
		assertEquals("传入的objcet为null，返回默认值", Double.valueOf(0.0),
				Double.valueOf(StrFunc.parseDouble(null, 0)));

		//byte型
		assertEquals("传入的为byte类型-66，返回应为-66.0", Double.valueOf(-66d),
				Double.valueOf(StrFunc.parseDouble(Byte.valueOf((byte)-66), 0)));

		//Double型
		assertEquals("传入new Double(3.1234567891012)，返回应为3.1234567891012",
				Double.valueOf(3.1234567891012d), Double
						.valueOf(StrFunc.parseDouble(new Double(
								3.1234567891012), 0)));

		//Float型
		assertEquals("传入的(float)-0.00，应返回-0.0",Double.valueOf(-0.0f),Double.valueOf(StrFunc.parseDouble(Float.valueOf(-0.00f), 8.6)));

		//int型
		assertEquals("传入6，应返回6.0", 
				Double.valueOf(6d),
				Double.valueOf(StrFunc.parseDouble(Integer.valueOf(6), 0)));

		//Long型
		assertEquals("传入(long)1341324325，应返回1.341324325E9", 
				Double.valueOf(1341324325d),
				Double.valueOf(StrFunc.parseDouble(Long.valueOf(1341324325l), 0)));

		//short型
		assertEquals("传入(short)33，应返回33.0", 
				Double.valueOf(33d),
				Double.valueOf(StrFunc.parseDouble(Short.valueOf((short)33), 0)));

		//String型
		assertEquals("传入字符串-34.8，应返回-34.8",Double.valueOf(-34.8d),Double.valueOf(StrFunc.parseDouble("-34.8", 0)));

		//char型
		assertEquals("传入字符6，应返回6.0", Double.valueOf(6.0),
				Double.valueOf(StrFunc.parseDouble(Character.valueOf('6'), 0)));

		//字符串为00FFCC，返回默认值
		assertEquals("传入字符串00FFCC，应返回默认值",Double.valueOf(0d),Double.valueOf(StrFunc.parseDouble("00FFCC", 0)));

	}

	/**.测试 StrFunc.parseInt
	*/
	public void testParseInt() {
		//字符串为空，返回给定默认值
		assertEquals("传入的objcet为null，返回默认值", 0, StrFunc.parseInt(null,
				0));
		//byte型
		assertEquals("传入的为byte类型-66，返回应为-66", -66, StrFunc.parseInt(Byte.valueOf(
				(byte)-66), 0));


		//Double型
		assertEquals("传入new Double(3.823456)，小数点后直接舍去，返回应为3", 3, StrFunc
				.parseInt(new Double(3.823456), 0));

		//Float型
		assertEquals("传入的(float)-0.00，应返回0",0, StrFunc.parseInt(Float.valueOf(-0.00f), 8));

		//int型
		assertEquals("int类型传入多少返回多少", 6, StrFunc.parseInt(Integer.valueOf(6), 0));

		//Long型
		assertEquals("传入9223372036854775807L，由于溢出关系，溢出后对应的int值，应该返回-1", -1, StrFunc.parseInt(Long.valueOf(Long.MAX_VALUE), 0));

		//short型
		assertEquals("传入(short)33，应返回33", 33, StrFunc.parseInt(Short.valueOf((short)33), 0));

		//String型
		assertEquals("传入字符串-34.8，应返回-34，小数位直接舍去",-34, StrFunc.parseInt("-34.8", 0));


		//char型
		assertEquals("传入字符6，应返回6", 6, StrFunc.parseInt(Character.valueOf('6'), 0));



		//不支持该种类型，返回默认
		assertEquals("传入字符c，应返回默认值",0, StrFunc.parseInt(Character.valueOf('c'), 0));

	}

	/**测试StrFunc.round
	 * 传入参数1
	 * 传入参数2，int类型，表示保留多少位，为正右移，为负左移
	 * 传入参数1==Double.NaN，返回Double.NaN
	 * 传入参数1==Double.POSITIVE_INFINITY，返回Double.POSITIVE_INFINITY
	 * 传入参数1==Double.NEGATIVE_INFINITY，返回Double.NEGATIVE_INFINITY
	 * 另测试只传入一个double参数的round，返回最接近的整数的long值
	 */

	public void testRound() {

		// Rounded to two places, 0.00001 is well below 0.005, so the result is 0.0.
		assertEquals("传入参数0.00001，保留2位小数，返回0.00", Double.valueOf(0d), Double.valueOf(StrFunc
				.round(0.00001d, 2)));

		//从3位开始改变四舍五入
		assertEquals("传入参数0.49999999，保留0位小数,应该返回0", Double.valueOf(0d), Double.valueOf(StrFunc
				.round(0.49999999d, 0)));

		// With a negative value, the dropped part 0.000091 is below 0.0005, so three places give
		// -1.421 and not -1.422.
		assertEquals("传入参数-1.421091，保留3位小数，应该返回-1.421", Double.valueOf(-1.421d), Double
				.valueOf(StrFunc.round(-1.421091d, 3)));

		//从整数开始改变四舍五入
		assertEquals("传入参数0.00001，保留-2位小数，返回0.0", Double.valueOf(0d), Double.valueOf(StrFunc
				.round(0.00001, -2)));

		//保留位数为负时，在小数点左边的位置四舍五入
		assertEquals("传入参数550.00033，保留-2位小数，返回600", Double.valueOf(600d), Double
				.valueOf(StrFunc.round(550.00033d, -2)));
		//保留位置超过 实际 小数点右边有效位，返回本身
		assertEquals("传入参数3.333，保留位数20位，超过实际长度，返回3.333", Double.valueOf(3.333d), Double
				.valueOf(StrFunc.round(3.333d, 20)));

		//传入参数 Double.NaN  返回Double.NaN
		assertEquals("传入参数Double.NaN，返回Double.NaN", Double.valueOf(Double.NaN), Double.valueOf(StrFunc.round(Double.NaN, 1)));

		//传入参数Double.POSITIVE_INFINITY 
		assertEquals("传入参数Double.POSITIVE_INFINITY，返回Double.POSITIVE_INFINITY", Double
				.valueOf(Double.POSITIVE_INFINITY), Double.valueOf(StrFunc.round(
				Double.POSITIVE_INFINITY, -6)));

		//传入参数Double.NEGATIVE_INFINITY
		assertEquals("传入参数Double.NEGATIVE_INFINITY，返回Double.NEGATIVE_INFINITY", Double
				.valueOf(Double.NEGATIVE_INFINITY), Double.valueOf(StrFunc.round(
				Double.NEGATIVE_INFINITY, 100)));

		//传入参数 Double.NaN  返回0
		assertEquals("传入参数Double.NaN，返回0", 0l, StrFunc.round(Double.NaN));

		//传入参数Double.POSITIVE_INFINITY 
		assertEquals("传入参数Double.POSITIVE_INFINITY，返回long的最大值9223372036854775807", Long.MAX_VALUE, StrFunc
				.round(Double.POSITIVE_INFINITY));

		//传入参数Double.NEGATIVE_INFINITY
		assertEquals("传入参数Double.NEGATIVE_INFINITY，返回long的最小值-9223372036854775808", Long.MIN_VALUE, StrFunc
				.round(Double.NEGATIVE_INFINITY));

		//测试接近
		assertEquals("传入参数4.9999，返回接近的整数值5", 5l, StrFunc
				.round(4.9999d));

		// Rounds to the nearest integer rather than toward zero: -4.9999 becomes -5, not -4.
		assertEquals("传入参数-4.9999，返回接近的整数值-5", -5l, StrFunc
				.round(-4.9999d));
		// 4.49999 is just under the .5 boundary, so it rounds down to 4.
		assertEquals("传入参数4.49999，返回接近的整数值4", 4l, StrFunc
				.round(4.49999d));
		// The expected value is long 0, so a negative sign on a tiny input cannot show up in the
		// result.
		assertEquals("传入参数-0.00005，返回接近的整数值0", 0l, StrFunc
				.round(-0.00005d));

	}

	/**
	 * 测试StrFunc.escape
	 * 传入参数为空null，返回空
	 * 传入参数为字符长度为0的字符串，返回长度为0的字符串
	 * 传入参数内容为字母，数字及*\/-+_@.，返回原串
	 * 传入参数包含其他的ASCLL码，替换成%XX
	 * 传入参数包含非ASCLL码，替换成%uXXXX
	 */
	public void testEscape()
	{
		//参数为空
		assertNull("传入参数为空，返回空", StrFunc.escape(null));

		//字符长度为0
		assertEquals("传入参数长度为0，返回长度为0的字符串", "", StrFunc.escape(""));

		// Letters, digits and *, /, -, +, _, @ and . pass through escape unchanged.
		String escapeValue = StrFunc.escape("adsACf324djf*/-+_@.");
		assertEquals("传入参数内容为字母，数字及*/-+_@.，返回原串", "adsACf324djf*/-+_@.", escapeValue);

		//起始符为ascll
		assertEquals("传入参数包含其他的ASCLL码，替换成%XX", "a%09f%7Fd%23%25f", StrFunc.escape("a\tf\u007Fd#%f"));
		// 起始符为Unicode
		assertEquals("传入参数包含非ASCLL码，替换成%uXXXX", "%u661F%u6CB3%u6D4B%u8BD5", StrFunc.escape("星河测试"));
		// 字符解码解码编码关系
		assertEquals("传入的参数，解码后又编码，返回参数本身", "adA./03%u661F%23%24", StrFunc
				.escape(StrFunc.unescape("adA./03%u661F%23%24")));
		// 编码解码关系
		assertEquals("传入的参数，编码后又解码，返回参数本身", "adA./03星#$", StrFunc.unescape(StrFunc
				.escape("adA./03星#$")));
	}

	/**
	 * 测试StrFunc.unescape
	 * 传入参数为空null，返回空
	 * 传入参数为字符长度为0的字符串，返回长度为0的字符串
	 * 传入参数内容为字母，数字及*\/-+_@.，返回原串
	 * 传入参数包含%XX，还原成对应的ASCLL码
	 * 传入参数包含%uXXXX，还原成对应的非ASCLL码
	 */
	public void testUnescape()
	{
		//参数为空
		assertNull("传入参数为空，返回空", StrFunc.unescape(null));

		//字符长度为0
		assertEquals("传入参数长度为0，返回长度为0的字符串", "", StrFunc.unescape(""));

		// The input contains no %, so unescape has nothing to decode and returns it as is.
		String escapeValue = StrFunc.unescape("adsACf324djf*/-+_@.");
		assertEquals("传入参数内容为字母，数字及*/-+_@.，返回原串", "adsACf324djf*/-+_@.", escapeValue);

		//起始符为ascll
		assertEquals("传入参数包含其他的ASCLL码，替换成%XX", "a\tf\u007Fd#%f", StrFunc.unescape("a%09f%7Fd%23%25f"));
		// 起始符为Unicode
		assertEquals("传入参数包含非ASCLL码，替换成%uXXXX", "星河测试", StrFunc.unescape("%u661F%u6CB3%u6D4B%u8BD5"));
		// 字符解码解码编码关系
		assertEquals("传入的参数，解码后又编码，返回参数本身", "adA./03%u661F%23%24", StrFunc
				.escape(StrFunc.unescape("adA./03%u661F%23%24")));
		// 编码解码关系
		assertEquals("传入的参数，编码后又解码，返回参数本身", "adA./03星#$", StrFunc.unescape(StrFunc
				.escape("adA./03星#$")));

		// A non-ASCII character that was never escaped is returned unchanged by unescape.
		assertEquals("传入没有被编码的字符串，返回串本身","星",StrFunc.unescape("星"));

		try{
			// "%u9" is a truncated escape: "%u" is followed by one hex digit instead of four.
			StrFunc.unescape("%u9");
			fail("应该抛出StringIndexOutOfBoundsException却没有");
		}catch(StringIndexOutOfBoundsException e)
		{
			// Reached only when unescape throws StringIndexOutOfBoundsException on the truncated
			// escape.
			fail("应该对错误的传参进行处理,传入没有被编码的字符串，应该返回串本身");
		}
	}


}
