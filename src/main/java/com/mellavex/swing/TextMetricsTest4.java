/*
 * Times 2000 calls to TextMetrics.getTextSize, each on a randomly chosen test string and font, and
 * prints the elapsed wall-clock time as formatted by StrFunc.formatTime. The sizes themselves are
 * discarded, so only the total duration is reported.
 */
package com.mellavex.swing;

import com.mellavex.util.StrFunc;

import java.awt.Font;

public class TextMetricsTest4 {



  private static final String[] TESTSTRS = {
      "1234567890",
      "abcdefghijklmnopqrstuvwxyz",
      "该对象封装了有关在特定屏幕上呈现特定字体的信息",
      "~!@#$%^&*()_+{}|:\"<>?`-=[]\\;',./",
      "~！@#￥%……&*（）——+{}|：”《》？·-=【】、；‘，。、",
      "１２３４５６７８９０ａｂｃｄｅｆｇｈｉｊｋｌｍｎｏｐｑｒｓｔｕｖｗｘｙｚ～！＠＃＄％＾＆＊（）＿＋｛｝｝｜＂＜＞？｀－＝［］＼；＇，．／全角字符",

      "\r\n",

      "abc\r123\nefg\r\n",
      "abc\r123\nefg\r\n555",

      "1234\r\nabcd\r\n该对象封\r\n~!@#\r\n~！@#\r\n１２３４ａｂｃｄ～！＠＃"

  };

  private static final Font[] FONTS = {
      new Font("宋体", Font.PLAIN, 24),
      new Font("华文彩云", Font.BOLD, 36),
      new Font("黑体", Font.ITALIC, 48)
  };

  public static void main(String[] args) {

    String[] strs = TESTSTRS;
    int times = 2000;
    Font[] fonts = FONTS;

    TextMetrics tm = new TextMetrics();

    long time1_5 = System.currentTimeMillis();
    for (int i = 0; i < times; i++) {

      // Math.random() is below 1, so the floored index stays in range: with 10 strings it is 0 to
      // 9.
      String text = strs[(int) Math.floor(Math.random() * strs.length)];
      Font font = fonts[(int) Math.floor(Math.random() * fonts.length)];


      tm.getTextSize(text, font);


    }
    long time2 = System.currentTimeMillis();

    System.out.println(ft(time2 - time1_5));


  }

  public static String ft(long time) {
    return StrFunc.formatTime(time);
  }
}
