/*
 * A Lucene Fragmenter that never starts a new fragment, so the highlighter treats the whole text
 * as one fragment; it keeps no state.
 */
package com.mellavex.util.search.core.lucene.search.highlighter;

import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.search.highlight.Fragmenter;

public class NullFragmenter implements Fragmenter {

    public void start(String originalText, TokenStream tokenStream) {
    }

    public boolean isNewFragment() {
        return false;
    }
}
