/*
 * Index task that turns one ISearchable into a new Lucene Document and adds it; the description
 * names the item's UUID.
 */
package com.mellavex.util.search.core.lucene.task;

import com.mellavex.util.search.core.ISearchable;
import com.mellavex.util.search.core.index.IndexTask;
import com.mellavex.util.search.core.lucene.ILuceneConnection;

import java.io.IOException;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;

public class AddDocumentIndexTask implements IndexTask, ILuceneConnection.WriterAction {
	private ISearchable searchable;

	public AddDocumentIndexTask(ISearchable searchable) {
		this.searchable = searchable;
	}

	/**
	 * Appends without deleting an older document with the same UUID, so running it twice leaves
	 * two copies.
	 */
	public void perform(IndexWriter writer) throws IOException {
		Document document = new Document();
		searchable.updateDocument(document);
		writer.addDocument(document);
	}

	public String getDescription() {
		return getClass().getName() + " -- " + "UUID" + "=" + searchable.getUUID();
	}
}
