/*
 * Measures one ASCII punctuation string in a single bold 24-point font and prints its width and
 * height.
 */
package com.mellavex.swing;

import java.awt.Font;

public class TextMetricsTest3 {
  public TextMetricsTest3() {
  }

  public static void main(String[] args) {
    String str = "~!@#$%^&*()_+{}|:\"<>?`-=[]\\;',./";
    Font font = new Font("宋体", Font.BOLD, 24);

    TextMetrics tm = new TextMetrics();

    int width = tm.getTextWidth(str, font);
    int height = tm.getTextHeight(str, font);

    System.out.println(width + " " + height);

  }
}
