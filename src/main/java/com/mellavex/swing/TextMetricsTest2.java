/*
 * Prints the width and height that TextMetrics reports for each test string in one font, one line
 * per string as width, height, then the string. The strings mix ASCII, full-width and CJK
 * characters, control characters and the different line-break sequences, so the output shows how
 * each kind is measured.
 */
package com.mellavex.swing;

import com.mellavex.util.StrFunc;

import java.awt.Font;

public class TextMetricsTest2 {

  private static final String[] TESTSTRS = { "1234567890",
      "abcdefghijklmnopqrstuvwxyz",
      "~!@#$%^&*()_+{}|:\"<>?`-=[]\\;',./",
      "~！@#￥%……&*（）——+{}|：”《》？·-=【】、；‘，。、",
      "１２３４５６７８９０ａｂｃｄｅｆｇｈｉｊｋｌｍｎｏｐｑｒｓｔｕｖｗｘｙｚ～！＠＃＄％＾＆＊（）＿＋｛｝｝｜＂＜＞？｀－＝［］＼；＇，．／全角字符",
      "FontMetrics 类定义了字体规格对象，该对象封装了有关在特定屏幕上呈现特定字体的信息。", "\b\f\n\r\t", "\r", "\n",
      "\r\n",
      "abc",
      "abc\r123\nefg\r\n",
      "abc\r123\nefg\r\n555",
      "1234567890\rabcdefghijklmnopqrstuvwxyz\n~!@#$%^&*()_+{}|:\"<>?`-=[]\\;',./\r\n~！@#￥%……&*（）——+{}|：”《》？·-=【】、；‘，。、\n１２３４５６７８９０ａｂｃｄｅｆｇｈｉｊｋｌｍｎｏｐｑｒｓｔｕｖｗｘｙｚ～！＠＃＄％＾＆＊（）＿＋｛｝｝｜＂＜＞？｀－＝［］＼；＇，．／\r" +
          "该对象封装了有关在特定屏幕上呈现特定字体的信息"

  };

  private static final Font[] FONTS = { new Font("Times New Roman", Font.PLAIN, 12), new Font("宋体", Font.BOLD, 24),
      new Font("华文彩云", Font.ITALIC, 48)
  };

  public static void main(String[] args) {

    TextMetrics tm = new TextMetrics();

    String[] strs = TESTSTRS;
    Font[] fonts = FONTS;

    // The outer loop runs once, and only the third font is used.
    for (int i = 0; i < 1; i++) {

      Font font = fonts[2];
      for (int j = 0; j < strs.length; j++) {
        String str = strs[j];
        if (StrFunc.isNull(str))
          continue;

        int width = tm.getTextWidth(str, font);
        int height = tm.getTextHeight(str, font);
        System.out.println(width + " " + height + " " + str);
      }
    }
  }
}
