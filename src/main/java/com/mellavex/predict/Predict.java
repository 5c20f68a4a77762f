package com.mellavex.predict;

/**
 * 预测型指标各预测算法接口
 */
public interface Predict {

	
	/**
	 * 设置周期长度,对应到各具体的数学模型,称作设置训练周期长度
	 * @param value 周期长度
	 */
	public abstract void setSeasonLength(int value);
	
	/**
	 * 配置属性,各数学模型将各有各的专有参数,例如OnceExp有一个平滑系数
	 * 如果需要设置平滑系数,使用如下配置方法: 
	 * setProperties("alpha=0.63");
	 * 如果一次设置多个属性,格式如: setProperties("a=0.1,b=0.3");
	 * @param str 
	 */
	public abstract void setProperties(String str);
	
	/**
	 * 设置原始历史数据
	 * @param values 原始数据
	 */
	public abstract void setValues(double[] values);
	
	/**
	 * 预测下一个值的方法,NEXT的本意,为调用该方法的效果,原始数据会向前推进一格照成窗口推进,但周期数不变
	 * 这样可以一步一步的依据窗口平移的方式推导n个预测值
	 */
	public abstract double nextValue();
	
	/**
	 * 是否可以使用y=f(x)的方式计算某一个点处的值
	 * @return 等效地, 如果该方法返回true, 则calcY(X)可以返回指定X处的Y值,否则calcY会返回Double.NaN
	 */
	public abstract boolean supportCalcY();
	
	/**
	 * 计算Y=F(X)指定X处的值,返回非数值(Double.NaN),表明在该输入数据设置下不可预测
	 * @param x 自变量形式表达的序号位置
	 * @return 因变量表达的预测模型直线值
	 */
	public abstract double calcY(double x);
	
	/**
	 * 获得当前预测模型的名称,是内部数学模型名称,唯一的标识字符串
	 * @return 当前预测模型内部名称
	 */
	public abstract String getName();
	
	/**
	 * 获得当前预测模型的中文名称,用于界面显示
	 * @return 当前预测模型的中文名称
	 */
	public abstract String getCaption();
	
	/**
	 * 如果当前指定周期数据不可预测,返回错误信息描述
	 * @return 错误描述
	 */
	public abstract String getErrorMsg();
	

}
