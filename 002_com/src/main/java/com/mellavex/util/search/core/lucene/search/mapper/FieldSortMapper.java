package com.mellavex.util.search.core.lucene.search.mapper;

import com.mellavex.util.search.core.lucene.search.SearchSortMapper;
import com.mellavex.util.search.core.search.SearchSort;

import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;

public class FieldSortMapper implements SearchSortMapper {
	public Sort convertToLuceneSort(SearchSort sort) {
		String fieldName = sort.getFieldName();
		// A nonzero order reverses the field sort.
		SortField sortField = new SortField(fieldName, SortField.STRING, sort.getOrder() != 0);
		// The field comes first, so score only orders hits with equal field values.
		Sort luceneSort = new Sort(new SortField[] { sortField, SortField.FIELD_SCORE });
		return luceneSort;
	}
}
