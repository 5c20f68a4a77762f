/*
 * Holds the query, filter, sort and highlight setting of one search exactly as given to the
 * constructor, and hands them back through the ISearch getters. Only the highlight setting gets a
 * default. The first getHighlightSetting call on a null setting creates a HighlightSetting and
 * keeps it, so later calls return that same object.
 */
package com.mellavex.util.search.core.search;

/**
 * 默认导览查询对象的实现
 * 
 */
public class DefaultSearch implements ISearch {

	/**
	 * Query, filter and sort may be null and are returned as null.
	 */
	private SearchQuery query;
	private SearchFilter filter;
	private SearchSort sort;
	private HighlightSetting highlightSetting;

	/**
	 * 导览查询对象，关键词、过滤、排序可以为<code>null</code>
	 * 
	 * @param query
	 *            查询关键词
	 * @param filter
	 *            过滤
	 * @param sort
	 *            排序
	 * @param highlightSetting
	 *            高亮设置，为<code>null</code>时使用默认设置
	 */
	public DefaultSearch(SearchQuery query, SearchFilter filter,
			SearchSort sort, HighlightSetting highlightSetting) {
		this.query = query;
		this.filter = filter;
		this.sort = sort;
		this.highlightSetting = highlightSetting;
	}

	public SearchQuery getSearchQuery() {
		return query;
	}

	public SearchFilter getSearchFilter() {
		return filter;
	}

	public SearchSort getSearchSort() {
		return sort;
	}

	public HighlightSetting getHighlightSetting() {
		if (highlightSetting == null) {
			highlightSetting = new HighlightSetting();
		}
		return highlightSetting;
	}

}
