/*
 * Maps each indexing request to its concrete task class so callers never name those classes; every
 * method just constructs and returns a new task.
 */
package com.mellavex.util.search.core.lucene;

import com.mellavex.util.search.core.ISearchable;
import com.mellavex.util.search.core.index.IndexTask;
import com.mellavex.util.search.core.index.policy.DocumentUpdatingPolicy;
import com.mellavex.util.search.core.lucene.task.AddDocumentIndexTask;
import com.mellavex.util.search.core.lucene.task.DeleteDocumentByQueryIndexTask;
import com.mellavex.util.search.core.lucene.task.DeleteDocumentIndexTask;
import com.mellavex.util.search.core.lucene.task.UpdateDocumentIndexTask;
import com.mellavex.util.search.core.lucene.task.UpdateDocumentWithPolicyIndexTask;

import org.apache.lucene.search.Query;

/**
 * 创建各种索引任务
 */
public class IndexTaskFactory {

	public static IndexTask createAddDocumentIndexTask(ISearchable searchable) {
		return new AddDocumentIndexTask(searchable);
	}

	/**
	 * Wraps the single UUID in a one-element array so single and batch deletes share
	 * DeleteDocumentIndexTask.
	 */
	public static IndexTask createDeleteDocumentIndexTask(String uuid) {
		return new DeleteDocumentIndexTask(new String[] { uuid });
	}

	public static IndexTask createDeleteDocumentIndexTask(String[] uuids) {
		return new DeleteDocumentIndexTask(uuids);
	}

	/**
	 * Takes an already converted Lucene Query, so mapping from SearchQuery must happen before this
	 * call.
	 */
	public static IndexTask createDeleteDocumentIndexTask(Query query) {
		return new DeleteDocumentByQueryIndexTask(query);
	}

	/**
	 * Update by searchable, distinct from the add task; IndexTaskQueueOptimize checks both kinds
	 * for repeated task objects.
	 */
	public static IndexTask createUpdateDocumentIndexTask(ISearchable searchable) {
		return new UpdateDocumentIndexTask(searchable);
	}

	/**
	 * Pairs a query with a policy; the task edits each matching document instead of rebuilding it
	 * from a searchable.
	 */
	public static IndexTask createUpdateDocumentIndexTask(Query query, DocumentUpdatingPolicy policy) {
		return new UpdateDocumentWithPolicyIndexTask(query, policy);
	}
}
