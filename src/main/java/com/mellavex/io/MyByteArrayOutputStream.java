/*
 * Exposes the protected buffer of ByteArrayOutputStream without copying. asInputStream shares that
 * array but reads only the first count bytes present when it is made. Later writes or a trimToSize
 * are not seen by it.
 */
package com.mellavex.io;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 可以不复制地访问缓冲区的ByteArrayOutputStream
 */
public class MyByteArrayOutputStream extends ByteArrayOutputStream {

  public MyByteArrayOutputStream() {
    super();
  }

  public MyByteArrayOutputStream(int size) {
    super(size);
  }

  /**
   * 缓冲区（不复制，长度可能大于size()）
   */
  public byte[] getBuf() {
    return buf;
  }

  /**
   * 读取已写入内容的流，不复制缓冲区
   */
  public InputStream asInputStream() {
    return new MyByteArrayInputStream(buf, 0, count);
  }

  /**
   * 把缓冲区缩小到已写入内容的大小
   */
  public synchronized void trimToSize() {
    if (buf.length != count) {
      byte[] b = new byte[count];
      System.arraycopy(buf, 0, b, 0, count);
      buf = b;
    }
  }
}
