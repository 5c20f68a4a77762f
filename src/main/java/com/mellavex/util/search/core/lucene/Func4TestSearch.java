/*
 * Test helpers around a SearchCore built in a throwaway directory: init creates the directory and
 * core, the add methods index a file and block until the indexing thread has drained the queue,
 * and the search methods run a text or term query for up to 1000 hits. State lives in static
 * fields, so a second init replaces the earlier core and directory references, and delete must
 * follow core.close().
 */
package com.mellavex.util.search.core.lucene;

import com.mellavex.util.search.core.ISearchable;
import com.mellavex.util.search.core.SearchCore;
import com.mellavex.util.search.core.index.BatchIndexer;
import com.mellavex.util.search.core.lucene.index.IndexingThread;
import com.mellavex.util.search.core.lucene.index.Searchable_HtmlFile;
import com.mellavex.util.search.core.lucene.index.Searchable_TxtFile;
import com.mellavex.util.search.core.search.DefaultSearch;
import com.mellavex.util.search.core.search.ISearcher;
import com.mellavex.util.search.core.search.SearchResults;
import com.mellavex.util.search.core.search.query.MultiTextFieldSearchQuery;
import com.mellavex.util.search.core.search.query.TermSearchQuery;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * 检索测试用的公共方法：在临时目录中建立检索核心，建立索引并等待写入，检索
 */
public class Func4TestSearch {

	private static final int MAX_HITS = 1000;

	private static File indexDir;

	/**
	 * When null, because init was not called or delete has run, waitFlushed falls back to a fixed
	 * three-second sleep.
	 */
	private static SearchCore core;

	/**
	 * 在一个新的临时目录中建立检索核心，索引任务每秒写入一次
	 */
	public static SearchCore init() throws IOException {
		// createTempFile reserves a unique name as a file; deleting it and making a directory at
		// the same path turns it into an empty index directory.
		indexDir = File.createTempFile("searchindex", "");
		indexDir.delete();
		indexDir.mkdirs();
		Properties props = new Properties();
		props.setProperty("DirectoryPath", indexDir.getAbsolutePath());
		props.setProperty("IndexTask-FlushTime", "1");
		core = SearchCore.getInstance(props);
		return core;
	}

	/**
	 * 删除init建立的索引目录，在core.close()之后调用
	 */
	public static void delete() {
		if (indexDir != null) {
			deleteTree(indexDir);
			indexDir = null;
		}
		core = null;
	}

	private static void deleteTree(File f) {
		File[] files = f.listFiles();
		// listFiles returns null for a plain file or an unreadable directory, which ends the
		// recursion; children go first because File.delete fails on a non-empty directory.
		for (int i = 0; files != null && i < files.length; i++) {
			deleteTree(files[i]);
		}
		f.delete();
	}

	public static void sleep(int seconds) {
		try {
			// Multiplying by a long keeps large second counts from overflowing int.
			Thread.sleep(seconds * 1000L);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see the interruption.
			Thread.currentThread().interrupt();
		}
	}

	public static String addTxtFileIndex(File f, BatchIndexer indexer) {
		return addIndex(new Searchable_TxtFile(f), indexer);
	}

	public static String addHtmlFileIndex(File f, BatchIndexer indexer) {
		return addIndex(new Searchable_HtmlFile(f), indexer);
	}

	/**
	 * 先取得UUID再建立索引，然后等到索引任务写入后才返回
	 */
	private static String addIndex(ISearchable searchable, BatchIndexer indexer) {
		String uuid = searchable.getUUID();
		indexer.index(searchable);
		waitFlushed();
		// UUID取当前毫秒数，隔开一毫秒使下一个对象的UUID不同
		sleepMillis(2);
		return uuid;
	}

	/**
	 * 唤醒索引任务线程并等待队列写完，最多10秒
	 */
	private static void waitFlushed() {
		if (core == null) {
			sleep(3);
			return;
		}
		IndexingThread thread = core.getIndexingThread();
		// Wakes the thread so the helper does not wait out the one-second flush interval.
		thread.notifyThread();
		// Ten-second deadline; on timeout the method simply returns, so a slow flush shows up
		// later as a failed search rather than here.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Both checks are needed: the queue empties as soon as the thread drains it, but the
			// drained tasks are still being written while isFlushing is true.
			if (core.getIndexTaskQueue().getSize() == 0 && !thread.isFlushing()) {
				return;
			}
			// Polls every 20 ms, which gives at most about 500 checks before the deadline.
			sleepMillis(20);
		}
	}

	private static void sleepMillis(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static SearchResults searchText(ISearcher searcher, String[] fields, String keyword) {
		// Field names go into a set, so duplicates in fields collapse to one.
		Set set = new HashSet();
		for (int i = 0; i < fields.length; i++) {
			set.add(fields[i]);
		}
		MultiTextFieldSearchQuery query = new MultiTextFieldSearchQuery(keyword, set);
		// Only the query is set, with no filter, sort or highlighting, and results start at offset
		// 0.
		return searcher.search(new DefaultSearch(query, null, null, null), 0, MAX_HITS);
	}

	public static SearchResults searchTerm(ISearcher searcher, String field, String value) {
		TermSearchQuery query = new TermSearchQuery(field, value);
		return searcher.search(new DefaultSearch(query, null, null, null), 0, MAX_HITS);
	}
}
