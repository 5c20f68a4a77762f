/*
 * An ordered string map keeps keys in insertion or file order and reads and writes the
 * java.util.Properties text format. Typed getters parse the stored text on each call and fall back
 * to a default when the text is missing, empty or unparsable. The setters store each value as
 * text. Loading lets a java.util.Properties parser handle escapes and continuation lines, but each
 * parsed entry is routed into this map. Stream loading first checks the opening bytes for a
 * "#charset " line to choose the decoding. Storing writes escaped key=value lines ended by CRLF,
 * leaving non-ASCII characters as they are.
 */
package com.mellavex.util;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Properties;

/**
 * 保持键的顺序（加入或文件中的顺序）的属性表。文本格式同java.util.Properties，但写出时不把非ascii字符转为\\uXXXX；
 * 文件的第一行可以是"#charset 编码"，读入时按此编码。
 */
public class MiniProperties extends LinkedHashMap<String, String> {

  private static final long serialVersionUID = 1L;

  /**
   * The match is exact and includes the trailing space, so "#charset" without a space or "#
   * charset" is not recognized.
   */
  private static final String CHARSET_PREFIX = "#charset ";

  private static final String CRLF = "\r\n";

  public MiniProperties() {
    super();
  }

  /*------------------------------ 取值 ------------------------------*/

  /**
   * 键对应的值，没有时返回null
   */
  public String getProperty(String key) {
    return get(key);
  }

  /**
   * 键对应的值，没有或为空时返回def
   */
  public String getProperty(String key, String def) {
    return getString(key, def);
  }

  public String getString(String key) {
    return get(key);
  }

  public String getString(String key, String def) {
    String v = get(key);
    // An empty string counts as missing, so a key set through setString(key, null), which stores
    // "", returns def here.
    return v == null || v.length() == 0 ? def : v;
  }

  /**
   * 值为"true"（忽略大小写）时为true，其它为false
   */
  public boolean getBoolean(String key) {
    return getBoolean(key, false);
  }

  /**
   * 值为"true"（忽略大小写）时为true，为空时返回def，其它为false
   */
  public boolean getBoolean(String key, boolean def) {
    String v = get(key);
    if (v == null || v.length() == 0)
      return def;
    // Text other than "true" returns false, not def; for example, "yes" and "1" both give false.
    return v.equalsIgnoreCase("true");
  }

  private static boolean isNumChars(String v) {
    for (int i = 0; i < v.length(); i++) {
      char c = v.charAt(i);
      // Only digits, signs and dots are accepted, so "1e5" or " 5" return the default without any
      // parse attempt.
      if (!((c >= '0' && c <= '9') || c == '-' || c == '+' || c == '.'))
        return false;
    }
    return true;
  }

  public int getInt(String key) {
    return getInt(key, 0);
  }

  /**
   * 整数值，小数部分截去；值为空、不是数字或超出int的范围时返回def；只由符号、数字和小数点组成但不能解析的（如"-"）返回0
   */
  public int getInt(String key, int def) {
    String v = get(key);
    if (v == null || v.length() == 0 || !isNumChars(v))
      return def;
    try {
      return Integer.parseInt(v);
    }
    catch (NumberFormatException e) {
      // This handles decimals: "12.9" fails parseInt, parses as 12.9 and is truncated toward zero
      // to 12, and "-3.7" gives -3. "3000000000" is beyond the int range and returns def.
      try {
        double d = Double.parseDouble(v);
        if (d > Integer.MAX_VALUE || d < Integer.MIN_VALUE)
          return def;
        return (int) d;
      }
      catch (NumberFormatException e2) {
        // Text such as "-" or "1.2.3" passes isNumChars but fails both parses, and gives 0 rather
        // than def.
        return 0;
      }
    }
  }

  public long getLong(String key) {
    return getLong(key, 0);
  }

  /**
   * 整数值；值为空、不是整数或超出long的范围时返回def
   */
  public long getLong(String key, long def) {
    String v = get(key);
    if (v == null || v.length() == 0)
      return def;
    try {
      // Decimals are not truncated here, so "12.5" returns def, unlike getInt.
      return Long.parseLong(v);
    }
    catch (NumberFormatException e) {
      return def;
    }
  }

  public double getFloat(String key) {
    return getFloat(key, 0f);
  }

  /**
   * float值（按float精度，返回double）；值为空或不是数字时返回def
   */
  public double getFloat(String key, float def) {
    String v = get(key);
    if (v == null || v.length() == 0)
      return def;
    try {
      // The value is parsed at float precision and then widened, so "0.1" comes back as
      // 0.10000000149011612.
      return Float.parseFloat(v);
    }
    catch (NumberFormatException e) {
      return def;
    }
  }

  public double getFloat(String key, int def) {
    return getFloat(key, (float) def);
  }

  public double getDouble(String key) {
    return getDouble(key, 0d);
  }

  /**
   * double值；值为空或不是数字时返回def
   */
  public double getDouble(String key, double def) {
    String v = get(key);
    if (v == null || v.length() == 0)
      return def;
    try {
      return Double.parseDouble(v);
    }
    catch (NumberFormatException e) {
      return def;
    }
  }

  /*------------------------------ 设值 ------------------------------*/

  /**
   * 设置值，null存为""；返回原来的值
   */
  public String setString(String key, String value) {
    // Because null becomes "", getString(key) then returns "", while the typed getters treat the
    // key as empty and return their defaults.
    return put(key, value == null ? "" : value);
  }

  /**
   * 设置值；removeIfEmpty为true且value为null或""时删除该键
   */
  public String setString(String key, String value, boolean removeIfEmpty) {
    // In this case the result is the removed value, or null if the key was absent.
    if (removeIfEmpty && (value == null || value.length() == 0))
      return remove(key);
    return setString(key, value);
  }

  public void setProperty(String key, String value) {
    setString(key, value);
  }

  /**
   * 设置值，返回设置的值
   */
  public boolean setBoolean(String key, boolean value) {
    put(key, String.valueOf(value));
    return value;
  }

  public int setInt(String key, int value) {
    put(key, String.valueOf(value));
    return value;
  }

  public long setLong(String key, long value) {
    put(key, String.valueOf(value));
    return value;
  }

  public double setFloat(String key, float value) {
    put(key, String.valueOf(value));
    return value;
  }

  public double setDouble(String key, double value) {
    put(key, String.valueOf(value));
    return value;
  }

  /**
   * 键的枚举
   */
  public Enumeration<String> keys() {
    return Collections.enumeration(keySet());
  }

  /*------------------------------ 读入 ------------------------------*/

  /**
   * 按java.util.Properties的格式读入，条目按文件中的顺序加入
   */
  public void load(Reader in) throws IOException {
    if (in == null)
      return;
    // put writes each parsed entry straight into this map and returns null, so the Properties
    // object stays empty. A key repeated in the file takes the later value but keeps its first
    // position.
    Properties p = new Properties() {
      private static final long serialVersionUID = 1L;

      @Override
      public synchronized Object put(Object key, Object value) {
        MiniProperties.this.put((String) key, (String) value);
        return null;
      }
    };
    // The reader is not closed here; the caller keeps ownership of it.
    p.load(in);
  }

  /**
   * 读入属性文本（不是文件名）
   */
  public void load(String text) throws IOException {
    if (text == null || text.length() == 0)
      return;
    load(new StringReader(text));
  }

  /**
   * 读入，第一行为"#charset 编码"时按此编码，否则按平台缺省编码
   */
  public void load(InputStream in) throws IOException {
    load(in, null);
  }

  /**
   * 读入，第一行为"#charset 编码"时按此编码，否则按charset（为空时为平台缺省编码）
   */
  public void load(InputStream in, String charset) throws IOException {
    if (in == null)
      return;
    // Rewinding after the header check needs mark support, which BufferedInputStream provides.
    if (!in.markSupported())
      in = new BufferedInputStream(in);
    in.mark(128);
    byte[] head = new byte[128];
    int n = StmFunc.stmTryRead(in, head, 0, head.length);
    in.reset();
    // ISO-8859-1 maps each byte to one char, so the ASCII prefix test and the line-end search work
    // whatever the real encoding is.
    String first = new String(head, 0, n, "ISO-8859-1");
    if (first.startsWith(CHARSET_PREFIX)) {
      int e = 0;
      while (e < first.length() && first.charAt(e) != '\r' && first.charAt(e) != '\n')
        e++;
      // The header counts only if its line ends within the 128 bytes read. For example, "#charset
      // UTF-8\r\n" yields "UTF-8". Otherwise the charset argument is used. The header line still
      // reaches the parser, which skips it as a comment.
      if (e < first.length())
        charset = first.substring(CHARSET_PREFIX.length(), e).trim();
    }
    if (charset == null || charset.length() == 0)
      charset = Charset.defaultCharset().name();
    load(new InputStreamReader(in, charset));
  }

  /**
   * 文件存在时读入它，路径为空、不存在或是目录时什么也不做
   */
  public void loadIfExists(String fn) throws IOException {
    if (fn == null || fn.length() == 0)
      return;
    File f = new File(fn);
    // isFile is false both for a missing path and for a directory.
    if (!f.isFile())
      return;
    InputStream in = new FileInputStream(f);
    try {
      load(in);
    }
    finally {
      in.close();
    }
  }

  /*------------------------------ 写出 ------------------------------*/

  public void store(OutputStream out) throws IOException {
    store(out, null, null);
  }

  public void store(OutputStream out, String comment) throws IOException {
    store(out, comment, null);
  }

  /**
   * 写出：charset不为空时第一行为"#charset 编码"；comment不为null时写一行"#comment"；然后是日期行和各条目，
   * 每行以回车换行结束，非ascii字符原样写出
   */
  public void store(OutputStream out, String comment, String charset) throws IOException {
    // The header is written only when the caller names a charset. A file written in the default
    // encoding has no header, so reading it back uses the reader's default.
    String cs = charset == null || charset.length() == 0 ? Charset.defaultCharset().name() : charset;
    Writer w = new BufferedWriter(new OutputStreamWriter(out, cs));
    if (charset != null && charset.length() > 0) {
      w.write(CHARSET_PREFIX);
      w.write(charset);
      w.write(CRLF);
    }
    if (comment != null) {
      w.write('#');
      w.write(comment);
      w.write(CRLF);
    }
    w.write('#');
    w.write(new Date().toString());
    w.write(CRLF);
    for (java.util.Map.Entry<String, String> e : entrySet()) {
      w.write(convert(e.getKey(), true));
      w.write('=');
      w.write(convert(e.getValue(), false));
      w.write(CRLF);
    }
    // The BufferedWriter is flushed but never closed, so out stays open for the caller. Without
    // this flush, buffered text would be lost.
    w.flush();
    out.flush();
  }

  public void saveToFile(String fn) throws IOException {
    saveToFile(fn, null, null);
  }

  public void saveToFile(String fn, String comment) throws IOException {
    saveToFile(fn, comment, null);
  }

  /**
   * 写到文件中，格式同store；fn为null时什么也不做
   */
  public void saveToFile(String fn, String comment, String charset) throws IOException {
    if (fn == null)
      return;
    // An existing file is overwritten.
    OutputStream out = new FileOutputStream(fn);
    try {
      store(out, comment, charset);
    }
    finally {
      out.close();
    }
  }

  /**
   * 转义：\ 换行 回车 制表 换页 以及 = : # ! 前加反斜杠；键中的空格和值开头的空格写为"\ "
   */
  private static String convert(String s, boolean isKey) {
    if (s == null)
      return "";
    StringBuffer sb = new StringBuffer(s.length() + 8);
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case ' ':
          // In keys every space is escaped, because an unescaped space ends the key. In values
          // only a leading space is escaped, because the parser strips whitespace only before the
          // value starts. For example, key "a b" with value " x" is written as "a\ b=\ x".
          if (i == 0 || isKey)
            sb.append('\\');
          sb.append(' ');
          break;
        case '\t':
          sb.append("\\t");
          break;
        case '\n':
          sb.append("\\n");
          break;
        case '\r':
          sb.append("\\r");
          break;
        case '\f':
          sb.append("\\f");
          break;
        case '\\':
        case '=':
        case ':':
        case '#':
        case '!':
          sb.append('\\').append(c);
          break;
        default:
          sb.append(c);
      }
    }
    return sb.toString();
  }
}
