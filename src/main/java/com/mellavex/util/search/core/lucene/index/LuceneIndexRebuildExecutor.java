/*
 * Turns each searchable into a new Lucene document, which the searchable fills in, and adds it
 * with the writer set beforehand. It only adds and never updates, so older copies need deleting
 * first.
 */
package com.mellavex.util.search.core.lucene.index;

import com.mellavex.util.search.core.ISearchable;
import com.mellavex.util.search.core.index.IndexRebuildExecutor;

import java.io.IOException;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;

public class LuceneIndexRebuildExecutor implements IndexRebuildExecutor {

	private IndexWriter writer;

	public void execute(ISearchable searchable) throws IOException {
		Document document = new Document();
		searchable.updateDocument(document);
		writer.addDocument(document);
	}

	public void setIndexWriter(IndexWriter writer) {
		this.writer = writer;

	}

}
