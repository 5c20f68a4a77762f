/*
 * Maps a period number to a series value: integer x returns data[x], x between periods
 * interpolates linearly (e.g. {1,3,7} at 1.5 gives 3 + 4*0.5 = 5), and NaN or any x outside
 * 0..length-1 gives NaN.
 */
package com.mellavex.analysis.mining.predict;

import com.mellavex.analysis.util.Function;

/**
 * 由时间序列构成的函数: 第 i 期的值为 data[i], 两期之间按直线插值,
 * 序列范围之外没有定义(返回 NaN).
 */
public class TsFunction implements Function {

  private double[] data;

  /**
   * @param data 序列值, 下标即期数
   */
  public TsFunction(double[] data) {
    if (data == null)
      throw new NullPointerException("传入的数组为空指针, 无法进行运算.");
    this.data = data;
  }

  public double value(double x) {
    if (Double.isNaN(x) || x < 0 || x > data.length - 1)
      return Double.NaN;
    int i = (int) Math.floor(x);
    if (i == x || i == data.length - 1)
      return data[i];
    return data[i] + (data[i + 1] - data[i]) * (x - i);
  }
}
