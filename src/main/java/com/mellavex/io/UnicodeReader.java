/*
 * Reads characters from a byte stream whose encoding is picked from a leading Unicode BOM, or from
 * the given default when there is none. The first read or ready call peeks at up to four bytes,
 * pushes back whatever follows the BOM, and then builds the InputStreamReader that serves every
 * later call.
 */
package com.mellavex.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;

/**
 * 识别unicode BOM的Reader：流以UTF-8、UTF-16BE/LE、UTF-32BE/LE的BOM开头时按BOM的编码读取并去掉BOM，
 * 否则按构造时给出的缺省编码读取。BOM在第一次读取时才检查。
 */
public class UnicodeReader extends Reader {

  /**
   * This is the length of the longest BOM (UTF-32). The pushback buffer has the same size, so
   * every peeked byte can be unread.
   */
  private static final int BOM_SIZE = 4;

  private final PushbackInputStream in;

  private final String defaultEnc;

  private InputStreamReader reader;

  public UnicodeReader(InputStream in, String defaultEnc) {
    this.in = new PushbackInputStream(in, BOM_SIZE);
    this.defaultEnc = defaultEnc;
  }

  /**
   * 返回bs[off..off+len)开头的BOM对应的编码，没有BOM时返回null
   */
  public static String getBomCharset(byte[] bs, int off, int len) {
    // Bytes past len become -1, so short input can never match a longer BOM.
    int b0 = len > 0 ? bs[off] & 0xFF : -1;
    int b1 = len > 1 ? bs[off + 1] & 0xFF : -1;
    int b2 = len > 2 ? bs[off + 2] & 0xFF : -1;
    int b3 = len > 3 ? bs[off + 3] & 0xFF : -1;
    // The UTF-32LE check must come before UTF-16LE, because FF FE 00 00 also starts with the
    // UTF-16LE BOM.
    if (b0 == 0x00 && b1 == 0x00 && b2 == 0xFE && b3 == 0xFF)
      return "UTF-32BE";
    if (b0 == 0xFF && b1 == 0xFE && b2 == 0x00 && b3 == 0x00)
      return "UTF-32LE";
    if (b0 == 0xEF && b1 == 0xBB && b2 == 0xBF)
      return "UTF-8";
    if (b0 == 0xFE && b1 == 0xFF)
      return "UTF-16BE";
    if (b0 == 0xFF && b1 == 0xFE)
      return "UTF-16LE";
    return null;
  }

  /**
   * getBomCharset返回的编码的BOM的字节数
   */
  public static int getBomLength(String bomCharset) {
    if (bomCharset == null)
      return 0;
    if (bomCharset.startsWith("UTF-32"))
      return 4;
    if (bomCharset.equals("UTF-8"))
      return 3;
    return 2;
  }

  private void init() throws IOException {
    if (reader != null)
      return;
    byte[] bom = new byte[BOM_SIZE];
    int n = 0;
    // A single read may return fewer bytes than asked, so the loop runs until four bytes are read
    // or the stream ends.
    while (n < BOM_SIZE) {
      int r = in.read(bom, n, BOM_SIZE - n);
      if (r == -1)
        break;
      n += r;
    }
    String enc = getBomCharset(bom, 0, n);
    int bl = getBomLength(enc);
    // Only the bytes after the BOM are pushed back. For example, with a UTF-8 BOM and four bytes
    // read, bl is 3 and one byte is unread.
    if (n > bl)
      in.unread(bom, bl, n - bl);
    if (enc == null)
      enc = defaultEnc;
    // With no BOM and a null default encoding, the platform default charset is used.
    reader = enc == null ? new InputStreamReader(in) : new InputStreamReader(in, enc);
  }

  @Override
  public int read(char[] cbuf, int off, int len) throws IOException {
    init();
    return reader.read(cbuf, off, len);
  }

  @Override
  public boolean ready() throws IOException {
    init();
    return reader.ready();
  }

  @Override
  public void close() throws IOException {
    // Closing an InputStreamReader also closes the pushback stream under it. Before the first read
    // only the stream exists.
    if (reader != null)
      reader.close();
    else
      in.close();
  }
}
