package com.eldalio.util;

/**
 * 解析对象工厂类
 *
 */
public interface ObjectFactoryBuilder {
	/**
	 * 对对象工厂进行解析，依据字符串，创建出来
	 * @param objname 对象的名称
	 * @param config 关于对象工厂的解析
	 * @return ObjectFactory 对象解析得到的类
	 */
    public ObjectFactory createObjectFactory(String objname,String config);
}
