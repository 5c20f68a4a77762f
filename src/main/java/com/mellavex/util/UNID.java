/*
 * Builds a 32-character hex identifier from a random UUID by copying every character except the
 * hyphens.
 */
package com.mellavex.util;

import java.util.UUID;

/**
 * 随机的唯一标识
 */
public class UNID {

  /**
   * 32位16进制的随机唯一标识（随机UUID去掉"-"）
   */
  public static String randomID() {
    String s = UUID.randomUUID().toString();
    StringBuffer sb = new StringBuffer(32);
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c != '-')
        sb.append(c);
    }
    return sb.toString();
  }
}
