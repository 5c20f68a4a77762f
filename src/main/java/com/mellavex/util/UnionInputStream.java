/*
 * Presents an array of streams as one sequential stream. Reads drain the current stream, then move
 * an index past it and past any null slots. The index only moves forward, so an exhausted stream
 * is not read again. Closing closes every non-null stream.
 */
package com.mellavex.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * 依次读取多个流的输入流：读完一个再读下一个；数组或其中的元素为null时跳过；available()总是返回0，不支持mark
 */
public class UnionInputStream extends InputStream {

  private final InputStream[] ins;

  private int cur;

  public UnionInputStream(InputStream[] ins) {
    this.ins = ins == null ? new InputStream[0] : ins;
  }

  private InputStream current() {
    // Skips null entries and returns null once the index passes the end, which both read methods
    // treat as end of data.
    while (cur < ins.length && ins[cur] == null)
      cur++;
    return cur < ins.length ? ins[cur] : null;
  }

  public int read() throws IOException {
    InputStream in;
    while ((in = current()) != null) {
      int b = in.read();
      if (b != -1)
        return b;
      cur++;
    }
    return -1;
  }

  /**
   * 读取len个字节，一个流读完时接着读下一个，直到读满或全部读完；没有读到任何字节时返回-1
   */
  public int read(byte[] b, int off, int len) throws IOException {
    java.util.Objects.checkFromIndexSize(off, len, b.length);
    if (len == 0)
      return 0;
    int n = 0;
    InputStream in;
    while (n < len && (in = current()) != null) {
      // A read that returns 0 leaves the index in place, and the loop tries the same stream again.
      int r = in.read(b, off + n, len - n);
      if (r > 0)
        n += r;
      else if (r < 0)
        cur++;
    }
    return n == 0 ? -1 : n;
  }

  public int available() throws IOException {
    return 0;
  }

  /**
   * 关闭全部流
   */
  public void close() throws IOException {
    IOException ex = null;
    for (int i = 0; i < ins.length; i++) {
      if (ins[i] == null)
        continue;
      try {
        ins[i].close();
      }
      catch (IOException e) {
        // Only the last failure is rethrown, and only after every stream has had its close
        // attempted.
        ex = e;
      }
    }
    if (ex != null)
      throw ex;
  }
}
