/*
 * Rewrites every indexed document matching a query, letting a DocumentUpdatingPolicy change each
 * one. perform opens a near-real-time reader on the writer and searches with no filter. It
 * collects and modifies the stored documents, deletes all matches by the same query, then adds the
 * modified copies. The reader is closed in finally whatever happens.
 */
package com.mellavex.util.search.core.lucene.task;

import com.mellavex.util.search.core.index.IndexTask;
import com.mellavex.util.search.core.index.policy.DocumentUpdatingPolicy;
import com.mellavex.util.search.core.lucene.ILuceneConnection;

import java.io.IOException;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;

/**
 * 让自定义的<code>DocumentUpdatingPolicy</code>应用于查询<code>query</code>得到的“所有”匹配的索引文档
 *         。<br>
 * 若要更新某些特定的索引文档数据，可以实现一个新的自定义的<code>DocumentUpdatingPolicy</code>，
 * 将该<code>UpdateDocumentWithPolicyIndexTask</code>
 * 的对象加入批量打包任务中。
 * 
 */
public class UpdateDocumentWithPolicyIndexTask implements IndexTask,
		ILuceneConnection.WriterAction {
	private Query query;
	private DocumentUpdatingPolicy policy;

	public UpdateDocumentWithPolicyIndexTask(Query query,
			DocumentUpdatingPolicy policy) {
		this.query = query;
		this.policy = policy;
	}

	public void perform(IndexWriter writer) throws IOException {
		// Opening the reader from the writer with true applies pending deletes. The search
		// therefore sees the writer's uncommitted changes, including those made by earlier tasks
		// in the same batch.
		IndexReader reader = DirectoryReader.open(writer, true);
		IndexSearcher searcher = new IndexSearcher(reader);

		try {
			// Integer.MAX_VALUE as the hit count asks for every match rather than only the top
			// few.
			TopDocs tds = searcher.search(query, null, Integer.MAX_VALUE);
			ScoreDoc[] sds = tds.scoreDocs;
			// With no match, nothing is deleted or added.
			if (sds.length == 0) {
				return;
			}
			// 先删除原来的文档再添加新的，以达到在索引中更新文档的目的，
			// 所以必须先把查询出的文档更新后保存到Document对象列表中

			Document docs[] = new Document[sds.length];
			for (int i = 0; i < sds.length; i++) {
				ScoreDoc sd = sds[i];
				// searcher.doc returns only stored fields, so a field that was indexed but not
				// stored is missing from the re-added document unless the policy sets it again.
				Document document = searcher.doc(sd.doc);
				policy.perform(document);
				docs[i] = document;
			}

			// 从索引中删除所有以指定查询query为条件的文档
			writer.deleteDocuments(query);

			// 批量加入修改过后的文档
			for (int i = 0; i < docs.length; i++) {
				// These adds come after the delete, so the new copies are not removed by it even
				// if they still match the query.
				writer.addDocument(docs[i]);
			}

		} finally {
			// The reader is closed even if the policy or the writer throws.
			reader.close();
		}
	}

	public String getDescription() {
		StringBuilder builder = new StringBuilder();
		builder.append(this.getClass().getName()).append(" -- query: ").append(
				query);
		return builder.toString();
	}

}
