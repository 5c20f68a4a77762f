/*
 * Normal distribution with a mean and a spread std. value gives the density, and cdf gives the
 * cumulative probability by standardising x and calling Cdf.normal. The parameters are either
 * given directly without checks or derived from data.
 */
package com.mellavex.analysis.stat.test;

import com.mellavex.analysis.util.Function;
import com.mellavex.util.MathUtil;
import com.imsl.stat.Cdf;
import com.imsl.stat.CdfFunction;

/**
 * 正态分布
 *
 */
public class NormalPdf implements Function, CdfFunction{
  private double mean = 0;
  private double std = 1;

  /**
   * 构造函数，
   * 基于正态分布的参数构造正态分布. 分布函数 f(x) = 1/std/sqrt(2*PI)*exp(-(x-mean)^2/std^2/2)
   * @param mean 正态分布的期望
   * @param std 正态分布的标准方差
   */
  public NormalPdf(double mean,double std) {
    this.mean = mean;
    this.std = std;
  }

  /**
   * 构造函数，
   * 基于正态分布的参数构造正态分布. 分布函数 f(x) = 1/std/sqrt(2*PI)*exp(-(x-mean)^2/std^2/2)
   * 以数组的数据作为期望和标准差的拟合。
   */
  public NormalPdf(double [] data) {
    if(data == null)
      throw new NullPointerException("传入的数组为空指针, 无法进行运算.");
    this.mean = MathUtil.avg(data, data.length, true);
    // The spread comes from MathUtil.avedev of the data, and a NaN or non-positive result rejects
    // the data.
    this.std = MathUtil.avedev(data, data.length, true);
    if (Double.isNaN(mean) || Double.isNaN(std) || std <= 0)
        throw new IllegalArgumentException("给定的数据不满足正态分布"+
                                            ", 无法进行运算.");
  }

  public double value(double x) {
    return Math.exp( -(x - mean) * (x - mean) / std / std / 2) /
        (Math.sqrt(Math.PI * 2) * std);
  }

  public double cdf(double x){
    // With mean 10 and std 2, cdf(12) is Cdf.normal(1).
    return Cdf.normal((x - mean) / std);
  }
}
