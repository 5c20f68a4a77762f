package com.mellavex.util.search.core.search;

import org.apache.lucene.document.Document;

/**
 * 检索结果过滤器
 */
public interface SearchFilter {

	/**
	 * @return true保留该文档，false过滤掉
	 */
	public boolean doFilter(Document document);
}
