/*
 * Poisson distribution with rate lambda, with the probability mass from value and the cumulative
 * probability from Cdf.poisson. lambda is either given directly without checks or taken as the
 * average of data. In that case a NaN or non-positive mean is rejected, and so is any negative
 * value.
 */
package com.mellavex.analysis.stat.test;

import com.mellavex.analysis.util.Function;
import com.mellavex.analysis.util.spreadsheet.MathExt;
import com.mellavex.util.MathUtil;
import com.imsl.stat.Cdf;
import com.imsl.stat.CdfFunction;

/**
 * 泊松分布
 *
 */
public class PoissonPdf implements Function, CdfFunction{
  private double lambda;
  /**
   * 构造函数，
   * 基于泊松分布的参数构造泊松分布. 分布函数 f(x) = exp(-lambda)*lambda^x/x!
   * @param lambda
   */
  public PoissonPdf(double lambda) {
    this.lambda = lambda;
  }

  /**
   * 构造函数，
   * 以样例数据的均值作为lambda参数。
   * 基于泊松分布的参数构造泊松分布. 分布函数 f(x) = exp(-lambda)*lambda^x/x!
   * @throws IllegalArgumentException 当lambda<=0或数据中有负数时抛出
   */
  public PoissonPdf(double[] data) {
    if(data == null)
      throw new NullPointerException("传入的数组为空指针, 无法进行运算.");
    this.lambda = MathUtil.avg(data, data.length, true);
    if(Double.isNaN(lambda) || lambda <=0)
      throw new IllegalArgumentException("");
    // NaN entries are skipped, and only a negative value rejects the data.
    for(int i =0;i < data.length;i++){
      if(Double.isNaN(data[i]) || data[i] >= 0)
        continue;
      throw new IllegalArgumentException("传入的数据不符和泊松分布, 无法进行分布拟合.");
    }
  }

  public double value(double x) {
    if (x < 0)
      return 0;
    // Mass exists only at whole non-negative numbers, so value(-1) and value(1.5) are both 0.
    if (((int)x) != x)
      return 0;
    return Math.exp( -lambda) * Math.pow(lambda, x) / MathExt.permut(x, x);
  }

  public double cdf(double x) {
    // x is truncated to int, so cdf(3.9) equals cdf(3).
    return Cdf.poisson( (int) x, lambda);
  }
}
