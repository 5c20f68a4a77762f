/*
 * Sort request: the key selects the converter, the field name and order describe the sort.
 */
package com.mellavex.util.search.core.search;

/**
 * 排序条件
 */
public interface SearchSort {

	public String getKey();

	public String getFieldName();

	/**
	 * 0为升序，非0为降序
	 */
	public int getOrder();
}
