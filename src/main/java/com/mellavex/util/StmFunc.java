/*
 * Static helpers for byte and character streams. The core stmTryCopyFrom loops copy until end of
 * stream. The readers, file, gzip and string helpers reuse them, and stmTryRead serves the
 * fixed-length reads. Binary numbers go through DataInput/DataOutput streams in big-endian order.
 * Text helpers decode with a named charset, falling back to the platform default when it is null
 * or empty, and stm2Str and toReader let a Unicode BOM override it. Callers keep ownership of
 * streams they pass in, which these helpers neither close nor flush. The exceptions are the reader
 * helpers whose close flag is set, and streams a helper opens itself, which it closes in finally
 * blocks.
 */
package com.mellavex.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import com.mellavex.io.UnicodeReader;

/**
 * 流操作的常用函数：拷贝、读写基本类型（java 的高位在前字节序）、行、定长字符串、对象序列化、gzip 压缩。
 */
public class StmFunc {

  /**
   * 空的字节数组
   */
  public static final byte[] NULLBYTE = new byte[0];

  /**
   * Copy buffers are 64 KiB. The char copy uses half as many chars, the same number of bytes, and
   * gzip streams use an eighth, 8192 bytes.
   */
  private static final int BUF_SIZE = 65536;

  private static final String CRLF = "\r\n";

  public StmFunc() {
  }

  private static String defCharset(String charset) {
    // Both null and "" mean the platform default charset.
    return (charset == null || charset.length() == 0) ? Charset.defaultCharset().name() : charset;
  }

  /*------------------------------ 拷贝 ------------------------------*/

  /**
   * 从in拷贝到out直到流结束，不关闭任何流，返回拷贝的字节数
   */
  public static final int stmTryCopyFrom(InputStream in, OutputStream out) throws IOException {
    int sz = 0;
    byte[] buf = new byte[BUF_SIZE];
    int readCount;
    // Stops only at -1, so a blocking stream that never ends keeps this loop waiting. out is
    // written but not flushed.
    while ((readCount = in.read(buf)) != -1) {
      sz += readCount;
      out.write(buf, 0, readCount);
    }
    return sz;
  }

  /**
   * 从in拷贝到RandomAccessFile的当前位置直到流结束，返回拷贝的字节数
   */
  public static final int stmTryCopyFrom(InputStream in, RandomAccessFile out) throws IOException {
    int sz = 0;
    byte[] buf = new byte[BUF_SIZE];
    int readCount;
    while ((readCount = in.read(buf)) != -1) {
      sz += readCount;
      out.write(buf, 0, readCount);
    }
    return sz;
  }

  /**
   * 从Reader拷贝到Writer直到结束，返回拷贝的字符数
   */
  public static final int stmTryCopyFrom(Reader in, Writer out) throws IOException {
    int sz = 0;
    char[] buf = new char[BUF_SIZE / 2];
    int readCount;
    while ((readCount = in.read(buf)) != -1) {
      sz += readCount;
      out.write(buf, 0, readCount);
    }
    return sz;
  }

  /**
   * 从in最多拷贝len个字节到out，返回实际拷贝的字节数
   */
  public static final int stmCopyFrom(InputStream in, OutputStream out, int len) throws IOException {
    if (len <= 0)
      return 0;
    // Small copies get a small buffer rather than the full 64 KiB.
    byte[] buf = new byte[Math.min(len, BUF_SIZE)];
    int sz = 0;
    while (sz < len) {
      // Never asks for more than the bytes still owed. For example, with len 100000 the reads
      // request 65536 and then at most 34464.
      int r = in.read(buf, 0, Math.min(buf.length, len - sz));
      if (r == -1)
        break;
      out.write(buf, 0, r);
      sz += r;
    }
    return sz;
  }

  /**
   * 将文件（或url）的内容拷贝到out，返回拷贝的字节数
   */
  public static final int stmCopyFrom(String fn, OutputStream out) throws IOException {
    InputStream in;
    File f = new File(fn);
    // An existing path, or any name without ":/", is opened as a file. Otherwise the name is
    // treated as a URL, so a missing file whose name contains a scheme is fetched remotely.
    if (f.exists() || fn.indexOf(":/") < 0) {
      in = new FileInputStream(f);
    }
    else {
      in = new URL(fn).openStream();
    }
    try {
      return stmTryCopyFrom(in, out);
    }
    finally {
      // Only the stream opened here is closed; out stays open.
      in.close();
    }
  }

  /**
   * 将file的内容写到out中
   */
  public static final void writeFileContent(OutputStream out, File file) throws IOException {
    FileInputStream in = new FileInputStream(file);
    try {
      stmTryCopyFrom(in, out);
    }
    finally {
      in.close();
    }
  }

  /**
   * 将in余下的内容写到文件file中（覆盖）
   */
  public static final void readFileContent(InputStream in, File file) throws IOException {
    FileOutputStream out = new FileOutputStream(file);
    try {
      stmTryCopyFrom(in, out);
    }
    finally {
      out.close();
    }
  }

  /*------------------------------ 整体读取 ------------------------------*/

  public static final byte[] stm2bytes(InputStream in) throws IOException {
    // available() only sizes the first buffer. It may be 0 for a live stream, in which case 5 KiB
    // is used.
    int available = in.available();
    if (available <= 0) {
      available = 5 * 1024;
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream(available);
    stmTryCopyFrom(in, out);
    return out.toByteArray();
  }

  /**
   * 读取整个流为字符串，按平台缺省编码，流以BOM开头时按BOM的编码
   */
  public static final String stm2Str(InputStream in) throws IOException {
    return stm2Str(in, null);
  }

  /**
   * 读取整个流为字符串，charset为空时用平台缺省编码；流以unicode的BOM开头时按BOM的编码并去掉BOM
   */
  public static final String stm2Str(InputStream in, String charset) throws IOException {
    byte[] bs = stm2bytes(in);
    // When a BOM is found, the BOM's charset replaces the charset argument, and the BOM bytes are
    // left out of the result.
    String bomcs = UnicodeReader.getBomCharset(bs, 0, bs.length);
    if (bomcs != null) {
      int bl = UnicodeReader.getBomLength(bomcs);
      return new String(bs, bl, bs.length - bl, bomcs);
    }
    return new String(bs, defCharset(charset));
  }

  /**
   * 读取流中余下的全部内容为字符串（平台缺省编码），没有内容时返回null
   */
  public static final String readString(InputStream in) throws IOException {
    return readString(in, (String) null);
  }

  /**
   * 读取流中余下的全部内容为字符串，没有内容时返回null
   */
  public static final String readString(InputStream in, String charset) throws IOException {
    byte[] bs = stm2bytes(in);
    // An empty stream yields null rather than "".
    if (bs.length == 0)
      return null;
    return new String(bs, defCharset(charset));
  }

  /**
   * 读取流中余下的全部内容为字符串，bufSize为初始缓冲区大小，incSize为缓冲区每次增加的大小
   */
  public static final String readString(InputStream in, int bufSize, int incSize) throws IOException {
    return readString(in, bufSize, incSize, null);
  }

  public static final String readString(InputStream in, int bufSize, int incSize, String charset) throws IOException {
    // A non-positive increment falls back to growing by 64 KiB at a time.
    byte[] bs = readAll(in, bufSize, incSize > 0 ? incSize : BUF_SIZE, 0);
    if (bs.length == 0)
      return null;
    return new String(bs, defCharset(charset));
  }

  /**
   * 读取流中余下的全部内容为字符串，bufSize为初始缓冲区大小，缓冲区不够时按growRate倍增长
   */
  public static final String readString(InputStream in, int bufSize, double growRate) throws IOException {
    byte[] bs = readAll(in, bufSize, 0, growRate);
    if (bs.length == 0)
      return null;
    return new String(bs, defCharset(null));
  }

  private static byte[] readAll(InputStream in, int bufSize, int incSize, double growRate) throws IOException {
    // A non-positive size starts at 1024 bytes.
    byte[] buf = new byte[bufSize > 0 ? bufSize : 1024];
    int len = 0;
    while (true) {
      if (len == buf.length) {
        int inc = incSize;
        if (inc <= 0) {
          double g = growRate;
          // The growth amount comes from incSize, or else from growRate. For example, a 1024-byte
          // buffer with rate 1.5 grows by 512 to 1536. A rate that is NaN, infinite or at most 1
          // means doubling.
          inc = (Double.isNaN(g) || g <= 1 || Double.isInfinite(g)) ? buf.length : (int) Math.min(Integer.MAX_VALUE / 2, buf.length * (g - 1));
          // Truncation can give 0 for tiny buffers; for example, a 1-byte buffer at rate 1.5 gives
          // (int)0.5 = 0. Doubling is used then.
          if (inc <= 0)
            inc = buf.length;
        }
        byte[] nb = new byte[buf.length + inc];
        System.arraycopy(buf, 0, nb, 0, len);
        buf = nb;
      }
      // The buffer is grown before each read, so there is always room and read never returns 0 for
      // lack of space.
      int r = in.read(buf, len, buf.length - len);
      if (r == -1)
        break;
      len += r;
    }
    // An exactly full buffer is returned as is, avoiding a final copy.
    if (len == buf.length)
      return buf;
    byte[] r = new byte[len];
    System.arraycopy(buf, 0, r, 0, len);
    return r;
  }

  /**
   * 把字符串s的字节（平台缺省编码）写到out中，s为null时不写
   */
  public static final void writeString(OutputStream out, String s) throws IOException {
    if (s == null)
      return;
    // The bytes are wrapped in double-quote bytes, and quotes inside s are written unchanged.
    out.write('"');
    out.write(s.getBytes());
    out.write('"');
  }

  /**
   * 从in中读取一个密码：逐字节读取直到回车、换行或流结束，每读一个字节向out回显"\b*"；没有读到内容时返回null
   */
  public static final String readPassword(OutputStream out, InputStream in) throws IOException {
    ByteArrayOutputStream buf = new ByteArrayOutputStream(32);
    int b;
    // Each byte read is echoed as backspace followed by '*'. The loop stops at the first CR or LF,
    // which is not stored.
    while ((b = in.read()) != -1) {
      if (b == '\r' || b == '\n')
        break;
      buf.write(b);
      out.write('\b');
      out.write('*');
    }
    out.flush();
    if (buf.size() == 0)
      return null;
    // Decodes with the platform default charset.
    return buf.toString();
  }

  /*------------------------------ 对象序列化 ------------------------------*/

  /**
   * 把对象序列化到out中，对象为null时也写入
   */
  public static final void writeObject(OutputStream out, Object o) throws IOException {
    // Each call writes a fresh serialization header, so every object must be read back by a
    // separate readObject call, which builds its own ObjectInputStream. The ObjectOutputStream is
    // flushed but not closed, leaving out open.
    ObjectOutputStream oout = new ObjectOutputStream(out);
    oout.writeObject(o);
    oout.flush();
  }

  /**
   * 从in中读出一个序列化的对象
   */
  public static final Object readObject(InputStream in) throws IOException, ClassNotFoundException {
    return new ObjectInputStream(in).readObject();
  }

  public static final Object stm2obj(InputStream in) throws IOException, ClassNotFoundException {
    return readObject(in);
  }

  /**
   * 把对象序列化到out中，出错时抛出说明了对象类型的异常
   */
  public static final void obj2stm(Object o, OutputStream out) throws IOException {
    try {
      writeObject(out, o);
    }
    catch (IOException e) {
      // The message names the object's class, and the original exception stays attached as the
      // cause.
      IOException ex = new IOException("在序列化对象【" + (o == null ? null : o.getClass()) + "】时发生异常：" + e.getMessage());
      ex.initCause(e);
      throw ex;
    }
  }

  /**
   * 把对象序列化到文件中
   */
  public static final void obj2file(String fn, Object o) throws IOException {
    FileOutputStream out = new FileOutputStream(fn);
    try {
      // The buffered wrapper is flushed, but not closed, before the finally block closes the file
      // stream, so all bytes reach the file.
      java.io.BufferedOutputStream bout = new java.io.BufferedOutputStream(out);
      writeObject(bout, o);
      bout.flush();
    }
    finally {
      out.close();
    }
  }

  /**
   * 从文件中读出序列化的对象，文件名为空或文件不存在时返回null
   */
  public static final Object file2obj(String fn) throws IOException, ClassNotFoundException {
    if (fn == null || fn.length() == 0)
      return null;
    File f = new File(fn);
    // Directories and missing paths both return null rather than failing.
    if (!f.isFile())
      return null;
    InputStream in = new BufferedInputStream(new FileInputStream(f));
    try {
      return readObject(in);
    }
    finally {
      in.close();
    }
  }

  /*------------------------------ 基本类型 ------------------------------*/

  /**
   * 读4个字节的int，高位在前；流中不足4个字节时抛出EOFException
   */
  public static final int readInt(InputStream in) throws IOException {
    // Each call wraps the stream anew and consumes exactly 4 bytes. The long, double and float
    // readers work the same way with their own sizes.
    return new DataInputStream(in).readInt();
  }

  public static final long readLong(InputStream in) throws IOException {
    return new DataInputStream(in).readLong();
  }

  public static final double readDouble(InputStream in) throws IOException {
    return new DataInputStream(in).readDouble();
  }

  public static final float readFloat(InputStream in) throws IOException {
    return new DataInputStream(in).readFloat();
  }

  public static final void writeInt(OutputStream out, int v) throws IOException {
    new DataOutputStream(out).writeInt(v);
  }

  /**
   * 以十进制文本的形式写出int；Integer.MIN_VALUE没有对应的正数，写为"-0"
   */
  public static final void writeInt(Writer out, int v) throws IOException {
    // For example, -305 writes '-' and then the digits "305". Negating Integer.MIN_VALUE leaves it
    // negative, which the next test catches.
    if (v < 0) {
      out.write('-');
      v = -v;
    }
    // Covers both zero and the negated Integer.MIN_VALUE.
    if (v <= 0) {
      out.write('0');
      return;
    }
    // Ten chars hold the longest positive int, 2147483647. Digits are filled from the right end.
    char[] cs = new char[10];
    int p = cs.length;
    while (v > 0) {
      cs[--p] = (char) ('0' + v % 10);
      v /= 10;
    }
    out.write(cs, p, cs.length - p);
  }

  public static final void writeLong(OutputStream out, long v) throws IOException {
    new DataOutputStream(out).writeLong(v);
  }

  public static final void writeDouble(OutputStream out, double v) throws IOException {
    new DataOutputStream(out).writeDouble(v);
  }

  public static final void writeFloat(OutputStream out, float v) throws IOException {
    new DataOutputStream(out).writeFloat(v);
  }

  /*------------------------------ 定长字符串 ------------------------------*/

  /**
   * 读取len个字节的定长字符串（平台缺省编码），去掉尾部的填充（空格和\0）；len<=0或没有内容时返回null
   */
  public static final String readFix(InputStream in, int len) throws IOException {
    return readFix(in, len, null);
  }

  public static final String readFix(InputStream in, int len, String charset) throws IOException {
    if (len <= 0)
      return null;
    byte[] bs = new byte[len];
    int n = stmTryRead(in, bs, 0, len);
    // Stops trimming at the first other byte. For example, "ab" followed by two spaces, read with
    // len 4, returns "ab". A short stream just trims what was read.
    while (n > 0 && (bs[n - 1] == 0 || bs[n - 1] == ' '))
      n--;
    if (n <= 0)
      return null;
    return new String(bs, 0, n, defCharset(charset));
  }

  /**
   * 把s按平台缺省编码写成len个字节：超出的部分按完整的字符截去，不足len时在尾部以空格补足；
   * s为null或len<=0时什么也不写；s的字节数小于len时抛出IOException（定长字段不能由它填满）
   */
  public static final void writeFix(OutputStream out, String s, int len) throws IOException {
    if (s == null || len <= 0)
      return;
    byte[] bs = s.getBytes();
    // Strings shorter than len bytes are rejected, so no padding happens for them.
    if (bs.length < len)
      throw new IOException("字符串\"" + s + "\"的长度" + bs.length + "不足" + len + "个字节");
    int n = 0;
    int cnt = 0;
    // Measures each char's encoded size and keeps only whole characters that fit in len bytes.
    for (int i = 0; i < s.length(); i++) {
      int cl = String.valueOf(s.charAt(i)).getBytes().length;
      if (cnt + cl > len)
        break;
      cnt += cl;
      n = i + 1;
    }
    byte[] w = s.substring(0, n).getBytes();
    out.write(w);
    // Padding appears only when a multi-byte character had to be dropped. With UTF-8, "a" followed
    // by a 3-byte character and len 3 writes "a" plus two spaces.
    for (int i = w.length; i < len; i++)
      out.write(' ');
  }

  /**
   * 把s按charset编码写出（没有长度等附加信息），charset为空时用平台缺省编码，s为null时什么也不写
   */
  public static final void writeFix(OutputStream out, String s, String charset) throws IOException {
    // An empty string also writes nothing.
    if (s == null || s.length() == 0)
      return;
    out.write(s.getBytes(defCharset(charset)));
  }

  /*------------------------------ 行 ------------------------------*/

  /**
   * 读一行（平台缺省编码），行结束符为\r\n、\n或\r，返回的内容不含结束符，流结束时返回null。
   * 流不支持mark时，\r之后的\n留在流中（下一次读到一个空行），所以读\r\n结尾的文本应使用支持mark的流
   */
  public static final String readLine(InputStream in) throws IOException {
    return readLine(in, null);
  }

  public static final String readLine(InputStream in, String charset) throws IOException {
    ByteArrayOutputStream buf = new ByteArrayOutputStream(128);
    int b = in.read();
    // Returns null only when no byte is available at all; an empty line comes back as "".
    if (b == -1)
      return null;
    while (b != -1) {
      if (b == '\n')
        break;
      if (b == '\r') {
        if (in.markSupported()) {
          // Peeks one byte after CR. The stream is reset unless that byte is LF or end of stream,
          // so CRLF counts as a single terminator.
          in.mark(1);
          int nb = in.read();
          if (nb != '\n' && nb != -1)
            in.reset();
        }
        break;
      }
      buf.write(b);
      b = in.read();
    }
    return buf.toString(defCharset(charset));
  }

  /**
   * 写出s和回车换行，s为null时只写回车换行
   */
  public static final void writeLine(OutputStream out, String s) throws IOException {
    writeLine(out, s, null);
  }

  public static final void writeLine(OutputStream out, String s, String charset) throws IOException {
    if (s != null && s.length() > 0)
      out.write(s.getBytes(defCharset(charset)));
    // Always ends with CRLF, whatever the platform line separator is.
    out.write('\r');
    out.write('\n');
  }

  /**
   * 读取多行，直到遇到内容等于end的行（该行被读掉但不返回）或流结束，行之间以回车换行连接
   */
  public static final String readLinesUntil(InputStream in, String end) throws IOException {
    return readLinesUntil(in, end, null);
  }

  public static final String readLinesUntil(InputStream in, String end, String charset) throws IOException {
    StringBuffer sb = new StringBuffer(256);
    boolean first = true;
    String ln;
    while ((ln = readLine(in, charset)) != null) {
      // A null end never matches, so the whole rest of the stream is read. Lines are joined by
      // CRLF with none after the last.
      if (end != null && ln.equals(end))
        break;
      if (!first)
        sb.append(CRLF);
      sb.append(ln);
      first = false;
    }
    return sb.toString();
  }

  /**
   * 跳过各行，直到内容等于end的行（该行也被读掉）或流结束
   */
  public static final void skipLinesUntil(InputStream in, String end) throws IOException {
    String ln;
    while ((ln = readLine(in)) != null) {
      if (end != null && ln.equals(end))
        return;
    }
  }

  /*------------------------------ 尽量读满 ------------------------------*/

  public static final int stmTryRead(InputStream in, byte[] buf) throws IOException {
    return buf == null ? 0 : stmTryRead(in, buf, 0, buf.length);
  }

  public static final int stmTryRead(InputStream in, byte[] buf, int len) throws IOException {
    return stmTryRead(in, buf, 0, len);
  }

  /**
   * 从in读取数据到buf[off..off+len)，直到读满或流结束，返回读到的字节数；参数超出buf的范围时按buf的实际范围读取
   */
  public static final int stmTryRead(InputStream in, byte[] buf, int off, int len) throws IOException {
    if (in == null || buf == null || buf.length == 0)
      return 0;
    if (off < 0)
      off = 0;
    if (off >= buf.length)
      return 0;
    // Clamps the requested range to the buffer. For example, with a 10-byte buffer, off 4 and len
    // 20 becomes len 6.
    if (len < 0 || len > buf.length - off)
      len = buf.length - off;
    int sz = 0;
    while (sz < len) {
      // A single read may return fewer bytes than asked, so the loop repeats until len bytes are
      // read or the stream ends.
      int r = in.read(buf, off + sz, len - sz);
      if (r == -1)
        break;
      sz += r;
    }
    return sz;
  }

  public static final int readerTryRead(Reader in, char[] buf) throws IOException {
    return buf == null ? 0 : readerTryRead(in, buf, buf.length);
  }

  /**
   * 从Reader读取len个字符到buf，直到读满或结束，返回读到的字符数
   */
  public static final int readerTryRead(Reader in, char[] buf, int len) throws IOException {
    if (in == null || buf == null || buf.length == 0 || len <= 0)
      return 0;
    if (len > buf.length)
      len = buf.length;
    int sz = 0;
    while (sz < len) {
      int r = in.read(buf, sz, len - sz);
      if (r == -1)
        break;
      sz += r;
    }
    return sz;
  }

  /**
   * 跳过n个字节，返回实际跳过的字节数；n<=0或in为null时返回0
   */
  public static final int skip(InputStream in, int n) throws IOException {
    if (in == null || n <= 0)
      return 0;
    int sz = 0;
    while (sz < n) {
      long r = in.skip(n - sz);
      // skip may return 0 without reaching the end, so one byte is read to tell a pause apart from
      // end of stream.
      if (r <= 0) {
        if (in.read() == -1)
          break;
        r = 1;
      }
      sz += r;
    }
    return sz;
  }

  /*------------------------------ Reader ------------------------------*/

  public static final Reader str2reader(String s) {
    return s == null ? null : new StringReader(s);
  }

  public static final String reader2str(Reader in) throws IOException {
    return reader2str(in, true);
  }

  /**
   * 读取Reader的全部内容，close为true时读完关闭它；in为null时返回null
   */
  public static final String reader2str(Reader in, boolean close) throws IOException {
    if (in == null)
      return null;
    return new String(reader2chars(in, close));
  }

  public static final char[] reader2chars(Reader in, boolean close) throws IOException {
    if (in == null)
      return null;
    try {
      java.io.CharArrayWriter w = new java.io.CharArrayWriter(1024);
      // CharArrayWriter is a Writer, so the Reader-to-Writer copy loop is reused.
      stmTryCopyFrom(in, w);
      return w.toCharArray();
    }
    finally {
      // Runs even when reading fails, so the Reader is closed whenever close is true.
      if (close)
        in.close();
    }
  }

  /**
   * 把Reader的内容写到Writer，返回字符数
   */
  public static final int reader2writer(Reader in, Writer out) throws IOException {
    return stmTryCopyFrom(in, out);
  }

  /**
   * 打开文件为Reader，文件以unicode的BOM开头时返回按BOM编码的InputStreamReader，
   * 否则返回UnicodeReader（按平台缺省编码）；文件名为空或文件不存在时返回null
   */
  public static final Reader toReader(String fn) throws IOException {
    return toReader(fn, null);
  }

  /**
   * 同toReader(fn)，没有BOM时按charset（为空时为平台缺省编码）读
   */
  public static final Reader toReader(String fn, String charset) throws IOException {
    if (fn == null || fn.length() == 0)
      return null;
    File f = new File(fn);
    if (!f.isFile())
      return null;
    InputStream in = new BufferedInputStream(new FileInputStream(f));
    // Marks the start so that up to 4 head bytes can be examined and the stream rewound.
    in.mark(4);
    byte[] head = new byte[4];
    int n = stmTryRead(in, head, 0, 4);
    String bomcs = UnicodeReader.getBomCharset(head, 0, n);
    in.reset();
    if (bomcs != null) {
      // Skips past the BOM so the returned reader starts at the text.
      in.skip(UnicodeReader.getBomLength(bomcs));
      return new InputStreamReader(in, bomcs);
    }
    return new UnicodeReader(in, defCharset(charset));
  }

  /*------------------------------ 转义 ------------------------------*/

  private static final String NOT_ESCAPED = "@*_+-./";

  private static final char[] HEX = "0123456789ABCDEF".toCharArray();

  /**
   * 按javascript的escape函数的规则把s写到out：字母、数字和 @*_+-./ 不变，其它不超过0xFF的字符写为%XX，
   * 其它字符写为%uXXXX；返回计数：不变的字符计1，%XX计3，%uXXXX计5
   */
  public static final int escape(CharSequence s, Writer out) throws IOException {
    if (s == null)
      return 0;
    int cnt = 0;
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      // ASCII letters, ASCII digits and the listed symbols pass through unchanged.
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || NOT_ESCAPED.indexOf(c) >= 0) {
        out.write(c);
        cnt++;
      }
      else if (c <= 0xFF) {
        // For example, a space (0x20) becomes "%20", counted as 3.
        out.write('%');
        out.write(HEX[(c >> 4) & 0xF]);
        out.write(HEX[c & 0xF]);
        cnt += 3;
      }
      else {
        // For example, U+4E2D becomes "%u4E2D", counted as 5 characters in the returned total.
        out.write('%');
        out.write('u');
        out.write(HEX[(c >> 12) & 0xF]);
        out.write(HEX[(c >> 8) & 0xF]);
        out.write(HEX[(c >> 4) & 0xF]);
        out.write(HEX[c & 0xF]);
        cnt += 5;
      }
    }
    // The count equals the number of characters written to out.
    return cnt;
  }

  /*------------------------------ gzip ------------------------------*/

  /**
   * 判断流是否以gzip的标记开头，流须支持mark，判断后流的位置不变
   */
  public static final boolean isGzipStm(InputStream in) throws IOException {
    if (in == null || !in.markSupported())
      return false;
    // A mark limit of 2 covers the two bytes peeked.
    in.mark(2);
    try {
      int b1 = in.read();
      int b2 = in.read();
      // GZIP_MAGIC holds the header in little-endian order, so the low byte must come first in the
      // stream.
      return b1 == (GZIPInputStream.GZIP_MAGIC & 0xFF) && b2 == ((GZIPInputStream.GZIP_MAGIC >> 8) & 0xFF);
    }
    finally {
      // Rewinds even if reading throws, so callers see the stream unchanged.
      in.reset();
    }
  }

  private static InputStream markable(InputStream in) {
    // Buffering adds the mark support that isGzipStm needs for peeking.
    return in.markSupported() ? in : new BufferedInputStream(in);
  }

  /**
   * 返回一个流，它读出in的gzip压缩形式；in已经是gzip格式时原样读出；in为null返回null
   */
  public static final InputStream getGZIPStm(InputStream in) throws IOException {
    if (in == null)
      return null;
    in = markable(in);
    // Already-compressed input is returned rewound to its start.
    if (isGzipStm(in))
      return in;
    // Otherwise the whole input is compressed into memory.
    return new ByteArrayInputStream(gzipStm(in));
  }

  /**
   * 返回一个流，它读出in解压后的内容；in不是gzip格式时原样读出；in为null返回null
   */
  public static final InputStream getUnGZIPStm(InputStream in) throws IOException {
    if (in == null)
      return null;
    in = markable(in);
    // The GZIPInputStream reads its header immediately, starting from the rewound position.
    if (isGzipStm(in))
      return new GZIPInputStream(in, BUF_SIZE / 8);
    return in;
  }

  /**
   * 读出in的全部内容并返回它的gzip压缩形式
   */
  public static final byte[] gzipStm(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
    GZIPOutputStream gout = new GZIPOutputStream(out);
    stmTryCopyFrom(in, gout);
    // finish writes the gzip trailer; without it, toByteArray would return an incomplete stream.
    gout.finish();
    gout.close();
    return out.toByteArray();
  }

  /**
   * 读出gzip流in并返回解压后的内容
   */
  public static final byte[] ungzipStm(InputStream in) throws IOException {
    // The gzip header is read on construction, so input that is not gzip fails here with an
    // IOException.
    return stm2bytes(new GZIPInputStream(in, BUF_SIZE / 8));
  }

  public static final byte[] gzipBytes(byte[] bs) throws IOException {
    return gzipStm(new ByteArrayInputStream(bs));
  }

  public static final byte[] ungzipBytes(byte[] bs) throws IOException {
    return ungzipStm(new ByteArrayInputStream(bs));
  }
}
