package com.eldalio.predict;

/**
 * 
 * <p>Title: MO预测模型接口</p>
 *
 */

public interface Predict {
    /**
     * <p>description: 设置决定周期性的长度</p>
     * @param seasonLength 决定周期性的长度
     */
    public void setSeasonLength(int seasonLength);
    /**
     * <p>description: 接口参数，当接口没有参数时，该函数无用</p>
     * @param properties
     */
    public void setProperties(String properties);
    /**
     * <p>description: 将历史数据设置到接口中</p>
     * @param values 历史数据，索引由0开始，值是按照时间顺序输入
     */
    public void setValues(double[] values);
    /**
     * <p>description: 预测下一个数据</p>
     */
    public double nextValue();
    /**
     * <p>description: 接口是否用于函数拟合</p>
     */
    public boolean supportCalcY();
    /**
     * <p>description: 函数拟合时，根据x的值计算y的值</p>
     * @param x
     */
    public double calcY(double x);
    /**
     * <p>description: 返回接口名称</p>
     */
    public String getName();
    /**
     * <p>description: 返回接口说明</p>
     */
    public String getCaption();
    /**
     * <p>description: 接口输入有误需要提示时，提供相应的错误原因</p>
     */
    public String getErrorMsg();
}
