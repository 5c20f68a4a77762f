/*
 * Reads little-endian binary values from an InputStream: 32-bit ints, 64-bit doubles, single
 * bytes, booleans, rectangles built from four ints, and counted string lists whose entries come
 * from StmFunc.readString.
 */
package com.eldalio.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DelphiStmFunc
{
  private static final String CRLF = "\r\n";

  /**
   * 从流读入整数（32位）,byte [4],n1n2n3n4
   * @param in InputStream
   * @return int
   * @throws IOException
   */
  public static int readInt(InputStream in) throws IOException
  {
    int ch1 = in.read();
    int ch2 = in.read();
    int ch3 = in.read();
    int ch4 = in.read();
    // The first byte is least significant, so bytes 01 02 00 00 give 0x0201 = 513.
    return (ch4 << 24) | (ch3 << 16) | (ch2 << 8) | (ch1 << 0);
  }

  /**
   * 从流读入小数（64位）,byte [8]
   * @param in InputStream
   * @return double
   * @throws IOException
   */
  public static double readDouble(InputStream in) throws IOException
  {
    long l = 0;
    for (int i = 0; i < 8; i++)
    {
      int k = in.read();
      // Byte i fills bits 8*i to 8*i+7, building the IEEE 754 bit pattern that longBitsToDouble
      // turns into the value.
      l = l | ( (long) k) << (8 * i);
    }
    return Double.longBitsToDouble(l);
  }

  public static String readString(InputStream in) throws IOException
  {
    return StmFunc.readString(in);
  }

  /**
   * 按照Delphi中的方式读入字符串，
   * @param in InputStream
   * @param strs List
   * @return List
   * @throws IOException
   */
  public static List readStrings(InputStream in, List strs) throws IOException
  {
    if (strs == null)
    {
      strs = new ArrayList(50);
    }
    // A count of 255 means the last string holds further lines joined by CRLF, which are split and
    // added one by one, and String.split drops trailing empty lines. Example: a count of 3 adds
    // three strings, while a count of 255 adds 254 plus however many lines the last one holds. At
    // end of stream the count is -1 and nothing is read.
    int cnt = readByte(in);
    for (int i = 0; i < cnt; i++)
    {
      String str = readString(in);
      if (i == cnt - 1 && cnt == 255)
      { //是Delphi的continue_flag,最后一个字串 以回车为结束,再分解
        String[] subs = str.split(CRLF);
        for (int j = 0; j < subs.length; j++)
        {
          strs.add(subs[j]);
        }
      }
      else
      {
        strs.add(str);
      }
    }
    return strs;
  }

  /**
   * 按照Delphi中的方式读入字符串，
   * @param in InputStream
   * @return String
   * @throws IOException
   */
  public static String readStrings(InputStream in) throws IOException
  {
    List strs = readStrings(in, null);
    // An empty list, such as one from a count of 0, gives null rather than an empty string.
    if (strs.isEmpty())
    {
      return null;
    }
    StringBuffer sb = new StringBuffer(strs.size() * 10);
    for (int i = 0; i < strs.size(); i++)
    {
      sb.append(strs.get(i));
      if (i < strs.size() - 1)
      {
        sb.append(CRLF); //最后一个串不加回车换行符
      }
    }
    return sb.toString();
  }

  /**
   * 读delphi的rect结构，左，上右，下(所以可能与normalize后的矩形反)
   * @param in InputStream
   * @return Rect
   * @throws IOException
   */
  public static Rect readRect(InputStream in) throws IOException
  {
    Rect r = new Rect(0, 0, 0, 0);
    r.setLeft(readInt(in));
    r.setTop(readInt(in));
    r.setRight(readInt(in));
    r.setBottom(readInt(in));
    return r;
  }

  public static int readByte(InputStream in) throws IOException
  {
    return in.read();
  }

  public static boolean readBoolean(InputStream in) throws IOException
  {
    // Only byte value 1 is true, while 0, any other value and end of stream are false.
    return in.read() == 1;
  }

  public static void main(String[] args)
  {
  }
}
