/*
 * Search hit that wraps one Lucene document and collects highlighted snippets by field name. The
 * highlight map is created only on the first add that carries data, and until then getHighlights
 * returns an immutable empty map.
 */
package com.mellavex.util.search.core.lucene.search;

import com.mellavex.util.StrFunc;
import com.mellavex.util.search.core.search.SearchResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.lucene.document.Document;

/**
 * <p>Title: LuceneSearchResult</p>
 *
 * <p>Description: 基于Lucene实现的搜索结果</p>
 *
 */

public class LuceneSearchResult implements SearchResult {

    private Document document;
    private Map highlights;

    public LuceneSearchResult(Document document) {
        this.document = document;
    }

    /**
     *
     * @see SearchResult#addHighlight(String, String)
     */
    public void addHighlight(String fieldName, String value) {
        // A field name that StrFunc.isNull reports is rejected; for the value, only null is
        // rejected.
        if (StrFunc.isNull(fieldName)) {
            throw new IllegalArgumentException("fieldName parameter is required");
        }
        if (value == null) {
            throw new IllegalArgumentException("value parameter is required");
        }
        if (highlights == null) {
            highlights = new HashMap();
        }
        // A second highlight for the same field replaces the first.
        highlights.put(fieldName, value);
    }

    /**
     *
     * @see SearchResult#addHighlights(java.util.Map)
     */
    public void addHighlights(Map highlights) {
        if(highlights == null || highlights.size() ==0){
            return;
        }
        if (this.highlights == null) {
            this.highlights = new HashMap();
        }
        // Entries are copied in, so later changes to the caller's map do not reach this one, and
        // matching field names overwrite existing entries.
        this.highlights.putAll(highlights);
    }

    /**
     *
     * @see SearchResult#getHighlights()
     */
    public Map getHighlights() {
        if (highlights == null) {
            return Collections.EMPTY_MAP;
        }
        // Returns the live map, so a caller's changes to it alter this result.
        return highlights;
    }

    public Document getDocument() {
        return document;
    }

    public String toString() {
        return document.toString();
    }
}
