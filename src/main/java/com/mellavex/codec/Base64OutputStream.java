/*
 * Encodes the bytes written to it and passes the base64 text on to the wrapped stream.
 */
package com.mellavex.codec;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 把写入的内容编码为base64文本（不分行）写到out。
 * flush()结束编码：把最后不足3个字节的部分连同填充符一起写出，之后写入的内容不再编码。
 */
public class Base64OutputStream extends org.apache.commons.codec.binary.Base64OutputStream {

  public Base64OutputStream(OutputStream out) {
    // true selects encoding, and a line length of 0 means the text is never split into lines.
    super(out, true, 0, null);
  }

  public void flush() throws IOException {
    eof();
    super.flush();
  }
}
