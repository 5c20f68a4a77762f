package com.mellavex.util;

/**
 * Parameters given through setParam are meant for the objects created.
 */
public interface ObjectFactory {
	/**
	 * 创建出的对象需要参数时，通过这个方法设置
	 * 
	 * @param name
	 * @param value
	 */
	void setParam(String name, Object value);

	/**
	 * 创建对象
	 * 
	 * @return
	 */
	Object createObject();

	/**
	 * 创建对象
	 * 
	 * @return
	 */
	Object createObject(Object owner);

}
