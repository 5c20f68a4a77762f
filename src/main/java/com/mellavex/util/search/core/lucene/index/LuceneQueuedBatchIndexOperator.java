/*
 * Builds one batch of index changes. Each index, unIndex, reIndex or batchUnIndex call makes an
 * IndexTask through IndexTaskFactory and appends it to a private list. The query-based variants
 * first turn the SearchQuery into a Lucene Query, using the mapper the registry picks for the
 * query's key. perform() wraps the whole list in a single BulkUpdateIndexTask and enqueues it on
 * the IndexTaskQueue, so the queue sees one task per batch.
 */
package com.mellavex.util.search.core.lucene.index;

import com.mellavex.util.search.core.ISearchable;
import com.mellavex.util.search.core.index.BatchIndexOperator;
import com.mellavex.util.search.core.index.IndexTask;
import com.mellavex.util.search.core.index.IndexTaskQueue;
import com.mellavex.util.search.core.index.policy.DocumentUpdatingPolicy;
import com.mellavex.util.search.core.lucene.IndexTaskFactory;
import com.mellavex.util.search.core.lucene.search.LuceneSearchMapperRegistry;
import com.mellavex.util.search.core.lucene.task.BulkUpdateIndexTask;
import com.mellavex.util.search.core.search.SearchQuery;

import java.util.LinkedList;

import org.apache.lucene.search.Query;

/**
 * Collects tasks in the order the calls are made; none of them reach the queue until perform().
 */
public class LuceneQueuedBatchIndexOperator implements BatchIndexOperator {

	private LuceneSearchMapperRegistry luceneSearchMapperRegistry;

	private IndexTaskQueue indexTaskQueue;

	/**
	 * addLast keeps call order, so a delete added after an add for the same uuid also follows it
	 * inside the bulk task.
	 */
	private LinkedList indexTasks = new LinkedList();

	public void index(ISearchable searchable) {
        IndexTask task = IndexTaskFactory.createAddDocumentIndexTask(searchable);
        indexTasks.addLast(task);
	}

	public void unIndex(String uuid) {
        IndexTask task = IndexTaskFactory.createDeleteDocumentIndexTask(uuid);
        indexTasks.addLast(task);
	}

	public void reIndex(ISearchable searchable) {
		IndexTask task = IndexTaskFactory.createUpdateDocumentIndexTask(searchable);
		indexTasks.addLast(task);

	}

    /**
     * Needs setLuceneSearchMapperRegistry beforehand; the same holds for
     * batchUnIndex(SearchQuery).
     */
    public void reIndex(SearchQuery query, DocumentUpdatingPolicy policy) {
        // Converted when the call is made, not when the batch is performed.
        Query luceneQuery = luceneSearchMapperRegistry.getQueryMapper(query.getKey()).convertToLuceneQuery(query);
        IndexTask task =
                IndexTaskFactory.createUpdateDocumentIndexTask(luceneQuery, policy);
        indexTasks.addLast(task);
    }

    /**
     * Every uuid in the array goes into one delete task, not one task per uuid.
     */
    public void batchUnIndex(String[] uuids) {
        IndexTask task = IndexTaskFactory.createDeleteDocumentIndexTask(uuids);
        indexTasks.addLast(task);
    }

    public void batchUnIndex(SearchQuery query) {
        Query luceneQuery = luceneSearchMapperRegistry.getQueryMapper(query.getKey()).convertToLuceneQuery(query);
        IndexTask task = IndexTaskFactory.createDeleteDocumentIndexTask(luceneQuery);
        indexTasks.addLast(task);
    }

	public void setLuceneSearchMapperRegistry(LuceneSearchMapperRegistry luceneSearchMapperRegistry) {
		this.luceneSearchMapperRegistry = luceneSearchMapperRegistry;
	}

	public void setIndexTaskQueue(IndexTaskQueue indexTaskQueue) {
		this.indexTaskQueue = indexTaskQueue;
	}



	public void perform() {
		// An empty batch enqueues nothing.
		if (indexTasks.size() == 0) {
			return;
		}
		// The queued bulk task takes the current list; later calls collect tasks into a
		// fresh list.
		IndexTask task = new BulkUpdateIndexTask(indexTasks);
		indexTasks = new LinkedList();
		// Needs setIndexTaskQueue beforehand. The list is already replaced when enqueue runs, so
		// if enqueue throws, the collected tasks are not kept for a retry.
		indexTaskQueue.enqueue(task);
	}
}
