package com.mellavex.predict;

import com.mellavex.predict.impl.PredictFactoryImpl;

/**
 * 数据分析指标预测模型工厂接口,使用工厂模型创建各种预测实现实例
 * @see com.mellavex.predict.Predict 各数学模块接口
 */
public abstract class PredictFactory {

	/**
	 * 依据给定的原始参考线数据创建预测实例 <br>
	 * 使用自适应算法,系统会试探所有可用的预测实现,并在试探中找出最适应的预测模型<br>
	 *   
	 * @param values 原始数据
	 * @param seasonLength 周期长度
	 * @return 数学模型预测实例
	 */
	abstract public Predict createInstance(double[] values, int seasonLength);
	
	
	/**
	 * 获得工厂实例,该方法可重入 
	 * @return 预测实例工厂
	 */
	public static PredictFactory createFactory(){
		// Each call returns a new factory, but the model registry behind it is a static map shared
		// by all of them.
		return new PredictFactoryImpl();
	}

	
	/**
	 * 依据数学模型标识创建数学模型预测实例 
	 * @param modelName 数学模型标识字符串
	 * @return 预测实例
	 */
	abstract public Predict createInstance(String modelName);


}
