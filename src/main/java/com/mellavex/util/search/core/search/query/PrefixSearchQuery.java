/*
 * Describes a match on values of one field that start with a given prefix, keyed "prefix" with the
 * field name and prefix as its parameters. Unlike TermSearchQuery, the constructor checks neither
 * argument, so null or empty values are stored as given.
 */
package com.mellavex.util.search.core.search.query;

import com.mellavex.util.search.core.search.SearchQuery;

import java.util.Arrays;
import java.util.List;

/**
 * 根据域名及域值前缀查询
 *
 */
public class PrefixSearchQuery implements SearchQuery {
	private static final String KEY = "prefix";

	private String fieldName;
	private String value;

	public PrefixSearchQuery(String fieldName, String value) {
		this.fieldName = fieldName;
		this.value = value;
	}

	public String getKey() {
		return KEY;
	}

	public List getParameters() {
		// Order is field name first, then prefix.
		return Arrays.asList(new String[] { fieldName, value });
	}

	/**
	 * 获取域名
	 * 
	 * @return
	 */
	public String getFieldName() {
		return fieldName;
	}

	/**
	 * 获取域值前缀
	 * 
	 * @return
	 */
	public String getValue() {
		return value;
	}

}
