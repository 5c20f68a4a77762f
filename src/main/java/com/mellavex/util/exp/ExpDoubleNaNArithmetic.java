package com.mellavex.util.exp;

/**
 * double类型 NaN的运算器.
 * 有的时候，我们用double类型来记录数据，对于Double.NaN
 * 我们需要自己定制运算和比较的规则。
 */
public interface ExpDoubleNaNArithmetic
{
  /**
   * 执行加法运算
   * @param a
   * @param b
   * @return
   */
  public double add(double a,double b);
  /**
   * 执行减法运算
   * @param a
   * @param b
   * @return
   */
  public double sub(double a,double b);

  /**
   * 执行乘法
   * @param a
   * @param b
   * @return
   */
  public double mult(double a,double b);
  /**
   * 除法运算
   * @param a
   * @param b
   * @return
   */
  public double div(double a,double b);
  /**
   * 比较 a与b的大小,规则：
   * -NaN<-inf<-1<0<1<inf<NaN
   * 非NaN、-inf、inf的其他数字，从小到大的比较规则与原先double方法是一致的。
   * 
   * @param a
   * @param b
   * @return
   * 若a>b则返回大于0的>0数字，若a<b则返回小于0的<0数字
   * 若a==b表示相等，则应该返回0基准数字，即0
   */
  public  int compare(double a,double b);
  /**
   * 为了排序需要，提供排序用的比较
   * 这里把NaN的排序相等
   * @param a
   * @param b
   * @return
   */
  public int compare4sort_asc(double a,double b);
  /**
   * 为了排序需要，提供排序用的比较
   * 这里把NaN的排序相等,这里和compare4sort_asc相比，只有NaN与数字的比较刚好相反
   * @param a
   * @param b
   * @return
   */
  public int compare4sort_desc(double a,double b);
}
