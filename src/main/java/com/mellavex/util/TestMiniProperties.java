/*
 * JUnit 4 tests for MiniProperties that pin down its typed getters and setters, its loading from
 * strings, readers, streams and files, and the exact text that its store and saveToFile methods
 * write. One MiniProperties instance and one temporary file path live in static fields. They are
 * created once in setUp and released in tearDown, so every test starts by calling clear(), and the
 * tests that write output reuse and overwrite the same file. Loading tests read the bundled
 * resources testMiniProperties.properties and testMiniProperties1.properties and check keys by
 * position in keySet().toArray(), so they depend on the iteration order MiniProperties gives.
 * Output tests read the written file back with readFile and split it on CRLF to compare single
 * lines.
 */
package com.mellavex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.mellavex.io.MyByteArrayInputStream;
import com.mellavex.io.MyByteArrayOutputStream;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class TestMiniProperties {

	/**
	 * Shared by all test methods. JUnit runs them in no fixed order, so what one test leaves
	 * behind is wiped by the clear() call that opens each test, not by a fresh instance.
	 */
	private static MiniProperties mp = null;

	/**
	 * Path of the temporary file created in setUp. The save and store tests write to it and read
	 * it back, and tearDown deletes it; the empty initial value is replaced before any test runs.
	 */
	private static String test = "";

	/**
	 * 创建临时文件
	 * 
	 * @throws IOException
	 */
	@BeforeClass
	public static void setUp() throws IOException {
		// One instance serves the whole class because @BeforeClass runs once, before all tests.
		mp = new MiniProperties();
		// The returned string is the path later passed to FileOutputStream, saveToFile and
		// readFile.
		test = FileFunc.createTempFile(null, null, false, true);
	}

	/**
	 * 删除临时文件
	 */
	@AfterClass
	public static void tearDown() {
		// Dropping the reference and removing the same path setUp received leaves no temporary
		// file once the class finishes.
		mp = null;
		FileFunc.remove(test);
		System.gc();
	}

	@Test
	public void testGetStringString() throws IOException {
		mp.clear();
		// The null value is stored but never read back in this test. The lines below check that
		// the empty key holds an empty value and that an unknown key yields null.
		mp.setString("94", null);
		mp.setString("", "");
		mp.setString("1", "数学");
		mp.setString("dk", "dyk");
		mp.setString("#￥%……4", "#……&！——-_");

		// With the one-argument getString, an empty stored value comes back as "" rather than
		// null.
		assertEquals("", mp.getString(""));
		assertEquals("数学", mp.getString("1"));
		assertEquals("#……&！——-_", mp.getString("#￥%……4"));
		assertEquals("dyk", mp.getString("dk"));
		// A key that was never set yields null, not an empty string.
		assertEquals(null, mp.getString("88"));

		MyByteArrayOutputStream buf = new MyByteArrayOutputStream();

		Properties sp = new Properties();
		sp.setProperty("a", "true");
		sp.setProperty("不是吧=35\n=", "好\r\nsdf\t=sdfa士大夫电饭锅");
		sp.setProperty("b", "123467894568834566757567897946232");
		sp.setProperty("好好实在", "12346789");
		sp.setProperty("花hi哦啊", 34566.95443435 + "");
		sp.setProperty("大口径但是", "9356.5689");

		buf = new MyByteArrayOutputStream();
		// With a null comment Properties.store still writes a date comment line before the
		// entries, and load has to skip it as a comment.
		sp.store(buf, null);
		mp.clear();
		// asInputStream exposes the bytes just written, so load reads exactly the stored text
		// without going through a file.
		mp.load(buf.asInputStream());

		assertEquals(true, mp.getBoolean("a"));
		assertEquals("好\r\nsdf\t=sdfa士大夫电饭锅", mp.getString("不是吧=35\n="));
		// The 33-digit value is far beyond Long.MAX_VALUE (about 9.22e18), and getLong is expected
		// to give 0 for it instead of throwing or wrapping.
		assertEquals(0, mp.getLong("b"));
		assertEquals(12346789, mp.getInt("好好实在"));
		// The double was turned into text with + "", so this checks that getDouble parses
		// Double.toString output back to within 1e-10.
		assertEquals(34566.95443435, mp.getDouble("花hi哦啊"), 0.0000000001);
		// getFloat yields float precision, so the expected value is cast to float first; comparing
		// it with the double literal 9356.5689 would not fit inside the tiny delta.
		assertEquals((float) 9356.5689, mp.getFloat("大口径但是"), 0.0000000001);
	}

	@Test
	public void testGetStringStringString() throws IOException {
		mp.clear();
		mp.setString("94", null);
		mp.setString("", "");
		mp.setString("1", "数学");
		mp.setString("dk", "dyk");
		mp.setString("#￥%……4", "#……&！——-_");

		// The default also replaces an empty stored value, so "" comes back as "#". Only non-empty
		// values are returned as stored.
		assertEquals("#", mp.getString("", "#"));
		assertEquals("数学", mp.getString("1", "#"));
		assertEquals("#……&！——-_", mp.getString("#￥%……4", "#"));
		assertEquals("dyk", mp.getString("dk", "#"));
		assertEquals("#", mp.getString("wm", "#"));
		// With a null default, a missing key yields null.
		assertEquals(null, mp.getString("wm", null));
	}

	@Test
	public void testGetLongString() {
		mp.clear();
		// Values are written through several typed setters and as raw strings. The assertions show
		// that getLong accepts only whole decimal numbers that fit in a long.
		mp.setLong("1", 189354675876453354L);
		mp.setDouble("2", 234.43656788);
		mp.setString("", null);
		mp.setString("3", "9223372036854775807");
		mp.setString("4", "gl话");
		mp.setBoolean("5", false);
		mp.setFloat("6", (float) -34566.344);
		mp.setInt("7", 6148325);
		mp.setString("8", "-9223372036854775808");

		assertEquals(189354675876453354L, mp.getLong("1"));
		// The double under "2" has a fractional part, and getLong is expected to give 0 rather
		// than the truncated 234; getInt behaves differently (see testGetIntString).
		assertEquals(0L, mp.getLong("2"));
		// The empty key was set with a null value, which getLong reports as 0.
		assertEquals(0L, mp.getLong(""));
		// "9223372036854775807" and "-9223372036854775808" are exactly Long.MAX_VALUE and
		// Long.MIN_VALUE, so both ends of the range must parse without overflow.
		assertEquals(Long.MAX_VALUE, mp.getLong("3"));
		assertEquals(0L, mp.getLong("4"));
		// The boolean false and the float -34566.344 are also non-integers for getLong and give 0.
		assertEquals(0L, mp.getLong("5"));
		assertEquals(0L, mp.getLong("6"));
		assertEquals(6148325L, mp.getLong("7"));
		assertEquals(Long.MIN_VALUE, mp.getLong("8"));

	}

	@Test
	public void testGetLongStringLong() {
		mp.clear();
		mp.setLong("1", 189354675876453354L);
		mp.setDouble("2", 234.43656788);
		mp.setString("", null);
		mp.setString("3", "9223372036854775807");
		mp.setString("4", "gl话");
		mp.setBoolean("5", false);
		mp.setFloat("6", (float) 34566.344);
		mp.setInt("7", 6148325);
		mp.setString("8", "-9223372036854775808");

		assertEquals(189354675876453354L, mp.getLong("1", 1000000000L));
		// Each case that gave 0 in the one-argument form gives the supplied default here,
		// 1000000000.
		assertEquals(1000000000L, mp.getLong("2", 1000000000L));
		assertEquals(1000000000L, mp.getLong("", 1000000000L));
		assertEquals(Long.MAX_VALUE, mp.getLong("3", 1000000000L));
		assertEquals(1000000000L, mp.getLong("4", 1000000000L));
		// Passing Long.MAX_VALUE and Long.MIN_VALUE as defaults shows that the default comes back
		// unchanged, with no clamping.
		assertEquals(Long.MAX_VALUE, mp.getLong("5", Long.MAX_VALUE));
		assertEquals(Long.MIN_VALUE, mp.getLong("6", Long.MIN_VALUE));
		assertEquals(6148325L, mp.getLong("7", Long.MAX_VALUE));
		// A parsable value wins over any default, including the Long.MIN_VALUE string under "8".
		assertEquals(Long.MIN_VALUE, mp.getLong("8", 1000000000L));

	}

	@Test
	public void testGetIntString() {
		mp.clear();
		// This uses the same mix of typed setters and strings as the getLong tests, covering the
		// int range ends, null, empty and malformed text.
		mp.setBoolean("a", false);
		mp.setDouble("b", -4521.39);
		mp.setFloat("c", (float) 688.34);
		mp.setInt("d", 8822360);
		mp.setLong("e", 439782567922136L);
		mp.setString("f", "7259*eth*890");
		mp.setString("g", "5234343");
		mp.setString("h", "-");
		mp.setString("i", "fu韩");
		mp.setString("j", "2147483647");
		mp.setString("k", "-2147483648");
		mp.setString("l", null);
		mp.setString("m", "");

		assertEquals(0L, mp.getInt("a"));
		// Unlike getLong, getInt drops the fraction of a stored double or float, truncating toward
		// zero: -4521.39 gives -4521 and 688.34 gives 688.
		assertEquals(-4521L, mp.getInt("b"));
		assertEquals(688L, mp.getInt("c"));
		assertEquals(8822360L, mp.getInt("d"));
		// 439782567922136 is beyond Integer.MAX_VALUE (2147483647), so getInt gives 0 rather than
		// a wrapped value.
		assertEquals(0L, mp.getInt("e"));
		// Digits mixed with other characters, a lone "-" and non-numeric text all give 0.
		assertEquals(0L, mp.getInt("f"));
		assertEquals(5234343L, mp.getInt("g"));
		assertEquals(0L, mp.getInt("h"));
		assertEquals(0L, mp.getInt("i"));
		// Both int range ends must parse exactly. The comparison is done as longs, so a sign error
		// would show.
		assertEquals(2147483647L, mp.getInt("j"));
		assertEquals(-2147483648L, mp.getInt("k"));
		assertEquals(0L, mp.getInt("l"));
		assertEquals(0L, mp.getInt("m"));
	}

	@Test
	public void testGetIntStringInt() {
		mp.clear();
		mp.setBoolean("a", false);
		mp.setDouble("b", -4521.39);
		mp.setFloat("c", (float) 688.34);
		mp.setInt("d", 8822360);
		mp.setLong("e", 439782567922136L);
		mp.setString("f", "7259*eth*890");
		mp.setString("g", "5234343");
		mp.setString("h", "-");
		mp.setString("i", "fu韩");
		mp.setString("j", "2147483647");
		mp.setString("k", "-2147483648");
		mp.setString("l", null);
		mp.setString("m", "");

		// A boolean value falls back to the default 100000, as do the unparsable inputs under "e",
		// "f" and "i" and the empty value under "m".
		assertEquals(100000, mp.getInt("a", 100000));
		assertEquals(-4521L, mp.getInt("b", 100000));
		assertEquals(688L, mp.getInt("c", 100000));
		assertEquals(8822360L, mp.getInt("d", 100000));
		assertEquals(100000L, mp.getInt("e", 100000));
		assertEquals(100000L, mp.getInt("f", 100000));
		assertEquals(5234343L, mp.getInt("g", 100000));
		// The lone "-" under "h" is expected to give 0 here, not the default 100000, so
		// getInt(key, default) treats this input differently from other unparsable text.
		assertEquals(0L, mp.getInt("h", 100000));
		assertEquals(100000L, mp.getInt("i", 100000));
		assertEquals(2147483647L, mp.getInt("j", 100000));
		// A default at either int range end does not override a parsable value ("k"). For a null
		// value ("l") the default comes back as given.
		assertEquals(-2147483648L, mp.getInt("k", Integer.MAX_VALUE));
		assertEquals(-2147483648L, mp.getInt("l", Integer.MIN_VALUE));
		assertEquals(100000L, mp.getInt("m", 100000));
	}

	@Test
	public void testGetFloatString() {
		mp.clear();
		mp.setString("1", "");
		mp.setString("2", null);
		// Stored values include float, double and long numbers, signed infinities, NaN, a long
		// literal with an f suffix and malformed text. The getFloat results are compared through
		// the double overload of assertEquals.
		mp.setFloat("3", 729605.7F);
		mp.setDouble("4", -729605.6892034);
		mp.setLong("5", 7296056892034L);
		mp.setString("6", "-Infinity");
		mp.setString("7", "Infinity");
		mp.setString("8", "-19638346895643235678896456657868.6789975f");
		mp.setString("9", "ful");
		mp.setString("10", "-");
		mp.setBoolean("11", true);
		mp.setFloat("12", Float.NaN);
		mp.setDouble("13", Double.NaN);
		mp.setInt("14", 19045);
		assertEquals(0, mp.getFloat("1"), 0.000000001);
		assertEquals(0, mp.getFloat("2"), 0.000000001);
		// 729605.7F cannot be held exactly: between 2^19 and 2^20 floats are 2^-4 = 0.0625 apart,
		// so it is stored as 729605.6875, and the test expects exactly that value back.
		assertEquals(729605.6875, mp.getFloat("3"), 0.000000001);
		// The double -729605.6892034 is narrowed to float and lands on the same spacing, at
		// -729605.6875.
		assertEquals(-729605.6875, mp.getFloat("4"), 0.000000001);
		// 7296056892034 lies between 2^42 and 2^43, where floats are 2^19 = 524288 apart, so it
		// rounds to 7296056819712.
		assertEquals(7296056819712L, mp.getFloat("5"), 0.000000001);
		// "-Infinity" and "Infinity" parse to the matching infinities. JUnit's double assertEquals
		// counts equal infinities as equal whatever the delta.
		assertEquals(Double.NEGATIVE_INFINITY, mp.getFloat("6"), 0.000000001);
		assertEquals(Double.POSITIVE_INFINITY, mp.getFloat("7"), 0.000000001);
		// The stored string ends in an f suffix, and the expected value is the same literal cast
		// to float, so the parser must accept the suffix.
		assertEquals((float) -19638346895643235678896456657868.6789975,
				mp.getFloat("8"), 0.000000001);
		assertEquals(0, mp.getFloat("9"), 0.000000001);
		assertEquals(0, mp.getFloat("10"), 0.000000001);
		// The boolean true stored under "11" gives 0 as a float.
		assertEquals(0, mp.getFloat("11"), 0.000000001);
		// JUnit 4's assertEquals(double, double, double) counts NaN as equal to NaN, so these
		// lines check that a NaN stored from a float or from a double comes back as NaN.
		assertEquals(Double.NaN, mp.getFloat("12"), 0.000000001);
		assertEquals(Double.NaN, mp.getFloat("13"), 0.000000001);
		assertEquals(19045, mp.getFloat("14"), 0.000000001);
	}

	@Test
	public void testGetFloatStringFloat() {
		mp.clear();
		mp.setString("1", "");
		mp.setString("2", null);
		mp.setFloat("3", 729605.7F);
		mp.setDouble("4", -729605.6892034);
		mp.setLong("5", 7296056892034L);
		mp.setString("6", "-Infinity");
		mp.setString("7", "Infinity");
		mp.setString("8", "-19638346895643235678896456657868.6789975f");
		mp.setString("9", "ful");
		mp.setString("10", "-");
		mp.setBoolean("11", true);
		mp.setFloat("12", Float.NaN);
		mp.setDouble("13", Double.NaN);
		mp.setInt("14", 19045);
		// The empty and null values return the default, here 10000000 and negative infinity.
		assertEquals(10000000, mp.getFloat("1", 10000000), 0.000000001);
		assertEquals(Double.NEGATIVE_INFINITY,
				mp.getFloat("2", Float.NEGATIVE_INFINITY), 0.000000001);
		// A parsable value ignores the default, even when the default is NaN.
		assertEquals(729605.6875, mp.getFloat("3", Float.NaN), 0.000000001);
		assertEquals(-729605.6875, mp.getFloat("4", 10000000), 0.000000001);
		assertEquals(7296056819712L, mp.getFloat("5", 10000000), 0.000000001);
		assertEquals(Double.NEGATIVE_INFINITY, mp.getFloat("6", 10000000),
				0.000000001);
		assertEquals(Double.POSITIVE_INFINITY, mp.getFloat("7", 10000000),
				0.000000001);
		assertEquals((float) -19638346895643235678896456657868.6789975,
				mp.getFloat("8", 10000000), 0.000000001);
		// Malformed "ful" and the lone "-" both return the default positive infinity here, whereas
		// getInt(key, default) gives 0 for "-".
		assertEquals(Double.POSITIVE_INFINITY,
				mp.getFloat("9", Float.POSITIVE_INFINITY), 0.000000001);
		assertEquals(Double.POSITIVE_INFINITY,
				mp.getFloat("10", Float.POSITIVE_INFINITY), 0.000000001);
		// The boolean under "11" yields the NaN default. NaN stored under "12" and "13" also
		// equals NaN under JUnit's rule, so those two lines cannot tell a stored NaN from the
		// default.
		assertEquals(Double.NaN, mp.getFloat("11", Float.NaN), 0.000000001);
		assertEquals(Double.NaN, mp.getFloat("12", Float.NaN), 0.000000001);
		assertEquals(Double.NaN, mp.getFloat("13", Float.NaN), 0.000000001);
		assertEquals(19045, mp.getFloat("14", Float.NaN), 0.000000001);

	}

	@Test
	public void testGetDoubleString() throws IOException {
		mp.clear();
		// This mirrors the float tests at double precision, with empty, null, typed, infinite and
		// malformed values under numbered keys.
		mp.setString("1", "");
		mp.setString("2", null);
		mp.setDouble("3", 1689.6);
		mp.setDouble("4", 190483.58290356788);
		mp.setDouble("5", -3492023.0);
		mp.setLong("6", 1456764221234589L);
		mp.setInt("7", 3790);
		mp.setFloat("8", (float) 142.21234);
		mp.setString("9", "-");
		mp.setString("10", "Infinity");
		mp.setString("11", "-Infinity");
		mp.setString("12", "34*fuy");
		mp.setString("13", "3数理化");
		mp.setString("14", "55538064123435475675356744879785454545437");
		mp.setDouble("15", Double.NaN);
		mp.setFloat("16", Float.NaN);

		assertEquals(0, mp.getDouble("1"), 0.000001);
		assertEquals(0, mp.getDouble("2"), 0.000001);
		assertEquals(1689.6, mp.getDouble("3"), 0.000001);
		// The 1e-6 tolerance keeps the comparison meaningful for 190483.58290356788, whose double
		// spacing is far smaller than that.
		assertEquals(190483.58290356788, mp.getDouble("4"), 0.000001);
		assertEquals(-3492023, mp.getDouble("5"), 0.000001);
		// 1456764221234589 is below 2^53, so the long converts to double exactly.
		assertEquals(1456764221234589L, mp.getDouble("6"), 0.000001);
		assertEquals(3790, mp.getDouble("7"), 0.000001);
		assertEquals(142.21234, mp.getDouble("8"), 0.000001);
		assertEquals(0, mp.getDouble("9"), 0.000001);
		assertEquals(Double.POSITIVE_INFINITY, mp.getDouble("10"), 0.000001);
		assertEquals(Double.NEGATIVE_INFINITY, mp.getDouble("11"), 0.000001);
		// "34*fuy" and the lone "-" under "9" both give 0.
		assertEquals(0, mp.getDouble("12"), 0.000001);
	}

	@Test
	public void testGetDoubleStringDouble() {
		mp.clear();
		mp.setString("1", "");
		mp.setString("2", null);
		mp.setDouble("3", 1689.6);
		mp.setDouble("4", 190483.58290356788);
		mp.setDouble("5", -3492023.0);
		mp.setLong("6", 1456764221234589L);
		mp.setInt("7", 3790);
		mp.setFloat("8", (float) 142.21234);
		mp.setString("9", "-");
		mp.setString("10", "Infinity");
		mp.setString("11", "-Infinity");
		mp.setString("12", "34*fuy");
		mp.setString("13", "3数理化");
		mp.setString("14", "55538064123435475675356744879785454545437");
		mp.setDouble("15", Double.NaN);
		mp.setFloat("16", Float.NaN);
		assertEquals(1111.11, mp.getDouble("1", 1111.11), 0.000001);
		assertEquals(Double.POSITIVE_INFINITY,
				mp.getDouble("2", Double.POSITIVE_INFINITY), 0.000001);
		assertEquals(1689.6, mp.getDouble("3", 1111.11), 0.000001);
		assertEquals(190483.58290356788, mp.getDouble("4", 1111.11), 0.000001);
		assertEquals(-3492023, mp.getDouble("5", 1111.11), 0.000001);
		assertEquals(1456764221234589L,
				mp.getDouble("6", Double.POSITIVE_INFINITY), 0.000001);
		assertEquals(3790, mp.getDouble("7", Double.POSITIVE_INFINITY),
				0.000001);
		assertEquals(142.21234, mp.getDouble("8", Double.POSITIVE_INFINITY),
				0.000001);
		// For getDouble the lone "-" returns the default negative infinity, matching getFloat and
		// unlike getInt.
		assertEquals(Double.NEGATIVE_INFINITY,
				mp.getDouble("9", Double.NEGATIVE_INFINITY), 0.000001);
		assertEquals(Double.POSITIVE_INFINITY,
				mp.getDouble("10", Double.NEGATIVE_INFINITY), 0.000001);
		// A parsable "-Infinity" is returned even when the default is NaN.
		assertEquals(Double.NEGATIVE_INFINITY,
				mp.getDouble("11", Double.NaN), 0.000001);
		// Malformed text returns the NaN default, which JUnit counts as equal to NaN.
		assertEquals(Double.NaN, mp.getDouble("12", Double.NaN), 0.000001);

	}

	@Test
	public void testGetBooleanString() {
		mp.clear();
		// Values cover digits, single letters, yes/no words, Chinese words, upper- and lower-case
		// true/false, empty, null and symbols.
		mp.setString("a", "367");
		mp.setString("b", "0");
		mp.setString("c", "1");
		mp.setString("d", "是");
		mp.setString("e", "否");
		mp.setString("f", "f");
		mp.setString("g", "t");
		mp.setString("h", "yes");
		mp.setString("i", "no");
		mp.setString("j", "true");
		mp.setString("k", "false");
		mp.setString("l", "TRUE");
		mp.setString("m", "FALSE");
		mp.setString("n", "");
		mp.setString("o", null);
		mp.setString("p", "awefja");
		mp.setString("q", "无论你在哪里");
		mp.setString("r", "#@*&^");

		assertEquals(false, mp.getBoolean("a"));
		assertEquals(false, mp.getBoolean("b"));
		assertEquals(false, mp.getBoolean("c"));
		assertEquals(false, mp.getBoolean("d"));
		assertEquals(false, mp.getBoolean("e"));
		assertEquals(false, mp.getBoolean("f"));
		assertEquals(false, mp.getBoolean("g"));
		assertEquals(false, mp.getBoolean("h"));
		assertEquals(false, mp.getBoolean("i"));
		// Only "true" and "TRUE" read as true. "1", "t", "yes" and the rest give false, so only
		// the word true counts, in either of the two cases tested.
		assertEquals(true, mp.getBoolean("j"));
		assertEquals(false, mp.getBoolean("k"));
		assertEquals(true, mp.getBoolean("l"));
		assertEquals(false, mp.getBoolean("m"));
		assertEquals(false, mp.getBoolean("n"));
		assertEquals(false, mp.getBoolean("o"));
		assertEquals(false, mp.getBoolean("p"));
		assertEquals(false, mp.getBoolean("q"));
		assertEquals(false, mp.getBoolean("r"));
	}

	@Test
	public void testGetBooleanStringBoolean() {
		mp.clear();
		mp.setString("a", "367");
		mp.setString("b", "0");
		mp.setString("c", "1");
		mp.setString("d", "是");
		mp.setString("e", "否");
		mp.setString("f", "f");
		mp.setString("g", "t");
		mp.setString("h", "yes");
		mp.setString("i", "no");
		mp.setString("j", "true");
		mp.setString("k", "false");
		mp.setString("l", "TRUE");
		mp.setString("m", "FALSE");
		mp.setString("n", "");
		mp.setString("o", null);
		mp.setString("p", "awefja");
		mp.setString("q", "无论你在哪里");
		mp.setString("r", "#@*&^");

		assertEquals(false, mp.getBoolean("a", false));
		// A value that is present but not recognised gives false even when the default is true.
		assertEquals(false, mp.getBoolean("b", true));
		assertEquals(false, mp.getBoolean("c", true));
		assertEquals(false, mp.getBoolean("d", true));
		assertEquals(false, mp.getBoolean("e", true));
		assertEquals(false, mp.getBoolean("f", true));
		assertEquals(false, mp.getBoolean("g", true));
		assertEquals(false, mp.getBoolean("h", true));
		assertEquals(false, mp.getBoolean("i", false));
		assertEquals(true, mp.getBoolean("j", false));
		assertEquals(false, mp.getBoolean("k", false));
		assertEquals(true, mp.getBoolean("l", false));
		assertEquals(false, mp.getBoolean("m", false));
		// The empty value under "n" and the null value under "o" are the only ones here that give
		// back the default.
		assertEquals(true, mp.getBoolean("n", true));
		assertEquals(true, mp.getBoolean("o", true));
		assertEquals(false, mp.getBoolean("p", true));
		assertEquals(false, mp.getBoolean("q", true));
		assertEquals(false, mp.getBoolean("r", true));
	}

	@Test
	public void testSetStringStringStringBoolean() throws IOException {
		mp.clear();

		// With the flag true, a null value leaves no entry, so get returns null. With the flag
		// false, the same call stores "", and key "1" behaves the same way with an empty value.
		mp.setString("", null, true);
		assertEquals(null, mp.get(""));
		mp.setString("", null, false);
		assertEquals("", mp.get(""));

		mp.setString("1", "", true);
		assertEquals(null, mp.get("1"));
		mp.setString("1", "", false);
		assertEquals("", mp.get("1"));

		// Values and keys with trailing or only blank characters are stored as given under both
		// flag settings, so the flag reacts only to null and empty values, not to blanks.
		mp.setString("34566  ", "34566  ", true);
		assertEquals("34566  ", mp.get("34566  "));
		mp.setString("34566  ", "34566  ", false);
		assertEquals("34566  ", mp.get("34566  "));

		mp.setString("b", "  ", true);
		assertEquals("  ", mp.get("b"));
		mp.setString("  ", "  ", false);
		assertEquals("  ", mp.get("  "));

		mp.setString("￥#……&56sg", "￥#……&56sg", true);
		assertEquals("￥#……&56sg", mp.get("￥#……&56sg"));
		mp.setString("￥#……&56sg", "￥#……&56sg", false);
		assertEquals("￥#……&56sg", mp.get("￥#……&56sg"));

		mp.setString("山中自由无缝", "山中自由无缝", true);
		assertEquals("山中自由无缝", mp.get("山中自由无缝"));
		mp.setString("山中自由无缝", "山中自由无缝", false);
		assertEquals("山中自由无缝", mp.get("山中自由无缝"));

		// Backslashes, CR, LF and tab in both the key and the value are kept as they are in
		// memory.
		mp.setString("\\\\\\\r\n\t", "\\\\\\\r\n\t", true);
		assertEquals("\\\\\\\r\n\t", mp.get("\\\\\\\r\n\t"));

		mp
				.setString(
						"\u3231™¢®©☎☎♣♠ǒǐ⊕★◀◎⋚⋌⋛⊱哦而非地方\u56cd■D",
						"\u3231™¢®©☎☎♣♠ǒǐ⊕★◀◎⋚⋌⋛⊱哦而非地方\u56cd■D", false);
		assertEquals("\u3231™¢®©☎☎♣♠ǒǐ⊕★◀◎⋚⋌⋛⊱哦而非地方\u56cd■D",
				mp.get("\u3231™¢®©☎☎♣♠ǒǐ⊕★◀◎⋚⋌⋛⊱哦而非地方\u56cd■D"));

		// This round trip checks what MiniProperties.store writes against the standard reader.
		// Properties.load(InputStream) decodes the bytes as ISO 8859-1.
		MyByteArrayOutputStream buf = new MyByteArrayOutputStream();
		Properties ps = new Properties();

		mp.store(buf);
		ps.load(buf.asInputStream());

		assertEquals("34566  ", ps.get("34566  "));
		// This assertion and the two at the end query mp itself, so they check the in-memory
		// values rather than what ps parsed.
		assertEquals("  ", mp.getProperty("  "));
		// After the round trip the standard reader is expected not to find the keys made of
		// non-Latin-1 characters.
		assertEquals(null, ps.getProperty("￥#……&56sg"));
		assertEquals(null, ps.getProperty("山中自由无缝"));
		assertEquals("\\\\\\\r\n\t", mp.getProperty("\\\\\\\r\n\t"));
		assertEquals("\u3231™¢®©☎☎♣♠ǒǐ⊕★◀◎⋚⋌⋛⊱哦而非地方\u56cd■D", mp.getProperty("\u3231™¢®©☎☎♣♠ǒǐ⊕★◀◎⋚⋌⋛⊱哦而非地方\u56cd■D"));

	}

	@Test
	public void testSetStringStringString() {

		mp.clear();

		// The two-argument setString returns the value stored before the call: null for a new key,
		// then each earlier value in turn.
		assertEquals(null, mp.setString("a", ""));
		// After null is set, the next call returns "", so a null value is held as an empty string.
		assertEquals("", mp.setString("a", null));
		assertEquals("", mp.setString("a", "ajfo"));
		assertEquals("ajfo", mp.setString("a", "山\u7830地裂"));
		assertEquals("山\u7830地裂", mp.setString("a", "   "));
		assertEquals("   ", mp.setString("a", " ￥@##￥%%  "));
		assertEquals(" ￥@##￥%%  ",
				mp.setString("a", "거대チョ★◀◎コレ⋛⊱ート가너지"));
		assertEquals("거대チョ★◀◎コレ⋛⊱ート가너지",
				mp.setString("a", "\\\r\\\t\n$_"));
		assertEquals("\\\r\\\t\n$_", mp.setString("a", "42398"));
		// Writing the same value twice returns that value, because it is also the previous one.
		assertEquals("42398", mp.setString("a", "42398"));


	}

	@Test
	public void testSetInt() {
		mp.clear();

		// Unlike setString, setInt returns the value just written, not the old one: -999999 comes
		// back right after it is stored, while the old value was 0.
		assertEquals(0, mp.setInt("a", 0));
		assertEquals(-999999L, mp.setInt("a", -999999));
		assertEquals(-11L, mp.setInt("a", -11));
		assertEquals(111111L, mp.setInt("a", 111111));
		assertEquals(100L, mp.setInt("a", 100));
		// Each range end is written twice in a row, checking repeated writes of the same extreme
		// value.
		assertEquals(2147483647L, mp.setInt("a", Integer.MAX_VALUE));
		assertEquals(-2147483648L, mp.setInt("a", Integer.MIN_VALUE));
		assertEquals(2147483647L, mp.setInt("a", Integer.MAX_VALUE));
		assertEquals(-2147483648L, mp.setInt("a", Integer.MIN_VALUE));
	}

	@Test
	public void testSetFloat(){
		mp.clear();
		
		// setFloat returns the stored float widened to double, so (float) 2856.4783 comes back as
		// 2856.478271484375, the exact binary value of that float.
		assertEquals(2856.478271484375,mp.setFloat("1", (float) 2856.4783),0.00000001);
		assertEquals(-2856.478271484375,mp.setFloat("2", (float) -2856.4783),0.00000001);
		// 1e-12 as a float widens to 9.999999960041972E-13, which the tight delta still matches.
		assertEquals(9.999999960041972E-13,mp.setFloat("3", (float) 0.000000000001),0.00000001);
		assertEquals(0,mp.setFloat("4", (float) 0),0.00000001);
		assertEquals(1000,mp.setFloat("4", (float) 1000),0.00000001);
		// Float.MAX_VALUE widens to 3.4028234663852886E38 exactly.
		assertEquals(3.4028234663852886E38,mp.setFloat("4", Float.MAX_VALUE),0.00000001);
		// Float.MIN_VALUE is about 1.4E-45, so it matches 0 within the 1e-8 delta.
		assertEquals(0,mp.setFloat("4", Float.MIN_VALUE),0.00000001);
		assertEquals(Double.NEGATIVE_INFINITY,mp.setFloat("4", Float.NEGATIVE_INFINITY),0.00000001);
		assertEquals(Double.POSITIVE_INFINITY,mp.setFloat("4", Float.POSITIVE_INFINITY),0.00000001);
		assertEquals(Double.NaN,mp.setFloat("4", Float.NaN),0.00000001);
	}

	@Test
	public void testSetDouble(){
		mp.clear();
		// setDouble returns the value written. Infinities pass through unchanged, and NaN is
		// checked under JUnit's rule that NaN equals NaN.
		assertEquals(0,mp.setDouble("1", 0),0.00000001);
		assertEquals(11111.126789456,mp.setDouble("1", 11111.126789456),0.00000001);
		assertEquals(-0.0000000001,mp.setDouble("1", -0.0000000001),0.00000001);
		assertEquals(3.457686797634568E116,mp.setDouble("1", 3.457686797634568E116),0.00000001);
		assertEquals(Double.NEGATIVE_INFINITY,mp.setDouble("1", Double.NEGATIVE_INFINITY),0.00000001);
		assertEquals(Double.POSITIVE_INFINITY,mp.setDouble("1", Double.POSITIVE_INFINITY),0.00000001);
		assertEquals(Double.NaN,mp.setDouble("1", Double.NaN),0.00000001);
	}

	@Test
	public void testSetBoolean() {
		mp.clear();

		// The empty key and a key with symbols and a trailing backslash are both accepted, and the
		// returned value equals the one written.
		assertEquals(false, mp.setBoolean("", false));
		assertEquals(true, mp.setBoolean("", true));
		assertEquals(false, mp.setBoolean("e$6f*_\\", false));
		assertEquals(true, mp.setBoolean("e$6f*_\\", true));
	}

	@Test
	public void testSetLong() {
		mp.clear();

		// Every write goes to the empty key. The last two values are 99 above Long.MIN_VALUE and
		// 99 below Long.MAX_VALUE, and like the exact extremes they must come back unchanged.
		assertEquals(0, mp.setLong("", 0L));
		assertEquals(-23345465476589L, mp.setLong("", -23345465476589L));
		assertEquals(546575681298794567L, mp.setLong("", 546575681298794567L));
		assertEquals(Long.MAX_VALUE, mp.setLong("", Long.MAX_VALUE));
		assertEquals(Long.MIN_VALUE, mp.setLong("", Long.MIN_VALUE));
		assertEquals(-9223372036854775709L, mp.setLong("", -9223372036854775709L));
		assertEquals(9223372036854775708L, mp.setLong("", 9223372036854775708L));
		
	}

	@Test
	public void testLoadIfExists() throws IOException {
		mp.clear();
		mp.loadIfExists(("")); // 路径为空
		// Each failed path leaves the map empty, so loadIfExists skips empty, missing and
		// directory paths without throwing.
		assertEquals(true, mp.isEmpty());
		mp.loadIfExists(("don.txt")); // 路径不存在
		assertEquals(true, mp.isEmpty());
		mp.loadIfExists(System.getProperty("user.dir")); // 路径是目录
		assertEquals(true, mp.isEmpty());
		// getResource(...).getFile() turns the bundled resource's URL into a file-system path.
		// This works while the resource sits in a directory, not inside a jar.
		mp.loadIfExists(TestMiniProperties.class.getResource(
				"testMiniProperties.properties").getFile()); // 路径是文件
		assertEquals(false, mp.isEmpty());

		Object[] str = mp.keySet().toArray();
		// The resource holds 29 entries, and the indexes checked below depend on keySet order.
		assertEquals(29, str.length);
		assertEquals("2^", str[0]);
		assertEquals("2396234801345908954", mp.get(str[0]));

		assertEquals("log4j.appender.E.layout.ConversionPattern", str[5]);
		assertEquals("%-d  [ %t:%r ] - [ %p ]  %m%n ", mp.get(str[5]));

		assertEquals("密码", str[9]);
		assertEquals("$%^^&zydhg^&*(", mp.get(str[9]));

		assertEquals("smtp.tom.com", str[11]);
		assertEquals("30000000", mp.get(str[11]));

		assertEquals("数据库类", str[16]);
		// The value keeps a trailing space and form feed, so loading does not trim trailing
		// whitespace from values.
		assertEquals("3548978 \f", mp.get(str[16]));

		assertEquals("普通用户", str[20]);
		assertEquals("df", mp.get(str[20]));

		assertEquals("链接异常", str[21]);
		assertEquals("false\\!:===:", mp.get(str[21]));
		
		// A null path is expected to be ignored; the test fails if any exception escapes.
		try {
			mp.loadIfExists(null);
		} catch (Exception e) {
			fail("这里抛出了java.lang.NullPointerException");
		}
	}

	@Test
	public void testSaveToFileString() throws IOException {
		mp.clear();
		mp.load(TestMiniProperties.class
				.getResourceAsStream("testMiniProperties.properties"));
		// saveToFile(path) writes the 29 entries loaded above. readFile then decodes the file with
		// the platform default charset.
		mp.saveToFile(test);
		String str = readFile(test, null);

		// Lines end in CRLF. There are 30 lines for 29 entries, so one line is written before the
		// entries even when there is no comment.
		String[] s = str.split("\r\n");
		assertEquals(30, s.length);
		// The key "\" with the value "!:!:;''" is written as \\=\!\:\!\:;'': the backslash is
		// doubled, '!' and ':' in the value are escaped, and ';' and quotes are not.
		assertEquals("\\\\=\\!\\:\\!\\:;''", s[3]);
		assertEquals(
				"log4j.appender.D.layout.ConversionPattern;%-d\\ \\ [\\ %t=%r ] - [ %p ]  %m%n",
				s[5]);
		assertEquals("3456=人民惊颤\\r\\n", s[7]);
		assertEquals(
				"pass\\ word.size=the size of password shoule be between 6 and 12 \\!",
				s[8]);
		assertEquals("log4j.appender.E.layout=org.apache.log4j.PatternLayout",
				s[11]);
		assertEquals("smtp.gmail.com=17000000", s[15]);
		// Inside values ':' and '=' are escaped, but '%' and quotes are not.
		assertEquals("$rule=457899.94%%%%\\:\\=%%%%\\:'\"\"'\"\"''", s[16]);
		// The trailing space of the key is kept as "\ ", and the value's leading space is escaped
		// while its trailing space is written plain.
		assertEquals("log4j.appender.D.Threshold\\ =\\ DEBUG ", s[20]);
		assertEquals("ez=application/andrew-inset", s[25]);
		// The '!' inside the key "cpu!" is escaped.
		assertEquals("cpu\\!=true", s[26]);
		assertEquals("log4j.appender.D.layout=org.apache.log4j.PatternLayout",
				s[28]);
		// Each of the four backslashes in the value under key "_" is doubled, giving eight.
		assertEquals("_=\\\\\\\\\\\\\\\\", s[29]);
		
		try {
			// An empty path cannot be opened, and the test expects the FileNotFoundException to
			// reach the caller.
			mp.saveToFile("");
			fail("这里应抛出java.io.FileNotFoundException");
		} catch (Exception e) {
			assertEquals("java.io.FileNotFoundException", e.getClass().getName());
		}
		
		try {
			// A plain relative path and then null are expected to be handled without an exception.
			// If one is thrown, the catch removes the file made by the first call before failing.
			mp.saveToFile("adgsd");
			mp.saveToFile(null);
		} catch (Exception e) {
			
			FileFunc.remove("adgsd");
			fail("这里抛出了java.lang.NullPointerException");
		}
		
	}

	@Test
	public void testSaveToFileStringString() throws IOException {
		mp.clear();
		mp.load(TestMiniProperties.class
				.getResourceAsStream("testMiniProperties.properties"));
		// A null comment gives the same 30-line layout as saveToFile(path).
		mp.saveToFile(test,null);
		String str = readFile(test, null);

		String[] s = str.split("\r\n");
		assertEquals(30, s.length);
		assertEquals("\\\\=\\!\\:\\!\\:;''", s[3]);
		assertEquals(
				"log4j.appender.D.layout.ConversionPattern;%-d\\ \\ [\\ %t=%r ] - [ %p ]  %m%n",
				s[5]);
		assertEquals("3456=人民惊颤\\r\\n", s[7]);
		assertEquals(
				"pass\\ word.size=the size of password shoule be between 6 and 12 \\!",
				s[8]);
		assertEquals("log4j.appender.E.layout=org.apache.log4j.PatternLayout",
				s[11]);
		assertEquals("smtp.gmail.com=17000000", s[15]);
		assertEquals("$rule=457899.94%%%%\\:\\=%%%%\\:'\"\"'\"\"''", s[16]);
		assertEquals("log4j.appender.D.Threshold\\ =\\ DEBUG ", s[20]);
		assertEquals("ez=application/andrew-inset", s[25]);
		assertEquals("cpu\\!=true", s[26]);
		assertEquals("log4j.appender.D.layout=org.apache.log4j.PatternLayout",
				s[28]);
		assertEquals("_=\\\\\\\\\\\\\\\\", s[29]);
		
		// An empty comment adds a line holding only "#" at the top, which moves every entry down
		// by one line, to 31 lines.
		mp.saveToFile(test,"");
		str = readFile(test, null);
		s = str.split("\r\n");
		assertEquals(31, s.length);
		assertEquals("#", s[0]);
		assertEquals("\\\\=\\!\\:\\!\\:;''", s[4]);
		assertEquals(
				"log4j.appender.D.layout.ConversionPattern;%-d\\ \\ [\\ %t=%r ] - [ %p ]  %m%n",
				s[6]);
		assertEquals("3456=人民惊颤\\r\\n", s[8]);
		assertEquals(
				"pass\\ word.size=the size of password shoule be between 6 and 12 \\!",
				s[9]);
		assertEquals("log4j.appender.E.layout=org.apache.log4j.PatternLayout",
				s[12]);
		assertEquals("smtp.gmail.com=17000000", s[16]);
		assertEquals("$rule=457899.94%%%%\\:\\=%%%%\\:'\"\"'\"\"''", s[17]);
		assertEquals("log4j.appender.D.Threshold\\ =\\ DEBUG ", s[21]);
		assertEquals("ez=application/andrew-inset", s[26]);
		assertEquals("cpu\\!=true", s[27]);
		assertEquals("log4j.appender.D.layout=org.apache.log4j.PatternLayout",
				s[29]);
		assertEquals("_=\\\\\\\\\\\\\\\\", s[30]);
		
		// A non-empty comment is written as '#' followed by the text as it is, decoded here with
		// the platform default charset.
		mp.saveToFile(test,"这是一个MiniProerties对象");
		str = readFile(test, null);
		s = str.split("\r\n");
		assertEquals(31, s.length);
		assertEquals("#这是一个MiniProerties对象", s[0]);
		assertEquals("\\\\=\\!\\:\\!\\:;''", s[4]);
		assertEquals(
				"log4j.appender.D.layout.ConversionPattern;%-d\\ \\ [\\ %t=%r ] - [ %p ]  %m%n",
				s[6]);
		assertEquals("3456=人民惊颤\\r\\n", s[8]);
		assertEquals(
				"pass\\ word.size=the size of password shoule be between 6 and 12 \\!",
				s[9]);
		assertEquals("log4j.appender.E.layout=org.apache.log4j.PatternLayout",
				s[12]);
		assertEquals("smtp.gmail.com=17000000", s[16]);
		assertEquals("$rule=457899.94%%%%\\:\\=%%%%\\:'\"\"'\"\"''", s[17]);
		assertEquals("log4j.appender.D.Threshold\\ =\\ DEBUG ", s[21]);
		assertEquals("ez=application/andrew-inset", s[26]);
		assertEquals("cpu\\!=true", s[27]);
		assertEquals("log4j.appender.D.layout=org.apache.log4j.PatternLayout",
				s[29]);
		assertEquals("_=\\\\\\\\\\\\\\\\", s[30]);
		
		try {
			// The two-argument form handles paths like the one-argument form: an empty path throws
			// FileNotFoundException, and null is expected to pass quietly.
			mp.saveToFile("","这是一个MiniProerties对象");
			fail("这里应抛出java.io.FileNotFoundException");
		} catch (Exception e) {
			assertEquals("java.io.FileNotFoundException", e.getClass().getName());
		}
		
		try {
			mp.saveToFile("frg","这是一个MiniProerties对象");
			mp.saveToFile(null,"这是一个MiniProerties对象");
		} catch (Exception e) {
			FileFunc.remove("frg");
			fail("这里抛出了java.lang.NullPointerException");
		}
		
	}

	@Test
	public void testSaveToFileStringStringString() throws IOException {
		mp.clear();
		mp.load(TestMiniProperties.class
				.getResourceAsStream("testMiniProperties.properties"));
		// A null charset behaves like the two-argument form: a comment line and no charset line.
		mp.saveToFile(test,"这是一个MiniProerties对象",null);
		String str = readFile(test, null);

		String[] s = str.split("\r\n");
		assertEquals(31, s.length);
		assertEquals("#这是一个MiniProerties对象", s[0]);
		assertEquals("\\\\=\\!\\:\\!\\:;''", s[4]);
		assertEquals(
				"log4j.appender.D.layout.ConversionPattern;%-d\\ \\ [\\ %t=%r ] - [ %p ]  %m%n",
				s[6]);
		assertEquals("3456=人民惊颤\\r\\n", s[8]);
		assertEquals(
				"pass\\ word.size=the size of password shoule be between 6 and 12 \\!",
				s[9]);
		assertEquals("log4j.appender.E.layout=org.apache.log4j.PatternLayout",
				s[12]);
		assertEquals("smtp.gmail.com=17000000", s[16]);
		assertEquals("$rule=457899.94%%%%\\:\\=%%%%\\:'\"\"'\"\"''", s[17]);
		assertEquals("log4j.appender.D.Threshold\\ =\\ DEBUG ", s[21]);
		assertEquals("ez=application/andrew-inset", s[26]);
		assertEquals("cpu\\!=true", s[27]);
		assertEquals("log4j.appender.D.layout=org.apache.log4j.PatternLayout",
				s[29]);
		assertEquals("_=\\\\\\\\\\\\\\\\", s[30]);
		
		// Naming a charset adds a first line "#charset " plus the name before the comment, giving
		// 32 lines. The file must be read back with the same charset for the Chinese text to
		// compare equal.
		mp.saveToFile(test,"这是一个MiniProerties对象","GBK");
		str = readFile(test, "GBK");
		s = str.split("\r\n");
		assertEquals(32, s.length);
		assertEquals("#charset GBK", s[0]);
		assertEquals("#这是一个MiniProerties对象", s[1]);
		assertEquals("\\\\=\\!\\:\\!\\:;''", s[5]);
		assertEquals(
				"log4j.appender.D.layout.ConversionPattern;%-d\\ \\ [\\ %t=%r ] - [ %p ]  %m%n",
				s[7]);
		assertEquals("3456=人民惊颤\\r\\n", s[9]);
		assertEquals(
				"pass\\ word.size=the size of password shoule be between 6 and 12 \\!",
				s[10]);
		assertEquals("log4j.appender.E.layout=org.apache.log4j.PatternLayout",
				s[13]);
		assertEquals("smtp.gmail.com=17000000", s[17]);
		assertEquals("$rule=457899.94%%%%\\:\\=%%%%\\:'\"\"'\"\"''", s[18]);
		assertEquals("log4j.appender.D.Threshold\\ =\\ DEBUG ", s[22]);
		assertEquals("ez=application/andrew-inset", s[27]);
		assertEquals("cpu\\!=true", s[28]);
		assertEquals("log4j.appender.D.layout=org.apache.log4j.PatternLayout",
				s[30]);
		assertEquals("_=\\\\\\\\\\\\\\\\", s[31]);
		
		// With an empty comment, the "#" line follows the charset line.
		mp.saveToFile(test,"","GB2312");
		str = readFile(test, "GB2312");
		s = str.split("\r\n");
		assertEquals(32, s.length);
		assertEquals("#charset GB2312", s[0]);
		assertEquals("#", s[1]);
		assertEquals("\\\\=\\!\\:\\!\\:;''", s[5]);
		assertEquals(
				"log4j.appender.D.layout.ConversionPattern;%-d\\ \\ [\\ %t=%r ] - [ %p ]  %m%n",
				s[7]);
		assertEquals("3456=人民惊颤\\r\\n", s[9]);
		assertEquals(
				"pass\\ word.size=the size of password shoule be between 6 and 12 \\!",
				s[10]);
		assertEquals("log4j.appender.E.layout=org.apache.log4j.PatternLayout",
				s[13]);
		assertEquals("smtp.gmail.com=17000000", s[17]);
		assertEquals("$rule=457899.94%%%%\\:\\=%%%%\\:'\"\"'\"\"''", s[18]);
		assertEquals("log4j.appender.D.Threshold\\ =\\ DEBUG ", s[22]);
		assertEquals("ez=application/andrew-inset", s[27]);
		assertEquals("cpu\\!=true", s[28]);
		assertEquals("log4j.appender.D.layout=org.apache.log4j.PatternLayout",
				s[30]);
		assertEquals("_=\\\\\\\\\\\\\\\\", s[31]);
		
		mp.saveToFile(test,"这是一个MiniProerties对象","UTF-8");
		str = readFile(test, "UTF-8");
		s = str.split("\r\n");
		assertEquals(32, s.length);
		assertEquals("#charset UTF-8", s[0]);
		assertEquals("#这是一个MiniProerties对象", s[1]);
		assertEquals("\\\\=\\!\\:\\!\\:;''", s[5]);
		assertEquals(
				"log4j.appender.D.layout.ConversionPattern;%-d\\ \\ [\\ %t=%r ] - [ %p ]  %m%n",
				s[7]);
		assertEquals("3456=人民惊颤\\r\\n", s[9]);
		assertEquals(
				"pass\\ word.size=the size of password shoule be between 6 and 12 \\!",
				s[10]);
		assertEquals("log4j.appender.E.layout=org.apache.log4j.PatternLayout",
				s[13]);
		assertEquals("smtp.gmail.com=17000000", s[17]);
		assertEquals("$rule=457899.94%%%%\\:\\=%%%%\\:'\"\"'\"\"''", s[18]);
		assertEquals("log4j.appender.D.Threshold\\ =\\ DEBUG ", s[22]);
		assertEquals("ez=application/andrew-inset", s[27]);
		assertEquals("cpu\\!=true", s[28]);
		assertEquals("log4j.appender.D.layout=org.apache.log4j.PatternLayout",
				s[30]);
		assertEquals("_=\\\\\\\\\\\\\\\\", s[31]);
		
	}

	@Test
	public void testStoreOutputStream() throws IOException {
		mp.clear();
		mp.load(TestMiniProperties.class
				.getResourceAsStream("testMiniProperties.properties"));

		FileOutputStream fos = null;
		try {
			// Opening the stream truncates the shared temporary file. The file is read back by
			// path while fos is still open, so the assertions pass only if the written bytes have
			// reached the file before close.
			fos = new FileOutputStream(test);
			mp.store(fos);
			String str = readFile(test, null);
			String[] s = str.split("\r\n");
			assertEquals(30, s.length);
			assertEquals("\\\\=\\!\\:\\!\\:;''", s[3]);
			assertEquals(
					"log4j.appender.D.layout.ConversionPattern;%-d\\ \\ [\\ %t=%r ] - [ %p ]  %m%n",
					s[5]);
			assertEquals("3456=人民惊颤\\r\\n", s[7]);
			assertEquals(
					"pass\\ word.size=the size of password shoule be between 6 and 12 \\!",
					s[8]);
			assertEquals(
					"log4j.appender.E.layout=org.apache.log4j.PatternLayout",
					s[11]);
			assertEquals("smtp.gmail.com=17000000", s[15]);
			assertEquals("$rule=457899.94%%%%\\:\\=%%%%\\:'\"\"'\"\"''", s[16]);
			assertEquals("log4j.appender.D.Threshold\\ =\\ DEBUG ", s[20]);
			assertEquals("ez=application/andrew-inset", s[25]);
			assertEquals("cpu\\!=true", s[26]);
			assertEquals(
					"log4j.appender.D.layout=org.apache.log4j.PatternLayout",
					s[28]);
			assertEquals("_=\\\\\\\\\\\\\\\\", s[29]);
		} finally {
			fos.close();
		}

	}

	@Test
	public void testStoreOutputStreamString() throws IOException {
		mp.clear();
		mp.load(TestMiniProperties.class
				.getResourceAsStream("testMiniProperties.properties"));

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(test);
			// A null comment gives the same 30-line output as store(fos).
			mp.store(fos, null);
			String str = readFile(test, null);
			String[] s = str.split("\r\n");
			assertEquals(30, s.length);
			assertEquals("\\\\=\\!\\:\\!\\:;''", s[3]);
			assertEquals(
					"log4j.appender.D.layout.ConversionPattern;%-d\\ \\ [\\ %t=%r ] - [ %p ]  %m%n",
					s[5]);
			assertEquals("3456=人民惊颤\\r\\n", s[7]);
			assertEquals(
					"pass\\ word.size=the size of password shoule be between 6 and 12 \\!",
					s[8]);
			assertEquals(
					"log4j.appender.E.layout=org.apache.log4j.PatternLayout",
					s[11]);
			assertEquals("smtp.gmail.com=17000000", s[15]);
			assertEquals("$rule=457899.94%%%%\\:\\=%%%%\\:'\"\"'\"\"''", s[16]);
			assertEquals("log4j.appender.D.Threshold\\ =\\ DEBUG ", s[20]);
			assertEquals("ez=application/andrew-inset", s[25]);
			assertEquals("cpu\\!=true", s[26]);
			assertEquals(
					"log4j.appender.D.layout=org.apache.log4j.PatternLayout",
					s[28]);
			assertEquals("_=\\\\\\\\\\\\\\\\", s[29]);
		} finally {
			fos.close();
		}

		try {
			// Reopening the stream truncates the file again, so each block checks only the output
			// of its own store call.
			fos = new FileOutputStream(test);
			mp.store(fos, "");
			String str = readFile(test, null);
			String[] s = str.split("\r\n");
			assertEquals(31, s.length);
			assertEquals("#", s[0]);

			assertEquals("\\\\=\\!\\:\\!\\:;''", s[4]);
			// This block checks the line for the key "log4j.appender.E.layout.ConversionPattern":
			// the ':' inside its value is escaped and its trailing space is written plain.
			assertEquals("log4j.appender.E.layout.ConversionPattern=%-d  [ %t\\:%r ] - [ %p ]  %m%n ", s[7]);
			assertEquals("3456=人民惊颤\\r\\n", s[8]);
			assertEquals(
					"pass\\ word.size=the size of password shoule be between 6 and 12 \\!",
					s[9]);
			assertEquals(
					"log4j.appender.E.layout=org.apache.log4j.PatternLayout",
					s[12]);
			assertEquals("smtp.gmail.com=17000000", s[16]);
			 assertEquals("$rule=457899.94%%%%\\:\\=%%%%\\:'\"\"'\"\"''", s[17]);
			assertEquals("log4j.appender.D.Threshold\\ =\\ DEBUG ", s[21]);
			assertEquals("ez=application/andrew-inset", s[26]);
			assertEquals("cpu\\!=true", s[27]);
			 assertEquals(
					"log4j.appender.D.layout=org.apache.log4j.PatternLayout",
					s[29]);
			assertEquals("_=\\\\\\\\\\\\\\\\", s[30]);
		} finally {
			fos.close();
		}

		try {
			fos = new FileOutputStream(test);
			mp.store(fos, "我要将这个存入文件");
			String str = readFile(test, null);
			String[] s = str.split("\r\n");
			assertEquals(31, s.length);
			assertEquals("#我要将这个存入文件", s[0]);
			assertEquals("\\\\=\\!\\:\\!\\:;''", s[4]);
			assertEquals("log4j.appender.E.layout.ConversionPattern=%-d  [ %t\\:%r ] - [ %p ]  %m%n ", s[7]);
			assertEquals("3456=人民惊颤\\r\\n", s[8]);
			assertEquals(
					"pass\\ word.size=the size of password shoule be between 6 and 12 \\!",
					s[9]);
			assertEquals(
					"log4j.appender.E.layout=org.apache.log4j.PatternLayout",
					s[12]);
			assertEquals("smtp.gmail.com=17000000", s[16]);
			 assertEquals("$rule=457899.94%%%%\\:\\=%%%%\\:'\"\"'\"\"''", s[17]);
			assertEquals("log4j.appender.D.Threshold\\ =\\ DEBUG ", s[21]);
			assertEquals("ez=application/andrew-inset", s[26]);
			assertEquals("cpu\\!=true", s[27]);
			assertEquals(
					"log4j.appender.D.layout=org.apache.log4j.PatternLayout",
					s[29]);
			assertEquals("_=\\\\\\\\\\\\\\\\", s[30]);
		} finally {
			fos.close();
		}

	}

	@Test
	public void testStoreOutputStreamStringString() throws IOException {
		mp.clear();
		mp.load(TestMiniProperties.class
				.getResourceAsStream("testMiniProperties.properties"));

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(test);
			// A null charset gives no charset line, so the comment is on the first of 31 lines.
			mp.store(fos, "我要将这个存入文件",null);
			String str = readFile(test, null);
			String[] s = str.split("\r\n");
			assertEquals(31, s.length);
			assertEquals("#我要将这个存入文件", s[0]);
			assertEquals("\\\\=\\!\\:\\!\\:;''", s[4]);
			assertEquals("log4j.appender.E.layout.ConversionPattern=%-d  [ %t\\:%r ] - [ %p ]  %m%n ", s[7]);
			assertEquals("3456=人民惊颤\\r\\n", s[8]);
			assertEquals(
					"pass\\ word.size=the size of password shoule be between 6 and 12 \\!",
					s[9]);
			assertEquals(
					"log4j.appender.E.layout=org.apache.log4j.PatternLayout",
					s[12]);
			assertEquals("smtp.gmail.com=17000000", s[16]);
			 assertEquals("$rule=457899.94%%%%\\:\\=%%%%\\:'\"\"'\"\"''", s[17]);
			assertEquals("log4j.appender.D.Threshold\\ =\\ DEBUG ", s[21]);
			assertEquals("ez=application/andrew-inset", s[26]);
			assertEquals("cpu\\!=true", s[27]);
			assertEquals(
					"log4j.appender.D.layout=org.apache.log4j.PatternLayout",
					s[29]);
			assertEquals("_=\\\\\\\\\\\\\\\\", s[30]);
		} finally {
			fos.close();
		}

		try {
			fos = new FileOutputStream(test);
			// With a charset, a "#charset <name>" line comes first, and readFile must decode with
			// the same name.
			mp.store(fos, "我要将这个存入文件","GBK");
			String str = readFile(test, "GBK");
			String[] s = str.split("\r\n");
			assertEquals(32, s.length);
			assertEquals("#charset GBK", s[0]);
			assertEquals("#我要将这个存入文件", s[1]);
			assertEquals("\\\\=\\!\\:\\!\\:;''", s[5]);
			assertEquals(
					"log4j.appender.D.layout.ConversionPattern;%-d\\ \\ [\\ %t=%r ] - [ %p ]  %m%n",
					s[7]);
			assertEquals("3456=人民惊颤\\r\\n", s[9]);
			assertEquals(
					"pass\\ word.size=the size of password shoule be between 6 and 12 \\!",
					s[10]);
			assertEquals(
					"log4j.appender.E.layout=org.apache.log4j.PatternLayout",
					s[13]);
			assertEquals("smtp.gmail.com=17000000", s[17]);
			assertEquals("$rule=457899.94%%%%\\:\\=%%%%\\:'\"\"'\"\"''", s[18]);
			assertEquals("log4j.appender.D.Threshold\\ =\\ DEBUG ", s[22]);
			assertEquals("ez=application/andrew-inset", s[27]);
			assertEquals("cpu\\!=true", s[28]);
			assertEquals(
					"log4j.appender.D.layout=org.apache.log4j.PatternLayout",
					s[30]);
			 assertEquals("_=\\\\\\\\\\\\\\\\", s[31]);
		} finally {
			fos.close();
		}

		try {
			fos = new FileOutputStream(test);
			mp.store(fos, "我要将这个存入文件","GB2312");
			String str = readFile(test, "GB2312");
			String[] s = str.split("\r\n");
			assertEquals(32, s.length);
			assertEquals("#charset GB2312", s[0]);
			assertEquals("#我要将这个存入文件", s[1]);
			assertEquals("\\\\=\\!\\:\\!\\:;''", s[5]);
			assertEquals(
					"log4j.appender.D.layout.ConversionPattern;%-d\\ \\ [\\ %t=%r ] - [ %p ]  %m%n",
					s[7]);
			assertEquals("3456=人民惊颤\\r\\n", s[9]);
			assertEquals(
					"pass\\ word.size=the size of password shoule be between 6 and 12 \\!",
					s[10]);
			assertEquals(
					"log4j.appender.E.layout=org.apache.log4j.PatternLayout",
					s[13]);
			assertEquals("smtp.gmail.com=17000000", s[17]);
			assertEquals("$rule=457899.94%%%%\\:\\=%%%%\\:'\"\"'\"\"''", s[18]);
			assertEquals("log4j.appender.D.Threshold\\ =\\ DEBUG ", s[22]);
			assertEquals("ez=application/andrew-inset", s[27]);
			assertEquals("cpu\\!=true", s[28]);
			assertEquals(
					"log4j.appender.D.layout=org.apache.log4j.PatternLayout",
					s[30]);
			 assertEquals("_=\\\\\\\\\\\\\\\\", s[31]);
		} finally {
			fos.close();
		}

		try {
			fos = new FileOutputStream(test);
			mp.store(fos, "我要将这个存入文件","UTF-8");
			String str = readFile(test, "UTF-8");
			String[] s = str.split("\r\n");
			assertEquals(32, s.length);
			assertEquals("#charset UTF-8", s[0]);
			assertEquals("#我要将这个存入文件", s[1]);
			assertEquals("\\\\=\\!\\:\\!\\:;''", s[5]);
			assertEquals(
					"log4j.appender.D.layout.ConversionPattern;%-d\\ \\ [\\ %t=%r ] - [ %p ]  %m%n",
					s[7]);
			assertEquals("3456=人民惊颤\\r\\n", s[9]);
			assertEquals(
					"pass\\ word.size=the size of password shoule be between 6 and 12 \\!",
					s[10]);
			assertEquals(
					"log4j.appender.E.layout=org.apache.log4j.PatternLayout",
					s[13]);
			assertEquals("smtp.gmail.com=17000000", s[17]);
			assertEquals("$rule=457899.94%%%%\\:\\=%%%%\\:'\"\"'\"\"''", s[18]);
			assertEquals("log4j.appender.D.Threshold\\ =\\ DEBUG ", s[22]);
			assertEquals("ez=application/andrew-inset", s[27]);
			assertEquals("cpu\\!=true", s[28]);
			assertEquals(
					"log4j.appender.D.layout=org.apache.log4j.PatternLayout",
					s[30]);
			 assertEquals("_=\\\\\\\\\\\\\\\\", s[31]);
		} finally {
			fos.close();
		}

	}

	@Test
	public void testLoadString() throws IOException {
		mp.clear();
		mp.load((String) null); // 加载字符串为null
		assertEquals(true, mp.isEmpty());
		mp.clear();
		mp.load(""); // 加载字符串为空
		assertEquals(true, mp.isEmpty());

		mp.clear();
		// The resource file is read into a String with the platform default charset and parsed by
		// load(String), which takes the text itself, not a path.
		String str = readFile(TestMiniProperties.class.getResource(
				"testMiniProperties.properties").getFile(), null);
		mp.load(str); // 加载字符串正常属性表
		assertEquals(false, mp.isEmpty());

		Object[] s = mp.keySet().toArray();

		assertEquals(29, s.length);
		assertEquals("2^", s[0]);
		assertEquals("2396234801345908954", mp.get(s[0]));

		assertEquals("\\", s[2]);
		assertEquals("org.apache.log4j.DailyRollingFileAppender", mp.get(s[1]));

		// The key includes ';' and inner spaces and ends just before "%r", which shows where the
		// parser split this line.
		assertEquals("log4j.appender.D.layout.ConversionPattern;%-d  [ %t", s[4]);
		assertEquals("%r ] - [ %p ]  %m%n", mp.get(s[4]));

		assertEquals("log4j.appender.E.layout.ConversionPattern", s[5]);
		assertEquals("%-d  [ %t:%r ] - [ %p ]  %m%n ", mp.get(s[5]));

		// The key "pass word.size" contains a space that survives loading.
		assertEquals("pass word.size", s[7]);
		assertEquals("the size of password shoule be between 6 and 12 !", mp
				.get(s[7]));

		assertEquals("smtp.tom.com", s[11]);
		assertEquals("30000000", mp.get(s[11]));

		assertEquals("js", s[18]);
		assertEquals("text/javascript", mp.get(s[18]));

		assertEquals("普通用户", s[20]);
		assertEquals("df", mp.get(s[20]));

		// Only the first separator splits the line, so the later '=' signs stay in the value
		// "5000;join_retry_timeout=2000;...".
		assertEquals("pbcast.GMS(join_timeout", s[23]);
		assertEquals("5000;join_retry_timeout=2000;shun=false;print_local_addr=true)",
				mp.get(s[23]));

		assertEquals("用户名", s[26]);
		assertEquals("小坏换", mp.get(s[26]));

		assertEquals("_", s[28]);
		// The loaded value holds four backslashes, which saving writes as eight (see
		// testSaveToFileString).
		assertEquals("\\\\\\\\", mp.get(s[28]));
	}

	@Test
	public void testLoadReader() throws IOException {

		mp.clear();
		// A null reader leaves the map empty without throwing.
		mp.load((Reader) null); // 加载reader对象为null
		assertEquals(true, mp.isEmpty());

		Reader read = null;
		InputStream fis = null;
		try {
			fis = TestMiniProperties.class
					.getResourceAsStream("testMiniProperties.properties");
			// InputStreamReader without a charset decodes with the platform default.
			read = new InputStreamReader(fis);
			mp.clear();
			mp.load(read); // 加载读取正确的属性表
			assertEquals(false, mp.isEmpty());

			Object[] s = mp.keySet().toArray();

			assertEquals(29, s.length);
			assertEquals("2^", s[0]);
			assertEquals("2396234801345908954", mp.get(s[0]));

			assertEquals("\\", s[2]);
			assertEquals("org.apache.log4j.DailyRollingFileAppender", mp
					.get(s[1]));

			assertEquals("log4j.appender.D.layout.ConversionPattern;%-d  [ %t",
					s[4]);
			assertEquals("%r ] - [ %p ]  %m%n", mp.get(s[4]));

			assertEquals("log4j.appender.E.layout.ConversionPattern", s[5]);
			assertEquals("%-d  [ %t:%r ] - [ %p ]  %m%n ", mp.get(s[5]));

			assertEquals("pass word.size", s[7]);
			assertEquals("the size of password shoule be between 6 and 12 !",
					mp.get(s[7]));

			assertEquals("smtp.tom.com", s[11]);
			assertEquals("30000000", mp.get(s[11]));

			assertEquals("js", s[18]);
			assertEquals("text/javascript", mp.get(s[18]));

			assertEquals("普通用户", s[20]);
			assertEquals("df", mp.get(s[20]));

			assertEquals("pbcast.GMS(join_timeout", s[23]);
			assertEquals(
					"5000;join_retry_timeout=2000;shun=false;print_local_addr=true)",
					mp.get(s[23]));

			assertEquals("用户名", s[26]);
			assertEquals("小坏换", mp.get(s[26]));

			assertEquals("_", s[28]);
			assertEquals("\\\\\\\\", mp.get(s[28]));

		} finally {
			fis.close();
			read.close();
		}
		
		try {
			mp.clear();
			// An empty reader leaves the map empty.
			read = new BufferedReader(new StringReader(""));
			mp.load(read); //加载字符串为空
			assertEquals(true, mp.isEmpty());
			
		} finally {
			read.close();
		}
		

	}

	@Test
	public void testLoadInputStream() throws IOException {

		mp.clear();
		// load(InputStream) has the same expectations as load(String) and load(Reader), so all
		// three entry points must parse the file the same way.
		mp.load(TestMiniProperties.class
				.getResourceAsStream("testMiniProperties.properties"));

		Object[] s = mp.keySet().toArray();

		assertEquals(29, s.length);
		assertEquals("2^", s[0]);
		assertEquals("2396234801345908954", mp.get(s[0]));

		assertEquals("\\", s[2]);
		assertEquals("org.apache.log4j.DailyRollingFileAppender", mp.get(s[1]));

		assertEquals("log4j.appender.D.layout.ConversionPattern;%-d  [ %t", s[4]);
		assertEquals("%r ] - [ %p ]  %m%n", mp.get(s[4]));

		assertEquals("log4j.appender.E.layout.ConversionPattern", s[5]);
		assertEquals("%-d  [ %t:%r ] - [ %p ]  %m%n ", mp.get(s[5]));

		assertEquals("pass word.size", s[7]);
		assertEquals("the size of password shoule be between 6 and 12 !", mp
				.get(s[7]));

		assertEquals("smtp.tom.com", s[11]);
		assertEquals("30000000", mp.get(s[11]));

		assertEquals("js", s[18]);
		assertEquals("text/javascript", mp.get(s[18]));

		assertEquals("普通用户", s[20]);
		assertEquals("df", mp.get(s[20]));

		assertEquals("pbcast.GMS(join_timeout", s[23]);
		assertEquals("5000;join_retry_timeout=2000;shun=false;print_local_addr=true)", mp
				.get(s[23]));

		assertEquals("用户名", s[26]);
		assertEquals("小坏换", mp.get(s[26]));

		assertEquals("_", s[28]);
		assertEquals("\\\\\\\\", mp.get(s[28]));
	}

	@Test
	public void testGetPropertyStringString() throws IOException {
		mp.clear();
		mp.setString("1", null);
		// getProperty(key, default) gives the default both for a value set to null and for an
		// empty one.
		assertEquals("123", mp.getProperty("1", "123"));

		mp.setString("2", "");
		assertEquals("123", mp.getProperty("2", "123"));

		mp.setString("3", "agk");
		assertEquals("agk", mp.getProperty("3", "123"));

		mp.setString("4", "！@#￥%：\\\r\t!#$:==");
		// Non-empty values come back unchanged, including a backslash, CR, tab and the characters
		// '!', '#', ':' and '='.
		assertEquals("！@#￥%：\\\r\t!#$:==", mp.getProperty("4", "123"));

		mp.setString("5", "伤愈到快递费什么");
		assertEquals("伤愈到快递费什么", mp.getProperty("5", "123"));

	}

	@Test
	public void testLoadInputStreamString() throws IOException {
		mp.clear();
		// A null stream with a null charset is expected to return without throwing. There is no
		// assertion, so only an exception would fail here.
		mp.load((InputStream) null, null);
		
		MyByteArrayInputStream my = null;
		try {

			mp.clear();
			String str = readFile(TestMiniProperties.class
					.getResource("testMiniProperties.properties").getFile(),
					null);
			// str.getBytes() uses the platform default charset, which matches the null charset
			// passed to load.
			my = new MyByteArrayInputStream(str.getBytes());

			mp.load(my, null);

			Object[] s = mp.keySet().toArray();

			assertEquals(29, s.length);
			assertEquals("2^", s[0]);
			assertEquals("2396234801345908954", mp.get(s[0]));

			assertEquals("\\", s[2]);
			assertEquals("org.apache.log4j.DailyRollingFileAppender", mp
					.get(s[1]));

			assertEquals("log4j.appender.D.layout.ConversionPattern;%-d  [ %t",
					s[4]);
			assertEquals("%r ] - [ %p ]  %m%n", mp.get(s[4]));

			assertEquals("log4j.appender.E.layout.ConversionPattern", s[5]);
			assertEquals("%-d  [ %t:%r ] - [ %p ]  %m%n ", mp.get(s[5]));

			assertEquals("pass word.size", s[7]);
			assertEquals("the size of password shoule be between 6 and 12 !",
					mp.get(s[7]));

			assertEquals("smtp.tom.com", s[11]);
			assertEquals("30000000", mp.get(s[11]));

			assertEquals("js", s[18]);
			assertEquals("text/javascript", mp.get(s[18]));

			assertEquals("普通用户", s[20]);
			assertEquals("df", mp.get(s[20]));

			assertEquals("pbcast.GMS(join_timeout", s[23]);
			assertEquals(
					"5000;join_retry_timeout=2000;shun=false;print_local_addr=true)",
					mp.get(s[23]));

			assertEquals("用户名", s[26]);
			assertEquals("小坏换", mp.get(s[26]));

			assertEquals("_", s[28]);
			assertEquals("\\\\\\\\", mp.get(s[28]));
		} finally {
			my.close();
		}

		try {

			mp.clear();
			String str = readFile(TestMiniProperties.class
					.getResource("testMiniProperties.properties").getFile(),
					null);
			// The same text is encoded with GBK, GB2312 and UTF-8 in turn and loaded with the
			// matching name. Each decoding must yield the same 29 keys in the same order.
			my = new MyByteArrayInputStream(str.getBytes("GBK"));

			mp.load(my, "GBK");

			Object[] s = mp.keySet().toArray();

			assertEquals(29, s.length);
			assertEquals("2^", s[0]);
			assertEquals("2396234801345908954", mp.get(s[0]));

			assertEquals("\\", s[2]);
			assertEquals("org.apache.log4j.DailyRollingFileAppender", mp
					.get(s[1]));

			assertEquals("log4j.appender.D.layout.ConversionPattern;%-d  [ %t",
					s[4]);
			assertEquals("%r ] - [ %p ]  %m%n", mp.get(s[4]));

			assertEquals("log4j.appender.E.layout.ConversionPattern", s[5]);
			assertEquals("%-d  [ %t:%r ] - [ %p ]  %m%n ", mp.get(s[5]));

			assertEquals("pass word.size", s[7]);
			assertEquals("the size of password shoule be between 6 and 12 !",
					mp.get(s[7]));

			assertEquals("smtp.tom.com", s[11]);
			assertEquals("30000000", mp.get(s[11]));

			assertEquals("js", s[18]);
			assertEquals("text/javascript", mp.get(s[18]));

			assertEquals("普通用户", s[20]);
			assertEquals("df", mp.get(s[20]));

			assertEquals("pbcast.GMS(join_timeout", s[23]);
			assertEquals(
					"5000;join_retry_timeout=2000;shun=false;print_local_addr=true)",
					mp.get(s[23]));

			assertEquals("用户名", s[26]);
			assertEquals("小坏换", mp.get(s[26]));

			assertEquals("_", s[28]);
			assertEquals("\\\\\\\\", mp.get(s[28]));
		} finally {
			my.close();
		}

		try {

			mp.clear();
			String str = readFile(TestMiniProperties.class
					.getResource("testMiniProperties.properties").getFile(),
					null);
			my = new MyByteArrayInputStream(str.getBytes("GB2312"));

			mp.load(my, "GB2312");

			Object[] s = mp.keySet().toArray();

			assertEquals(29, s.length);
			assertEquals("2^", s[0]);
			assertEquals("2396234801345908954", mp.get(s[0]));

			assertEquals("\\", s[2]);
			assertEquals("org.apache.log4j.DailyRollingFileAppender", mp
					.get(s[1]));

			assertEquals("log4j.appender.D.layout.ConversionPattern;%-d  [ %t",
					s[4]);
			assertEquals("%r ] - [ %p ]  %m%n", mp.get(s[4]));

			assertEquals("log4j.appender.E.layout.ConversionPattern", s[5]);
			assertEquals("%-d  [ %t:%r ] - [ %p ]  %m%n ", mp.get(s[5]));

			assertEquals("pass word.size", s[7]);
			assertEquals("the size of password shoule be between 6 and 12 !",
					mp.get(s[7]));

			assertEquals("smtp.tom.com", s[11]);
			assertEquals("30000000", mp.get(s[11]));

			assertEquals("js", s[18]);
			assertEquals("text/javascript", mp.get(s[18]));

			assertEquals("普通用户", s[20]);
			assertEquals("df", mp.get(s[20]));

			assertEquals("pbcast.GMS(join_timeout", s[23]);
			assertEquals(
					"5000;join_retry_timeout=2000;shun=false;print_local_addr=true)",
					mp.get(s[23]));

			assertEquals("用户名", s[26]);
			assertEquals("小坏换", mp.get(s[26]));

			assertEquals("_", s[28]);
			assertEquals("\\\\\\\\", mp.get(s[28]));
		} finally {
			my.close();
		}

		try {

			mp.clear();
			String str = readFile(TestMiniProperties.class
					.getResource("testMiniProperties.properties").getFile(),
					null);
			my = new MyByteArrayInputStream(str.getBytes("UTF-8"));

			mp.load(my, "UTF-8");

			Object[] s = mp.keySet().toArray();

			assertEquals(29, s.length);
			assertEquals("2^", s[0]);
			assertEquals("2396234801345908954", mp.get(s[0]));

			assertEquals("\\", s[2]);
			assertEquals("org.apache.log4j.DailyRollingFileAppender", mp
					.get(s[1]));

			assertEquals("log4j.appender.D.layout.ConversionPattern;%-d  [ %t",
					s[4]);
			assertEquals("%r ] - [ %p ]  %m%n", mp.get(s[4]));

			assertEquals("log4j.appender.E.layout.ConversionPattern", s[5]);
			assertEquals("%-d  [ %t:%r ] - [ %p ]  %m%n ", mp.get(s[5]));

			assertEquals("pass word.size", s[7]);
			assertEquals("the size of password shoule be between 6 and 12 !",
					mp.get(s[7]));

			assertEquals("smtp.tom.com", s[11]);
			assertEquals("30000000", mp.get(s[11]));

			assertEquals("js", s[18]);
			assertEquals("text/javascript", mp.get(s[18]));

			assertEquals("普通用户", s[20]);
			assertEquals("df", mp.get(s[20]));

			assertEquals("pbcast.GMS(join_timeout", s[23]);
			assertEquals(
					"5000;join_retry_timeout=2000;shun=false;print_local_addr=true)",
					mp.get(s[23]));

			assertEquals("用户名", s[26]);
			assertEquals("小坏换", mp.get(s[26]));

			assertEquals("_", s[28]);
			assertEquals("\\\\\\\\", mp.get(s[28]));
		} finally {
			my.close();
		}

		try {
			mp.clear();
			String str = readFile(TestMiniProperties.class.getResource(
							"testMiniProperties1.properties").getFile(), null);
			// The second resource holds 38 entries and is encoded and loaded as GBK.
			my = new MyByteArrayInputStream(str.getBytes("GBK"));

			mp.load(my, "GBK");

			Object[] s = mp.keySet().toArray();

			assertEquals(38, s.length);
			assertEquals("3456", s[0]);
			assertEquals("人民惊颤", mp.get(s[0]));

			// "cpu!" and, below, "temp#" show that '!' and '#' inside a key, not at the start of a
			// line, are kept as key characters.
			assertEquals("cpu!", s[3]);
			assertEquals("true", mp.get(s[3]));

			assertEquals("23345567889", s[5]);
			assertEquals("\ueeff", mp.get(s[5]));

			assertEquals("密码", s[6]);
			assertEquals("$%^^&zydhg^&*(", mp.get(s[6])); 
			
			assertEquals("temp#", s[7]);
			assertEquals("3456.789", mp.get(s[7]));

			assertEquals("汉语拼音", s[11]);
			assertEquals("\uaeff", mp.get(s[11]));

			assertEquals("数据库类", s[18]);
			// Here the value at index 18 is "3548978" with nothing after it, unlike the same key
			// in the first resource.
			assertEquals("3548978", mp.get(s[18]));

			assertEquals("%", s[23]);
			assertEquals("允浩", mp.get(s[23]));

			assertEquals("2^", s[26]);
			assertEquals("2396234801345908954", mp.get(s[26]));

			assertEquals("ez", s[28]);
			assertEquals("application/andrew-inset", mp.get(s[28]));

		} finally {
			my.close();
		}

	}

	/**
	 * Reads the whole file at path test into a string, decoding with the charset named by chart,
	 * or with the platform default when chart is null. The parameter test hides the static field
	 * of the same name; callers pass either that field or a resource path.
	 */
	private String readFile(String test, String chart) throws IOException {

		FileInputStream fis = new FileInputStream(test);

		// Bytes go one at a time into this fixed 1 MiB buffer, so a file longer than 1048576 bytes
		// would make b[len] throw ArrayIndexOutOfBoundsException.
		byte[] b = new byte[1024 * 1024];
		int len = 0;
		// read() returns -1 at end of file and 0 to 255 otherwise. The loop stores each byte
		// before fetching the next, so len ends as the byte count.
		int temp = fis.read();

		while (temp != -1) {
			b[len] = (byte) temp;
			temp = fis.read();
			len++;

		}
		fis.close();
		if (chart == null) {
			return new String(b, 0, len);
		}
		// A charset name the platform does not support makes this constructor throw
		// UnsupportedEncodingException, which is an IOException.
		return new String(b, 0, len, chart);
	}

}
