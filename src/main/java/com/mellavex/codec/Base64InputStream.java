/*
 * Wraps a stream of base64 text so that reads return the decoded bytes.
 */
package com.mellavex.codec;

import java.io.InputStream;

/**
 * 读出in中base64文本解码后的内容
 */
public class Base64InputStream extends org.apache.commons.codec.binary.Base64InputStream {

  public Base64InputStream(InputStream in) {
    super(in);
  }
}
