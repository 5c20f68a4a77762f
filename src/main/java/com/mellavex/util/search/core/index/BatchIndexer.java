/*
 * Declares indexing operations that each only add a task to the index task queue, so none has
 * taken effect when the call returns; getBatchIndexOperator instead gathers several operations and
 * queues them as one task on perform.
 */
package com.mellavex.util.search.core.index;

import com.mellavex.util.search.core.ISearchable;
import com.mellavex.util.search.core.index.policy.DocumentUpdatingPolicy;
import com.mellavex.util.search.core.search.SearchQuery;

/**
 * 索引器：建立、更新、删除索引；每个方法只是将任务加入索引任务队列
 */
public interface BatchIndexer {

	public void index(ISearchable searchable);

	public void unIndex(String uuid);

	public void reIndex(ISearchable searchable);

	/**
	 * 用<code>policy</code>修改<code>query</code>查询出的所有文档
	 */
	public void reIndex(SearchQuery query, DocumentUpdatingPolicy policy);

	public void batchUnIndex(String[] uuids);

	/**
	 * Deletes every document the query matches, unlike the UUID-based variants.
	 */
	public void batchUnIndex(SearchQuery query);

	/**
	 * 返回一个批处理操作对象，其收集的任务在perform时作为一个任务加入队列
	 */
	public BatchIndexOperator getBatchIndexOperator();
}
