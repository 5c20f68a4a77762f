/*
 * Exercises StringMap, a key/value container that parses text made of key, equal sign and value,
 * with a separator between pairs, and turns its entries back into text, streams, URL parameters,
 * JSON, maps and files. Every test works on the one static stringMap field, and most begin by
 * assigning a fresh map to it. loadFromString and merge add to whatever the map already holds
 * instead of replacing it, so several tests build up entries in steps. Expected key orders from
 * getKeys, keySet, entrySet, values and unsorted toString follow the map's own iteration order,
 * not the order of the input text. Two private helpers turn bytes written to a stream or file back
 * into a String, so the output can be compared with literals.
 */
package com.mellavex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Ignore;
import org.junit.Test;

public class TestStringMap {

	/**
	 * Shared by every test method. Tests that start without assigning a new StringMap
	 * (testGetString, testGetIgnoreCase, testGetValueString) see whatever an earlier
	 * test left in it, and JUnit 4 does not run methods in declaration order.
	 */
	private static StringMap stringMap;

	@BeforeClass
	public static void setUp() {
		stringMap = new StringMap();
	}

	/**
	 * Runs once after all tests and empties whatever the last test left in the shared map before
	 * dropping the reference.
	 */
	@AfterClass
	public static void tearDown() {
		stringMap.clear();
		stringMap = null;
	}

	/**
	 * 
	 * 测试使用默认分隔符和赋值号的构造函数。
	 * 
	 */
	@Test
	public void testStringMap() {
		// The no-argument constructor is expected to default to \r\n between pairs and = between
		// key and value. Most later tests rely on this when they load CRLF-separated text.
		stringMap = new StringMap();
		assertEquals("\r\n", stringMap.getSeparator());
		assertEquals("=", stringMap.getEqual());
	}

	/**
	 * 
	 * 测试用字符串(str)加载（解析）的情况。由于依靠getKeys方法，getValue，getString已经过测试，在此不另作复杂测试。
	 * 
	 */
	@Test
	public void testStringMapString() {
		String splitchar = "=";// 赋值号
		String seperator = "\r\n";// 分隔符

		// A single String argument is parsed as text, not taken as a separator. The keys come back
		// as d, a, 12, 姓名, which is not the order they were written in, so these index checks
		// follow the map's iteration order. A line such as a= yields an empty string value, not
		// null.
		stringMap = new StringMap("姓名=鱼鱼\r\na=\r\nd=f\r\n12=中");
		assertEquals(seperator, stringMap.getSeparator());
		assertEquals(splitchar, stringMap.getEqual());
		String[] s = stringMap.getKeys();
		assertEquals("d", s[0]);
		assertEquals("f", stringMap.getString(s[0]));
		assertEquals("a", s[1]);
		assertEquals("", stringMap.getString(s[1]));
		assertEquals("12", s[2]);
		assertEquals("中", stringMap.getString(s[2]));
		assertEquals("姓名", s[3]);
		assertEquals("鱼鱼", stringMap.getString(s[3]));

		// 测试只有键没有值的情况
		stringMap = new StringMap("sf会话gd=");
		assertEquals(seperator, stringMap.getSeparator());
		assertEquals(splitchar, stringMap.getEqual());
		s = stringMap.getKeys();
		assertEquals("sf会话gd", s[0]);
		assertEquals("", stringMap.getString(s[0]));

		// 测试空串的情况
		stringMap = new StringMap("");
		assertEquals(seperator, stringMap.getSeparator());
		assertEquals(splitchar, stringMap.getEqual());
		s = stringMap.getKeys();
		assertEquals(0, s.length);

		// 测试空值的情况
		stringMap = new StringMap(null);
		assertEquals(seperator, stringMap.getSeparator());
		assertEquals(splitchar, stringMap.getEqual());
		s = stringMap.getKeys();
		assertEquals(0, s.length);
	}

	/**
	 * 
	 * 测试用字符串(str)加载（解析）的情况。当str为异常是只是不产生错误，但读取可能不正确。
	 * 
	 */
	@Test
	public void testStringMapStringStringString() {
		String seperator = "\r";// 分隔符
		String equal = "=";// 赋值号

		// 测试null串
		stringMap = new StringMap(null, seperator, equal);

		// 测试普通情况
		stringMap = new StringMap("d>f\r年龄>20\r", seperator, ">");
		assertEquals(seperator, stringMap.getSeparator());
		assertEquals(">", stringMap.getEqual());
		String[] s = stringMap.getKeys();
		assertEquals("d", s[0]);
		assertEquals("f", stringMap.getValue(s[0]));
		assertEquals("年龄", s[1]);
		assertEquals("20", stringMap.getValue(s[1]));

		// 赋值符出现多次的情况，只按第一个赋值符分割
		seperator = "\n";
		equal = "<";
		stringMap = new StringMap("d>f<hls声明<火花\n年龄<20\n", seperator, equal);
		assertEquals(seperator, stringMap.getSeparator());
		assertEquals(equal, stringMap.getEqual());
		s = stringMap.getKeys();
		assertEquals("d>f", s[0]);
		assertEquals("hls声明<火花", stringMap.getValue(s[0]));
		assertEquals("年龄", s[1]);
		assertEquals("20", stringMap.getValue(s[1]));

		// 不含赋值符的情况
		seperator = "\n";
		equal = "<";
		// With no equal sign anywhere, the whole text is dropped and no key is created.
		stringMap = new StringMap("d34f3hsjh华中wf", seperator, equal);
		assertEquals(seperator, stringMap.getSeparator());
		assertEquals(equal, stringMap.getEqual());
		s = stringMap.getKeys();
		assertEquals(0, s.length);

		// 分隔符和赋值符一样
		seperator = " ";
		equal = " ";
		// When the separator and the equal sign are the same single space, df hsjh still yields
		// one pair, df with the value hsjh.
		stringMap = new StringMap("df hsjh", seperator, equal);
		assertEquals(seperator, stringMap.getSeparator());
		assertEquals(equal, stringMap.getEqual());
		s = stringMap.getKeys();
		assertEquals("df", s[0]);
		assertEquals("hsjh", stringMap.getValue(s[0]));

		// 分隔符为null
		try {
			// Here the three-argument form must accept a null separator or a null equal sign, and
			// any exception reaches the catch and fails the test. The two-argument constructor
			// tested next is expected instead to keep null as given.
			stringMap = new StringMap("d=f\r", null, "=");
			// 赋值符为null
			stringMap = new StringMap("d=f\r", "\r", null);
		} catch (Exception e) {
			fail("发生了NullPointerException,程序应该处理！当传入为空时，设置为程序的默认值");
		}

	}

	/**
	 * 
	 * 测试StringMap的构造函数，str分隔符，str赋值号。
	 * 
	 */
	@Test
	public void testStringMapStringString() {
		// seperator和equal都为空串
		stringMap = new StringMap("", "");
		// With two Strings the arguments are the separator and the equal sign, not text to parse.
		// They are returned exactly as passed, including empty strings.
		assertEquals("", stringMap.getSeparator());
		assertEquals("", stringMap.getEqual());

		// seperator或equal为null
		stringMap = new StringMap(null, "");
		// Null is stored as given and is not replaced by the defaults.
		assertEquals(null, stringMap.getSeparator());
		assertEquals("", stringMap.getEqual());
		stringMap = new StringMap("", null);
		assertEquals("", stringMap.getSeparator());
		assertEquals(null, stringMap.getEqual());
		stringMap = new StringMap(null, null);
		assertEquals(null, stringMap.getSeparator());
		assertEquals(null, stringMap.getEqual());

		// 正常值的赋值
		stringMap = new StringMap("\r", "=");
		assertEquals("\r", stringMap.getSeparator());
		assertEquals("=", stringMap.getEqual());

		// seperator和equal为一般字符串
		stringMap = new StringMap("gfhg", "ffgh");
		assertEquals("gfhg", stringMap.getSeparator());
		assertEquals("ffgh", stringMap.getEqual());

	}

	/**
	 * 
	 * 测试StringMap(int)构造函数
	 * 
	 */
	@Test
	public void testStringMapInt() {
		// The int argument leaves the separator and equal sign at their defaults and creates no
		// entries. 0 is accepted as well as 19.
		stringMap = new StringMap(19);
		assertEquals("\r\n", stringMap.getSeparator());
		assertEquals("=", stringMap.getEqual());
		assertEquals(true, stringMap.isEmpty());

		stringMap = new StringMap(0);
		assertEquals("\r\n", stringMap.getSeparator());
		assertEquals("=", stringMap.getEqual());
		assertEquals(true, stringMap.isEmpty());

	}

	@Test
	public void testGetSeparator() {
		// Repeats the two-String constructor cases with an isEmpty check. This shows that those
		// arguments only set the separator and equal sign and are never parsed, even for strings
		// such as g三k.
		stringMap = new StringMap("", "");
		assertEquals("", stringMap.getSeparator());
		assertEquals("", stringMap.getEqual());
		assertEquals(true, stringMap.isEmpty());

		stringMap = new StringMap(null, "");
		assertEquals(null, stringMap.getSeparator());
		assertEquals("", stringMap.getEqual());
		assertEquals(true, stringMap.isEmpty());

		stringMap = new StringMap("", null);
		assertEquals("", stringMap.getSeparator());
		assertEquals(null, stringMap.getEqual());
		assertEquals(true, stringMap.isEmpty());

		stringMap = new StringMap(null, null);
		assertEquals(null, stringMap.getSeparator());
		assertEquals(null, stringMap.getEqual());
		assertEquals(true, stringMap.isEmpty());

		stringMap = new StringMap("\r", "=");
		assertEquals("\r", stringMap.getSeparator());
		assertEquals("=", stringMap.getEqual());
		assertEquals(true, stringMap.isEmpty());

		stringMap = new StringMap("g三k", "f化纤");
		assertEquals("g三k", stringMap.getSeparator());
		assertEquals("f化纤", stringMap.getEqual());
		assertEquals(true, stringMap.isEmpty());

	}

	@Test
	public void testIsEmpty() {
		// Starts from a new map so that entries left by other methods do not matter.
		stringMap = new StringMap();
		assertEquals(true, stringMap.isEmpty());
		// A null key with a null value still counts as an entry, and remove(null) takes it out
		// again.
		stringMap.set(null, null);
		assertEquals(false, stringMap.isEmpty());
		stringMap.remove(null);
		assertEquals(true, stringMap.isEmpty());
		stringMap.set("", "");
		assertEquals(false, stringMap.isEmpty());

		stringMap.set("12", "慧慧");
		stringMap.set("d", "r");
		assertEquals(false, stringMap.isEmpty());
	}

	@Test
	public void testClone() {
		stringMap = new StringMap();
		// An empty map's toString is null, not an empty string, and the clone is expected to
		// render the same text as its source.
		assertEquals(null, stringMap.clone().toString());
		stringMap.set(null, null);
		// The null key is rendered as the text null and the null value as nothing, which gives
		// null=.
		assertEquals("null=", stringMap.clone().toString());
		stringMap.remove(null);
		stringMap.set("", "");
		assertEquals("=", stringMap.clone().toString());
		stringMap.remove("");
		stringMap.set("1", "烦");
		stringMap.set("d", "r");
		// Two entries render as d=r and then 1=烦, joined by the default \r\n, in iteration order.
		assertEquals("d=r\r\n1=烦", stringMap.clone().toString());
	}

	/**
	 * 测试各种形式的字串的加载情况
	 */
	@Test
	public void testLoadFromString() {
		// 测试空串的load
		stringMap = new StringMap();
		stringMap.loadFromString(null);
		assertEquals(true, stringMap.isEmpty());
		stringMap.loadFromString("");
		assertEquals(true, stringMap.isEmpty());
		// A value wrapped in double quotes is taken whole with the quotes removed, so the = and ;
		// inside it do not start new pairs.
		stringMap.loadFromString("a=\"1=2;3=4\"");
		assertEquals("1=2;3=4", stringMap.get("a"));
		stringMap.clear();
		// Leading, trailing and doubled separators produce empty segments, and these are skipped
		// rather than becoming keys.
		stringMap.loadFromString("\r\na=1\r\n" + "\r\n" + "b=2\r\n");
		assertEquals("1", stringMap.get("a"));
		assertEquals("2", stringMap.get("b"));
		// The map's own separator, here the two characters \t\n, is what loadFromString splits on.
		stringMap = new StringMap("\t\n","=");
		stringMap.loadFromString("a=1\t\nb=2");
		assertEquals("1", stringMap.get("a"));
		assertEquals("2", stringMap.get("b"));
		
		stringMap=new StringMap("\r\n","---");
		// A multi-character equal sign such as --- is matched as a whole string. A quoted value
		// ends at its closing quote, so "的哦e" is read as 的哦e.
		stringMap.loadFromString("你好---我\r\n他---不是吧\r\nad的---\"的哦e\"\r\n还有---y");
		assertEquals("我", stringMap.get("你好"));
		assertEquals("不是吧", stringMap.get("他"));
		assertEquals("的哦e", stringMap.get("ad的"));
		assertEquals("y", stringMap.get("还有"));
		stringMap=new StringMap("@.<","%%%");
		// Both the separator and the equal sign are multi-character here. The text ends with a
		// quoted pair that has no separator after it.
		stringMap.loadFromString("你好%%%我@.<他%%%不是吧@.<ad的%%%\"的哦e\"@.<还有%%%y@.<余下%%%\"dhu\"");
		assertEquals("我", stringMap.get("你好"));
		assertEquals("不是吧", stringMap.get("他"));
		assertEquals("的哦e", stringMap.get("ad的"));
		assertEquals("y", stringMap.get("还有"));
		stringMap=new StringMap("^^^","&&");
		// Quoted and unquoted values are mixed in one text. Each quoted value loses its quotes
		// whether or not a separator follows it.
		stringMap.loadFromString("你好&&\"我\"^^^他&&\"不是吧\"^^^ad的&&\"的哦e\"^^^还有&&y^^^余下&&\"dhu\"");
		assertEquals("我", stringMap.get("你好"));
		assertEquals("不是吧", stringMap.get("他"));
		assertEquals("的哦e", stringMap.get("ad的"));
		assertEquals("y", stringMap.get("还有"));
	}
	

	@Ignore("load(java.io.Reader)方法在源代码里没有写任何实现")
	public void testLoad() {

	}

	/**
	 * 默认分隔符和赋值符的toString方法
	 */
	@Test
	public void testToString() {
		stringMap = new StringMap();
		// toString with no arguments uses the default separator and equal sign. An empty map gives
		// null.
		assertEquals(null, stringMap.toString());
		stringMap.loadFromString(null);
		assertEquals(null, stringMap.toString());
		stringMap.loadFromString("");
		assertEquals(null, stringMap.toString());
		// Text without an equal sign adds nothing, so the map stays empty and toString stays null.
		stringMap.loadFromString("中华上下五千年，历史悠久辉煌");
		assertEquals(null, stringMap.toString());
		// The text = creates one pair whose key and value are both empty, rendered as =. The
		// following \r\n alone adds nothing, so the result is unchanged because loadFromString
		// keeps existing entries.
		stringMap.loadFromString("=");
		assertEquals("=", stringMap.toString());
		stringMap.loadFromString("\r\n");
		assertEquals("=", stringMap.toString());
		// The empty key is loaded again and overwritten, not duplicated, which leaves three
		// entries.
		stringMap.loadFromString("=\r\n1=h\r\n中=5");
		assertEquals("中=5\r\n1=h\r\n=", stringMap.toString());
	}

	/**
	 * 测试toString(boolean bSort)，默认赋值符，分隔符，参数为是否排序
	 */
	@Test
	public void testToStringBoolean() {
		stringMap = new StringMap();
		assertEquals(null, stringMap.toString(true));
		assertEquals(null, stringMap.toString(false));
		stringMap.loadFromString(null);
		assertEquals(null, stringMap.toString(true));
		assertEquals(null, stringMap.toString(false));
		stringMap.loadFromString("");
		assertEquals(null, stringMap.toString(true));
		assertEquals(null, stringMap.toString(false));
		stringMap.loadFromString("中华上下五千年，历史悠久辉煌");
		assertEquals(null, stringMap.toString(true));
		assertEquals(null, stringMap.toString(false));
		stringMap.loadFromString("=");
		assertEquals("=", stringMap.toString(true));
		assertEquals("=", stringMap.toString(false));
		stringMap.loadFromString("\r\n");
		assertEquals("=", stringMap.toString(true));
		assertEquals("=", stringMap.toString(false));
		stringMap.loadFromString("=\r\n1=h\r\n中=5\r\n省省=武汉");
		// With true the entries are sorted by key as Java Strings compare them: the empty key,
		// then 1, then 中 (U+4E2D), then 省 (U+7701). With false they come out in iteration order,
		// which here is the exact reverse.
		assertEquals("=\r\n1=h\r\n中=5\r\n省省=武汉", stringMap.toString(true));
		assertEquals("省省=武汉\r\n中=5\r\n1=h\r\n=", stringMap.toString(false));
	}

	/**
	 * 测试toString(boolean bSort, String seperator, String equal )
	 */
	@Test
	public void testToStringBooleanStringString() {
		// The separator and equal sign used for output are passed in explicitly. The last two
		// checks show that they need not match the map's own settings.
		stringMap = new StringMap(0);
		assertEquals(null, stringMap.toString(true, "\r\n", "="));
		assertEquals(null, stringMap.toString(false, "\r\n", "="));
		stringMap.loadFromString("中国文明的传奇历史");
		assertEquals(null, stringMap.toString(true, "\r\n", "="));
		assertEquals(null, stringMap.toString(false, "\r\n", "="));
		stringMap.loadFromString("中国=文明\r\n2=g\r\n的=d\r\n传奇=历史");
		// Sorted order follows the first characters' code points: 2 (U+0032), 中 (U+4E2D), 传
		// (U+4F20), 的 (U+7684).
		assertEquals("2=g\r\n中国=文明\r\n传奇=历史\r\n的=d", stringMap.toString(true, "\r\n", "="));
		assertEquals("2=g\r\n传奇=历史\r\n中国=文明\r\n的=d", stringMap.toString(false, "\r\n", "="));
		// This text is parsed with the default \r\n and =. The expected output shows one key,
		// 中国&文明-2&g\r\n的, made of everything before the first =, and its value d-传奇=历史 running to
		// the end. That value contains the output separator -, so it is written in double quotes,
		// while keys are written as they are. 中国 sorts before this key because it is its prefix,
		// and the pairs from the previous load remain.
		stringMap.loadFromString("中国&文明-2&g\r\n的=d-传奇=历史");
		assertEquals("2&g-中国&文明-中国&文明-2&g\r\n的&\"d-传奇=历史\"-传奇&历史-的&d",
				stringMap.toString(true, "-", "&"));
		assertEquals("2&g-中国&文明-2&g\r\n的&\"d-传奇=历史\"-传奇&历史-中国&文明-的&d",
				stringMap.toString(false, "-", "&"));
	}

	/**
	 * 测试writeTo方法
	 */
	@Test
	public void testWriteTo() throws IOException {
		// bao collects every byte written, and readByteArray returns all of them. bao is therefore
		// reset before each write whose output is checked on its own. The writer is flushed before
		// each read because OutputStreamWriter buffers characters.
		ByteArrayOutputStream bao = null;
		Writer write = null;
		try {
			bao = new ByteArrayOutputStream();
			write = new OutputStreamWriter(bao);
			stringMap = new StringMap();
			// An empty map writes nothing at all.
			stringMap.writeTo(write, "\r\n");
			write.flush();
			assertEquals("", readByteArray(bao));
			// 中国\=文明 splits at the first =, giving the key 中国 followed by a backslash and the
			// value 文明. For 传奇=\n历史 the expected output keeps 传奇 with an empty value and has no
			// entry for 历史.
			stringMap.loadFromString("中国\\=文明\r\n2=g\r\n的=d\r\n传奇=\n历史");
			// With a null separator the expected output still has \r\n between pairs.
			stringMap.writeTo(write, null);
			write.flush();
			assertEquals("中国\\=文明\r\n2=g\r\n传奇=\r\n的=d", readByteArray(bao));
			bao.reset();
			// Without \r\n in this text, the key 中国 takes the whole rest, --2=--的=d--传奇=历史, as its
			// value. Because that value contains the -- separator used for writing, it is quoted.
			// The earlier pairs, including the distinct key 中国\, stay.
			stringMap.loadFromString("中国=--2=--的=d--传奇=历史");
			stringMap.writeTo(write, "--");
			write.flush();
			assertEquals(
					"中国\\=文明--中国=\"--2=--的=d--传奇=历史\"--2=g--传奇=--的=d",
					readByteArray(bao));
			// 测试有键无值
			bao.reset();
			stringMap.loadFromString("中国=文明--");
			// set with a null value keeps the key, and writeTo renders it as 中国= with nothing
			// after the equal sign.
			stringMap.set("中国",null);
			stringMap.writeTo(write, "--");
			write.flush();
			assertEquals("中国\\=文明--中国=--2=g--传奇=--的=d",
					readByteArray(bao));
			

		} finally {
			// Closing a ByteArrayOutputStream has no effect. Closing the writer flushes it and
			// releases it.
			bao.close();
			write.close();
		}
	}

	/**
	 * 测试将字符串以双引号包裹的形式写入流
	 */
	@Test
	public void testWriteQuotedStr() throws IOException {
		ByteArrayOutputStream bao = null;
		Writer write = null;
		try {
			bao = new ByteArrayOutputStream();
			write = new OutputStreamWriter(bao);
			// 写入的字符为null
			StringMap.writeQuotedStr(write, null, "*", "===");
			write.flush();
			assertEquals("", readByteArray(bao));
			// 字符串为空串
			StringMap.writeQuotedStr(write, "", "*", "===");
			write.flush();
			assertEquals("", readByteArray(bao));

			// 正常的情况,包括双引号内含有回车
			StringMap.writeQuotedStr(write, "s*e===\\数学*45===\nEnglish*46",
					"*", "===");
			write.flush();
			// Non-empty text is wrapped in double quotes as it is. The \n, the backslash and the
			// separator inside are not escaped.
			assertEquals("\"s*e===\\数学*45===\nEnglish*46\"", readByteArray(bao));
			bao.reset();

			// 不含分隔符和双引号的情况
			StringMap.writeQuotedStr(write, "se===\\数学45===\nEnglish46", "*",
					"===");
			write.flush();
			// Quotes are added even though the text contains only the equal sign === and no *
			// separator.
			assertEquals("\"se===\\数学45===\nEnglish46\"", readByteArray(bao));
			bao.reset();

			// 不含赋值符和双引号的情况
			StringMap.writeQuotedStr(write, "s*e\\数学*\n45English*46", "*", "===");
			write.flush();
			// Quotes are also added when the text contains the separator but no equal sign.
			assertEquals("\"s*e\\数学*\n45English*46\"", readByteArray(bao));
			bao.reset();

			//双引号出现多次的情况
			StringMap.writeQuotedStr(write, "s*e\\\"数学\"*\n\"45\"English*46", "*", "===");
			write.flush();
			// Each double quote inside the text is doubled, so "数学" becomes ""数学"". A backslash in
			// front of a quote does not escape it and is written through unchanged.
			assertEquals("\"s*e\\\"\"数学\"\"*\n\"\"45\"\"English*46\"", readByteArray(bao));
			

			// equal为null的情况
			StringMap.writeQuotedStr(write, "s=e\r\n数学=45\r\nEnglish=46", "=",
					null);
			// seperator为null的情况
			StringMap.writeQuotedStr(write, "s=e\r\n数学=45\r\nEnglish=46", null,
					"\r\n");
			// The null-equal and null-separator calls are checked only for finishing without an
			// exception. Any exception reaches the catch below and fails the test.
			write.flush();
		} catch (Exception e) {
			fail("这里抛出NullPointerException，程序应该处理，将空值设置为默认值");
		}

		finally {
			bao.close();
			write.close();
		}

	}

	/**
	 * 测试将StringMap转换为Map对象
	 */
	@Test
	public void testToMap() {
		stringMap = new StringMap();
		// toMap of an empty map prints as {}, and text without an equal sign adds nothing to it.
		assertEquals("{}", stringMap.toMap().toString());
		stringMap.loadFromString("中国文明的传奇历史");
		assertEquals("{}", stringMap.toMap().toString());
		stringMap.loadFromString("中国文明=的传奇历史");
		assertEquals("{中国文明=的传奇历史}", stringMap.toMap().toString());
		// 有键有值
		stringMap.remove("中国文明");
		stringMap.loadFromString("中国文明的传奇历史\r\n");
		assertEquals("{}", stringMap.toMap().toString());
		// 有分隔符，但又多余的空串
		stringMap.remove("中国文明");
		stringMap.loadFromString("中国\\=文明\r\n2=g\r\n的=d\r\n传奇=\n历史");
		// The expected map holds the same four pairs that writeTo produced from this text, with 传奇
		// mapped to an empty string. The earlier remove keeps 中国文明 out of the result.
		assertEquals("{中国\\=文明, 2=g, 传奇=, 的=d}", stringMap.toMap().toString());
		// 有键无值
	}

	/**
	 * 测试将StringMap转换为url参数串
	 */
	@Test
	public void testToUrlParams() {
		stringMap = new StringMap();
		// toUrlParams of an empty map is null, not an empty string.
		assertEquals(null, stringMap.toUrlParams());
		stringMap.loadFromString("汕尾轮，天地f233");
		assertEquals(null, stringMap.toUrlParams());
		// Two lines set the empty key, first to an empty value and then to 1. The last one wins,
		// so the result is =1.
		stringMap.loadFromString("\r\n=\r\n=1");
		assertEquals("=1", stringMap.toUrlParams());
		stringMap.clear();
		stringMap.loadFromString("1=\r\n山峰=\r\nf=&\r\naue=伤风");
		stringMap.set("回忆", null);
		// Pairs are joined with &. Values are percent-encoded: & becomes %26 and each Chinese
		// character becomes three escaped bytes. Keys such as 山峰 and 回忆 are left as they are, and
		// a null value and an empty value both leave nothing after =. The pairs appear in
		// iteration order.
		assertEquals("山峰=&aue=%E4%BC%A4%E9%A3%8E&f=%26&回忆=&1=",
				stringMap.toUrlParams());
	}

	/**
	 * 测试将StringMap转化为json字符串的情况
	 */
	@Test
	public void testToJSONStringBuffer() {
		// 空串的情况。
		stringMap = new StringMap();
		// A null buffer is replaced by a new one. A given buffer is appended to, so its existing
		// text stays in front of the braces.
		assertEquals("{}", stringMap.toJSON(null).toString());
		assertEquals("{}", stringMap.toJSON(new StringBuffer("")).toString());
		assertEquals("巍巍大中华{}",
				stringMap.toJSON(new StringBuffer("巍巍大中华")).toString());
		stringMap.loadFromString("1=6\r\n山峰=r\r\nf=&");
		// Keys are written without quotes and values inside double quotes, separated by commas;
		// the & value needs no escaping.
		assertEquals("{山峰:\"r\",f:\"&\",1:\"6\"}", stringMap.toJSON(null)
				.toString());
		assertEquals("hs{山峰:\"r\",f:\"&\",1:\"6\"}",
				stringMap.toJSON(new StringBuffer("hs")).toString());

	}

	/**
	 * 测试toJSON(StringBuffer sb, String varName)函数
	 */
	@Test
	public void testToJSONStringBufferString() {
		stringMap = new StringMap();
		// With a variable name, an empty map and a null buffer give null, and a non-null buffer
		// comes back unchanged.
		assertEquals(null, stringMap.toJSON(null, null));
		assertEquals("si",
				stringMap.toJSON(new StringBuffer("si"), null).toString());
		assertEquals(null, stringMap.toJSON(null, "财务"));
		stringMap.loadFromString("蓝蓝的=天空\r\ndr=46\r\n数理化=567");
		// Each pair becomes a statement of the form name.key="value"; followed by \r\n. A null
		// name is appended as the text null, and an empty name leaves just the dot.
		assertEquals(
				"null.蓝蓝的=\"天空\";\r\nnull.dr=\"46\";\r\nnull.数理化=\"567\";\r\n",
				stringMap.toJSON(new StringBuffer(), null).toString());
		assertEquals(".蓝蓝的=\"天空\";\r\n.dr=\"46\";\r\n.数理化=\"567\";\r\n", stringMap
				.toJSON(new StringBuffer(), "").toString());
		assertEquals(
				"o偶.蓝蓝的=\"天空\";\r\no偶.dr=\"46\";\r\no偶.数理化=\"567\";\r\n",
				stringMap.toJSON(new StringBuffer(), "o偶").toString());
	}

	/**
	 * testToString(String separator, String equal),不同sep和equal的处理
	 */
	@Test
	public void testToStringStringString() {
		stringMap = new StringMap();
		// An empty map gives null whatever separator and equal sign are passed, including null
		// ones.
		assertEquals(null, stringMap.toString(null, null));
		assertEquals(null, stringMap.toString("\r", null));
		assertEquals(null, stringMap.toString(null, "="));
		assertEquals(null, stringMap.toString("\r\n", "="));
		stringMap.loadFromString("杨洋=26\r\n5=阴雨\r\n沙哈=撒");
		// Loading the same text again changes nothing. An empty separator joins pairs directly,
		// and an empty equal sign joins key to value directly. The order 5, 沙哈, 杨洋 is iteration
		// order, not sorted order, since 杨 (U+6768) would sort before 沙 (U+6C99).
		assertEquals("5>阴雨沙哈>撒杨洋>26", stringMap.toString("", ">"));
		stringMap.loadFromString("杨洋=26\r\n5=阴雨\r\n沙哈=撒");
		assertEquals("5阴雨&沙哈撒&杨洋26", stringMap.toString("&", ""));
		stringMap.loadFromString("杨洋=26\r\n5=阴雨\r\n沙哈=撒");
		assertEquals("5=阴雨\r\n沙哈=撒\r\n杨洋=26", stringMap.toString("\r\n", "="));
		stringMap.loadFromString("杨洋=26\r\n5=阴雨\r\n沙哈=撒");
		assertEquals("5=阴雨&沙哈=撒&杨洋=26", stringMap.toString("&", "="));
		stringMap.loadFromString("杨洋=26\r\n5=阴雨\r\n沙哈=撒");
		assertEquals("5>阴雨&沙哈>撒&杨洋>26", stringMap.toString("&", ">"));
	}

	/**
	 * 测试get(String key)方法,当key不存在时返回null
	 */
	@Test
	public void testGetString() {
		assertEquals(null, stringMap.get(null));
		assertEquals(null, stringMap.get(""));
		assertEquals(null, stringMap.get("盛会"));
		stringMap.loadFromString("盛会=2月6日\r\n5=阴雨\r\n沙哈=撒");
		assertEquals("2月6日", stringMap.get("盛会"));
		assertEquals("阴雨", stringMap.get("5"));
		assertEquals("撒", stringMap.get("沙哈"));
		// The empty key appears twice in this text. The later line wins, so its value is 阴雨.
		stringMap.loadFromString("=2月6日\r\n=阴雨\r\n沙哈=撒");
		assertEquals("阴雨", stringMap.get(""));
		
	}

	/**
	 * remove(String key)，除了删除这对键值外，还返回删除的对应值，如果不存在，则返回null
	 */
	@Test
	public void testRemoveString() {
		stringMap = new StringMap();
		assertEquals(null, stringMap.remove(null));
		assertEquals(null, stringMap.remove(""));
		// 有键无值，和，有键有值
		stringMap.loadFromString("=2月6日\r\n=阴雨\r\n沙哈=撒\r\nnull=23\r\n$==");
		// remove returns the value it took out: 阴雨 for the empty key, whose second line had
		// overwritten 2月6日. The key null here is four-letter text. $== splits at its first =, so
		// its value is =.
		assertEquals("阴雨", stringMap.remove(""));
		assertEquals(null, stringMap.get(""));
		assertEquals("撒", stringMap.remove("沙哈"));
		assertEquals(null, stringMap.get("沙哈"));
		assertEquals("23", stringMap.remove("null"));
		assertEquals(null, stringMap.get("null"));
		assertEquals("=", stringMap.remove("$"));
		assertEquals(null, stringMap.get("$"));
	}

	/**
	 * 获得键对应的值，忽略key的大小写，键不存在时返回默认值
	 */
	@Test
	public void testGetIgnoreCase() {
		assertEquals(null, stringMap.getIgnoreCase(null, null));
		assertEquals(null, stringMap.getIgnoreCase("1", null));
		assertEquals("无用", stringMap.getIgnoreCase(null, "无用"));
		assertEquals("无用", stringMap.getIgnoreCase("1", "无用"));
		stringMap.loadFromString("1=话有\r\nnull=在\r\n于运=无用\r\n=ok");
		assertEquals("话有", stringMap.getIgnoreCase("1", "无用"));
		assertEquals("无用", stringMap.getIgnoreCase("a", "无用"));
		assertEquals("无用", stringMap.getIgnoreCase("于运", "无用"));
		// A null key finds the entry stored under the empty key, not the one stored under the text
		// null. The check for 于运 cannot tell a hit from the default, because its value equals the
		// default.
		assertEquals("ok", stringMap.getIgnoreCase(null, "无用"));
		assertEquals("ok", stringMap.getIgnoreCase("", "无用"));
	}

	/**
	 * removeValueIgnoreCase(String key,String defVal)，删除一个键,并返回对应值，该键没有出现在Map中，返回默认值
	 */
	@Test
	public void testRemoveValueIgnoreCase() {
		stringMap = new StringMap();
		assertEquals(null, stringMap.removeValueIgnoreCase(null, null));
		assertEquals(null, stringMap.removeValueIgnoreCase("d", null));
		assertEquals("true", stringMap.removeValueIgnoreCase(null, "true"));

		stringMap.loadFromString("=ok\r\ns路=尽隐\r\n香处\r\nnull=翩然\r\ns=true\r\n");
		// The line 香处 has no equal sign and is dropped. A null key removes the empty-key entry and
		// returns ok, so the later call with the empty key finds nothing and returns the default.
		assertEquals("ok", stringMap.removeValueIgnoreCase(null, "true"));
		assertEquals("true", stringMap.removeValueIgnoreCase("d", "true"));
		// s is stored with the value true, which is also the default, so this check passes whether
		// or not the key is found.
		assertEquals("true", stringMap.removeValueIgnoreCase("s", "true"));
		assertEquals("尽隐", stringMap.removeValueIgnoreCase("s路", "true"));
		assertEquals("true", stringMap.removeValueIgnoreCase("", "true"));
		assertEquals("true", stringMap.removeValueIgnoreCase("姓名", "true"));
	}

	/**
	 * 测试getValue(String key)，在没有该元素时，返回null
	 */
	@Test
	public void testGetValueString() {
		assertEquals(null, stringMap.getValue(null));
		assertEquals(null, stringMap.getValue(""));
		assertEquals(null, stringMap.getValue("领导"));
		stringMap.loadFromString("=out\r\n会话层=str\r\n领导=sd2\r\nnull=true");
		// set stores a Double. getValue is expected to give it back as the text 100, with no .0.
		stringMap.set("2", 100d);
		// Unlike getIgnoreCase, getValue with a null key returns null even though an empty key
		// exists.
		assertEquals(null, stringMap.getValue(null));
		assertEquals("out", stringMap.getValue(""));
		assertEquals("sd2", stringMap.getValue("领导"));
		assertEquals("true", stringMap.getValue("null"));
		assertEquals("str", stringMap.getValue("会话层"));
		assertEquals("100", stringMap.getValue("2"));

	}

	@Test
	public void testGetString1() {
		stringMap = new StringMap();
		assertEquals(null, stringMap.getString(null));
		assertEquals(null, stringMap.getString(""));
		assertEquals(null, stringMap.getString("会话层"));
		stringMap.loadFromString("=out\r\n会话层=str\r\nnull=true");
		// getString with a null key does not fall back to the empty key either.
		assertEquals(null, stringMap.getString(null));
		assertEquals("out", stringMap.getString(""));
		assertEquals("str", stringMap.getString("会话层"));
		assertEquals("true", stringMap.getString("null"));

	}

	@Test
	public void testRemoveString1() {
		stringMap = new StringMap();
		assertEquals(null, stringMap.removeString(null));
		assertEquals(null, stringMap.removeString(""));
		assertEquals(null, stringMap.removeString("会话层"));
		stringMap.loadFromString("=out\r\n会话层=str\r\nnull=true");
		// removeString(null) removes nothing, so the empty key is still there and returns out on
		// the next call.
		assertEquals(null, stringMap.removeString(null));
		assertEquals("out", stringMap.removeString(""));
		assertEquals("str", stringMap.removeString("会话层"));
		assertEquals("true", stringMap.removeString("null"));

	}

	/**
	 * 获得元素对应的值，忽略key的大小写，键不存在时返回默认值
	 */
	@Test
	public void testGetValueIgnoreCase() {
		stringMap = new StringMap();

		// On an empty map the default is returned for every key, including null.
		assertEquals(null, stringMap.getValueIgnoreCase(null, null));
		assertEquals(null, stringMap.getValueIgnoreCase("null", null));
		assertEquals("false", stringMap.getValueIgnoreCase(null, "false"));

		stringMap.loadFromString("生活=mh\r\n2=wu\r\n=ok\r\nnull=false");
		// Null and empty keys both find the empty-key entry. The check for the text null passes
		// either way, since both its stored value and the default are false.
		assertEquals("ok", stringMap.getValueIgnoreCase(null, "false"));
		assertEquals("ok", stringMap.getValueIgnoreCase("", "false"));
		assertEquals("false", stringMap.getValueIgnoreCase("sa", "false"));
		assertEquals("false", stringMap.getValueIgnoreCase("null", "false"));
		assertEquals("mh", stringMap.getValueIgnoreCase("生活", "false"));
		assertEquals("wu", stringMap.getValueIgnoreCase("2", "false"));
	}

	/**
	 * 判断键是否存在，忽略key的大小写
	 */
	@Test
	public void testContainsKeyIgnoreCase() {
		stringMap = new StringMap();

		assertEquals(false, stringMap.containsKeyIgnoreCase(null));
		assertEquals(false, stringMap.containsKeyIgnoreCase(""));

		stringMap.loadFromString("生活=mh\r\n=ok\r\nnull=false");
		assertEquals(true, stringMap.containsKeyIgnoreCase(null));
		assertEquals(true, stringMap.containsKeyIgnoreCase(""));
		assertEquals(true, stringMap.containsKeyIgnoreCase("生活"));
		// NULL matches the stored key null regardless of letter case.
		assertEquals(true, stringMap.containsKeyIgnoreCase("NULL"));
		assertEquals(false, stringMap.containsKeyIgnoreCase("姓名"));
	}

	/**
	 * 获得键对应的字符值，带有默认值（defVal）,该键不存在时，返回默认值
	 */
	@Test
	public void testGetValueStringString() {
		stringMap = new StringMap();
		assertEquals(null, stringMap.getValue(null, null));
		assertEquals(null, stringMap.getValue("生活", null));
		assertEquals("缺省", stringMap.getValue(null, "缺省"));

		stringMap.loadFromString("生活=mh\r\n=ok\r\nnull=false");
		stringMap.set("6", 298);
		assertEquals("ok", stringMap.getValue("", "缺省"));
		// Unlike getValueIgnoreCase, getValue with a null key ignores the empty key and gives the
		// default. The int 298 stored by set is read back as the text 298.
		assertEquals("缺省", stringMap.getValue(null, "缺省"));
		assertEquals("mh", stringMap.getValue("生活", "缺省"));
		assertEquals("false", stringMap.getValue("null", "缺省"));
		assertEquals("298", stringMap.getValue("6", "缺省"));
	}

	@Test
	public void testRemoveValueString() {
		stringMap = new StringMap();
		assertEquals(null, stringMap.removeValue(null));
		assertEquals(null, stringMap.removeValue(""));
		assertEquals(null, stringMap.removeValue("满楼"));

		stringMap.loadFromString("null=欲\r\n=封\r\n满楼=123\r\n$=*");
		assertEquals("123", stringMap.removeValue("满楼"));
		// removeValue(null) removes nothing, so the empty key is still found by the next call.
		assertEquals(null, stringMap.removeValue(null));
		assertEquals("封", stringMap.removeValue(""));
		assertEquals("欲", stringMap.removeValue("null"));
		assertEquals("*", stringMap.removeValue("$"));
	}

	/**
	 * 删除一个键并返回对应的字符值，带有默认值（defVal），该键不存在时返回默认值
	 */
	@Test
	public void testRemoveValueStringString() {

		stringMap = new StringMap();
		assertEquals(null, stringMap.removeValue(null, null));
		assertEquals(null, stringMap.removeValue("生活", null));
		assertEquals("缺省", stringMap.removeValue(null, "缺省"));

		stringMap.loadFromString("生活=mh\r\n=ok\r\nnull=false");
		stringMap.set("6", 298);
		assertEquals("ok", stringMap.removeValue("", "缺省"));
		// removeValue with a null key returns the default and leaves the empty key alone; that key
		// was already removed by the call just before.
		assertEquals("缺省", stringMap.removeValue(null, "缺省"));
		assertEquals("mh", stringMap.removeValue("生活", "缺省"));
		assertEquals("false", stringMap.removeValue("null", "缺省"));
		assertEquals("298", stringMap.removeValue("6", "缺省"));
	}

	/**
	 * 向容器中加一个元素，对于非String类型，Map放入的是对应的包装类
	 */
	@Test
	public void testSetValueStringInt() {
		stringMap = new StringMap();
		stringMap.setValue(null, 0);
		stringMap.setValue("a", 100);
		stringMap.setValue("b", -1111);
		stringMap.setValue("", 999999);
		// 测试int最大和最小值
		stringMap.setValue("c", Integer.MAX_VALUE);
		stringMap.setValue("d", Integer.MIN_VALUE);
		// setValue with an int stores a boxed Integer, and get returns it as it is. Null and empty
		// keys hold separate entries here, 0 and 999999, unlike the ignore-case lookups, which map
		// null to the empty key.
		assertEquals(Integer.valueOf(0), stringMap.get(null));
		assertEquals(Integer.valueOf(100), stringMap.get("a"));
		assertEquals(Integer.valueOf(-1111), stringMap.get("b"));
		assertEquals(Integer.valueOf(999999), stringMap.get(""));
		assertEquals(Integer.valueOf(Integer.MAX_VALUE), stringMap.get("c"));
		assertEquals(Integer.valueOf(Integer.MIN_VALUE), stringMap.get("d"));
	}

	/**
	 * 向容器中加一个元素
	 */
	@Test
	public void testSetValueStringDouble() {
		stringMap = new StringMap();
		stringMap.setValue(null, 0d);
		stringMap.setValue("a", 100d);
		stringMap.setValue("b", -1111d);
		stringMap.setValue("", 999999d);
		// 测试double 的最大值，最小值，NaN
		stringMap.setValue("c", Double.MAX_VALUE);
		stringMap.setValue("d", Double.MIN_VALUE);
		stringMap.setValue("e", Double.NaN);
		assertEquals(Double.valueOf(0d), stringMap.get(null));
		assertEquals(Double.valueOf(100d), stringMap.get("a"));
		assertEquals(Double.valueOf(-1111d), stringMap.get("b"));
		assertEquals(Double.valueOf(999999d), stringMap.get(""));
		assertEquals(Double.valueOf(Double.MAX_VALUE), stringMap.get("c"));
		assertEquals(Double.valueOf(Double.MIN_VALUE), stringMap.get("d"));
		// Double.equals treats NaN as equal to NaN, so this assertion can pass even though NaN ==
		// NaN is false.
		assertEquals(Double.valueOf(Double.NaN), stringMap.get("e"));
	}

	/**
	 * 测试用set写入各种类型的值
	 */
	@Test
	public void testSet() {
		stringMap = new StringMap();
		stringMap.set(null, "45");
		stringMap.set("a", 100d);
		stringMap.set("b", 43574868);
		stringMap.set("", 'f');
		// 测试float 的最大值，null和空串
		stringMap.set("c", Float.MAX_VALUE);
		stringMap.set("d", null);
		stringMap.set("e", "");
		// 测试byte
		stringMap.set("f", Byte.MAX_VALUE);
		assertEquals("45", stringMap.get(null));
		assertEquals(Double.valueOf(100d), stringMap.get("a"));
		assertEquals(Integer.valueOf(43574868), stringMap.get("b"));
		// A char is stored as a Character and a null value is kept as null; get returns each
		// object with its own type.
		assertEquals(Character.valueOf('f'), stringMap.get(""));
		assertEquals(Float.valueOf(Float.MAX_VALUE), stringMap.get("c"));
		assertEquals(null, stringMap.get("d"));
		assertEquals("", stringMap.get("e"));
		assertEquals(Byte.valueOf(Byte.MAX_VALUE), stringMap.get("f"));
	}

	@Test
	public void testSetValueStringString() {
		stringMap = new StringMap();

		stringMap.setValue(null, "45");
		stringMap.setValue("a", "100.0");
		stringMap.setValue("b", "4357486854375688l");
		stringMap.setValue("", "走");
		// 测试float 最大值的字串，null和空串
		stringMap.setValue("c", "3.4028235E38");
		stringMap.setValue("d", null);
		stringMap.setValue("e", "");

		assertEquals("45", stringMap.get(null));
		assertEquals("100.0", stringMap.get("a"));
		// String values are stored verbatim and nothing is parsed, so the trailing l stays.
		assertEquals("4357486854375688l", stringMap.get("b"));
		assertEquals("走", stringMap.get(""));
		assertEquals("3.4028235E38", stringMap.get("c"));
		assertEquals(null, stringMap.get("d"));
		assertEquals("", stringMap.get("e"));

	}

	@Test
	public void testSetValueIfNotNull() {
		stringMap = new StringMap();
		assertEquals(null, stringMap.setValueIfNotNull(null, null));
		assertEquals(null, stringMap.setValueIfNotNull("化", null));
		assertEquals(null, stringMap.setValueIfNotNull(null, "return"));

		stringMap.loadFromString("=护手\r\n岁的=20法国=\r\nnull=false");
		assertEquals(null, stringMap.setValueIfNotNull("化", null));
		// After loading, setValueIfNotNull with a null key and a non-null value is expected to
		// return that value. On the empty map every call returned null.
		assertEquals("return", stringMap.setValueIfNotNull(null, "return"));
	}

	/**
	 * 设置一个键和其对应的布尔值
	 */
	@Test
	public void testSetValueStringBoolean() {
		stringMap = new StringMap();
		// Boolean.valueOf(String) gives false for null, for an empty string and for any text other
		// than true ignoring case, so the first four calls store false.
		assertEquals(false, stringMap.setValue(null, Boolean.valueOf("")));
		assertEquals(false, stringMap.setValue(null, Boolean.valueOf(null)));
		assertEquals(false, stringMap.setValue("", Boolean.valueOf(null)));
		assertEquals(false, stringMap.setValue("", Boolean.valueOf("a")));

		// The return value is the previous value read as a boolean, and false when the key was
		// absent. a is new (false), then holds false (false), then true (true), then true again
		// (true). For 123 the first call returns false and the second returns the true just
		// stored.
		assertEquals(false, stringMap.setValue("a", Boolean.valueOf("false")));
		assertEquals(false, stringMap.setValue("a", Boolean.valueOf("true")));
		assertEquals(true, stringMap.setValue("a", true));
		assertEquals(true, stringMap.setValue("a", false));

		assertEquals(false, stringMap.setValue("123", true));
		assertEquals(true, stringMap.setValue("123", false));
	}

	/**
	 * 设置颜色RGB值
	 */
	@Test
	public void testSetColor() {
		stringMap = new StringMap();

		// The colour is written as # plus six uppercase hex digits of the low 24 bits. 0 gives
		// #000000, and 100, which is 0x64, gives #000064.
		stringMap.setColor(null, 0);
		assertEquals("#000000", stringMap.get(null));
		stringMap.setColor("", 100);
		assertEquals("#000064", stringMap.get(""));

		// -111 is 0xFFFFFF91 as an int, and its low 24 bits give #FFFF91. MAX_VALUE (0x7FFFFFFF)
		// gives #FFFFFF and MIN_VALUE (0x80000000) gives #000000.
		stringMap.setColor("", -111);
		assertEquals("#FFFF91", stringMap.get(""));

		stringMap.setColor("a", Integer.MAX_VALUE);
		assertEquals("#FFFFFF", stringMap.get("a"));

		stringMap.setColor("a", Integer.MIN_VALUE);
		assertEquals("#000000", stringMap.get("a"));

	}

	/**
	 * 测试将String类型转换为布尔类型
	 */
	@Test
	public void testGetBoolString() {
		stringMap = new StringMap();
		stringMap
				.loadFromString("a=true\r\n12=false\r\n中=1\r\n永有=0\r\nok=是\r\nno=否\r\n是否=f\r\n会否=t\r\n5=\r\n$=dhifv");
		// true, 1, 是 and t read as true, and false, 0, 否 and f as false. The absent empty key, the
		// empty value under 5 and the unrecognised dhifv all give false.
		assertEquals(true, stringMap.getBool("a"));
		assertEquals(false, stringMap.getBool(""));
		assertEquals(true, stringMap.getBool("中"));
		assertEquals(false, stringMap.getBool("永有"));
		assertEquals(true, stringMap.getBool("ok"));
		assertEquals(false, stringMap.getBool("no"));
		assertEquals(false, stringMap.getBool("是否"));
		assertEquals(true, stringMap.getBool("会否"));
		assertEquals(false, stringMap.getBool("5"));
		assertEquals(false, stringMap.getBool("$"));
	}

	/**
	 * 求一个字串所对应的boolean类型的值，无法识别或者没有找到时返回默认值
	 */
	@Test
	public void testGetBoolStringBoolean() {
		stringMap = new StringMap();
		stringMap.loadFromString("=d\r\n3=数\r\n是=是\r\n2=0\r\n会=否\r\n哇=f\r\n%=t\r\ng=");
		// The empty key holds d, which is not recognised, so the default decides. The same holds
		// for 数 and for the empty value under g. Recognised values ignore the default, as the
		// paired % checks show.
		assertEquals(false, stringMap.getBool("", false));
		assertEquals(true, stringMap.getBool("", true));

		assertEquals(true, stringMap.getBool("3", true));
		assertEquals(false, stringMap.getBool("3", false));
		assertEquals(true, stringMap.getBool("是", false));
		assertEquals(false, stringMap.getBool("2", true));
		assertEquals(false, stringMap.getBool("会", true));
		assertEquals(false, stringMap.getBool("哇", true));
		assertEquals(true, stringMap.getBool("%", true));
		assertEquals(true, stringMap.getBool("%", false));
		assertEquals(false, stringMap.getBool("g", false));
		assertEquals(true, stringMap.getBool("g", true));
	}

	@Test
	public void testRemoveBool() {
		stringMap = new StringMap();
		stringMap.loadFromString("=d\r\n3=数\r\n是=是\r\n2=0\r\n会=否\r\n哇=f\r\n%=t\r\ng=");
		// The first call removes the empty key, so the second finds it missing. Both return the
		// default because d is not recognised.
		assertEquals(false, stringMap.removeBool("", false));
		assertEquals(true, stringMap.removeBool("", true));

		assertEquals(true, stringMap.removeBool("3", true));
		// 3 was just removed, so this call returns the default false.
		assertEquals(false, stringMap.removeBool("3", false));
		assertEquals(true, stringMap.removeBool("是", false));
		assertEquals(false, stringMap.removeBool("2", true));
		assertEquals(false, stringMap.removeBool("会", true));
		assertEquals(false, stringMap.removeBool("哇", true));
		assertEquals(true, stringMap.removeBool("%", true));
		assertEquals(true, stringMap.removeBool("g", true));
	}

	@Test
	public void testRemoveInt() {
		stringMap = new StringMap();
		stringMap.loadFromString("=0\r\nf=2147483647\r\nh=abc\r\nnull=100\r\n会徽=-2147483648\r\n三=-1111");
		// Both int limits parse exactly. The text abc, the absent key 娱乐 and a null key give the
		// default; null does not match the stored text null.
		assertEquals(0, stringMap.removeInt("", 1000));
		assertEquals(Integer.MAX_VALUE, stringMap.removeInt("f", 1000));
		// The literal 100l makes this assertEquals(long, long), with the int result widened.
		assertEquals(100l, stringMap.removeInt("null", 1000));
		assertEquals(Integer.MIN_VALUE, stringMap.removeInt("会徽", 1000));
		assertEquals(-1111, stringMap.removeInt("三", 1000));
		assertEquals(1000, stringMap.removeInt(null, 1000));
		assertEquals(1000, stringMap.removeInt("娱乐", 1000));
		assertEquals(1000, stringMap.removeInt("h", 1000));
	}

	@Test
	public void testGetInt() {
		stringMap = new StringMap();
		stringMap.loadFromString("=0\r\nf=2147483647\r\nh=abc\r\nnull=100\r\n会徽=-2147483648\r\n三=-1111");
		assertEquals(0, stringMap.getInt("", 1001));
		assertEquals(Integer.MAX_VALUE, stringMap.getInt("f", 1001));
		assertEquals(100l, stringMap.getInt("null", 1001));
		assertEquals(Integer.MIN_VALUE, stringMap.getInt("会徽", 1001));
		assertEquals(-1111, stringMap.getInt("三", 1001));
		assertEquals(1001, stringMap.getInt(null, 1001));
		assertEquals(1001, stringMap.getInt("娱乐", 1001));
		assertEquals(1001, stringMap.getInt("h", 1001));
	}

	/**
	 * 查询long类型的值
	 */
	@Test
	public void testGetLong() {

		stringMap = new StringMap();
		stringMap.loadFromString("=0\r\nf=9223372036854775807\r\nh=abc\r\nnull=100000000000000\r\n会徽=-9223372036854775808\r\n三=-1111111111111111");
		// The long limits parse exactly. 1001 is returned for the null key, the missing key and
		// the text abc.
		assertEquals(0, stringMap.getLong("", 1001));
		assertEquals(Long.MAX_VALUE, stringMap.getLong("f", 1001));
		assertEquals(100000000000000l, stringMap.getLong("null", 1001));
		assertEquals(Long.MIN_VALUE, stringMap.getLong("会徽", 1001));
		assertEquals(-1111111111111111L, stringMap.getLong("三", 1001));

		assertEquals(1001, stringMap.getLong(null, 1001));
		assertEquals(1001, stringMap.getLong("娱乐", 1001));
		assertEquals(1001, stringMap.getLong("h", 1001));
	}

	/**
	 * 查询颜色
	 */
	@Test
	public void testGetColor() {
		stringMap = new StringMap();
		stringMap.loadFromString("=0\r\nf=#fff\r\nnull=189\r\n会徽=#aaa\r\n三=-111");
		// Plain numbers are read as decimal, so 0, 189 and -111 come back unchanged. For #fff the
		// expected value 61695 is 0xF0FF, and for #aaa 41130 is 0xA0AA.
		assertEquals(0, stringMap.getColor("", 1001));
		assertEquals(61695, stringMap.getColor("f", 1001));
		assertEquals(189l, stringMap.getColor("null", 1001));
		assertEquals(41130l, stringMap.getColor("会徽", 1001));
		assertEquals(-111L, stringMap.getColor("三", 1001));

		assertEquals(1001, stringMap.getColor(null, 1001));
		assertEquals(1001, stringMap.getColor("娱乐", 1001));
	}

	/**
	 * 测试getColorRGB查询颜色
	 */
	@Test
	public void testGetColorRGB() {
		stringMap = new StringMap();
		stringMap.loadFromString("=0\r\nf=#fff\r\nnull=189\r\n会徽=-255\r\n三=#aaa\r\n#=abc");
		// The same text can give a different value than getColor. 189 (0xBD) comes back as
		// 12386304, which is 0xBD0000. #fff and #aaa give 4095 and 2730, that is 0xFFF and 0xAAA.
		// The text abc without a leading # gives the default.
		assertEquals(0, stringMap.getColorRGB("", 1001));
		assertEquals(4095, stringMap.getColorRGB("f", 1001));
		assertEquals(12386304l, stringMap.getColorRGB("null", 1001));
		assertEquals(20120l, stringMap.getColorRGB("会徽", 1001));
		assertEquals(2730L, stringMap.getColorRGB("三", 1001));

		assertEquals(1001, stringMap.getColorRGB(null, 1001));
		assertEquals(1001, stringMap.getColorRGB("娱乐", 1001));
		assertEquals(1001, stringMap.getColorRGB("#", 1001));
	}

	/**
	 * 删除一个键,并返回对应的double值，转换失败或者键不存在时返回默认值
	 */
	@Test
	public void testRemoveDouble() {
		stringMap = new StringMap();
		stringMap.loadFromString("=0\r\nf=1.7976931348623157E308\r\nh=abc\r\nnull=100000.0\r\n会徽=4.9E-324\r\n三=-1111111.0\r\n娱乐=NaN");
		// JUnit's assertEquals for doubles accepts NaN against NaN, so the NaN checks work.
		// 4.9E-324 parses to Double.MIN_VALUE. Each key is asked only once, so removal does not
		// affect later results.
		assertEquals(0.0d, stringMap.removeDouble("", 1000d), 0.000000001d);
		assertEquals(Double.MAX_VALUE, stringMap.removeDouble("f", 1000d),
				0.000000001d);
		assertEquals(100000d, stringMap.removeDouble("null", 1000d),
				0.000000001d);
		assertEquals(Double.MIN_VALUE, stringMap.removeDouble("会徽", 1000d),
				0.000000001d);
		assertEquals(-1111111d, stringMap.removeDouble("三", 1000d),
				0.000000001d);
		assertEquals(1000d, stringMap.removeDouble(null, 1000d), 0.000000001d);
		assertEquals(Double.NaN, stringMap.removeDouble("娱乐", 1000d),
				0.000000001d);
		assertEquals(1000d, stringMap.removeDouble("h", 1000d), 0.000000001d);
		assertEquals(1000d, stringMap.removeDouble("人间", 1000d), 0.000000001d);
	}

	/**
	 * 获得一个键对应的double值，转换失败或者键不存在时返回默认值
	 */
	@Test
	public void testGetDouble() {
		stringMap = new StringMap();
		stringMap.loadFromString("=0\r\nf=1.7976931348623157E308\r\nh=abc\r\nnull=100000.0\r\n会徽=4.9E-324\r\n三=-1111111.0\r\n娱乐=NaN");
		// Same data as the removeDouble test. A null key gives the default even though the text
		// null is stored.
		assertEquals(0.0d, stringMap.getDouble("", 1000d), 0.000000001d);
		assertEquals(Double.MAX_VALUE, stringMap.getDouble("f", 1000d),
				0.000000001d);
		assertEquals(100000d, stringMap.getDouble("null", 1000d), 0.000000001d);
		assertEquals(Double.MIN_VALUE, stringMap.getDouble("会徽", 1000d),
				0.000000001d);
		assertEquals(-1111111d, stringMap.getDouble("三", 1000d), 0.000000001d);
		assertEquals(1000d, stringMap.getDouble(null, 1000d), 0.000000001d);
		assertEquals(Double.NaN, stringMap.getDouble("娱乐", 1000d),
				0.000000001d);
		assertEquals(1000d, stringMap.getDouble("h", 1000d), 0.000000001d);
		assertEquals(1000d, stringMap.getDouble("人间", 1000d), 0.000000001d);
	}

	/**
	 * 测试从StringMap中获得日期，无法识别的日期字串返回传进来的默认值
	 */
	@Test
	public void testGetCalendar() {
		stringMap = new StringMap();
		stringMap
				.loadFromString("1=2001-1-1\r\n数学=2009/8/9\r\n英语=2012.6.7\r\nf=2011年5月28日\r\nok=\r\nbai=20000906\r\nwl=20130000");
		// Calendar months are zero-based, so month 1 is February and the default prints as
		// 1900-02-01. The time of day stays whatever getInstance returned, which the yyyy-MM-dd
		// format ignores.
		Calendar cal = Calendar.getInstance();
		cal.set(1900, 1, 1);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Dates written with -, / or 年月日, and the compact form 20000906, are read. The dotted
		// 2012.6.7 and the empty value fall back to the default cal.
		assertEquals("2001-01-01", sdf.format(stringMap.getCalendar("1", cal)
				.getTime()));
		assertEquals("2009-08-09", sdf.format(stringMap.getCalendar("数学", cal)
				.getTime()));
		assertEquals("1900-02-01", sdf.format(stringMap.getCalendar("英语", cal)
				.getTime()));
		assertEquals("2011-05-28", sdf.format(stringMap.getCalendar("f", cal)
				.getTime()));
		assertEquals("1900-02-01", sdf.format(stringMap.getCalendar("ok", cal)
				.getTime()));
		assertEquals("2000-09-06", sdf.format(stringMap.getCalendar("bai", cal)
				.getTime()));
		// 20130000 has 00 for month and day and is not rejected. The expected date is 2012-12-01
		// rather than the default.
		assertEquals("2012-12-01", sdf.format(stringMap.getCalendar("wl", cal)
				.getTime()));

	}

	/**
	 * 测试获得元素的个数
	 */
	@Test
	public void testSize() {
		stringMap = new StringMap();
		assertEquals(0, stringMap.size());
		stringMap.loadFromString("");
		assertEquals(0, stringMap.size());
		// Each load adds to the same map, and the empty key is overwritten rather than counted
		// twice, so the sizes go 1, 2, then 4.
		stringMap.loadFromString("=1");
		assertEquals(1, stringMap.size());
		stringMap.loadFromString("=1\r\n忽热=5");
		assertEquals(2, stringMap.size());
		stringMap.loadFromString("=1\r\n忽热=5\r\n23=只\r\n华夏=rl");
		assertEquals(4, stringMap.size());
	}

	/**
	 * 测试getKeys()，获得所有的设置过的键
	 */
	@Test
	public void testGetKeys() {
		stringMap = new StringMap();
		String[] s = stringMap.getKeys();
		assertEquals(0, s.length);
		stringMap.loadFromString("=ok\r\nyou=");
		s = stringMap.getKeys();
		// Judging by the values, the two keys come back as you first and then the empty key.
		assertEquals(2, s.length);
		assertEquals("", stringMap.get(s[0]));
		assertEquals("ok", stringMap.get(s[1]));
		stringMap.loadFromString("=ok\r\nyou=\r\n花费=1000.0\r\n便然=#d=ab\r\n啊=true");
		s = stringMap.getKeys();
		assertEquals(5, s.length);
		assertEquals("", stringMap.get(s[0]));
		// 便然=#d=ab splits at the first =, so its value is #d=ab.
		assertEquals("#d=ab", stringMap.get(s[1]));
		assertEquals("1000.0", stringMap.get(s[2]));
		assertEquals("true", stringMap.get(s[3]));
		assertEquals("ok", stringMap.get(s[4]));
	}

	@Test
	public void testMergeStringMap() {
		stringMap = new StringMap();
		// Merging a map into itself changes nothing, whether it is empty or loaded.
		stringMap.merge(stringMap);
		String[] s = stringMap.getKeys();
		assertEquals(0, s.length);
		stringMap.loadFromString("=ok\r\nyou=");
		stringMap.merge(stringMap);
		s = stringMap.getKeys();
		assertEquals(2, s.length);
		assertEquals("", stringMap.get(s[0]));
		assertEquals("ok", stringMap.get(s[1]));
		StringMap map=new StringMap();
		map.loadFromString("花费=1000.0\r\n便然=#d=ab\r\n啊=true");
		stringMap.merge(map);
		s = stringMap.getKeys();
		assertEquals(5, s.length);
		assertEquals(5, s.length);
		// The expected positions of 1000.0 and #d=ab are swapped compared with the getKeys test
		// that uses the same keys. These indexes therefore depend on the iteration order this
		// sequence of operations produces.
		assertEquals("", stringMap.get(s[0]));
		assertEquals("1000.0", stringMap.get(s[1]));
		assertEquals("#d=ab", stringMap.get(s[2]));
		assertEquals("true", stringMap.get(s[3]));
		assertEquals("ok", stringMap.get(s[4]));
		try {
			// A null StringMap must be ignored, and any exception fails the test.
			stringMap.merge((StringMap)null);
		} catch (Exception e) {
			fail("抛出了NullPointerException");
		}
	}

	@Test
	public void testMergeMap() {
		stringMap = new StringMap();
		stringMap.merge(new HashMap<Object, Object>());
		String[] s = stringMap.getKeys();
		assertEquals(0, s.length);
		stringMap.loadFromString("=ok\r\nyou=");
		stringMap.merge(new HashMap<Object, Object>());
		s = stringMap.getKeys();
		assertEquals(2, s.length);
		assertEquals("", stringMap.get(s[0]));
		assertEquals("ok", stringMap.get(s[1]));
		Map<Object, Object> map=new HashMap<Object,Object>();
		map.put("a", "false");
		map.put(null, "氮素");
		map.put("", "");
		map.put("d", 'A');
		// Entries from a plain HashMap are copied as they are. The null key, the empty key and a
		// Character value keep their types.
		stringMap.merge(map);
		assertEquals(Character.valueOf('A'), stringMap.get("d"));
		assertEquals("", stringMap.get(""));
		assertEquals("false", stringMap.get("a"));
		assertEquals("氮素", stringMap.get(null));
		try {
			stringMap.merge((Map<Object,Object>)null);
		} catch (Exception e) {
			fail("抛出了NullPointerException");
		}
	}

	@Test
	public void testMergeString() {
		stringMap = new StringMap();
		// merge with a String parses it in the map's format and adds the pairs. A null String adds
		// nothing.
		stringMap.merge((String)null);
		String[] s = stringMap.getKeys();
		assertEquals(0, s.length);
		stringMap.merge("a=话\r\n3=中华");
		s = stringMap.getKeys();
		assertEquals(2, s.length);
		assertEquals("中华", stringMap.get(s[0]));
		assertEquals("话", stringMap.get(s[1]));
		stringMap.loadFromString("=ok\r\n删=1");
		stringMap.merge("a=话\r\n3=中华");
		s = stringMap.getKeys();
		assertEquals(4, s.length);
		// Merging text into a loaded map keeps the loaded pairs and adds the new ones, four keys
		// in all.
		assertEquals("中华", stringMap.get(s[0]));
		assertEquals("话", stringMap.get(s[1]));
		assertEquals("1", stringMap.get(s[2]));
		assertEquals("ok", stringMap.get(s[3]));
	}

	@Test
	public void testClear() {
		stringMap = new StringMap();
		assertEquals(true, stringMap.isEmpty());
		stringMap.clear();
		assertEquals(true, stringMap.isEmpty());
		stringMap.loadFromString("1=2\r\n扫=第");
		assertEquals(false, stringMap.isEmpty());
		stringMap.clear();
		assertEquals(true, stringMap.isEmpty());
	}

	/**
	 * containsKey(String key)判断是否包含key
	 */
	@Test
	public void testContainsKeyString() {
		stringMap = new StringMap();
		stringMap.loadFromString("=fo\r\n喂喂=大众化\r\nyou=\r\nnull=ren\r\nfalse=是");
		// containsKey(null) is false even though an empty key exists. The text null is an ordinary
		// key, and values such as 大众化 are not keys.
		assertEquals(true, stringMap.containsKey(""));
		assertEquals(false, stringMap.containsKey(null));
		assertEquals(true, stringMap.containsKey("null"));
		assertEquals(true, stringMap.containsKey("you"));
		assertEquals(true, stringMap.containsKey("null"));
		assertEquals(true, stringMap.containsKey("false"));
		assertEquals(true, stringMap.containsKey("喂喂"));
		assertEquals(false, stringMap.containsKey("大众化"));
	}

	/**
	 * 判断是否含有这个key值，且所对应的值不为空
	 */
	@Test
	public void testContainsKeyWithValue() {
		stringMap = new StringMap();
		stringMap.loadFromString("=fo\r\n喂喂=大众化\r\nyou=\r\nnull=ren\r\nfalse=是");
		// you= has an empty value, so containsKeyWithValue is false for it. The empty key counts
		// because its value, fo, is not empty.
		assertEquals(true, stringMap.containsKeyWithValue(""));
		assertEquals(false, stringMap.containsKeyWithValue(null));
		assertEquals(true, stringMap.containsKeyWithValue("null"));
		assertEquals(false, stringMap.containsKeyWithValue("you"));
		assertEquals(true, stringMap.containsKeyWithValue("null"));
		assertEquals(true, stringMap.containsKeyWithValue("false"));
		assertEquals(true, stringMap.containsKeyWithValue("喂喂"));
		assertEquals(false, stringMap.containsKeyWithValue("大众化"));

	}

	/**
	 * 判断是否有值对应于该字串
	 */

	@Test
	public void testContainsValueString() {
		stringMap = new StringMap();
		stringMap.loadFromString("=fo\r\n喂喂=大众化\r\nyou=\r\nnull=ren\r\nfalse=是");
		// The empty string is found as a value because you= stores it. null is not found, since no
		// stored value is null, and keys such as 喂喂 are not values.
		assertEquals(true, stringMap.containsValue(""));
		assertEquals(false, stringMap.containsValue(null));
		assertEquals(true, stringMap.containsValue("ren"));
		assertEquals(false, stringMap.containsValue("you"));
		assertEquals(true, stringMap.containsValue("是"));
		assertEquals(true, stringMap.containsValue("fo"));
		assertEquals(false, stringMap.containsValue("喂喂"));
		assertEquals(true, stringMap.containsValue("大众化"));
	}

	/**
	 * 测试从文件里读入字串信息
	 */
	@Test
	public void testLoadFromFile() throws Exception{
		stringMap=new StringMap();
		// initest.txt is read from the classpath, next to this class, and is expected to give 34
		// keys.
		stringMap.loadFromFile(com.mellavex.util.TestStringMap.class.getResource(
			"initest.txt").getFile());
		assertEquals(34, stringMap.getKeys().length);
		
		// A missing file may throw or not, since any exception is swallowed. A null path must not
		// throw.
		try {
			stringMap.loadFromFile("dfgf");
		} catch (Exception e) {
		}
		try {
			stringMap.loadFromFile(null);
		} catch (Exception e) {
			fail("抛出了NullPointerException");
		}
	}

	/**
	 * 从流中加载
	 */
	@Test
	public void testLoadFromStream() throws Exception{
		stringMap=new StringMap();
		stringMap.loadFromStream(com.mellavex.util.TestStringMap.class.getResourceAsStream(
				"initest.txt"));
		assertEquals(34, stringMap.getKeys().length);
		
		stringMap.clear();
		// The bytes are UTF-8, and the expected Chinese values match only if loadFromStream
		// decodes them with that same encoding.
		stringMap.loadFromStream(new ByteArrayInputStream("坏=d\r\n生命=在\r\n于运=动\r\n%=g".getBytes("utf-8")));
		String[] s=stringMap.getKeys();
		assertEquals(4, s.length);
		assertEquals("d", stringMap.get(s[0]));
		assertEquals("在", stringMap.get(s[1]));
		assertEquals("动", stringMap.get(s[2]));
		assertEquals("g", stringMap.get(s[3]));
	}

	/**
	 * 将Map存入文本文件中
	 */
	@Test
	public void testSaveToFile() throws Exception{
		stringMap=new StringMap();
		// A null path and the relative name test must not throw. Any exception would end the test
		// as an error through its throws clause.
		stringMap.saveToFile(null);
		stringMap.saveToFile("test");
		// A temporary file is used for the checks, and the finally block removes it even when an
		// assertion fails.
		String filePath=FileFunc.createTempFile(null, null, false, true);
		try {			
			stringMap.saveToFile(filePath);
			// An empty map saves as an empty file.
			assertEquals("", readFile(filePath));
			
			stringMap.loadFromString("=ok\r\nc=谁\r\n是哦=yes\r\n否=是的呀");
			stringMap.saveToFile(filePath);
			// The saved pairs appear in iteration order, with \r\n between them and no trailing
			// separator.
			assertEquals("是哦=yes\r\nc=谁\r\n否=是的呀\r\n=ok",readFile(filePath));
		} finally{		
			FileFunc.remove(filePath);
		}

	}

	/**
	 * 判断两StringMap对象内容是否相等。NOTE：
	 * 除键值对外还有separator和equal的值会比较，在这里表现为所比较Map的赋值语句之间的分隔符和赋值符要一致。
	 */
	@Test
	public void testCompareTo() {
		stringMap=new StringMap();
		// compareTo returns a boolean rather than an ordering, and a map compares equal to itself
		// whether empty or loaded.
		assertEquals(true,stringMap.compareTo(stringMap));
		stringMap.loadFromString("t=yes\r\n财务税收=1000");
		assertEquals(true,stringMap.compareTo(stringMap));
		stringMap.clear();
		stringMap.loadFromString("1=调正\r\n");
		StringMap map=new StringMap("\r","=");
		map.set("1", "调正");
		// The maps hold the same single pair but use different separators, \r against \r\n, so
		// they are not equal. The next case differs only in the equal sign.
		assertEquals(false,stringMap.compareTo(map));
		stringMap.clear();
		stringMap.loadFromString("1=调正\r\n");
		map.clear();
		map=new StringMap("\r\n","*");
		map.set("1", "调正");
		assertEquals(false,stringMap.compareTo(map));
		stringMap.clear();
		stringMap.loadFromString("1=调正\r\n");
		map.clear();
		map=new StringMap("\r\n","=");
		assertEquals(false,stringMap.compareTo(map));
		stringMap.clear();
		stringMap.loadFromString("1=调正\r\n");
		map.clear();
		// set is called on the old map before map is replaced, so the comparison is made against a
		// new, empty map.
		map.set("2", "调正");
		map=new StringMap("\r\n","=");
		assertEquals(false,stringMap.compareTo(map));
		stringMap.clear();
		stringMap.loadFromString("1=调正\r\n");
		map.clear();
		map=new StringMap("\r\n","=");
		map.set("1", "利润");
		assertEquals(false,stringMap.compareTo(map));
		stringMap.clear();
		stringMap.loadFromString("1=利润\r\n");
		map.clear();
		map=new StringMap("\r\n","=");
		map.set("1", "利润");
		assertEquals(true,stringMap.compareTo(map));
		stringMap.clear();
		map.clear();
		// Two empty maps with the default separator and equal sign compare equal.
		assertEquals(true,stringMap.compareTo(map));
		stringMap.clear();
		stringMap.set("", "利润");
		map.clear();
		map=new StringMap("\r\n","=");
		map.set(null, "利润");
		// An empty key and a null key are different, just as an empty value and a null value are
		// in the next case.
		assertEquals(false,stringMap.compareTo(map));
		stringMap.clear();
		stringMap.set("a", "");
		map.clear();
		map=new StringMap("\r\n","=");
		map.set("a", null);
		assertEquals(false,stringMap.compareTo(map));
		
	}

	@Test
	public void testRenameKey() {
		stringMap=new StringMap();
		// On an empty map, null arguments in either position must not throw.
		stringMap.renameKey(null, null);
		stringMap.renameKey(null, "456");
		stringMap.renameKey("a", null);
		
		stringMap.loadFromString("=谁\r\n在=ni\r\n啊=呀\r\n无棱=");
		stringMap.renameKey("", "调查");
		assertEquals("谁",stringMap.get("调查"));
		// Renaming an absent key adds nothing.
		stringMap.renameKey("true", "姓名");
		assertEquals(null,stringMap.get("姓名"));
		// 啊 already exists, and the expected value is still 呀, so the existing target keeps its
		// value instead of taking ni.
		stringMap.renameKey("在", "啊");
		assertEquals("呀",stringMap.get("啊"));
		stringMap.renameKey("无棱", "恢复");
		// An empty value moves with its key.
		assertEquals("",stringMap.get("恢复"));
		
		
		
		
	}

	/**
	 * 测试text2strItem方法
	 */
	@Test
	public void testText2strItem() {
		stringMap=new StringMap();
		// Null and empty keys must be accepted on an empty map.
		stringMap.text2strItem(null);
		stringMap.text2strItem("");
		
		stringMap.loadFromString("ZbName=下级单位\r\nNeedxj=r\\f\r\nBiasDiapName=r下级单位\r\n会费=");
		stringMap.text2strItem("ZbName");
		// The text stays the same after every call, so text2strItem leaves each of these values as
		// it was, including r\f with its backslash.
		assertEquals("BiasDiapName=r下级单位\r\nNeedxj=r\\f\r\n会费=\r\nZbName=下级单位", stringMap.toString());
		
		stringMap.text2strItem("会费");
		assertEquals("BiasDiapName=r下级单位\r\nNeedxj=r\\f\r\n会费=\r\nZbName=下级单位", stringMap.toString());
	
		stringMap.text2strItem("Needxj");
		assertEquals("BiasDiapName=r下级单位\r\nNeedxj=r\\f\r\n会费=\r\nZbName=下级单位", stringMap.toString());
		
		stringMap.text2strItem("BiasDiapName");
		assertEquals("BiasDiapName=r下级单位\r\nNeedxj=r\\f\r\n会费=\r\nZbName=下级单位", stringMap.toString());
		
		
		
		
	}

	@Test
	public void testStr2textItem() {
		stringMap=new StringMap();
		stringMap.str2textItem(null);
		stringMap.str2textItem("");
		
		// The key here is \tNeedxj, which starts with a tab, and 会费="" loads as an empty value.
		stringMap.loadFromString("ZbName=下级单位\r\n\tNeedxj=\t\r\nBiasDiapName=\\下级单位\r\n会费=\"\"");
		stringMap.str2textItem("ZbName");
		assertEquals("BiasDiapName=\\下级单位\r\n\tNeedxj=\t\r\n会费=\r\nZbName=下级单位", stringMap.toString());
		
		// tNeedxj lacks the tab, so no key matches and nothing changes.
		stringMap.str2textItem("tNeedxj");
		assertEquals("BiasDiapName=\\下级单位\r\n\tNeedxj=\t\r\n会费=\r\nZbName=下级单位", stringMap.toString());
		
		stringMap.str2textItem("BiasDiapName");
		// The single backslash in \下级单位 is doubled.
		assertEquals("BiasDiapName=\\\\下级单位\r\n\tNeedxj=\t\r\n会费=\r\nZbName=下级单位", stringMap.toString());
		
		
		stringMap.str2textItem("会费");
		assertEquals("BiasDiapName=\\\\下级单位\r\n\tNeedxj=\t\r\n会费=\r\nZbName=下级单位", stringMap.toString());
	
		
		
	}
	
	@Test
	public void testContainsKeyObject() {
		stringMap=new StringMap();
		// put accepts keys of any type. Integer, Double and Character keys are found again through
		// equal boxed objects, while a NaN Double and an unused Long are not.
		assertEquals(false,stringMap.containsKey((Object) null));
		assertEquals(false,stringMap.containsKey((Object) ""));
		stringMap.put(null, "45");
		stringMap.put("", null);
		stringMap.put(1, 22000);
		stringMap.put(20d, "");
		stringMap.put("a",4900);
		stringMap.put('h', 'd');
		assertEquals(true,stringMap.containsKey((Object) ""));
		assertEquals(true,stringMap.containsKey(Integer.valueOf(1)));
		assertEquals(true,stringMap.containsKey((Object) null));
		assertEquals(true,stringMap.containsKey(Double.valueOf(20d)));
		
		assertEquals(false,stringMap.containsKey(Double.valueOf(Double.NaN)));
		assertEquals(true,stringMap.containsKey(Character.valueOf('h')));
		assertEquals(true,stringMap.containsKey((Object) "a"));
		assertEquals(false,stringMap.containsKey(Long.valueOf(3453465768790L)));
		
		
	}

	@Test
	public void testContainsValueObject() {
		stringMap=new StringMap();
		assertEquals(false, stringMap.containsValue((Object) null));
		assertEquals(false, stringMap.containsValue((Object) ""));
		stringMap.put(null, "45");
		stringMap.put("", null);
		stringMap.put(1, 22000);
		stringMap.put(20d, "");
		stringMap.put("a",4900);
		stringMap.put('h', 'd');
		assertEquals(true, stringMap.containsValue((Object) null));
		assertEquals(true, stringMap.containsValue((Object) ""));
		assertEquals(true, stringMap.containsValue(Integer.valueOf(22000)));
		// 20d is used only as a key, not as a value, so it is not found; 49000 differs from the
		// stored 4900.
		assertEquals(false, stringMap.containsValue(Double.valueOf(20d)));
		
		assertEquals(false, stringMap.containsValue(Integer.valueOf(49000)));
		assertEquals(true, stringMap.containsValue(Character.valueOf('d')));
		
		
	
	}

	@Test
	public void testEntrySet() {
		stringMap=new StringMap();
		assertEquals("[]", stringMap.entrySet().toString());
		stringMap.loadFromString("");
		assertEquals("[]", stringMap.entrySet().toString());
		stringMap.loadFromString("");
		assertEquals("[]", stringMap.entrySet().toString());
		stringMap.loadFromString("ZbName=K01->C5\r\nZbCaption=待征其\r\n=fai\r\nyou=\r\nCalcMethod=求和");
		// Entries print as key=value in iteration order. The empty key shows as =fai and the empty
		// value as you=.
		assertEquals("[you=, ZbCaption=待征其, ZbName=K01->C5, CalcMethod=求和, =fai]", stringMap.entrySet().toString());
		
	}

	
	@Test
	public void testGetObject() {
		stringMap=new StringMap();
		stringMap.put(null, "45");
		stringMap.put("", null);
		stringMap.put(1, 22000);
		stringMap.put(20d, "h");
		stringMap.put("a",4900);
		stringMap.put('h', "千里送鹅毛");
		assertEquals("45",stringMap.get((Object) null));
		// The empty key is present but maps to null, so get returns null just as it would for an
		// absent key.
		assertEquals(null, stringMap.get((Object) ""));
		assertEquals(Integer.valueOf(22000),stringMap.get(Integer.valueOf(1)));
		assertEquals("h",stringMap.get(Double.valueOf(20d)));
		assertEquals(Integer.valueOf(4900), stringMap.get((Object) "a"));
		assertEquals("千里送鹅毛", stringMap.get(Character.valueOf('h')));
	}

	@Test
	public void testKeySet() {
		stringMap=new StringMap();
		assertEquals("[]", stringMap.keySet().toString());
		stringMap.loadFromString("");
		assertEquals("[]", stringMap.keySet().toString());
		stringMap.loadFromString("");
		assertEquals("[]", stringMap.keySet().toString());
		stringMap.loadFromString("ZbName=K01->C5\r\nZbCaption=待征其\r\n=fai\r\nyou=\r\nCalcMethod=求和");
		assertEquals("[you, ZbCaption, ZbName, CalcMethod, ]", stringMap.keySet().toString());
	}

	@Test
	public void testPut() {
		stringMap=new StringMap();
		assertEquals(null, stringMap.toString());
		stringMap.put(null, null);
		stringMap.put(null, "");
		stringMap.put(null, "45");
		stringMap.put("", null);
		stringMap.put("","");
		stringMap.put(1, 22000);
		stringMap.put(2, "h");
		stringMap.put("是", 'A');
		stringMap.put("费用", 10000d);
		// Repeated puts on one key keep only the last value: 45 for null and the empty string for
		// the empty key.
		assertEquals("45", stringMap.get(null));
		assertEquals("", stringMap.get(""));
		// Integer keys are separate from String keys, so get needs an Integer to find them.
		assertEquals(Integer.valueOf(22000), stringMap.get(Integer.valueOf(1)));
		assertEquals("h", stringMap.get(Integer.valueOf(2)));
		assertEquals(Character.valueOf('A'), stringMap.get("是"));
		assertEquals(Double.valueOf(10000), stringMap.get( "费用"));
	}

	@Test
	public void testPutAll() {
		stringMap=new StringMap();
		assertEquals(null, stringMap.toString());
		stringMap.put(null, "45");
		stringMap.put("", null);
		stringMap.put("","");
		stringMap.put(1, 22000);
		stringMap.put(2, "h");
		assertEquals("45", stringMap.get(null));
		assertEquals("", stringMap.get(""));
		assertEquals(Integer.valueOf(22000), stringMap.get(Integer.valueOf(1)));
		assertEquals("h", stringMap.get(Integer.valueOf(2)));
		
		Map<Object,Object> map=new HashMap<Object, Object>();
		// putAll with an empty map leaves every entry unchanged.
		stringMap.putAll(map);
		assertEquals("45", stringMap.get(null));
		assertEquals("", stringMap.get(""));
		assertEquals(Integer.valueOf(22000), stringMap.get(Integer.valueOf(1)));
		assertEquals("h", stringMap.get(Integer.valueOf(2)));
		
		map.put("姓名", "王小明");
		map.put(1232,"*");
		map.put(-1d, Double.NaN);
		stringMap.putAll(map);
		assertEquals("45", stringMap.get(null));
		assertEquals("", stringMap.get(""));
		assertEquals(Integer.valueOf(22000), stringMap.get(Integer.valueOf(1)));
		assertEquals("h", stringMap.get(Integer.valueOf(2)));
		assertEquals("王小明", stringMap.get("姓名"));
		assertEquals("*", stringMap.get(Integer.valueOf(1232)));
		// Double.equals treats NaN as equal to NaN, so the NaN value stored through putAll is
		// matched.
		assertEquals(Double.valueOf(Double.NaN), stringMap.get(Double.valueOf(-1d)));
		
	}

	
	@Test
	public void testRemoveObject() {
		stringMap=new StringMap();
		stringMap.put(null, "45");
		stringMap.put("", null);
		stringMap.put(1, 22000);
		stringMap.put(20d, "h");
		stringMap.put("a",4900);
		stringMap.put('h', "千里送鹅毛");
		assertEquals("45",stringMap.remove((Object) null));
		// The empty key held null, so remove returns null.
		assertEquals(null, stringMap.remove((Object) ""));
		assertEquals(Integer.valueOf(22000),stringMap.remove(Integer.valueOf(1)));
		assertEquals("h",stringMap.remove(Double.valueOf(20d)));
		assertEquals(Integer.valueOf(4900), stringMap.remove((Object) "a"));
		assertEquals("千里送鹅毛", stringMap.remove(Character.valueOf('h')));
	}

	
	@Test
	public void testValues() {
		stringMap=new StringMap();
		assertEquals("[]", stringMap.values().toString());
		stringMap.loadFromString("l=下雪了\r\no=23\r\n数字=ry\r\n费用=4900");
		// The values come out in iteration order, which is not the order in which they were
		// loaded.
		assertEquals("[23, ry, 4900, 下雪了]", stringMap.values().toString());
	}

	/**
	 * Copies the buffer's bytes one at a time into a fixed 1024-byte array and decodes them with
	 * the platform charset, the same one the OutputStreamWriter used. The content must fit in 1024
	 * bytes, since len indexes b directly.
	 */
	private String readByteArray(ByteArrayOutputStream bao) {
		ByteArrayInputStream bis = new ByteArrayInputStream(bao.toByteArray());
		byte[] b = new byte[1024];
		int len = 0;
		int temp = -1;
		while ((temp = bis.read()) != -1) {
			b[len] = (byte) temp;
			len++;
		}
		return new String(b, 0, len);
	}
	/**
	 * Reads a whole file the same way, with the platform charset and the same 1024-byte limit. A
	 * missing file gives null rather than an exception.
	 */
	private String readFile(String fileName) throws IOException{
		File file=new File(fileName);
		if(file.exists()){
			FileInputStream fis=new FileInputStream(file);
			byte[] b = new byte[1024];
			int len = 0;
			int temp = -1;
			while ((temp = fis.read()) != -1) {
				b[len] = (byte) temp;
				len++;
			}
			fis.close();
			return new String(b, 0, len);
		}else{
			return null;
		}
	}
}
