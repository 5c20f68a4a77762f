/*
 * Routes each query or sort to the mapper registered for it in LuceneSearchMapperRegistry and
 * returns that mapper's Lucene Query or Sort. Queries are looked up by their key, and sorts by the
 * SearchSort object itself. When the registry has no mapper, a LuceneMapperNotFoundException
 * naming the object's class and key is thrown, so callers never receive null.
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
 * 查询分配器，根据查询类型分配查询实现
 */
public class DelegatingSearchMapper implements LuceneSearchMapper {

	private LuceneSearchMapperRegistry luceneSearchMapperRegistry;

	/**
	 * The registry is fixed at construction and is the only state this class keeps.
	 */
	public DelegatingSearchMapper(LuceneSearchMapperRegistry luceneSearchMapperRegistry) {
		this.luceneSearchMapperRegistry = luceneSearchMapperRegistry;
	}

	public Query convertToLuceneQuery(SearchQuery query) {

		SearchQueryMapper mapper = luceneSearchMapperRegistry.getQueryMapper(query.getKey());

		if (mapper == null)
			throw new LuceneMapperNotFoundException(query.getClass(), query.getKey());

		return mapper.convertToLuceneQuery(query);
	}

	public Sort convertToLuceneSort(SearchSort sort) {
		SearchSortMapper mapper = luceneSearchMapperRegistry.getSortMapper(sort);

		if (mapper == null) {
			throw new LuceneMapperNotFoundException(sort.getClass(), sort.getKey());
		}

		return mapper.convertToLuceneSort(sort);
	}

}
