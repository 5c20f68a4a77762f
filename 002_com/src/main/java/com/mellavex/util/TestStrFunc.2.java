package com.mellavex.util;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import junit.framework.TestCase;

/**
 * StrFunc类的方法的测试。
 */

public class TestStrFunc extends TestCase {

	public void testCompareObject() {
		assertEquals("传参：\"\"", 0, StrFunc.compareObject("", ""));
		assertEquals("传参：null", 0, StrFunc.compareObject(null, null));
		assertEquals("传参：new Integer(1), null", 1, StrFunc.compareObject(new Integer(1), null));
		assertEquals("传参：Double.NaN, null", 0, StrFunc.compareObject(Double.NaN, null));
		assertEquals("传参：3.14, null", 1, StrFunc.compareObject(3.14d, null));
		assertEquals("传参：null, \"22.6\"", -1, StrFunc.compareObject(null, "22.6"));
		assertEquals("传参：null,Double.NaN", 0, StrFunc.compareObject(null, Double.NaN));
		assertEquals("传参：null, -1.15926", -1, StrFunc.compareObject(null, -1.15926d));
		assertEquals(1, StrFunc.compareObject(100000000000000000l,99999999999999999l));
		assertEquals(-1, StrFunc.compareObject(Integer.MAX_VALUE, Long.MAX_VALUE));
		assertEquals(0, StrFunc.compareObject(new Integer(1),"1"));
		assertEquals(0, StrFunc.compareObject(new Integer(1),new Long(1)));
		assertEquals(0, StrFunc.compareObject(new Integer(1),new Double(1.0)));
		assertEquals(1, StrFunc.compareObject(new Integer(1),""));
		assertEquals(1, StrFunc.compareObject(Long.MIN_VALUE, "-8977684524354354356546357"));
		assertEquals(0, StrFunc.compareObject("", new Double(Double.NaN)));
		assertEquals(0, StrFunc.compareObject("abcd", new StringBuffer("abcd")));
		assertEquals(32, StrFunc.compareObject("zxzy", new StringBuffer("ZXZY")));
		assertEquals(29, StrFunc.compareObject("abcd", "DC"));
		assertEquals(1, StrFunc.compareObject(true, false));
		assertEquals(-1, StrFunc.compareObject(true, 1));
		assertEquals(0, StrFunc.compareObject(true, "true"));
		
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis() + 2678520433L);// 在当前时间的基础上+1个月,设置有可能不精确
		assertEquals("传参：当前时间延后一个月,Calendar.getInstance()", 1, StrFunc.compareObject(c, Calendar.getInstance()));
		assertEquals("传参：2012-03-14,Calendar.getInstance()", -1, StrFunc.compareObject("2012-03-14",Calendar.getInstance() ));
		assertEquals("传参：Calendar.getInstance(),\"2012-1-29\"", 1, StrFunc.compareObject(Calendar.getInstance(),"2012-1-29"));
		assertEquals("传参：new File(\"test\"), new File(\"test.java\")", -5, StrFunc.compareObject(new File("test"), new File("test.java")));
		assertEquals("传参：new ArrayList(), \"set\"", -24, StrFunc.compareObject(new ArrayList(), "set"));
		try {
			StrFunc.compareObject(new File("test"), new Object());
			fail("这里应该会抛ClassCastException却没有");
		} catch (ClassCastException e) {
			fail("无法强转的时候应该有所处理");
		}
		assertEquals("传参：\"\"", 0, StrFunc.compareObject("", "", true));
		assertEquals("传参：null", 0, StrFunc.compareObject(null, null, false));
		assertEquals("传参：new Integer(1), null", 1, StrFunc.compareObject(new Integer(1), null, true));
		assertEquals("传参：Double.NaN, null", 0, StrFunc.compareObject(Double.NaN, null, false));
		assertEquals("传参：3.14, null", 1, StrFunc.compareObject(3.14d, null, true));
		assertEquals("传参：null, \"22.6\"", -1, StrFunc.compareObject(null, "22.6", false));
		assertEquals("传参：null,Double.NaN", 0, StrFunc.compareObject(null, Double.NaN, true));
		assertEquals("传参：null, -1.15926", -1, StrFunc.compareObject(null, -1.15926d, false));
		assertEquals("传参\"abcd\", new StringBuffer(\"abcd\"),false", 0, StrFunc.compareObject("abcd", new StringBuffer("abcd"), false));
		assertEquals("传参\"zxzy\", new StringBuffer(\"ZXZY\"),true", 32, StrFunc.compareObject("zxzy", new StringBuffer("ZXZY"),true));
		assertEquals("传参new StringBuffer(\"LuffY\"),\"luffy\",true", -32, StrFunc.compareObject(new StringBuffer("LuffY"), "luffy",true));
		assertEquals("传参\"zxzy\", \"ZXZY\",true", 0, StrFunc.compareObject("zxzy", "ZXZY",true));
		assertEquals("传参\"true\", \"TRUE\",false", 32, StrFunc.compareObject("true", "TRUE",false));
		assertEquals("传参\"abcd\", \"DC\",true", -3, StrFunc.compareObject("abcd", "DC",true));
		assertEquals(1, StrFunc.compareObject(100000000000000000l,99999999999999999l,true));
		assertEquals(-1, StrFunc.compareObject(Integer.MAX_VALUE, Long.MAX_VALUE,false));
		assertEquals(0, StrFunc.compareObject(new Integer(1),"1",true));
		assertEquals(0, StrFunc.compareObject(new Integer(1),new Long(1),false));
		assertEquals(0, StrFunc.compareObject(new Integer(1),new Double(1.0),true));
		assertEquals(1, StrFunc.compareObject(new Integer(1),"",false));
		assertEquals(1, StrFunc.compareObject(Long.MIN_VALUE, "-8977684524354354356546357",true));
		assertEquals(0, StrFunc.compareObject("", new Double(Double.NaN),false));
		assertEquals(1, StrFunc.compareObject(true, false,true));
		assertEquals(-1, StrFunc.compareObject(true, 1,false));
		assertEquals(0, StrFunc.compareObject(true, "true",true));
		
		c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis() + 2678520433L);// 在当前时间的基础上+1个月,设置有可能不精确
		assertEquals("传参：当前时间延后一个月,Calendar.getInstance()", 1, StrFunc.compareObject(c, Calendar.getInstance(),false));
		assertEquals("传参：2012-03-14,Calendar.getInstance()", -1, StrFunc.compareObject("2012-03-14",Calendar.getInstance(),true));
		assertEquals("传参：Calendar.getInstance(),\"2012-1-29\"", 1, StrFunc.compareObject(Calendar.getInstance(),"2012-1-29",false));
		assertEquals("传参：new File(\"test\"), new File(\"test.java\")", -5, StrFunc.compareObject(new File("test"), new File("test.java"),true));
		assertEquals("传参：new ArrayList(), \"set\"", -24, StrFunc.compareObject(new ArrayList(), "set",false));
		try {
			StrFunc.compareObject(new File("test"), new Object(),true);
			fail("这里应该会抛ClassCastException却没有");
		} catch (ClassCastException e) {
			fail("无法强转的时候应该有所处理");
		}
		Long start = System.currentTimeMillis();
		for(int i=0;i<10000;i++){
			StrFunc.compareObject("true", "TRUE",false);
			StrFunc.compareObject("zxzy", "ZXZY",true);
		}
		System.out.println("compareObject(final Object o1, final Object o2, final boolean ignoreCase)耗时："+(System.currentTimeMillis() - start ));
		
		start = System.currentTimeMillis();
		for(int i=0;i<10000;i++){
			 "true".compareTo("TRUE");
			 "zxzy".compareToIgnoreCase("ZXZY");
		}
		System.out.println("compareTo和compareToIgnoreCase耗时："+(System.currentTimeMillis() - start ));
		
	}

	public void testEncryptPassword() {

		// 传参：RMI 只是一种创建特殊对象的方式
		assertEquals("传参：RMI 只是一种创建特殊对象的方式", "{6dcaac3df2b3e6fe7833d0142bb1d990}",
				StrFunc.encryptPassword("RMI 只是一种创建特殊对象的方式"));
		// 传参""
		assertEquals("传参\"\"", "{d41d8cd98f00b204e9800998ecf8427e}", StrFunc.encryptPassword(""));
		// 传参null，null加密与""相同
		assertEquals("传参null，null加密与\"\"相同", "{d41d8cd98f00b204e9800998ecf8427e}", StrFunc.encryptPassword(null));
		// 传参一个线程可以有四种状态
		assertEquals("传参一个线程可以有四种状态", "{ed904ae0757642558f297882b6edb7e2}", StrFunc.encryptPassword("一个线程可以有四种状态"));
		// 传参："{字符串前后有括号，且字符串长度大于26，就会被判断为被加密的字串，然后不进行加密}"
		try {
			assertEquals("{字符串前后有括号，且字符串长度大于26，就会被判断为被加密的字串，然后不进行加密}",
					StrFunc.encryptPassword("{字符串前后有括号，且字符串长度大于26，就会被判断为被加密的字串，然后不进行加密}"));
		} finally {
			fail("这个字串实际上是没有被加密的字串，如果字串被括号括起来了也应该被加密");
		}
		// 传参{d41d8cd98f00b204e9800998ecf8427e}
		assertEquals("传参{d41d8cd98f00b204e9800998ecf8427e}",
				"{d41d8cd98f00b204e9800998ecf8427e}",
				StrFunc.encryptPassword("{d41d8cd98f00b204e9800998ecf8427e}"));

		// 传参@c640a06e06bd1381825a7c58de5077fc@
		assertEquals("传参@c640a06e06bd1381825a7c58de5077fc@", "{24e0c4d53d96afe350a7d3a3593a3834}",
				StrFunc.encryptPassword("@c640a06e06bd1381825a7c58de5077fc@"));
		// 传参@随便的一个字串@会抛异常
		try {
			assertEquals("传参@随便的一个字串@", "{24e0c4d53d96afe350a7d3a3593a3834}",
					StrFunc.encryptPassword("@随便的一个字串@"));
			fail("这个地方应该会抛RuntimeException异常，却没有");
		} catch (RuntimeException e) {
			fail("传参被@括起来的字串，会抛异常，这个地方应该有所处理");
		}
	}

	public void testComparePassword() {
		// 空串是相等的
		assertTrue(StrFunc.comparePassword("", ""));
		// null和空串是相等的
		assertTrue(StrFunc.comparePassword("", null));
		// 1和空串是不相等的
		assertFalse(StrFunc.comparePassword("1", ""));
		
		assertTrue(StrFunc.comparePassword("@c5d2d6cfd4cecbc5@","17756371"));
		assertFalse(StrFunc.comparePassword("@c5d2d6cfd4cecbc5@","17756371_"));
		assertTrue(StrFunc.comparePassword("@c5d2d6cfd4cecbc5@","17756371"));
		
		assertTrue(StrFunc.comparePassword("12","12"));
		assertTrue(StrFunc.comparePassword("abcdefghijklnmopqrstuvwxyz", "abcdefghijklnmopqrstuvwxyz"));
		assertFalse(StrFunc.comparePassword("abcdefghijklnmopqrstuvwxyz", "abcdefghijklnmopqrstuvwxyz,"));
		assertTrue(StrFunc.comparePassword("{6512bd43d9caa6e02c990b0a82652dca}", "11"));
		//大小写敏感
		assertFalse(StrFunc.comparePassword("A", "a"));
	}

	public void testSetStrLength() {
		assertEquals("", "123  ", StrFunc.setStrLength("123", 5, ' '));
		assertEquals("", "123  ", StrFunc.setStrLength("123  asd", 5, ' '));
		assertEquals("",null,  StrFunc.setStrLength("123  asd", 0, ' '));
		assertEquals("", "  123  asd", StrFunc.setStrLengthL("123  asd", 10, ' '));		
		assertEquals("将null字符串设置为长度为5的补齐字符为‘5’的字符串", "55555", StrFunc.setStrLength(null, 5, '5'));
		assertEquals("l<=0,返回null", null, StrFunc.setStrLength(null, 0, '$'));
		assertEquals("l<=0,返回null", null, StrFunc.setStrLength("fdasft43t", -88, '"'));
		assertEquals("传参：45 ，5， ", "45   ", StrFunc.setStrLength("45", 5, ' '));
		assertEquals("传参：43154351 ，3，W ", "431", StrFunc.setStrLength("43154351", 3, 'W'));
		assertEquals("传参：dasgreg ，7，Q ", "dasgreg", StrFunc.setStrLength("dasgreg", 7, 'Q'));		
	}

	public void testMd5() throws IOException {
		assertEquals("4b2f08caac12892aabdc10a0cbf099d1",StrFunc.MD5("toChapter1"));
		assertEquals("8332b0ff048f023fe98e5a184a83c56e",StrFunc.MD5("toChapter2"));
		assertEquals("202cb962ac59075b964b07152d234b70",StrFunc.MD5("123"));
		assertEquals("c2b1e4ed854f67e647f2c6cfbf9febf4",StrFunc.MD5("MD5加密是不可逆加密"));
		assertEquals("2e8899e07b1193b433228471fa09273d",StrFunc.MD5("MD5加密返回的串长度固定为32，无论要加密字串的有多长哦。"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e",StrFunc.MD5(""));
		assertEquals("null和\"\"加密结果是一样的处理方式",StrFunc.MD5(""),StrFunc.MD5((String)null));
		String[] ss = new String[4];
		ss[0] = "test";
		ss[1] = "";
		ss[3] = "dsfsdm";
		assertEquals("传参：\"test\",\"\",null,\"dsfsdm\"", "d6bd7388eb8d3bd1c0d2305e75201c2a"  ,StrFunc.MD5(ss));
		assertEquals("null和\"\"加密结果是一样的处理方式",StrFunc.MD5((String)null),StrFunc.MD5((InputStream)null));
		
					
		InputStream in = StrFunc.class.getResourceAsStream("test4md5in.txt");		
		try {
			assertEquals("对test4md5in.txt进行md5加密", "672d2d60f268d892aee8734bc2ec4617", StrFunc
					.MD5(in));
			String str = "toChapter1";
			in = new ByteArrayInputStream(str.getBytes());
			String md5 = StrFunc.MD5(in);
			assertEquals(StrFunc.MD5(str), md5);
			str = "toChapter2";
			in = new ByteArrayInputStream(str.getBytes());
			md5 = StrFunc.MD5(in);
			assertEquals(StrFunc.MD5(str), md5);
			str = "";
			in = new ByteArrayInputStream(str.getBytes());
			md5 = StrFunc.MD5(in);
			assertEquals(StrFunc.MD5(str), md5);
		}finally {
			in.close();
		}
	}

	private static long str2int(String s, int def) {
		if (s == null || s.length() == 0)
			return def;
		long ret = def;
		try {
			ret = Integer.parseInt(s);
		} catch (Exception ex) {
			// 解析失败时返回默认值
		}
		return ret;
	}

}
