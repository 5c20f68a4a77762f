/*
 * Iterates the hard lines of a string: parse rewinds, and each next returns one line without its
 * break, treating CR LF, CR or LF as one break. a, CR LF, b, LF yields a, b, an empty line, then
 * null; an empty string yields one empty line.
 */
package com.eldalio.swing;

public final class TextWrap {

  private final static char WRAP_R = '\r';
  private final static char WRAP_N = '\n';

  private String text;

  private int pos;

  public TextWrap(String text) {
    parse(text);
  }

  public void parse(String text) {
    pos = 0;
    this.text = text;
  }

  public String next() {
    if (text == null) {
      return null;
    }

    int len = text.length();
    if (len == 0 && pos == 0) {
      pos = 1;
      return text;
    }

    if (pos > len) {
      return null;
    }

    int curpos = pos;
    for (int i = pos; i < len; i++) {
      char c = text.charAt(i);
      if (c == WRAP_R || c == WRAP_N) {
        int wraplen = c == WRAP_R && (i < len - 1 && text.charAt(i + 1) == WRAP_N) ? 2 : 1;
        pos = i + wraplen;
        return text.substring(curpos, i);
      }
    }

    pos = len + 1;
    return text.substring(curpos);
  }
}
