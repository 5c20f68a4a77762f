/*
 * Drives a rebuild: documents selected by getDeleteQuery are removed first, then perform feeds
 * each object to the executor and reports through the statistics set beforehand, while cancel asks
 * perform to stop early.
 */
package com.mellavex.util.search.core.index.policy;

import com.mellavex.util.IProgress;
import com.mellavex.util.search.core.index.IndexProcessStatistics;
import com.mellavex.util.search.core.index.IndexRebuildExecutor;
import com.mellavex.util.search.core.search.SearchQuery;

import java.io.IOException;

/**
 * 重建索引策略
 */
public interface IndexRebuildingPolicy {

	/**
	 * 重建前要删除的文档，返回<code>null</code>时删除全部文档
	 */
	public SearchQuery getDeleteQuery();

	public void setProcessStatistics(IndexProcessStatistics statistics);

	/**
	 * 将每个需要索引的对象交给<code>executor</code>
	 */
	public void perform(IndexRebuildExecutor executor, IProgress progress) throws IOException;

	/**
	 * 请求提前结束perform
	 */
	public void cancel();
}
