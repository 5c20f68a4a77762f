package com.mellavex.util;

import junit.framework.TestCase;

public class TestStrFunc extends TestCase {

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
}
