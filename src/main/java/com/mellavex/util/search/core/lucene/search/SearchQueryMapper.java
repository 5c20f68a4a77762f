/*
 * Turns one kind of SearchQuery, chosen by its key through the registry, into a Lucene Query.
 */
package com.mellavex.util.search.core.lucene.search;

import com.mellavex.util.search.core.search.SearchQuery;

import org.apache.lucene.search.Query;

/**
 * 将检索条件转换成Lucene查询
 */
public interface SearchQueryMapper {

	public Query convertToLuceneQuery(SearchQuery query);
}
