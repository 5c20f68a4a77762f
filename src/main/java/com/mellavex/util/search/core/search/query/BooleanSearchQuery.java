/*
 * Boolean combination of sub-queries held in three sets; getParameters exposes them in must,
 * should, must-not order under the key boolean for the mapper.
 */
package com.mellavex.util.search.core.search.query;

import com.mellavex.util.search.core.search.SearchQuery;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 组合查询：必须满足、可以满足、必须不满足的子查询集合
 */
public class BooleanSearchQuery implements SearchQuery {
	private static final String KEY = "boolean";

	private Set mustQueries;
	private Set shouldQueries;
	private Set mustNotQueries;

	/**
	 * 三个集合都可以为null，视为空集合
	 */
	public BooleanSearchQuery(Set mustQueries, Set shouldQueries, Set mustNotQueries) {
		// Null sets become empty HashSets, so the getters never return null; non-null sets are
		// kept by reference, not copied.
		this.mustQueries = mustQueries == null ? new HashSet() : mustQueries;
		this.shouldQueries = shouldQueries == null ? new HashSet() : shouldQueries;
		this.mustNotQueries = mustNotQueries == null ? new HashSet() : mustNotQueries;
	}

	/**
	 * 将<code>queries</code>以“或”组合成一个查询
	 */
	public static SearchQuery composeOrQuery(Set queries) {
		// Puts every query in the should set and leaves must and must-not empty; an empty input
		// set gives a query with no clauses.
		return new BooleanSearchQuery(null, queries, null);
	}

	public String getKey() {
		return KEY;
	}

	public List getParameters() {
		// This order is what the mapper reads: index 0 must, 1 should, 2 must-not.
		return Arrays.asList(new Object[] { mustQueries, shouldQueries, mustNotQueries });
	}

	public Set getMustQueries() {
		return mustQueries;
	}

	public Set getShouldQueries() {
		return shouldQueries;
	}

	public Set getMustNotQueries() {
		return mustNotQueries;
	}
}
