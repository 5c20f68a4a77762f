package com.mellavex.util.search.core.search;

/**
 * 高亮显示检索关键词
 */
public interface IHighlighter {

	/**
	 * 高亮整段文本
	 */
	public String highlightText(String text) throws Exception;

	/**
	 * 返回高亮后的最佳片段
	 */
	public String getBestFragments(String text) throws Exception;
}
