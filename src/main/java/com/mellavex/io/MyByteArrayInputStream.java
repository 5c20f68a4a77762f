/*
 * Exposes the protected buf and pos of ByteArrayInputStream, so callers can inspect the backing
 * array and the read position directly.
 */
package com.mellavex.io;

import java.io.ByteArrayInputStream;

/**
 * 可以访问缓冲区和当前位置的ByteArrayInputStream
 */
public class MyByteArrayInputStream extends ByteArrayInputStream {

  public MyByteArrayInputStream(byte[] buf) {
    super(buf);
  }

  public MyByteArrayInputStream(byte[] buf, int offset, int length) {
    super(buf, offset, length);
  }

  /**
   * 缓冲区（不复制）
   */
  public byte[] getBuf() {
    return buf;
  }

  /**
   * 当前读取位置
   */
  public int getPos() {
    return pos;
  }
}
