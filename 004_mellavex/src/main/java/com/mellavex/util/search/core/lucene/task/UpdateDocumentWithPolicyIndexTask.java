/*
 * Pairs a Lucene query with a DocumentUpdatingPolicy and serves as both an IndexTask and a writer
 * action, storing both values at construction. Its description for logging is the class name, then
 * " -- query: " and the query's toString.
 */
package com.mellavex.util.search.core.lucene.task;

import com.mellavex.util.search.core.index.IndexTask;
import com.mellavex.util.search.core.index.policy.DocumentUpdatingPolicy;
import com.mellavex.util.search.core.lucene.ILuceneConnection;

import java.io.IOException;

import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.search.Query;

public class UpdateDocumentWithPolicyIndexTask implements IndexTask, ILuceneConnection.WriterAction {
    private Query query;
    private DocumentUpdatingPolicy policy;

    public UpdateDocumentWithPolicyIndexTask(Query query, DocumentUpdatingPolicy policy) {
        this.query = query;
        this.policy = policy;
    }

    public void perform(IndexWriter writer) throws IOException {
    }


    public String getDescription() {
        return getClass().getName() + " -- query: " + query;
    }
}
