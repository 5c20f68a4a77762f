/*
 * Adds one new Lucene document built from an ISearchable. perform creates an empty Document, lets
 * the searchable fill its fields, and hands the document to the writer. getDescription labels the
 * task with the searchable's UUID for logs.
 */
package com.mellavex.util.search.core.lucene.task;

import com.mellavex.util.search.core.ISearchable;
import com.mellavex.util.search.core.index.IndexTask;
import com.mellavex.util.search.core.lucene.ILuceneConnection;

import java.io.IOException;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;

/**
 * 将<code>ISearchable</code>对象转换成lucene的<code>Document</code>，然后添加到索引文件中
 *
 */

public class AddDocumentIndexTask implements IndexTask, ILuceneConnection.WriterAction {
	private ISearchable searchable;

	public AddDocumentIndexTask(ISearchable searchable) {
		this.searchable = searchable;
	}

	public void perform(IndexWriter writer) throws IOException {
		Document document = new Document();
		// The searchable alone decides the document's fields. Nothing here removes an earlier
		// document with the same UUID, so running this task twice for one object adds two
		// documents.
		searchable.updateDocument(document);
		writer.addDocument(document);
	}

	public String getDescription() {
		StringBuilder builder = new StringBuilder();
		builder.append(this.getClass().getName()).append(" -- ").append(
				"UUID").append("=").append(searchable.getUUID());
		return builder.toString();
	}

}
