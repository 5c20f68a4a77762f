/*
 * Turns a field sort condition into a Lucene Sort on that field's string values.
 */
package com.mellavex.util.search.core.lucene.search.mapper;

import com.mellavex.util.search.core.lucene.search.SearchSortMapper;
import com.mellavex.util.search.core.search.SearchSort;

import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;

/**
 * 处理FieldSort类型的排序条件
 */
public class FieldSortMapper implements SearchSortMapper {

    public Sort convertToLuceneSort(SearchSort sort) {
        String fieldName = sort.getFieldName();
        // Order 0 sorts ascending; any other value, such as 1 or -1, reverses to descending.
        // Values compare as strings, so "10" sorts before "9".
        SortField sortField = new SortField(fieldName, SortField.Type.STRING, (sort.getOrder() != 0));
        // The field sorts first, and relevance score only orders documents with equal values.
        Sort luceneSort = new Sort(new SortField[] { sortField, SortField.FIELD_SCORE });
        return luceneSort;
    }
}
