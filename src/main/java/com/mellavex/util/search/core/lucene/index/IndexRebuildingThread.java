/*
 * Background thread that rebuilds the index inside one ILuceneConnection.withWriter session. It
 * first deletes either everything or only the documents matching the policy's delete query, then
 * lets the policy add documents through a LuceneIndexRebuildExecutor bound to that writer. The
 * connection, progress, statistics and mapper registry must be set before start, because run reads
 * them. isRebuilding is true only while the writer action runs, and a static counter tracks how
 * many run calls are in progress.
 */
package com.mellavex.util.search.core.lucene.index;

import com.mellavex.util.IProgress;
import com.mellavex.util.search.core.index.IndexProcessStatistics;
import com.mellavex.util.search.core.index.policy.IndexRebuildingPolicy;
import com.mellavex.util.search.core.lucene.ILuceneConnection;
import com.mellavex.util.search.core.lucene.search.LuceneSearchMapperRegistry;
import com.mellavex.util.search.core.search.SearchQuery;

import java.io.IOException;

import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.search.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IndexRebuildingThread extends Thread {

	private static final Logger log = LoggerFactory.getLogger(IndexRebuildingThread.class);
	private IndexRebuildingPolicy policy;

	private IProgress progress;

	private boolean isRebuilding = false;

	private ILuceneConnection luceneConnection;

	private IndexProcessStatistics statistics;

	private LuceneSearchMapperRegistry luceneSearchMapperRegistry;

	/**
	 * Incremented on entry to run and decremented in its finally block, so it counts the threads
	 * still inside run.
	 */
	private static volatile int instanceCount = 0;

	public IndexRebuildingThread(IndexRebuildingPolicy policy) {
		super();
		this.policy = policy;
	}

	public void run() {
		long startTime = System.currentTimeMillis();
		try {
			instanceCount++;
			log.debug("start rebuilding index...");
			luceneConnection.withWriter((new ILuceneConnection.WriterAction() {
				public void perform(IndexWriter writer) throws IOException {
					try {
						isRebuilding = true;
						SearchQuery query = policy.getDeleteQuery();
						// A null delete query clears the whole index. Otherwise the mapper chosen
						// by the query key converts it to a Lucene query, and only its matches are
						// deleted.
						if (query == null) {
							writer.deleteAll();
						} else {
							Query luceneQuery = luceneSearchMapperRegistry
									.getQueryMapper(query.getKey()).convertToLuceneQuery(query);
							writer.deleteDocuments(luceneQuery);
						}
						// Deletion comes before any add, so documents written by the rebuild are
						// not removed by the delete step.
						LuceneIndexRebuildExecutor rebuilder = new LuceneIndexRebuildExecutor();
						rebuilder.setIndexWriter(writer);
						policy.setProcessStatistics(statistics);
						policy.perform(rebuilder, progress);
					} finally {
						// Reset in finally, so a policy that throws does not leave the thread
						// reported as rebuilding.
						isRebuilding = false;
					}
				}
			}));
		} finally {
			instanceCount--;
			log.debug(new StringBuilder("finish rebuilding index... time : ").append(
					System.currentTimeMillis() - startTime).append("ms").toString());
		}
	}

	/**
	 * 取消正在重建的索引操作
	 */
	public void cancel() {
		// Only signals the policy; the thread is not interrupted, and run ends once policy.perform
		// returns.
		policy.cancel();
	}

	public static int getInstanceCount() {
		return instanceCount;
	}

	public boolean isRebuilding() {
		return isRebuilding;
	}

	public void setIndexProcessStatistics(IndexProcessStatistics statistics) {
		this.statistics = statistics;
	}

	public void setILuceneConnection(ILuceneConnection luceneConnection) {
		this.luceneConnection = luceneConnection;
	}

	public void setIProgress(IProgress progress) {
		this.progress = progress;
	}

	public void setLuceneSearchMapperRegistry(LuceneSearchMapperRegistry luceneSearchMapperRegistry) {
		this.luceneSearchMapperRegistry = luceneSearchMapperRegistry;
	}
}
