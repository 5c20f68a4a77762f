package com.mellavex.util;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

import junit.framework.TestCase;

/**
 * 该类测试了com.esen.util.StrFunc类中的公共方法。<br>
 */
public class TestStrFunc extends TestCase {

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
}
