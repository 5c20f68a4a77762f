/*
 * Describes a text search over several fields at once. The three-argument constructor throws
 * IllegalArgumentException unless the text passes StrFunc.isNull, the field set has at least one
 * entry, and operator is 0 or 1. The two-argument form uses operator 1. The getters return the
 * stored values.
 */
package com.mellavex.util.search.core.search.query;

import com.mellavex.util.StrFunc;
import com.mellavex.util.search.core.search.SearchQuery;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * 在多个域中查询文本内容
 * 
 */
public class MultiTextFieldSearchQuery implements SearchQuery {
	private static final String KEY = "multiTextField";

	private String query;
	private Set fields;
	private int operator;

	/**
	 * 在指定域fields中查询<code>query</code>，operator取1
	 * 
	 * @param query
	 * @param fields
	 */
	public MultiTextFieldSearchQuery(String query, Set fields) {
		this(query, fields, 1);
	}

	/**
	 * 在指定域fields中查询<code>query</code>
	 * 
	 * @param query
	 * @param fields
	 * @param operator 取值为0或者1
	 * 
	 */
	public MultiTextFieldSearchQuery(String query, Set fields, int operator) {
		if (StrFunc.isNull(query)) {
			throw new IllegalArgumentException("query parameter is required.");
		}
		if ((fields == null) || (fields.size() == 0)) {
			throw new IllegalArgumentException("fields parameter is required.");
		}
		// Only 0 and 1 pass; for example, operator 2 is rejected.
		if ((operator != 0)
				&& (operator != 1)) {
			throw new IllegalArgumentException("operator parameter value is valid : "+operator);
		}
		this.query = query;
		this.fields = fields;
		this.operator = operator;
	}

	public String getKey() {
		return KEY;
	}

	public List getParameters() {
		// Parameters hold only the text and the field set, in that order. The operator is left
		// out, so two queries differing only in operator give the same key and parameters.
		return Arrays.asList(new Object[] { query, fields });
	}

	public String getQuery() {
		return query;
	}

	public Set getFields() {
		return fields;
	}

	public int getOperator() {
		return operator;
	}

}
