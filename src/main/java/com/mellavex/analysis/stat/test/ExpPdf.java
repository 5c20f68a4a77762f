/*
 * Exponential distribution described by its mean, with the density from value and the cumulative
 * probability from cdf. The mean is either given directly, with no checks, or taken as the average
 * of data after non-positive means are rejected.
 */
package com.mellavex.analysis.stat.test;

import com.mellavex.analysis.util.Function;
import com.mellavex.util.MathUtil;
import com.imsl.stat.CdfFunction;

/**
 * 指数分布
 *
 */
public class ExpPdf implements Function, CdfFunction{
  private double mean;
  /**
   * 构造函数，
   * 基于指数分布的参数构造指数分布. 分布函数 f(x) = 1/mean*exp(-x/mean)
   * @param mean 指数分布的期望
   */
  public ExpPdf(double mean) {
    this.mean = mean;
  }

  /**
   * 构造函数，
   * 基于指数分布的参数构造指数分布. 分布函数 f(x) = 1/mean*exp(-x/mean)
   * @param data 用于估计期望的观测数据
   */
  public ExpPdf(double[] data) {
    if(data == null)
      throw new NullPointerException("传入的数组为空指针, 无法进行运算.");   
    this.mean = MathUtil.avg(data, data.length, true);
    if(Double.isNaN(mean) || mean <=0)
      throw new IllegalArgumentException("传入的数据不符和指数分布, 无法进行分布拟合.");
    // NaN entries are skipped, and any negative entry rejects the data.
    for(int i =0;i < data.length;i++){
      if(Double.isNaN(data[i]) || data[i] >= 0)
        continue;
      throw new IllegalArgumentException("给定的数据不符和指数分布, 无法进行分布拟合.");
    }
  }

  public double value(double x) {
    return Math.exp(-x / mean) / mean;
  }

  public double cdf(double x){
    // cdf is zero below the support. For mean 2, cdf(2) = 1 - e^-1 ≈ 0.632.
    if(x < 0)
      return 0;
    return 1 - Math.exp(-x/mean);
  }
}
