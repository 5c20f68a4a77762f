/*
 * Contract for index access through callbacks: withWriter hands an IndexWriter to an action and
 * commits afterwards, withSearcher hands an IndexSearcher on the latest commit.
 * DefaultLuceneConnection closes the writer and releases the reader itself once the action
 * returns.
 */
package com.mellavex.util.search.core.lucene;

import java.io.IOException;

import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.search.IndexSearcher;

/**
 * Lucene连接：以同一个IndexWriter执行写操作，以最新提交的索引执行检索
 */
public interface ILuceneConnection {

	/**
	 * 使用IndexWriter的操作
	 */
	public interface WriterAction {
		public void perform(IndexWriter writer) throws IOException;
	}

	/**
	 * 使用IndexSearcher的操作
	 */
	public interface SearcherAction {
		public void perform(IndexSearcher searcher) throws IOException;
	}

	/**
	 * 以索引写入器执行<code>action</code>，完成后提交；写操作依次执行
	 */
	public void withWriter(WriterAction action);

	/**
	 * 以最新提交的索引执行<code>action</code>
	 */
	public void withSearcher(SearcherAction action);

	public void close();
}
