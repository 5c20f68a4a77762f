/*
 * Maps a term condition to an exact Lucene TermQuery on one field.
 */
package com.mellavex.util.search.core.lucene.search.mapper;

import com.mellavex.util.search.core.lucene.search.SearchQueryMapper;
import com.mellavex.util.search.core.search.SearchQuery;
import com.mellavex.util.search.core.search.query.TermSearchQuery;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

/**
 * 处理TermSearchQuery型的检索条件
 */
public class TermSearchQueryMapper implements SearchQueryMapper {

    public Query convertToLuceneQuery(SearchQuery query) {
        String fieldName = ((TermSearchQuery) query).getFieldName();
        String value = ((TermSearchQuery) query).getValue();
        // No analyzer runs on the value, so its case and form must equal the indexed term exactly:
        // Foo does not match an indexed foo.
        Query luceneQuery = new TermQuery(new Term(fieldName, value));
        return luceneQuery;
    }

}
