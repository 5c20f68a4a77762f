/*
 * Index task that removes every document matching one Lucene query through
 * IndexWriter.deleteDocuments; the description is the class name with the query's toString.
 */
package com.mellavex.util.search.core.lucene.task;

import com.mellavex.util.search.core.index.IndexTask;
import com.mellavex.util.search.core.lucene.ILuceneConnection;

import java.io.IOException;

import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.search.Query;

public class DeleteDocumentByQueryIndexTask implements IndexTask, ILuceneConnection.WriterAction {
    private Query query;

    public DeleteDocumentByQueryIndexTask(Query query) {
        this.query = query;
    }

    public void perform(IndexWriter writer) throws IOException {
        // The deletion is buffered in the writer and takes effect on its next flush or commit.
        writer.deleteDocuments(new Query[] { query });
    }

    public String getDescription() {
        return getClass().getName() + " -- query: " + query;
    }
}
