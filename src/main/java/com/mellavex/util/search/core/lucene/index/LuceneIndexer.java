/*
 * Front end for index changes that never touches the index itself. Each call wraps the request in
 * an IndexTask from IndexTaskFactory and appends it to the shared IndexTaskQueue, so changes apply
 * only when that queue is later drained and its tasks run. The query-based variants first convert
 * the SearchQuery to a Lucene Query with the mapper registered for the query's key. The queue must
 * be set before any call, and the registry before the query-based ones.
 */
package com.mellavex.util.search.core.lucene.index;

import com.mellavex.util.search.core.ISearchable;
import com.mellavex.util.search.core.index.BatchIndexOperator;
import com.mellavex.util.search.core.index.BatchIndexer;
import com.mellavex.util.search.core.index.IndexTask;
import com.mellavex.util.search.core.index.IndexTaskQueue;
import com.mellavex.util.search.core.index.policy.DocumentUpdatingPolicy;
import com.mellavex.util.search.core.lucene.IndexTaskFactory;
import com.mellavex.util.search.core.lucene.search.LuceneSearchMapperRegistry;
import com.mellavex.util.search.core.search.SearchQuery;

import org.apache.lucene.search.Query;

/**
 * 基于lucene实现的建立索引对象
 */
public class LuceneIndexer implements BatchIndexer {

    private LuceneSearchMapperRegistry luceneSearchMapperRegistry;

    private IndexTaskQueue indexTaskQueue;

    public void index(ISearchable searchable) {
        IndexTask task = IndexTaskFactory.createAddDocumentIndexTask(searchable);
        indexTaskQueue.enqueue(task);
    }

    public void unIndex(String uuid) {
        IndexTask task = IndexTaskFactory.createDeleteDocumentIndexTask(uuid);
        indexTaskQueue.enqueue(task);
    }

    public void reIndex(ISearchable searchable) {
        IndexTask task = IndexTaskFactory.createUpdateDocumentIndexTask(searchable);
        indexTaskQueue.enqueue(task);
    }

    public void reIndex(SearchQuery query, DocumentUpdatingPolicy policy) {
      // Conversion happens at enqueue time. The task therefore carries a ready Lucene query, and a
      // mapping error reaches the caller here rather than during the flush.
      Query luceneQuery =
                luceneSearchMapperRegistry.getQueryMapper(query.getKey()).
                        convertToLuceneQuery(query);
        IndexTask task = IndexTaskFactory.createUpdateDocumentIndexTask(luceneQuery, policy);
        indexTaskQueue.enqueue(task);
    }

    public void batchUnIndex(String[] uuids) {
        // All the ids go into one task, so a batch delete is a single queue entry.
        IndexTask task = IndexTaskFactory.createDeleteDocumentIndexTask(uuids);
        indexTaskQueue.enqueue(task);
    }

    public void batchUnIndex(SearchQuery query) {
      Query luceneQuery = luceneSearchMapperRegistry.getQueryMapper(query.getKey()).convertToLuceneQuery(query);
        IndexTask task = IndexTaskFactory.createDeleteDocumentIndexTask(luceneQuery);
        indexTaskQueue.enqueue(task);
    }

    public BatchIndexOperator getBatchIndexOperator() {
        // Each call returns a new operator that shares this indexer's queue and registry, so its
        // tasks join the same queue.
        LuceneQueuedBatchIndexOperator operator = new LuceneQueuedBatchIndexOperator();
        operator.setIndexTaskQueue(indexTaskQueue);
        operator.setLuceneSearchMapperRegistry(luceneSearchMapperRegistry);
        return operator;
    }

    public void setLuceneSearchMapperRegistry(LuceneSearchMapperRegistry luceneSearchMapperRegistry) {
        this.luceneSearchMapperRegistry = luceneSearchMapperRegistry;
    }

    public void setIndexTaskQueue(IndexTaskQueue indexTaskQueue) {
        this.indexTaskQueue = indexTaskQueue;
    }
}
