/*
 * Builds one Lucene BooleanQuery from a BooleanSearchQuery by converting each child condition
 * through a separately injected mapper. Each child is added with MUST, SHOULD or MUST_NOT
 * according to the set it came from. The injected mapper must be set before conversion, and it
 * decides which child kinds, nested boolean conditions included, can be handled.
 */
package com.mellavex.util.search.core.lucene.search.mapper;

import com.mellavex.util.search.core.lucene.search.SearchQueryMapper;
import com.mellavex.util.search.core.search.SearchQuery;
import com.mellavex.util.search.core.search.query.BooleanSearchQuery;

import java.util.Iterator;
import java.util.Set;

import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;

/**
 * 处理BooleanSearchQuery型条件
 */
public class BooleanSearchQueryMapper implements SearchQueryMapper {
    private SearchQueryMapper searchQueryMapper;

    /**
     * The argument must be a BooleanSearchQuery or the cast fails. Empty sets add no clauses, so
     * three empty sets give a BooleanQuery with no clauses.
     */
    public Query convertToLuceneQuery(SearchQuery query) {
        BooleanQuery luceneQuery = new BooleanQuery();
        addSubQueries(luceneQuery, ((BooleanSearchQuery) query)
                .getMustQueries(), BooleanClause.Occur.MUST);
        addSubQueries(luceneQuery, ((BooleanSearchQuery) query)
                .getShouldQueries(), BooleanClause.Occur.SHOULD);
        addSubQueries(luceneQuery, ((BooleanSearchQuery) query)
                .getMustNotQueries(), BooleanClause.Occur.MUST_NOT);
        return luceneQuery;
    }

    private void addSubQueries(BooleanQuery luceneQuery, Set subQueries,
            BooleanClause.Occur operator) {
        // Clauses follow the set's iteration order. A failure while converting any child
        // propagates, and the partly built query is dropped.
        for (Iterator iterator = subQueries.iterator(); iterator.hasNext();) {
            SearchQuery query = (SearchQuery) iterator.next();
            Query subQuery = searchQueryMapper.convertToLuceneQuery(query);
            luceneQuery.add(subQuery, operator);
        }
    }

    public void setSearchQueryMapper(SearchQueryMapper searchQueryMapper) {
        this.searchQueryMapper = searchQueryMapper;
    }
}
