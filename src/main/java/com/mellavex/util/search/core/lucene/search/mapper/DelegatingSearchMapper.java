/*
 * Routes conversion to the mapper registered for each condition: query mappers are looked up by
 * the query's key, and sort mappers by the whole sort object. A missing mapper is reported as a
 * LuceneMapperNotFoundException carrying the condition's class and key, instead of a null result.
 */
package com.mellavex.util.search.core.lucene.search.mapper;

import com.mellavex.util.search.core.lucene.search.LuceneMapperNotFoundException;
import com.mellavex.util.search.core.lucene.search.LuceneSearchMapper;
import com.mellavex.util.search.core.lucene.search.LuceneSearchMapperRegistry;
import com.mellavex.util.search.core.lucene.search.SearchQueryMapper;
import com.mellavex.util.search.core.lucene.search.SearchSortMapper;
import com.mellavex.util.search.core.search.SearchQuery;
import com.mellavex.util.search.core.search.SearchSort;

import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;

/**
 * 检索条件/排序条件转换器中转站<br>
 * <br>
 * 根据不同的key值调用底层不同的条件转换器
 */
public class DelegatingSearchMapper implements LuceneSearchMapper {
    private LuceneSearchMapperRegistry luceneSearchMapperRegistry;

    public DelegatingSearchMapper(LuceneSearchMapperRegistry luceneSearchMapperRegistry) {
        this.luceneSearchMapperRegistry = luceneSearchMapperRegistry;
    }

    public Query convertToLuceneQuery(SearchQuery query) {
        // Query objects with the same key share one mapper, so the registered mapper must accept
        // every class that uses that key.
        SearchQueryMapper mapper = luceneSearchMapperRegistry.getQueryMapper(query.getKey());
        if (mapper == null) {
            throw new LuceneMapperNotFoundException(query.getClass(), query.getKey());
        }
        return mapper.convertToLuceneQuery(query);
    }

    public Sort convertToLuceneSort(SearchSort sort) {
        // Unlike queries, the registry receives the sort itself, so which mapper is chosen depends
        // on the registry's own rule.
        SearchSortMapper mapper = luceneSearchMapperRegistry.getSortMapper(sort);
        if (mapper == null) {
            throw new LuceneMapperNotFoundException(sort.getClass(), sort.getKey());
        }
        return mapper.convertToLuceneSort(sort);
    }
}
