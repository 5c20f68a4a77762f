package com.eldalio.util;

/**
 * 对象工厂。<br>
 * 使用说明：<br>
 * 1、通过<code>setParam</code>设置对象参数<br>
 * 2、调用<code>createObject</code>进行对象创建。
 */
public interface ObjectFactory {
/**
 * 设定参数
 * 
 * @param name	参数名
 * @param value	参数值
 */
	public abstract void setParam(String name,Object value);
/**
 * 创建对象
 * @return 创建的对象
 */
	public abstract Object createObject();
	/**
	 * 创建对象,带输入参数。
	 * @param inparam 对象创建的输入参数
	 * @return 创建成功的对象。
	 */
	public abstract Object createObject(Object inparam);
}
