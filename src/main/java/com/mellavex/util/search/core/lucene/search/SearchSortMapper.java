/*
 * Turns a SearchSort into a Lucene Sort; the registry picks the mapper from the sort itself.
 */
package com.mellavex.util.search.core.lucene.search;

import com.mellavex.util.search.core.search.SearchSort;

import org.apache.lucene.search.Sort;

/**
 * 将排序条件转换成Lucene排序
 */
public interface SearchSortMapper {

	public Sort convertToLuceneSort(SearchSort sort);
}
