/*
 * One hit: the stored Lucene document plus highlighted HTML keyed by field name, added singly or
 * merged as a map.
 */
package com.mellavex.util.search.core.search;

import java.util.Map;

import org.apache.lucene.document.Document;

/**
 * 一条检索结果
 */
public interface SearchResult {

	public Document getDocument();

	/**
	 * @return 域名到高亮后html的映射
	 */
	public Map getHighlights();

	public void addHighlight(String fieldName, String value);

	public void addHighlights(Map highlights);
}
