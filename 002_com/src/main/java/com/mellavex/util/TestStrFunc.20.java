package com.mellavex.util;

import junit.framework.TestCase;

/**
 * JUnit test cases for the string helper methods in StrFunc.
 */
public class TestStrFunc extends TestCase {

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

}
