/*
 * Parses a MultiTextFieldSearchQuery's keyword string against all of its fields at once, using
 * Lucene's MultiFieldQueryParser and the analyzer supplied through setAnalyzer.
 */
package com.mellavex.util.search.core.lucene.search.mapper;

import com.mellavex.util.i18n.I18N;
import com.mellavex.util.search.core.lucene.search.SearchQueryMapper;
import com.mellavex.util.search.core.search.SearchQuery;
import com.mellavex.util.search.core.search.query.MultiTextFieldSearchQuery;

import java.util.Set;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryParser.MultiFieldQueryParser;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Query;
import org.apache.lucene.util.Version;

/**
 * 多数据域搜索查询匹配器
 * 
 */
public class MultiTextFieldSearchQueryMapper implements SearchQueryMapper {

	private Analyzer analyzer;

	public Query convertToLuceneQuery(SearchQuery query) {

		MultiTextFieldSearchQuery multiTextFieldSearchQuery = (MultiTextFieldSearchQuery) query;
		Set fields = multiTextFieldSearchQuery.getFields();
		// Each unqualified term is searched in every field of the set.
		QueryParser queryParser = new MultiFieldQueryParser(Version.LUCENE_29, (String[]) fields.toArray(new String[fields.size()]), analyzer);

		// Terms expanded by wildcard or prefix syntax keep their case instead of being lowercased.
		queryParser.setLowercaseExpandedTerms(false);

		// 0: AND, 1: OR
		if (multiTextFieldSearchQuery.getOperator() == 0) {
			// Operator 0 parses "a b" as +a +b, so both terms must match; operator 1 leaves both
			// optional; any other value throws before parsing.
			queryParser.setDefaultOperator(QueryParser.AND_OPERATOR);
		} else if (multiTextFieldSearchQuery.getOperator() == 1) {
			queryParser.setDefaultOperator(QueryParser.OR_OPERATOR);
		} else {
			throw new UnsupportedOperationException("Unsupported operator found: " + multiTextFieldSearchQuery.getOperator());
		}

		try {
			return queryParser.parse(multiTextFieldSearchQuery.getQuery());
		} catch (ParseException e) {
			// Bad syntax becomes a KeywordParseException whose message is the localized prefix
			// plus the raw keywords, with the ParseException kept as its cause.
			throw new KeywordParseException(I18N.getString("com.mellavex.util.search.core.lucene.search.mapper.MultiTextFieldSearchQueryMapper.1", "非法的检索关键字:") + multiTextFieldSearchQuery.getQuery(),
					e);
		}
	}

	public void setAnalyzer(Analyzer analyzer) {
		this.analyzer = analyzer;
	}

}
