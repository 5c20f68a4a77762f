/*
 * Process-wide key-value store held in one static map; each accessor is synchronized on the class,
 * so calls from different threads run one at a time.
 */
package com.eldalio.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 这个的属性一般都是通过直接设置值进去，而非读取文件，但比properties更灵活，甚至也可以放置环境变量或者窗口控件等。
 */

public final class RuntimeSysProperty {

	private static final Map ppt = new HashMap();

	public synchronized final static Object get(Object nm, Object def) {
		// Uses containsKey, so a key stored with a null value returns null rather than def.
		return ppt.containsKey(nm) ? ppt.get(nm) : def;
	}

	public synchronized final static Object get(Object nm) {
		return ppt.get(nm);
	}

	public synchronized final static Object get(Object nm, boolean throwifnotexists) {

		if (ppt.containsKey(nm))
			return ppt.get(nm);
		else if (throwifnotexists)
			throw new RuntimeException(nm + "在RuntimeSysProperty中不存在！");
		else
			return null;
	}

	public synchronized final static Object set(Object nm, Object value) {
		return ppt.put(nm, value);
	}

}
