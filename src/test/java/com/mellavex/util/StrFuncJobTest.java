package com.mellavex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.junit.Test;

/**
 * Jobs of StrFunc: formatting numbers and dates, splitting, quoting, comparing, escaping and
 * encrypting, each run through the calls the program makes.
 */
public class StrFuncJobTest {

	@Test
	public void formatNumbersAndDates() {
		// Half-up rounding on the decimal text, grouping, padding to the minimum decimals.
		assertEquals("-345,678.1235", StrFunc.double2str(-345678.12345, 0, 4, true));
		assertEquals("83", StrFunc.double2str(82.5, 0, 0, false));
		assertEquals("1.0", StrFunc.double2str(1.0000, 1, 10, true));
		assertEquals("", StrFunc.double2str(Double.NaN, 1, 10, true));
		assertEquals("-\u221e", StrFunc.double2str(Double.NEGATIVE_INFINITY, 0, 0, false));
		assertEquals("abc 01.00 1,000,000 def", StrFunc.formatter("abc %4.2f %,d def", new Object[] { 1, 1000000 }));
		assertEquals("1.6M", StrFunc.formatSize((long) (Math.pow(2, 20) * 1.56)));

		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2006, 6, 31);
		assertEquals("2006/3/07/31", StrFunc.date2str(c, "yyyy/q/mm/dd"));
		assertEquals("二零零六年七月三十一日", StrFunc.date2str(c, "YYYY年MM月DD日"));
		assertEquals("Jul 31,2006", StrFunc.date2str(c, "mmm dd,yyyy"));
		// str2date is lenient: one-digit month, trailing text ignored, missing day is the 1st.
		assertEquals("20020110", StrFunc.date2str(StrFunc.str2date("2002年1月10号", "YYYY年MM月DD号"), "yyyymmdd"));
		assertEquals("20060601", StrFunc.date2str(StrFunc.str2date("2006年06月30", "yyyy年MM月"), "yyyymmdd"));
		// parseCalendar reads the forms the program stores.
		assertEquals("2007-09-01", StrFunc.date2str(StrFunc.parseCalendar("20079", null), null));
		assertEquals("1991-05-01", StrFunc.date2str(StrFunc.parseCalendar("91-5", null), null));
		Calendar t = StrFunc.parseCalendar("'2002-01-01 12:12:12    12'", null);
		assertEquals(12, t.get(Calendar.HOUR_OF_DAY));
		assertEquals(12, t.get(Calendar.MILLISECOND));
		assertNull(StrFunc.parseCalendar("20010101,200101", null));
	}

	@Test
	public void parseRules() {
		assertEquals(5234, StrFunc.str2int("5234.843", 0));
		assertEquals(88, StrFunc.str2int("12345678901234567890", 88));
		assertEquals(-89, StrFunc.str2int("ab-8973", 2, 5, 0));
		assertEquals(7, StrFunc.str2int("5234.843", 0, 8, 7));
		assertEquals(-1, StrFunc.parseInt(Long.MAX_VALUE, 0));
		assertEquals(0d, StrFunc.parseDouble("00FFCC", 0), 0);
		assertTrue(StrFunc.parseBoolean("是", false));
		assertFalse(StrFunc.parseBoolean("FaLsE", true));
		assertTrue(StrFunc.parseBoolean("dsfdgedf", true));
		assertEquals("3.1234567891", StrFunc.object2str(3.1234567891012));
		assertNull(StrFunc.object2str(Double.NaN));
		assertEquals("-00000000009223372036854775808", StrFunc.long2str(Long.MIN_VALUE, 30));
	}

	@Test
	public void splitAndJoin() {
		assertArrayEquals(new String[] { "1", "dasffdas", "dsa", "" }, StrFunc.splitByChar("1$dasffdas$dsa$", '$'));
		assertNull(StrFunc.splitByChar("1$2", '$', 2));
		assertEquals(234, StrFunc.splitIntByChar("1$234$23", '$', 1, -1));
		assertArrayEquals(new int[] { 0, 5, 56 }, StrFunc.str2intarray(",5,56,", ','));
		assertArrayEquals(new byte[] { -82, -77, 0, 89 }, StrFunc.str2Bytearray("-82\\-77\\0\\89", "\\\\"));
		assertArrayEquals(new int[] { 255, 27 }, StrFunc.getRowColFromName("Ab256"));
		assertArrayEquals(new int[] { -1, 26, 9 }, StrFunc.getRowColFromName("AA8的", new int[] { 0, 0, 9 }));
	}

	@Test
	public void quoteAndExtractThroughStringMap() {
		// StringMap writes values with separators or quotes quoted, doubling inner quotes, and
		// reads them back with extractQuotedStr.
		StringMap m = new StringMap(",", "=");
		m.setValue("a", "x,\"y\"=z");
		m.setValue("b", "2");
		StringMap back = new StringMap(m.toString(), ",", "=");
		assertEquals("x,\"y\"=z", back.getValue("a"));
		assertEquals("2", back.getValue("b"));

		assertEquals("\"a\"\"b\"", StrFunc.quotedStr("a\"b", '"'));
		VarInt end = new VarInt();
		assertEquals("Adasff", StrFunc.extractQuotedStr("sdfAAdasffAdsf", 2, 'A', end));
		assertEquals(11, end.get());
		com.eldalio.util.VarInt e2 = new com.eldalio.util.VarInt();
		assertEquals("dasff", StrFunc.extractQuotedStr("fdfasdf\"dasff\"dsf", 7, '"', e2));
		assertEquals(14, e2.get());
		// Without a closing quote the rest of the text is the value.
		assertEquals("dasff\u201ddsf", StrFunc.extractQuotedStr("fdfasdf\u201cdasff\u201ddsf", 7, '"', (int[]) null));
	}

	@Test
	public void compareRules() {
		// null, NaN and "" are equal and smallest; numbers compare by value, also against
		// numeric text; long values keep their precision.
		assertEquals(0, StrFunc.compareObject(null, Double.NaN));
		assertEquals(1, StrFunc.compareObject(1, ""));
		assertEquals(0, StrFunc.compareObject(1, "1"));
		assertEquals(1, StrFunc.compareObject(100000000000000000L, 99999999999999999L));
		assertEquals(-1, StrFunc.compareObject(true, 1));
		assertEquals(29, StrFunc.compareObject("abcd", "DC"));
		assertEquals(-3, StrFunc.compareObject("abcd", "DC", true));
		assertEquals(0, StrFunc.compareDouble(78.6, 78.60000000001));
		assertEquals(0, StrFunc.compareDouble(Double.valueOf(78.6), Float.valueOf(78.6f)));
		assertEquals(-1, StrFunc.compareDouble(Double.NaN, Double.MAX_VALUE));
		assertTrue(StrFunc.compareText(null, ""));
		assertFalse(StrFunc.compareStr(null, ""));
		assertEquals(-1, StrFunc.strCompare(null, "length"));
		assertEquals(2, StrFunc.LD("123", "12346"));
		assertEquals("klmnopqrst", StrFunc.LCS("abcdefghijklmnopqrstuvwxyz", "xklmnopqrsty"));
	}

	@Test
	public void escapeAndEncode() {
		String s = "1${EA|AF}$可口可乐 \t\\";
		assertEquals("%u6D4B%20*", StrFunc.escape("测 *"));
		assertEquals(s, StrFunc.unescape(StrFunc.escape(s)));
		assertEquals("1%2524%257BEA%257CAF%257D%2524%25u53EF%25u53E3%25u53EF%25u4E50",
				StrFunc.escapeURIComponent("1${EA|AF}$可口可乐"));
		assertEquals(s, StrFunc.unescapeURIComponent(StrFunc.escapeURIComponent(s)));
		assertEquals("\uFFFD\003?B\uFFFDj", StrFunc.unescapeURIComponent("%87%03%3f%42%89%6A"));
		assertEquals("$t$n$r$$V$u12345", StrFunc.str2urlparam("\t\n\r$V\u12345"));
		assertEquals("\t\n\r$V\u12345", StrFunc.urlparam2str("$t$n$r$$$a56$u1234$a5"));
		// One-line text: str2Text and text2Str are inverse, control characters as \\uXX.
		String text = "a b\\c\r\n\u0002";
		assertEquals("a\\u20b\\\\c\\r\\n\\u2", StrFunc.str2Text(text));
		assertEquals(text, StrFunc.text2Str(StrFunc.str2Text(text)));
		assertEquals("\"<\\/a>\\'\\\\\"", StrFunc.formatJsStr("</a>'\\", true));
		assertEquals("0f08", StrFunc.bytesToHexString(new byte[] { 15, 8 }));
		assertEquals("打发第三方", new String(StrFunc.hexStringToBytes("b4f2b7a2b5dac8fdb7bd"), java.nio.charset.Charset.forName("GBK")));
		assertEquals("^.*\\..*$|^a.c$", StrFunc.convert2Regex("*.*,a?c"));
		assertEquals("%_\\%\\_rgjf", StrFunc.convertLikeWords("*?%_rgjf"));
		assertTrue(StrFunc.wildcard2RegexPattern("*.TXT").matcher("readme.txt").matches());
		assertTrue(StrFunc.wildcard2RegexPattern("c++.txt").matcher("C++.txt").matches());
		// Outside strict mode a script tag left open and an event attribute after '/' are removed too.
		assertEquals("<b>x</b>alert(1)", StrFunc.htmlFilter("<b>x</b><script>alert(1)", false));
		assertEquals("<svg data-removed=alert(1)>", StrFunc.htmlFilter("<svg/onload=alert(1)>", false));
	}

	@Test
	public void encryptAndDigest() {
		byte[] plain = "发的的飞机⊕★◀◎D".getBytes(StandardCharsets.UTF_8);
		byte[] enc = StrFunc.encryptBytes(plain, Integer.MIN_VALUE);
		assertFalse(java.util.Arrays.equals(plain, enc));
		assertArrayEquals(plain, StrFunc.decryptBytes(enc, Integer.MIN_VALUE));
		assertFalse(java.util.Arrays.equals(plain, StrFunc.decryptBytes(enc, 21)));
		assertEquals("202cb962ac59075b964b07152d234b70", StrFunc.MD5("123"));
		assertEquals("d6bd7388eb8d3bd1c0d2305e75201c2a", StrFunc.MD5(new String[] { "test", "", null, "dsfsdm" }));
		assertEquals("40bd001563085fc35165329ea1ff5c5ecbdbbeef", StrFunc.stringHash("123", "sha"));
		assertNull(StrFunc.stringHash("123", "DES"));
		// Passwords are stored as {md5}; comparePassword accepts stored plain text too.
		assertEquals("{d41d8cd98f00b204e9800998ecf8427e}", StrFunc.encryptPassword(null));
		assertTrue(StrFunc.comparePassword("{6512bd43d9caa6e02c990b0a82652dca}", "11"));
		assertFalse(StrFunc.comparePassword("{6512bd43d9caa6e02c990b0a82652dca}", "{6512bd43d9caa6e02c990b0a82652dca}"));
		assertFalse(StrFunc.comparePassword("A", "a"));
		assertEquals("5943180", StrFunc.decryptPlainPassword("5943180"));
		assertFalse(StrFunc.isEncryptedPlainPassword("[$`.!encrypt:]zgop4176e7eef158"));
	}

	@Test
	public void checkCodes() {
		assertEquals('X', StrFunc.getIdCardCode("42010319841127417"));
		assertTrue(StrFunc.isIdCard("210804197101253921"));
		assertEquals("7", StrFunc.IDC("ab3420gA"));
		assertTrue(StrFunc.isIDC("01111111X"));
		assertFalse(StrFunc.isIDC("01111111x"));
		assertTrue(StrFunc.isPhoneNumber("+8610612345678"));
		assertFalse(StrFunc.isPhoneNumber("0101234567"));
		assertEquals('Z', StrFunc.getPyChar('转'));
		assertEquals("ZWabc", StrFunc.getPyString("中文abc"));
		try {
			StrFunc.getIdCardCode("45432");
			org.junit.Assert.fail();
		}
		catch (IllegalArgumentException e) {
			// The message is the util bundle's text with the code filled in.
			assertEquals("身份证号码的本体码必须是17位数字：45432", e.getMessage());
		}
	}
}
