package com.mellavex.util;

import junit.framework.TestCase;

/**
 * JUnit test case for StrFunc.
 */
public class TestStrFunc extends TestCase {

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
    assertEquals("字符的临界值，可以正常搜索", 1, StrFunc.indexOf(new char[]{}, (char)Character.MAX_VALUE, 0, 2));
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
}
