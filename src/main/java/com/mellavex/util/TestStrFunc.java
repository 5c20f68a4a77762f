package com.mellavex.util;

import com.mellavex.util.i18n.I18N;
import com.mellavex.util.i18n.UtilResourceBundleFactory;
import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.CharBuffer;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import junit.framework.TestCase;

public class TestStrFunc extends TestCase {

	public void testEncryptBytes() throws Exception {

        byte[] temp = {};
        assertTrue("传参：佛而非df！￥#%￥,种子2147483647，加密后返回值应该为：new byte[]{43,15,-47,-74,-5,88,82,15,-7,-89,78,81,82,65,94,-46,40,117,-13,-123,-3,26}",
                Arrays.equals(temp, StrFunc.encryptBytes("".getBytes(), Integer.MAX_VALUE)));
        temp = new byte[]{};
        assertTrue("", Arrays.equals(temp, StrFunc.encryptBytes("".getBytes("utf-8"), Integer.MAX_VALUE)));
        temp = new byte[]{};
        assertTrue("传参：是代号为5y64后台跳入\\(^o^)/~,加密种子86，gbk编码,加密后返回值应该为：new byte[]{-7,-40,53,-16,121,36,123,64,46,102,-111,62,50,-69,-3,-23,21,-55,-20,-2,-26,-36,-88,-46,-28,123,-49,121}",
                Arrays.equals(temp, StrFunc.encryptBytes("".getBytes(""), 86)));

        assertEquals("传参：发的的飞机⊕★◀◎⋚⋌⋛⊱哦而非地方囧■D，加密种子-2147483648，加密再解密与原串不配对", new String(StrFunc.decryptBytes(StrFunc.encryptBytes(
                "发的的飞机⊕★◀◎⋚⋌⋛⊱哦而非地方囧■D".getBytes(), Integer.MIN_VALUE), Integer.MIN_VALUE)),
                "发的的飞机⊕★◀◎⋚⋌⋛⊱哦而非地方囧■D");

        assertEquals("", new String(StrFunc.decryptBytes(StrFunc.encryptBytes("".getBytes(), Integer.MAX_VALUE), Integer.MAX_VALUE)), "");
        assertEquals("", new String(StrFunc.decryptBytes(StrFunc.encryptBytes("".getBytes(), 23), 23)), "");
        assertEquals("传参：长度为0字符串，种子23，加密再解密与原串不配对", new String(StrFunc.decryptBytes(StrFunc.encryptBytes("".getBytes(), 23), 23)), "");
        assertEquals("", new String(StrFunc.decryptBytes(StrFunc.encryptBytes("".getBytes("utf-8"), 23), 23), "utf-8"), "");
        assertEquals("", new String(StrFunc.decryptBytes(StrFunc.encryptBytes("".getBytes("utf-8"), 23), 23), "utf-8"), "");
        assertEquals("传参：C1-3经纪业务监管报表-其他代理业务运作管理部门名称C1-3经纪业务监管报表-其他代理业务运作管理部门名称，utf-8，种子23，加密再解密与原串不配对", new String(StrFunc.decryptBytes(StrFunc.encryptBytes("".getBytes("utf-8"), 23), 23), "utf-8"), "");
        assertEquals("", new String(StrFunc.decryptBytes(StrFunc.encryptBytes("".getBytes(""), 23), 23), ""), "");
        assertEquals("", false, new String(StrFunc.decryptBytes(StrFunc.encryptBytes("".getBytes("utf-8"), 23), 21), "utf-8").equals(""));

        try {
            StrFunc.encryptBytes(null, 86);
            fail("应该抛出NullPointerException却没有");
        } catch (NullPointerException e) {
            fail("应该对null传参进行处理");
        }

        assertFalse("加密后的串不能与原串相同，否则不叫加密", Arrays.equals(StrFunc.encryptBytes("\\6546\t5过生一行/ㄆㄏㄖㄢí".getBytes(""), 0), "\\6546\t5过生一行/ㄆㄏㄖㄢí".getBytes("")));
    }


    public void testLCS() {
        assertNull("传参\"a\",null", StrFunc.LCS("", null));  // 函数内部需要判断
        assertNull("", StrFunc.LCS(null, ""));  // 函数内部需要判断
        assertNull("传参null,null", StrFunc.LCS(null, null));  // 函数内部需要判断

        assertNull("", StrFunc.LCS("", ""));  // 异常情况
        assertNull("传参\"\",\"风雨无阻\"", StrFunc.LCS("", ""));  // 异常情况
        assertNull("", StrFunc.LCS("", ""));  // 异常情况
        assertNull("", StrFunc.LCS("", ""));  // 异常情况
        assertNull("传参\"床前明月光\",\"疑是地上霜\"", StrFunc.LCS("", ""));  // 异常情况
        assertNull("传参\"从不同的角度观察世界\",\"归纳为算法\"", StrFunc.LCS("从不同的角度观察世界", ""));  // 异常情况
        assertEquals("C1-3经纪业务监管报表-其他代理业务", StrFunc.LCS("C1-3经纪业务监管报表-其他代理业务", "C1-3经纪业务监管报表-其他代理业务运作管理部门名称"));//都以中文结尾
        assertEquals("", StrFunc.LCS("", ""));

        assertEquals("", StrFunc.LCS("abcdefg", ""));

        assertEquals("21232", StrFunc.LCS("", ""));

        assertEquals("多个最长的匹配子串", "", StrFunc.LCS("abcdefghijklmn", ""));
        assertEquals("多个最长的匹配子串", "", StrFunc.LCS("", "abcdefghijklmn"));
        assertEquals("有多个公共子串，长度不一样，返回最长的", "klmnopqrst", StrFunc.LCS("abcdefghijklmnopqrstuvwxyz", ""));

        assertEquals("", StrFunc.LCS("abcdefghijk", ""));
    }

	
	public void testLd() {
        
        assertEquals(5, StrFunc.LD("", "12346"));
        assertEquals(3, StrFunc.LD("123", ""));
        assertEquals(0, StrFunc.LD("", ""));
        assertEquals(0, StrFunc.LD("发送一条消息", "发送一条消息"));
        assertEquals(2, StrFunc.LD("123", "12346"));
        assertEquals(1, StrFunc.LD("stddev", "stdev"));
        assertEquals(2,StrFunc.LD("i have a dream", "have a dream"));
        try {
            StrFunc.LD(null, null);
            StrFunc.LD(null, "dasfdas");
            StrFunc.LD("dasfdas", null);
            fail("应该抛出NullPointerException却没有");
        } catch (NullPointerException e) {
            fail("应该对null传参进行处理");
        }
    }

	public void testCompareStr(){
		assertFalse("",StrFunc.compareStr("", null));
		assertTrue("",StrFunc.compareStr("", ""));
		assertTrue("",StrFunc.compareStr(null, null)); 
		assertFalse("",StrFunc.compareStr(null, ""));
		assertFalse("",StrFunc.compareStr(null, ""));
		assertTrue("",StrFunc.compareStr("", ""));
		assertFalse("",StrFunc.compareStr("", ""));
		assertFalse("",StrFunc.compareStr("", ""));
	}

	public void testCompareText(){
		assertTrue("",StrFunc.compareText("", null));
		assertTrue("",StrFunc.compareText("", ""));
		assertTrue("",StrFunc.compareText(null, null));
		assertTrue("",StrFunc.compareText(null, ""));
		assertTrue("",StrFunc.compareText("", ""));
		assertFalse("",StrFunc.compareText(null, ""));
		assertFalse("",StrFunc.compareText("", null));
		assertFalse("",StrFunc.compareText("", ""));
		assertFalse("",StrFunc.compareText("", ""));
	}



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



	
	public void testStr2UrlParam() {
		// Other non-ASCII characters become $u plus four uppercase hex digits; ASCII letters pass
		// through unchanged.
		assertEquals("传参：sad拿大蒜dfmnid\\地方sdf=dfg=fgh-ghj/sdf,dfg/?.sdf,dfg",
		"sad$u62FF$u5927$u849Cdfmnid$a5C$u5730$u65B9sdf$a3Ddfg$a3Dfgh$a2Dghj$a2Fsdf$a2Cdfg$a2F$a3F$a2Esdf$a2Cdfg",
		StrFunc.str2urlparam("sad拿大蒜dfmnid\\地方sdf=dfg=fgh-ghj/sdf,dfg/?.sdf,dfg"));
		
		assertEquals("传参：null", null, StrFunc.str2urlparam(null));
		assertEquals("传参：\"\" ", "", StrFunc.str2urlparam(""));
		assertEquals("你好",StrFunc.urlparam2str(StrFunc.str2urlparam("你好")));
		assertEquals("sad拿大蒜dfmnid\\地方sdf=dfg=fgh-ghj/sdf,dfg/?.sdf,dfg",
				StrFunc.urlparam2str(StrFunc.str2urlparam("sad拿大蒜dfmnid\\地方sdf=dfg=fgh-ghj/sdf,dfg/?.sdf,dfg")));
		
		assertEquals("fsdfe阿峰网哦。的十分热闹梦凝",
		"fsdfe$u963F$u5CF0$u7F51$u54E6$u3002$u7684$u5341$u5206$u70ED$u95F9$u68A6$u51DD",
				StrFunc.str2urlparam("fsdfe阿峰网哦。的十分热闹梦凝"));
		
		assertEquals("传参dfasd囧囧纳米哦","dfasd$u56E7$u56E7$u7EB3$u7C73$u54E6",
				StrFunc.str2urlparam("dfasd囧囧纳米哦"));
		assertEquals("传参dsafdsafddsfa","dsafdsafddsfa",
				StrFunc.str2urlparam("dsafdsafddsfa"));
		
		// A literal dollar is doubled, and tab, newline and return become $t, $n and $r.
		assertEquals("传参\t\n\r$V\u12345","$t$n$r$$V$u12345",
				StrFunc.str2urlparam("\t\n\r$V\u12345"));
		assertEquals("传参$\u00877","$$$a877",
				StrFunc.str2urlparam("$\u00877"));		
		assertEquals("传参\uABCD","$uABCD",
				StrFunc.str2urlparam("\uABCD"));		
		assertEquals("传参dsafdsgfe$","dsafdsgfe$$",
				StrFunc.str2urlparam("dsafdsgfe$"));	
		
	}


	
	public void testStr2Int() {
		
		// str2int
		assertEquals("传参null,2147483647",Integer.MAX_VALUE,StrFunc.str2int(null,Integer.MAX_VALUE));
		assertEquals("传参\"\",2147483647",Integer.MIN_VALUE,StrFunc.str2int("",Integer.MIN_VALUE));
		assertEquals("传参5",5,StrFunc.str2int("5",0));
		assertEquals("传参-5",-5,StrFunc.str2int("-5",8));
		assertEquals("传参5234343",5234343,StrFunc.str2int("5234343",100));
		assertEquals("传参-5234343",-5234343,StrFunc.str2int("-5234343",-800));
		// The two-argument form drops the fraction toward zero: "5234.343" gives 5234 and
		// "-5234.843" gives -5234, whereas the ranged form below returns the default for decimal
		// text.
		assertEquals("传参5234.343",5234,StrFunc.str2int("5234.343",100));
		assertEquals("传参-5234.843",-5234,StrFunc.str2int("-5234.843",-800));
		// A value beyond int range yields the default rather than wrapping.
		assertEquals("传参12345678901234567890",88,StrFunc.str2int("12345678901234567890",88));
		assertEquals("传参5234343dfg",0,StrFunc.str2int("5234343dfg",0));
		assertEquals("传参5234343*",-7,StrFunc.str2int("5234343*",-7));
		assertEquals("传参-，890",890,StrFunc.str2int("-",890));
		
		try {
			StrFunc.str2int("", 0,2,0);
			fail("应该抛StringIndexOutOfBoundsException却没有");
		}catch(StringIndexOutOfBoundsException e){
			fail("应该对\"\"参进行处理");
		}
		
		try {
			StrFunc.str2int("", 0,2,0);
			fail("应该抛StringIndexOutOfBoundsException却没有");
		}catch(StringIndexOutOfBoundsException e){
			fail("应该对传参长度为0的字符串进行处理");
		}
		
		try {
			StrFunc.str2int("8973", 0,8,0);
			fail("应该抛StringIndexOutOfBoundsException却没有");
		}catch(StringIndexOutOfBoundsException e){
			fail("应该对结束位置大于字符串长度的传参进行处理");
		}
		
		try {
			StrFunc.str2int("67903", -2,3,0);
			fail("应该抛StringIndexOutOfBoundsException却没有");
		}catch(StringIndexOutOfBoundsException e){
			fail("应该对起始位置为负数的传参进行处理");
		}
		
		assertEquals("传参",52,StrFunc.str2int("5234343dfg",0,2,0));
		assertEquals("传参",56,StrFunc.str2int("56",0,2,0));
		// The ranged form reads from start inclusive to end exclusive: chars 2 to 5 of "ab-8973"
		// are "-89".
		assertEquals("传参\"ab-8973\",2,5,Integer.MAX_VALUE",-89,StrFunc.str2int("ab-8973",2,5,Integer.MAX_VALUE));
		assertEquals("传参\"ab*-8973\",2,5,99",99,StrFunc.str2int("ab*-8973",2,5,99));
		assertEquals("传参\"ab8973\",2,5,-99",-99,StrFunc.str2int("ab8973",0,5,-99));
		assertEquals("传参\"12345678901234567890\",0,19,88",88,StrFunc.str2int("12345678901234567890",0,19,88));
		// A start past the end, a bare "-", stray non-digits, decimal text or a 19-digit run all
		// give the default instead of throwing.
		assertEquals("传参\"12345678901234567890\",17,2,-88",-88,StrFunc.str2int("12345678901234567890",17,2,-88));
		assertEquals("传参\"5234.843\",0,8,100",100,StrFunc.str2int("5234.843",0,8,100));
		assertEquals("传参\"-5234.843\",0,9,-800",-800,StrFunc.str2int("-5234.843",0,9,-800));
		assertEquals("传参\"454-455\",3,4,890",890,StrFunc.str2int("454-455",3,4,890));
		
		
		
		
		// 处理效率
		long l = System.currentTimeMillis();
		// These loops only print elapsed milliseconds; no timing is asserted, so the output varies
		// per run.
		int len = 10000;
		// 处理正常的数字字串
		for(int i=0;i<len;i++){
			assertEquals(5,StrFunc.str2int("5",0));
			assertEquals(-5,StrFunc.str2int("-5",0));
			assertEquals(5234343,StrFunc.str2int("5234343",0));
			assertEquals(-5234343,StrFunc.str2int("-5234343",0));
			assertEquals(0,StrFunc.str2int("5234343dfg",0));
		}
		System.out.println("StrFunc.str2int耗时:"+(System.currentTimeMillis()-l));
		
		l = System.currentTimeMillis();
		int len1 = 10000;
		// 处理正常的数字字串
		for(int i=0;i<len1;i++){
			assertEquals(5L,str2int("5",0));
			assertEquals(-5L,str2int("-5",0));
			assertEquals(5234343L,str2int("5234343",0));
			assertEquals(-5234343L,str2int("-5234343",0));
			assertEquals(0L,str2int("5234343dfg",0));
		}
		System.out.println("Integer.parseInt耗时:"+(System.currentTimeMillis()-l));
		
	}


	public void testparseCalendar(){
		// 获得系统默认的时间
		Calendar def = Calendar.getInstance();
		// Calendar months are zero-based and lenient by default, so month 12 rolls over to January
		// 1955; hour, minute and second keep the current time.
		def.set(1954, 12, 14);

		Calendar cal = Calendar.getInstance();
		assertEquals(def, StrFunc.parseCalendar((Object)null, def));
		assertEquals(Calendar.getInstance(), StrFunc.parseCalendar(new Date(System.currentTimeMillis()), def));
		cal.setTimeInMillis(472228449382L);
		assertEquals(cal, StrFunc.parseCalendar(cal, def));
		assertEquals(def, StrFunc.parseCalendar(Double.valueOf(Double.NaN), def));
		// 重写toString后的情况
		cal = StrFunc.parseCalendar(new StringBuffer("Tue Jun 19 09:28:19 CST 2007"), null);
		assertEquals(2007, cal.get(Calendar.YEAR));
		assertEquals(6, cal.get(Calendar.MONTH) + 1);
		assertEquals(19, cal.get(Calendar.DAY_OF_MONTH));
		// The parsed calendar carries zero milliseconds rather than the current time's.
		assertEquals(0, cal.get(Calendar.MILLISECOND));

		// Month index 1 is February, so the default becomes 1 Feb 2000.
		def.set(2000, 1, 1);
		assertEquals(def, StrFunc.parseCalendar("abc", def));
		assertEquals(def, StrFunc.parseCalendar(" ", def));

		assertEquals(def, StrFunc.parseCalendar("              ", def));
		assertEquals(def, StrFunc.parseCalendar("a", def));

		assertEquals(def, StrFunc.parseCalendar("如果一个字符串长度过长了，多个空格转换成一个空格后长度仍旧大于28的，转换失败，返回默认值",def));

		assertEquals(def,StrFunc.parseCalendar("字符串没有太长，但不能转成时间",def));
		
		assertEquals(def, StrFunc.parseCalendar(null, def));

		assertEquals(def, StrFunc.parseCalendar("Tue STR 19 09:28:19 CST 2007", def));

		// 测试成功的
		cal = StrFunc.parseCalendar("91-5", def);
		assertEquals(1991, cal.get(Calendar.YEAR));
		assertEquals(5, cal.get(Calendar.MONTH) + 1);

		// A single digit after a four-digit year is taken as the month: "20079" is September 2007.
		cal = StrFunc.parseCalendar("20079", def);
		assertEquals(2007, cal.get(Calendar.YEAR));
		assertEquals(9, cal.get(Calendar.MONTH) + 1);

		cal = StrFunc.parseCalendar("20070", Calendar.getInstance());
		assertEquals(2007, cal.get(Calendar.YEAR));

		cal = StrFunc.parseCalendar("20020101    12:12:12.12", null);
		// Expected millis assume a default zone of UTC+8: 1009814400000 is 2002-01-01 00:00 there,
		// plus 12:12:12 (43932000 ms) plus 12 ms gives this value, so ".12" counts as 12
		// milliseconds, not 120.
		assertEquals(1009858332012L, cal.getTimeInMillis());
		
		cal = StrFunc.parseCalendar("20020101 12:12:12", null);
		assertEquals(1009858332000L, cal.getTimeInMillis());
		
		cal = StrFunc.parseCalendar("2002/01/01 12:12:12.12", null);
		assertEquals(1009858332012L, cal.getTimeInMillis());
		
		cal = StrFunc.parseCalendar("2002-01-01 12:12:12.12", null);
		assertEquals(1009858332012L, cal.getTimeInMillis());
		
		// Digits after a run of spaces following the time are read as milliseconds too, giving the
		// same 12 ms as ".12".
		cal = StrFunc.parseCalendar("2002-01-01 12:12:12    12", null);
		assertEquals(1009858332012L, cal.getTimeInMillis());
		
		cal = StrFunc.parseCalendar("'2002-01-01 12:12:12    12'", null);
		assertEquals(1009858332012L, cal.getTimeInMillis());
		
		cal = StrFunc.parseCalendar("#2002-01-01 12:12:12    12#", null);
		assertEquals(1009858332012L, cal.getTimeInMillis());
		
		cal = StrFunc.parseCalendar("200201", null);
		// A missing day resolves to the 1st; "20020100" and trailing dashes below give the same
		// instant.
		assertEquals(1009814400000L, cal.getTimeInMillis());
		
		cal = StrFunc.parseCalendar("200201--", null);
		assertEquals(1009814400000L, cal.getTimeInMillis());
		
		cal = StrFunc.parseCalendar("20020100", null);
		assertEquals(1009814400000L, cal.getTimeInMillis());
		
		cal = StrFunc.parseCalendar("200201---", null);
		assertEquals(1009814400000L, cal.getTimeInMillis());
		
		cal = StrFunc.parseCalendar("2002", null);
		assertEquals(2002, cal.get(Calendar.YEAR));
		
		cal = StrFunc.parseCalendar("2002---", null);
		assertEquals(2002, cal.get(Calendar.YEAR));
		
		cal = StrFunc.parseCalendar("2002----", null);
		assertEquals(2002, cal.get(Calendar.YEAR));
		
		cal = StrFunc.parseCalendar("2002年01月01日", null);
		assertEquals(1009814400000L, cal.getTimeInMillis());
		
		cal = StrFunc.parseCalendar(" 2002 年  01月01", null);
		assertEquals(1009814400000L, cal.getTimeInMillis());
		
		cal = StrFunc.parseCalendar(" 2002 年  01月01号 ", null);
		assertEquals(1009814400000L, cal.getTimeInMillis());
		

		cal = StrFunc.parseCalendar("02-01-01", null);
		assertEquals(1009814400000L, cal.getTimeInMillis());

		cal = StrFunc.parseCalendar("2002-01-01", null);
		assertEquals(1009814400000L, cal.getTimeInMillis());

		cal = StrFunc.parseCalendar("2002/01/01", null);
		assertEquals(1009814400000L, cal.getTimeInMillis());

		cal = StrFunc.parseCalendar("89-01-01", null);
		// Two-digit year 89 maps to 1989 (599587200000 is 1989-01-01 00:00 at UTC+8), while 02
		// above maps to 2002.
		assertEquals(599587200000L, cal.getTimeInMillis());

		cal = StrFunc.parseCalendar("Tue Jun 19 09:28:19 CST 2007", null);
		// 1182216499000 is 2007-06-19 09:28:19 at UTC+8, so the CST text is expected to land on
		// UTC+8 hours.
		assertEquals(1182216499000L, cal.getTimeInMillis());

		cal = StrFunc.parseCalendar("15-Oct-06", null);
		// Day, English month abbreviation, two-digit year; 1160841600000 is 2006-10-15 00:00 at
		// UTC+8.
		assertEquals(1160841600000L, cal.getTimeInMillis());
		
		// 测试失败的
		cal = StrFunc.parseCalendar("20010101,200101", null);
		assertEquals(null, cal);

		cal = StrFunc.parseCalendar(null, null);
		assertEquals(null, cal);
		
		cal = StrFunc.parseCalendar(null, null);
		assertEquals(null, cal);
	}
	

	public void testBytesToHexString() throws UnsupportedEncodingException{
		
		String test = "测试@@@oooo$$$test&opqrst(叠)[";
		assertEquals("传参：\"测试@@@oooo$$$test&opqrst(叠)[\".getBytes(\"UTF-8\")",
				"e6b58be8af954040406f6f6f6f24242474657374266f707172737428e58fa0295b",
				StrFunc.bytesToHexString(test.getBytes("UTF-8")));
		// Each byte becomes two lowercase hex digits, zero-padded: 15 is "0f", 8 is "08".
		assertEquals("传参：new byte[]{15,8}",
				"0f08",
				StrFunc.bytesToHexString(new byte[]{15,8}));

		assertEquals("传参长度为0的字符串",
				"",
				StrFunc.bytesToHexString("".getBytes("UTF-8")));
		
		assertEquals("传参：\"打发第三方\".getBytes(\"GBK\")", "b4f2b7a2b5dac8fdb7bd", StrFunc
				.bytesToHexString("打发第三方".getBytes("GBK")));
		
		assertEquals("传入参数为null",null, StrFunc.bytesToHexString(null));

	}



	public void testHexStringToBytes() throws UnsupportedEncodingException{
		
		// 异常测试
		try{
			// Odd length must throw with exactly this message, since the assertion compares the
			// text.
			StrFunc.hexStringToBytes("3c765");
			fail("字符串长度为奇数应抛出异常！");
		}catch(Exception ex){
			assertEquals("应该抛出"+"not a valid hex string!"+"异常，却抛出的" + ex.getMessage(), "not a valid hex string!", ex.getMessage());
		}
		
		assertEquals("传入参数为null", null, StrFunc.hexStringToBytes(null));
		assertEquals("传参长度为0的字符串", null, StrFunc.hexStringToBytes(""));
		// A one-character string returns null instead of the odd-length exception, so the
		// short-length check comes before the parity check.
		assertEquals("传参长度小于2的字符串", null, StrFunc.hexStringToBytes("a"));

		
		
		assertEquals("传参长度为e6b58be8af954040406f6f6f6f24242474657374266f707172737428e58fa0295b，utf-8码",
				"测试@@@oooo$$$test&opqrst(叠)[",
				new String(StrFunc.hexStringToBytes("e6b58be8af954040406f6f6f6f24242474657374266f707172737428e58fa0295b"), "UTF-8"));
		
		assertEquals("传入参数为b4f2b7a2b5dac8fdb7bd，gbk码","打发第三方", new String(StrFunc.hexStringToBytes("b4f2b7a2b5dac8fdb7bd"), "GBK"));
		
		try	{
			StrFunc.hexStringToBytes("zgagretrh4t4");
			fail("应该抛出NumberFormatException却没有");
		}
		catch(NumberFormatException e)		{
			fail("应该对错误的字符串传参进行处理");
		}
		
	}


	public void testStr2intarray_old() {
		// str2intarray_old
		assertTrue("传参-5645",Arrays.equals(new int[]{-5645},StrFunc.str2intarray_old("-5645"," ")));
		// A trailing separator adds no element, so ten numbers come back.
		assertTrue(Arrays.equals(new int[]{5,56,45,56,34,-546,67,567,-23,45},StrFunc.str2intarray_old("5,56,45,56,34,-546,67,567,-23,45,",",")));

		assertNull("String s传参null", StrFunc.str2intarray_old(null, "$"));
		// Null or empty input returns null rather than an empty array.
		assertNull("String s传参\"\"", StrFunc.str2intarray_old("", "$"));
		
		try{
			StrFunc.str2intarray_old("5,2,6", "");
			StrFunc.str2intarray_old("5,2,6", null);
			StrFunc.str2intarray_old(null, null);
			StrFunc.str2intarray_old("", "");
			fail("这里应该抛异常却没有");
		}catch(Exception e){
			fail("对于分隔符的传参null和\"\"，应该做处理");
		}
		
		
		
		try{
			Arrays.equals(new int[]{-5645},StrFunc.str2intarray_old("-56489789897876575575"," "));
			
			fail("这里应该会抛NumberFormatException却没有");
		}catch(NumberFormatException e){
			fail("对于数字字串长度超出int型范围的传参应该有所处理");
		}
		
		
		try{
			StrFunc.str2intarray_old("-90,80,0x134,88", ",");
			StrFunc.str2intarray_old(",5,56,45,56,34,-546,67,567,-23,45", ",");

			
			fail("这里应该会抛NumberFormatException却没有");
		}catch(NumberFormatException e){
			fail("对于非正确的传参应该有所处理");
		}
		
		
		long l = System.currentTimeMillis();
		int len = 10000;
		
		for(int i=0; i< len; i++){
			StrFunc.str2intarray_old("5,56,45,56,34,-546,67,567,-23,45,", ",");
			StrFunc.str2intarray_old("8 80 -7 33 76 -131 32", " ");
		}
		System.out.println("StrFunc.str2intarray_old耗时:"+(System.currentTimeMillis()-l));
		
	}


    /**
     * 覆盖<code>date2str</code>方法的测试。
     */
    public void testDate2str() {
        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, so 6 is July. The time of day keeps the current clock,
        // and these tests only check year, month and day.
        c.set(2006, 6, 31);

        // 日期2006年07月31号
        assertEquals("20060731", StrFunc.date2str(c, "yyyymmdd"));
        assertEquals("060731", StrFunc.date2str(c, "yymmdd"));
        // A lowercase year field keeps as many trailing digits as it has letters. "yy" gives 06
        // and "y" gives 6.
        assertEquals("60731", StrFunc.date2str(c, "ymmdd"));
        assertEquals("2006年07月31日", StrFunc.date2str(c, "yyyy年mm月dd日"));
        assertEquals("06年07月31日", StrFunc.date2str(c, "yy年mm月dd日"));
        assertEquals("07月31日", StrFunc.date2str(c, "mm月dd日"));
        assertEquals("2006年07月31", StrFunc.date2str(c, "yyyy年mm月dd"));
        assertEquals("2006-07-31", StrFunc.date2str(c, "yyyy-mm-dd"));
        assertEquals("06-07-31", StrFunc.date2str(c, "yy-mm-dd"));
        assertEquals("2006 07 31", StrFunc.date2str(c, "yyyy mm dd"));
        assertEquals("2006/07/31", StrFunc.date2str(c, "yyyy/mm/dd"));
        // July is in the third quarter. "qq" pads it to 03, while "q" gives 3.
        assertEquals("2006 03 07 31", StrFunc.date2str(c, "yyyy qq mm dd"));
        assertEquals("2006/3/07/31", StrFunc.date2str(c, "yyyy/q/mm/dd"));

        // Uppercase fields give Chinese numerals with no zero padding. 07 becomes 七 and 31 becomes
        // 三十一.
        assertEquals("二零零六年七月三十一日", StrFunc.date2str(c, "YYYY年MM月DD日"));
        assertEquals("二零零六年七月三十一", StrFunc.date2str(c, "YYYY年MM月DD"));
        assertEquals("零六年七月三十一", StrFunc.date2str(c, "YY年MM月DD"));
        assertEquals("二零零六年七月", StrFunc.date2str(c, "YYYY年MM月"));
        assertEquals("七月三十一", StrFunc.date2str(c, "MM月DD"));
        assertEquals("二零零六年", StrFunc.date2str(c, "YYYY年"));
        assertEquals("七月", StrFunc.date2str(c, "MM月"));
        assertEquals("三十一日", StrFunc.date2str(c, "DD日"));
        assertEquals("三季", StrFunc.date2str(c, "QQ季"));
        assertEquals("三季", StrFunc.date2str(c, "Q季"));
        assertNull("日期传参null", StrFunc.date2str(null, "yyyy/q/mm/dd"));

        // An empty or null format falls back to yyyy-mm-dd.
        assertEquals("格式信息传参\"\"", "2006-07-31", StrFunc.date2str(c, ""));
        assertEquals("格式信息传参null", "2006-07-31", StrFunc.date2str(c, null));
        // Text with no field letters is returned unchanged.
        assertEquals("格式信息传参这个字串不是日期格式", "这个字串不是日期格式", StrFunc.date2str(c, "这个字串不是日期格式"));

        // With mixed case, only the first letter of each field decides the output. A leading
        // capital gives Chinese numerals, and a leading lowercase letter gives digits.
        assertEquals("二零零六七三十一", StrFunc.date2str(c, "YyYyMmDd"));
        assertEquals("20060731", StrFunc.date2str(c, "yYyYmMdD"));
        assertEquals("31日七月二零零六年", StrFunc.date2str(c, "dd日MM月YYYY年"));
        assertEquals("二零零六年七月31日",
                StrFunc.date2str(c, "YYYY年MM月dd日"));
        assertEquals("零六年七月31日",
                StrFunc.date2str(c, "YY年MM月dd日"));
        assertEquals("二零零六七三十一", StrFunc.date2str(c, "YYYYMMDD"));
        assertEquals("零六七三十一", StrFunc.date2str(c, "YYMMDD"));
        assertEquals("二零零六-七-三十一",
                StrFunc.date2str(c, "YYYY-MM-DD"));

        assertEquals("Jul31", StrFunc.date2str(c, "mmmdd"));
        assertEquals("2006Jul31", StrFunc.date2str(c, "yyyymmmdd"));
        assertEquals("Jul 2006", StrFunc.date2str(c,
                "mmm yyyy"));
        assertEquals("Jul 31,2006", StrFunc.date2str(c,
                "mmm dd,yyyy"));
        assertEquals("2006 Jul 31", StrFunc.date2str(c,
                "yyyy mmm dd"));

        // An MM field also parses a single-digit month such as 1月.
        assertEquals("200201", StrFunc.date2str(StrFunc.str2date(
                "2002年1月10号", "YYYY年MM月DD号"), "yyyymm"));
        assertEquals("20020110", StrFunc.date2str(StrFunc.str2date(
                "2002年1月10号", "YYYY年MM月DD号"), "yyyymmdd"));
        assertEquals("2002年01月10号", StrFunc
                .date2str(StrFunc.str2date("2002年1月10号", "YYYY年MM月DD号"), "yyyy年mm月dd号"));
    }
// =====测试覆盖date2str方法结束===

    /**
     * 覆盖<code>str2date</code>方法的测试。测试说明：
     * <ul>
     * <li>把以下格式的例子做为输入验证是否能够将正确的时间字串解析为日期Calendar对象，
     * 例如：如果该时间是<code>2006-07-31</code> ，则年份要正确，月份要正确，日期要正确。</li>
     * </ul>
     */
    public void testStr2Date() {
        Calendar c = Calendar.getInstance();
        c.set(2006, 6, 31);
        // 本例关注<code>Calendar</code>对象表示的日期年、月、日。
        assertNull("str传参null", StrFunc.str2date(null, "YYYY-MM-DD"));

        // A message is compared only when both SimpleDateFormat and str2date throw. If either one
        // does not throw, nothing is checked.
        try {
            new SimpleDateFormat("yyyy-MM-dd").parse("这不是表时间的字串");
        } catch (Exception e) {
            try {
                StrFunc.str2date("这不是表时间的字串", "YYYY-MM-DD");
            } catch (RuntimeException ex) {
                assertEquals("应该抛" + e.getMessage() + "却抛出的" + ex.getMessage(), e.getMessage(), ex
                        .getMessage());
            }
        }

        try {
            new SimpleDateFormat("这个不是日期格式字串").parse("2006-07-31");
        } catch (Exception e) {
            try {
                StrFunc.str2date("2006-07-31", "这个不是日期格式字串");
            } catch (RuntimeException ex) {
                assertEquals("应该抛" + e.getMessage() + "却抛出的" + ex.getMessage(), e.getMessage(), ex
                        .getMessage());
            }
        }

        // A null format is parsed as year-month-day joined by dashes.
        testC(c, StrFunc.str2date("2006-07-31", null));

        testC(c, StrFunc.str2date("2006-07-31", "YYYY-MM-DD"));

        testC(c, StrFunc.str2date("2006年07月31", "YYYY年MM月DD"));

        testC(c, StrFunc.str2date("2006年07月31日", "YYYY年MM月DD日"));

        testC(c, StrFunc.str2date("2006年07月31日", "yyyy年MM月DD日"));

        c.set(2006, 6, 01);
        testC(c, StrFunc.str2date("2006年07月1", "yyyy年MM月dd"));

        // Trailing text after the last field is ignored.
        testC(c, StrFunc.str2date("2006年07月1", "yyyy年MM月"));

        // 本例关注<code>Calendar</code>对象表示的日期年、月、日。
        c.set(2006, 6, 0);
        // Calendar is lenient here, so day 0 of July rolls back to June 30, and day -1 to June 29.
        // str2date must give the same dates from the literal June strings.
        testC(c, StrFunc.str2date("2006年06月30", "yyyy年MM月dd"));

        // 本例关注<code>Calendar</code>对象表示的日期年、月、日。
        c.set(2006, 6, -1);
        testC(c, StrFunc.str2date("2006年06月29", "yyyy年MM月dd"));

        // 本例关注<code>Calendar</code>对象表示的日期年、月、日。
        c.set(2006, 5, 1);

        // When the format has no day field, the day is always 1, whatever digits trail the month.
        testC(c, StrFunc.str2date("2006年06月30", "yyyy年MM月"));
        testC(c, StrFunc.str2date("2006年06月8", "yyyy年MM月"));
        testC(c, StrFunc.str2date("2006年Jun月29", "yyyy年mmm月"));
    }
// =====测试覆盖str2date方法结束===

    /**
     * Only year, month and day are compared, so time fields from getInstance do not matter.
     */
    private void testC(Calendar c1, Calendar c2) {
        assertEquals("比较日期年份", c1.get(Calendar.YEAR), c2.get(Calendar.YEAR));
        assertEquals("比较日期月份", c1.get(Calendar.MONTH), c2.get(Calendar.MONTH));
        assertEquals("比较日期天数", c1.get(Calendar.DAY_OF_MONTH), c2.get(Calendar.DAY_OF_MONTH));
    }


    /**
     * 覆盖str2Color方法的测试
     */
    public static void testStr2Color() {
        // A null string, a missing leading '#', or a bare "#" all give the default color.
        assertEquals("传参null", Color.BLACK, StrFunc.str2Color(null, Color.black));
        assertEquals("传参&32ab90", Color.BLACK, StrFunc.str2Color("&32ab90", Color.black));
        assertEquals("传参#", Color.CYAN, StrFunc.str2Color("#", Color.CYAN));
        try {
            assertEquals("传参#80ff6", Color.GREEN, StrFunc.str2Color("#80ff6", Color.green));
            fail("这里应该会抛StringIndexOutOfBoundsException却没有");
        } catch (StringIndexOutOfBoundsException e) {
            fail("源代码第一句判断，字符串长度小于2应该改为小于7");
        }
        // Only the first six hex digits after the leading '#' count, and the rest of the string is
        // ignored.
        assertEquals("传参#ff0000#00ff00", Color.RED, StrFunc.str2Color("#ff0000#00ff00",
                Color.black));
        try {
            StrFunc.str2Color("#zehowa", Color.magenta);
            fail("这里应该会抛NumberFormatException却没有");
        } catch (NumberFormatException e) {
            fail("如果不能正常转换，应该做处理，返回默认值");
        }
        assertEquals(new Color(0xff, 0x00, 0x08), StrFunc.str2Color("#ff0008", Color.darkGray));
        // 测试项：设置默认值为null时，能正确返回指定字串的color？
        assertEquals(Color.RED, StrFunc.str2Color("#ff0000", null));
        assertEquals(Color.GREEN, StrFunc.str2Color("#00ff00", null));
        assertEquals(Color.BLUE, StrFunc.str2Color("#0000ff", null));
        // 颜色字串先转换为color再转换回字串，值不变
        assertEquals("#123456", StrFunc.color2Str(StrFunc.str2Color("#123456", null)));
        // 不是合法颜色字串时应返回默认颜色
        assertEquals("#0000ff", StrFunc.color2Str(StrFunc.str2Color("67123456", Color.blue)));
        assertEquals(Color.yellow, StrFunc.str2Color(StrFunc.color2Str(Color.yellow), Color.pink));
    }
// =====测试`str2Color`方法结束===

    /**
     * 覆盖`color2Str`方法的测试例子
     */
    public static void testColor2Str() {
        try {
            StrFunc.color2Str(null);
            fail("这里应该会抛NullPointerException却没有");
        } catch (NullPointerException e) {
            fail("应该对null传参进行处理");
        }
        assertEquals("#ff0000", StrFunc.color2Str(Color.RED));
        assertEquals("#00ff00", StrFunc.color2Str(Color.GREEN));
        assertEquals("#0000ff", StrFunc.color2Str(Color.BLUE));
        // Each channel is two lowercase hex digits, so 23, 48 and 176 become 17, 30 and b0.
        assertEquals("#1730b0", StrFunc.color2Str(new Color(23, 48, 176)));

        // Color(int) drops the alpha byte and color2Str writes only RGB. So 0x7FFFFFFF gives white
        // and 0x80000000 gives black.
        assertEquals("#ffffff", StrFunc.color2Str(new Color(0x7FFFFFFF)));
        assertEquals("#000000", StrFunc.color2Str(new Color(0x80000000)));

        // 同一个color值转换为字串再转换回Color后应相等，默认值传null不影响
        assertEquals(new Color(0x123456), StrFunc.str2Color(StrFunc
                .color2Str(new Color(0x123456)), null));
    }
// =====测试`color2Str`函数结束===

    /**
     * 测试将一个字串编码转换为hex值表示的URI字串格式
     */
    public static void testEscapeURIComponent() throws Exception {
        assertEquals("传参null", null, StrFunc.escapeURIComponent(null));

        assertEquals("传参:莫imba荣in人感觉肯定减肥么偶",
                "莫imba荣in人感觉肯定减肥么偶",
                StrFunc.unescapeURIComponent(StrFunc.escapeURIComponent("莫imba荣in人感觉肯定减肥么偶")));

        String s = "测试";
        String esc = "%25u6D4B%25u8BD5";
        assertEquals("传参" + s, esc, StrFunc.escapeURIComponent(s));

        s = "1@~!<123>?/dir}{可口可乐＋——)^%$#@!`*&^';|-=HI}";
        esc = "1%40%257E%2521%253C123%253E%253F%2Fdir%257D%257B%25u53EF%25u53E3%25u53EF%25u4E50%25uFF0B%25u2014%25u2014%2529%255E%2525%2524%2523%40%2521%2560*%2526%255E%2527%253B%257C-%253DHI%257D";
        assertEquals("传参" + s, esc, StrFunc.escapeURIComponent(s));

        s = "1${EA|AF}$可口可乐";
        esc = "1%2524%257BEA%257CAF%257D%2524%25u53EF%25u53E3%25u53EF%25u4E50";
        assertEquals("传参" + s, esc, StrFunc.escapeURIComponent(s));
    }
// =====测试URI编码正确性的方法结束===

    public static void testGetDataFormat() {

        // The first flag picks "#,##0" over "###0". Decimals are added only when the second flag
        // is true and the count is above zero, with one '0' per place.
        assertEquals("false, false, 2", "###0", StrFunc.getDataFormat(false, false, 2));
        assertEquals("false, true, 8", "###0.00000000", StrFunc.getDataFormat(false, true, 8));
        assertEquals("false, false, 2", "###0", StrFunc.getDataFormat(false, true, 0));

        assertEquals("true, false, 8", "#,##0", StrFunc.getDataFormat(true, false, 8));
        assertEquals("true, true, 5", "#,##0.00000", StrFunc.getDataFormat(true, true, 5));
        assertEquals("true, true, 5", "#,##0", StrFunc.getDataFormat(true, true, -9));

        try {
            assertEquals("true, true, 5", "#,##0", StrFunc.getDataFormat(false, true, Integer.MAX_VALUE));
            fail("应该会抛出OutOfMemoryError异常，却没有");
        } catch (OutOfMemoryError e) {
            fail("传参过大应该有所处理");
        }

    }



	/* Checks StrFunc.formatter; each case pairs one format string with an expected rendering. */
	public void testFormatter() {
		/*
		 * formatter支持指定格式化参数，如 %1:.2f 其中1：指定参数顺序 .2f：指定格式化方式
		 */
		Object[] test = new Object[] { new Double(1), new Double(2), 8, 6, 2 };
		assertEquals("abc 1.000 2.000 def 08 6.0000 0000二",
				StrFunc.formatter("abc %0:.3f %1:.3f def %2d %3.4f %5.6D", test));
		assertEquals("abc 1 2.000 def 008 06秒 二",
				StrFunc.formatter("abc %0:.3x %1:.3f def %3d %3.4t %D", test));
		Object[] testa = new Object[] { new Double(1) };
		assertEquals("001.0", StrFunc.formatter("%4F", testa));
		Object[] test1 = new Object[] { new Double(1), new Double(2) };
		assertEquals("abc 1.000 2.000 def", StrFunc.formatter("abc %0:.3f %1:.3f def", test1));

		assertEquals("abc 1.000 2.000 def", StrFunc.formatter("abc %.3f %.3f def", test1));
		assertEquals("abc 1.000 1.000 def", StrFunc.formatter("abc %.3f %0:.3f def", test1));
		assertEquals("abc 2.000 1.000 def", StrFunc.formatter("abc %1:.3f %0:.3f def", test1));

		assertEquals("abc 0001.0 0002.0 def", StrFunc.formatter("abc %0:5f %1:5f def", test1));
		assertEquals("abc 01.000 02.000 def", StrFunc.formatter("abc %0:5.3f %1:5.3f def", test1));
		assertEquals("abc 1.0000 2.0000 def", StrFunc.formatter("abc %0:-5f %1:-5f def", test1));
		// %% outputs a literal %
		assertEquals("abc %1.0000 %2.0000 def", StrFunc.formatter("abc %%%0:-5f %%%1:-5f def", test1));
		assertEquals("abc %0:-5f %1:-5f def", StrFunc.formatter("abc %%0:-5f %%1:-5f def", test1));
		Object[] test2 = new Object[] { new Integer(1), new Integer(2) };
		assertEquals("0001", StrFunc.formatter("%4d", test2));
		assertEquals("001.0", StrFunc.formatter("%4f", test2));
		assertEquals("01.00", StrFunc.formatter("%4.2f", test2));
		assertEquals("0001", StrFunc.formatter("%4.2s", test2));
		assertEquals("abc 1.0 2.0 def", StrFunc.formatter("abc %f %f def", test2));
		assertEquals("abc 1.00000 2.00000 def", StrFunc.formatter("abc %.5f %.5f def", test2));
		assertEquals("abc 01.00 02.00 def", StrFunc.formatter("abc %4.2f %4.2f def", test2));
		assertEquals("abc 1 2 def", StrFunc.formatter("abc %s %s def", test2));

		Object[] testb = new Object[] { new Double(10000.01) };
		assertEquals("10,000.01", StrFunc.formatter("%,f", testb));
		assertEquals("10,000.010", StrFunc.formatter("%,.3f", testb));
		Object[] test5 = new Object[] { new Integer(10000000), new Integer(20000000) };
		assertEquals("abc 10,000,000 20,000,000 def", StrFunc.formatter("abc %,d %,d def", test5));

		Object[] testc = new Object[] { new Long(1) };
		assertEquals("01", StrFunc.formatter("%2d", testc));
		Object[] test6 = new Object[] { new Double(1000.0001), new Double(2000.0001) };
		assertEquals("abc 1,000.0001 2,000.0001 def", StrFunc.formatter("abc %,f %,f def", test6));
		Object[] test7 = new Object[] { new Double(1000000.000111), new Double(200000.000111) };
		assertEquals("abc 1,000,000.000111 200,000.000111 def", StrFunc.formatter("abc %,f %,f def", test7));

		Object[] test8 = new Object[] { new Double(1000000.0), new Double(200000.00) };
		assertEquals("abc 1,000,000.0 200,000.0 def", StrFunc.formatter("abc %,f %,f def", test8));

		Object[] test9 = new Object[] { new Double(1000000.0011), new Double(200000.11) };
		assertEquals("abc 1,000,000 200,000 def", StrFunc.formatter("abc %,d %,d def", test9));

		Object[] test10 = new Object[] { new Double(10000.0), new Double(20000.0) };
		assertEquals("abc 10,000 20,000 def", StrFunc.formatter("abc %,s %,s def", test10));

		// 支持对s类型的格式进行千分位处理
		Object[] test13 = new Object[] { new Integer(10000), new Integer(20000) };
		assertEquals("abc 10,000 20,000 def", StrFunc.formatter("abc %,s %,s def", test13));

		Object[] test14 = new Object[] { new Long(100000000), new Long(200000000) };
		assertEquals("abc 100,000,000 200,000,000 def", StrFunc.formatter("abc %,s %,s def", test14));

		// 支持Float
		Object[] test15 = new Object[] { new Float(1111.1111), new Float(2222.2222) };
		assertEquals("abc 1,111.111 2,222 def", StrFunc.formatter("abc %,.3s %,.0s def", test15));

		Object[] test11 = new Object[] { new Double(11111.11111), new Double(22222.22222) };
		assertEquals("abc 11,111.111 22,222.2222 def", StrFunc.formatter("abc %,.3s %,.4s def", test11));

		Object[] test12 = new Object[] { new Double(1111111111111.111111), new Double(2222222222222.222222) };
		assertEquals("abc 1,111,111,111,111.111 2,222,222,222,222.222 def",
				StrFunc.formatter("abc %,.3f %,.3f def", test12));

		assertEquals("abc 1,111,111,111,111.1 2,222,222,222,222.2 def",
				StrFunc.formatter("abc %,.1s %,.1s def", test12));

		assertEquals("abc 1,111,111,111,111 2,222,222,222,222 def",
				StrFunc.formatter("abc %,.0s %,.0s def", test12));

		assertEquals("abc 1,111,111,111,111 2,222,222,222,222 def",
				StrFunc.formatter("abc %,d %,d def", test12));

		// d格式化一个float类型数据时，必须是能整除得尽才能提供准确的格式化串
		Object[] test16 = new Object[] { new Float(1.5), new Float(2.4) };
		assertEquals("abc 2 2 def", StrFunc.formatter("abc %d %d def", test16));

		Object[] test17 = new Object[] { null, "", null, null, Double.NaN };
		assertEquals("abc  def", StrFunc.formatter("a%sb%sc %.2f d%fef", test17));
		assertEquals(" ", StrFunc.formatter("%,.2f %,.2f", test17));

		// 进行大数字符转换功能
		assertEquals("a十二", StrFunc.formatter("a%D", new Object[] { new Double(12) }));
		assertEquals("a负一千二百三十四", StrFunc.formatter("a%D", new Object[] { new Double(-1234) }));
		assertEquals("a一b", StrFunc.formatter("a%Db", new Object[] { new Long(1) }));

		// 进行16进制转换
		assertEquals("a0x123f", StrFunc.formatter("a0x%x", new Object[] { new Double(4671) }));
		assertEquals("a0x1d3f", StrFunc.formatter("a0x%x", new Object[] { new Long(7487) }));
		assertEquals("a0x1D3F", StrFunc.formatter("a0x%X", new Object[] { new Long(7487) }));

		// 进行时间的转换
		assertEquals("a1分40秒", StrFunc.formatter("a%t", new Object[] { new Double(100) }));
		assertEquals("a123.42E3", StrFunc.formatter("a%e", new Object[] { new Double(123420) }));// 指数表示格式功能
		assertEquals("a-123.42E3", StrFunc.formatter("a%e", new Object[] { new Double(-123420) }));
		assertEquals("a12E0", StrFunc.formatter("a%e", new Object[] { new Double(12) }));
		assertEquals("a12.342E-3", StrFunc.formatter("a%e", new Object[] { 0.012342 }));

	}


	/* Checks that StrFunc.text2Str decodes escaped text, and times repeated calls */
	public void testText2str() {

		assertEquals("sdfg	fgj\r\nfghA", StrFunc.text2Str("sdfg\\tfgj\\r\\nfgh\\u41"));

		// 替换字符串中的\r\n,\t,\u0000等字符\
		String dest = "{\\\\rtf1\\\\ansi\\\\deff0{\\\\fonttbl{\\\\f0\\\\fnil\\\\fcharset134\\u20\\\\'cb\\\\'ce\\\\'cc\\\\'e5;}}\\r\\n{\\\\colortbl\\u20;\\\\red0\\\\green0\\\\blue0;\\\\red255\\\\green102\\\\blue0;}\\r\\n{\\\\*\\\\generator\\u20Msftedit\\u205.41.15.1507;}\\\\viewkind4\\\\uc1\\\\pard\\\\qc\\\\cf1\\\\lang2052\\\\f0\\\\fs18\\u20asd\\\\cf2\\u20fasd\\\\cf1\\u20f\\\\par\\r\\n}\\r\\n\\u00";
		StringBuffer buf = new StringBuffer();
		buf.append("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0\\fnil\\fcharset134 \\'cb\\'ce\\'cc\\'e5;}}").append("\r\n");
		buf.append("{\\colortbl ;\\red0\\green0\\blue0;\\red255\\green102\\blue0;}").append("\r\n");
		buf.append("{\\*\\generator Msftedit 5.41.15.1507;}\\viewkind4\\uc1\\pard\\qc\\cf1\\lang2052\\f0\\fs18 asd\\cf2 fasd\\cf1 f\\par")
				.append("\r\n");
		buf.append("}").append("\r\n");
		buf.append('\u0000');

		String[][] strs = new String[][] { new String[2], { "", "" }, { "a", "a" },
				{ "\\ ' \" ' \"", "\\ ' \" ' \"" }, { "\\' \" ' \\\"", "\\' \" ' \\\"" },
				{ "这些对象具有通用的特征和行为", "这些对象具有通用的特征和行为" }, { "\\\\a", "\\a" }, { "\\n\\r\\t\\u0C\\u0B\\u0F", "\n\r\t\f\u000b\u000f" },
				{ "好\\n", "好\n" }, { "a\\u20b", "a b" }, { "a\\u20b\\nad你好", "a b\nad你好" },
				{ "a\\u20b\\u00", "a b\u0000" }, { "\\a\\b", "\\a\\b" },
				{ "实现双重派遣\\", "实现双重派遣\\" }, { dest, buf.toString() },
				{ "\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\",
						"\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\" } };

		for (int i = 0, n = strs.length; i < n; i++) {
			assertEquals(strs[i][1], StrFunc.text2Str(strs[i][0]));
		}

		assertEquals("a\\u2先text2Str，再str2Text", "a\\u2", StrFunc.str2Text(StrFunc.text2Str("a\\u2")));
		assertEquals("sdfg\\tfgj\\r\\nfgh\\u41先text2Str，再str2Text", "sdfg\\tfgj\\r\\nfgh\\u41",
				StrFunc.str2Text(StrFunc.text2Str("sdfg\\tfgj\\r\\nfgh\\u41")));
		// 性能测试
		long start = System.currentTimeMillis();
		for (int j = 0; j < 10000; j++) {
			for (int i = 0, n = strs.length; i < n; i++) {
				StrFunc.text2Str(strs[i][0]);
			}
		}
		System.out.println("text2Str 耗时: " + (System.currentTimeMillis() - start));
	}


	/**
	 * Converts multiple double values to String, and compares them with specific string.
	 * This ensures the method works correctly with different length of decimals.
	 */
	public void testDouble2str() {

		//控制小数整数个数
		assertEquals("0.000000", StrFunc.double2str(0, 6, 0, false));
		double d1 = 80537.00;
		double d2 = 8067566.00;
		double r = d1 / d2 * 100;
		assertEquals("1.00", StrFunc.double2str(r, 2, 2, false));
		assertEquals("81.1", StrFunc.double2str(81.1468032741434, 1, 1, false));
		/*
		 * 优化后策略和通过如下方式方式得到一致，jdk会实现处理[取两位小数]
		 */
		int decimal = 1;
		d1 = 81.1468032741434;
		d2 = (Math.round(d1 * Math.pow(10, decimal))) / (Math.pow(10, decimal));
		assertEquals("81.1", String.valueOf(d2));
		assertEquals("81.2", StrFunc.double2str(81.1568032741434, 0, 1, false));
		assertEquals("82", StrFunc.double2str(81.5568032741434, 0, 0, false));
		assertEquals("82", StrFunc.double2str(81.5, 0, 0, false));
		assertEquals("83", StrFunc.double2str(82.5, 0, 0, false));
		assertEquals("-∞", StrFunc.double2str(Double.NEGATIVE_INFINITY, 0, 0, false));
		assertEquals("∞", StrFunc.double2str(Double.POSITIVE_INFINITY, 0, 0, false));
		assertEquals("-83", StrFunc.double2str(-82.5, 0, 0, false));
		assertEquals("83", StrFunc.double2str(82.51, 0, 0, false));
		assertEquals("82.51", StrFunc.double2str(82.51, 0, 4, false));
		assertEquals("1", StrFunc.double2str(0.9999999999999, 0, 5, false));
		assertEquals("-1", StrFunc.double2str(-0.9999999999999, 0, 5, false));
		assertEquals("10", StrFunc.double2str(9.9999999999999, 0, 5, false));
		assertEquals("-10", StrFunc.double2str(-9.9999999999999, 0, 5, false));
		assertEquals("1.00001", StrFunc.double2str(1.0000090000000100000, 0, 5, false));
		assertEquals("-1.00001", StrFunc.double2str(-1.0000090000000100000, 0, 5, false));
		//JDK默认解决方案
		assertEquals(83, Math.round(82.5));
		assertEquals("-345,678.1235", StrFunc.double2str(-345678.12345, 0, 4, true));
		assertEquals("-0.1235", StrFunc.double2str(-0.12345, 0, 4, true));
		assertEquals("0.1235", StrFunc.double2str(0.12345, 0, 4, true));
		assertEquals("-345,679", StrFunc.double2str(-345678.5, 0, 0, true));
		assertEquals("-345,678", StrFunc.double2str(-345678.00000, 0, 4, true));
		assertEquals("-345678", StrFunc.double2str(-345678.00000, 0, 4, false));
		assertEquals("1.0", StrFunc.double2str(1.0000, 1, 10, true));
		assertEquals("1.01", StrFunc.double2str(1.0100000000, 1, 10, true));
		assertEquals("", StrFunc.double2str(Double.NaN, 1, 10, true));
		assertEquals("∞", StrFunc.double2str(Double.POSITIVE_INFINITY, 1, 10, true));
		assertEquals("-∞", StrFunc.double2str(Double.NEGATIVE_INFINITY, 1, 10, true));
		assertEquals("345,678.00", StrFunc.double2str(345678, 2, 4, true));
		assertEquals("345678.00", StrFunc.double2str(345678, 2, 4, false));
		assertEquals("9223372036854776000", StrFunc.double2str(9223372036854776000.00, 0, 4, false));

		assertEquals("9223372036854776000", StrFunc.double2str(9223372036854776000.00000d, 0, 4, false));

		//千分位支持
		assertEquals("9,223,372,036,854,776,000.00", StrFunc.double2str(9223372036854776000.00, 2, 4, true));
		assertEquals("9,223,372,036,854,776,000.0000", StrFunc.double2str(9223372036854776000.00, 4, 4, true));
		assertEquals("-9223372036854776000.00", StrFunc.double2str(-9223372036854776000.00, 2, 4, false));
		assertEquals("-9223372036854776000.00", StrFunc.double2str(-9223372036854776000.00000d, 2, 4, false));
		assertEquals("-9,223,372,036,854,776,000", StrFunc.double2str(-9223372036854776000.00000d, 0, 4, true));
		try {
			StrFunc.double2str(Double.MAX_VALUE, 2, 2, false);
		} finally {
			fail("传参Double.MAX_VALUE，输出乱码,应该有所处理");
		}
		assertEquals("81.1468", StrFunc.double2str(81.1468032741434, -3, 5, true));
		assertEquals("80.000", StrFunc.double2str(81.1468032741434, 3, -1, false));
		assertEquals("0.000", StrFunc.double2str(81.1468032741434, 3, -5, true));
		assertEquals(
				"81.0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000",
				StrFunc.double2str(81.1468032741434, Integer.MAX_VALUE, Integer.MIN_VALUE, true));

		assertEquals("0.00", StrFunc.double2str(-1.2246467991473532e-16, 2, 2, false));
		assertEquals("1.00", StrFunc.double2str(0.998, 2, 2, false));
		assertEquals("1.00", StrFunc.double2str(0.995, 2, 2, false));

		// 不传小数个数的方法
		assertEquals("9223372036854776000", StrFunc.double2str(9223372036854776000.00000d));
		assertEquals("-1.000009", StrFunc.double2str(-1.0000090000000100000));

	}


	/**
	 * 比较新旧转换规则的效率
	 */
	public void testCompareNewOldDouble2Str() {
		System.out.println("Start CompareNewOldDouble2Str");
		long start;
		start = System.currentTimeMillis();
		for (int i = 0; i < 10000; i++) {

			StrFunc.double2str(-12345678.12345, 0, 4, true);
			StrFunc.double2str(345678.12345, 0, 4, true);
			StrFunc.double2str(-0.12345, 0, 4, true);
			StrFunc.double2str(0.12345, 0, 4, true);
			StrFunc.double2str(-345678.5, 0, 0, true);
			StrFunc.double2str(-345678.00000, 0, 4, true);
			StrFunc.double2str(-345678.00000, 0, 4, false);
		}
		long spend = System.currentTimeMillis() - start;
		System.out.println("Current Time: " + spend);

		start = System.currentTimeMillis();
		for (int i = 0; i < 10000; i++) {

			StrFunc.double2str2(-12345678.12345, 0, 4, true);
			StrFunc.double2str2(345678.12345, 0, 4, true);
			StrFunc.double2str2(-0.12345, 0, 4, true);
			StrFunc.double2str2(0.12345, 0, 4, true);
			StrFunc.double2str2(-345678.5, 0, 0, true);
			StrFunc.double2str2(-345678.00000, 0, 4, true);
			StrFunc.double2str2(-345678.00000, 0, 4, false);
		}
		spend = System.currentTimeMillis() - start;
		System.out.println("Original Time: " + spend);
		System.out.println("End CompareNewOldDouble2Str");
	}



	/**
	 * StrFunc.getRowColFromName 方法测试案例！
	 */

	public void testGetRowColFromName() {

		try {
			StrFunc.getRowColFromName(null, new int[] { 2, 3, 8 });
			fail("应该抛NullPointerException，却没有");
		} catch (NullPointerException e) {
			fail("应该对传参null值做处理");
		}
		try {
			StrFunc.getRowColFromName("", new int[] { 22, 9, Integer.MAX_VALUE });
			fail("应该抛StringIndexOutOfBoundsException，却没有");
		} catch (StringIndexOutOfBoundsException e) {
			fail("应该对传参长度为0的字符串值做处理");
		}
		try {
			StrFunc.getRowColFromName("A8", new int[] { 4 });
			fail("应该抛ArrayIndexOutOfBoundsException，却没有");
		} catch (ArrayIndexOutOfBoundsException e) {
			fail("应该对传参数组长度小于2的值做处理");
		}

		// 给它个奇怪的特殊字符
		assertTrue("传参：﹌，new int[]{5,3,6},返回{-1,-1,6}", Arrays.equals(new int[] { -1, -1, 6 }, StrFunc.getRowColFromName("﹌", new int[] { 5, 3, 6 })));

		// 传个很奇怪的行列
		assertTrue("传参：A，new int[]{Integer.MAX_VALUE,Integer.MIN_VALUE},返回{-1,-1}", Arrays.equals(new int[] { -1, -1 }, StrFunc.getRowColFromName("A", new int[] { Integer.MAX_VALUE, Integer.MIN_VALUE })));
		// 起始位置弄个负值去
		assertTrue("传参：9z,new int[]{90,-90}，返回{-1,-1}", Arrays.equals(new int[] { -1, -1 }, StrFunc.getRowColFromName("9z", new int[] { 90, -90 })));
		assertTrue("传参：zf89,new int[]{-4,-90}，返回{-1,-1}", Arrays.equals(new int[] { -1, -1 }, StrFunc.getRowColFromName("zf8r", new int[] { -4, -90 })));

		assertTrue("传参：AA8的，new int[]{90,67},返回{-1,-1}", Arrays.equals(new int[] { -1, -1 }, StrFunc.getRowColFromName("AA8的", new int[] { 90, 67 })));

		// 给了个奇怪的默认数组
		assertTrue("传参：A11,new int[]{-1,3453}，返回{" + (10) + ",0}", Arrays.equals(new int[] { 10, 0 }, StrFunc.getRowColFromName("A11", new int[] { -1, 3453 })));
		// Column "Ab" is read case-insensitively as 1*26+2-1 = 27, and row 256 becomes 255.
		// Entries after the first two in the passed array come back unchanged.
		assertTrue("传参：Ab256,new int[]{7,1,2,8,80,-3,8}，返回{" + (255) + "," + (27) + "}", Arrays.equals(new int[] { 255, 27, 2, 8, 80, -3, 8 }, StrFunc.getRowColFromName("Ab256", new int[] { 7, 1, 2, 8, 80, -3, 8 })));

		assertTrue("传参：好，返回{-1,-1}", Arrays.equals(new int[] { -1, -1 }, StrFunc.getRowColFromName("好")));

		assertTrue("传参：AA8的，返回{-1,26}", Arrays.equals(new int[] { -1, 26 }, StrFunc.getRowColFromName("AA8的")));
		assertTrue("传参：A，返回{-1,-1}", Arrays.equals(new int[] { -1, -1 }, StrFunc.getRowColFromName("A")));
		// A letter after the digits makes the row -1, while column "ab" still gives 27.
		assertTrue("传参：ab8A，返回{-1,27}", Arrays.equals(new int[] { -1, 27 }, StrFunc.getRowColFromName("ab8A")));
		// Results are zero-based: row 11 gives 10 and column A gives 0.
		assertTrue("传参：A11，返回{" + (10) + ",0}", Arrays.equals(new int[] { 10, 0 }, StrFunc.getRowColFromName("A11")));
		assertTrue("传参：Ab256，返回{" + (255) + "," + (27) + "}", Arrays.equals(new int[] { 255, 27 }, StrFunc.getRowColFromName("Ab256")));

		Long start = System.currentTimeMillis();
		// This loop only measures time; the duration is printed and never asserted.
		for (int n = 0; n < 10000; n++) {
			StrFunc.getRowColFromName("zAd256");
		}
		System.out.println("getRowColFromName方法耗时：" + (System.currentTimeMillis() - start));

	}


    
    //test chopString
    public void testChopString() throws Exception {
    	// The text mixes ASCII, Chinese characters, CRLF breaks and leading spaces, and runs well
    	// past 255 bytes in every charset tested.
    	String str = "上报9XXB(封面)\r\n"+
        "E1_1(E1-1承销项目明细专项监管报表)\r\n"+
        "    E1_2(E1-2证券投资业务持仓情况专项监管报表) \r\n"+
        "E1_3_1(E1-3-1资产管理业务主要持仓情况专项监管报表)\r\n"+
        "E1_3_2(E1-3-2资产管理业务主要持仓情况专项监管报表)\r\n"+
        "E1_4(E1-4财务顾问项目明细专项监管报表)\r\n"+
        "E1_5(E1-5服务特定机"+
        "XXB(封面)\r\n"+		//重复上面7行数据
        "E1_1(E1-1承销项目明细专项监管报表)\r\n"+
        "E1_2(E1-2证券投资业务持仓情况专项监管报表)\r\n"+
        "E1_3_1(E1-3-1资产管理业务主要持仓情况专项监管报表)\r\n"+
        "E1_3_2(E1-3-2资产管理业务主要持仓情况专项监管报表)\r\n"+
        "E1_4(E1-4财务顾问项目明细专项监管报表)\r\n"+
        "E1_5(E1-5服务特定机构或产品的席位等相关信息专项监管报表)\r\n"+
        "E1_6_1(E1-6-1证券公司信息系统专项监管报表—使用系统情况)";
    	
    	//编码不存在
    	try {
			// "utf9" is not a valid charset name, so the call must throw the checked exception
			// instead of returning.
			StrFunc.chopString(str, "utf9", 8);
			fail("应该会抛UnsupportedEncodingException异常的却没有");
		}catch(UnsupportedEncodingException e) {
			
		}
		//要截取的长度小于1
		assertNull("要截取的长度小于1", StrFunc.chopString(str, "gbk", -8));
		//要截取的长度等于1
		assertEquals("要截取的长度等于1", "", StrFunc.chopString(str, "gb2312", 1));
		//被截取的串为null
		assertNull("被截取的串为null", StrFunc.chopString(null, "Unicode", 20));
		//被截取的串为""
		assertEquals("被截取的串为\"\"", "", StrFunc.chopString("", "GB18030", 100));
		
		//要截取的长度大于被截字符串的长度
		assertEquals("要截取的长度大于被截字符串的长度 ", str, StrFunc.chopString(str, "UTF-16", Integer.MAX_VALUE));
		
		//测试不同编码下，要截取指定长度，各编码下的实际长度
		String[] mspic = {
				"gb2312","GBK","GB18030","UTF-8","UTF-16",
				"Unicode","ISO-8859-1","UTF-16BE","UTF-16LE","US-ASCII",null,""
		};
		//测试指定长度为255字节，不同编码下截取后的长度 
		int[] msplen = {
				254,254,254,255,252,
				252,255,254,254,255,255,255
		};
		//各编码下要截取的字节长度
		int[] mspLength = {
				255,255,255,255,255,
				255,255,255,255,255,255,255
		};
		// Each expected length is at most the 255-byte limit, so chopString must never exceed it
		// and must stop on a whole character. For example, GBK expects 254 because the next
		// two-byte character would not fit in the one byte left.
		for (int i = 0; i < mspic.length; i++) {
			String getStr = StrFunc.chopString(str, mspic[i], mspLength[i]);
			// The result is measured in the same charset used for chopping, because byte counts
			// differ between charsets.
			assertEquals("测试编码:"+mspic[i]+" 截取长度："+mspLength[i]
					, msplen[i], getStr.getBytes(mspic[i]).length);
		}
    }

    
    
    //test stringHash
    public void testStringHash() {
    	/*
    	 * “202cb962ac59075b964b07152d234b70”
    	 * “d41d8cd98f00b204e9800998ecf8427e”
    	 * “40bd001563085fc35165329ea1ff5c5ecbdbbeef”
    	 */
    	String md5Of123 = "202cb962ac59075b964b07152d234b70";
    	// A SHA-1 digest is 40 lowercase hex characters, and an MD5 digest is 32.
    	String sha1Of123 = "40bd001563085fc35165329ea1ff5c5ecbdbbeef";
		
		//MD5
		assertEquals(md5Of123, StrFunc.stringHash("123", "MD5"));
		//MD5 不区分大小写
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", StrFunc.stringHash(null, "md5"));
		//SHA与SHA1是同一算法     40bd001563085fc35165329ea1ff5c5ecbdbbeef
		assertEquals(sha1Of123, StrFunc.stringHash("123", "sha"));
		assertEquals(sha1Of123, StrFunc.stringHash("123", "SHA1"));
		assertEquals(sha1Of123, StrFunc.stringHash("123", "SHA-1"));
		
		//DES是加密算法但不是程序提供的指定算法
		assertNull("DES虽然是加密算法，但不是程序提供的指定算法", StrFunc.stringHash("123", "DES"));
		//DSA是加密算法但不是程序提供的指定算法
		assertNull("DSA虽然是加密算法，但不是程序提供的指定算法", StrFunc.stringHash("123", "DSA"));
		//RSA是加密算法但不是程序提供的指定算法
		assertNull("RSA虽然是加密算法，但不是程序提供的指定算法", StrFunc.stringHash("123", "RSA"));
		//算法名为null
		assertNull("算法为null返回null", StrFunc.stringHash("123", null));
		//查一非Hash算法
		assertNull("junit不是加密算法", StrFunc.stringHash("123", "junit"));
		
    }



	/**
	 * Expects getIdCardCode to throw an exception whose message equals the localized
	 * "com.mellavex.util.StrFunc.7" text with the code filled in. fail() throws an Error, which the
	 * catch of Exception does not take, so a missing exception still fails the test.
	 */
	private void testGetIdCardCodeException(String code) {
		String exception = I18N.getString("com.mellavex.util.StrFunc.7", UtilResourceBundleFactory.class,new String[]{code});
		try{
			StrFunc.getIdCardCode(code);
			fail("传参"+code+"\t应该抛出"+exception+"异常却没有");
		}catch (Exception e) {
			assertEquals("传参"+code+"\t应该抛出"+exception+"异常却抛出了"+e.getMessage()+"的异常",exception,e.getMessage());
		}
	}


	public void testGetIdCardCode() throws Exception {
		assertEquals('3',StrFunc.getIdCardCode("53332519970525050"));
		assertEquals('0',StrFunc.getIdCardCode("14040019780821572"));
		assertEquals('7',StrFunc.getIdCardCode("43032119920803523"));
		assertEquals('9',StrFunc.getIdCardCode("13102620050820599"));
		assertEquals('5',StrFunc.getIdCardCode("42010319841127123"));
		assertEquals('5',StrFunc.getIdCardCode("42010319841127211"));
		assertEquals('1',StrFunc.getIdCardCode("42010319841127205"));
		assertEquals('8',StrFunc.getIdCardCode("42010319841127143"));
		assertEquals('4',StrFunc.getIdCardCode("42010319841127639"));
		assertEquals('6',StrFunc.getIdCardCode("42010319841127355"));
		assertEquals('5',StrFunc.getIdCardCode("42010319841127983"));
		assertEquals('2',StrFunc.getIdCardCode("42010319841127605"));
		assertEquals('2',StrFunc.getIdCardCode("42010319841127541"));
		assertEquals('X',StrFunc.getIdCardCode("42010319841127775"));
		assertEquals('4',StrFunc.getIdCardCode("42010319841127401"));
		assertEquals('X',StrFunc.getIdCardCode("42010319841127417"));
		
		//非法参数：null、长度不足、长度为18
		testGetIdCardCodeException(null);
		testGetIdCardCodeException("45432");
		// An 18-character number is rejected, so getIdCardCode takes only the 17-character body
		// and returns its check character, which may be 'X'.
		testGetIdCardCodeException("420103198411274014");
	}

	
	public void testIsPhoneNumber() {
		assertFalse("传参null",StrFunc.isPhoneNumber(null));
		assertFalse("传参110",StrFunc.isPhoneNumber("110"));
		assertFalse("传参80086",StrFunc.isPhoneNumber("80086"));
		assertTrue("传参8356123",StrFunc.isPhoneNumber("8356123"));
		assertTrue("传参83561234",StrFunc.isPhoneNumber("83561234"));
		assertFalse("传参707181234",StrFunc.isPhoneNumber("707181234"));
		assertFalse("传参0101234567",StrFunc.isPhoneNumber("0101234567"));
		assertTrue("传参01083561234",StrFunc.isPhoneNumber("01083561234"));
		assertTrue("传参13707181234",StrFunc.isPhoneNumber("13707181234"));
		assertTrue("传参10612345678",StrFunc.isPhoneNumber("10612345678"));
		assertTrue("传参18707181234",StrFunc.isPhoneNumber("18707181234"));
		// The same digits that pass without a prefix are rejected once '+' is put in front.
		assertFalse("传参+18707181234",StrFunc.isPhoneNumber("+18707181234"));
		assertFalse("传参11572735804",StrFunc.isPhoneNumber("11572735804"));
		assertTrue("传参+8610612345678",StrFunc.isPhoneNumber("+8610612345678"));
		assertTrue("传参+8513707181234",StrFunc.isPhoneNumber("+8513707181234"));
		assertFalse("传参+861707181234",StrFunc.isPhoneNumber("+861707181234"));
		assertTrue("传参：+815111111111",StrFunc.isPhoneNumber("+815111111111"));
		// These digits pass with a leading '+' but are rejected without it.
		assertFalse("传参：+815111111111",StrFunc.isPhoneNumber("815111111111"));
		assertFalse("传参：0601012345678",StrFunc.isPhoneNumber("0601012345678"));
		assertTrue("传参10601083561234",StrFunc.isPhoneNumber("10601083561234"));
		assertTrue("传参+8610601083561234",StrFunc.isPhoneNumber("+8610601083561234"));
		assertFalse("传参+860601012345678",StrFunc.isPhoneNumber("+860601012345678"));
		assertFalse("传参+8606010123456789",StrFunc.isPhoneNumber("+8606010123456789"));
		assertFalse("传参42010319841127417",StrFunc.isPhoneNumber("42010319841127417"));
	}


	public void testFormatSize() {
		assertEquals("Double.NaN","0b",StrFunc.formatSize(Double.NaN));
		// Double.MIN_VALUE is the smallest positive double, so this checks that a tiny positive
		// size prints as "0b".
		assertEquals("小于0的数","0b",StrFunc.formatSize(Double.MIN_VALUE));
		try {
			StrFunc.formatSize(Double.MAX_VALUE);
		} finally{
			fail("传参过大，应该有所处理");
		}
		
		long[] values = new long[20];
		
		values[0]=0;
		values[1]=10;
		values[2]=100;
		values[3]=103;
		values[4]=200;
		values[5]=1023;
		values[6]=1024;
		values[7]=1025;
		values[8]=664151;
		
		// 1024 * 1.22 = 1249.28, cast to 1249; 1249 / 1024 = 1.22, which prints as "1.2K".
		values[9]=(long)(Math.pow(2, 10)*1.22);
		values[10]=(long)(Math.pow(2, 10)*1000);
		
		values[11]=(long)(Math.pow(2, 20)*2);
		values[12]=(long)(Math.pow(2, 20)*1.51);
		values[13]=(long)(Math.pow(2, 20)*1.56);

		values[14]=(long)(Math.pow(2, 30)*2.01);
		values[15]=(long)(Math.pow(2, 30)*2.11);

		values[16]=(long)(Math.pow(2, 40)*2);
		values[17]=(long)(Math.pow(2, 40)*3.99);
		values[18]=(long)(Math.pow(2, 40)*5.4444);

		// Terabytes are the largest unit: 8.8888888 * 1024 = 9102.22, so this prints "9102.2T"
		// rather than moving to a larger unit.
		values[19]=(long)(Math.pow(2, 50)*8.8888888);
		
		String[] result = new String[20];
		result[0]="0b";
		result[1]="10b";
		result[2]="100b";
		result[3]="103b";
		result[4]="200b";
		result[5]="1023b";
		// The unit switches at exactly 1024, so 1023 stays "1023b". 1025 / 1024 = 1.001 rounds to
		// "1K" with no trailing ".0".
		result[6]="1K";
		result[7]="1K";
		// 664151 / 1024 = 648.58, shown with one decimal as "648.6K".
		result[8]="648.6K";
		result[9]="1.2K";
		result[10]="1000K";
		result[11]="2M";
		result[12]="1.5M";
		result[13]="1.6M";
		result[14]="2G";
		result[15]="2.1G";
		result[16]="2T";
		// 3.99T rounds up to a whole unit and prints as "4T".
		result[17]="4T";
		result[18]="5.4T";
		result[19]="9102.2T";
		
		long[] p= values;
		String[] r= result;
		int len = p==null?0:p.length;
		for(int i=0;i<len;i++){
			long d = p[i];
			String rr = r[i];
			String f = StrFunc.formatSize(d);
			assertEquals(d+" "+rr+" "+f +" 不正确",rr,f);
		}
	}


	/**
	 * 测试按字符分割
	 */
	public void testSplitByChar() {
		assertNull("传参null",StrFunc.splitByChar(null, '$'));
		assertTrue("传参\"1\",'$'",Arrays.equals(StrFunc.splitByChar("1", '$'),new String[]{"1"}));
		// A trailing separator yields a trailing empty element, unlike String.split, which drops
		// trailing empty strings.
		assertTrue("传参\"1$dasffdas$dsa$\",'$'",Arrays.equals(StrFunc.splitByChar("1$dasffdas$dsa$", '$'),new String[]{"1","dasffdas","dsa",""}));
	
		assertEquals(null,StrFunc.splitByChar(null, '$',0));
		assertEquals("",StrFunc.splitByChar("",'$',0));
	
		assertEquals("1",StrFunc.splitByChar("1",'$',0));
	
		assertEquals("1",StrFunc.splitByChar("1$2",'$',0));
		assertEquals("2",StrFunc.splitByChar("1$2",'$',1));

		assertEquals("",StrFunc.splitByChar("1$2$",'$',2));
		assertEquals("2dd",StrFunc.splitByChar("1$2dd$",'$',1));
		
		// An index past the last piece gives null, while the empty piece after a trailing
		// separator gives "".
		assertNull("分割后的数组长度小于等于index的值",StrFunc.splitByChar("1$2",'$',2));

	}


	/**
	 * 测试按字符分割并转换成int
	 */
	public void testSplitIntByChar() {
		// The last argument is the fallback, returned for null input, an index with no piece, or a
		// piece that is not an int.
		assertEquals(-1, StrFunc.splitIntByChar(null, '$', 0, -1));
		assertEquals(0, StrFunc.splitIntByChar("", '#', 60, 0));
		assertEquals(1, StrFunc.splitIntByChar("1", '$', 0, -1));
		assertEquals(1, StrFunc.splitIntByChar("1$2", '$', 0, Integer.MAX_VALUE));
		assertEquals(-1, StrFunc.splitIntByChar("-1$2", '$', 0, 33));
		assertEquals(234, StrFunc.splitIntByChar("1$234$23", '$', 1, -1));
		// "21474836479" is larger than Integer.MAX_VALUE (2147483647), so the fallback -1 is
		// returned.
		assertEquals(-1, StrFunc.splitIntByChar("1-21474836479-23", '-', 1, -1));
		assertEquals(89, StrFunc.splitIntByChar("1$234$23", '$', 8, 89));
	}


	public void testStr2intarray() {
		//长度为1
		assertTrue("传参-5645",Arrays.equals(new int[]{-5645}, StrFunc.str2intarray("-5645", ' ')));
		//最后有分割字符
		assertTrue(Arrays.equals(new int[]{5, 56, 45, 56, 34, -546, 67, 567, -23, 45}, StrFunc
				.str2intarray("5,56,45,56,34,-546,67,567,-23,45,", ',')));
		// A leading separator adds an empty piece that becomes 0, but a trailing separator adds no
		// element.
		assertTrue("字符串开头含分割符的返回0", Arrays.equals(new int[]{0, 5, 56, 45, 56, 34, -546,
				67, 567, -23, 45}, StrFunc
				.str2intarray(",5,56,45,56,34,-546,67,567,-23,45", ',')));
		assertNull("String s传参null",StrFunc.str2intarray(null, '$'));
		assertNull("String s传参\"\"",StrFunc.str2intarray("", '$'));
		
		//字符串超出int范围
		assertTrue("字符串超出int范围返回0", Arrays.equals(new int[]{0}, StrFunc
				.str2intarray("-56489789897876575575", ' ')));
		// Values outside the int range become 0 rather than throwing.
		assertTrue("字符串超出int范围返回0", Arrays.equals(new int[]{0}, StrFunc
				.str2intarray("56489789897876575575", ' ')));
		//除分隔符外，还包含其他非数字的字符
		assertTrue("除分隔符外，还包含其他非数字字符,该段返回0", Arrays.equals(new int[]{-90, 80, 0,
				88}, StrFunc.str2intarray("-90,80,0x134,88", ',')));
		
		//长度为1
		assertTrue("传参-5645",Arrays.equals(new int[]{-5645}, StrFunc.str2intarray("-5645", " ")));
		//最后有分割字符
		assertTrue(Arrays.equals(new int[]{5, 56, 45, 56, 34, -546, 67, 567, -23, 45}, StrFunc
				.str2intarray("5,56,45,56,34,-546,67,567,-23,45,", ",")));
		assertTrue("字符串开头含分割符的返回0", Arrays.equals(new int[]{0, 5, 56, 45, 56, 34, -546,
				67, 567, -23, 45}, StrFunc
				.str2intarray(",5,56,45,56,34,-546,67,567,-23,45", ",")));
		assertNull("String s传参null",StrFunc.str2intarray(null, "$"));
		assertNull("String s传参\"\"",StrFunc.str2intarray("", "$"));
		
		//测试分隔符为null或空串的情况
		assertNull("均传参null",StrFunc.str2intarray(null,null));
		// An empty source string returns null before the empty separator is used.
		assertNull("均传参\"\"",StrFunc.str2intarray("","")); 
		try{
			StrFunc.str2intarray("5,2,6",null);
			fail("这里应该抛NullPointerException异常却没有");
		}catch (NullPointerException e) {
			fail("对于分隔符的传参null，应该做处理");
		}
		try{
			StrFunc.str2intarray("5,2,6",""); 
			fail("这里应该抛OutOfMemoryError异常却没有");
		}catch(OutOfMemoryError e){
			fail("对于分隔符的传参\"\"，应该做处理");
		}

		//字符串超出int范围
		assertTrue("字符串超出int范围返回0", Arrays.equals(new int[]{0}, StrFunc
				.str2intarray("-56489789897876575575", " ")));
		assertTrue("字符串超出int范围返回0", Arrays.equals(new int[]{0}, StrFunc
				.str2intarray("56489789897876575575", " ")));
		//除分隔符外，还包含其他非数字字符
		assertTrue("除分隔符外，还包含其他非数字字符，该段返回0", Arrays.equals(new int[]{-90, 80, 0,
				88}, StrFunc.str2intarray("-90,80,0x134,88", ",")));
		
		
		//长度为1
		assertTrue("传参-5645",Arrays.equals(new int[]{-5645}, StrFunc.str2intarray("-5645", "$$")));
		//最后有分割字符
		assertTrue(Arrays.equals(new int[]{5, 56, 45, 56, 34, -546, 67, 567, -23, 45}, StrFunc
				.str2intarray("5--56--45--56--34---546--67--567---23--45--", "--")));
		// Separators are matched left to right, so above, "---546" split on "--" leaves "-546".
		assertTrue("字符串开头含分割符的返回0", Arrays.equals(new int[]{0, 5, 56, 45, 56, 34, -546,
				67, 567, -23, 45}, StrFunc
				.str2intarray("%%%5%%%56%%%45%%%56%%%34%%%-546%%%67%%%567%%%-23%%%45", "%%%")));
		assertNull("String s传参null",StrFunc.str2intarray(null, "^^"));
		assertNull("String s传参\"\"",StrFunc.str2intarray("", "&&"));
		
		//字符串超出int范围
		assertTrue("字符串超出int范围返回0", Arrays.equals(new int[]{0}, StrFunc
				.str2intarray("-56489789897876575575", "~!")));
		assertTrue("字符串超出int范围返回0", Arrays.equals(new int[]{0}, StrFunc
				.str2intarray("56489789897876575575", "~!")));
		//除分隔符外，还包含其他非数字字符，该段返回0
		assertTrue("除分隔符外，还包含其他非数字字符，该段返回0", Arrays.equals(new int[]{-90, 80, 0,
				88}, StrFunc.str2intarray("-90,,80,,0x134,,88", ",,")));
		
		 
		//性能测试：分隔符为字符串
		long p=System.currentTimeMillis();
		// Timing only: the elapsed milliseconds are printed, and no assertion depends on speed.
		int len=10000;
		for(int i=0;i<len;i++){
			StrFunc.str2intarray("5,56,45,56,34,-546,67,567,-23,45,", ",");
			StrFunc.str2intarray("8  80  -7  33  76  -131  32", "  ");
		}
		System.out.println("str2intarray(final String s, final String separator)耗时:"+(System.currentTimeMillis()-p));
		//性能测试：分隔符为单个char
		p=System.currentTimeMillis();
		len=10000;
		for(int i=0;i<len;i++){
			StrFunc.str2intarray("5,56,45,56,34,-546,67,567,-23,45,", ',');
			StrFunc.str2intarray("8 80 -7 33 76 -131 32", ' ');
		}
		System.out.println("str2intarray(final String s, final char separator)耗时:"+(System.currentTimeMillis()-p));
	}



  /**
   * 测试将windows 通配符语法转换成正则表达式语法
   */
  public void testWildcard2RegexPattern() {
    assertNull("", StrFunc.wildcard2RegexPattern(null));
    assertNull("", StrFunc.wildcard2RegexPattern(""));
    Pattern p;

    p = StrFunc.wildcard2RegexPattern("");
    assertTrue("", p.matcher("").matches());
    assertFalse("", p.matcher("").matches());

    p = StrFunc.wildcard2RegexPattern("/test.java");
    assertTrue("", p.matcher("/test.java").matches());
    assertFalse("", p.matcher("test.java").matches());
    p = StrFunc.wildcard2RegexPattern("//");
    assertTrue("匹配长度为0的串", p.matcher("").matches());
    assertFalse("匹配长度为0的串", p.matcher("").matches());
    assertFalse("匹配长度为0的串", p.matcher("").matches());

    p = StrFunc.wildcard2RegexPattern("");
    assertTrue("", p.matcher("").matches());
    assertTrue("", p.matcher("").matches());
    assertFalse("", p.matcher("dabc").matches());
    assertFalse("", p.matcher("").matches());
    assertFalse("", p.matcher("").matches());

    p = StrFunc.wildcard2RegexPattern("");
    assertTrue("", p.matcher("").matches());
    assertFalse("", p.matcher("").matches());
    assertFalse("", p.matcher("").matches());
    assertFalse("", p.matcher("").matches());

    p = StrFunc.wildcard2RegexPattern("");
    assertTrue("", p.matcher("").matches());
    assertFalse("", p.matcher("").matches());
    assertFalse("", p.matcher("").matches());

    p = StrFunc.wildcard2RegexPattern("");
    assertTrue("", p.matcher("").matches());
    assertTrue("", p.matcher("").matches());
    assertFalse("", p.matcher("").matches());
    assertFalse("", p.matcher("").matches());

    p = StrFunc.wildcard2RegexPattern("");
    assertTrue("匹配ab$\\r\\nd.*,忽略大小写多行匹配dotall 模式", p.matcher("").matches());
    assertTrue("匹配ab$\\r\\nd.*,忽略大小写多行匹配dotall 模式", p.matcher("").matches());
    assertFalse("匹配ab$\\r\\nd.*,忽略大小写多行匹配dotall 模式", p.matcher("").matches());
    assertFalse("匹配ab$\\r\\nd.*,忽略大小写多行匹配dotall 模式", p.matcher("").matches());

    p = StrFunc.wildcard2RegexPattern("*.txt");
    assertTrue("", p.matcher("").matches());
    assertFalse("", p.matcher("").matches());

    p = StrFunc.wildcard2RegexPattern("");
    assertTrue("", p.matcher("").matches());
    assertFalse("", p.matcher("").matches());
    assertTrue("", p.matcher("").matches());
    assertTrue("", p.matcher("").matches());
    assertFalse("", p.matcher("").matches());
  }


  public final static void testStrCompare() {
    //null
    assertEquals("null", 0, StrFunc.strCompare(null, null));
    assertEquals("\"\"", 0, StrFunc.strCompare("", ""));
    assertEquals("null,\"\"", 0, StrFunc.strCompare(null, ""));
    assertEquals("\"\",null", 0, StrFunc.strCompare("", null));
    assertEquals("null, \"length\"", -1, StrFunc.strCompare(null, "length"));
    assertEquals("\"building\", null", 1, StrFunc.strCompare("building", null));

    assertEquals("\"每个对象都有一种类型\", \"\"", 1, StrFunc.strCompare("每个对象都有一种类型", ""));
    assertEquals("\"\",\"同一类所有对象都能接收相同的消息\"", -1, StrFunc.strCompare("", "同一类所有对象都能接收相同的消息"));

    assertEquals("2个String参数内容不一致", -3438, StrFunc.strCompare("个别动车只售14元水", "官方要求提供15元以下盒饭"));

    assertEquals("2个String参数内容不一致", 3438, StrFunc.strCompare("官方要求提供15元以下盒饭", "个别动车只售14元水"));

    assertEquals("", 0, StrFunc.strCompare("官方要求提供15元以下盒饭 个别动车只售14元水", "官方要求提供15元以下盒饭 个别动车只售14元水"));
    //String - StringBuffer
    assertTrue("null", StrFunc.strCompare((CharSequence) null, (CharSequence) null));
    assertTrue("\"\"", StrFunc.strCompare("", new StringBuffer("")));
    assertTrue("String - StringBuffer,传参均为：ab你好", StrFunc.strCompare("", new StringBuffer("")));
    assertFalse("String - StringBuffer,2个参数内容不一致", StrFunc.strCompare("拥有全球最大的数据库", new StringBuffer("广泛用于操作系统的登陆认证上")));
    assertFalse("String - StringBuffer,2个参数长度一致，内容不一致", StrFunc.strCompare("拥有全球最大的数据库", new StringBuffer("拥有全球最大的路由器")));
    //String - CharBuffer
    assertTrue("null", StrFunc.strCompare((CharSequence) null, (CharSequence) null));
    assertTrue("String - CharBuffer,传参均为：你好", StrFunc.strCompare("", CharBuffer.wrap(new char[] { })));
    assertFalse("String - CharBuffer,2个参数内容不一致", StrFunc.strCompare("拥有全球最大的数据库", CharBuffer.wrap(new char[] { })));
    assertFalse("String - CharBuffer,2个参数长度一致，内容不一致", StrFunc.strCompare("", CharBuffer.wrap(new char[] { })));

    //String - StringBuilder
    assertTrue("null", StrFunc.strCompare((CharSequence) null, (CharSequence) null));
    assertTrue("\"\"", StrFunc.strCompare("", new StringBuilder("")));
    assertTrue("String - StringBuilder,传参均为：ab你好", StrFunc.strCompare("", new StringBuilder("")));
    assertFalse("String - StringBuilder,2个参数内容不一致", StrFunc.strCompare("拥有全球最大的数据库", new StringBuilder("StringBuilder效率高于StringBuffer")));
    assertFalse("String - StringBuilder,2个参数长度一致，内容不一致", StrFunc.strCompare("拥有全球最大的数据库", new StringBuilder("拥有全球最大的路由器")));

    //StringBuffer - StringBuffer
    StringBuffer sb = new StringBuffer("");
    sb.append("");
    assertTrue("StringBuffer - StringBuffer,传参均为：ab你好", StrFunc.strCompare(sb, new StringBuffer("")));
    sb.setLength(0);
    sb.append("拥有全球最大的数据库");
    assertFalse("StringBuffer - StringBuffer,2个参数内容不一致", StrFunc.strCompare(sb, new StringBuffer("广泛用于操作系统的登陆认证上")));
    assertFalse("StringBuffer - StringBuffer,2个参数长度一致，内容不一致", StrFunc.strCompare(sb, new StringBuffer("拥有全球最大的路由器")));
    //StringBuffer - CharBuffer
    assertTrue("StringBuffer - CharBuffer,传参均为：你好", StrFunc.strCompare(new StringBuffer(""), CharBuffer.wrap(new char[] { })));
    assertFalse("StringBuffer - CharBuffer,2个参数内容不一致", StrFunc.strCompare(new StringBuffer("拥有全球最大的数据库"), CharBuffer.wrap(new char[] { })));
    assertFalse("StringBuffer - CharBuffer,2个参数长度一致，内容不一致", StrFunc.strCompare("new StringBuffer(拥有)", CharBuffer.wrap(new char[] { })));

    //StringBuffer - StringBuilder
    assertTrue("StringBuffer - StringBuilder,传参均为：ab你好",
        StrFunc.strCompare(new StringBuffer(""), new StringBuilder("")));
    assertFalse("StringBuffer - StringBuilder,2个参数内容不一致",
        StrFunc.strCompare(new StringBuffer("拥有全球最大的数据库"), new StringBuilder("StringBuilder效率高于StringBuffer")));
    assertFalse("StringBuffer - StringBuilder,2个参数长度一致，内容不一致",
        StrFunc.strCompare(new StringBuffer("拥有全球最大的数据库"), new StringBuilder("拥有全球最大的路由器")));
    //CharBuffer - StringBuffer
    assertTrue("CharBuffer - StringBuilder,传参均为：你好",
        StrFunc.strCompare(CharBuffer.wrap(new char[] { }), new StringBuffer("")));
    assertFalse("CharBuffer - StringBuilder,2个参数内容不一致",
        StrFunc.strCompare(CharBuffer.wrap(new char[] { }), new StringBuffer("广泛用于操作系统的登陆认证上")));
    assertFalse("CharBuffer - StringBuilder,2个参数长度一致，内容不一致",
        StrFunc.strCompare(CharBuffer.wrap(new char[] { }), new StringBuffer("")));
    //CharBuffer - CharBuffer
    assertTrue("CharBuffer - CharBuffer,传参均为：你好",
        StrFunc.strCompare(CharBuffer.wrap(new char[] { }), CharBuffer.wrap(new char[] { })));
    assertFalse("CharBuffer - CharBuffer,2个参数内容不一致",
        StrFunc.strCompare(CharBuffer.wrap(new char[] { }), CharBuffer.wrap(new char[] { })));
    assertFalse("CharBuffer - CharBuffer,2个参数长度一致，内容不一致",
        StrFunc.strCompare(CharBuffer.wrap(new char[] { }), CharBuffer.wrap(new char[] { })));
    // StringBuilder - StringBuilder
    assertTrue("StringBuilder - StringBuilder,传参均为：ab你好",
        StrFunc.strCompare(new StringBuilder(""), new StringBuilder("")));
    assertFalse("StringBuilder - StringBuilder,2个参数内容不一致",
        StrFunc.strCompare(new StringBuilder("拥有全球最大的数据库"), new StringBuilder("StringBuilder效率高于StringBuffer")));
    assertFalse("StringBuilder - StringBuilder,2个参数长度一致，内容不一致",
        StrFunc.strCompare(new StringBuilder("拥有全球最大的数据库"), new StringBuilder("拥有全球最大的路由器")));

    //性能测试
    Long start = System.currentTimeMillis();
    for (int i = 0; i < 10000; i++) {
      StrFunc.strCompare("个别动车只售14元水", new StringBuffer("官方要求提供15元以下盒饭"));
      StrFunc.strCompare("官方要求提供15元以下盒饭", new StringBuffer("个别动车只售14元水"));
      StrFunc.strCompare("官方要求提供15元以下盒饭 个别动车只售14元水", new StringBuffer("官方要求提供15元以下盒饭 个别动车只售14元水"));
      StrFunc.strCompare("拥有全球最大的数据库", CharBuffer.wrap(new char[] { }));
      StrFunc.strCompare(CharBuffer.wrap(new char[] { }), CharBuffer.wrap(new char[] { }));
    }
    System.out.println("strCompare(CharSequence , CharSequence)耗时：" + (System.currentTimeMillis() - start));
  }



  public void testIndexOf() {
    assertEquals("字符串为空，找不到，应该返回-1", -1, StrFunc.indexOf(null, new char[] {}));
    assertEquals("字符数组为空，找不到，应该返回-1", -1, StrFunc.indexOf("", null));
    assertEquals("字符数组长度为0，找不到，应该返回-1", -1, StrFunc.indexOf("", new char[0]));
    assertEquals("字符数组和字符串均为空，找不到，应该返回-1", -1, StrFunc.indexOf(null, null));
    assertEquals("字符数组中3出现在串中最前位置，且位置为4，返回值应该为4", 4, StrFunc.indexOf("", new char[]{}));
    assertEquals("字符数组所有的字符都不存在于串中，返回值应为-1", -1, StrFunc.indexOf("", new char[]{}));
    assertEquals("", -1, StrFunc.indexOf("\r\n/", new char[] {}));
    assertEquals("", 0, StrFunc.indexOf("", new char[] {}));
    assertEquals("字符串双引号应该搜索的到", 2, StrFunc.indexOf("", new char[] {}));
    assertEquals("字符串单号应该搜索的到", 2, StrFunc.indexOf("", new char[] {}));
    assertEquals("字符串和字符出现汉字的情况同样可行", 1, StrFunc.indexOf("", new char[] {}));
    assertEquals("字符数组中字符用ASCLL码表示，同样应该能搜索", 1, StrFunc.indexOf("", new char[] {}));
    assertEquals("这个实际上是错误的输入方式，toIndex应该大于fromIndex，若小于等于，返回-1",-1,StrFunc.indexOf(new char[]{},'3',1,1));
    assertEquals("正常的输入方式，字符b在字符数组中应该找的到", 2, StrFunc.indexOf(new char[]{}, 'b', 0, 3));
    assertEquals("双引号可以搜索的到", 2, StrFunc.indexOf(new char[]{}, '"', 0, 3));
    assertEquals("单引号可以搜索的到", 2, StrFunc.indexOf(new char[]{}, '\'', 0, 3));
    assertEquals("ASCLL码表示字符可以正常搜索", 1, StrFunc.indexOf(new char[]{}, 'a', 0, 3));
    assertEquals("ASCLL码表示字符可以正常搜索", 1, StrFunc.indexOf(new char[]{}, 'a', 0, 3));
    assertEquals("汉子字符可以正常搜索", 2, StrFunc.indexOf(new char[]{}, '华', 0, 3));
    assertEquals("出现在索引范围外，返回-1", -1, StrFunc.indexOf(new char[]{}, '/', 0, 2));
    assertEquals("字符的临界值，可以正常搜索", 1, StrFunc.indexOf(new char[]{}, Character.MAX_VALUE, 0, 2));
  }


  public void testLimit() {
    assertEquals("5小于10大于1，应该返回5本身", 5, StrFunc.limit(5, 10, 1, 6));
    assertEquals("", -88, StrFunc.limit(0, -10, -30, -88));
    assertEquals("", -88, StrFunc.limit(-100, -10, -30, -88));
    assertEquals("上限下限及输入相等的情况，返回输入值8" ,8,StrFunc.limit(8,8,8,6));
    assertEquals("", 6, StrFunc.limit(5, 1, 10, 6));
  }


  /**
   * 通过等价类划分方法对 public static int charCount(String str,char ch) 进行测试
   * 有效等价类： 字符在串中不存在 , 字符在串中只存在一次 , 字符在串中存在等于两次 , 字符在串中存在等于三次
   * 字符在串中存在等于四次
   * 字符类型：字母，数字，字符，单引号，双引号
   * 无效等价类： 串为空，串为null
   */
  public void testCharCount() {
    assertEquals("字符9在串中出现的次数为2，应该返回2", 2, StrFunc.charCount("", '9'));
    assertEquals("字符a在串中出现的次数为2，应该返回2", 2, StrFunc.charCount("dsafadsAds", 'a'));
    assertEquals("字符 在串中出现的次数为3，应该返回3", 3, StrFunc.charCount("", ' '));
    assertEquals("字符'在串中出现的次数为4，应该返回4", 4, StrFunc.charCount("''ddfdas''", '\'')); 
    assertEquals("字符\"在串中出现的次数为3，应该返回3", 3, StrFunc.charCount("", '\"'));
    assertEquals("字符\\在串中出现的次数为4，应该返回4", 4, StrFunc.charCount("\\dsfa\\asfd\\f\\", '\\'));
    assertEquals("汉子亿在串中出现的次数为1，应该返回1", 1, StrFunc.charCount("", '亿'));
    assertEquals("用ASCLL码表示的字符在串中出现的次数为2，应该返回2", 2, StrFunc.charCount("\\ds。+._dsffa\\asfd\\f\\", 'a'));
    assertEquals("", 0, StrFunc.charCount(null, 'a'));
    assertEquals("字符在串中不存在，应该返回0", 0, StrFunc.charCount("", '5'));
  }


  /**
   * 通过等价类划分方法对 public static boolean contains(String[] arr, String key) 进行测试
   * 有效等价类：arr中含有key, arr中不含key
   * 无效等价类：arr为null，key为null
   */

  public void testContains(){
    assertFalse("", StrFunc.contains(null, null));
    assertFalse("", StrFunc.contains(null, ""));
    assertFalse("", StrFunc.contains(new String[]{"", "\\", ".", "/"}, null));
    assertTrue("字符串在字符数组中找的到，应返回True", StrFunc.contains(new String[]{"", "", ""}, ""));
    assertFalse("字符串在字符数组中找不到，应返回false", StrFunc.contains(new String[]{"", "", ""}, ""));
  }


  public void testGetValue() {
    String str = "adfadsf";
    int fromIndex = 3;
    char quote = 'a';
    char separator = 'd';
    assertEquals("字符串长度小于fromindex长度，应该返回长度为0的字符串", "", StrFunc.getValue(str, 20, quote, separator, new int[]{6}));

    assertEquals("从字符串中第fromindex个位置后面开始找a,没有则返回第3个位置后的串", "", StrFunc.getValue(str, 3, quote, separator, new int[]{-1}));
    assertEquals("字符串第fromindex个位置不是quote,分割字符串到separator", "", StrFunc.getValue(str, 2, quote, separator, new int[]{-1}));
    assertEquals("字符串第fromindex个位置不是quote,separator在串后没找到,直接分割字符串至末位", "", StrFunc.getValue("", 1, 'a', 'A', new int[1]));

    try {
      StrFunc.getValue(str, fromIndex, quote, separator, null);
      fail("应该抛出NullPointerException却没有");
    } catch (NullPointerException e) {
      fail("应该对null传参进行处理");
    }
  }


/**
 * 通过等价类划分的方法对  public static int lastIndexOf(String str, char[] chars) 进行测试
 * 有效等价类：数字，字符，汉字
 * 无效等价类： 空串，空字符数组，
 *
 */

  public void testLastIndexOf() {
    assertEquals("字符串为空，找不到，应该返回-1", -1, StrFunc.lastIndexOf(null, new char[] {}));
    assertEquals("字符数组为空，找不到，应该返回-1", -1, StrFunc.lastIndexOf("", null));

    assertEquals("字符数组长度为0，找不到，应该返回-1", -1, StrFunc.lastIndexOf("", new char[0]));
    assertEquals("字符数组和字符串均为空，找不到，应该返回-1", -1, StrFunc.lastIndexOf(null, null));

    assertEquals("字符数组中+出现在串中最末位置，且位置为7，返回值应该为7", 7, StrFunc.lastIndexOf("", new char[]{}));
    assertEquals("字符数组所有的字符都不存在于串中，返回值应为-1", -1, StrFunc.lastIndexOf("", new char[]{}));

    assertEquals("", -1, StrFunc.lastIndexOf("\r\n/", new char[] {}));
    assertEquals("", 2, StrFunc.lastIndexOf("", new char[] {}));
    assertEquals("字符串双引号应该搜索的到", 2, StrFunc.lastIndexOf("", new char[] {}));
    assertEquals("字符串单号应该搜索的到", 2, StrFunc.lastIndexOf("", new char[] {}));
    assertEquals("字符串和字符出现汉字的情况同样可行", 1, StrFunc.lastIndexOf("", new char[] {}));
    assertEquals("字符数组中字符用ASCLL码表示，同样应该能搜索", 1, StrFunc.lastIndexOf("", new char[] {}));
  }


/**
 * 通过等价类划分的方法对public static String quoteReplacement(String s) 进行测试
 * 有效等价类： 字符串中没有出现转义字符，字符串中出现转义字符,字符串中连续出现转义字符
 * 无效等价类： 字符串为null
 */

  public void testQuoteReplacement() {
    assertEquals("字符串中没有出现转义字符，应返回原串", "", StrFunc.quoteReplacement(""));
    assertEquals("字符串中出现了转义字符$,返回串应该在$前加\\", "", StrFunc.quoteReplacement(""));
    assertEquals("字符串中出现了转义字符\\\\,返回串应该在\\前加\\", "", StrFunc.quoteReplacement(""));
    //\\\\，有几个转义字符，在对于的转义字符前加几个\
    assertEquals("字符串中连续出现转义字符\\和$，有几个转义字符，在对于的转义字符前加几个\\", "", StrFunc.quoteReplacement(""));
    try {
      StrFunc.quoteReplacement(null);
      fail("应该抛出NullPointerException却没有");
    } catch (NullPointerException e) {
      fail("应该对null传参进行处理");
    }
  }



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
		assertEquals("传入参数内容为字母，数字及*/-+_@.，返回原串", "adsACf324djf*/-+_@.", StrFunc.escape("adsACf324djf*/-+_@."));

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
		assertEquals("传入参数内容为字母，数字及*/-+_@.，返回原串", "adsACf324djf*/-+_@.", StrFunc.unescape("adsACf324djf*/-+_@."));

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


	/**
	 * 测试getContentType(String)及getContentType(String, String)
	 * 该方法用于根据扩展名获得mime type。
	 *
	 */
	public void testGetContentType() {
		String ls_act;
		String ls_exp;
		ls_exp = "application/octet-stream";
		ls_act = StrFunc.getContentType(null);
		assertEquals("传入参数为空，返回application/octet-stream",ls_exp,ls_act);
		ls_act = StrFunc.getContentType("");
		assertEquals("传入参数长度为0，返回application/octet-stream", ls_exp, ls_act);
		// Trailing dots leave no extension, so the default type is returned.
		ls_act = StrFunc.getContentType("mail....");
		assertEquals(
				"传入参数mail....，返回application/octet-stream",ls_exp,ls_act);
		ls_act = StrFunc.getContentType("SAD");
		assertEquals("传入参数为SAD，返回application/octet-stream", ls_exp, ls_act);

		ls_exp = "text/xml";
		//返回text/xml
		ls_act = StrFunc.getContentType("mail.xml");
		assertEquals("传入参数为mail.xml，返回text/xml", ls_exp, ls_act);

		// Only the text after the last dot counts as the extension.
		ls_act = StrFunc.getContentType("c.8_2.ppt");
		ls_exp = "application/vnd.ms-powerpoint";
		assertEquals("传入参数为c.8_2.ppt，返回application/vnd.ms-powerpoint",ls_exp,ls_act);
		ls_act = StrFunc.getContentType("com.util.eldalio.java");
		ls_exp = "text/plain";
		assertEquals("传入参数为com.util.eldalio.java，返回text/plain",ls_exp,ls_act);
		ls_act = StrFunc.getContentType("com.mellavex.util.StrFunc.class");
		ls_exp = "application/octet-stream";
		assertEquals("传入参数为com.esen.util.StrFunc.class，返回application/octet-stream",ls_exp,ls_act);
		// Extension matching ignores case: "MP3" maps like "mp3".
		ls_act = StrFunc.getContentType("happynewyear.MP3");
		ls_exp = "audio/mpeg";
		assertEquals("传入参数为happynewyear.mp3，返回audio/mpeg",ls_exp,ls_act);

		// With a non-null charset, "; charset=..." is appended even to the default type.
		assertEquals("传入参数为空,utf-8，返回application/octet-stream", "application/octet-stream; charset=utf-8",
				StrFunc.getContentType(null, "utf-8"));
		// A null charset appends nothing.
		assertEquals("传入参数长度为0，返回application/octet-stream", "application/octet-stream", StrFunc.getContentType("", null));
		assertEquals("传入参数mail....，返回application/octet-stream", "application/octet-stream",
				StrFunc.getContentType("mail....", null));
		assertEquals("传入参数为SAD，返回application/octet-stream", "application/octet-stream", StrFunc.getContentType("SAD", null));
		assertEquals("传入参数为mail.xml，返回text/xml", "text/xml; charset=utf-8", StrFunc.getContentType("mail.xml", "utf-8"));
		assertEquals("传入参数为c.8_2.ppt，返回application/vnd.ms-powerpoint", "application/vnd.ms-powerpoint; charset=gbk",
				StrFunc.getContentType("c.8_2.ppt", "gbk"));
		assertEquals("传入参数为com.util.eldalio.java，返回text/plain", "text/plain; charset=gb2312",
				StrFunc.getContentType("com.util.eldalio.java", "gb2312"));
		assertEquals("传入参数为com.esen.util.StrFunc.class，返回application/octet-stream",
				"application/octet-stream", StrFunc.getContentType("com.mellavex.util.StrFunc.class", null));
		assertEquals("传入参数为happynewyear.mp3，返回audio/mpeg", "audio/mpeg; charset=gbk",
				StrFunc.getContentType("happynewyear.MP3", "gbk"));
	}


	/**
	 * 测试decryptPlainPassword(String s)
	 * 该方法用于对字符串s进行解密，并返回解密的结果。
	 *
	 */
	public void testDecryptPlainPassword() {
		String s;
		String ls_act;
		String ls_exp;
		//传参s为null的情况，应返回长度为0的字符串
		s = null;
		ls_act = StrFunc.decryptPlainPassword(s);
		ls_exp = "";
		assertEquals(
				"传入参数为空，返回长度为0的字符串",ls_exp, ls_act);

		//传参s的长度为0，应返回长度为0的字符串
		s = "";
		ls_act = StrFunc.decryptPlainPassword(s);
		ls_exp = "";
		assertEquals(
				"传入参数长度为0，返回长度为0的字符串",ls_exp, ls_act);

		//正确的加密字符串
		s = "[$`.!encrypt:]417677eebf158e0fc1c4398d82539bdab1dc4e60620132e124f7cd2c620b66a7c38443eeb4df53a8bf55ed2441b2";
		// Input starting with the "[$`.!encrypt:]" prefix is treated as hex ciphertext.
		ls_act = StrFunc.decryptPlainPassword(s);
		ls_exp = "jfioraen\u00e9\u3118\u311a\u2e88\u7396\u8086\u30e0\u30c6\ufe5d\\\u25ce\u00a4\u2666\u263c";
		assertEquals("传参："+s,ls_exp, ls_act);

		s = "[$`.!encrypt:]1dfdcbfc4b048e271d3e570c244edde94ccfa5d2b7430da1d0";
		ls_act = StrFunc.decryptPlainPassword(s);
		ls_exp = "635 和个体户◇ª㈱ ";
		assertEquals("传参："+s+" ",ls_exp, ls_act);

		//传参:5943180,字符串没有加密，返回原串5943180
		s = "5943180";
		// Without the prefix the input comes back unchanged.
		ls_act = StrFunc.decryptPlainPassword(s);
		ls_exp = "5943180";
		assertEquals("传参:"+s+",字符串没有加密，返回原串", ls_exp, ls_act);

		//对后面含有非法字符的加密格式串进行解密
		s = "[$`.!encrypt:]zgop4176e7eef158";
		ls_exp = "[$`.!encrypt:]zgop417677eebf158";
		try {
			ls_act = StrFunc.decryptPlainPassword(s);
			assertEquals("传参："+ls_exp,ls_exp, ls_act);
			fail("应该抛出NumberFormatException却没有");
		} catch (NumberFormatException ne) {
			fail("应该对错误的传参进行处理");
		}
	}


	/**
	 * 测试decryptBytes(byte data[],int k)
	 *
	 */
	public void testDecryptBytes() throws UnsupportedEncodingException {
		byte[] bbytes={(byte)43, (byte)15, (byte)-47, (byte)-74, (byte)-5, (byte)88, (byte)82, (byte)15,  (byte)-7, (byte)-89, (byte)78, (byte)81, (byte)82, (byte)65, (byte)94, (byte)-46, (byte)40, (byte)117, (byte)-13, (byte)-123, (byte)-3, (byte)26};
		// Integer.MAX_VALUE is passed as the key; the third case uses 86.
		byte[] r_bbytes=StrFunc.decryptBytes(bbytes,Integer.MAX_VALUE);
		byte[] result_bytes=null;
		// getBytes() with no charset depends on the JVM default encoding; the cases below name the
		// charset.
		result_bytes="佛而非df！￥#%￥".getBytes();
		assertTrue( "传参：new byte[]{43,15,-47,-74,-5,88,82,15,-7,-89,78,81,82,65,94,-46,40"
				+ ",117,-13,-123,-3,26},种子2147483647，加密后返回值应该为："+"佛而非df！￥#%￥",
				java.util.Arrays.equals(result_bytes,r_bbytes));

		bbytes=new byte[]{(byte)44, (byte)58, (byte)-6, (byte)-4, (byte)48,
				(byte)90, (byte)42, (byte)125, (byte)93, (byte)83, (byte)55, (byte)41,
				(byte)7, (byte)49, (byte)-98, (byte)-102, (byte)1, (byte)-127, (byte)118,
				(byte)-107, (byte)-69, (byte)16, (byte)-98, (byte)-81, (byte)88,
				(byte)123, (byte)122, (byte)-89};
		r_bbytes=StrFunc.decryptBytes(bbytes,Integer.MAX_VALUE);
		result_bytes="㈱™¢®©☎☎♣♠ǒǐ".getBytes("utf-8");
		assertTrue( "传参：new byte[]{44,58,-6,-4,48,90,42,125,93,83,55,41,7,49,-98,-102,1,-127,118,-107,-69,16,-98,-81,88,123,122,-89},"
				+ "加密种子2147483647，加密后返回值应该为："+"㈱™¢®©☎☎♣♠ǒǐ"+"utf-8编码",
				java.util.Arrays.equals(result_bytes,r_bbytes));

		bbytes=new byte[]{(byte)-7, (byte)-40, (byte)53, (byte)-16, (byte)121, (byte)36
				,(byte)123,(byte)64,(byte)46,(byte)102, (byte)-111, (byte)62, (byte)50, (byte)-69,
				(byte)-3,(byte)-23,(byte)21,(byte)-55, (byte)-20,(byte)-2,(byte)-26,(byte)-36,(byte)-88,(byte)-46,
				(byte)-28,(byte)123,(byte)-49,(byte)121};
		r_bbytes=StrFunc.decryptBytes(bbytes,86);
		result_bytes="是代号为5y64后台跳入\\(^o^)/~".getBytes("gbk");
		assertTrue( "传参：new byte[]{-7,-40,53,-16,121,36,123,64,46,102,-111,62,50,-69,-3,-23,21,-55,-20,-2,-26,-36,-88,-46,-28,123,-49,121},"
				+ "加密种子86,加密后返回值应该为："+"是代号为5y64后台跳入\\(^o^)/~，gbk编码",
				java.util.Arrays.equals(result_bytes,r_bbytes));

		//传参为null，看是否报NullPointerException
		try{
    		r_bbytes=StrFunc.decryptBytes(null,86);
			fail("应该抛出NullPointerException却没有");
    	}catch(NullPointerException ne){
    		fail("应该对null传参进行处理");
    	}
	}


	/**
	 * 测试setStrLengthL(String s,int l,char c)
	 * 该方法返回将字符串s设置为长度为l的左补齐字符为c的字符串
	 *
	 */
	public void testSetStrLengthL() {
		String esp=null;
		String actual=null;
		String exp=null;
		exp="55555";
		//将null字符串设置为长度为5的左补齐字符为‘5’的字符串
		//期望："55555"
		actual=StrFunc.setStrLengthL(null,5,'5');
		// A null string is padded as if empty.
		assertEquals("将null字符串设置为长度为5的补齐字符为‘5’的字符串",exp,actual);
		//当l<=0的时候，esp应该返回null
		esp=StrFunc.setStrLengthL(null,0,'$');
		// A length of 0 or below returns null, not an empty string.
		assertNull("l<=0,返回null",esp);
		esp=StrFunc.setStrLengthL("fdasft43t",-88,'"');
		assertNull("l<=0,返回null",esp);
		//测试一般性传参
		esp=StrFunc.setStrLengthL("45",5,'"');
		assertEquals("传参：45 ，5，\" ", "\"\"\"45", esp);
		esp=StrFunc.setStrLengthL("43154351",3,'W');
		// A longer string keeps its rightmost l characters: "43154351" to length 3 gives "351".
		assertEquals("传参：43154351 ，3，W ", "351", esp);
		esp=StrFunc.setStrLengthL("dasgreg",7,'Q');
		// A string already of length l is returned as is.
		assertEquals("传参：dasgreg ，7，Q ", "dasgreg", esp);
	}


	/**
	 * 测试urlparam2str(String txt)
	 * 该方法对含特殊字符的URL参数还原，使其不乱码
	 *
	 */
	public void testUrlparam2str() {
		String txt=null;
		String exp=null;
		String acr=null;
		//传参为null
		acr=StrFunc.urlparam2str(txt);
		assertNull("传参null",acr);

		txt="dfasd囧囧纳米哦";
		exp="dfasd囧囧纳米哦";
		acr=StrFunc.urlparam2str(txt);
		assertEquals("传参"+txt,exp,acr);

		txt="dsaf$dsafd$dsfa";
		exp="dsafdsafddsfa";
		acr=StrFunc.urlparam2str(txt);
		// A $ followed by an unrecognised character is dropped and the character is kept:
		// "dsaf$dsafd" gives "dsafdsafd".
		assertEquals("传参"+txt,exp,acr);

		txt="$t$n$r$$$a56$u1234$a5";
		exp="\t\n\r$V\u12345";
		acr=StrFunc.urlparam2str(txt);
		// $t, $n and $r become tab, newline and carriage return, and $$ becomes a single $. $aXX
		// takes two hex digits, so $a56 gives 'V' (0x56). $uXXXX takes four hex digits. A trailing
		// $a5 with one digit drops "$a" and keeps "5".
		assertEquals("传参"+txt,exp,acr);

		txt="$$$a877";
		exp="$\u00877";
		acr=StrFunc.urlparam2str(txt);
		assertEquals("传参"+txt,exp,acr);

		txt="$uabcd$u";
		exp="\uABCD";
		acr=StrFunc.urlparam2str(txt);
		// A trailing "$u" with no digits produces nothing.
		assertEquals("传参"+txt,exp,acr);

		txt="dsafdsgfe$";
		exp="dsafdsgfe$";
		acr=StrFunc.urlparam2str(txt);
		// A lone $ at the very end is kept as is.
		assertEquals("传参"+txt,exp,acr);

		txt="fsdfe$u963F$u5CF0$u7F51$u54E6$u3002$u7684$u5341$u5206$u70ED$u95F9$u68A6$u51DD";
		exp="fsdfe阿峰网哦。的十分热闹梦凝";
		acr=StrFunc.urlparam2str(txt);
		assertEquals("传参"+txt,exp,acr);
		try{
		txt="ds$u876";
		exp="ds876";
		acr=StrFunc.urlparam2str(txt);
		assertEquals("传参"+txt,exp,acr);
		fail("应该抛出StringIndexOutOfBoundsException却没有");
		}catch(StringIndexOutOfBoundsException se){
		fail("源代码case u，部分，应为txt.length() > i + 4");
		}
	}


	/**
	 * 测试unescapeURIComponent(String esc)
	 *
	 */
	public void testUnescapeURIComponent() throws Exception {
		String esc=null;
		String exp=null;
		String acr=null;
		esc=null;
		acr=StrFunc.unescapeURIComponent(esc);
		assertNull("传参null",acr);

		esc="%87%03%3f%42%89%6A";
		exp="\uFFFD\003?B\uFFFDj";
		// %87 and %89 are not valid UTF-8 on their own and come back as U+FFFD.
		acr=StrFunc.unescapeURIComponent(esc);
		assertEquals("传参"+esc,exp,acr);

		// 测试Unicode编码
		String s = "测试";
		String esc1 = "%25u6D4B%25u8BD5";
		acr = StrFunc.unescapeURIComponent(esc1);
		// %25 decodes to '%', and the resulting %uXXXX is then read as a UTF-16 code unit, so
		// "%25u6D4B" yields one Chinese character.
		assertEquals("传参" + esc1, s, acr);

		//测试含一般ASCII字符，特殊字符，和乱码
		s = "1@~!<123>?/dir}{可口可乐＋\u2014\u2014)^%$#@!`*&^';|-=HI}";
		esc = "1%40%257E%2521%253C123%253E%253F%2Fdir%257D%257B%25u53EF%25u53E3%25u53EF%25u4E50%25uFF0B%25u2014%25u2014%2529%255E%2525%2524%2523%40%2521%2560*%2526%255E%2527%253B%257C-%253DHI%257D";
		acr = StrFunc.unescapeURIComponent(esc);
		assertEquals("传参" + esc, s, acr);

		s = "1${EA|AF}$可口可乐";
		esc = "1%2524%257BEA%257CAF%257D%2524%25u53EF%25u53E3%25u53EF%25u4E50";
		acr = StrFunc.unescapeURIComponent(esc);
		assertEquals("传参" + esc, s, acr);

		// 测试乱码
		try {
			String s1 =
			"dsfrgt房间爱死了空格仟吉3他435t！#￥%￥……@*%I";
			// This input has '%' followed by non-hex characters and is expected to throw
			// IllegalArgumentException.
			acr = StrFunc.unescapeURIComponent(s1);
			fail("应该抛出IllegalArgumentException却没有");
		} catch (IllegalArgumentException e) {
		}
	}


	/**
	 * 补充测试传参为null的情况
	 * @throws UnsupportedEncodingException
	 */
	public void testEncoding2GBK() throws UnsupportedEncodingException{
		String arg=null;
		arg=StrFunc.encoding2GBK(arg);
		assertNull("传参:null",arg);
		arg="附近的萨姆v哦▋♥♣⊿拾\u3023\u6724əua:sヒブてびる┣╋⊙∩≤";
		byte[] v1=new byte[]{(byte) 239, (byte) 191, (byte) 189, (byte) 239, (byte) 191, (byte) 189, (byte) 239, (byte) 191, (byte)189, (byte)239,
		                               (byte) 191, (byte) 189, (byte) 239, (byte) 191, (byte)189,(byte) 239, (byte) 191, (byte) 189,(byte) 239,
		                               (byte) 191, (byte) 189,(byte) 196, (byte) 183,(byte) 118,(byte) 197,(byte) 182,(byte) 239, (byte) 191, (byte)189,
		                               (byte) 239, (byte) 191, (byte) 189,(byte) 63,(byte) 63,(byte) 239, (byte) 191, (byte) 189,(byte) 83,
		                               (byte) 202, (byte) 176,(byte) 239,(byte) 191, (byte) 189,(byte) 66, (byte) 239, (byte)191, (byte) 189,
		                               (byte) 84, (byte) 63,(byte) 117,(byte)97,(byte)58,(byte)115, (byte) 239,(byte) 191, (byte) 189,
		                               (byte) 210, (byte)165,(byte)214,(byte)164,(byte)198,(byte)164,(byte)211,(byte)164,(byte)239, (byte) 191, (byte) 189,
		                               (byte) 199, (byte)169, (byte) 239, (byte) 191, (byte) 189,(byte)209, (byte) 161,(byte)201, (byte) 161,
		                               (byte) 239, (byte) 191, (byte) 189};
		// getBytes() uses the platform default charset, so the expected byte table only matches
		// under the matching default.
		assertTrue("传参：附近的萨姆v哦▋♥♣⊿拾\u3023\u6724əua:sヒブてびる┣╋⊙∩≤",
				java.util.Arrays.equals(v1,StrFunc.encoding2GBK(arg).getBytes()));
	}

	public void testDecoding2UTF8() throws UnsupportedEncodingException{
		String arg=null;
		arg=StrFunc.decoding2UTF8(arg);
		assertNull("传参:null",arg);
		arg="就哦么夫人步伐";
		// The expected value uses the platform default charset in new String, so this assertion
		// depends on the JVM default encoding.
		assertEquals("传参:就哦么夫人步伐", new String(arg.getBytes("ISO-8859-1")), StrFunc.decoding2UTF8(arg));
	}


	/**
	 * 测试isEncryptedPlainPassword(String s)
	 * 该方法返回字符串s是否为标准加密字符串，即是否为使用加密方法对密码加密得到的一串Hex字符串
	 *
	 */
	public void testIsEncryptedPlainPassword() {
		String s = null;
		assertFalse("传参为null，应返回false", StrFunc.isEncryptedPlainPassword(s));

		s = "[$`.!encrypt:";
		// The prefix without its closing ']' is not recognised.
		assertFalse("传参为[$`.!encrypt:，应返回false", StrFunc.isEncryptedPlainPassword(s));

		s = "graf34t09gjdfjgltmjhb5wg;argtj5";
		assertFalse("传参为graf34t09gjdfjgltmjhb5wg;argtj5，应返回false", StrFunc.isEncryptedPlainPassword(s));

		s = "[$`.!encrypt:]1dfdcbfc4b048e271d3e570c244edde94ccfa5d2b7430da1d0";
		assertTrue("传参为[$`.!encrypt:]1dfdcbfc4b048e271d3e570c244edde94ccfa5d2b7430da1d0，应返回true",
				StrFunc.isEncryptedPlainPassword(s));

		s = "[$`.!encrypt:]zgop4176e7eef158";
		// The prefix followed by non-hex characters is not recognised.
		assertFalse("传参为[$`.!encrypt:]zgop4176e7eef158，应返回false", StrFunc.isEncryptedPlainPassword(s));
	}

	
	public void testNull2blank() {
		String s = null;
		assertEquals("传参为null", "", StrFunc.null2blank(s));
		s = "寂寞了米偶尔吧";
		assertEquals("传参String类型", s, StrFunc.null2blank(s));
		Character c = Character.valueOf('5');
		// Non-String arguments are converted to their string form, for example Double.MAX_VALUE
		// becomes "1.7976931348623157E308".
		assertEquals("传参char类型", "5", StrFunc.null2blank(c));
		assertEquals("传参double类型", "1.7976931348623157E308", StrFunc.null2blank(Double.valueOf(Double.MAX_VALUE)));
		assertEquals("传参Exception类型", "java.lang.Exception: test", StrFunc.null2blank(new Exception("test")));
	}

	
	public void testStrOfchar() {
		String s = null;
		char c;
		int len;
		c = 'a';
		len = 5;
		int count = 0;
		s = "产生" + len + "个" + c + "的字符串";
		assertEquals(s, "aaaaa", StrFunc.strOfchar(c, len));
		len = 23;
		c = ' ';
		s = "产生" + len + "个空格的字符串";
		assertEquals(s, "                       ", StrFunc.strOfchar(c, len));
		c = 'Z';
		count = -8;
		// A negative count returns an empty string rather than throwing.
		assertEquals("count<=0的情况", "", StrFunc.strOfchar(c, count));
	}


	/**
	 * Builds the expected message fragment. Null or non-8-character codes use key .2 filled with
	 * the code. Otherwise it uses key .1 with its last 4 characters cut off, so only that prefix
	 * has to appear in the thrown message.
	 */
	private void testIDCException(String code) {
		String exception = "";
		if (code == null || code.length() != 8) {
			exception = I18N.getString("com.mellavex.util.StrFunc.2", UtilResourceBundleFactory.class,
					new String[] { code });
		} else {
			exception = I18N.getString("com.mellavex.util.StrFunc.1", UtilResourceBundleFactory.class);
			// Cutting 4 characters assumes the key .1 template is at least 4 characters long;
			// otherwise substring throws.
			exception = exception.substring(0, exception.length() - 4);
		}
		try {
			StrFunc.IDC(code);
			fail("应该抛出" + exception + "异常却没有");
		} catch (Exception e) {
			assertTrue("应该抛出" + exception + "异常却抛出了" + e.getMessage() + "的异常",
					-1 != e.getMessage().indexOf(exception));
		}
	}

	public void testIDC() throws Exception {
		testIDCException(null);
		// Each of these fails either because it is not exactly 8 characters or because it contains
		// non-alphanumeric characters.
		testIDCException("dasf#");
		testIDCException("das2q35fsdaf32");
		testIDCException("da#!6d3g");
		assertEquals("传入参数ab3420gA，应该返回7", "7", StrFunc.IDC("ab3420gA"));
		assertEquals("传入参数00000000，应该返回0", "0", StrFunc.IDC("00000000"));
		// The check result is a single character, which can be "X" as well as a digit.
		assertEquals("传入参数01111111，应该返回X", "X", StrFunc.IDC("01111111"));
	}


	
	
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


	/**
	 * 断言字符是否是26个小写字母(a~z).包括a和z。
	 */
	public void testIsabc_z() {
		//输入n，应该返回true
		assertTrue("n是小写字母，返回TRUE",StrFunc.isabc_z('n'));
		//输入边界值a，应该返回true
		assertTrue("a是小写字母，返回TRUE",StrFunc.isabc_z('a'));
		//输入边界值z，应该返回true
		assertTrue("z是小写字母，返回TRUE",StrFunc.isabc_z('z'));
		//输入f，应该返回true
		assertTrue("f是小写字母，返回TRUE",StrFunc.isabc_z('f'));

		//输入R，应该返回false
		assertFalse("R是大写字母，返回false",StrFunc.isabc_z('R'));
		//输入非字母、数字
		assertFalse("7是数字，返回false",StrFunc.isabc_z('7'));
		// '$' is code 36, like '7' (55) and 'R' (82) below 'a' (97), so a range test on 'a' to 'z'
		// must reject it; only '吖' below lies above 'z' (122).
		assertFalse("$是非字母的ascii码中字符，返回false",StrFunc.isabc_z('$'));
		//输入非英文
		assertFalse("吖是汉字，返回false",StrFunc.isabc_z('吖'));
	}

	/**
	 * 判断字符串是否只由字母、数字和下划线组成
	 *
	 */
	public void testIsABC_xyz_123() {
		// 输入为_adf_aAzFD_13_DF8d，应该返回true
		assertTrue("_adf_aAFD_13_DF8d是由字母数字和下划线组成，应该返回true", StrFunc
				.isABC_xyz_123("_adf_aAzFD_13_DF8d"));
		// 输入为asdfDSAFGRdf，应该返回true
		assertTrue("asdfDSAFGRdf是由字母组成，应该返回true", StrFunc
				.isABC_xyz_123("asdfDSAFGRdf"));
		// 输入为54625，应该返回true
		assertTrue("54625是由数字组成，应该返回true", StrFunc
				.isABC_xyz_123("54625"));
		// 输入为___，应该返回true
		assertTrue("___是由下划线组成，应该返回true", StrFunc
				.isABC_xyz_123("___"));
		// 输入包含非字母数字或下划线的字符,返回为false
		assertFalse(
				"adsf3 0#2@$%包含非字母数字或下划线，应该返回false", StrFunc
						.isABC_xyz_123("a_Ad|{};:sf3 0#2@$%"));
		// 输入包含符号、空格和汉字,返回为false
		assertFalse(
				"adsf3 0#2@$%包含非字母数字或下划线，应该返回false", StrFunc
						.isABC_xyz_123("-+ 328c3GD的03*&^%$#@!~/\\"));
	}

	/**
	 * 断言字符串是否是一个有效数字形式.
	 *
	 */
	public void testIsNumber() {
		//输入值为null时,应该返回false
		assertFalse("传入对象为空,应该返回false", StrFunc.isNumber(null)); 

		//输入值为""时,应该返回false
		assertFalse("传入对象为长度为0的字符串,应该返回false", StrFunc.isNumber(""));
		
		//输入值为包含非数字的其他元素的字符串,应该返回false
		assertFalse("传入对象包含非数字的其他元素,应该返回false", StrFunc.isNumber("0x7F"));
		
		//输入值为负数,应该返回true
		assertTrue("传入对象为-0.00000001,应该返回true", StrFunc.isNumber("-0.00000001"));
		
		//输入值为正数,应该返回true
		assertTrue("传入对象为13413243254315,应该返回true", StrFunc.isNumber("13413243254315"));
		
		//输入值为负数,应该返回true
		assertTrue("传入对象为-98,应该返回true", StrFunc.isNumber("-98"));
	}

	/**
	 * 判断类名是否为esen的包。
	 *
	 */
	public void testIsSanLibClass() {
		//输入为“com.mellavex.util.SysFunc”返回为true
		assertTrue("com.mellavex.util.SysFunc是com.sanlink下的类，应该返回true",
				StrFunc.isSanLibClass("com.mellavex.util.SysFunc"));
		//输入为“com.mellavex.util.tmpfile.TestSmartTempFileFactory”返回为true
		assertTrue("com.mellavex.util.tmpfile.TestSmartTempFileFactory" +
				"是com.esen下的类，应该返回true",
				StrFunc.isSanLibClass("com.mellavex.util.tmpfile.TestSmartTempFileFactory"));
		//输入为“libsvm.svm_model”返回为false
		//因为libsvm.svm_model不是com.eldalio,com.mellavex,com.esensoft下的类
		assertFalse("libsvm.svm_model不是com.eldalio,com.mellavex,com.esensoft下的类，" +
				"应该返回false",
				StrFunc.isSanLibClass("libsvm.svm_model"));
	}

	/**
	 * 判断字符串是否为组织结构机构代码标识
	 *
	 */
	public void testIsPdy() {
		// 字符串为空，返回false
		assertFalse("字符串为空，返回false", StrFunc.isPdy(null));
		// 字符串长度不为9,返回false
		assertFalse("字符串长度不为9,返回false", StrFunc.isPdy("AHE324"));
		// 字符串长度不为9,返回false
		assertFalse("字符串长度不为9,返回false", StrFunc.isPdy("DEGOAdfd023532)&^*(Q#R4"));
		// 含有非大写字母和数字的字符，返回false
		assertFalse("符串含非大写字母和数字的字符", StrFunc.isPdy("DA#!6ZF46"));
		// 含有非大写字母和数字的字符，返回false
		assertFalse("符串含非大写字母和数字的字符", StrFunc.isPdy("{cdF463G3"));
		// 返回值为true
		assertTrue("ab3420gA返回值为7,ab3420gA7,应返回true", StrFunc
				.isPdy("AB3420GA7"));
		// 返回值为true
		assertTrue("Z3C5F432返回值为0,Z3C5F4320,应返回true", StrFunc
				.isPdy("Z3C5F4320"));
		
		//返回值错误,返回false
		assertFalse("ab3420gA返回值为7,ab3420gA8,应返回false", StrFunc
				.isPdy("AB3420GA8"));
		
		// 返回值为true
		assertTrue("01111111返回值为X,01111111X,应返回true", StrFunc
				.isPdy("01111111X"));

		// 返回值为false,因为返回值应为0,而不是8
		assertFalse("00000000返回值为0,000000008,应返回false", StrFunc
				.isPdy("000000008"));

		// 字符x应该为大写X,返回false
		assertFalse("01111111返回值为X,01111111x,应返回false", StrFunc
				.isPdy("01111111x"));
		
		//组织机构代码校验码只有数字和X
		assertFalse("组织机构代码校验码只有数字和X,应返回false", StrFunc
				.isPdy("FAAD3ACFW"));
	}

	
	/**
	 * 判断给定字符串是否为正确的二代身份证id
	 * @throws Exception
	 */
	public void testIsIdCard() throws Exception {
		//字符串为空，返回false
		assertFalse("传入对象为空,应该返回false", StrFunc.isIdCard(null));
		//输入值为空字符串
		assertFalse("传入对象为长度不为18的字符串,应该返回false", StrFunc.isIdCard(""));
		//长度不为18
		assertFalse("传入对象为长度不为18的字符串,应该返回false", StrFunc.isIdCard("3241234235345451454151343"));
		
		//该身份证id不合法
		assertFalse("140311197409288233不是合法的二代身份证id,应该返回false", StrFunc.isIdCard("140311197409288233"));
		//id含有字母R
		assertFalse("R4031D1a74092C8233不是合法的二代身份证id,应该返回false", StrFunc.isIdCard("R4031D1a74092C8233"));
		
		//正确的id,应返回true
		assertTrue("210804197101253921是合法的二代身份证id，应返回true", StrFunc.isIdCard("210804197101253921"));
		//含有非数字和X抑或x的字符
		assertFalse("abcdefghijklmnopq7不是合法的二代身份证id,应该返回false", StrFunc.isIdCard("abcdefghijklmnopq7"));
	}

	
	/**
	 * 判断请求端是否为firefox
	 */
	public void testIsFirefox(){
		//传参为null，应该返回false
		assertFalse("传参null，应该返回false", StrFunc.isFirefox(null));
		
		//firefox字串
		assertTrue(" Mozilla/5.0 (Windows; U; Windows NT 5.2)Gecko/2008070208 Firefox/3.0.1" +
				"是firefox字串，应该返回true", StrFunc.isFirefox(" Mozilla/5.0 (Windows; U; Windows NT 5.2)Gecko/2008070208 Firefox/3.0.1"));
		
		//IE字串
		assertFalse("Mozilla/4.0 (compatible; MSIE 8.0; Windows NT6.0)" +
				"是IE字串，应该返回false", StrFunc.isFirefox("Mozilla/4.0 (compatible; MSIE 8.0; Windows NT6.0)"));
		
		//Chrome字串
		assertFalse("Mozilla/5.0 (Windows; U; Windows NT 5.2) AppleWebKit/525.13 " +
				"(KHTML,like Gecko) Chrome/0.2.149.27 Safari/525.13" +
				"是Chrome字串，应该返回false", 
				StrFunc.isFirefox("Mozilla/5.0 (Windows; U; Windows NT 5.2) " +
				"AppleWebKit/525.13 (KHTML,like Gecko) Chrome/0.2.149.27 Safari/525.13"));
		
		//safari字串
		assertFalse("Mozilla/5.0 (Windows; U; Windows NT 5.2)AppleWebKit/525.13 " +
				"(KHTML, like Gecko) Version/3.1Safari/525.13" +
				"是Safari字串，应该返回false", StrFunc.isFirefox("Mozilla/5.0 (Windows; U; Windows NT 5.2)AppleWebKit/525.13 " +
						"(KHTML, like Gecko) Version/3.1Safari/525.13"));
	}

	/**
	 * 判断请求方是否为IE
	 */
	public void testIsIE(){
		//传参为null，应该返回false
		assertFalse("传参null，应该返回false", StrFunc.isIE(null));
		
		//firefox字串
		assertFalse(" Mozilla/5.0 (Windows; U; Windows NT 5.2)Gecko/2008070208 Firefox/3.0.1" +
				"是firefox字串，应该返回false", StrFunc.isIE(" Mozilla/5.0 (Windows; U; Windows NT 5.2)Gecko/2008070208 Firefox/3.0.1"));
		
		//IE字串
		assertTrue("Mozilla/4.0 (compatible; MSIE 8.0; Windows NT6.0)" +
				"是IE字串，应该返回true", StrFunc.isIE("Mozilla/4.0 (compatible; MSIE 8.0; Windows NT6.0)"));
		
		//Chrome字串
		assertFalse("Mozilla/5.0 (Windows; U; Windows NT 5.2) AppleWebKit/525.13 " +
				"(KHTML,like Gecko) Chrome/0.2.149.27 Safari/525.13" +
				"是Chrome字串，应该返回false", 
				StrFunc.isIE("Mozilla/5.0 (Windows; U; Windows NT 5.2) " +
				"AppleWebKit/525.13 (KHTML,like Gecko) Chrome/0.2.149.27 Safari/525.13"));
		
		//safari字串
		assertFalse("Mozilla/5.0 (Windows; U; Windows NT 5.2)AppleWebKit/525.13 " +
				"(KHTML, like Gecko) Version/3.1Safari/525.13" +
				"是Safari字串，应该返回false", StrFunc.isIE("Mozilla/5.0 (Windows; U; Windows NT 5.2)AppleWebKit/525.13 " +
						"(KHTML, like Gecko) Version/3.1Safari/525.13"));
	}

	/**
	 * 判断请求方是否为google浏览器
	 */
	public void testIsChrome(){
		//传参为null，应该返回false
		assertFalse("传参null，应该返回false", StrFunc.isChrome(null));
		
		//firefox字串
		assertFalse(" Mozilla/5.0 (Windows; U; Windows NT 5.2)Gecko/2008070208 Firefox/3.0.1" +
				"是firefox字串，应该返回false", StrFunc.isChrome(" Mozilla/5.0 (Windows; U; Windows NT 5.2)Gecko/2008070208 Firefox/3.0.1"));
		
		//IE字串
		assertFalse("Mozilla/4.0 (compatible; MSIE 8.0; Windows NT6.0)" +
				"是IE字串，应该返回false", StrFunc.isChrome("Mozilla/4.0 (compatible; MSIE 8.0; Windows NT6.0)"));
		
		//Chrome字串
		assertTrue("Mozilla/5.0 (Windows; U; Windows NT 5.2) AppleWebKit/525.13 " +
				"(KHTML,like Gecko) Chrome/0.2.149.27 Safari/525.13" +
				"是Chrome字串，应该返回true", 
				StrFunc.isChrome("Mozilla/5.0 (Windows; U; Windows NT 5.2) " +
				"AppleWebKit/525.13 (KHTML,like Gecko) Chrome/0.2.149.27 Safari/525.13"));
		
		//safari字串
		assertFalse("Mozilla/5.0 (Windows; U; Windows NT 5.2)AppleWebKit/525.13 " +
				"(KHTML, like Gecko) Version/3.1Safari/525.13" +
				"是Safari字串，应该返回false", StrFunc.isChrome("Mozilla/5.0 (Windows; U; Windows NT 5.2)AppleWebKit/525.13 " +
						"(KHTML, like Gecko) Version/3.1Safari/525.13"));
	}

	/**
	 * 判断请求端是否为safari浏览器
	 */
	public void testIsSafari(){
		//传参为null，应该返回false
		assertFalse("传参null，应该返回false", StrFunc.isSafari(null));
		
		//firefox字串
		assertFalse(" Mozilla/5.0 (Windows; U; Windows NT 5.2)Gecko/2008070208 Firefox/3.0.1" +
				"是firefox字串，应该返回false", StrFunc.isSafari(" Mozilla/5.0 (Windows; U; Windows NT 5.2)Gecko/2008070208 Firefox/3.0.1"));
		
		//IE字串
		assertFalse("Mozilla/4.0 (compatible; MSIE 8.0; Windows NT6.0)" +
				"是IE字串，应该返回false", StrFunc.isSafari("Mozilla/4.0 (compatible; MSIE 8.0; Windows NT6.0)"));
		
		//safari字串
		assertTrue("Mozilla/5.0 (Windows; U; Windows NT 5.2)AppleWebKit/525.13 " +
				"(KHTML, like Gecko) Version/3.1Safari/525.13" +
				"是Safari字串，应该返回true", StrFunc.isSafari(
						"Mozilla/5.0 (Windows; U; Windows NT 5.2)AppleWebKit/525.13 " +
						"(KHTML, like Gecko) Version/3.1Safari/525.13"));
		
		//Chrome字串
		assertFalse("Mozilla/5.0 (Windows; U; Windows NT 5.2) AppleWebKit/525.13 " +
				"(KHTML,like Gecko) Chrome/0.2.149.27 Safari/525.13" +
				"是Chrome字串，应该返回false", StrFunc.isSafari(
						"Mozilla/5.0 (Windows; U; Windows NT 5.2) AppleWebKit/525.13 " +
						"(KHTML,like Gecko) Chrome/0.2.149.27 Safari/525.13"));
	}

    

	/**
	 * 在表达式的左边及右边添加上引号标记，并且将表达式中的引号标记替换为两个引号标记
	 */
	public void testQuotedStr(){
		//传参为null，应该返回null
		assertEquals("传参为null", null, StrFunc.quotedStr(null, '0'));
		
		//传参为dasfd,用双引号括起来
		assertEquals("传参为dasfd,用双引号括起来", "\"dasfd\"", StrFunc.quotedStr("dasfd", '\"'));
		
		//传参为dsfsdf"dsafds"dsaf,用双引号括起来
		assertEquals("传参为dsfsdf\"dsafds\"dsaf,用双引号括起来", "\"dsfsdf\"\"dsafds\"\"dsaf\"", StrFunc.quotedStr("dsfsdf\"dsafds\"dsaf", '\"'));
		
		//传参为dsaf'dsf,用单引号括起来
		assertEquals("传参为dsaf'dsf,用单引号括起来", "'dsaf''dsf'", StrFunc.quotedStr("dsaf'dsf", '\''));
	}


  /**
   * 在指定的字符串某一位置的后面，截取一段被指定字符包围的字符串
   */
  public void testExtractQuotedStr(){
    assertEquals("要搜索\"，而字符串中是全角的引号，找不到，因此应该返回frominde后的字符串",
        "dasff\u201ddsf", StrFunc.extractQuotedStr("fdfasdf\u201cdasff\u201ddsf", 7, '\"', new VarInt(8)));
    
    assertEquals("找到了引号，返回引号见的字符串",
        "dasff",StrFunc.extractQuotedStr("fdfasdf\"dasff\"dsf", 7, '\"', new VarInt(8)));
    
    assertEquals("2个引号之间相连，故应该返回的是长度为0的字符串", 
        "", StrFunc.extractQuotedStr("fdfasdf\"\"dasff\"\"dsf", 7, '\"', new VarInt(8)));
    
    assertEquals("找到了引号，返回引号见的字符串",
        "dasff",StrFunc.extractQuotedStr("fdfasdf\"dasff\"dsf", 7, '\"', new VarInt(8)));
    
    // The quote at index 1 lies before fromindex, so the cut starts at index 8 and stops at the
    // trailing quote, giving 4dasffdsf.
    assertEquals("位置7后，字符串最后，找到了引号，应该返回截取的从第8个至引号前的字符串",
        "4dasffdsf", StrFunc.extractQuotedStr("f\"dfasdf4dasffdsf\"", 7, '\"', new VarInt(8)));
    
    assertEquals("fromindex为2,后面是AAdasffAdsf,但是，连着的2个A，第2个A会被忽略掉，返回值应为Adasff",
        "Adasff",StrFunc.extractQuotedStr("sdfAAdasffAdsf", 2, 'A', new VarInt(8)));
    
    assertEquals("fromindex为2,后面是AAdasffdsfA,再出现A则为字符串末，不会返回长度为0的字符串，返回值应为Adasffdsf",
        "Adasffdsf",StrFunc.extractQuotedStr("sdfAAdasffdsfA", 2, 'A', new VarInt(8)));
    
    assertEquals("fromindex为2,后面是AAdasffdsf,再未出现A，则返回A",
        "A",StrFunc.extractQuotedStr("sdfAAdasffdsf", 2, 'A', new VarInt(8)));
    
    // The int[] overload takes the same arguments as VarInt: from index 2 the text is fc, ended by
    // the quote at index 5.
    assertEquals("第2个位置后到找到字符\"之间字符串为fc，应该返回fc",
        "fc",StrFunc.extractQuotedStr("asdfc\"dasf\"sdafd\t", 2, '\"', new int[]{8,6,2}));
    
    try {
			int[] t=null;
			assertEquals("第2个位置后到找到字符\"之间字符串为fc，应该返回fc",
			    "fc",StrFunc.extractQuotedStr("asdfc\"dasf\"sdafd\t", 2, '\"',t));
			fail("应该抛NullPointerException，却没有");
		} catch (NullPointerException e) {
			fail("传参null值的情况，应该要处理");
		}
		
		try {
			StrFunc.extractQuotedStr(null, 0, '\"',new VarInt(3));
			fail("应该抛NullPointerException，却没有");
		} catch ( NullPointerException e) {
			fail("传参null值的情况，应该要处理");
		}
    
    try {
    	StrFunc.extractQuotedStr("fdfasdf\u201cdasff\u201ddsf", 100, '\"', new VarInt(8));
    	fail("应该抛StringIndexOutOfBoundsException，却没有");
    } catch (StringIndexOutOfBoundsException e) {
    	fail("传参fromindex 长度大于字符串长度，应该要处理");
    }
    
    try {
    	StrFunc.extractQuotedStr("asdf\"dasf\"sdafd\t", 2, '\"', new int[]{});
    	fail("应该抛ArrayIndexOutOfBoundsException，却没有");
    } catch (ArrayIndexOutOfBoundsException e) {
    	fail("传参int数组长度为0，应该要处理");
    }
    
    try {
    	StrFunc.extractQuotedStr("ArrayIndexOutOfBoundsException", '\"');
    	fail("应该抛NullPointerException，却没有");
    } catch (NullPointerException e) {
    	fail("这个函数压根就不能用，直接报nullPointerException异常,因为这个函数默认给VarInt赋值null，然后调用4个参数的函数");
    }
  }

  public void testGetTagLineAttrStr(){
    assertEquals("传参2个参数长度均为1，返回长度为0的字符串",
        "",StrFunc.getTagLineAttrStr("a", "b"));
    
    assertEquals("传参:￥界面4$g，dsafdsghbtrnum",
        "sghbtrnu", StrFunc.getTagLineAttrStr("￥界面4$g", "dsafdsghbtrnum"));
    
    assertEquals("传参：4tf ， df   rgrs43t    ",
        "rgrs43t", StrFunc.getTagLineAttrStr("4tf", "df   rgrs43t    "));
  }

  public void testStrpcut(){
    // The separator '0' (byte 48) is absent from the buffer, so the cut runs from index 3 to the
    // end and yields the last six bytes.
    assertEquals("传递参数：new byte[]{34,42,77,53,22,18,34,66,22}，0， new int[]{3,5,8}",
        new String(new byte[]{53,22,18,34,66,22}),
        StrFunc.strpcut(new byte[]{34,42,77,53,22,18,34,66,22}, '0', new int[]{3,5,8}));
    
    // Byte 50 is '2', so the cut starting at index 0 stops before it and keeps only byte 34.
    assertEquals("传递参数：new byte[]{34,50,77,53,22,66,37}，2， new int[]{0,5}",
        String.valueOf(new char[]{34}),
        StrFunc.strpcut(new byte[]{34,50,77,53,22,66,37}, '2', new int[]{0,5}));
    
    try {
      StrFunc.strpcut(null, '0', new int[1]);
      fail("这个地方应该会抛出NullPointerException异常");
    } catch (NullPointerException e) {
      fail("null传参应该有所处理");
    }
	  try {
	  	StrFunc.strpcut(new byte[]{33}, '0', new int[]{});
	  	fail("这个地方应该会抛出ArrayIndexOutOfBoundsException异常");
		} catch (ArrayIndexOutOfBoundsException e) {
			fail("错误的传参应该有所处理,建议这个地方的传参int[]改为int");
		}
	  
	  try {
			assertEquals("index[0]中数值大于buf的长度", 
			    "",
			    StrFunc.strpcut("7".getBytes(), '0', new int[]{100}));
			fail("这个地方应该会抛出StringIndexOutOfBoundsException异常");
		} catch (StringIndexOutOfBoundsException e) {
			fail("index[0]中数值大于buf的长度,应该有所处理");
		}
  }

  
  public void testStrEquals(){
    // Two nulls compare equal, but null never equals a non-null string.
    assertTrue("传参2个参数均为null",StrFunc.strEquals(null, null));
    
    assertFalse("传参1个参数为null",StrFunc.strEquals("dsfadsf", null));
    
    assertFalse("传参1个参数为null",StrFunc.strEquals(null, "!$#%$#^%@^"));
    
    assertFalse("传参:发热隔热购买,fdsfarbtr",StrFunc.strEquals("发热隔热购买", "fdsfarbtr"));
    
    // Non-ASCII characters are compared by content.
    assertTrue("传参2个参数均为：!$#%#!%\u3082\u3071\u3076\u00f9\u01d8\u3117\u2299\u2237\u2208\uffe0\u25cb",
        StrFunc.strEquals("!$#%#!%\u3082\u3071\u3076\u00f9\u01d8\u3117\u2299\u2237\u2208\uffe0\u25cb",
        "!$#%#!%\u3082\u3071\u3076\u00f9\u01d8\u3117\u2299\u2237\u2208\uffe0\u25cb"));
  }

  public void testStrofascii(){
    assertEquals("传参A","A",StrFunc.strofascii('A'));
    
    assertEquals("传参A","\t",StrFunc.strofascii('\t'));
    
    assertEquals("传参(char)89","Y",StrFunc.strofascii((char)89));
    
    try {
      StrFunc.strofascii((char)65535);
      StrFunc.strofascii((char)13266);
      fail("这个地方应该会抛ArrayIndexOutOfBoundsException异常却没有");
    } catch (ArrayIndexOutOfBoundsException e) {
      fail("传参不在ascii码表范围内的应该有所处理");
    }
  }

  public void testStr2double(){
    // Null, empty and unparsable text all return the given default.
    assertEquals("传入的参数为null，返回默认值",
        Double.valueOf(0.0),Double.valueOf(StrFunc.str2double(null, 0)));
    
    assertEquals("传入的参数长度为0字串，返回默认值",
        Double.valueOf(Double.MAX_VALUE),Double.valueOf(StrFunc.str2double("", Double.MAX_VALUE)));
    
    assertEquals("传入的参数为-66.8，返回-66.8",
        Double.valueOf(-66.8),Double.valueOf(StrFunc.str2double("-66.8", 0)));
    
    assertEquals("传入的参数为c，返回默认值",
        Double.valueOf(Double.MIN_VALUE),Double.valueOf(StrFunc.str2double("c",Double.MIN_VALUE)));
    
    // 9223372036854775807 cannot be held exactly in a double and rounds to 2^63, which is the
    // expected literal.
    assertEquals("传入的参数为9223372036854775807",
        Double.valueOf(9223372036854775807.0D),
        Double.valueOf(StrFunc.str2double("9223372036854775807",Double.MIN_VALUE)));
  }

  public void testStr2long(){
    assertEquals("传入的参数为null，返回默认值",
        0,StrFunc.str2long(null, 0));
    
    assertEquals("传入的参数长度为0字串，返回默认值",
        Long.MAX_VALUE,StrFunc.str2long("", Long.MAX_VALUE));
    
    assertEquals("传入的参数为-998，返回-998",
        -998,StrFunc.str2long("-998", 43513465143L));
    
    assertEquals("传入的参数为c，返回默认值",
        Long.MIN_VALUE,StrFunc.str2long("c",Long.MIN_VALUE));
    
    assertEquals("传入的参数为9223372036854775807",
        9223372036854775807L,
        StrFunc.str2long("9223372036854775807",0));
  }

  public void testStr2float(){
    assertEquals("传入的参数为null，返回默认值",
        Float.valueOf(0.0F),Float.valueOf(StrFunc.str2float(null, 0)));
    
    assertEquals("传入的参数长度为0字串，返回默认值",
        Float.valueOf(Float.MAX_VALUE),Float.valueOf(StrFunc.str2float("", Float.MAX_VALUE)));
    
    assertEquals("传入的参数为-66.8，返回-66.8",
        Float.valueOf(-66.8F),Float.valueOf(StrFunc.str2float("-66.8", -9F)));
    
    assertEquals("传入的参数为c，返回默认值",
        Float.valueOf(Float.MIN_VALUE),Float.valueOf(StrFunc.str2float("c",Float.MIN_VALUE)));
    
    // The float result also rounds to 2^63, about 9.223372E18.
    assertEquals("传入的参数为9223372036854775807",
        Float.valueOf(9.223372036854775807E18F),
        Float.valueOf(StrFunc.str2float("9223372036854775807",8.43245F)));
  }

  public void testLong2str(){
    // The result is left-padded with zeros up to the minimum length: 1 with length 5 gives 00001.
    assertEquals("传入的参数为1L，最小长度为5","00001",StrFunc.long2str(1, 5));
    
    assertEquals("传入的参数为9223372036854775807L，最小长度为5",
        "9223372036854775807",StrFunc.long2str(Long.MAX_VALUE, 5));
    
    // A length that is negative or not above the digit count adds no padding.
    assertEquals("传入的参数为1L，最小长度为-2","1",StrFunc.long2str(1, -2));
    
    // The minus sign counts toward the length and the zeros go after it: Long.MIN_VALUE has 20
    // characters, so 10 zeros bring it to 30.
    assertEquals("传入的参数为-9223372036854775808，最小长度为30",
        "-00000000009223372036854775808",StrFunc.long2str(Long.MIN_VALUE, 30));
    
    try {
      StrFunc.long2str(1, Integer.MAX_VALUE);
      fail("应该抛出OutOfMemoryError异常，却没有");
    } catch (OutOfMemoryError e) {
      fail("传参过大应该进行处理");
    }
  }

  public void testObject2str(){
    assertNull("传入的objcet为null",StrFunc.object2str(null));
    
    // NaN converts to null, just as a null object does.
    assertNull("传入Double.NaN",StrFunc.object2str(Double.valueOf(Double.NaN)));
    
    assertEquals("传入的为byte类型-66","-66",StrFunc.object2str(Byte.valueOf((byte)(-66))));
    
    // A double keeps at most 10 decimal places, so 3.1234567891012 becomes 3.1234567891.
    assertEquals("传入new Double(3.1234567891012),double转String时，精度为10",
        "3.1234567891",StrFunc.object2str(new Double(3.1234567891012)));
    
    assertEquals("传入new BigDecimal(82)","82",StrFunc.object2str(new BigDecimal(82)));
    
    assertEquals("传入new BigInteger(\"9223372036854775807\")","9223372036854775807",
        StrFunc.object2str(new BigInteger("9223372036854775807")));
    
    // An integral Long prints without a decimal part.
    assertEquals("传入(long)1341324325，应返回1341324325，精度为10",
        "1341324325",StrFunc.object2str(Long.valueOf(1341324325)));
    
    assertEquals("传入字符6","6",StrFunc.object2str(Character.valueOf('6')));
    
    assertEquals("传入字符串00FFCC","00FFCC",StrFunc.object2str("00FFCC"));
    
    // Calendar and Date values are formatted as yyyy-MM-dd, without time.
    assertEquals("传入Calendar类型日期字符串",
        new SimpleDateFormat("yyyy-MM-dd").format(new Date()),StrFunc.object2str(Calendar.getInstance()));
    
    assertEquals("传入Date类型日期字符串",
        new SimpleDateFormat("yyyy-MM-dd").format(new Date()),StrFunc.object2str(new Date()));
  }

  
  /**
   * Case is ignored for true, while 1 and 是 are not read as true.
   */
  public void testStr2boolean(){
  	assertFalse("传参 null，应该返回false", StrFunc.str2boolean(null));
  	assertTrue("传参 TruE，应该返回true", StrFunc.str2boolean("TruE"));
  	assertFalse("传参 1，应该返回false", StrFunc.str2boolean("1"));
  	assertFalse("传参 是，应该返回false", StrFunc.str2boolean("是"));
  }



  public void testGuessDateFormat() {
    assertNull("", StrFunc.guessDateFormat(""));
    assertEquals("", "", StrFunc.guessDateFormat(""));
    assertEquals("", "", StrFunc.guessDateFormat(""));
    assertEquals("", "yyyy", StrFunc.guessDateFormat(""));
    assertEquals("", "", StrFunc.guessDateFormat(""));
    assertEquals("", "", StrFunc.guessDateFormat(""));
    assertEquals("", "", StrFunc.guessDateFormat(""));
    assertEquals("", "", StrFunc.guessDateFormat(""));
    assertEquals("", "", StrFunc.guessDateFormat(""));
    assertEquals("", "", StrFunc.guessDateFormat(""));

    try {
      StrFunc.guessDateFormat(null);
      fail("");
    } catch(NullPointerException e) {
      fail("");
    }
  }


  public void testGuessMonthFormat() {
    assertEquals("", "", StrFunc.guessMonthFormat(""));
    assertEquals("", "", StrFunc.guessMonthFormat(""));
    assertEquals("", "", StrFunc.guessMonthFormat(""));
    assertEquals("", null, StrFunc.guessMonthFormat(""));
    assertEquals("", "", StrFunc.guessMonthFormat(""));
    assertEquals("", "yyyy", StrFunc.guessMonthFormat(""));
    assertEquals("", "", StrFunc.guessMonthFormat(""));
    assertEquals("", "", StrFunc.guessMonthFormat(""));
    assertEquals("", "", StrFunc.guessMonthFormat(""));

    try {
      StrFunc.guessMonthFormat(null);
      fail("");
    } catch(NullPointerException e) {
      fail("");
    }
  }


  public void testConvertDateFormat() {
    assertNull("", StrFunc.convertDateFormat(null, ""));
    assertEquals("", "", StrFunc.convertDateFormat("", null));
    assertEquals("", "", StrFunc.convertDateFormat("", ""));
    assertEquals("", "", StrFunc.convertDateFormat("", ""));
    assertEquals("", "", StrFunc.convertDateFormat("", ""));
    assertEquals("", "", StrFunc.convertDateFormat("", ""));
    assertEquals("", "", StrFunc.convertDateFormat("", ""));
    assertEquals("", "", StrFunc.convertDateFormat("", ""));
    assertEquals("", "", StrFunc.convertDateFormat("", ""));
    assertEquals("", "", StrFunc.convertDateFormat("", ""));
  }


  public void testFormatTime() {
    assertEquals("", "", StrFunc.formatTime(Long.MIN_VALUE));
    assertEquals("", "", StrFunc.formatTime(6411111L));
    assertEquals("", "", StrFunc.formatTime(1L));
    assertEquals("", "", StrFunc.formatTime(Long.MAX_VALUE));
    assertEquals("", "", StrFunc.formatTime(2160000000L));

    assertEquals("", "", StrFunc.formatTime(Long.MAX_VALUE, Long.MAX_VALUE));
    assertEquals("", "", StrFunc.formatTime(Long.MIN_VALUE, 4315143L));
    assertEquals("", "", StrFunc.formatTime(6411111L, -4315143L));
    assertEquals("", "", StrFunc.formatTime(1L, 4315143L));
    assertEquals("", "", StrFunc.formatTime(Long.MAX_VALUE, 1L));
    assertEquals("", "", StrFunc.formatTime(2160000000L, 1L));

    assertEquals("", "", StrFunc.formatTime(2160000000L, 800L));
    assertEquals("", "", StrFunc.formatTime(2160000000L, 1001L));
    assertEquals("", "", StrFunc.formatTime(2160000000L, 8000L));
  }


  public void testInt2dx() {
    assertEquals("", "", StrFunc.int2dx(5));
    assertEquals("", "", StrFunc.int2dx(14));
    assertEquals("", "", StrFunc.int2dx(28));
    assertEquals("", "", StrFunc.int2dx(30));

    try {
      assertEquals("", "", StrFunc.int2dx(32));
      assertEquals("", "", StrFunc.int2dx(0));
      assertEquals("", "", StrFunc.int2dx(-89));
      fail("");
    } catch(ArrayIndexOutOfBoundsException e) {
      fail("");
    }
  }


  public void testGetPyString() {
    assertEquals("", "", StrFunc.getPyString(null));
    assertEquals("", "", StrFunc.getPyString(""));
    assertEquals("", "", StrFunc.getPyString(""));
    assertEquals("", "", StrFunc.getPyString(""));
    assertEquals("", "", StrFunc.getPyString(""));
    assertEquals("", "", StrFunc.getPyString(""));
    assertEquals("", "", StrFunc.getPyString(""));
  }


  public void testGetPyChar() {
    assertEquals("", '_', StrFunc.getPyChar('\u9555'));
    assertEquals("", '_', StrFunc.getPyChar('\u25a0'));
    assertEquals("", 'A', StrFunc.getPyChar('啊'));
    assertEquals("", 'B', StrFunc.getPyChar('爸'));
    assertEquals("", 'C', StrFunc.getPyChar('从'));
    assertEquals("", 'D', StrFunc.getPyChar('度'));
    assertEquals("", 'E', StrFunc.getPyChar('额'));
    assertEquals("", 'F', StrFunc.getPyChar('佛'));
    assertEquals("", 'G', StrFunc.getPyChar('更'));
    assertEquals("", 'H', StrFunc.getPyChar('或'));

    assertEquals("", 'J', StrFunc.getPyChar('将'));
    assertEquals("", 'K', StrFunc.getPyChar('哭'));
    assertEquals("", 'L', StrFunc.getPyChar('零'));
    assertEquals("", 'M', StrFunc.getPyChar('梦'));
    assertEquals("", 'N', StrFunc.getPyChar('凝'));
    assertEquals("", 'O', StrFunc.getPyChar('哦'));
    assertEquals("", 'P', StrFunc.getPyChar('铺'));
    assertEquals("", 'Q', StrFunc.getPyChar('群'));
    assertEquals("", 'R', StrFunc.getPyChar('入'));
    assertEquals("", 'S', StrFunc.getPyChar('撒'));

    assertEquals("", 'T', StrFunc.getPyChar('太'));

    assertEquals("", 'W', StrFunc.getPyChar('外'));
    assertEquals("", 'X', StrFunc.getPyChar('需'));
    assertEquals("", 'Y', StrFunc.getPyChar('要'));
    assertEquals("", 'Z', StrFunc.getPyChar('转'));
    assertEquals("", "", Character.valueOf(StrFunc.getPyChar('\u8ae4')));

    try {
      assertEquals("", '_', StrFunc.getPyChar('a'));
      fail("");
    } catch(ArrayIndexOutOfBoundsException e) {
      fail("");
    }
  }


  public void testFormatTableName() {
    assertEquals("", "", StrFunc.formatTableName(""));
    assertEquals("", "", StrFunc.formatTableName(""));
    assertEquals("", "", StrFunc.formatTableName(""));
  }


  public void testCnToSpell() {
    assertNull("", StrFunc.cnToSpell(null));
    assertEquals("", "", StrFunc.cnToSpell(""));
    assertEquals("", "", StrFunc.cnToSpell(""));
    assertEquals("", "", StrFunc.cnToSpell(""));
    assertEquals("", "", StrFunc.cnToSpell(""));
  }


  public void testFormat2HtmlStr() {
    assertNull(StrFunc.format2HtmlStr(null));
    assertEquals("", "", StrFunc.format2HtmlStr(""));
    assertEquals("", "", StrFunc.format2HtmlStr(""));

    assertNull(StrFunc.format2HtmlStr(null, false, true));
    assertEquals("", "", StrFunc.format2HtmlStr("", false, true));
    assertEquals("", "", StrFunc.format2HtmlStr("", true, true));
    assertEquals("", "", StrFunc.format2HtmlStr("", true, false));
    
    assertNull(StrFunc.format2HtmlStr(null, true, false, true));
    assertEquals("", "", StrFunc.format2HtmlStr("", true, true, true));
    assertEquals("", "", StrFunc.format2HtmlStr("", true, false, true));
    assertEquals("", "", StrFunc.format2HtmlStr("", false, true, false));
    assertEquals("", "", StrFunc.format2HtmlStr("", true, true, false));

    assertEquals("", "", StrFunc.format2HtmlStr("\r", false, false, false));
  }



  public void testHtmlFilter() {
    assertNull(StrFunc.htmlFilter(null, true));
    String str = "";
    assertEquals("", "", StrFunc.htmlFilter(str, false));

    str = "";
    assertEquals("", "", StrFunc.htmlFilter(str, false));
  }


  public void testFormat2HtmlStr_ignoreBlank() {
    assertNull(StrFunc.format2HtmlStr(null));

    String str = "";
    assertEquals("",
        "", StrFunc.format2HtmlStr_ignoreBlank(str));

    str = "";
    assertEquals("",
        "", StrFunc.format2HtmlStr_ignoreBlank(str));

  }


  /**
   * 将 异常e 转化为有格式的字符串。
   * 
   * @param e 异常
   * @param msg 要拼接的字符串
   * @return 异常信息及堆栈组成的字符串
   */
  private String exception2Str(Throwable e, String msg) {
    StringBuffer sb = new StringBuffer();
    if (msg != null && msg.length() > 0) {
      sb.append(msg);
      sb.append(' ');
    }
    sb.append(e.toString() + "\r\n");
    StackTraceElement[] ste = e.getStackTrace();
    for (int i = 0; i < ste.length; i++) {
      sb.append("");
      sb.append(ste[i].toString() + "\r\n");
    }
    return sb.toString();
  }


  public void testException2str() {
    assertNull("", StrFunc.exception2str(null));

    Throwable e = new SQLException("这是SQLException");
    assertEquals("传参：SQLException", exception2Str(e, null), StrFunc.exception2str(e));

    assertNull("", StrFunc.exception2str(null, null));

    try {
      int a = 1 / 0;
    } catch (Exception ex) {
      String msg = "new Throwable";
      assertEquals("传参：java.lang.ArithmeticException: / by zero，meg：" + msg, exception2Str(ex, msg), StrFunc.exception2str(ex, msg));
    }

    e = new RuntimeException("");
    assertEquals("传参：RuntimeException", exception2Str(e, null), StrFunc.exception2str(e, null));

    e = new NullPointerException();
    assertEquals("传参：NullPointerException", exception2Str(e, ""), StrFunc.exception2str(e, ""));

  }


  public void testExceptionMsg2str() {
    assertNull("", StrFunc.exceptionMsg2str(null));

    Throwable e = new SQLException("这是SQLException");
    Throwable e1 = new SQLException("这是数据库连接异常");
    Throwable e2 = new SQLException("");
    ((SQLException) e).setNextException((SQLException) e1);
    ((SQLException) e1).setNextException((SQLException) e2);
    assertEquals("new SQLException(\"这是SQLException\")," + "嵌套异常new SQLException(\"这是数据库连接异常\")," + "new SQLException(\"这是sql语句异常\")", e.getMessage() + "\r\n" + e1.getMessage() + "\r\n" + e2.getMessage(), StrFunc.exceptionMsg2str(e));

    e = new RuntimeException("这是RuntimeException");
    assertEquals("传参为new RuntimeException(\"这是RuntimeException\")", e.getMessage(), StrFunc.exceptionMsg2str(e));

    e = new NullPointerException();
    assertEquals("传参为new NullPointerException()", e.getClass().getName(), StrFunc.exceptionMsg2str(e));

  }


  public void testCompareStrInt() {
    //测试两者的指针是否相同
    assertEquals("", 0, StrFunc.compareStrInt(null, null));
    //测试null和其他字符串的大小
    assertEquals("str1为null", -1, StrFunc.compareStrInt(null, ""));
    assertEquals("str2为null", 1, StrFunc.compareStrInt("", null));

    String str1 = "";
    String str2 = "";
    assertEquals("", -32, StrFunc.compareStrInt(str1, str2));

    str1 = "";
    str2 = "";
    assertEquals("", 6, StrFunc.compareStrInt(str1, str2));

    str1 = "";
    str2 = "";
    assertEquals("",
        0, StrFunc.compareStrInt(str1, str2));
  }


  public void testCompareStrIntIgnoreCase() {
    assertEquals("", 0, StrFunc.compareStrIntIgnoreCase(null, null));

    assertEquals("str1为null", -1, StrFunc.compareStrIntIgnoreCase(null, ""));
    assertEquals("str2为null", 1, StrFunc.compareStrIntIgnoreCase("", null));

    assertEquals("", 0, StrFunc.compareStrIntIgnoreCase("", ""));

    assertEquals("", 6, StrFunc.compareStrIntIgnoreCase("", ""));

    assertEquals("", -21, StrFunc.compareStrIntIgnoreCase("", ""));

    assertEquals("",
        0, StrFunc.compareStrIntIgnoreCase("", ""));
  }


  public void testCompareStrIgnoreBlank() {
    assertTrue("", StrFunc.compareStrIgnoreBlank("", null));
    assertTrue("", StrFunc.compareStrIgnoreBlank("", ""));
    assertTrue("", StrFunc.compareStrIgnoreBlank(null, null));
    assertTrue("", StrFunc.compareStrIgnoreBlank(null, ""));

    assertFalse("", StrFunc.compareStrIgnoreBlank("", ""));
    assertFalse("", StrFunc.compareStrIgnoreBlank(null, ""));
    assertFalse("", StrFunc.compareStrIgnoreBlank("", null));

    //此方法相关的其他操作
    assertFalse("", StrFunc.compareStrIgnoreBlank("", ""));
    assertFalse("", StrFunc.compareStrIgnoreBlank("", ""));
    assertTrue("", StrFunc.compareStrIgnoreBlank("", ""));
  }


  public void testCompareStrIgnoreCase() {
    assertTrue("", StrFunc.compareStrIgnoreCase("", ""));
    assertTrue("", StrFunc.compareStrIgnoreCase(null, null));
    assertTrue("", StrFunc.compareStrIgnoreCase("", ""));
    assertFalse("", StrFunc.compareStrIgnoreCase(null, ""));
    assertFalse("", StrFunc.compareStrIgnoreCase("", null));

    assertFalse("", StrFunc.compareStrIgnoreCase("", ""));
    assertFalse("", StrFunc.compareStrIgnoreCase("", ""));
  }


  public void testCompareStrIgnoreBlankAndCase() {
    assertTrue("", StrFunc.compareStrIgnoreBlankAndCase("", null));
    assertTrue("", StrFunc.compareStrIgnoreBlankAndCase("", ""));
    assertTrue("", StrFunc.compareStrIgnoreBlankAndCase(null, null));
    assertTrue("", StrFunc.compareStrIgnoreBlankAndCase(null, ""));
    assertTrue("", StrFunc.compareStrIgnoreBlankAndCase("", ""));

    assertFalse("", StrFunc.compareStrIgnoreBlankAndCase(null, ""));
    assertFalse("", StrFunc.compareStrIgnoreBlankAndCase("", null));
    //此方法相关的其他操作
    assertFalse("", StrFunc.compareStrIgnoreBlankAndCase("", ""));
    assertFalse("", StrFunc.compareStrIgnoreBlankAndCase("", ""));
  }


  public void testCompareStrs() {
    assertTrue("", StrFunc.compareStrs(null, null));

    assertFalse("s为null,s2不为null", StrFunc.compareStrs(null, new String[] { "", "" }));
    assertFalse("s不为null,s2为null", StrFunc.compareStrs(new String[] { "" }, null));

    assertTrue(
        "2个参数均为：new String[]{\"f发的萨芬命令4哦通过\",\"\u272a\u2662\u2022\u01ce\u3121\u30cb\u30d7\u30c5\u3223\u2496\u67d2\u8d30\"}",
        StrFunc.compareStrs(new String[] { "f发的萨芬命令4哦通过", "\u272a\u2662\u2022\u01ce\u3121\u30cb\u30d7\u30c5\u3223\u2496\u67d2\u8d30" }, new String[] { "f发的萨芬命令4哦通过", "\u272a\u2662\u2022\u01ce\u3121\u30cb\u30d7\u30c5\u3223\u2496\u67d2\u8d30" }));

    assertFalse("", StrFunc.compareStrs(new String[] { "", "", "" }, new String[] { "", "", "", "" }));

    assertFalse("", StrFunc.compareStrs(new String[] { "", "", "" }, new String[] { "", "", "" }));
  }


  public void testFormatNull() {
    assertNull("", StrFunc.formatNull(null));

    assertNull("", StrFunc.formatNull("       "));
    assertNull("传参长度为0的字符串 ", StrFunc.formatNull(""));
    //测试传统逻辑
    assertEquals("", "6", StrFunc.formatNull("   6    "));
    //此方法相关的其他操作
    assertEquals("",
        "", StrFunc.formatNull(""));
  }


  public void testNull2default() {
    assertEquals("", "", StrFunc.null2default(null, ""));
    assertEquals("", "", StrFunc.null2default("", ""));
    assertEquals("",
        "", StrFunc.null2default("", ""));

    assertNotNull("",
        StrFunc.null2default(null, null));
  }


  public void testAnalyzeStr() {
    assertNull("", StrFunc.analyzeStr(null));
    //字符串长度为零的情况
    assertTrue("",
        StrFunc.compareStrs(StrFunc.analyzeStr(""), "".split(",")));
    //正常情况
    assertTrue("传参：各方的身体好", StrFunc.compareStrs(StrFunc.analyzeStr("各方的身体好"), "各方的身体好".split(",")));

    assertNull("", StrFunc.analyzeStr(null, '0'));
    //字符串长度为零的情况
    assertTrue("",
        StrFunc.compareStrs(StrFunc.analyzeStr("", '\\'), "".split("\\\\")));
    //正常情况
    assertTrue("",
        StrFunc.compareStrs(StrFunc.analyzeStr("", '/'), "".split("/")));
    assertTrue("传参：各方的身体好", StrFunc.compareStrs(StrFunc.analyzeStr("各方的身体好"), "各方的身体好".split("0")));
  }


  public void testFormatDouble() {
    assertEquals("", StrFunc.formatDouble(Double.NaN, 0, true));
    assertEquals("0.00", StrFunc.formatDouble(0.00, 2, true));
    assertEquals("", StrFunc.formatDouble(0.0, 6, true));
    assertEquals("", StrFunc.formatDouble(Double.NEGATIVE_INFINITY, 0, true));
    assertEquals("", StrFunc.formatDouble(Double.POSITIVE_INFINITY, 8, false));
    assertEquals("-82,543", StrFunc.formatDouble(-82543.43565, 0, true));

    assertEquals("", StrFunc.formatDouble(88782.586781, 1, false));
    assertEquals("", StrFunc.formatDouble(82.51, 4, false));
    assertEquals("", StrFunc.formatDouble(9.2233720368547758E18, 2, false));
    assertEquals("", StrFunc.formatDouble(-9.2233720368547758E18, 2, false));
  }


  private String int2str(int i) {
    String str = String.valueOf(i);
    if (str.length() < 2)
      return '0' + str;
    else
      return str;
  }


  public void testFormatDate() throws Exception {
    Calendar now = Calendar.getInstance();
    StringBuffer full_date_time = new StringBuffer();
    StringBuffer small_date_time = new StringBuffer();
    StringBuffer time_date_time = new StringBuffer();
    StringBuffer date_date_time = new StringBuffer();
    small_date_time.append(now.get(Calendar.YEAR));
    small_date_time.append("-");
    small_date_time.append(int2str(now.get(Calendar.MONTH) + 1));
    small_date_time.append("-");
    small_date_time.append(int2str(now.get(Calendar.DATE)));

    time_date_time.append(int2str(now.get(Calendar.HOUR_OF_DAY)));
    time_date_time.append(":");
    time_date_time.append(int2str(now.get(Calendar.MINUTE)));
    time_date_time.append(":");
    time_date_time.append(int2str(now.get(Calendar.SECOND)));

    full_date_time.append(small_date_time);
    full_date_time.append(" ");
    full_date_time.append(time_date_time);

    date_date_time.append(now.get(Calendar.YEAR));
    date_date_time.append(int2str(now.get(Calendar.MONTH) + 1));
    date_date_time.append(int2str(now.get(Calendar.DATE)));
    date_date_time.append(int2str(now.get(Calendar.HOUR_OF_DAY)));
    date_date_time.append(int2str(now.get(Calendar.MINUTE)));
    date_date_time.append(int2str(now.get(Calendar.SECOND)));

    assertEquals("传参：yyyy-MM-dd HH:mm:ss", full_date_time.toString(), StrFunc.formatDate("yyyy-MM-dd HH:mm:ss"));

    assertEquals("", small_date_time.toString(), StrFunc.formatDate("yyyy-MM-dd"));

    assertEquals("", time_date_time.toString(), StrFunc.formatDate(""));

    assertEquals("",
        date_date_time.toString(), StrFunc.formatDate(""));

    Calendar c = Calendar.getInstance();
    c.set(1954, 11, 14, 18, 3, 55);
    assertEquals("传参：yyyy-MM-dd HH:mm:ss,时间：" + c.getTime(), "", StrFunc.formatDate("yyyy-MM-dd HH:mm:ss", c.getTime()));
    assertEquals("传参：yyyy-MM-dd,时间：" + c.getTime(), "", StrFunc.formatDate("yyyy-MM-dd", c.getTime()));

    c.set(1954, 8, 9, 18, 3, 79);
    assertEquals("" + c.getTime(), "", StrFunc.formatDate("", c.getTime()));

    c.set(-1954, 8, -9, -18, -3, -79);
    assertEquals("" + c.getTime(), "", StrFunc.formatDate("", c.getTime()));

    try {
      StrFunc.formatDate(null);
      StrFunc.formatDate(null, new Date());
      fail("这里应该会抛NullPointerException异常却没有");
    } catch (NullPointerException e) {
      fail("null传参应该有所处理");
    }
    try {
      StrFunc.formatDate("");
      StrFunc.formatDate("", new Date());
      fail("这里应该会抛IllegalArgumentException异常却没有");
    } catch (IllegalArgumentException e) {
      //正常情况
    }
  }



    public void testFormatDateTime()
    {
        // 45235436 ms is 12:33:55 UTC, so this expectation of 20:33:55 holds only when the default
        // time zone is UTC+8.
        assertEquals("传参：45235436L",
            "1970-01-01 20:33:55",
            StrFunc.formatDateTime(45235436L));

        assertEquals("传参：-4345235436L",
            "1969-11-12 00:59:24",
            StrFunc.formatDateTime(-4345235436L));

        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, so 11 is December. The default pattern has no
        // milliseconds, so the leftover millis from getInstance() do not show.
        c.set(1954, 11, 14, 18, 3, 55);
        assertEquals("传参：" + c.getTime(),
            "1954-12-14 18:03:55",
            StrFunc.formatDateTime(c.getTime()));

        assertEquals("传参：format：yyyy-MM-dd HH:mm:ss.SSS,long：654633525843L",
            "1990-09-30 02:38:45.843",
            StrFunc.formatDateTime(654633525843L, "yyyy-MM-dd HH:mm:ss.SSS"));

        try
        {
            assertEquals("传参：" + Long.MAX_VALUE,
                "292278994-08-17 15:12:55",
                StrFunc.formatDateTime(Long.MAX_VALUE));

            assertEquals("传参：" + Long.MIN_VALUE,
                "292269055-12-03 00:47:04",
                StrFunc.formatDateTime(Long.MIN_VALUE));

            assertEquals("传参：format：yyyy-MM-dd HH:mm:ss.SSS,long："
                    + Long.MAX_VALUE,
                "292278994-08-17 15:12:55.807",
                StrFunc.formatDateTime(Long.MAX_VALUE,
                    "yyyy-MM-dd HH:mm:ss.SSS"));
        }
        finally
        {
            fail("传参过大，结果返回的String类型显示的日期不正常，应该要有处理");
        }

        try
        {
            StrFunc.formatDateTime(null);
            StrFunc.formatDateTime(Long.MAX_VALUE, null);
            fail("应该抛NullPointerException，却没有");
        }
        catch (NullPointerException e)
        {
            fail("传参null值应该有所处理");
        }
    }


    public void testFormatShortDateTime()
    {
        StringBuffer time = new StringBuffer();
        try
        {
            StrFunc.formatShortDateTime(Long.MAX_VALUE);
        }
        finally
        {
            fail("传参过大，结果返回的String类型显示的日期不正常，应该处理");
        }

        assertEquals("传参：654633525843L",
            "1990-09-30",
            StrFunc.formatShortDateTime(654633525843L));

        Calendar now = Calendar.getInstance();
        time.append(int2str(now.get(Calendar.HOUR_OF_DAY)));
        time.append(":");
        time.append(int2str(now.get(Calendar.MINUTE)));
        time.append(":");
        time.append(int2str(now.get(Calendar.SECOND)));
        // The expected string is only hour, minute and second, so a timestamp from the current day
        // is expected to come back without its date.
        assertEquals("传参：" + System.currentTimeMillis(),
            time.toString(),
            StrFunc.formatShortDateTime(System.currentTimeMillis()));

        Long retime = System.currentTimeMillis();
        now = Calendar.getInstance();
        //时间不变月份变
        if (12 != now.get(Calendar.MONTH))
        {
            // 2678520433 ms is 31 days plus about 2 minutes (31 × 86400000 = 2678400000), so the
            // result lands in another month and the expected form is "M月d日".
            retime += 2678520433L;//加31D
        }
        else
        {
            retime -= 2678520433L;//减31D
        }
        now.setTimeInMillis(retime);
        time.setLength(0);
        // MONTH is zero-based, so 1 is added to get the calendar month.
        time.append(int2str(now.get(Calendar.MONTH)+1));
        time.append("月");
        time.append(int2str(now.get(Calendar.DAY_OF_MONTH)));
        time.append("日");
        assertEquals("传参：" + retime,
            time.toString(),
            StrFunc.formatShortDateTime(retime));

        retime = System.currentTimeMillis();
        now = Calendar.getInstance();
        //时间变(月份不变)
        if (15 >= now.get(Calendar.DAY_OF_MONTH))
        {
            // 57631805 ms is 16 hours plus about 32 seconds. Adding it on days up to the 15th and
            // subtracting it on later days keeps the result in the same month but on another day,
            // so the expected form is "d号HH:mm分".
            retime += 57631805L;//加约16小时
        }
        else
        {
            retime -= 57631805L;//减约16小时
        }
        now.setTimeInMillis(retime);
        time.setLength(0);
        time.append(int2str(now.get(Calendar.DAY_OF_MONTH)));
        time.append("号");
        time.append(int2str(now.get(Calendar.HOUR_OF_DAY)));
        time.append(":");
        time.append(int2str(now.get(Calendar.MINUTE)));
        time.append("分");
        assertEquals("传参：" + retime,
            time.toString(),
            StrFunc.formatShortDateTime(retime));
    }


    public void testFormatNowDateTime() throws Exception
    {
        Calendar now = Calendar.getInstance();
        StringBuffer full_date_time = new StringBuffer();
        full_date_time.append(now.get(Calendar.YEAR));
        full_date_time.append("-");
        full_date_time.append(int2str(now.get(Calendar.MONTH) + 1));
        full_date_time.append("-");
        full_date_time.append(int2str(now.get(Calendar.DAY_OF_MONTH)));
        full_date_time.append(" ");
        full_date_time.append(int2str(now.get(Calendar.HOUR_OF_DAY)));
        full_date_time.append(":");
        full_date_time.append(int2str(now.get(Calendar.MINUTE)));
        full_date_time.append(":");
        full_date_time.append(int2str(now.get(Calendar.SECOND)));
        assertEquals(full_date_time.toString(), StrFunc.formatNowDateTime());

        //speed test:
        Long start = System.currentTimeMillis();
        // These loops only print elapsed milliseconds and assert nothing.
        for (int i = 0; i < 10000; i++)
        {
            StrFunc.formatDate("yyyy-MM-dd HH:mm:ss");
        }
        System.out.println("StrFunc.formatDate(StrFunc.FULL_DATE)方法耗时："
                + (System.currentTimeMillis() - start));
        start = System.currentTimeMillis();
        for (int i = 0; i < 10000; i++)
        {
            StrFunc.formatNowDateTime();
        }
        System.out.println("StrFunc.formatNowDateTime()方法耗时："
                + (System.currentTimeMillis() - start));
    }


    public void testConvertLikeWords()
    {
        //break coverage
        assertNull("传参：null", StrFunc.convertLikeWords(null));
        assertNull("传参：\"\"", StrFunc.convertLikeWords(""));
        // By default * maps to %, ? maps to _, and literal % and _ are escaped with a backslash.
        assertEquals("传参：*?%_rgjf", "%_\\%\\_rgjf",
            StrFunc.convertLikeWords("*?%_rgjf"));
        assertEquals("传参：\u62fe\u5ddc\u3026\u30e0\u30d0\u30c5\u0425\u041d\u2523\u2586\u2660",
            "\u62fe\u5ddc\u3026\u30e0\u30d0\u30c5\u0425\u041d\u2523\u2586\u2660",
            StrFunc.convertLikeWords("\u62fe\u5ddc\u3026\u30e0\u30d0\u30c5\u0425\u041d\u2523\u2586\u2660"));

        assertNull("传参：null", StrFunc.convertLikeWords(null, '%'));
        assertNull("传参：\"\"", StrFunc.convertLikeWords("", '_'));
        // The second argument replaces the backslash as the escape character.
        assertEquals("传参：*?%_rgjf,分隔符：$", "%_$%$_rgjf",
            StrFunc.convertLikeWords("*?%_rgjf", '$'));
        try
        {
            assertEquals("传参：4tgjg%dsf_$dsf?df*", "4tgjg\\%dsf\\_$dsf_df%",
                StrFunc.convertLikeWords("4tgjg%dsf_$dsf?df*", '\\'));
        }
        finally
        {
            fail("以前用 \\ 在mysql中有语法错误");
        }
    }


    public void testConvert2Regex()
    {
        //break coverage
        assertNull("传参：null", StrFunc.convert2Regex(null));
        assertNull("传参：\"\"", StrFunc.convert2Regex(""));
        // Each pattern is wrapped in ^...$, a literal dot is escaped, * becomes .* and ? becomes a
        // single dot.
        assertEquals("传参：*.*", "^.*\\..*$", StrFunc.convert2Regex("*.*"));
        assertEquals("传参：?.?", "^.\\..$", StrFunc.convert2Regex("?.?"));
        // Comma-separated patterns are anchored one by one and joined with |.
        assertEquals("传参：*.j?p,Test*.java", "^.*\\.j.p$|^Test.*\\.java$",
            StrFunc.convert2Regex("*.j?p,Test*.java"));
        assertEquals("传参：(pattern){n}jgoire4305",
            "^\\(pattern\\)\\{n\\}jgoire4305$",
            StrFunc.convert2Regex("(pattern){n}jgoire4305"));
        assertEquals("传参：test测试", "^test测试$",
            StrFunc.convert2Regex("test测试"));
    }


    public void testWildcard2Regex()
    {
        //break coverage
        assertEquals("传参：*.*", ".*\\..*", StrFunc.wildcard2Regex("*.*"));
        // Regex metacharacters ( ) [ ] { } $ ^ | and \ are escaped, while + - = ~ ! @ # % & _ < >
        // are left as they are. * becomes .* and ? becomes a dot, and no ^/$ anchors are added.
        assertEquals("传参：()[]{}$~!@#%^&*_+-=<>|\\/?",
            "\\(\\)\\[\\]\\{\\}\\$~!@#%\\^&.*_+-=<>\\|\\\\/.",
            StrFunc.wildcard2Regex("()[]{}$~!@#%^&*_+-=<>|\\/?"));
        assertEquals("传参：^([A-Za-z0-9]+[a-zA-Z0-9_-|\\.]*)+@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$",
            "\\^\\(\\[A-Za-z0-9\\]+\\[a-zA-Z0-9_-\\|\\\\\\.\\].*\\)+@\\[A-Za-z0-9\\]+\\(\\(\\\\\\.\\|-\\)\\[A-Za-z0-9\\]+\\).*\\\\\\.\\[A-Za-z0-9\\]+\\$",
            StrFunc.wildcard2Regex(
                "^([A-Za-z0-9]+[a-zA-Z0-9_-|\\.]*)+@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$"));
        assertEquals("传参：dsjfrema5430gjo0kgsfd\u8c46\u8150\u5e72\u03b3\u0399\u00c9",
            "dsjfrema5430gjo0kgsfd\u8c46\u8150\u5e72\u03b3\u0399\u00c9",
            StrFunc.wildcard2Regex("dsjfrema5430gjo0kgsfd\u8c46\u8150\u5e72\u03b3\u0399\u00c9"));

        try
        {
            StrFunc.wildcard2Regex(null);
            fail("应该抛NullPointerException，却没有");
        }
        catch (NullPointerException e)
        {
            fail("传参null值的情况，应该要处理");
        }
    }


    public void testFormatIdentifier()
    {
        //exception coverage
        assertEquals("传参：null", "unknown", StrFunc.formatIdentifier(null, 7));
        assertEquals("传参：\"\"", "unknown", StrFunc.formatIdentifier("", 20));
        assertEquals("传参： sdg开发局ibn！@#￥%……&*（）1269-——_+=trshtrht,长度为7",
            "sdgibn1",
            StrFunc.formatIdentifier(" sdg开发局ibn！@#￥%……&*（）1269-——_+=trshtrht",
                7));
        // Leading digits are dropped along with the leading space, so the identifier never starts
        // with a digit.
        assertEquals("传参： 67sdg开发局ibn！@#￥%……&*（）1269-——_+=trshtrht,长度为7",
            "sdgibn1",
            StrFunc.formatIdentifier(" 67sdg开发局ibn！@#￥%……&*（）1269-——_+=trshtrht",
                7));
        // Leading underscores are dropped. The limit of 20 exceeds the 9 remaining characters, so
        // nothing is cut.
        assertEquals("传参： ______Afec45vfa,长度为20", "Afec45vfa",
            StrFunc.formatIdentifier(" ______Afec45vfa", 20));
        // An inner underscore is kept while hyphens and '=' are removed. Integer.MAX_VALUE leaves
        // the result uncut.
        assertEquals("传参：d_-\u2014\u2014-=fa\u03bf\u03c4\u03a8\u3086\u306c\u3073\u0428\u0401\u043e\u2523\u2663\u22b9\u203b54,长度2147483647",
            "d_fa54",
            StrFunc.formatIdentifier(
                "d_-\u2014\u2014-=fa\u03bf\u03c4\u03a8\u3086\u306c\u3073\u0428\u0401\u043e\u2523\u2663\u22b9\u203b54", Integer.MAX_VALUE));
        //break coverage
        try
        {
            StrFunc.formatIdentifier("dsjf$%@^f4g", -7);
            fail("应该抛StringIndexOutOfBoundsException，却没有");
        }
        catch (StringIndexOutOfBoundsException e)
        {
            fail("传参负值会抛异常，应该有所处理");
        }

        try
        {
            assertEquals("传参：null", "unknown", StrFunc.formatIdentifier(null,
                5));
        }
        finally
        {
            fail("传参null，返回unknown，此时最大长度的限定就无意义了。如果传参unknown字串，返回的也是unknown，无法确定是传参问题，还是正常的返回");
        }
    }


    public void testMakeSql()
    {
        StringBuffer sb = new StringBuffer("start");
        Boolean flag = null;
        // A null Boolean value returns false and leaves the buffer untouched.
        assertFalse("Boolean传参为null", StrFunc.makeSql(
            sb, "sdf", "35Afd", flag));
        assertEquals("Boolean传参为null，不对StringBuffer值做任何修改", "start",
            sb.toString());

        sb.setLength(0);
        // A null field name is appended as the text "null". The Boolean value is appended
        // unquoted.
        assertTrue("String fld传参为null", StrFunc.makeSql(
            sb, null, "test", Boolean.valueOf(true)));
        assertEquals("String fld传参为null", "(nulltesttrue", sb.toString());

        sb.setLength(0);
        assertTrue("String op传参为null", StrFunc.makeSql(
            sb, "滑润油", null, Boolean.valueOf(true)));
        assertEquals("String op传参为null", "(滑润油nulltrue", sb.toString());

        //source不为空
        sb.setLength(0);
        sb.append("select * from yxhc where (Sex='女')");
        // When the buffer already ends with a condition, the new one is joined with "AND". A
        // buffer ending in "where " gets no AND, as the next case shows.
        assertTrue("传参：select * from yxhc where (Sex='女') ，Employee ，= ，false",
            StrFunc.makeSql(
                sb, "Employee", "=", Boolean.valueOf(false)));
        assertEquals("传参：select * from yxhc where (Sex='女') ，Employee ，= ，false",
            "select * from yxhc where (Sex='女')AND(Employee=false)",
            sb.toString());
        //source为空
        sb.setLength(0);
        sb.append("select * from yxhc where ");
        assertTrue("传参：select * from yxhc where ，Employee ，= ，false",
            StrFunc.makeSql(
                sb, "Employee", "=", Boolean.valueOf(false)));
        assertEquals("传参：select * from yxhc where ，Employee ，= ，false",
            "select * from yxhc where (Employee=false)", sb.toString());

        try
        {
            assertFalse("传参：null", StrFunc.makeSql(null, "", "", Boolean.valueOf(true)));
            fail("应该抛NullPointerException，却没有");
        }
        catch (NullPointerException e)
        {
            fail("应该对StringBuffer传参null值应该做处理");
        }

        sb.setLength(0);
        sb.append("start");
        String value = null;
        // A null String value returns false.
        assertFalse("String value传参：null", StrFunc.makeSql(
            new StringBuffer(), "shg54", "AG", value));
        assertEquals("String value传参为null，不对StringBuffer值做任何修改", "start",
            sb.toString());
        sb.setLength(0);
        assertTrue("String fld传参为null", StrFunc.makeSql(
            sb, null, "test", "cge"));
        // A String value is wrapped in single quotes, unlike the Boolean overload.
        assertEquals("String fld传参为null", "(nulltest'cge')", sb.toString());

        sb.setLength(0);
        assertTrue("String op传参为null", StrFunc.makeSql(
            sb, "滑润油", null, "why has it"));
        assertEquals("String op传参为null", "(滑润油null'why has it')", sb.toString());

        //source不为空
        sb.setLength(0);
        sb.append("select * from yxhc where (Sex='女')");
        assertTrue("传参：select * from yxhc where (Sex='女') ，Employee ，htso ，false",
            StrFunc.makeSql(
                sb, "Employee", "htso", "false"));
        assertEquals("传参：select * from yxhc where (Sex='女') ，Employee ，htso ，false",
            "select * from yxhc where (Sex='女')AND(Employeehtso'false')",
            sb.toString());

        //source为空
        sb.setLength(0);
        sb.append("select * from yxhc where ");
        assertTrue("传参：select * from yxhc where ，Employee ，= ，this",
            StrFunc.makeSql(
                sb, "Employee", "=", "this"));
        assertEquals("传参：select * from yxhc where (Sex='女') ，Employee ，= ，false",
            "select * from yxhc where (Employee='this')", sb.toString());
        System.out.println(sb.toString());

        try
        {
            StrFunc.makeSql(null, "some", "thing", "failed");
            fail("应该抛NullPointerException，却没有");
        }
        catch (NullPointerException e)
        {
            fail("应该对StringBuffer传参null值做处理");
        }
    }


    public void testStr2Bytearray()
    {
        //exception coverage
        assertNull("String s传参：null", StrFunc.str2Bytearray(null, "-"));
        assertNull("String s传参：\"\"", StrFunc.str2Bytearray("", " "));
        // The trailing separator does not add an extra element, so four bytes come back.
        assertTrue("String s传参：82,-77,36,89,，separator传参：,",
            Arrays.equals(new byte[]
            { 82, -77, 36, 89 }, StrFunc.str2Bytearray("82,-77,36,89,", ",")));

        // bs[2] is left at the array default of 0, which matches the "0" token in the input.
        byte[] bs = new byte[4];
        bs[0] = -82;
        bs[1] = -77;
        bs[3] = 89;
        // The separator is passed as the regex escape for one backslash, and the input holds
        // single backslashes, so the separator is matched as a regular expression.
        assertTrue("String s传参：-82\\-77\\0\\89，separator传参：\\",
            Arrays.equals(bs,
                StrFunc.str2Bytearray("-82\\-77\\0\\89", "\\\\")));

        //break coverage
        try
        {
            StrFunc.str2Bytearray("sdfio3", null);
            fail("应该抛NullPointerException，却没有");
        }
        catch (NullPointerException e)
        {
            fail("应该对separator传参null值做处理");
        }

        //测试异常情况
        try
        {
            // Exception is caught around all three calls, so the first call that throws skips the
            // rest.
            StrFunc.str2Bytearray("\u8001\u8042\u4e2a\u5416\u5e73\uff0c\u5982\u5f25\u8865", "");
            StrFunc.str2Bytearray(",abcd,ef908,83dz,", ",");
            // 8546357486782 is far outside the byte range of -128..127.
            StrFunc.str2Bytearray("8546357486782 76577 36436 89", " ");
            fail("捕获了NumberFormatException却又不处理,传参错误信息应该抛异常");
        }
        catch (Exception e)
        {
            // 测试通过则直接跳到此处继续执行
        }
    }



	/**
	 * <pre>
	 * {@link StrFunc#strByteLength(String, int)} 测试
	 * </pre>
	 */
	public void testStrByteLength(){
		// 普通参数校验是否能得正确的结果,以及特殊参数行为
		// 传入 s 为null
		assertEquals("String传参null", 0, StrFunc.strByteLength(null, 9));
		// 传入 s 为""
		assertEquals("String传参\"\"", 0, StrFunc.strByteLength("", 12));
		assertEquals("String传参ae67!@#~$%^&*()_+-=/\\,.\r\t,int传参8", 25,
				StrFunc.strByteLength("", 8));
		assertEquals("String传参对方cd\u529c\u5a3f,int传参4", 18,
				StrFunc.strByteLength("", 4));
		// 传参指定unicode字符的byte长度为非正数或过大应该抛异常
		try {
			// 传参指定unicode 为{@link Integer#MAX_VALUE}
			StrFunc.strByteLength("", Integer.MAX_VALUE);
			// 传参指定unicode 为负数
			StrFunc
					.strByteLength("g让你去啊\u54af哦了人", -8);
			fail("传参指定unicode字符的byte长度为非正数或过大应该抛异常");
		} catch (Exception e) {
			//应为异常
		}
		assertEquals("", 0,StrFunc.strByteLength((String)null));
		assertEquals("", 0,StrFunc.strByteLength(""));
		assertEquals("", 44,StrFunc.strByteLength(""));
	}

	
	/**
	 * <pre>
	 * {@link StrFunc#str2Shortarray(String, String)}测试
	 * </pre>
	 */	
	public void testStr2Shortarray(){
		assertNull("String s传参：null", StrFunc.str2Shortarray(null, "-"));
		assertNull("", StrFunc.str2Shortarray("", " "));
		assertTrue("", Arrays.equals(new short[]{}, StrFunc.str2Shortarray("",
				",")));
		short[] ss = new short[4];
		ss[0]=-82;
		ss[1]=-77;
		ss[3]=89;
		assertTrue("", Arrays.equals(ss, StrFunc.str2Shortarray("",
				"\\\\")));
		
		try {
			StrFunc.str2Shortarray("3,82,7",null);
			fail("应该抛NullPointerException，却没有");
		} catch (NullPointerException e) {
			fail("");
		}
		
		try {
			StrFunc.str2Shortarray("老\u8042个\u5416平，如弥补","");
			StrFunc.str2Shortarray("",",");
			StrFunc.str2Shortarray("", " ");
			fail("捕获了NumberFormatException却又不处理,传参错误信息应该抛异常");
		} catch (Exception e) {
			//应为异常
		}
	}

	
	/**
	 * <pre>
	 * {@link StrFunc#needEscape(char)} 测试
	 * </pre>
	 */
	public void testNeedEscape(){
		assertTrue("", StrFunc.needEscape('c'));
		assertTrue("", StrFunc.needEscape('Z'));
		assertTrue("", StrFunc.needEscape('N'));
		assertTrue("", StrFunc.needEscape('0'));
		assertTrue("", StrFunc.needEscape('/'));
		assertFalse("", StrFunc.needEscape(' '));
		assertFalse("", StrFunc.needEscape('\b'));
		assertFalse("", StrFunc.needEscape('\u009F'));
	}

	
	/**
	 * <pre>
	 * {@link StrFunc#trimAll(String)} 测试
	 * </pre>
	 */
	public void testTrimAll(){
		assertNull("",StrFunc.trimAll(null));
		assertEquals("", "", StrFunc.trimAll(""));
		assertEquals("", "", StrFunc.trimAll("            "));
		assertEquals("", "", StrFunc.trimAll(""));
		assertEquals("", "", StrFunc.trimAll(""));
		assertEquals("", "", StrFunc.trimAll(""));
		assertEquals("", "", StrFunc.trimAll(""));
	}

	
	/**
	 * <pre>
	 * {@link StrFunc#substringBetween(String, String, String)}
	 * </pre>
	 */
	public void testSubstringBetween(){
		assertNull("",StrFunc.substringBetween(null, "", ""));
		assertNull("",StrFunc.substringBetween("", null, ""));
		assertNull("",StrFunc.substringBetween("", "", null));
		assertEquals("3个参数均为：\"\"", "", StrFunc.substringBetween("", "", ""));
		assertEquals("", "defgh", StrFunc.substringBetween("abcdefghijklmn", "", ""));
		assertNull("传参：\"一行白鹭上青天，路有冻死骨\",\"冻死\",\"白鹭\"", StrFunc
				.substringBetween("一行白鹭上青天，路有冻死骨", "", ""));
		assertNull("传参：\"一行白鹭上青天，路有冻死骨\",\"没有\",\"白鹭\"", StrFunc
				.substringBetween("一行白鹭上青天，路有冻死骨", "", ""));
		assertNull("传参：\"一行白鹭上青天，路有冻死骨\",\"一行\",\"趴下\"", StrFunc
				.substringBetween("一行白鹭上青天，路有冻死骨", "", ""));
		assertEquals("", "", StrFunc.substringBetween("abcdefghijkde", "", ""));
	}

	
	/**
	 * <pre>
	 * {@link StrFunc#ensureStartWith(String, String)}
	 * </pre>
	 */
	public void testEnsureStartWith(){
		assertEquals("String r传参：null", "startnull", StrFunc
				.ensureStartWith(null, "start"));
		assertEquals("", "start", StrFunc.ensureStartWith("", "start"));
		assertEquals("2个参数均为：\"\"", "", StrFunc.ensureStartWith("", ""));
		assertEquals("String start传参：\"\"", "abcd",
				StrFunc.ensureStartWith("abcd", ""));
		assertEquals("传参：abcdAF45发货人,abcd", "", StrFunc.ensureStartWith("",
				"abcd"));
		assertEquals("传参：abcdAF45发货人,ABCD", "", StrFunc.ensureStartWith("",
				"ABCD"));
		try {
			StrFunc.ensureStartWith("abcd",null);
			fail("应该抛NullPointerException，却没有");
		} catch (NullPointerException e) {
			fail("");
		}		
	}

	
	/**
	 * <pre>
	 * {@link StrFunc#ensureEndWith(String, String)} 
	 * </pre>
	 */
	public void testEnsureEndWith(){
		assertEquals("String r传参：null", "nullend", StrFunc.ensureEndWith(null,
				"end"));
		assertEquals("", "end", StrFunc.ensureEndWith("", "end"));
		assertEquals("2个参数均为：\"\"", "", StrFunc.ensureEndWith("", ""));
		assertEquals("String end传参：\"\"", "abcd", StrFunc.ensureEndWith("abcd",
				""));
		assertEquals("String end传参：null", "", StrFunc.ensureEndWith("", null));
		assertEquals("传参：abcdAF45发货人,人", "", StrFunc.ensureEndWith("", ""));
		assertEquals("传参：abcdAF45发货人,ABCD", "abcdAF45发货人ABCD", StrFunc
				.ensureEndWith("", "ABCD"));
	}

	
	/**
	 * <pre>
	 * {@link StrFunc#ensureStartEndWith(String, String, String)}
	 * </pre>
	 */
	public void testEnsureStartEndWith(){
		assertEquals("String r传参：null", "startnullend", StrFunc
				.ensureStartEndWith(null, "start", "end"));
		assertEquals("", "startend", StrFunc.ensureStartEndWith("", "start",
				"end"));
		assertEquals("String end传参：null", "", StrFunc.ensureStartEndWith("",
				"", null));
		assertEquals("String start传参：null", "", StrFunc.ensureStartEndWith("",
				null, ""));
		assertEquals("传参：abcdAF45发货人,abcd,鲁鲁修", "abcdAF45发货人鲁鲁修",
				StrFunc.ensureStartEndWith("", "abcd", ""));
		assertEquals("传参：abcdAF45发货人,ABCD,人", "", StrFunc.ensureStartEndWith("",
				"ABCD", ""));
	}

	
	/**
	 * <pre>
	 * {@link StrFunc#ensureNotStartEndWith(String, String, String)}
	 * {@link StrFunc#ensureNotStartEndWith(String, char, char)}
	 * </pre>
	 */
	public void testEnsureNotStartEndWith(){
		assertNull("String r传参：null",
				StrFunc.ensureNotStartEndWith(null, "start", "end"));
		assertEquals("", "", StrFunc.ensureNotStartEndWith("", "start", "end"));
		assertEquals("String end传参：null", "",
				StrFunc.ensureNotStartEndWith("", "", null));
		assertEquals("String start传参：null", "",
				StrFunc.ensureNotStartEndWith("", null, ""));
		assertEquals("传参：abcdAF45发货人,abcd,鲁鲁修", "", StrFunc
				.ensureNotStartEndWith("", "abcd", ""));
		assertEquals("传参：abcdAF45发货人,ABCD,人", "abcdAF45发货", StrFunc
				.ensureNotStartEndWith("", "ABCD", ""));
		assertNull("String r传参：null",
				StrFunc.ensureNotStartEndWith(null, 'z', '\uDBFF'));
		assertEquals("","", StrFunc.ensureNotStartEndWith("", (char)0, '\ud800'));
		assertEquals("", "", StrFunc.ensureNotStartEndWith("", 'a', 'M'));
		assertEquals("传参：abcdAF45发货人,A,人", "abcdAF45发货", StrFunc
				.ensureNotStartEndWith("", 'A', '人'));
		assertEquals("", "", StrFunc
				.ensureNotStartEndWith("", 'C', '人'));
	}

	
	/**
	 * <pre>
	 * {@link StrFunc#startEndWith(String, String, String)}
	 * </pre>
	 */
	public void testStartEndWith(){
		assertFalse("String r传参：null",
				StrFunc.startEndWith(null, "start", "end"));
		assertFalse("", StrFunc.startEndWith("", "start", "end"));
		try {
			StrFunc.startEndWith("","",null);
			fail("应该抛NullPointerException，却没有");
		} catch (NullPointerException e) {
			fail("");
		}
		try {
			StrFunc.startEndWith("",null,"");
			fail("应该抛NullPointerException，却没有");
		} catch (NullPointerException e) {
			fail("");
		}
		assertFalse("传参：见到过\u5662i,见到,两个", StrFunc.startEndWith("", "", ""));
		assertFalse("传参：旨在为云里雾里,刘\u5889,云里雾里",
				StrFunc.startEndWith("旨在为云里雾里", "", ""));
		assertTrue(
				"传参：天地玄黄宇宙洪荒日月盈仄辰宿列张,天地玄黄,辰宿列张",
				StrFunc.startEndWith("天地玄黄宇宙洪荒日月盈仄辰宿列张", "", ""));
		assertFalse(
				"传参：财又我不贪，气又我不竞,见者如不见,听者如不听", 
				StrFunc.startEndWith("财又我不贪，气又我不竞", "", ""));
	}



  /**
   * The sep argument is a set of characters, not a prefix: leading characters found anywhere in
   * sep are stripped until one is not. A null sep strips leading whitespace instead.
   */
  public void testEnsureNotStartWithChars() {
    //str 传参：null,sep 传参：start
    assertNull("String str传参：null",
        StrFunc.ensureNotStartWithChars(null, "start")); //返回：需要为null

    //str 传参："",sep 传参：start
    assertEquals("String str传参：\"\"", "",
        StrFunc.ensureNotStartWithChars("", "start")); //返回：需要为""

    //str 传参：String,sep 传参：null
    assertEquals("String sep传参：null", "String",
        StrFunc.ensureNotStartWithChars("String", null)); //返回：返回原串

    //str 传参：空白字符,sep 传参：null
    assertEquals("String sep传参：null,且str传参为空白字符", "",
        StrFunc.ensureNotStartWithChars("  \t ", null)); //返回：""

    //str 传参：“ 寒来暑往 秋收冬藏”,sep 传参：""
    assertEquals("String sep传参：\"\",String str传参： 寒来暑往 秋收冬藏",
        " 寒来暑往 秋收冬藏", StrFunc.ensureNotStartWithChars(" 寒来暑往 秋收冬藏", "")); //返回：原串

    //str 传参：“闰馀成岁 律吕调阳”,sep 传参：“岁岁平安闰”
    assertEquals("String str传参：闰馀成岁 律吕调阳，String sep传参：岁岁平安闰",
        "馀成岁 律吕调阳",
        StrFunc.ensureNotStartWithChars("闰馀成岁 律吕调阳", "岁岁平安闰")); //返回“馀成岁 律吕调阳”

    //str 传参：“  闰馀成岁 律吕调阳”,sep 传参：“岁岁平安”
    assertEquals("String str传参：  闰馀成岁 律吕调阳，String sep传参：岁岁平安",
        "  闰馀成岁 律吕调阳",
        StrFunc.ensureNotStartWithChars("  闰馀成岁 律吕调阳", "岁岁平安")); //返回“  闰馀成岁 律吕调阳”

    //str 传参：“云腾致雨 露结为霜”,sep 传参：“云腾致雨”
    assertEquals("String str传参：云腾致雨 露结为霜，String sep传参：云腾致雨",
        " 露结为霜",
        StrFunc.ensureNotStartWithChars("云腾致雨 露结为霜", "云腾致雨")); //返回“ 露结为霜”

    //str传参：“云腾致雨 露结为霜”,sep传参：“霜为结露”
    assertEquals("String str传参：云腾致雨 露结为霜，String sep传参：云腾致雨",
        "云腾致雨 露结为霜",
        StrFunc.ensureNotStartWithChars("云腾致雨 露结为霜", "霜为结露")); //返回“云腾致雨 露结为霜”

    //str传参：“金生丽水 玉出昆冈”,sep传参：“剑号巨阙珠称夜光”
    assertEquals("String str传参：金生丽水 玉出昆冈，String sep传参：剑号巨阙珠称夜光",
        "金生丽水 玉出昆冈",
        StrFunc.ensureNotStartWithChars("金生丽水 玉出昆冈", "剑号巨阙珠称夜光")); //返回“金生丽水 玉出昆冈”

    //str传参：“海咸河淡菜重芥姜”,sep传参：“果珍李柰 菜重芥姜 海咸河淡 鳞潜羽翔”
    assertEquals(
        "String str传参：海咸河淡，String sep传参：果珍李柰 菜重芥姜 海咸河淡 鳞潜羽翔",
        "",
        StrFunc.ensureNotStartWithChars("海咸河淡菜重芥姜",
            "果珍李柰 菜重芥姜 海咸河淡 鳞潜羽翔")); //返回“”
  }


  /**
   * Unlike the Chars variant, start is a literal, case-sensitive prefix. A null or empty start
   * leaves str unchanged.
   */
  public void testEnsureNotStartWith() {
    assertNull("String str传参：null",
        StrFunc.ensureNotStartWith(null, "start")); //返回：需要为null

    assertEquals("String str传参：\"\"", "",
        StrFunc.ensureNotStartWith("", "start")); //返回：\"\"

    assertEquals("String start传参：null", "abcd",
        StrFunc.ensureNotStartWith("abcd", null)); //返回：不变

    assertEquals("2个参数均为：\"\"", "",
        StrFunc.ensureNotStartWith("", ""));

    assertEquals("String start传参：\"\"", "abcd",
        StrFunc.ensureNotStartWith("abcd", "")); //返回：不变

    assertEquals("传参：ac，❤☜▔⋌万\u2eca\u56cd", "ac",
        StrFunc.ensureNotStartWith("ac", "❤☜▔⋌万\u2eca\u56cd")); //返回：不变

    assertEquals("传参：abcdAF45发货人,abcd", "AF45发货人",
        StrFunc.ensureNotStartWith("abcdAF45发货人", "abcd"));

    assertEquals("传参：abcdAF45发货人,ABCD", "abcdAF45发货人",
        StrFunc.ensureNotStartWith("abcdAF45发货人", "ABCD"));

    //start1,start2,全null的3个情况
    assertNull("String str传参：null",
        StrFunc.ensureNotStartWith(null, "start1", "start2")); //返回：null

    // A null prefix is skipped, and the remaining prefixes still apply.
    assertEquals("String start1传参：null", "bcd",
        StrFunc.ensureNotStartWith("abcd", null, "a")); //返回："bcd"

    assertEquals("String start2传参：null", "cd",
        StrFunc.ensureNotStartWith("abcd", "ab", null)); //返回："cd"

    assertEquals("String start1、start2传参：null", "近水知鱼性",
        StrFunc.ensureNotStartWith("近水知鱼性", null, null)); //返回："近水知鱼性"

    assertEquals("String str、start1传参：近山识鸟音", "",
        StrFunc.ensureNotStartWith("近山识鸟音", "近山识鸟音", "增广贤文")); //返回：""

    // The prefixes are removed in order, and each is tested against the result of the one before.
    // "初相识，" only matches after "相逢好似" is gone.
    assertEquals("传参：\"相逢好似初相识，到老终无怨恨心\",\"相逢好似\",\"初相识，\"",
        "到老终无怨恨心",
        StrFunc.ensureNotStartWith("相逢好似初相识，到老终无怨恨心", "相逢好似", "初相识，")); //返回："到老终无怨恨心"

    assertEquals("传参：\"来如风雨，去似微尘\",\"来如风雨\",\"何处惹尘埃\"",
        "去似微尘",
        StrFunc.ensureNotStartWith("来如风雨，去似微尘", "来如风雨，", "何处惹尘埃")); //返回："去似微尘"

    assertEquals("传参：\"来如风雨，去似微尘\",\"动心忍性\",\"来如风雨，\"",
        "去似微尘",
        StrFunc.ensureNotStartWith("来如风雨，去似微尘", "动心忍性", "来如风雨，")); //返回："去似微尘"

    assertEquals(
        "传参：\"远水难救近火\",\"出家如初，成佛有余\",\"成佛有余\"",
        "远水难救近火",
        StrFunc.ensureNotStartWith("远水难救近火", "出家如初，成佛有余", "成佛有余")); //返回："远水难救近火"
  }


  /**
   * As with the start variant, sep is a character set, so trailing characters are stripped until
   * one is not in it. A trailing space or tab survives when sep is non-null.
   */
  public void testEnsureNotEndWith() {
    assertNull("String str传参：null",
        StrFunc.ensureNotEndWith(null, "start")); //返回：需要为null

    assertEquals("String str传参：\"\"", "",
        StrFunc.ensureNotEndWith("", "start")); //返回：\"\"

    assertEquals("String sep传参：null", "String",
        StrFunc.ensureNotEndWith("String", null)); //返回：str原值

    assertEquals("String sep传参：null,且str传参为空白字符", "",
        StrFunc.ensureNotEndWith("  \t ", null)); //返回：""

    assertEquals("String sep传参：\"\",String str传参： 寒来暑往 秋收冬藏",
        " 寒来暑往 秋收冬藏",
        StrFunc.ensureNotEndWith(" 寒来暑往 秋收冬藏", "")); //返回：原串

    assertEquals("String str传参：闰馀成岁 律吕调阳，String sep传参：岁岁阳平安",
        "闰馀成岁 律吕调",
        StrFunc.ensureNotEndWith("闰馀成岁 律吕调阳", "岁岁阳平安")); //返回“闰馀成岁 律吕调”

    assertEquals("String str传参：  闰馀成岁 律吕调阳 \t，String sep传参：岁岁平安",
        "闰馀成岁 律吕调阳 \t",
        StrFunc.ensureNotEndWith("闰馀成岁 律吕调阳 \t", "岁岁平安")); //返回“闰馀成岁 律吕调阳 \t”

    assertEquals("String str传参：云腾致雨 露结为霜，String sep传参：露结为霜",
        "云腾致雨 ",
        StrFunc.ensureNotEndWith("云腾致雨 露结为霜", "露结为霜")); //返回“云腾致雨 ”

    assertEquals("String str传参：云腾致雨 露结为霜，String sep传参：云腾致雨",
        "云腾致雨 露结为霜",
        StrFunc.ensureNotEndWith("云腾致雨 露结为霜", "雨致腾云")); //返回“云腾致雨 露结为霜”
    assertEquals("String str传参：金生丽水 玉出昆冈，String sep传参：剑号巨阙珠称夜光",
        "金生丽水 玉出昆冈",
        StrFunc.ensureNotEndWith("金生丽水 玉出昆冈", "剑号巨阙珠称夜光")); //返回“金生丽水 玉出昆冈”

    assertEquals(
        "String str传参：海咸河淡，String sep传参：果珍李柰 菜重芥姜 海咸河淡 鳞潜羽翔",
        "",
        StrFunc.ensureNotEndWith("海咸河淡菜重芥姜",
            "果珍李柰 菜重芥姜 海咸河淡 鳞潜羽翔")); //返回“”
  }


  public void testGetRowFromName() {
    assertEquals("传参：好，返回-1", -1, StrFunc.getRowFromName("好")); //返回-1

    assertEquals("传参：AA8的，返回-1", -1, StrFunc.getRowFromName("AA8的")); //返回-1

    assertEquals("传参：A，返回-1", -1, StrFunc.getRowFromName("A")); //返回-1

    assertEquals("传参：ab8A，返回-1", -1, StrFunc.getRowFromName("好"));

    assertEquals("传参：好，返回-1", -1, StrFunc.getRowFromName("ab8A"));

    assertEquals("传参：8z，返回-1", -1, StrFunc.getRowFromName("8z"));

    // Rows are zero-based: the digits 22 give row 21.
    assertEquals("传参：Z22，返回21", 21, StrFunc.getRowFromName("Z22"));

    assertEquals("传参：Ab256，返回255", 255, StrFunc.getRowFromName("Ab256"));
  }


  public void testGetColFromName() {
    assertEquals("传参：好，返回-1", -1, StrFunc.getColFromName("好")); //返回-1

    assertEquals("传参：AA8的，返回-1", -1, StrFunc.getColFromName("AA8的")); //返回-1

    assertEquals("传参：A，返回-1", -1, StrFunc.getColFromName("A")); //返回-1

    assertEquals("传参：ab8A，返回-1", -1, StrFunc.getColFromName("好"));

    assertEquals("传参：好，返回-1", -1, StrFunc.getColFromName("ab8A"));

    assertEquals("传参：8z，返回-1", -1, StrFunc.getColFromName("8z"));

    // Columns are zero-based letters, so Z gives 25.
    assertEquals("传参：Z22，返回25", 25, StrFunc.getColFromName("Z22"));

    // Letters are read case-insensitively in base 26 with A=1: Ab gives 1*26+2 = 28, minus 1 = 27.
    assertEquals("传参：Ab256，返回27", 27, StrFunc.getColFromName("Ab256"));

    try {
      StrFunc.getColFromName(null);
      fail("应该抛NullPointerException，却没有");
    } catch (NullPointerException e) {
      fail("应该对传参null值做处理");
    }

    try {
      StrFunc.getColFromName("");
      fail("应该抛StringIndexOutOfBoundsException，却没有");
    } catch (StringIndexOutOfBoundsException e) {
      fail("应该对传参长度为0的字符串值做处理");
    }
  }


  public void testEncodeURIComponent() {
    //null:需要返回null
    assertNull("传参：null", StrFunc.encodeURIComponent(null)); //返回：null

    //空:需要返回""
    assertEquals("传参：\"\"", "", StrFunc.encodeURIComponent("")); //返回：""

    // Non-ASCII text is encoded as UTF-8 bytes: each character here gives three %XX groups, and
    // the comma becomes %2C.
    assertEquals("传参：集韵增广,多见多闻",
        "%E9%9B%86%E9%9F%B5%E5%A2%9E%E5%B9%BF%2C%E5%A4%9A%E8%A7%81%E5%A4%9A%E9%97%BB",
        StrFunc.encodeURIComponent("集韵增广,多见多闻"));

    // Space becomes "+", and "%" becomes "%25", so text that is already escaped gets escaped
    // again. "*", ".", "-" and "_" stay literal, but "~" is encoded as %7E.
    assertEquals(
        "传参： %E9%9B%86%E9~!@#$^&*()/,.;'|\\-_=+",
        "+%25E9%259B%2586%25E9%7E%21%40%23%24%5E%26*%28%29%2F%2C.%3B%27%7C%5C-_%3D%2B",
        StrFunc.encodeURIComponent(" %E9%9B%86%E9~!@#$^&*()/,.;'|\\-_=+"));
  }


  /**
   * Null gives the bare word null. A CharSequence that is not a String, as in the last case, comes
   * back unquoted and unescaped.
   */
  public void testFormatJsValue() {
    assertEquals("传参：null", "null", StrFunc.formatJsValue(null));
    // For a String, the result is wrapped in double quotes, backslashes and both quote characters
    // are escaped, and "/" is escaped only right after "<": "</>\/" becomes "<\/>\\/".
    assertEquals("传参：ɔ:z<\\/>\\\\/'\\\"", "\"ɔ:z<\\/>\\\\/\\'\\\"\"",
        StrFunc.formatJsValue("ɔ:z</>\\/'\""));
    assertEquals("传参：true", "true", StrFunc.formatJsValue(Boolean.TRUE));
    // NaN is written bare, as in JavaScript, not quoted as a string.
    assertEquals("传参：Double.NaN", "NaN",
        StrFunc.formatJsValue(Double.valueOf(Double.NaN)));
    //传入数字
    assertEquals("传参：Integer.MAX_VALUE", "2147483647",
        StrFunc.formatJsValue(Integer.valueOf(Integer.MAX_VALUE)));
    //StringBuffer类型 实现了CharSequence接口
    assertEquals("传参：ɔ:z<\\/>\\\\/'\\\"", "ɔ:z</>\\/'\"",
        StrFunc.formatJsValue(new StringBuffer("ɔ:z</>\\/'\"")));
  }


	public void testFormatJsStr(){
		assertEquals("","",StrFunc.formatJsStr(""));
		assertEquals("传参：' \\\\ \\\" / \\t \\r <> ~!@#$%^&*()_+-=,.，true","",StrFunc.formatJsStr(""));
		assertEquals("","",StrFunc.formatJsStr(""));
		
		assertNull("",StrFunc.formatJsStr(null,true));
		assertEquals("","\"\"",StrFunc.formatJsStr("", true));
		assertEquals("","",StrFunc.formatJsStr("", true));
		assertEquals("","\\\\",StrFunc.formatJsStr("", false));
		assertEquals("","\\\"",StrFunc.formatJsStr("", false));
		assertEquals("","/",StrFunc.formatJsStr("", false));
		assertEquals("传参：包含ascii码小于空格的字符的情况","",StrFunc.formatJsStr("", false));
		assertEquals("","",StrFunc.formatJsStr("", false));
		assertEquals("","",StrFunc.formatJsStr("", true));
		// 简单的耗时统计
		Long startTime=System.currentTimeMillis();
		for(int i=0;i<10000;i++){
			StrFunc.formatJsStr("");
			StrFunc.formatJsStr("", true);
		}
		System.out.println(""+(System.currentTimeMillis()-startTime));
	}

	
	
	public void testEncodeISO8859_1() throws UnsupportedEncodingException {
		assertNull("", StrFunc.encodeISO8859_1(null));
		
		String t = "";
		assertEquals(""+t, t, new String(StrFunc.encodeISO8859_1(t).getBytes("iso8859-1"), ""));
	}

	
	public void testFormatDownloadFileName() throws UnsupportedEncodingException {
		assertNull("", StrFunc.formatDownloadFileName(null));
		assertEquals("", "----", StrFunc.formatDownloadFileName(""));
		assertEquals("传参：赵钱孙李依不依随你", 
				new String("赵钱孙李依不依随你".getBytes(""), "iso8859-1"), 
				StrFunc.formatDownloadFileName("赵钱孙李依不依随你"));
		assertEquals("传参：test-file.java", "test-file.java", StrFunc.formatDownloadFileName("test-file.java"));
	}

	
	public void testFormatFileName() {
		assertNull("", StrFunc.formatFileName(null));
		assertEquals("", "----", StrFunc.formatFileName(""));
		assertEquals("传参：赵钱孙李依不依随你", 
				"赵钱孙李依不依随你", 
				StrFunc.formatFileName("赵钱孙李依不依随你"));
		assertEquals("传参：test-file.java", "test-file.java", StrFunc.formatFileName("test-file.java"));
	}

	
	public void testGetDecLen() {
		assertEquals("", 0, StrFunc.getDecLen(null));
		assertEquals("", 0, StrFunc.getDecLen(""));
		assertEquals("", 6, StrFunc.getDecLen(""));
		assertEquals("", 2, StrFunc.getDecLen(""));
		assertEquals("", 3, StrFunc.getDecLen(""));
		assertEquals("传参com.esen.test.util.StrFunc", 7, StrFunc.getDecLen("com.mellavex.test.util.StrFunc"));
		assertEquals("传参不含小数点的字符串", 0, StrFunc.getDecLen(""));
	}

	
	public void testCompareDouble() {
		assertEquals("", 0, StrFunc.compareDouble(78.6, 78.6));
		assertEquals("", 0, StrFunc.compareDouble(78.6, 78.60000000001));
		assertEquals("", 0, StrFunc.compareDouble(Double.NaN, Double.NaN));
		assertEquals("传参：Double.MIN_VALUE, Double.NaN", 1, StrFunc.compareDouble(Double.MIN_VALUE, Double.NaN));
		assertEquals("传参：Double.NaN, Double.MAX_VALUE", -1, StrFunc.compareDouble(Double.NaN, Double.MAX_VALUE));
		assertEquals("传参：Double.MAX_VALUE, Double.MIN_VALUE", 1, StrFunc.compareDouble(Double.MAX_VALUE, Double.MIN_VALUE));
		assertEquals("", -1, StrFunc.compareDouble(-3.1415926, 0.0));
		
		// 以下是测试compareDouble的鲁棒性
		assertEquals("传参：Double.NaN,null", 0, StrFunc.compareDouble(Double.valueOf(Double.NaN), null));
		assertEquals("传参：Double.MIN_VALUE, null", 1, StrFunc.compareDouble(Double.valueOf(Double.MIN_VALUE), null));
		assertEquals("传参：Double.NaN, 787L", -1, StrFunc.compareDouble(Double.NaN, 787.0));
		assertEquals("传参：-33.3,new Integer(8)", -1, StrFunc.compareDouble(Double.valueOf(-33.3), new Integer(8)));
		assertEquals("传参：33.3,(Object)new BigDecimal(76)", 1, StrFunc.compareDouble(Double.valueOf(100.001), new BigDecimal(76)));
		assertEquals("传参：78.6，但有一个参数是float类型", 0, StrFunc.compareDouble(Double.valueOf(78.6), new Float(78.6)));
		
		// 非Number类型的参数
		try {
			assertEquals("", 0, StrFunc.compareDouble(Double.valueOf(78.6), "78.6"));
			fail("应该抛出ClassCastException的异常却没有");
		}
		catch (ClassCastException e) {
			fail("应该对传参为非Number类型的参数进行处理");
		}
	}

	
	public void testCompareDate() {
		assertEquals("", 0, StrFunc.compareDate(null, null));
		assertEquals("传参：null,Calendar.getInstance()", -1, StrFunc.compareDate(null, Calendar.getInstance()));
		assertEquals("传参：Calendar.getInstance(),null", 1, StrFunc.compareDate(Calendar.getInstance(), null));
		assertEquals("传参：Calendar.getInstance(),Calendar.getInstance()", 0, StrFunc.compareDate(Calendar.getInstance(), Calendar.getInstance()));
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis() + 2678520433L);
		assertEquals("传参：当前时间延后一个月,Calendar.getInstance()", 1, StrFunc.compareDate(c, Calendar.getInstance()));
		assertEquals("传参：Calendar.getInstance(),当前时间延后一个月", -1, StrFunc.compareDate(Calendar.getInstance(), c));
	}

	
	public void testCompareBoolean() {
		assertEquals("", 0, StrFunc.compareBoolean(true, true));
		assertEquals("", -1, StrFunc.compareBoolean(false, true));
		assertEquals("", 1, StrFunc.compareBoolean(true, false));
		assertEquals("", 0, StrFunc.compareBoolean(false, false));
	}

	
	public void testFindSabLibStacks() {
		assertNull("", StrFunc.findSabLibStacks(null));
		assertNull("传参：new StackTraceElement[]{}", StrFunc.findSabLibStacks(new StackTraceElement[] {}));
		Throwable t = new NullPointerException();
		StackTraceElement[] rs = {t.getStackTrace()[0]};
		assertTrue(
				"传参人工抛的NullPointerException异常堆栈信息",
				Arrays.equals(rs, StrFunc.findSabLibStacks(t.getStackTrace()))
				);
	}

	
	public void testFormatBytes() {
		assertEquals("", "", StrFunc.formatBytes(-5L));
		assertEquals("", "", StrFunc.formatBytes(5L));
		assertEquals("", "", StrFunc.formatBytes(1024L));
		assertEquals("", "", StrFunc.formatBytes(14602L));
		assertEquals("", "", StrFunc.formatBytes(1048577L));
		assertEquals("", "", StrFunc.formatBytes(32348130L));
		assertEquals("", "", StrFunc.formatBytes(1182451042L));
		assertEquals("", "", StrFunc.formatBytes(1099513627776L));
		try {
			StrFunc.formatBytes(Long.MAX_VALUE);
			fail("传参过大，应该进行处理");
		}
		catch (Exception e) {
		}
	}

	
	/**
	 * 断言getPdyCode对给定参数抛出消息为exception的异常
	 * 
	 * @param src
	 * @param exception
	 */
	private void testGetPdyCodeException(String src, String exception) {
		try {
			StrFunc.getPdyCode(src);
			fail(""+exception+"");
		}
		catch (Exception e) {
			assertEquals(""+exception+"异常却抛出了"+e.getMessage()+"", exception, e.getMessage());
		}
	}

	
	public void testGetPdyCode() throws Exception {
		String exception = I18N.getString("com.mellavex.util.StrFunc.6", UtilResourceBundleFactory.class);
		testGetPdyCodeException(null, exception);
		testGetPdyCodeException("", exception);
		testGetPdyCodeException("", exception);
		exception = "";
		testGetPdyCodeException("", exception);
		testGetPdyCodeException("", exception);
		
		assertEquals("", '7', StrFunc.getPdyCode(""));
		assertEquals("", '0', StrFunc.getPdyCode(""));
		assertEquals("", '7', StrFunc.getPdyCode(""));
		assertEquals("", 'X', StrFunc.getPdyCode(""));
		
		assertEquals("", '0', StrFunc.getPdyCode("00000000"));
		assertEquals("", '9', StrFunc.getPdyCode(""));
	}

	
	public void testMakePdyCode() {
		assertNull("传参负数或大于5位数返回null",StrFunc.makePdyCode(-8));
		assertNull("传参负数或大于5位数返回null",StrFunc.makePdyCode(189763));
		assertEquals("", "", StrFunc.makePdyCode(0));
		assertEquals("", "", StrFunc.makePdyCode(15735));
		assertEquals("", "", StrFunc.makePdyCode(1));
		assertEquals("", "", StrFunc.makePdyCode(98867));
	}

	
	public void testIntobj() {
		assertEquals(Integer.valueOf(-128), StrFunc.intobj(-128));
		assertEquals(Integer.valueOf(127), StrFunc.intobj(127));
		assertEquals(Integer.valueOf(-89032), StrFunc.intobj(-89032));
		assertEquals(Integer.valueOf(254673), StrFunc.intobj(254673));
		// 考虑边界问题
		assertEquals(Integer.valueOf(Integer.MAX_VALUE), StrFunc.intobj(Integer.MAX_VALUE));
		assertEquals(Integer.valueOf(Integer.MIN_VALUE), StrFunc.intobj(Integer.MIN_VALUE));
	}
}
