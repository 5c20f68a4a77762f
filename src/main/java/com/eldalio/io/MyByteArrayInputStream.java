package com.eldalio.io;

/**
 * The same class as com.mellavex.io.MyByteArrayInputStream, under the name the com.eldalio code imports.
 */
public class MyByteArrayInputStream extends com.mellavex.io.MyByteArrayInputStream {

  public MyByteArrayInputStream(byte[] buf) {
    super(buf);
  }
}
