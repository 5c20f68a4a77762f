package com.mellavex.util;

import com.mellavex.util.i18n.I18N;

import java.util.HashMap;
import java.util.Map;

/**
 * 运行时系统静态变量，可以设置一系列的key，value值，key值用于分类实际应用的不同环境。
 * 可以取得key对应的value值，设置key,value值。
 * 数据只保存在内存中，进程停止后数据会丢失。
 */
public final class RuntimeSysProperty {

	/**
	 * One map for the whole process. Every access goes through static synchronized methods that
	 * lock on the class.
	 */
	private final static Map ppt = new HashMap();

	/**
	 * 获取默认值为defval的Object,如果ppt中有该key值的value 那么取那个值
	 * 
	 * @param key
	 * @param defval
	 * @return
	 */
	public final static synchronized Object get(Object key, Object defval) {
		// containsKey is checked first, so a key mapped to null returns null rather than defval.
		if (ppt.containsKey(key))
			return ppt.get(key);
		else
			return defval;
	}

	/**
	 * 根据key值获得它指向的value.如果不存在则返回null
	 * 
	 * @param key
	 * @return
	 */
	public final static synchronized Object get(Object key) {
		return ppt.get(key);
	}

	/**
	 * 根据key值获取一个value.如果不存在此key,并根据thorwifnotexists的真假判断是否抛出异常
	 * 
	 * @param key
	 * @param thorwifnotexists
	 * @return
	 */
	public final static synchronized Object get(Object key,
			boolean thorwifnotexists) {
		// A key present with a null value returns null without throwing.
		if (ppt.containsKey(key))
			return ppt.get(key);
		else if (thorwifnotexists)
			throw new RuntimeException(I18N.getString(
					"com.mellavex.util.runtimesysproperty.exp",
					"{0}在RuntimeSysProperty中不存在！", key));
		else
			return null;
	}

	/**
	 * 放入(key,value)这一对值,如果key值已经存在,那么这个旧值 会被该值顶替掉，并返回旧值。
	 * 
	 * @param key
	 * @param value
	 */
	public final static synchronized Object set(Object key, Object value) {
		return ppt.put(key, value);
	}
}
