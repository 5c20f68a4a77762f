/*
 * Turns a TermSearchQuery into a Lucene TermQuery that matches documents whose field holds exactly
 * the given value as an indexed term. The value bypasses any analyzer, so it must match the
 * indexed form, including case.
 */
package com.mellavex.util.search.core.lucene.search.mapper;

import com.mellavex.util.search.core.lucene.search.SearchQueryMapper;
import com.mellavex.util.search.core.search.SearchQuery;
import com.mellavex.util.search.core.search.query.TermSearchQuery;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

/**
 * Term搜索查询匹配器
 * 针对单个field精确检索
 */
public class TermSearchQueryMapper implements SearchQueryMapper {

	public Query convertToLuceneQuery(SearchQuery query) {

		String fieldName = ((TermSearchQuery) query).getFieldName();
		String value = ((TermSearchQuery) query).getValue();

		Query luceneQuery = new TermQuery(new Term(fieldName, value));
		return luceneQuery;
	}

}
