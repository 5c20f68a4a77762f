/*
 * Carries highlighting options for a search: which fields get several best fragments, which get
 * their whole text marked, the tags and fragment sizing. Only the two field lists and the tags
 * have setters; the fragment limits and separator keep their initial values.
 */
package com.mellavex.util.search.core.search;

/**
 * 高亮设置；默认没有需要高亮的域
 */
public class HighlightSetting {

	/**
	 * 取多个片段高亮的域
	 */
	private String[] highlightMultiFragmentsFields;

	/**
	 * 整段文本高亮的域
	 */
	private String[] highlightSingleFragmentFields;

	/**
	 * 为null时使用Lucene默认的&lt;B&gt;、&lt;/B&gt;
	 */
	private String preTag;

	private String postTag;

	/**
	 * 高亮分析的最大字符数，小于等于0时使用Lucene的默认值
	 */
	private int maxFragmentChars = 0;

	private int maxNumFragments = 3;

	private String fragmentSeparator = "...";

	/**
	 * 每个片段的字符数
	 */
	private int fragmentSize = 100;

	/**
	 * Returns the stored array itself, not a copy, and null when never set.
	 */
	public String[] getHighlightMultiFragmentsFields() {
		return highlightMultiFragmentsFields;
	}

	/**
	 * Stores the caller's array by reference, so later changes to it show through.
	 */
	public void setHighlightMultiFragmentsFields(String[] fields) {
		this.highlightMultiFragmentsFields = fields;
	}

	public String[] getHighlightSingleFragmentFields() {
		return highlightSingleFragmentFields;
	}

	public void setHighlightSingleFragmentFields(String[] fields) {
		this.highlightSingleFragmentFields = fields;
	}

	public String getPreTag() {
		return preTag;
	}

	public void setPreTag(String preTag) {
		this.preTag = preTag;
	}

	public String getPostTag() {
		return postTag;
	}

	public void setPostTag(String postTag) {
		this.postTag = postTag;
	}

	public int getMaxFragmentChars() {
		return maxFragmentChars;
	}

	public int getMaxNumFragments() {
		return maxNumFragments;
	}

	public String getFragmentSeparator() {
		return fragmentSeparator;
	}

	public int getFragmentSize() {
		return fragmentSize;
	}
}
