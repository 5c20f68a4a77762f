/*
 * Extends the commons-codec Base64 codec with static helpers that stream their results. One
 * decodes base64 text straight into an OutputStream, and the other writes bytes as unwrapped
 * base64 text to a Writer.
 */
package com.mellavex.codec;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Base64编解码（commons-codec的Base64），另有直接写到流中的编解码方法
 */
public class Base64 extends org.apache.commons.codec.binary.Base64 {

  public Base64() {
    super();
  }

  /**
   * 解码base64文本（忽略其中的空白）并把结果写到out
   */
  public static void decodeBase64(String s, OutputStream out) throws IOException {
    out.write(org.apache.commons.codec.binary.Base64.decodeBase64(s));
  }

  /**
   * 把data编码为base64文本（不分行）写到out
   */
  public static void encodeBase64(byte[] data, Writer out) throws IOException {
    byte[] bs = org.apache.commons.codec.binary.Base64.encodeBase64(data);
    char[] cs = new char[bs.length];
    // Base64 output is plain ASCII, so each byte casts to the same char.
    for (int i = 0; i < bs.length; i++)
      cs[i] = (char) bs[i];
    out.write(cs);
  }
}
