/*
 * Writes line-oriented text with CRLF line ends through a BufferedWriter that wraps a
 * caller-supplied OutputStream. prepareWrite must run first, because every other method uses the
 * writer and out fields it sets. Text stays in the buffer until flush or write(byte[]) is called.
 * The value writers skip a pair whose value is null or empty, so optional keys can be passed
 * without checks.
 */
package com.mellavex.io;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import com.mellavex.util.StringMap;

/**
 * 写出"标签行 + 键=值行"形式的文本（TxtLoader读取的格式），行以回车换行结束
 */
public class TxtSaver {

  /**
   * Every line, tag and value-line method ends its output with this two-character sequence.
   */
  private static final String CRLF = "\r\n";

  /**
   * The raw stream is kept next to the writer so write(byte[]) can send bytes without character
   * encoding.
   */
  private OutputStream out;

  private BufferedWriter writer;

  public TxtSaver() {
  }

  public void prepareWrite(OutputStream out) throws IOException {
    prepareWrite(out, null);
  }

  /**
   * 开始按charset（为空时为平台缺省编码）写到out
   */
  public void prepareWrite(OutputStream out, String charset) throws IOException {
    // A null or empty charset falls back to the platform default name. An unknown name makes the
    // OutputStreamWriter constructor throw UnsupportedEncodingException, which is an IOException.
    String cs = charset == null || charset.length() == 0 ? Charset.defaultCharset().name() : charset;
    this.out = out;
    this.writer = new BufferedWriter(new OutputStreamWriter(out, cs));
  }

  public Writer getWriter() {
    return writer;
  }

  public void flush() throws IOException {
    writer.flush();
  }

  public void writeLine() throws IOException {
    writer.write(CRLF);
  }

  /**
   * 写出s和回车换行，s为null时只写回车换行
   */
  public void writeLine(String s) throws IOException {
    if (s != null)
      writer.write(s);
    writer.write(CRLF);
  }

  /**
   * 每个键值一行（用map自己的等号），map为空时什么也不写
   */
  public void writeLine(StringMap map) throws IOException {
    if (map.size() == 0)
      return;
    // CRLF and the map's own equal sign are passed to its toString, and the extra CRLF ends the
    // last line.
    writer.write(map.toString(CRLF, map.getEqual()));
    writer.write(CRLF);
  }

  /**
   * 以map自己的格式写出
   */
  public void write(StringMap map) throws IOException {
    writer.write(map.toString());
  }

  public void write(int v) throws IOException {
    writer.write(Integer.toString(v));
  }

  /**
   * 写出颜色的RGB值（十进制），null时什么也不写
   */
  public void write(Color c) throws IOException {
    // The mask drops the alpha byte of getRGB, so opaque red (255,0,0) gives 0xFFFF0000 & 0xFFFFFF
    // = 16711680.
    if (c != null)
      writer.write(Integer.toString(c.getRGB() & 0xFFFFFF));
  }

  /**
   * 直接写出字节（之前写的文字先输出）
   */
  public void write(byte[] b) throws IOException {
    // Buffered text must reach the stream first. Otherwise these bytes would land ahead of text
    // written earlier.
    writer.flush();
    out.write(b);
  }

  public void writeTagStart(String name) throws IOException {
    // A null name still writes the brackets, giving "<>" and a line end.
    writer.write('<');
    if (name != null)
      writer.write(name);
    writer.write('>');
    writer.write(CRLF);
  }

  public void writeTagEnd(String name) throws IOException {
    writer.write("</");
    if (name != null)
      writer.write(name);
    writer.write('>');
    writer.write(CRLF);
  }

  /**
   * 写出"name=value"，value为空时什么也不写
   */
  public void writeValue(String name, CharSequence value) throws IOException {
    // An empty value drops the whole pair, the name included.
    if (value == null || value.length() == 0)
      return;
    if (name != null)
      writer.write(name);
    // With a null name the output starts with '=' alone.
    writer.write('=');
    writer.append(value);
  }

  public void writeValueObj(String name, Object value) throws IOException {
    if (value != null)
      writeValue(name, value.toString());
  }

  public void writeValueObjln(String name, Object value) throws IOException {
    if (value == null)
      return;
    // The line end is written even if toString returns an empty string, which leaves a blank line.
    writeValueObj(name, value);
    writer.write(CRLF);
  }

  /**
   * 写出"name=value"和回车换行，value为空时什么也不写
   */
  public void writeValueln(String name, String value) throws IOException {
    if (value == null || value.length() == 0)
      return;
    writeValue(name, value);
    writer.write(CRLF);
  }

  /**
   * 同writeValueln(name, value)，blankLine为true时再写一个空行
   */
  public void writeValueln(String name, String value, boolean blankLine) throws IOException {
    if (value == null || value.length() == 0)
      return;
    writeValueln(name, value);
    // The blank line is added only when the pair itself was written, because an empty value
    // returned earlier.
    if (blankLine)
      writer.write(CRLF);
  }

  public void writeValueln(String name, int value) throws IOException {
    // A number is never empty, so this always writes, for example "count=0".
    writeValueln(name, Integer.toString(value));
  }

  public void writeValueln(String name, double value) throws IOException {
    // Double.toString may use exponent form, so 10000000.0 is written as "1.0E7".
    writeValueln(name, Double.toString(value));
  }

  public void writeValueln(String name, char value) throws IOException {
    writeValueln(name, String.valueOf(value));
  }

  public void writeValueln(String name, boolean value) throws IOException {
    writeValueln(name, String.valueOf(value));
  }

  public void writeValueln(String name, Boolean value) throws IOException {
    if (value != null)
      writeValueln(name, value.toString());
  }

  /**
   * 按method编码：base64对UTF-8字节编码，其它原样返回
   */
  public String encode(String s, String method) {
    // The method name is compared ignoring case. Any other method, or a null or empty s, returns s
    // unchanged.
    if (!"base64".equalsIgnoreCase(method) || s == null || s.length() == 0)
      return s;
    // Base64 output is ASCII, so ISO-8859-1 turns each byte into exactly one char.
    return new String(com.mellavex.codec.Base64.encodeBase64(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.ISO_8859_1);
  }
}
