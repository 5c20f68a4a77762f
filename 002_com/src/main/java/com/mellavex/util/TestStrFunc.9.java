package com.mellavex.util;

import java.nio.CharBuffer;
import java.util.regex.Pattern;

import junit.framework.TestCase;

/**
 * Tests for {@link StrFunc}.
 */
public class TestStrFunc extends TestCase {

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
}
