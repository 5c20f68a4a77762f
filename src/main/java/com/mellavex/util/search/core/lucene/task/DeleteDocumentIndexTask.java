/*
 * Index task that deletes documents whose UUID field equals any of the given identifiers, and
 * describes itself by listing them.
 */
package com.mellavex.util.search.core.lucene.task;

import com.mellavex.util.search.core.index.IndexTask;
import com.mellavex.util.search.core.lucene.ILuceneConnection;

import java.io.IOException;

import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

public class DeleteDocumentIndexTask implements IndexTask, ILuceneConnection.WriterAction {
    private String[] uuids;

    public DeleteDocumentIndexTask(String[] uuids) {
        this.uuids = uuids;
    }

    /**
     * A single UUID becomes one Term deletion; otherwise every UUID becomes a SHOULD clause of one
     * BooleanQuery, so a document matching any of them is removed. An empty array also takes that
     * branch, and its empty query deletes nothing. A null array throws here even though
     * getDescription accepts it. Lucene's BooleanQuery clause limit, 1024 by default, caps how
     * many UUIDs one task can hold.
     */
    public void perform(IndexWriter writer) throws IOException {
        if (uuids.length == 1) {
            writer.deleteDocuments(new Term[] { new Term("UUID", uuids[0]) });
        } else {
            BooleanQuery query = new BooleanQuery();
            for (int i = 0; i < uuids.length; i++) {
                String uuid = uuids[i];
                Query uuidQuery = new TermQuery(new Term("UUID", uuid));
                query.add(uuidQuery, BooleanClause.Occur.SHOULD);
            }
            writer.deleteDocuments(new Query[] { query });
        }
    }

    public String getDescription() {
        StringBuffer desc = new StringBuffer();
        for (int i = 0; uuids != null && i < uuids.length; i++) {
            desc.append(uuids[i]);
            desc.append("  ");
        }
        return getClass().getName() + " -- UUIDS: " + (desc.length() == 0 ? "UUID array is empty or not set." : desc.toString());
    }
}
