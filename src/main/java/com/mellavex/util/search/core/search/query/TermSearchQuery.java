/*
 * Describes an exact match of one value in one named field, keyed "term". The constructor throws
 * IllegalArgumentException for a name or value that StrFunc.isNull reports. Any accepted object
 * therefore carries a checked name and value, which the getters return and getParameters lists as
 * [name, value].
 */
package com.mellavex.util.search.core.search.query;

import com.mellavex.util.StrFunc;
import com.mellavex.util.search.core.search.SearchQuery;

import java.util.Arrays;
import java.util.List;

/**
 * 根据一个域的查询
 * 
 */
public class TermSearchQuery implements SearchQuery {

	private static final String KEY = "term";

	private String name;
	private String value;

	public TermSearchQuery(String name, String value) {
		if (StrFunc.isNull(name)) {
			throw new IllegalArgumentException("anme parameter is required.");
		}
		if (StrFunc.isNull(value)) {
			throw new IllegalArgumentException("value parameter is required.");
		}
		this.name = name;
		this.value = value;
	}

	public String getKey() {
		return KEY;
	}

	public List getParameters() {
		return Arrays.asList(new String[] { name, value });
	}

	/**
	 * 获取域名
	 * 
	 * @return
	 */
	public String getFieldName() {
		return name;
	}

	/**
	 * 获取域值
	 * 
	 * @return
	 */
	public String getValue() {
		return value;
	}

}
