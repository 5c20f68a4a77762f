/*
 * Replaces the indexed document of one ISearchable. perform deletes every document whose "UUID"
 * term equals the searchable's UUID, then builds a fresh Document through updateDocument and adds
 * it. getDescription names the task with that UUID.
 */
package com.mellavex.util.search.core.lucene.task;

import com.mellavex.util.search.core.ISearchable;
import com.mellavex.util.search.core.index.IndexTask;
import com.mellavex.util.search.core.lucene.ILuceneConnection;

import java.io.IOException;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;

/**
 * 导览文档更新索引
 */
public class UpdateDocumentIndexTask implements IndexTask, ILuceneConnection.WriterAction {

	private ISearchable searchable;

	/**
	 * 更新<code>searchable</code>在索引中的documnet对象
	 * 
	 * @param searchable
	 */
	public UpdateDocumentIndexTask(ISearchable searchable) {
		this.searchable = searchable;
	}

	public void perform(IndexWriter writer) throws IOException {
		// Deleting before adding leaves one document per UUID after the update. If the searchable
		// was not indexed, the delete matches nothing and the task acts as a plain add.
		writer.deleteDocuments(new Term("UUID", searchable.getUUID()));
		Document document = new Document();
		searchable.updateDocument(document);
		writer.addDocument(document);
	}

	public String getDescription() {
		StringBuilder builder = new StringBuilder();
		builder.append(this.getClass().getName()).append(" : ").append(
				"UUID").append("=").append(searchable.getUUID());
		return builder.toString();
	}

}
