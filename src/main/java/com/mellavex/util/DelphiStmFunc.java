/*
 * Static helpers that decode values written low byte first, matching the Delphi layout. Larger
 * readers build on smaller ones: readRect calls readInt four times, and readStrings reads a count
 * byte, then calls readString once per line.
 */
package com.mellavex.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DelphiStmFunc {
  private static final String CRLF = "\r\n";

  public DelphiStmFunc() {
    super();
  }

  /**
   * <b>功能： </b>读取Delphi的Int类型, 低位在前。
   * 当最高字节的最高位为0时取正数; 为1时按补码取反+1得到负数。
   * 
   * @param in
   *          输入流
   * @return 读取的Int值
   * @throws IOException
   */
  public static int readInt(InputStream in) throws IOException {
    int ch1 = in.read();
    int ch2 = in.read();
    int ch3 = in.read();
    int ch4 = in.read();
    // A clear top bit returns the bytes as they are, so 01 00 00 00 gives 1. A set top bit returns
    // the two's complement negation, so FF FF FF FF inverts to 0 and gives -(0+1) = -1.
    return (ch4 & 0x80) == 0 ? ((ch4) << 24) | ((ch3) << 16) | ((ch2) << 8) | (ch1) : -((((~ch4 & 0xff) << 24) | ((~ch3 & 0xff) << 16) | ((~ch2 & 0xff) << 8) | (~ch1 & 0xff)) + 1);
  }

  public static double readDouble(InputStream in) throws IOException {
    // 低位在前读取8个字节
    long l = 0;
    int k;
    for (int i = 0; i < 8; i++) {
      k = in.read();
      // k is widened to long before shifting, so the eighth byte can move 56 bits into the top of
      // the value. An int shift would wrap at 32 bits.
      l |= ((long) (k) << (8 * i));
    }
    return Double.longBitsToDouble(l);

  }

  /**
   * <b>功能： </b>读取一个字符串
   * 
   * @param in
   *          输入流
   * @return 读取的字符串
   * @throws IOException
   */
  public static String readString(InputStream in) throws IOException {

    return StmFunc.readString(in);
  }

  public static List readStrings(InputStream in, List strs) throws IOException {
    if (strs == null)
      strs = new ArrayList(50);

    // The count is one byte, so at most 255 strings are read here.
    int cnt = DelphiStmFunc.readByte(in); // 读取行数
    String str;
    String[] subs;

    for (int i = 0; i < cnt; i++) {
      str = DelphiStmFunc.readString(in);
      // With a full count of 255, the last string is split on CRLF. For example, a final "a\r\nb"
      // adds "a" and "b", which lets the list grow past 255 entries.
      if (i == cnt - 1 && cnt == 255) {
        subs = str.split(CRLF);
        for (int j = 0; j < subs.length; j++) {
          strs.add(subs[j]);
        }
      } else {
        strs.add(str);
      }
    }

    return strs;
  }

  /**
   * 读取字符串列表
   * 
   * @param in
   */
  public static String readStrings(InputStream in) throws IOException {
    List strs = DelphiStmFunc.readStrings(in, null);

    // An empty list gives null rather than an empty string.
    if (strs.isEmpty())
      return null;

    StringBuffer sb = new StringBuffer(strs.size() * 10);

    for (int i = 0; i < strs.size(); i++) {
      sb.append(strs.get(i));
      // CRLF goes between entries only, so the result has no trailing line break.
      if (i < strs.size() - 1)
        sb.append(CRLF);
    }

    return sb.toString();
  }

  /**
   * <b>功能： </b>读取一个矩形
   * 
   * @param in
   *          输入流
   * @return 矩形[左，上，右，下]
   * @throws IOException
   */
  public static Rect readRect(InputStream in) throws IOException {

    Rect r = new Rect(0, 0, 0, 0);

    // Four ints are read in the order left, top, right, bottom.
    r.setLeft(DelphiStmFunc.readInt(in));
    r.setTop(DelphiStmFunc.readInt(in));
    r.setRight(DelphiStmFunc.readInt(in));
    r.setBottom(DelphiStmFunc.readInt(in));

    return r;
  }

  /**
   * <b>功能： </b>读取一个字节
   * 
   * @param in
   *          输入流
   * @return 结果
   * @throws IOException
   */
  public static int readByte(InputStream in) throws IOException {
    return in.read();
  }

  /**
   * <b>功能： </b>读取一个布尔值
   * 
   * @param in
   *          输入流
   * @return 结果
   * @throws IOException
   */
  public static boolean readBoolean(InputStream in) throws IOException {
    int b = in.read();
    // Only a byte of exactly 1 is true. Zero, any other value and the end-of-stream result -1 all
    // give false.
    return (b == 1);
  }

  public static void main(String[] args) {
  }
}
