/*
 * Parses a TextFieldSearchQuery's value with Lucene's QueryParser, using the query's field as the
 * default field and the injected analyzer to tokenize terms. setAnalyzer must be called before
 * use.
 */
package com.mellavex.util.search.core.lucene.search.mapper;

import com.mellavex.util.i18n.I18N;
import com.mellavex.util.search.core.lucene.search.SearchQueryMapper;
import com.mellavex.util.search.core.search.SearchQuery;
import com.mellavex.util.search.core.search.query.TextFieldSearchQuery;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Query;
import org.apache.lucene.util.Version;

/**
 * Lucene搜索查询匹配器
 */
public class TextFieldSearchQueryMapper implements SearchQueryMapper {

	private Analyzer analyzer;

	public Query convertToLuceneQuery(SearchQuery query) {

		String fieldName = ((TextFieldSearchQuery) query).getFieldName();
		String value = ((TextFieldSearchQuery) query).getValue();

		// No default operator is set, so bare terms are joined with QueryParser's OR default.
		QueryParser QueryParser = new QueryParser(Version.LUCENE_29, fieldName, analyzer);

		try {
			Query luceneQuery = QueryParser.parse(value);
			return luceneQuery;
		} catch (ParseException e) {
			// Bad syntax becomes a KeywordParseException with the same localized prefix key as the
			// multi-field mapper, followed by the raw value, with the ParseException kept as its
			// cause.
			throw new KeywordParseException(I18N.getString("com.mellavex.util.search.core.lucene.search.mapper.MultiTextFieldSearchQueryMapper.1", "非法的检索关键字:") + value, e);
		}
	}

	public void setAnalyzer(Analyzer analyzer) {
		this.analyzer = analyzer;
	}

}
