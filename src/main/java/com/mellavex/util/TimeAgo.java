/*
 * Turns an elapsed time in milliseconds into a short Chinese phrase that uses only the largest
 * unit that fits, with truncating division.
 */
package com.mellavex.util;

/**
 * 把时间间隔格式化为"多久以前"的中文，只取最大的单位
 */
public class TimeAgo {

  private static final long SECOND = 1000L;

  private static final long MINUTE = 60 * SECOND;

  private static final long HOUR = 60 * MINUTE;

  private static final long DAY = 24 * HOUR;

  private static final long MONTH = 30 * DAY;

  private static final long YEAR = 365 * DAY;

  /**
   * 间隔（毫秒）的中文描述：不到一分钟前、N分钟前、N小时前、N天前、N个月前、N年前
   */
  public static String intervalFormat(long millis) {
    // Negative intervals also land in this first branch.
    if (millis < MINUTE)
      return "不到一分钟前";
    if (millis < HOUR)
      return (millis / MINUTE) + "分钟前";
    if (millis < DAY)
      return (millis / HOUR) + "小时前";
    if (millis < MONTH)
      return (millis / DAY) + "天前";
    // Months are a flat 30 days, so 360 to 364 days gives "12个月前" before the year branch applies.
    if (millis < YEAR)
      return (millis / MONTH) + "个月前";
    return (millis / YEAR) + "年前";
  }
}
