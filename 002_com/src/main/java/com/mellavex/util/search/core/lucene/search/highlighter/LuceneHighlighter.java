/*
 * Highlights query matches in one result's field text, wrapping each match in the configured tags
 * or in SimpleHTMLFormatter's defaults. The constructor builds one Lucene Highlighter from the
 * setting and the query. Both public methods re-tokenize the text with the analyzer and share that
 * highlighter, swapping its fragmenter on each call: highlightText uses the NullFragmenter, and
 * getBestFragments uses a SimpleFragmenter sized by fragmentSize. Each is limited by the setting's
 * fragment count and separator.
 */
package com.mellavex.util.search.core.lucene.search.highlighter;

import com.mellavex.util.StrFunc;
import com.mellavex.util.search.core.search.HighlightSetting;
import com.mellavex.util.search.core.search.IHighlighter;

import java.io.StringReader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.highlight.Formatter;
import org.apache.lucene.search.highlight.Fragmenter;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.SimpleFragmenter;
import org.apache.lucene.search.highlight.SimpleHTMLFormatter;

/**
 * 用于显示一条查询记录(即SearchResult)的高亮显示
 */
public class LuceneHighlighter implements IHighlighter {
	private HighlightSetting setting;
	private Analyzer analyzer;
	private Query query;

	private Fragmenter originalFragmenter;

	public LuceneHighlighter(HighlightSetting setting, Analyzer analyzer, Query query) {
		this.setting = setting;
		this.analyzer = analyzer;
		this.query = query;

		initHighlighter();
	}

	private void initHighlighter() {
		// 根据highlightSetting配置formatter

		Formatter formatter;
		// A custom formatter needs both tags; if either one is missing, the defaults replace both.
		if (StrFunc.isNull(setting.getPreTag()) || StrFunc.isNull(setting.getPostTag())) {
			formatter = new SimpleHTMLFormatter();
		} else {
			formatter = new SimpleHTMLFormatter(setting.getPreTag(), setting.getPostTag());
		}

		highlighter = new Highlighter(formatter, new QueryScorer(query));

		// 高亮分析的最大字符数
		if (setting.getMaxFragmentChars() > 0) {
			// Caps the characters analyzed per text; a value of zero or less keeps Lucene's
			// default.
			highlighter.setMaxDocCharsToAnalyze(setting.getMaxFragmentChars());
		}
	}

	public String highlightText(String text) throws Exception {

		if (StrFunc.isNull(text))
			return "";

		setNoFragmenter();
		String result = highlighter.getBestFragments(analyzer.tokenStream(null, new StringReader(text)), text, setting.getMaxNumFragments(), setting.getFragmentSeparator());
		// Puts the size-based fragmenter back. getBestFragments also sets it before use, so a
		// throw that skips this line does not affect later calls.
		setOriginalFragmenter();
		return result;
	}

	public String getBestFragments(String text) throws Exception {

		if (StrFunc.isNull(text))
			return "";

		setOriginalFragmenter();
		String fragments = highlighter.getBestFragments(analyzer.tokenStream(null, new StringReader(text)), text, setting.getMaxNumFragments(), setting.getFragmentSeparator());
		return fragments;
	}

	// 空的fragmenter
	private Fragmenter nullFragmenter;

	private void setNoFragmenter() {
		if (nullFragmenter == null)
			nullFragmenter = new NullFragmenter();
		highlighter.setTextFragmenter(nullFragmenter);
	}

	private void setOriginalFragmenter() {
		// Created once, at first use, from fragmentSize, and reused after that.
		if (originalFragmenter == null)
			originalFragmenter = new SimpleFragmenter(setting.getFragmentSize());
		highlighter.setTextFragmenter(originalFragmenter);
	}

	// 高亮工具，lucene实现
	private Highlighter highlighter;
}
