/*
 * Bundles what one search needs: the query drives matching, while filter, sort and highlighting
 * refine or present the results.
 */
package com.mellavex.util.search.core.search;

/**
 * 一次检索：查询条件、过滤、排序和高亮设置
 */
public interface ISearch {

	public SearchQuery getSearchQuery();

	public SearchFilter getSearchFilter();

	public SearchSort getSearchSort();

	public HighlightSetting getHighlightSetting();
}
