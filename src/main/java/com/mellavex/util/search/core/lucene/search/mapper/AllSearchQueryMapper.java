/*
 * Converts any search condition into Lucene's match-all query.
 */
package com.mellavex.util.search.core.lucene.search.mapper;

import com.mellavex.util.search.core.lucene.search.SearchQueryMapper;
import com.mellavex.util.search.core.search.SearchQuery;

import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Query;

/**
 * 忽略查询词并返回所有记录。
 */
public class AllSearchQueryMapper implements SearchQueryMapper {

    /**
     * The argument is never read, so null is accepted, and each call returns a new
     * MatchAllDocsQuery.
     */
    public Query convertToLuceneQuery(SearchQuery query) {
        return new MatchAllDocsQuery();
    }

}
