/*
 * Mirrors the indexer's operations, but each call only records an operation; nothing reaches the
 * index task queue until perform packs everything collected so far into one task.
 */
package com.mellavex.util.search.core.index;

import com.mellavex.util.search.core.ISearchable;
import com.mellavex.util.search.core.index.policy.DocumentUpdatingPolicy;
import com.mellavex.util.search.core.search.SearchQuery;

/**
 * 批量索引操作：先收集索引操作，perform时以一个任务加入索引队列
 */
public interface BatchIndexOperator {

	public void index(ISearchable searchable);

	public void unIndex(String uuid);

	public void reIndex(ISearchable searchable);

	public void reIndex(SearchQuery query, DocumentUpdatingPolicy policy);

	public void batchUnIndex(String[] uuids);

	public void batchUnIndex(SearchQuery query);

	/**
	 * 将收集的操作打包成一个任务加入索引队列
	 */
	public void perform();
}
