/*
 * Deletes the documents whose "UUID" field equals any of the given UUID strings. perform uses a
 * single-term delete when there is exactly one UUID. Otherwise it builds one BooleanQuery of
 * SHOULD term clauses, so all the UUIDs go through one delete call. getDescription lists the
 * UUIDs, or a placeholder when none are set.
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

/**
 * 从索引库中删除指定<code>UUID</code>的文档
 */
public class DeleteDocumentIndexTask implements IndexTask, ILuceneConnection.WriterAction {
	private String[] uuids;

	/**
	 * 从索引库中删除一组<code>UUID</code>文档的索引
	 * 
	 * @param uuids
	 */
	public DeleteDocumentIndexTask(String[] uuids) {
		this.uuids = uuids;
	}

	public void perform(IndexWriter writer) throws IOException {
		// For uuids {"a","b"} the query is UUID:a OR UUID:b, because SHOULD-only clauses need one
		// match. One deleteDocuments call then removes documents matching either UUID.
		if (uuids.length != 1) {// 使用拼接的TermQuery一次删除
			BooleanQuery query = new BooleanQuery();
			for (int i = 0; i < uuids.length; i++) {
				String uuid = uuids[i];
				Query uuidQuery = new TermQuery(new Term("UUID", uuid));
				query.add(uuidQuery, BooleanClause.Occur.SHOULD);
			}
			writer.deleteDocuments(query);
		} else {
			// With exactly one UUID, a plain term delete is used and no query is built.
			writer.deleteDocuments(new Term("UUID", uuids[0]));
		}
	}

	public String getDescription() {
		StringBuffer desc = new StringBuffer();
		// The null check lets a description be built even when no array was set; the placeholder
		// text below covers both null and empty arrays.
		for (int i = 0; uuids != null && i < uuids.length; i++) {
			desc.append(uuids[i]);
			desc.append("  ");
		}
		StringBuilder builder = new StringBuilder();
		builder.append(this.getClass().getName()).append(" -- ").append(
				"UUIDS: ").append(
				desc.length() == 0 ? "UUID array is empty or not set." : desc
						.toString());
		return builder.toString();
	}

}
