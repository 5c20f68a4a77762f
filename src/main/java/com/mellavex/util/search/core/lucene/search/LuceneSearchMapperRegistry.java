/*
 * Looks up converters: a query mapper by the SearchQuery key string, a sort mapper by the whole
 * SearchSort.
 */
package com.mellavex.util.search.core.lucene.search;

import com.mellavex.util.search.core.search.SearchSort;

/**
 * 转换器注册中心
 */
public interface LuceneSearchMapperRegistry {

	/**
	 * 返回key对应的检索条件转换器
	 */
	public SearchQueryMapper getQueryMapper(String key);

	public SearchSortMapper getSortMapper(SearchSort sort);
}
