/*
 * Parses one keyword string against several fields at once with Lucene's classic
 * MultiFieldQueryParser and the injected analyzer, which must be set before conversion. The
 * query's operator decides whether terms are joined with AND or OR, and syntax errors surface as
 * KeywordParseException.
 */
package com.mellavex.util.search.core.lucene.search.mapper;

import com.mellavex.util.i18n.I18N;
import com.mellavex.util.search.core.lucene.search.SearchQueryMapper;
import com.mellavex.util.search.core.search.SearchQuery;
import com.mellavex.util.search.core.search.query.MultiTextFieldSearchQuery;

import java.util.Set;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryparser.classic.MultiFieldQueryParser;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.Query;

/**
 * 处理MultiTextFieldSearchQuery型的检索条件
 */
public class MultiTextFieldSearchQueryMapper implements SearchQueryMapper {
    private Analyzer analyzer;

    public Query convertToLuceneQuery(SearchQuery query) {
        MultiTextFieldSearchQuery multiTextFieldSearchQuery = (MultiTextFieldSearchQuery) query;
        // The set's iteration order gives the field order. An unqualified term expands into one
        // clause per field, so with AND over title and body, the keywords a b need a in title or
        // body and b in title or body.
        Set fields = multiTextFieldSearchQuery.getFields();
        QueryParser queryParser = new MultiFieldQueryParser(
                (String[]) fields.toArray(new String[fields.size()]),
                analyzer);
        // Wildcard, prefix and fuzzy terms keep the user's case instead of being lowercased before
        // matching.
        queryParser.setLowercaseExpandedTerms(false);
        // 0: AND, 1: OR
        if (multiTextFieldSearchQuery.getOperator() == 0) {
            queryParser.setDefaultOperator(QueryParser.Operator.AND);
        }
        else if (multiTextFieldSearchQuery.getOperator() == 1) {
            queryParser.setDefaultOperator(QueryParser.Operator.OR);
        }
        else {
            // Any operator other than 0 or 1, for example 2, is rejected before parsing.
            throw new UnsupportedOperationException("Unsupported operator found: " + multiTextFieldSearchQuery.getOperator());
        }
        try {
            return queryParser.parse(multiTextFieldSearchQuery.getQuery());
        }
        catch (ParseException e) {
            // The message is the localized prefix followed by the raw keyword string, and the
            // parser error is kept as the cause.
            throw new KeywordParseException(I18N.getString(
                    "com.mellavex.util.search.core.lucene.search.mapper.MultiTextFieldSearchQueryMapper.1",
                    "非法的检索关键字:")
                    + multiTextFieldSearchQuery.getQuery(), e);
        }
    }

    public void setAnalyzer(Analyzer analyzer) {
        this.analyzer = analyzer;
    }
}
