/*
 * Declares index-wide maintenance: a background rebuild whose progress is read from the returned
 * statistics, clearing and optimizing, plus flags telling whether a flush or a rebuild is running.
 */
package com.mellavex.util.search.core.index;

import com.mellavex.util.IProgress;
import com.mellavex.util.search.core.index.policy.IndexRebuildingPolicy;

import java.io.PrintStream;

/**
 * 索引管理：重建、清空、优化索引
 */
public interface IndexManager {

	public void setInfoPrinter(PrintStream pw);

	public boolean isFlushing();

	public boolean isIndexRebuilding();

	/**
	 * 在后台线程中按<code>policy</code>重建索引，立即返回统计对象，由重建过程填写
	 */
	public IndexProcessStatistics rebuildIndex(IndexRebuildingPolicy policy, IProgress progress,
			boolean forceReIndex);

	public void unIndexAll();

	public void optimizeIndex();
}
