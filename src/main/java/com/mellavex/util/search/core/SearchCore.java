/*
 * Builds one process-wide set of Lucene search objects from a Properties config and hands them
 * out. initInstance opens the index directory and creates the IK analyzer, an in-memory task queue
 * and a mapper registry. It then wires these into a batch indexer, a connection, an indexing
 * thread, an index manager and a searcher, which share the queue, registry and connection.
 * getInstance creates the core under the class lock, and the constructor starts the indexing
 * thread. close clears the singleton, so the next getInstance builds a fresh one.
 */
package com.mellavex.util.search.core;

import com.mellavex.util.ExceptionHandler;
import com.mellavex.util.i18n.I18N;
import com.mellavex.util.search.core.index.BatchIndexer;
import com.mellavex.util.search.core.index.IndexManager;
import com.mellavex.util.search.core.index.IndexTaskQueue;
import com.mellavex.util.search.core.lucene.DefaultLuceneConnection;
import com.mellavex.util.search.core.lucene.ILuceneConnection;
import com.mellavex.util.search.core.lucene.LuceneConnectionConfiguration;
import com.mellavex.util.search.core.lucene.index.InMemoryIndexTaskQueue;
import com.mellavex.util.search.core.lucene.index.IndexingThread;
import com.mellavex.util.search.core.lucene.index.LuceneIndexManager;
import com.mellavex.util.search.core.lucene.index.LuceneIndexer;
import com.mellavex.util.search.core.lucene.search.DefaultLuceneSearchMapperRegistry;
import com.mellavex.util.search.core.lucene.search.LuceneSearchMapperRegistry;
import com.mellavex.util.search.core.lucene.search.LuceneSearcher;
import com.mellavex.util.search.core.lucene.store.classpathimp.ClassPathDirectory;
import com.mellavex.util.search.core.search.ISearcher;
import com.mellavex.vfs2.Vfs2;
import com.mellavex.vfs2.VfsOperator;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Properties;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.wltea.analyzer.lucene.IKAnalyzer;

/**
 * 检索核心类
 * 
 *        <li>1.获得Lucene的Directory、Analyzer、LuceneConnection等；
 *        <li>2.索引器、索引管理器、检索器的创建
 * 
 */
public class SearchCore {

	private static final Logger log = LoggerFactory
			.getLogger(SearchCore.class);

	/**
	 * Read and written only under the SearchCore.class lock, in getInstance and close.
	 */
	private static SearchCore instance = null;
	/**
	 * Search配置信息
	 */
	private Properties searchConfig;
	/**
	 * 索引存放目录
	 */
	private Directory directory;
	/**
	 * 分析器，分析关键词、建立索引等
	 */
	private Analyzer analyzer;
	/**
	 * 索引任务队列
	 */
	private IndexTaskQueue indexTaskQueue;
	/**
	 * 批量索引器
	 */
	private BatchIndexer indexer;
	/**
	 * Lucene索引配置
	 */
	private LuceneConnectionConfiguration config = new LuceneConnectionConfiguration();
	/**
	 * Lucen连接，用来返回IndexReader、IndexSearcher、IndexWriter等对象
	 */
	private ILuceneConnection luceneConnection;
	/**
	 * 索引任务Thread
	 */
	private IndexingThread indexingThread;
	/**
	 * 索引管理器
	 */
	private IndexManager indexManager;
	/**
	 * 检索器
	 */
	private ISearcher searcher;
	/**
	 * Map对象注册器
	 */
	private LuceneSearchMapperRegistry luceneSearchMapperRegistry;

	/**
	 * Like the VFS constructor, this passes a null info printer, so the thread and manager have
	 * none until setInfoPrinter is called.
	 */
	private SearchCore(Properties props) {
		this(props, null, null, null);
	}

	private SearchCore(Properties props, Vfs2 vfs, VfsOperator operator) {
		this(props, null, vfs, operator);
	}

	/**
	 * Starting the thread last means it begins with its connection, queue and interval already
	 * set.
	 */
	private SearchCore(Properties props, PrintStream infowriter, Vfs2 vfs,
			VfsOperator operator) {
		// 保存配置信息
		this.searchConfig = props;
		// 初始化实例对象
		initInstance(infowriter, vfs, operator);

		log.debug("start index task thread");
		// 启动索引任务线程
		indexingThread.start();
	}

	/**
	 * 创建和初始Lucene工具对象实例
	 * 
	 * @param infowriter
	 * @param vfs
	 * @param operator
	 */
	private void initInstance(PrintStream infowriter, Vfs2 vfs,
			VfsOperator operator) {
		log.debug("initialize instances and inject dependences");

		/**
		 * 创建index的Directory：
		 * 根据directoryType类型确定目录类型，并根据directoryPath获得这个目录
		 * <li>ClassPathDirectory:表示检索的配置文件保存在项目中
		 */
		try {
			// These literal keys equal SearchConfigConstants.DIRECTORY_PATH and DIRECTORY_TYPE.
			String directoryPath = this.searchConfig.getProperty("DirectoryPath");
			String directoryType = this.searchConfig.getProperty("DirectoryType");

			// Any directoryType other than the classpath or VFS constant, including a missing one,
			// opens a file-system directory at directoryPath.
			if (SearchConfigConstants.DIRECTORY_CLASSPATH.equals(directoryType)) {
				directory = new ClassPathDirectory(directoryPath);
			} else if (SearchConfigConstants.DIRECTORY_VFS
					.equals(directoryType)) {
				// TODO 暂时不处理
			} else {
				directory = FSDirectory.open(new File(directoryPath).toPath());
			}

			log.debug("index directory path : " + directoryPath);
		} catch (IOException e) {
			log.error("Caught an IOException instantiated Index Directory", e);
			// The IOException is handed to ExceptionHandler.rethrowRuntimeException with a
			// localized message.
			ExceptionHandler.rethrowRuntimeException(e, I18N.getString(
					"com.mellavex.util.search.core.SearchCore.1", "初始化索引目录失败"));
		}

		// 根据配置初始化IndexWriterConfig
		this.initIndexWriterConfig();

		// 创建一个Analyzer，是否使用细颗粒度的分词，默认情况下使用细颗粒度分词
		String isMaxWordLength = this.searchConfig
				.getProperty(SearchConfigConstants.ANALYZER_MAXWORDLENGTH);
		// With no setting, the analyzer's no-argument constructor is used. Otherwise
		// Boolean.valueOf reads only "true", in any letter case, as true, and every other value as
		// false.
		if (isMaxWordLength == null) {
			analyzer = new IKAnalyzer();
		} else {
			analyzer = new IKAnalyzer(Boolean.valueOf(isMaxWordLength)
					.booleanValue());
		}

		// 创建索引任务队列
		this.indexTaskQueue = new InMemoryIndexTaskQueue();
		// 创建Map对象注册器，由于indexer、searcher都会使用到，这里创建一个对象，进行共享
		this.luceneSearchMapperRegistry = new DefaultLuceneSearchMapperRegistry();
		((DefaultLuceneSearchMapperRegistry) luceneSearchMapperRegistry)
				.setAnalyzer(analyzer);

		// 创建批量索引器
		indexer = new LuceneIndexer();
		((LuceneIndexer) indexer).setIndexTaskQueue(indexTaskQueue);
		((LuceneIndexer) indexer)
				.setLuceneSearchMapperRegistry(luceneSearchMapperRegistry);

		// 创建Lucene连接，返回IndexReader、IndexSearcher、IndexWriter等对象
		luceneConnection = new DefaultLuceneConnection(directory, analyzer,
				config);

		// 创建索引任务线程
		indexingThread = new IndexingThread();
		// The thread receives the same queue object as the indexer and the same connection as the
		// manager and searcher.
		indexingThread.setILuceneConnection(luceneConnection);
		indexingThread.setIndexTaskQueue(indexTaskQueue);
		indexingThread.setName("IndexingThread");
		indexingThread.setShouldPauseRebuildingIndex(true);
		indexingThread.setInfoPrinter(infowriter);
		// IndexTask刷新间隔时间配置
		String indexTask_FlushTime = this.searchConfig
				.getProperty("IndexTask-FlushTime");
		// A missing key keeps the thread's own interval. A non-integer value makes parseInt throw
		// NumberFormatException, which aborts construction.
		if (indexTask_FlushTime != null) {
			indexingThread.setIntervalTime(Integer
					.parseInt(indexTask_FlushTime));
		}

		// 创建索引管理器
		indexManager = new LuceneIndexManager();
		// The manager gets the same printer, connection, registry and indexing thread as the rest
		// of the core.
		indexManager.setInfoPrinter(infowriter);
		((LuceneIndexManager) indexManager)
				.setILuceneConnection(luceneConnection);
		((LuceneIndexManager) indexManager).setIndexingThread(indexingThread);
		((LuceneIndexManager) indexManager)
				.setLuceneSearchMapperRegistry(luceneSearchMapperRegistry);

		// 创建检索器
		searcher = new LuceneSearcher();
		((LuceneSearcher) searcher).setLuceneConnection(luceneConnection);
		((LuceneSearcher) searcher)
				.setLuceneSearchMapperRegistry(luceneSearchMapperRegistry);
		((LuceneSearcher) searcher).setAnalyzer(analyzer);
		// 设置最大检索结果数
		String maxSearchSize = this.searchConfig
				.getProperty(SearchConfigConstants.SEARCH_MAXSIZE);
		// As with the flush time, the value must parse as an int or construction fails.
		if (maxSearchSize != null) {
			((LuceneSearcher) this.searcher)
					.setMaxSearchSize(Integer.parseInt(maxSearchSize));
		}

	}

	/**
	 * 根据配置信息初始化IndexWriterConfig
	 */
	private void initIndexWriterConfig() {
		String bufferSize = this.searchConfig
				.getProperty(SearchConfigConstants.RAMBUFFERSIZEMB);
		// Without the key the configuration keeps its default buffer size; for example "64" sets
		// 64.0 MB.
		if (bufferSize != null) {
			double mb = Double.parseDouble(bufferSize);
			config.setRAMBufferSizeMB(mb);
		}
	}

	public Directory getDirectory() {
		return this.directory;
	}

	public Analyzer getAnalyzer() {
		return this.analyzer;
	}

	public ILuceneConnection getLuceneConnection() {
		return this.luceneConnection;
	}

	public BatchIndexer getIndexer() {
		return this.indexer;
	}

	public IndexManager getIndexManager() {
		return this.indexManager;
	}

	public IndexTaskQueue getIndexTaskQueue() {
		return this.indexTaskQueue;
	}

	public ISearcher getSearcher() {
		return this.searcher;
	}

	/**
	 * The singleton is cleared first, under the lock, so a later getInstance builds a new core.
	 * Each shutdown step catches Throwable and only logs it at debug level. As a result close does
	 * not throw from these calls, and the connection is closed even if stopping the thread fails.
	 */
	public void close() {
		log.debug("close SearchCore");

		synchronized (SearchCore.class) {
			instance = null;
		}
		try {
			indexingThread.cancel();
			indexingThread.flushQueue();
		} catch (Throwable t) {
			log.debug("Error shutdown IndexingThread", t);
		}
		try {
			luceneConnection.close();
		} catch (Throwable t) {
			log.debug("Error closing LuceneConnection", t);
		}
	}

	/**
	 * props are used only when no instance exists. Later calls return the existing core and ignore
	 * their argument.
	 */
	public static SearchCore getInstance(Properties props) {
		// 给所有类加锁，防止getInstance的时候同时让instance实例化两次
		synchronized (SearchCore.class) {
			if (instance == null) {
				instance = new SearchCore(props);
			}
			return instance;
		}
	}

	/**
	 * The same rule applies as in the one-argument form: vfs and operator take effect only when
	 * this call creates the instance.
	 */
	public static SearchCore getInstance(Properties props, Vfs2 vfs, VfsOperator operator) {
		// 给所有类加锁，防止getInstance的时候同时让instance实例化两次
		synchronized (SearchCore.class) {
			if (instance == null) {
				instance = new SearchCore(props, vfs, operator);
			}
			return instance;
		}
	}

	/**
	 * 设置提示信息输出流
	 * 
	 * @param pw
	 */
	public void setInfoPrinter(PrintStream pw) {
		// Replaces the printer on both the manager and the thread, which were given the
		// constructor's printer.
		this.indexManager.setInfoPrinter(pw);
		this.indexingThread.setInfoPrinter(pw);
	}

	/**
	 * 返回索引任务线程
	 * 
	 * @return
	 */
	public IndexingThread getIndexingThread() {
		return this.indexingThread;
	}
}
