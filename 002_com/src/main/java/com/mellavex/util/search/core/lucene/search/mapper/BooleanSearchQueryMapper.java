/*
 * Converts a BooleanSearchQuery into a Lucene BooleanQuery by turning each sub-query in its must,
 * should and must-not sets into a clause with the matching Occur. Each sub-query goes through the
 * injected searchQueryMapper, so setSearchQueryMapper must be called before use. Nested boolean
 * queries recurse when that mapper dispatches back here.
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

public class BooleanSearchQueryMapper implements SearchQueryMapper {

	private SearchQueryMapper searchQueryMapper;

	public Query convertToLuceneQuery(SearchQuery query) {
		BooleanQuery luceneQuery = new BooleanQuery();

		addSubQueries(luceneQuery, ((BooleanSearchQuery) query).getMustQueries(), BooleanClause.Occur.MUST);
		addSubQueries(luceneQuery, ((BooleanSearchQuery) query).getShouldQueries(), BooleanClause.Occur.SHOULD);
		addSubQueries(luceneQuery, ((BooleanSearchQuery) query).getMustNotQueries(), BooleanClause.Occur.MUST_NOT);

		return luceneQuery;
	}

	/**
	 * An empty set adds no clauses, so a query with all three sets empty yields a BooleanQuery
	 * with no clauses.
	 */
	private void addSubQueries(BooleanQuery luceneQuery, Set subQueries, BooleanClause.Occur operator) {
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
