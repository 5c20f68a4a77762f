package com.mellavex.util.search.core.search;

/**
 * 检索器
 */
public interface ISearcher {

	/**
	 * 执行检索，返回从<code>startOffSet</code>开始的至多<code>limit</code>条结果
	 */
	public SearchResults search(ISearch search, int startOffSet, int limit);
}
