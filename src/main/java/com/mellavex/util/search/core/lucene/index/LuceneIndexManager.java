/*
 * Index administration built on one ILuceneConnection. rebuildIndex starts a fresh
 * IndexRebuildingThread for each request and links it to the indexing thread. unIndexAll and
 * optimizeIndex run a single writer action synchronously on the caller's thread. The connection,
 * indexing thread and mapper registry must be set before rebuildIndex or isFlushing is called.
 */
package com.mellavex.util.search.core.lucene.index;

import com.mellavex.util.IProgress;
import com.mellavex.util.i18n.I18N;
import com.mellavex.util.search.core.index.IndexManager;
import com.mellavex.util.search.core.index.IndexProcessStatistics;
import com.mellavex.util.search.core.index.policy.IndexRebuildingPolicy;
import com.mellavex.util.search.core.lucene.ILuceneConnection;
import com.mellavex.util.search.core.lucene.search.LuceneSearchMapperRegistry;

import java.io.IOException;
import java.io.PrintStream;

import org.apache.lucene.index.IndexWriter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基于lucene实现的索引管理对象
 */
public class LuceneIndexManager implements IndexManager {

	private static Logger log = LoggerFactory.getLogger(LuceneIndexManager.class);
	private IndexRebuildingThread rebuildingThread;
	private ILuceneConnection luceneConnection;

	private IndexingThread indexingThread;

	private LuceneSearchMapperRegistry luceneSearchMapperRegistry;

	private PrintStream infowriter;

	public boolean isFlushing() {
		return indexingThread.isFlushing();
	}

	public boolean isIndexRebuilding() {
		// A thread counts as rebuilding while its flag is set or while it is still alive, which
		// covers the time before and after its writer action.
		if (rebuildingThread != null) {
			return rebuildingThread.isRebuilding() || rebuildingThread.isAlive();
		} else {
			return false;
		}
	}

	public synchronized IndexProcessStatistics rebuildIndex(IndexRebuildingPolicy policy, IProgress progress,
			boolean forceReIndex) {

		// rebuildIndex is synchronized, so two callers cannot both pass this check and start
		// parallel rebuilds.
		if (rebuildingThread != null && (rebuildingThread.isRebuilding() || rebuildingThread.isAlive())) {
			if (!forceReIndex) {
				throw new RuntimeException(I18N.getString("com.mellavex.util.search.core.lucene.index.LuceneIndexManager.1",
						"正在重建索引，无法开启一个新的线程进行索引重建..."));
			}
			// With forceReIndex the old policy is asked to cancel, but the new thread starts
			// without waiting for the old one to end.
			rebuildingThread.cancel();
		}
		// Every setter is called before start because run reads these fields.
		rebuildingThread = new IndexRebuildingThread(policy);
		rebuildingThread.setILuceneConnection(luceneConnection);
		rebuildingThread.setIProgress(progress);
		rebuildingThread.setLuceneSearchMapperRegistry(luceneSearchMapperRegistry);
		// A new statistics object is made for each rebuild and returned, so the caller follows
		// only this run.
		IndexProcessStatistics statistics = new DefaultIndexProcessStatistics();
		rebuildingThread.setIndexProcessStatistics(statistics);
		rebuildingThread.start();
		// Hands the new thread to the indexing thread, whose pause check reads its rebuilding
		// flag.
		indexingThread.setRebuildingThread(rebuildingThread);
		log.debug(I18N.getString("com.mellavex.util.search.core.lucene.index.LuceneIndexManager.java.comp1",
						"当前有{0}个重建索引线程实例被持有.", new Integer(
						IndexRebuildingThread.getInstanceCount()).toString()));
		return statistics;
	}

	public void unIndexAll() {
		luceneConnection.withWriter(new ILuceneConnection.WriterAction() {
			public void perform(IndexWriter writer) throws IOException {
				writer.deleteAll();
			}
		});
	}

	public void optimizeIndex() {
		luceneConnection.withWriter(new ILuceneConnection.WriterAction() {
			public void perform(IndexWriter writer) throws IOException {
				// Merges all segments into one through Lucene's forceMerge.
				writer.forceMerge(1);
			}
		});
	}

	public void setILuceneConnection(ILuceneConnection luceneConnection) {
		this.luceneConnection = luceneConnection;
	}

	public void setIndexingThread(IndexingThread indexingThread) {
		this.indexingThread = indexingThread;
	}

	public void setLuceneSearchMapperRegistry(LuceneSearchMapperRegistry luceneSearchMapperRegistry) {
		this.luceneSearchMapperRegistry = luceneSearchMapperRegistry;
	}

	public void setInfoPrinter(PrintStream pw) {
		this.infowriter = pw;

	}

}
