/*
 * For each input, including null and the empty string, prints every piece TextWrap.next returns
 * with its length in parentheses, stopping when next returns null.
 */
package com.mellavex.swing;

import junit.framework.TestCase;

public class TextWrapTest extends TestCase {

  public void testNext() {
    String[] texts = { null, "", "\r", "abc", "abc\r123\nefg\r\n", "abc\r123\nefg\r\n555" };
    for (int i = 0; i < texts.length; i++) {
      TextWrap tw = new TextWrap(texts[i]);
      System.out.print(i + ":");
      String s = null;
      while ((s = tw.next()) != null) {
        System.out.print(s + "(" + (s == null ? 0 : s.length()) + ")" + "  ");
      }
      System.out.println();
    }
  }
}
