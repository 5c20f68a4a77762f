package com.mellavex.util;

import java.math.BigInteger;

import junit.framework.TestCase;

/**
 * JUnit 3 runs every public no-argument method whose name starts with "test", so renaming one
 * without that prefix silently drops it from the run.
 */
public class TestStrFunc extends TestCase {
	
	
	public void testIsrtf() {
		assertFalse("传入参数为空，返回false", StrFunc.isrtf(null));
		// This string is exactly 10 characters, which shows the length must be strictly greater
		// than 10, not merely at least 10.
		assertFalse("传入参数以{\\rtf1开头,但长度小于等于10，返回false", StrFunc.isrtf("{\\rtf13fd}"));
		assertFalse("传入参数不以{\\rtf1开头,长度大于10，返回false", StrFunc.isrtf("dasfdfdsfdsffd}"));
		assertTrue("传入参数是rtf格式，返回true", StrFunc.isrtf("{\\rtf1\\ansiHello!\\parThis is some {\\b bold} text.\\par}"));
		// Starting with {\rtf1 and passing the length check is not enough; the last character must
		// also be }.
		assertFalse("传入参数以{\\rtf1开头,且长度大于10，但是不以}结尾，应该返回false", StrFunc.isrtf("{\\rtf13dasfadsfd"));
	}

	public void testIsIDC() throws Exception {
		assertFalse("字符串为空，返回false", StrFunc.isIDC(null));
		assertFalse("字符串长度不为9,返回false", StrFunc.isIDC("ade324"));
		assertFalse("字符串长度不为9,返回false", StrFunc.isIDC("ade329832*(*(Q#R4"));
		// The ninth character is a check character derived from the first eight, so changing any
		// of the first eight characters would also change the expected ninth.
		assertTrue("ab3420gA返回值为7,ab3420gA7,应返回true", StrFunc.isIDC("ab3420gA7"));
		assertTrue("00000000返回值为0,000000000,应返回true", StrFunc.isIDC("000000000"));
		assertTrue("01111111返回值为X,01111111X,应返回true", StrFunc.isIDC("01111111X"));
		// Only uppercase X is accepted as a check character; lowercase x is rejected even when X
		// would be correct.
		assertFalse("01111111返回值为X,01111111x,应返回false", StrFunc.isIDC("01111111x"));
		assertFalse("idc校验码只有数字和X,应返回false", StrFunc.isIDC("faAD3Acfw"));
		try {
			assertFalse("",StrFunc.isIDC("da#!6df33"));
			fail("应该抛出非法IDC字符却没有");
		}catch(Exception e) {
			fail("这个方法本来就是判断字符串是否为IDC字符的，不是IDC字符应该返回false，而不是抛异常");
		}
	}
	
	public void testHexValue() {
		// Upper and lower case hex letters are both accepted.
		assertEquals("0的16进制是0", 0, StrFunc.hexValue('0'));
		assertEquals("9的16进制是9",9, StrFunc.hexValue('9'));
		assertEquals("A的16进制是A",10, StrFunc.hexValue('A'));
		assertEquals("f的16进制是f",15, StrFunc.hexValue('f'));
		assertEquals("8的16进制是8",8, StrFunc.hexValue('8'));
		// Non-hex input yields 0, the same as '0', so a caller cannot tell the two apart from the
		// result alone.
		assertEquals("z不是16进制数应返回0",0, StrFunc.hexValue('z'));
		// '/' sits just below '0' in ASCII, so this covers the lower edge of the digit range.
		assertEquals("//不是16进制数应返回0",0, StrFunc.hexValue('/'));
		
	}
	
	public void testStrCut() {
		// The result is the text before the first match, the whole text when there is no match,
		// and empty when the match is at index 0.
		assertEquals("用c截取abcdef，应该返回ab", "ab", StrFunc.strCut(new StringBuffer("abcdef"), "c"));
		assertEquals("用g截取abcdef，应该返回原串", "abcdef",StrFunc.strCut(new StringBuffer("abcdef"), "g"));
		assertEquals("用4截取q3gsdfbg5w4，应该返回q3gsdfbg5w", "q3gsdfbg5w",StrFunc.strCut(new StringBuffer("q3gsdfbg5w4"), "4"));
		assertEquals("用!#截取!#%#@点点94q3j，应该返回长度为0的串", "",StrFunc.strCut(new StringBuffer("!#%#@点点94q3j"), "!#"));
	}
	
	public void testIsDigit() {
		assertTrue("0是数字，应该返回true",StrFunc.isDigit('0'));
		assertTrue("2是数字，应该返回true",StrFunc.isDigit('2'));
		assertTrue("4是数字，应该返回true",StrFunc.isDigit('4'));
		assertTrue("9是数字，应该返回true",StrFunc.isDigit('9'));
		assertTrue("5是数字，应该返回true",StrFunc.isDigit('5'));
		assertFalse("a不是数字，应该返回false",StrFunc.isDigit('a'));
		assertFalse("\\不是数字，应该返回false",StrFunc.isDigit('\\'));
		assertFalse("#不是数字，应该返回false",StrFunc.isDigit('#'));
		assertFalse("信不是数字，应该返回false",StrFunc.isDigit('信'));
	}
	
	public void testIsAscii() {
		assertTrue("0是ascii码，应该返回true",StrFunc.isAscii(48));
		assertTrue("88是ascii码，应该返回true",StrFunc.isAscii(88));
		// 127 is the upper bound; the accepted range is 0 to 127 inclusive.
		assertTrue("88是ascii码，应该返回true",StrFunc.isAscii(127));
		assertFalse("128是扩展的ascii码，应该返回false",StrFunc.isAscii(128));
		assertFalse("-28不是ascii码，应该返回false",StrFunc.isAscii(-28));
	}
	
	public void testIsNotNeedStr2Text() {
		// null and empty strings both count as not needing escaping.
		assertTrue("空字符串无需转义，应该返回true",StrFunc.isNotNeedStr2Text(null));
		assertTrue("长度为0的字符串无需转义，应该返回true",StrFunc.isNotNeedStr2Text(""));
		assertTrue("dsfasd#35!2ADF无需转义，应该返回true",StrFunc.isNotNeedStr2Text("dsf的asd#35!2ADF"));
		// Full-width and other non-ASCII characters do not need escaping, but a space, backslash
		// or tab does.
		assertTrue("/#￥%……！￥无需转义，应该返回true",StrFunc.isNotNeedStr2Text("/#￥%//……！￥"));
		assertFalse("daf df需要转义，应该返回false",StrFunc.isNotNeedStr2Text("daf df"));
		assertFalse("daA\\f需要转义，应该返回false",StrFunc.isNotNeedStr2Text("daA\\f"));
		assertFalse("d aA\\f需要转义，应该返回false",StrFunc.isNotNeedStr2Text("d aA\\f"));
		assertFalse("daA的\tf需要转义，应该返回false",StrFunc.isNotNeedStr2Text("daA的\tf"));
		
	}
	
	public void testIsABC_xyz() {
		assertTrue("A是字母，返回TRUE",StrFunc.isABC_xyz('A'));
		assertTrue("z是字母，返回TRUE",StrFunc.isABC_xyz('z'));
		assertTrue("f是字母，返回TRUE",StrFunc.isABC_xyz('f'));
		assertTrue("R是字母，返回TRUE",StrFunc.isABC_xyz('R'));
		assertFalse("9是数字，返回false",StrFunc.isABC_xyz('9'));
		assertFalse("$是非字母的ascii码中字符，返回false",StrFunc.isABC_xyz('$'));
		assertFalse("饿是汉字，返回false",StrFunc.isABC_xyz('饿'));
	}
	
	public void testIsdouble() {
		assertFalse("传入的objcet为null，返回false",StrFunc.isdouble(null));
		assertFalse("传入的objcet是长度为0的字符串，返回false",StrFunc.isdouble(""));
		assertTrue("传入的为byte类型-66，应返回TRUE",StrFunc.isdouble(Byte.valueOf((byte)-66)));
		assertTrue("传入new Double(3.1234567891012)，应返回TRUE",StrFunc.isdouble(new Double(3.1234567891012)));
		assertTrue("传入6，应返回TRUE",StrFunc.isdouble(Integer.valueOf(6)));
		assertTrue("传入1341324325L，应返回TRUE",StrFunc.isdouble(Long.valueOf(1341324325L)));
		assertTrue("传入字符串-34.8，应返回TRUE",StrFunc.isdouble("-34.8"));
		// A Character holding a digit is accepted as numeric, not only Number instances and
		// strings.
		assertTrue("传入字符6，应返回TRUE",StrFunc.isdouble(Character.valueOf('6')));
		assertFalse("传入字符串ox66，返回false",StrFunc.isdouble("0x66"));
	}
	
	public void testIsLong() {
		assertFalse("传入的objcet为null，返回false",StrFunc.isLong(null));
		assertFalse("传入的objcet是长度为0的字符串，返回false",StrFunc.isLong(""));
		// Floating-point values are rejected even though they are Numbers, while BigInteger is
		// accepted.
		assertFalse("传入new Double(3.1234567891012)，应返回false",StrFunc.isLong(new Double(3.1234567891012)));
		assertFalse("传入new Float(-5.12345)，应返回false",StrFunc.isLong(new Float(-5.12345)));
		assertFalse("传入字符串-72.6，应返回false",StrFunc.isLong("-72.6"));
		assertTrue("传入的为byte类型-34，应返回TRUE",StrFunc.isLong(Byte.valueOf((byte)-34)));
		assertTrue("传入的为new BigInteger类型的-882，应返回TRUE",StrFunc.isLong(new BigInteger("-882")));
		assertTrue("传入9，应返回TRUE",StrFunc.isLong(Integer.valueOf(9)));
		assertTrue("传入short类型74，应返回TRUE",StrFunc.isLong(Short.valueOf((short)74)));
		assertTrue("传入1341324325L，应返回TRUE",StrFunc.isLong(Long.valueOf(1341324325L)));
		assertTrue("传入字符串142，应返回TRUE",StrFunc.isLong("142"));
		assertTrue("传入字符4，应返回TRUE",StrFunc.isLong(Character.valueOf('4')));
		assertFalse("传入字符串0x4535432535，返回false",StrFunc.isLong("0x4535432535"));
	}
	
	public void testIsNull() {
		assertTrue("传参null时，返回TRUE",StrFunc.isNull(null));
		assertTrue("传参字符串长度为0时，返回TRUE",StrFunc.isNull(""));
		assertFalse("传参字符串长度大于0时，返回FALSE",StrFunc.isNull("adsfadf231543"));
		assertFalse("传参字符串长度大于0时，返回FALSE",StrFunc.isNull("cc"));
		// Whitespace is content here; isTrimedNull below treats it as empty.
		assertFalse("传参字符串为2个空格，返回FALSE",StrFunc.isNull("  "));
    }
	
	public void testIsHz() {
		assertFalse(" 不是汉字，应返回false", StrFunc.isHz(' '));
		assertFalse("DEL不是汉字，应返回false", StrFunc.isHz((char)127));
        assertFalse("$不是汉字，应返回false", StrFunc.isHz('$'));
        assertTrue("测是汉字，应该返回true", StrFunc.isHz('测'));
        // Non-ASCII characters outside the Chinese ideograph range are rejected, not only ASCII.
        assertFalse("\u2588不是汉字，应该返回false", StrFunc.isHz('\u2588'));
        assertFalse("\u043C不是汉字，应该返回false", StrFunc.isHz('\u043C'));
        assertFalse("\uFFFB不是汉字，应返回false",StrFunc.isHz('\uFFFB'));
	}

	public void testIsTrimedNull() {
		assertTrue("传参null时，返回TRUE",StrFunc.isTrimedNull(null));
		assertTrue("传参字符串长度为0时，返回TRUE",StrFunc.isTrimedNull(""));
		assertTrue("传参字符串为2个空格，返回TRUE",StrFunc.isTrimedNull("  "));
		assertTrue("传参字符串为多个空格，返回TRUE",StrFunc.isTrimedNull("       "));
		assertFalse("传参字符串前后有空格但中间有内容，返回false",StrFunc.isTrimedNull(" dafsdf "));
		assertFalse("传参字符串2端没有空格，返回false",StrFunc.isTrimedNull("dsf#4% %$^&#&"));
	}
	
	public void testIsNotEmpty() {
		assertFalse("传入对象为空,应该返回false",StrFunc.isNotEmpty(null));
		assertFalse("传入对象为长度为0的字符串,应该返回false",StrFunc.isNotEmpty(""));
		// NaN counts as empty, but 0.0 and whitespace-only strings do not.
		assertFalse("传入对象为 double类型的NAN,应该返回false",StrFunc.isNotEmpty(Double.valueOf(Double.NaN)));
		assertTrue("传入对象为都是空格的字符串,应该返回TRUE",StrFunc.isNotEmpty("  "));
		assertTrue("传入对象为整型88,应该返回TRUE",StrFunc.isNotEmpty(Integer.valueOf(88)));
		assertTrue("传入对象为(char)39,应该返回TRUE",StrFunc.isNotEmpty(Character.valueOf('\'')));
		assertTrue("传入对象为0.0,应该返回TRUE",StrFunc.isNotEmpty(new Double(0.0)));
	}
	
	public void testIsABC_Z() {
		assertTrue("A是大写字母，返回TRUE",StrFunc.isABC_Z('A'));
		assertTrue("Z是大写字母，返回TRUE",StrFunc.isABC_Z('Z'));
		assertTrue("H是大写字母，返回TRUE",StrFunc.isABC_Z('H'));
		assertTrue("R是大写字母，返回TRUE",StrFunc.isABC_Z('R'));
		// Only uppercase letters pass; isABC_xyz above accepts both cases.
		assertFalse("n是小写字母，返回false",StrFunc.isABC_Z('n'));
		assertFalse("7是数字，返回false",StrFunc.isABC_Z('7'));
		assertFalse("$是非字母的ascii码中字符，返回false",StrFunc.isABC_Z('$'));
		assertFalse("辰是汉字，返回false",StrFunc.isABC_Z('辰'));
	}
	
}
