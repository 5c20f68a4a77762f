package com.mellavex.util.reflect;

import com.mellavex.annotation.ExtMapped;

/**
 * 扩展属性：标准JavaBean属性之外按名称读写的动态属性。<br>
 * DynaBean在找不到bean属性时，通过标有@ExtMapped的两个方法读写扩展属性。
 */
public interface ExtProperties {
	/**
	 * 设置扩展属性的值
	 */
	@ExtMapped(writable = true)
	public void setExtValue(String propertyName, Object value);

	/**
	 * 读取扩展属性的值，不存在时返回null
	 */
	@ExtMapped
	public Object getExtValue(String propertyName);
}
