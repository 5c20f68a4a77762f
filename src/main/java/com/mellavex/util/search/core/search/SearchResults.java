/*
 * A page of hits: the list holds at most limit results from startOffSet, while getTotalCount
 * reports all matches.
 */
package com.mellavex.util.search.core.search;

import java.util.List;

/**
 * 检索结果集合
 */
public interface SearchResults {

	public void add(SearchResult result);

	public void addAll(SearchResults results);

	public List getSearchResults();

	public int size();

	/**
	 * @return 匹配的文档总数
	 */
	public int getTotalCount();

	public void setTotalCount(int totalCount);

	public int getStartOffSet();

	public int getLimit();
}
