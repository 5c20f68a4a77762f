package com.mellavex.util.search.core.lucene.search;

/**
 * 同时转换检索条件和排序条件
 */
public interface LuceneSearchMapper extends SearchQueryMapper, SearchSortMapper {
}
