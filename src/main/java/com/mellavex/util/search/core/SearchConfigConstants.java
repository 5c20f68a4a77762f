package com.mellavex.util.search.core;

/**
 * 索引相关的配置常量
 * 
 */
public class SearchConfigConstants {
	/**
	 * 索引目录路径
	 */
	public static final String DIRECTORY_PATH = "DirectoryPath";
	/**
	 * 索引目录类型
	 */
	public static final String DIRECTORY_TYPE = "DirectoryType";
	/**
	 * 索引文件在vfs中
	 */
	public static final String DIRECTORY_VFS = "VfsDirectory";
	/**
	 * 索引文件在classpath中
	 */
	public static final String DIRECTORY_CLASSPATH = "ClassPathDirectory";

	/**
	 * IndexTask刷新间隔时间
	 */
	public static final String INDEXTASK_FLUSHTIME = "IndexTask-FlushTime";
	/**
	 * 内存缓存，MB
	 */
	public static final String RAMBUFFERSIZEMB = "RAMBufferSizeMB";
	/**
	 * IK分词是否使用最大词长切分
	 */
	public static final String ANALYZER_MAXWORDLENGTH = "Analyzer-MaxWordLength";
	/**
	 * 搜索结果最大数量
	 */
	public static final String SEARCH_MAXSIZE = "Search_MaxSize";
}
