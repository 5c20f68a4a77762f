package com.eldalio.io;

/**
 * The same class as com.mellavex.io.MyByteArrayOutputStream, under the name the com.eldalio code imports.
 */
public class MyByteArrayOutputStream extends com.mellavex.io.MyByteArrayOutputStream {

  public MyByteArrayOutputStream() {
    super();
  }

  public MyByteArrayOutputStream(int size) {
    super(size);
  }
}
