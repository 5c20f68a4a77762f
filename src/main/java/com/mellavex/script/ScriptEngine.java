package com.mellavex.script;

/**
 * 一个轻量级的，单线程的可以执行script代码的对象。
 * 通过putProperty向script加对象。
 * 使用run方法执行一大段script。
 * 使用evaluate方法可以执行一个表达式并有返回结果。
 * 使用getProperty可以得到script中计算后最新的对象。
 * 
 * 
 */
public interface ScriptEngine {

	/**
	 * 添加一个对像到Script中，
	 * @param name 对象在script中的名字
	 * @param value 要添加到script的对象，
	 * 注意：putProperty背后其实的工作原理是做到了name和value的绑定，只是将一个常量Name用value替换，并没有将对象在JVM中做转换。
	 */
	void putProperty(String name, Object value);

	void defineClass(Class clazz);

	void run(String script);

	/**
	 * Returns the value of the script. Both engines here return null for a null or blank script
	 * without running it.
	 */
	Object evaluate(String script);
	
	Object getProperty(String name);

}
