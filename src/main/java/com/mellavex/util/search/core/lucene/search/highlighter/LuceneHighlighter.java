/*
 * Marks query matches in plain text with HTML tags, using one Lucene Highlighter built at
 * construction from the setting's tags, the query's scorer and an optional analysis limit.
 * highlightText and getBestFragments share that highlighter and differ only in the fragmenter they
 * install before each call. A NullFragmenter keeps the whole text as one fragment, while a
 * SimpleFragmenter of the setting's fragment size splits it. Each call tokenizes the text again
 * with the stored analyzer.
 */
package com.mellavex.util.search.core.lucene.search.highlighter;

import com.mellavex.util.StrFunc;
import com.mellavex.util.search.core.search.HighlightSetting;
import com.mellavex.util.search.core.search.IHighlighter;

import java.io.StringReader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.highlight.Fragmenter;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.SimpleFragmenter;
import org.apache.lucene.search.highlight.SimpleHTMLFormatter;

public class LuceneHighlighter implements IHighlighter {
    private HighlightSetting setting;

    private Analyzer analyzer;

    private Query query;

    private Fragmenter originalFragmenter;

    private Fragmenter nullFragmenter;

    private Highlighter highlighter;

    public LuceneHighlighter(HighlightSetting setting,
            Analyzer analyzer, Query query) {
        this.setting = setting;
        this.analyzer = analyzer;
        this.query = query;
        initHighlighter();
    }

    private void initHighlighter() {
        SimpleHTMLFormatter formatter;
        // Custom tags are used only as a pair: if StrFunc.isNull accepts either the pre tag or the
        // post tag, both fall back to the formatter's defaults.
        if (StrFunc.isNull(setting.getPreTag()) 
                || StrFunc.isNull(setting.getPostTag())) {
            formatter = new SimpleHTMLFormatter();
        }
        else {
            formatter = new SimpleHTMLFormatter(setting.getPreTag(),
                    setting.getPostTag());
        }
        highlighter = new Highlighter(formatter, new QueryScorer(query));
        // Zero or a negative value leaves the Highlighter's own analysis limit in place. A
        // positive value caps how many leading characters are tokenized for scoring.
        if (setting.getMaxFragmentChars() > 0) {
            highlighter.setMaxDocCharsToAnalyze(setting.getMaxFragmentChars());
        }
    }

    public String highlightText(String text) throws Exception {
        if (StrFunc.isNull(text)) {
            return "";
        }
        // The fragmenter is swapped on the shared highlighter, so the whole text is scored as one
        // fragment until the splitting fragmenter is put back below.
        setNoFragmenter();
        // highlight the whole text as a single fragment
        String result = highlighter.getBestFragments(analyzer.tokenStream(
                null, new StringReader(text)), text,
                setting.getMaxNumFragments(), setting.getFragmentSeparator());
        // Restores the splitting fragmenter, so the highlighter is not left in whole-text mode for
        // later calls.
        setOriginalFragmenter();
        return result;
    }

    public String getBestFragments(String text) throws Exception {
        if (StrFunc.isNull(text)) {
            return "";
        }
        // Set on every call because highlightText swaps the fragmenter on this same highlighter.
        setOriginalFragmenter();
        String fragments = highlighter.getBestFragments(analyzer.tokenStream(
                null, new StringReader(text)), text,
                setting.getMaxNumFragments(), setting.getFragmentSeparator());
        return fragments;
    }

    private void setNoFragmenter() {
        // Both fragmenters are created lazily on first use and then reused.
        if (nullFragmenter == null) {
            nullFragmenter = new NullFragmenter();
        }
        highlighter.setTextFragmenter(nullFragmenter);
    }

    private void setOriginalFragmenter() {
        // The fragment size is read from the setting only once, when this fragmenter is first
        // built.
        if (originalFragmenter == null) {
            originalFragmenter = new SimpleFragmenter(setting.getFragmentSize());
        }
        highlighter.setTextFragmenter(originalFragmenter);
    }
}
