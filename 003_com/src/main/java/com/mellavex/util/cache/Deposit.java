package com.mellavex.util.cache;

import java.io.Serializable;

/**
 * 如果对象实现了Deposit接口，表示此对象存储在缓存中。
 * 
 */

public interface Deposit extends Serializable{
	
	/**
	 * 存储对象被从缓存中彻底清除时调用（一般为超时或调用cache.clear）
	 */
	void droping();
	
	/**
	 * 如果对象中实现本方法将序列化并返回true，否则返回false。
	 * 
	 * <p>如果返回true，表示对象已自行完成持久化，系统不再对其进行序列化。
	 * <p>如果返回false，系统将忽略本方法并理智的决定是否将此对象序列化并保存到文件中。<p>
	 * <p>也可以参见HashMapCache.needOverwritePersistFile</p>
	 */
	boolean persist(HashMapCache owner);
	
	/**
	 * 取得对象类型，如果返回null系统将返回具体类型。
	 */
	Class getValueClass();
	
}
