/*
 * Parses a keyword string for one field with Lucene's classic QueryParser and the injected
 * analyzer, which must be set before conversion.
 */
package com.mellavex.util.search.core.lucene.search.mapper;

import com.mellavex.util.i18n.I18N;
import com.mellavex.util.search.core.lucene.search.SearchQueryMapper;
import com.mellavex.util.search.core.search.SearchQuery;
import com.mellavex.util.search.core.search.query.TextFieldSearchQuery;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.Query;

/**
 * 处理TextFieldSearchQuery型的检索条件
 */
public class TextFieldSearchQueryMapper implements SearchQueryMapper {
    private Analyzer analyzer;

    public Query convertToLuceneQuery(SearchQuery query) {
        String fieldName = ((TextFieldSearchQuery) query).getFieldName();
        String value = ((TextFieldSearchQuery) query).getValue();
        // The field acts as the default field: unqualified terms search it, while a
        // field-qualified term such as other:x still targets its own field. Terms are joined by
        // the parser's default operator, OR.
        QueryParser queryParser = new QueryParser(fieldName, analyzer);
        try {
            Query luceneQuery = queryParser.parse(value);
            return luceneQuery;
        }
        catch (ParseException e) {
            // Invalid syntax, such as an unbalanced quote, is wrapped in KeywordParseException
            // with the localized prefix and the raw value.
            throw new KeywordParseException(I18N.getString(
                    "com.mellavex.util.search.core.lucene.search.mapper.MultiTextFieldSearchQueryMapper.1",
                    "非法的检索关键字:")
                    + value, e);
        }
    }

    public void setAnalyzer(Analyzer analyzer) {
        this.analyzer = analyzer;
    }
}
