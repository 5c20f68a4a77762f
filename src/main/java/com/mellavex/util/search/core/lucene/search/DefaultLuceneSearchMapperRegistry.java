/*
 * Maps a search query's key string to a newly built Lucene query mapper, and hands out a sort
 * mapper. The two text mappers receive whatever analyzer setAnalyzer has stored when they are
 * requested, which is null if none has been set. The boolean mapper is given a
 * DelegatingSearchMapper built on this same registry.
 */
package com.mellavex.util.search.core.lucene.search;

import com.mellavex.util.search.core.lucene.search.mapper.AllSearchQueryMapper;
import com.mellavex.util.search.core.lucene.search.mapper.BooleanSearchQueryMapper;
import com.mellavex.util.search.core.lucene.search.mapper.DelegatingSearchMapper;
import com.mellavex.util.search.core.lucene.search.mapper.FieldSortMapper;
import com.mellavex.util.search.core.lucene.search.mapper.MultiTextFieldSearchQueryMapper;
import com.mellavex.util.search.core.lucene.search.mapper.PrefixSearchQueryMapper;
import com.mellavex.util.search.core.lucene.search.mapper.TermSearchQueryMapper;
import com.mellavex.util.search.core.lucene.search.mapper.TextFieldSearchQueryMapper;
import com.mellavex.util.search.core.search.SearchSort;

import org.apache.lucene.analysis.Analyzer;

/**
 * <p>Title: DefaultLuceneSearchMapperRegistry</p>
 *
 * <p>Description: 默认的搜索注册中心实现</p>
 *
 */

public class DefaultLuceneSearchMapperRegistry implements
        LuceneSearchMapperRegistry {

    private Analyzer analyzer;

    /**
     * Keys are compared case-sensitively with equals: "term" matches, but "Term" falls through to
     * NoSuchLuceneMapperException, and a null key throws NullPointerException. Each call builds a
     * new mapper, so no mapper is shared between searches.
     */
    public SearchQueryMapper getQueryMapper(String key) {
        if (key.equals("ALL")) {
            return new AllSearchQueryMapper();
        }
        else if (key.equals("term")) {
            return new TermSearchQueryMapper();
        }
        else if (key.equals("textField")) {
            TextFieldSearchQueryMapper mapper = new TextFieldSearchQueryMapper();
            mapper.setAnalyzer(analyzer);
            return mapper;
        }else if (key.equals("multiTextField")) {
            MultiTextFieldSearchQueryMapper mapper = new MultiTextFieldSearchQueryMapper();
            mapper.setAnalyzer(analyzer);
            return mapper;
        }
        else if (key.equals("boolean")) {
            BooleanSearchQueryMapper mapper = new BooleanSearchQueryMapper();
            mapper.setSearchQueryMapper(new DelegatingSearchMapper(this));
            return mapper;
        }else if (key.equals("prefix")) {
            return new PrefixSearchQueryMapper();
        }

        throw new NoSuchLuceneMapperException(key);
    }

    /**
     * Each call returns a new FieldSortMapper, and the sort argument does not choose the mapper.
     */
    public SearchSortMapper getSortMapper(SearchSort sort) {
        return new FieldSortMapper();
    }

    public void setAnalyzer(Analyzer analyzer) {
        this.analyzer = analyzer;
    }

}
