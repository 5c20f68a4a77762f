/*
 * Maps any SearchQuery to a MatchAllDocsQuery and ignores the query's contents, so every document
 * in the index matches.
 */
package com.mellavex.util.search.core.lucene.search.mapper;

import com.mellavex.util.search.core.lucene.search.SearchQueryMapper;
import com.mellavex.util.search.core.search.SearchQuery;

import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Query;

public class AllSearchQueryMapper implements SearchQueryMapper {

	public Query convertToLuceneQuery(SearchQuery query) {
		return new MatchAllDocsQuery();
	}

}
