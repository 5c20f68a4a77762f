/*
 * Deletes from the index every document that matches a given Lucene Query by passing it straight
 * to IndexWriter.deleteDocuments. getDescription prints the query's string form.
 */
package com.mellavex.util.search.core.lucene.task;

import com.mellavex.util.search.core.index.IndexTask;
import com.mellavex.util.search.core.lucene.ILuceneConnection;

import java.io.IOException;

import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.search.Query;

/**
 * 从索引文件中删除查询出来的文档对象
 * 
 */
public class DeleteDocumentByQueryIndexTask implements IndexTask, ILuceneConnection.WriterAction {
	private Query query;

	/**
	 * 从索引文件中删除<code>query</code>查询出来的文档对象
	 * 
	 * @param query
	 */
	public DeleteDocumentByQueryIndexTask(Query query) {
		this.query = query;
	}

	public void perform(IndexWriter writer) throws IOException {
		// No search is run first; the writer applies the query itself, and a query that matches
		// nothing deletes nothing.
		writer.deleteDocuments(query);
	}

	public String getDescription() {
		StringBuilder builder = new StringBuilder();
		builder.append(this.getClass().getName()).append(" -- query: ").append(
				query);
		return builder.toString();
	}
}
