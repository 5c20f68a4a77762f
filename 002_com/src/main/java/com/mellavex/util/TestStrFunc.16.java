package com.mellavex.util;

import junit.framework.TestCase;

public class TestStrFunc extends TestCase {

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

}
