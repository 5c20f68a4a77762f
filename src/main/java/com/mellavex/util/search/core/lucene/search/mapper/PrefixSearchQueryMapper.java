/*
 * Maps a prefix condition to a Lucene PrefixQuery on one field.
 */
package com.mellavex.util.search.core.lucene.search.mapper;

import com.mellavex.util.search.core.lucene.search.SearchQueryMapper;
import com.mellavex.util.search.core.search.SearchQuery;
import com.mellavex.util.search.core.search.query.PrefixSearchQuery;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Query;

/**
 * 处理PrefixSearchQuery型的检索条件
 */
public class PrefixSearchQueryMapper implements SearchQueryMapper {

    public Query convertToLuceneQuery(SearchQuery query) {
        String fieldName = ((PrefixSearchQuery) query).getFieldName();
        String value = ((PrefixSearchQuery) query).getValue();
        // The value is used as given, without analysis, so it must match the indexed form. For
        // example, the value abc matches indexed terms such as abc and abcd.
        Query luceneQuery = new PrefixQuery(new Term(fieldName, value));
        return luceneQuery;
    }

}
