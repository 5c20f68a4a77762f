/*
 * Thin front end over BufferedReader2 for reading tag and key=value text. One of the prepareRead
 * overloads must run first, because reader is null until then; each one also clears tagAttr.
 * readTag fills tagAttr with the latest tag's attributes. The other methods mostly delegate, with
 * helpers for tag names, end tags and base64 payloads.
 */
package com.mellavex.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.mellavex.util.StrFunc;
import com.mellavex.util.StringMap;

/**
 * 读取"标签行 + 键=值行"形式的文本（报表等文件，TxtSaver写出的格式）
 */
public class TxtLoader {

  /**
   * 最近一次readTag读到的标签的属性
   */
  public StringMap tagAttr = new StringMap(" ", "=");

  private BufferedReader2 reader;

  public TxtLoader() {
  }

  /**
   * 开始按平台缺省编码读取流
   */
  public void prepareRead(InputStream in) throws IOException {
    prepareRead(in, null);
  }

  /**
   * 开始按charset（为空时为平台缺省编码）读取流
   */
  public void prepareRead(InputStream in, String charset) throws IOException {
    // A null or empty charset falls back to the platform default name.
    String cs = charset == null || charset.length() == 0 ? Charset.defaultCharset().name() : charset;
    reader = new BufferedReader2(new InputStreamReader(in, cs));
    tagAttr.clear();
  }

  /**
   * 开始读取字节b的前len个
   */
  public void prepareRead(byte[] b, int len, String charset) throws IOException {
    prepareRead(new ByteArrayInputStream(b, 0, len), charset);
  }

  /**
   * 开始读取文本
   */
  public void prepareRead(String text) {
    // Null text reads as an empty string, so the first readLine returns null.
    reader = new BufferedReader2(new StringReader(text == null ? "" : text));
    tagAttr.clear();
  }

  public boolean hasLine() throws IOException {
    return reader.ready();
  }

  public String readLine() throws IOException {
    return reader.readLine();
  }

  /**
   * 读取其后至多n个字符
   */
  public String readFixString(int n) throws IOException {
    char[] cs = new char[n];
    int r = 0;
    // Loops because reader.read returns at most the buffered characters per call; it stops short
    // only at end of stream.
    while (r < n) {
      int k = reader.read(cs, r, n - r);
      if (k == -1)
        break;
      r += k;
    }
    return new String(cs, 0, r);
  }

  /**
   * 读到内容等于end的行为止，返回之前的内容（见BufferedReader2.readLineUntil）
   */
  public String readLineUtil(String end) throws IOException {
    return reader.readLineUntil(end);
  }

  /**
   * 跳过各行，直到内容等于end的行
   */
  public void skipLineUtil(String end) throws IOException {
    reader.skipLineUntil(end);
  }

  /**
   * 读取"键=值"行直到结束标签行
   */
  public StringMap getContentMap(String endTag) throws IOException {
    return reader.getContentMap(endTag);
  }

  /**
   * 读取"键=值"行直到结束标签行，加入到map中
   */
  public StringMap getContentMap(String endTag, StringMap map) throws IOException {
    // Adds to the given map, so keys already in it that are absent from the text remain.
    reader.readMap(endTag, '\n', '=', map);
    return map;
  }

  /**
   * 同getContentMap(endTag)
   */
  public StringMap getContentMap2(String endTag) throws IOException {
    return getContentMap(endTag);
  }

  /**
   * 读下一个标签，属性在tagAttr中
   */
  public String readTag() throws IOException {
    // Clears first so attributes of the previous tag do not linger.
    tagAttr.clear();
    return reader.readTag(tagAttr);
  }

  public Map getTagMap() {
    return tagAttr;
  }

  /**
   * 标签行中的属性
   */
  public Map getTagMap(String tagLine) throws IOException {
    StringMap sm = new StringMap(" ", "=");
    // Parses only the tag at the start of tagLine, after leading blanks; a line that does not
    // start with a tag leaves the map empty.
    new BufferedReader2(new StringReader(tagLine)).readTag(sm);
    return sm;
  }

  /**
   * 标签的结束标签："&lt;x&gt;"的结束标签为"&lt;/x&gt;"
   */
  public String getTagEnd(String tag) {
    int i = tag.indexOf('<');
    // Inserts '/' after the first '<'; with no '<', i is -1 and '/' goes in front, e.g. "a" gives
    // "/a".
    return tag.substring(0, i + 1) + '/' + tag.substring(i + 1);
  }

  /**
   * 标签名，不是标签时返回null
   */
  public String getTagName(String tag) {
    if (tag == null || !tag.startsWith("<"))
      return null;
    int e = 1;
    // The name stops at the first space, '/' or '>'; e.g. both "<a x=1>" and "<a/>" give a.
    while (e < tag.length() && " />".indexOf(tag.charAt(e)) < 0)
      e++;
    return tag.substring(1, e);
  }

  /**
   * line是否以tag开头（tag不以"&gt;"结尾时其后须为空格、"/"、"&gt;"或结尾）
   */
  public boolean isTag(String line, String tag) {
    if (line == null || !line.startsWith(tag))
      return false;
    if (tag.endsWith(">") || line.length() == tag.length())
      return true;
    // Keeps line "<ab" from matching tag "<a", because 'b' is not a space, '/' or '>'.
    return " />".indexOf(line.charAt(tag.length())) >= 0;
  }

  /**
   * 按method解码：base64解码为UTF-8文字，其它原样返回
   */
  public String decode(String s, String method) {
    if (!"base64".equalsIgnoreCase(method) || s == null || s.length() == 0)
      return s;
    return new String(decode2bytes(s, method), StandardCharsets.UTF_8);
  }

  /**
   * 按method解码为字节：base64只解码完整的4个字符一组的部分（不完整的最后一组对应的字节为0），其它方法为s的UTF-8字节；s为空时返回null
   */
  public byte[] decode2bytes(String s, String method) {
    if (s == null || s.length() == 0)
      return null;
    if (!"base64".equalsIgnoreCase(method))
      return s.getBytes(StandardCharsets.UTF_8);
    // Rounds down to a multiple of 4; e.g. 10 characters decode only the first 8.
    int full = s.length() / 4 * 4;
    byte[] d = com.mellavex.codec.Base64.decodeBase64(s.substring(0, full));
    if (full == s.length())
      return d;
    // The result length is length*3/4, so 10 characters give 7 bytes; when the 8 decoded
    // characters carry no padding, the first 6 come from them and the last stays 0.
    byte[] r = new byte[s.length() * 3 / 4];
    System.arraycopy(d, 0, r, 0, Math.min(d.length, r.length));
    return r;
  }

  /**
   * 把文本中的转义（\r、\n、\t、\\uXXXX等）还原，同StrFunc.text2Str
   */
  public String text2str(String s) {
    return StrFunc.text2Str(s);
  }
}
