/*
 * Holds the settings DefaultLuceneConnection applies to each IndexWriter it opens: the RAM buffer
 * size, defaulting to Lucene's own default.
 */
package com.mellavex.util.search.core.lucene;

import org.apache.lucene.index.IndexWriterConfig;

/**
 * Lucene连接的配置：创建IndexWriter时使用
 */
public class LuceneConnectionConfiguration {

	/**
	 * 索引写入器的内存缓存大小，MB
	 */
	private double ramBufferSizeMB = IndexWriterConfig.DEFAULT_RAM_BUFFER_SIZE_MB;

	public LuceneConnectionConfiguration() {
	}

	/**
	 * Read on every withWriter call, so a change applies to the next write.
	 */
	public void setRAMBufferSizeMB(double mb) {
		this.ramBufferSizeMB = mb;
	}

	public double getRAMBufferSizeMB() {
		return ramBufferSizeMB;
	}
}
