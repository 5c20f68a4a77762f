/*
 * Builds identifiers of 32 hex digits: 12 from the current milliseconds, 8 from a process-wide
 * counter and 12 from a SecureRandom value, optionally mixed with a tag's hash. Instances compare
 * and hash by that string.
 */
package com.mellavex.util;

import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 全局唯一的标识：由创建时间（毫秒）、序号和随机数组成的32位16进制字符串
 */
public class GUID {

  private static final AtomicInteger serial = new AtomicInteger(0);

  private static final SecureRandom random = new SecureRandom();

  private final String id;

  public GUID() {
    this.id = make(0);
  }

  /**
   * tag参与随机部分的计算
   */
  public GUID(String tag) {
    this.id = make(tag == null ? 0 : tag.hashCode());
  }

  private static String make(int tagHash) {
    long t = System.currentTimeMillis();
    int s = serial.getAndIncrement();
    // The tag hash is widened to long and shifted by 16, so it lands in bits 16–63, the same bits
    // the last 12 hex digits print after r>>>16.
    long r = random.nextLong() ^ ((long) tagHash << 16);
    StringBuffer sb = new StringBuffer(32);
    // hex keeps only the low digits*4 bits, so the 12-digit time drops anything above 48 bits.
    hex(sb, t, 12);
    // Masked to unsigned so that a negative counter prints as 8 digits; for example -1 prints as
    // ffffffff.
    hex(sb, s & 0xFFFFFFFFL, 8);
    hex(sb, (r >>> 16), 12);
    return sb.toString();
  }

  private static void hex(StringBuffer sb, long v, int digits) {
    for (int i = digits - 1; i >= 0; i--)
      sb.append(Character.forDigit((int) ((v >>> (i * 4)) & 0xF), 16));
  }

  /**
   * 新的唯一标识字符串
   */
  public static String makeGuid() {
    return make(0);
  }

  /**
   * 设置下一个序号
   */
  public static void setNextSerial(int n) {
    serial.set(n);
  }

  public boolean equals(Object o) {
    return o instanceof GUID && ((GUID) o).id.equals(id);
  }

  public int hashCode() {
    return id.hashCode();
  }

  public String toString() {
    return id;
  }
}
