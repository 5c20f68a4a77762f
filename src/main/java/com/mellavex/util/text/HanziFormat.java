/*
 * Spells a long in Chinese numerals by splitting it into four-digit groups, writing each group
 * with digit and place names plus a group unit, and adding the zero digit where places are
 * skipped. toHanZiTr and toHanZiSi differ only in the tables they pass to format, while toRMB
 * rounds to fen and writes the integer part the same way before adding jiao and fen.
 */
package com.mellavex.util.text;

/**
 * 把数字写成汉字：小写（一百二十五）、大写（壹佰贰拾伍）和人民币金额（……元…角…分）
 */
public class HanziFormat {

  private static final String[] TR_DIGITS = { "零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖" };

  private static final String[] TR_UNITS = { "", "拾", "佰", "仟" };

  private static final String[] SI_DIGITS = { "○", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

  private static final String[] SI_UNITS = { "", "十", "百", "千" };

  /**
   * There is one unit per four-digit group, so format accepts magnitudes below 10^16 and throws
   * from 10^16 up.
   */
  private static final String[] GROUP_UNITS = { "", "万", "亿", "兆" };

  /**
   * 大写，如10001写为壹万零壹
   */
  public static String toHanZiTr(long n) {
    return format(n, TR_DIGITS, TR_UNITS);
  }

  /**
   * 小写，如10001写为一万○一，开头的"一十"写为"十"
   */
  public static String toHanZiSi(long n) {
    String s = format(n, SI_DIGITS, SI_UNITS);
    // b skips a leading minus sign, so "负一十五" also becomes "负十五".
    int b = s.startsWith("负") ? 1 : 0;
    if (s.startsWith("一十", b))
      s = s.substring(0, b) + s.substring(b + 1);
    return s;
  }

  /**
   * 人民币金额的大写：整数部分加"元"，然后是角和分（四舍五入到分）；没有角和分时加"整"
   */
  public static String toRMB(double amount) {
    StringBuffer sb = new StringBuffer(32);
    if (amount < 0) {
      sb.append("负");
      amount = -amount;
    }
    // 125.05 gives fen 12505, yuan 125, jiao 0 and f 5, written "壹佰贰拾伍元零伍分", while 0.5 gives just
    // "伍角".
    long fen = Math.round(amount * 100);
    long yuan = fen / 100;
    int jiao = (int) (fen % 100 / 10);
    int f = (int) (fen % 10);
    if (yuan > 0 || (jiao == 0 && f == 0)) {
      sb.append(format(yuan, TR_DIGITS, TR_UNITS)).append("元");
    }
    if (jiao == 0 && f == 0) {
      sb.append("整");
      return sb.toString();
    }
    if (jiao > 0)
      sb.append(TR_DIGITS[jiao]).append("角");
    else if (yuan > 0)
      sb.append(TR_DIGITS[0]);
    if (f > 0)
      sb.append(TR_DIGITS[f]).append("分");
    return sb.toString();
  }

  private static String format(long n, String[] digits, String[] units) {
    if (n == 0)
      return digits[0];
    StringBuffer sb = new StringBuffer(32);
    if (n < 0) {
      sb.append("负");
      n = -n;
    }
    int[] groups = new int[5];
    int cnt = 0;
    while (n > 0) {
      groups[cnt++] = (int) (n % 10000);
      n /= 10000;
    }
    if (cnt > GROUP_UNITS.length)
      throw new IllegalArgumentException("数字太大");
    boolean started = false;
    boolean needZero = false;
    // 100000001 has groups 1, 0 and 1, and the empty middle group sets needZero, giving "壹亿零壹";
    // 10001 gets its zero because the lower group is below 1000.
    for (int g = cnt - 1; g >= 0; g--) {
      int v = groups[g];
      if (v == 0) {
        if (started)
          needZero = true;
        continue;
      }
      if (started && (needZero || v < 1000))
        sb.append(digits[0]);
      formatGroup(v, digits, units, sb);
      sb.append(GROUP_UNITS[g]);
      started = true;
      needZero = false;
    }
    return sb.toString();
  }

  private static void formatGroup(int v, String[] digits, String[] units, StringBuffer sb) {
    boolean started = false;
    boolean zero = false;
    // Zeros between nonzero digits become one zero digit and trailing zeros are dropped, so 1010
    // gives "壹仟零壹拾".
    for (int p = 3; p >= 0; p--) {
      int d = v / pow10(p) % 10;
      if (d == 0) {
        if (started)
          zero = true;
        continue;
      }
      if (zero)
        sb.append(digits[0]);
      sb.append(digits[d]).append(units[p]);
      zero = false;
      started = true;
    }
  }

  private static int pow10(int p) {
    int r = 1;
    for (int i = 0; i < p; i++)
      r *= 10;
    return r;
  }
}
