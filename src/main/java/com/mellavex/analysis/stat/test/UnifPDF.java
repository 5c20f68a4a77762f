package com.mellavex.analysis.stat.test;

import com.mellavex.analysis.util.Function;
import com.imsl.stat.CdfFunction;

/**
 * 均匀分布
 *
 */
public class UnifPDF implements Function, CdfFunction {
  private double min;
  private double max;

  /**
   * 构造函数，基于区间 [min, max] 构造均匀分布. 密度 f(x) = 1/(max-min)
   * @param min 区间下限
   * @param max 区间上限
   */
  public UnifPDF(double min, double max) {
    if (!(max > min))
      throw new IllegalArgumentException("均匀分布的上限必须大于下限, 无法进行分布拟合.");
    this.min = min;
    this.max = max;
  }

  public double value(double x) {
    return (x < min || x > max) ? 0 : 1 / (max - min);
  }

  public double cdf(double x) {
    if (x <= min)
      return 0;
    if (x >= max)
      return 1;
    return (x - min) / (max - min);
  }
}
