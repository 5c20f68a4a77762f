/*
 * Binomial distribution with trial count n and success probability prob. value gives the
 * probability mass and cdf gives the cumulative probability through Cdf.binomial. The parameters
 * are either given directly or estimated from data by matching mean and variance.
 */
package com.mellavex.analysis.stat.test;

import com.mellavex.analysis.util.Function;
import com.mellavex.analysis.util.spreadsheet.MathExt;
import com.mellavex.util.MathUtil;
import com.imsl.stat.Cdf;
import com.imsl.stat.CdfFunction;

/**
 * 二项分布.
 *
 */
public class BinomialPdf implements Function, CdfFunction {
  private double n;
  private double prob;

  /**
   * 构造函数，
   * 基于二项分布的参数构造二项分布. 分布函数 f(x) = C(n,x)*p^x*(q^(n-x))
   * @param n 试验总次数
   * @param prob 试验成功的概率
   */
  public BinomialPdf(int n,double prob) {
    if (n < 1) {
      throw new RuntimeException("二项分布参数 n 小于 1。");
    }
    if (Double.isNaN(prob) || prob < 0 || prob > 1) {
      throw new RuntimeException("二项分布参数 p 不在 0 和 1 之间。");
    }
    this.n = n;
    this.prob = prob;
  }

  /**
   * 构造函数，
   * 基于二项分布的参数构造二项分布. 分布函数 f(x) = C(n,x)*p^x*(q^(n-x))
   * @param data 用于估计分布参数的观测数据
   */
  public BinomialPdf(double[] data) {
    if(data == null)
      throw new NullPointerException("传入的数组为空指针, 无法进行运算.");
    double mu = MathUtil.avg(data, data.length, true);
    double vr = MathUtil.var(data, data.length, true);
    if(mu <= 0)
      throw new IllegalArgumentException("给定的数据不符合二项分布, 无法进行运算.");
    // Method of moments: mean = n*p and variance = n*p*(1-p), so p = 1 - var/mean and n = mean/p
    // rounded up. For mean 4 and variance 2.4, p = 0.4 and n = 10.
    prob = 1 - vr / mu;
    if (prob >= 1 || prob <= 0)
        throw new IllegalArgumentException("给定的数据不符合二项分布, 无法进行运算.");
    n = Math.ceil(mu / prob);
  }

  public double value(double x) {
    if (x < 0 || x > n) {
      return 0;
    }
    // Mass exists only at whole numbers, so a fractional x such as 2.5 gets 0.
    if ((int) x != x) {
      return 0;
    }
    return MathExt.combin(n, x) * Math.pow(prob, x) * Math.pow(1 - prob, n - x);
  }

  public double cdf(double x) {
    // Both arguments are truncated to int, so cdf(2.7) equals cdf(2).
    return Cdf.binomial((int) x, (int) n, prob);
  }
}
