package com.mellavex.util.cache;

import com.mellavex.util.FileUtils;
import com.mellavex.util.StrFunc;
import com.mellavex.util.i18n.I18N;
import com.mellavex.util.tmpfile.DefaultTempFileFactory;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.CacheStats;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalCause;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;
import com.google.common.collect.ImmutableMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutionException;

import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Guava文件缓存。<p/>
 * 使用 Guava 缓存，并且超过容量的部分序列化到文件。获取时需要从序列化文件中反序列化。
 * @param <K>
 * @param <V>
 */
public class GuavaFileCache<K, V extends Serializable> implements Cache<K, V> {

	/**
	 * Overflow entries live as files under rootDirectory, so after an eviction a key can exist
	 * only on disk until it is read again.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(GuavaFileCache.class);
	
	private static final String GUAVA_FILE_CACHE_DIR = "_cache_";
	
	private final LoadingCache<K, V> loadingCache;				// 缓存加载对象
	private final RemovalListener<K, V> removalListener;		// 删除监听对象
	private final File rootDirectory;							// 缓存持久化根目录

	/**
	 * 构造方法
	 * @param cacheBuilder
	 */
	protected GuavaFileCache(CacheBuilder<Object, Object> cacheBuilder) {
		this(cacheBuilder, null);
	}
	
	/**
	 * 构造
	 * @param cacheBuilder Guava缓存创建器
	 * @param persistenceDirectory 缓存持久化目录
	 */
	protected GuavaFileCache(CacheBuilder<Object, Object> cacheBuilder, String persistenceDirectory) {
		this(cacheBuilder, persistenceDirectory, null);
	}

	/**
	 * 构造
	 * @param cacheBuilder Guava缓存创建器
	 * @param persistenceDirectory 缓存持久化目录
	 * @param removalListener 删除监听器
	 */
	protected GuavaFileCache(CacheBuilder<Object, Object> cacheBuilder, String persistenceDirectory, 
			RemovalListener<K, V> removalListener) {
		this.loadingCache = makeCache(cacheBuilder);		// 制造缓存对象
		this.rootDirectory = ensureRootDirectory(persistenceDirectory);		// 确定根目录
		this.removalListener = removalListener;

		LOG.info(I18N.getString("com.mellavex.util.cache.guavafilecache.rootdirectory", "缓存持久化目录：{0}", rootDirectory.getAbsolutePath()));
	}

	/*
	 * 确定根目录
	 * 传入的路径是 null，则获取系统默认临时目录后创建
	 * 新建文件
	 */
	private File ensureRootDirectory(String directory) {
		if (StrFunc.isNull(directory)) {			// 传入参数目录是 null
			directory = getDefaultCacheDirectory();	// 获得默认目录
		}
		// The root is whatever FileUtils.createTempDir returns for this path.
		return FileUtils.createTempDir(new File(directory));		// 创建临时目录
	}

	/*
	 * 创建根目录。如果目录存在，直接返回。否则调用创建新的临时目录后返回
	 */
	private File ensureRootDirectory(File directory) {
		if (directory.exists()) {		// 目录存在
			return directory;
		} else {						// 目录不存在
			return FileUtils.createTempDir(new File(getDefaultCacheDirectory()));	// 获得默认目录并创建临时目录
		}
	}

	/*
	 * 获得默认缓存目录：_cache_。
	 * DefaultTempFileFactory.getInstance() 获得的目录是系统配置的临时目录
	 */
	private String getDefaultCacheDirectory() {
		try {
			return DefaultTempFileFactory.getInstance().createTempDir(GUAVA_FILE_CACHE_DIR).getAbsolutePath();
		} catch (IOException e) {
			LOG.warn(I18N.getString("com.mellavex.util.cache.guavafilecache.gettempdirerror", "获取默认的临时文件目录出现异常：\n{0}", ExceptionUtils.getStackTrace(e)));
			// A null result reaches new File(String) in the caller, which throws
			// NullPointerException, so construction fails.
			return null;
		}
	}

	/*
	 * 制造缓存对象
	 */
	private LoadingCache<K, V> makeCache(CacheBuilder<Object, Object> cacheBuilder) {
		RemovalListener<K, V> listener = new PersistingRemovalListener();		// 监听缓存删除
		// Guava allows one removal listener per builder, so the builder passed in must not have
		// one already; extra handling goes through the removalListener argument.
		return cacheBuilder.removalListener(listener).build(new PersistedStateCacheLoader());
	}

	/*
	 * 删除监听类
	 */
	private class PersistingRemovalListener implements RemovalListener<K, V> {
		/**
		 * 删除监听方法
		 * @param notification
		 */
		@Override
		public void onRemoval(RemovalNotification<K, V> notification) {
			// Only capacity evictions are written to disk. Explicit, expired, replaced and
			// collected removals go to the user listener instead, and a capacity eviction is never
			// reported to it.
			if (notification.getCause() == RemovalCause.SIZE) {		// 根据容量删除
				K key = notification.getKey();
				try {
					persistValue(key, notification.getValue());		// 将删除的数据持久化
				} catch (IOException e) {
					// A value that cannot be written is logged and lost: it has already left
					// memory and has no file.
					LOG.warn(I18N.getString("com.mellavex.util.cache.guavafilecache.persistenterror", "缓存持久化出现异常，键：{0}，值：{1}", key, notification.getValue()), e);
				}
			} else if (removalListener != null) {					// 其他情况删除
				removalListener.onRemoval(notification);
			}
		}

	}

	/**
	 * 从缓存中获取值，获取不到返回 null。 如果键不在内存缓存中会尝试从持久化文件加载
	 * @param key
	 * @return
	 */
	@Override
	public V getIfPresent(Object key){
		try {
			K castKey = (K) key;
			// A key missing from memory runs PersistedStateCacheLoader.load, which reads the file
			// or throws NotPersistedException when there is none.
			return loadingCache.get(castKey);
		} catch (ClassCastException e) {	// 转型异常
			LOG.info(I18N.getString("com.mellavex.util.cache.guavafilecache.keycasterror", "键：{0}转型出现异常", key), e);
		} catch (ExecutionException e) {	// 运行异常
			String message = I18N.getString("com.mellavex.util.cache.guavafilecache.loadcacheerror", "加载键：{0}对应缓存出现异常", key);
			LOG.warn(message, e);
			throw new RuntimeException(message, e);
		} catch (RuntimeException e) {		// 其他异常
			// Guava wraps an unchecked exception from the loader, so a key found neither in memory
			// nor on disk arrives here as the cause and ends as a null result.
			if (e.getCause() instanceof NotPersistedException) {		// 是 NotPersistedException 跳过，其他情况抛出异常
				// ignored
			} else {
				throw e;
			}
		}
		return null;
	}

	/**
	 * 从缓存中获取值，获取不到返回通过 Callable 获取，并加入缓存
	 * @param key
	 * @param loader	缓存加载回调
	 * @return
	 * @throws ExecutionException
	 */
	@Override
	public V get(K key, Callable<? extends V> loader) throws ExecutionException {
		return loadingCache.get(key, new PersistedStateValueLoader(key, loader));		// 调用缓存加载器
	}

	/**
	 * 获取多个值
	 * @param keys
	 * @return
	 */
	public ImmutableMap<K, V> getAllPresent(Iterable<?> keys) {
		ImmutableMap.Builder<K, V> allPresent = ImmutableMap.builder();			// 获得缓存构造器
		Set<Object> seen = new HashSet<Object>();
		for (Object key : keys) {		// 遍历传入数据
			// Each lookup may pull a value from its file back into memory. Duplicate keys in the
			// argument are looked up once, because ImmutableMap rejects repeated keys.
			if (!seen.add(key)) {
				continue;
			}
			V value = getIfPresent(key);
			if (value != null) {
				allPresent.put((K) key, value);		// 构造缓存
			}
		}
		return allPresent.build();					// 调用构造方法
	}

	/**
	 * 将值放入缓存
	 * @param key
	 * @param value
	 */
	@Override
	public void put(K key, V value) {
		// Memory is written and an existing file for the same key is removed.
		deletePersistedIfExistent(key);
		loadingCache.put(key, value);
	}
	
	/**
	 * 批量将值放入缓存
	 * @param map
	 */
	public void putAll(Map<? extends K, ? extends V> map) {
		for (K key : map.keySet()) {
			deletePersistedIfExistent(key);
		}
		loadingCache.putAll(map);
	}

	/**
	 * 失效一个键对应的缓存
	 * @param key
	 */
	@Override
	public synchronized void invalidate(Object key) {
		loadingCache.invalidate(key);
		// The in-memory removal reaches the user listener as EXPLICIT through
		// PersistingRemovalListener; the on-disk copy is handled separately below.
		invalidatePersisted(key);
	}

	/**
	 * 失效多个键对应的缓存
	 * @param keys
	 */
	@Override
	public synchronized void invalidateAll(Iterable<?> keys) {
		loadingCache.invalidateAll(keys);
		for (Object key : keys) {
			invalidatePersisted(key);
		}
	}

	/*
	 * 失效持久化数据
	 */
	private void invalidatePersisted(Object key) {
		try {
			K castKey = (K) key;
			if (removalListener == null) {			// 无删除监听
				deletePersistedIfExistent(castKey);
			} else {								// 有删除监听
				// With a listener, the file must be deserialized so it can receive the value; a
				// key with no file produces no notification.
				V value = findPersisted(castKey);		// 获得文件中的值
				if (value != null) {					// 持久化数据中存在
					removalListener.onRemoval(RemovalNotification.create(castKey, value, RemovalCause.EXPLICIT));	// 调用删除监听方法
					// The file is removed only after the listener returns, so a listener that
					// throws leaves it on disk.
					deletePersistedIfExistent(castKey);		// 删除持久化文件
				}
			}
		} catch (ClassCastException e) {
			LOG.info(I18N.getString("com.mellavex.util.cache.guavafilecache.keycasterror", "键：{0}转型出现异常", key), e);
		} catch (IOException e) {
			LOG.warn(I18N.getString("com.mellavex.util.cache.guavafilecache.invalidatepersistederror", "失效键：{0}出现异常", key), e);
		}
	}

	/**
	 * 失效所有缓存
	 */
	@Override
	public synchronized void invalidateAll() {
		loadingCache.invalidateAll();
		if (removalListener != null) {
			for (K key : getPersistedKeys()) {		// 持久化数据同样通知删除监听
				invalidatePersisted(key);
			}
		}
		deleteAllPersisted();
	}

	/**
	 * 获得缓存大小，包括持久化的大小
	 * @return
	 */
	@Override
	public long size() {
		// Counts memory entries plus every file under the root whose name does not start with ".".
		return loadingCache.size() + getPersistedSize();
	}

	/**
	 * 缓存监控
	 * @return
	 */
	@Override
	public CacheStats stats() {
		return loadingCache.stats();
	}
	
	/**
	 * 缓存所有，不支持
	 * @return
	 */
	@Override
	public ConcurrentMap<K, V> asMap() {
		throw new UnsupportedOperationException();
	}

	/**
	 * 清空缓存
	 */
	@Override
	public synchronized void cleanUp() {
		loadingCache.cleanUp();
		// Unlike Guava's cleanUp, this also deletes every persisted entry.
		deleteAllPersisted();
	}
	
	public synchronized Set<K> keySet(){
		Set<K> keys = new HashSet<K>();
		keys.addAll(loadingCache.asMap().keySet());
		// File paths relative to the root are added as keys, so these are real K values only when K
		// is String and the path equals key.toString().
		keys.addAll(this.getPersistedKeys());
		return keys;
	}

	/**
	 * 返回内部缓存对象
	 * @return
	 */
	protected Cache<K, V> getLoadingCache() {
		return loadingCache;
	}
	
	/*
	 * 缓存加载类
	 */
	private class PersistedStateCacheLoader extends CacheLoader<K, V>{
		@Override
		public V load(K key) throws Exception {
			V value = null;
			try {
				value = findPersisted(key);				// 获得持久化的值
				if (value != null) {
					deletePersistedIfExistent(key);		// 删除持久化文件
					// The file is deleted before the value goes back to memory, so size() and
					// keySet() do not see the key in both places.
				}
			} catch (Exception e) {
				LOG.warn(I18N.getString("com.mellavex.util.cache.guavafilecache.loadpersistederror", "加载键值：{0}对应的持久化缓存出现异常", key), e);
			}
			if (value != null) {		// 返回缓存值
				return value;
			} else {
				throw new NotPersistedException();
			}
		}
	}

	/*
	 * 缓存加载类
	 * 调用 call 返回数据。如果 PersistedStateCacheLoader 中没有取到值，则调用 valueLoader 中的 call 值
	 */
	private class PersistedStateValueLoader extends PersistedStateCacheLoader implements Callable<V> {

		private final K key;
		private final Callable<? extends V> valueLoader;

		private PersistedStateValueLoader(K key, Callable<? extends V> valueLoader) {
			this.key = key;
			this.valueLoader = valueLoader;
		}

		@Override
		public V call() throws Exception {
			V value;
			try {
				// load is called directly here, not through Guava, so NotPersistedException
				// arrives unwrapped.
				value = load(key);
			} catch (NotPersistedException e) {
				value = null;
			}
			if(value!=null){
				return value;
			}
			return valueLoader.call();
		}
		
	}

	/**
	 * 从系统中返回持久化的值，系统中不存在返回 null
	 * @param key
	 * @return
	 * @throws IOException
	 */
	protected V findPersisted(K key) throws IOException {
		File persistenceFile = pathToFileFor(key);				// 获得文件路径
		if (!persistenceFile.exists()) {						// 文件不存在，直接返回 null
			return null;
		}
		FileInputStream fileInputStream = new FileInputStream(persistenceFile);				// 获得文件输入流对象
		try {
			return (V) SerializationUtils.deserialize(fileInputStream);		// 返回文件中存储的值
		} finally {
			fileInputStream.close();					// 关闭流对象
		}
	}

	/*
	 * 根据键返回文件对象
	 */
	private File pathToFileFor(K key) {
		String path = directoryFor(key);
		// The key's toString() is used as a path relative to the root. Two keys with equal strings
		// share one file, and a separator in the string makes subdirectories.
		return new File(rootDirectory, path);
	}

	/**
	 * 将值放入系统持久化
	 * @param key
	 * @param value
	 * @throws IOException
	 */
	protected void persistValue(K key, V value) throws IOException {
		File persistenceFile = pathToFileFor(key);			// 根据键获得文件对象
		// Needed when directoryFor yields a nested path.
		persistenceFile.getParentFile().mkdirs();			// 获得父级目录并创建
		try (FileOutputStream fileOutputStream = new FileOutputStream(persistenceFile)) {	// 文件输出流对象
			SerializationUtils.serialize(value, fileOutputStream);		// 序列化存储
		}
	}

	/**
	 * 根据键获得文件夹位置
	 * @param key
	 * @return
	 */
	protected String directoryFor(K key) {
		return key.toString();
	}

	/**
	 * 删除持久化键值
	 * @param key
	 */
	protected void deletePersistedIfExistent(K key) {
		File file = pathToFileFor(key);
		// The result is ignored, so a missing file is not an error.
		file.delete();
	}

	/**
	 * 删除所有持久化数据
	 */
	protected void deleteAllPersisted() {
		try {
			// The root is emptied but kept, so later evictions can still write to it.
			FileUtils.cleanDirectory(rootDirectory);
		} catch (IOException e) {
			LOG.warn(I18N.getString("com.mellavex.util.cache.guavafilecache.deleteallpersistederror", "失效所有的持久化缓存出现异常"), e);
		}
	}

	/**
	 * 获得持久化缓存数量
	 * @return
	 */
	protected int getPersistedSize() {
		// If the root was removed, counting runs in a directory made by ensureRootDirectory(File);
		// rootDirectory itself keeps its old value.
		return countFilesInFolders(ensureRootDirectory(rootDirectory));
	}
	
	/**
	 * 统计所有缓存文件
	 * @param directory 
	 * @return
	 */
	private int countFilesInFolders(File directory){
		int size = 0;
		// listFiles needs an existing, readable directory here.
		for(File file :directory.listFiles()){
			if(file.isDirectory()){
				size += countFilesInFolders(file);
			}else if(!file.getName().startsWith(".")){
				size++;
			}
		}
		return size;
	}
	
	/**
	 * 获得持久化的键列表
	 * @return
	 */
	protected List<K> getPersistedKeys(){
		List<K> keys = new ArrayList<K>();
		collectionFilesInFolders(keys, ensureRootDirectory(rootDirectory));
		return keys;
	}
	
	/*
	 * 将目录下所有文件相对根目录的路径加入键列表中
	 */
	private void collectionFilesInFolders(List<K> keys, File directory){
		for (File file : directory.listFiles()) {
			if (file.isDirectory()) {				// 是文件夹，取出目录下所有文件并放入列表
				collectionFilesInFolders(keys, file);
			} else if (!file.getName().startsWith(".")) {		// 文件不是以"."开头的隐藏文件
				keys.add((K)rootDirectory.toPath().relativize(file.toPath()).toString());			// 将相对根目录的路径放入列表
			}
		}
	}
	
	/**
	 * 返回缓存持久化文件根目录
	 * @return 持久化文件根目录
	 */
	public File getPersistenceRootDirectory(){
		return this.rootDirectory;
	}
	
	/*
	 * 未持久化异常
	 */
	private static class NotPersistedException extends RuntimeException {
		private static final long serialVersionUID = -2703971813544999014L;
	}
}
