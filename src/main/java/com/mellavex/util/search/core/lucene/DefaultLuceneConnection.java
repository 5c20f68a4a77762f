/*
 * Opens a fresh IndexWriter for each write action, commits when the action succeeds and rolls back
 * on an IOException or RuntimeException, with writeLock letting only one write run at a time.
 * Searches share one cached DirectoryReader that each search refreshes to the latest commit and
 * that is reference-counted, so a reader replaced during a search stays usable until that search
 * releases it. An empty directory gets an empty commit before the first reader opens. close waits
 * for a running write before releasing the reader and closing the directory.
 */
package com.mellavex.util.search.core.lucene;

import java.io.IOException;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.Directory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 默认的Lucene连接。写操作依次执行，每次以一个IndexWriter执行并提交；
 * 检索时使用最新提交的索引，目录中还没有索引时先建立一个空索引。
 */
public class DefaultLuceneConnection implements ILuceneConnection {

	private static final Logger log = LoggerFactory.getLogger(DefaultLuceneConnection.class);

	private Directory directory;

	private Analyzer analyzer;

	private LuceneConnectionConfiguration config;

	/**
	 * 当前的reader，检索时引用计数加一，过期后由新的reader替换
	 */
	private volatile DirectoryReader reader;

	/**
	 * Serializes writers: Lucene allows only one open IndexWriter per directory, so concurrent
	 * withWriter calls would otherwise fail on the index write lock.
	 */
	private final Object writeLock = new Object();

	/**
	 * Volatile so ensureOpen sees a close from another thread without locking; it is checked again
	 * under the locks where the state must not change.
	 */
	private volatile boolean closed = false;

	public DefaultLuceneConnection(Directory directory, Analyzer analyzer,
			LuceneConnectionConfiguration config) {
		if (directory == null) {
			throw new IllegalArgumentException("directory parameter is required");
		}
		this.directory = directory;
		this.analyzer = analyzer;
		// A null config falls back to default settings.
		this.config = config == null ? new LuceneConnectionConfiguration() : config;
	}

	public void withWriter(WriterAction action) {
		synchronized (writeLock) {
			// Checked inside writeLock, which close also holds, so no write can start after close
			// has finished.
			ensureOpen();
			try {
				IndexWriterConfig iwc = new IndexWriterConfig(analyzer);
				// CREATE_OR_APPEND keeps existing segments and creates an index only when none
				// exists, which is what lets the empty action in acquireReader produce a first
				// commit.
				iwc.setOpenMode(IndexWriterConfig.OpenMode.CREATE_OR_APPEND);
				iwc.setRAMBufferSizeMB(config.getRAMBufferSizeMB());
				IndexWriter writer = new IndexWriter(directory, iwc);
				try {
					// The commit happens only after the action returns; if it throws, nothing it
					// added becomes visible to readers.
					action.perform(writer);
					writer.commit();
				} catch (IOException e) {
					// rollback discards uncommitted changes and closes the writer, which is why
					// the finally block checks isOpen before closing.
					writer.rollback();
					throw e;
				} catch (RuntimeException e) {
					writer.rollback();
					throw e;
				} finally {
					if (writer.isOpen()) {
						writer.close();
					}
				}
			} catch (IOException e) {
				// IOExceptions from opening the writer, the action, commit or rollback all surface
				// as RuntimeException with the cause kept.
				throw new RuntimeException("Error writing the index: " + e.getMessage(), e);
			}
		}
	}

	public void withSearcher(SearcherAction action) {
		// The reader comes back with an extra reference that the finally block releases whatever
		// the action does.
		DirectoryReader r = acquireReader();
		try {
			action.perform(new IndexSearcher(r));
		} catch (IOException e) {
			throw new RuntimeException("Error searching the index: " + e.getMessage(), e);
		} finally {
			// A failure to release is only logged so it cannot hide an exception thrown by the
			// action.
			try {
				r.decRef();
			} catch (IOException e) {
				log.debug("Error releasing IndexReader", e);
			}
		}
	}

	/**
	 * 返回最新的reader，引用计数已加一，用完后调用decRef
	 */
	private DirectoryReader acquireReader() {
		// Fails fast before touching the directory; checked again under the monitor because close
		// may run in between.
		ensureOpen();
		try {
			// Skipped once a reader is cached, so the directory is probed only until the first
			// search has opened one.
			if (reader == null && !DirectoryReader.indexExists(directory)) {
				// 空目录：提交一个空索引，使检索在第一次写入前也能执行
				withWriter(new WriterAction() {
					public void perform(IndexWriter writer) {
					}
				});
			}
			// The monitor makes checking and swapping the shared reader atomic, so concurrent
			// searches never release the same old reader twice.
			synchronized (this) {
				ensureOpen();
				if (reader == null) {
					reader = DirectoryReader.open(directory);
				} else {
					// openIfChanged returns null when no newer commit exists and the cached reader
					// is reused; after a write commits, the next search swaps in a new reader.
					DirectoryReader newReader = DirectoryReader.openIfChanged(reader);
					if (newReader != null) {
						// Drops only the cache's own reference; searches still holding the old
						// reader keep it open until their decRef in withSearcher.
						reader.decRef();
						reader = newReader;
					}
				}
				// Taking the caller's reference inside the monitor stops a concurrent swap from
				// closing the reader before it is returned.
				reader.incRef();
				return reader;
			}
		} catch (IOException e) {
			throw new RuntimeException("Error opening the index: " + e.getMessage(), e);
		}
	}

	private void ensureOpen() {
		if (closed) {
			throw new IllegalStateException("LuceneConnection is closed");
		}
	}

	/**
	 * 等正在执行的写操作结束后关闭reader和目录
	 */
	public void close() {
		// Taking writeLock first makes close wait for a write in progress; the instance monitor
		// then excludes the reader swap in acquireReader.
		synchronized (writeLock) {
			synchronized (this) {
				if (closed) {
					return;
				}
				closed = true;
				try {
					if (reader != null) {
						// Releases only the cache's reference; a running search keeps its reader
						// alive until it finishes.
						reader.decRef();
						reader = null;
					}
				} catch (IOException e) {
					throw new RuntimeException(e);
				} finally {
					try {
						// In finally so the directory is closed even when releasing the reader
						// fails; that failure is still rethrown.
						directory.close();
					} catch (IOException e) {
						log.debug("Error closing Directory", e);
					}
				}
			}
		}
	}
}
