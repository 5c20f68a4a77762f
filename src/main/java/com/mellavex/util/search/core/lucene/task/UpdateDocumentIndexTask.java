/*
 * Index task that replaces the stored document for one ISearchable: it deletes by its UUID term,
 * then adds a freshly built Document.
 */
package com.mellavex.util.search.core.lucene.task;

import com.mellavex.util.search.core.ISearchable;
import com.mellavex.util.search.core.index.IndexTask;
import com.mellavex.util.search.core.lucene.ILuceneConnection;

import java.io.IOException;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;

public class UpdateDocumentIndexTask implements IndexTask, ILuceneConnection.WriterAction {
    private ISearchable searchable;

    public UpdateDocumentIndexTask(ISearchable searchable) {
        this.searchable = searchable;
    }

    /**
     * The delete is issued before the new document is built, so if updateDocument throws, the old
     * entry stays deleted in the writer with nothing added in its place. The new document can only
     * be found again by UUID if updateDocument writes a "UUID" field.
     */
    public void perform(IndexWriter writer) throws IOException {
        writer.deleteDocuments(new Term[] { new Term("UUID", searchable.getUUID()) });
        Document document = new Document();
        searchable.updateDocument(document);
        writer.addDocument(document);
    }

    public String getDescription() {
        return getClass().getName() + " : " + "UUID" + "=" + searchable.getUUID();
    }
}
