/*
 * Character reader over a wrapped Reader, with its own buffer and parsers for line-based tag and
 * key=value text. fill refills buf only when pos has reached count. peek looks one character ahead
 * without consuming it, and the parsers consume a peeked character by incrementing pos directly.
 * The line readers and readMap each treat \r, \n and \r\n as one line end. After close, in is null
 * and any call that needs more data throws IOException.
 */
package com.mellavex.io;

import java.io.IOException;
import java.io.Reader;

import com.mellavex.util.StringMap;

/**
 * 带缓冲的Reader，用于读取"标签行 + 键=值行"形式的文本（如报表文件）：
 * 按行读取（\r、\n、\r\n都是行结束符）、读到某一行为止、读键值对（值可以用双引号括起，可以跨行，""表示一个引号）、读标签的属性。
 */
public class BufferedReader2 extends Reader {

  private static final int DEFAULT_BUF_SIZE = 8192;

  private static final char QUOTE = '"';

  private Reader in;

  private final char[] buf;

  private int pos;

  private int count;

  public BufferedReader2(Reader in) {
    this(in, DEFAULT_BUF_SIZE);
  }

  public BufferedReader2(Reader in, int bufSize) {
    // Passing in makes the wrapped reader the lock object.
    super(in);
    if (bufSize <= 0)
      throw new IllegalArgumentException("Buffer size <= 0");
    this.in = in;
    this.buf = new char[bufSize];
  }

  /*------------------------------ 字符 ------------------------------*/

  private boolean fill() throws IOException {
    // Returns at once while unread characters remain, so peek and read do no I/O in that case.
    if (pos < count)
      return true;
    if (in == null)
      throw new IOException("Stream closed");
    int n;
    // Repeats on a zero-length read so that 0 is not taken for end of stream; -1 leaves count 0
    // and returns false.
    do {
      n = in.read(buf, 0, buf.length);
    } while (n == 0);
    pos = 0;
    count = n < 0 ? 0 : n;
    return count > 0;
  }

  private int peek() throws IOException {
    return fill() ? buf[pos] : -1;
  }

  public int read() throws IOException {
    return fill() ? buf[pos++] : -1;
  }

  public int read(char[] cbuf, int off, int len) throws IOException {
    if (len == 0)
      return 0;
    if (!fill())
      return -1;
    // Serves only what is buffered after at most one refill, so this may return fewer than len
    // characters before end of stream.
    int n = Math.min(len, count - pos);
    System.arraycopy(buf, pos, cbuf, off, n);
    pos += n;
    return n;
  }

  /**
   * 读len个字符，每个字符截为一个字节存入b，返回读到的个数，已到结尾时返回-1
   */
  public int read(byte[] b, int off, int len) throws IOException {
    int n = 0;
    while (n < len) {
      int c = read();
      if (c == -1)
        break;
      // The cast keeps only the low 8 bits of the char; e.g. U+4E2D stores 0x2D.
      b[off + n++] = (byte) c;
    }
    // Returns -1 only when len was positive and nothing was read.
    return n == 0 && len > 0 ? -1 : n;
  }

  /**
   * 是否还有字符可读（需要时从下层读入数据）
   */
  public boolean ready() throws IOException {
    return fill();
  }

  public void close() throws IOException {
    if (in != null) {
      in.close();
      in = null;
    }
  }

  /*------------------------------ 行 ------------------------------*/

  /**
   * 读一行，不含行结束符；已到结尾时返回null
   */
  public String readLine() throws IOException {
    // Checked first, so an exhausted stream gives null rather than an empty string.
    if (!fill())
      return null;
    StringBuffer sb = new StringBuffer(80);
    readLineTo(sb);
    return sb.toString();
  }

  /**
   * 读一行到sb（不含结束符），返回结束符（"\r"、"\n"、"\r\n"，到结尾时为""）
   */
  private String readLineTo(StringBuffer sb) throws IOException {
    int c;
    while ((c = read()) != -1) {
      if (c == '\n')
        return "\n";
      if (c == '\r') {
        // Looks ahead so that a CRLF pair counts as one line end; a lone \r still ends the line.
        if (peek() == '\n') {
          pos++;
          return "\r\n";
        }
        return "\r";
      }
      sb.append((char) c);
    }
    return "";
  }

  /**
   * 读取各行，直到内容等于end的行（该行被读掉，不返回），返回之前的各行，保留行之间原来的结束符；
   * 没有遇到end时返回读到的全部内容，已到结尾时返回null
   */
  public String readLineUntil(String end) throws IOException {
    if (!fill())
      return null;
    StringBuffer sb = new StringBuffer(256);
    StringBuffer ln = new StringBuffer(80);
    // lastEol holds the previous line's terminator and is appended only before the next kept line;
    // e.g. lines a and b, then the end line, all ending in \r\n, give "a\r\nb".
    String lastEol = null;
    while (fill()) {
      ln.setLength(0);
      String eol = readLineTo(ln);
      // Compares whole line content, not a prefix; a null end never matches, so all remaining text
      // is returned.
      if (strEquals(end, ln))
        return sb.toString();
      if (lastEol != null)
        sb.append(lastEol);
      sb.append(ln);
      lastEol = eol;
    }
    return sb.toString();
  }

  /**
   * 跳过各行，直到内容等于end的行（该行也被读掉）或结尾
   */
  public void skipLineUntil(String end) throws IOException {
    StringBuffer ln = new StringBuffer(80);
    while (fill()) {
      ln.setLength(0);
      readLineTo(ln);
      if (strEquals(end, ln))
        return;
    }
  }

  private static boolean strEquals(String s, StringBuffer sb) {
    // The length check first means strCompare runs only on equal lengths.
    return s != null && s.length() == sb.length() && strCompare(s, 0, sb, 0, s.length());
  }

  /**
   * s从soff开始的len个字符是否与cs从coff开始的len个字符相同；s不够长时返回false
   */
  public static boolean strCompare(String s, int soff, char[] cs, int coff, int len) {
    // Ranges that run past the end of either side return false rather than throwing.
    if (soff + len > s.length() || coff + len > cs.length)
      return false;
    for (int i = 0; i < len; i++) {
      if (s.charAt(soff + i) != cs[coff + i])
        return false;
    }
    return true;
  }

  public static boolean strCompare(String s, int soff, StringBuffer sb, int boff, int len) {
    if (soff + len > s.length() || boff + len > sb.length())
      return false;
    for (int i = 0; i < len; i++) {
      if (s.charAt(soff + i) != sb.charAt(boff + i))
        return false;
    }
    return true;
  }

  /*------------------------------ 键值对 ------------------------------*/

  /**
   * 读取"键=值"行，直到内容等于end的行（该行被读掉）或结尾，返回读到的键值
   */
  public StringMap getContentMap(String end) throws IOException {
    StringMap sm = new StringMap();
    readMap(end, '\n', '=', sm);
    return sm;
  }

  private static boolean isLineSep(char sep) {
    return sep == '\r' || sep == '\n';
  }

  /**
   * 读取以sep分隔的"键eq值"到sm中，直到结尾，或（sep是行结束符时）内容等于end的行；
   * 值以双引号开头时读到配对的引号为止（可以包含sep和换行，""表示一个引号）；空的值（不带引号）不加入
   */
  public void readMap(String end, char sep, char eq, StringMap sm) throws IOException {
    // Only when sep is a line break can the end line stop reading; with any other separator, end
    // is never checked.
    boolean lines = isLineSep(sep);
    StringBuffer key = new StringBuffer(32);
    StringBuffer value = new StringBuffer(64);
    while (true) {
      int c = peek();
      // Skips empty entries, that is, runs of sep and line breaks before a key.
      while (c != -1 && (c == sep || c == '\r' || c == '\n')) {
        pos++;
        c = peek();
      }
      if (c == -1)
        return;
      key.setLength(0);
      boolean hasEq = false;
      while ((c = read()) != -1) {
        if (c == eq) {
          hasEq = true;
          break;
        }
        if (c == sep || c == '\r' || c == '\n') {
          // Consumes the \n of a CRLF so the pair counts as a single break.
          if (c == '\r' && peek() == '\n')
            pos++;
          break;
        }
        key.append((char) c);
      }
      // A segment without eq is either the end line, which stops reading, or ignored; e.g. with
      // end "</x>", the line </x> returns.
      if (!hasEq) {
        if (lines && strEquals(end, key))
          return;
        continue;
      }
      value.setLength(0);
      // After a quoted value, characters up to the next separator are appended unquoted; e.g.
      // a="b"c gives bc.
      boolean quoted = peek() == QUOTE;
      if (quoted) {
        pos++;
        readQuoted(value);
      }
      while ((c = peek()) != -1 && c != sep && c != '\r' && c != '\n') {
        value.append((char) c);
        pos++;
      }
      // An empty quoted value a="" is stored as an empty string, while a= stores nothing and
      // leaves any earlier value for a in place.
      if (quoted || value.length() > 0)
        sm.put(key.toString(), value.toString());
    }
  }

  /**
   * 读引号中的内容（开始的引号已读掉），""表示一个引号，读掉结束的引号
   */
  private void readQuoted(StringBuffer value) throws IOException {
    int c;
    while ((c = read()) != -1) {
      if (c == QUOTE) {
        // Two quotes in a row give one literal quote; e.g. "x""y" reads as x"y.
        if (peek() == QUOTE) {
          pos++;
          value.append(QUOTE);
          continue;
        }
        return;
      }
      value.append((char) c);
    }
  }

  /*------------------------------ 标签 ------------------------------*/

  /**
   * 读下一个标签（跳过之前的空白）：标签名后面有空格时把属性读到attrs中，返回"&lt;名字"；否则返回整个标签（如"&lt;a&gt;"、"&lt;a/&gt;"）。
   * 属性值可以用双引号括起，空的值不加入；遇到换行时结束；标签后的行结束符被读掉。没有标签时返回null
   */
  public String readTag(StringMap attrs) throws IOException {
    int c = peek();
    // Skips blanks and line breaks before the tag; any other character is left unread and null is
    // returned.
    while (c == ' ' || c == '\t' || c == '\r' || c == '\n') {
      pos++;
      c = peek();
    }
    if (c != '<')
      return null;
    StringBuffer name = new StringBuffer(16);
    name.append((char) read());
    while ((c = peek()) != -1 && c != ' ' && c != '>' && c != '\r' && c != '\n') {
      name.append((char) c);
      pos++;
    }
    // A name closed by '>' with no space is returned whole, e.g. "<a>" or "<a/>", and attrs is
    // left untouched.
    if (c == '>') {
      pos++;
      name.append('>');
      skipEol();
      return name.toString();
    }
    // After a space, only "<name" is returned and the rest of the tag goes to attrs; e.g. <r id=1
    // t="x y"> returns <r with id=1 and t=x y.
    if (c == ' ')
      readTagAttrs(attrs);
    skipEol();
    return name.toString();
  }

  private void skipEol() throws IOException {
    int c = peek();
    if (c == '\r') {
      pos++;
      if (peek() == '\n')
        pos++;
    }
    else if (c == '\n') {
      pos++;
    }
  }

  private void readTagAttrs(StringMap attrs) throws IOException {
    StringBuffer key = new StringBuffer(16);
    StringBuffer value = new StringBuffer(32);
    while (true) {
      int c = peek();
      while (c == ' ' || c == '\t') {
        pos++;
        c = peek();
      }
      // A line break ends the attributes even when no '>' was seen; skipEol then consumes it.
      if (c == -1 || c == '\r' || c == '\n')
        return;
      if (c == '>') {
        pos++;
        return;
      }
      // A '/' between attributes, as in <a x=1 />, is skipped.
      if (c == '/') {
        pos++;
        continue;
      }
      key.setLength(0);
      while ((c = peek()) != -1 && c != '=' && c != ' ' && c != '>' && c != '\r' && c != '\n') {
        key.append((char) c);
        pos++;
      }
      // A key without '=' is dropped, and the loop resumes at the following space, '>' or line
      // break.
      if (c != '=')
        continue;
      pos++;
      value.setLength(0);
      boolean quoted = peek() == QUOTE;
      if (quoted) {
        pos++;
        readQuoted(value);
      }
      else {
        while ((c = peek()) != -1 && c != ' ' && c != '>' && c != '\r' && c != '\n') {
          // In an unquoted value, "/>" closes the tag while a lone '/' stays in the value; e.g.
          // p=a/b keeps a/b.
          if (c == '/') {
            pos++;
            if (peek() == '>') {
              pos++;
              putAttr(attrs, key, value, quoted);
              return;
            }
            value.append('/');
            continue;
          }
          value.append((char) c);
          pos++;
        }
      }
      putAttr(attrs, key, value, quoted);
    }
  }

  private static void putAttr(StringMap attrs, StringBuffer key, StringBuffer value, boolean quoted) {
    // A null attrs discards attributes; empty unquoted values are not stored, but empty quoted
    // ones are.
    if (attrs != null && (quoted || value.length() > 0))
      attrs.put(key.toString(), value.toString());
  }
}
