package com.mellavex.util;

import com.mellavex.util.i18n.I18N;
import com.mellavex.util.i18n.UtilResourceBundleFactory;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;

import junit.framework.TestCase;

public class TestStrFunc extends TestCase {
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
