/*
 * Describes a text search in one field, keyed "textField", with field name then value as its
 * parameters. Neither argument is checked, so nulls pass through to the getters and to
 * getParameters.
 */
package com.mellavex.util.search.core.search.query;

import com.mellavex.util.search.core.search.SearchQuery;

import java.util.Arrays;
import java.util.List;

/**
 * 在指定域中查询文本内容
 * 
 */
public class TextFieldSearchQuery implements SearchQuery {
	private static final String KEY = "textField";

	private String fieldName;
	private String value;

	public String getKey() {
		return KEY;
	}

	/**
	 * 在<code>fieldName</code>数据域中查询<code>value</code>
	 * 
	 * @param fieldName
	 * @param value
	 */
	public TextFieldSearchQuery(String fieldName, String value) {
		this.fieldName = fieldName;
		this.value = value;
	}

	public List getParameters() {
		// Arrays.asList wraps the new array in a fixed-size list, so callers cannot add or remove
		// parameters.
		return Arrays.asList(new String[] { fieldName, value });
	}

	/**
	 * 获取查询的域名
	 * 
	 * @return
	 */
	public String getFieldName() {
		return fieldName;
	}

	/**
	 * 获取查询的关键词
	 * 
	 * @return
	 */
	public String getValue() {
		return value;
	}

}
