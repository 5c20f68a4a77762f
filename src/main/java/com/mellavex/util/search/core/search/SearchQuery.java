/*
 * A query is just a mapper key plus a parameter list that the chosen mapper interprets.
 */
package com.mellavex.util.search.core.search;

import java.util.List;

/**
 * 检索条件，由key选择转换成Lucene查询的转换器
 */
public interface SearchQuery {

	public String getKey();

	public List getParameters();
}
