package com.mellavex.util;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import junit.framework.TestCase;

// Unit tests for the StrFunc string helpers.
public class TestStrFunc extends TestCase {

	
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

}
