/*
 * Runs one paged search against an IndexSearcher and collects that page as LuceneSearchResults,
 * highlighting the configured fields of each hit. The constructor takes the query, filter, sort
 * and page window, and the setters supply values that perform reads, so they are called before it.
 * perform fetches up to maxSearchSize top hits through a LuceneQueryFilter, records the total
 * count and paging, and then loads documents from startOffSet onward. getResults returns that page
 * afterwards, or null if perform has not run.
 */
package com.mellavex.util.search.core.lucene.search;

import com.mellavex.util.search.core.lucene.ILuceneConnection;
import com.mellavex.util.search.core.lucene.search.highlighter.LuceneHighlighter;
import com.mellavex.util.search.core.search.HighlightSetting;
import com.mellavex.util.search.core.search.SearchFilter;
import com.mellavex.util.search.core.search.SearchResults;

import java.io.IOException;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.TopFieldDocs;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基于Lucene实现的查询类型，分为Query和Filter
 */
public class QueryFilterSearcherAction implements ILuceneConnection.SearcherAction {
	private static final Logger log = LoggerFactory.getLogger(QueryFilterSearcherAction.class);
	private Query query;
	private SearchFilter filter;
	private Sort sort;
	private Analyzer analyzer;

	// result
	private SearchResults searchResults;

	private int limit;
	private int startOffSet;
	private int maxSearchSize;

	private HighlightSetting highlightSetting;

	public QueryFilterSearcherAction(Query query, SearchFilter filter, Sort sort, int startOffSet, int limit) {
		this.query = query;
		this.filter = filter;
		this.sort = sort;
		this.startOffSet = startOffSet;
		this.limit = limit;
	}

	public void perform(IndexSearcher searcher) throws IOException {

		LuceneQueryFilter queryFilter = new LuceneQueryFilter(query, filter, null);

		// Only the first maxSearchSize hits in sort order are retrieved, so pages past that bound
		// come back empty even though totalHits counts every match.
		TopFieldDocs docs = searcher.search(query, queryFilter, maxSearchSize, sort);
		searchResults = new LuceneSearchResults();
		// set paging info
		((LuceneSearchResults) searchResults).setTotalCount(((TopDocs) docs).totalHits);
		((LuceneSearchResults) searchResults).setStartOffSet(startOffSet);
		((LuceneSearchResults) searchResults).setLimit(limit);
		ScoreDoc[] sds = ((TopDocs) docs).scoreDocs;

		// With no hits, the results keep their total and paging info but hold no entries.
		if (sds.length == 0)
			return;

		int size = 0;
		// For example, startOffSet 20, limit 10 and 25 retrieved hits give hits 20 to 24, which is
		// five results. A startOffSet beyond the retrieved hits adds none.
		for (int i = startOffSet; i < sds.length; i++) {
			ScoreDoc sd = sds[i];
			Document doc = searcher.doc(sd.doc);

			LuceneSearchResult result = new LuceneSearchResult(doc);
			doAfterEvent(searcher.getIndexReader(), result);

			searchResults.add(result);
			size++;

			// A limit of zero or less never equals size after the first increment, so every
			// remaining hit is loaded.
			if (size == limit)
				break;
		}

	}

	/**
	 * 在搜索完一条数据后执行的事件
	 * 
	 * @param reader
	 *            IndexReader
	 * @param result
	 *            LuceneSearchResult
	 */
	private void doAfterEvent(IndexReader reader, LuceneSearchResult result) {
		// highlight
		resolveHighlight(reader, analyzer, query, result);
	}

	/**
	 * 处理高亮
	 * 
	 * @param reader
	 *            IndexReader
	 * @param analyzer
	 *            Analyzer
	 * @param query
	 *            Query
	 * @param result
	 *            LuceneSearchResult
	 */
	private void resolveHighlight(IndexReader reader, Analyzer analyzer, Query query, LuceneSearchResult result) {

		String[] hfields = highlightSetting.getHighlightMultiFragmentsFields();
		String[] shfields = highlightSetting.getHighlightSingleFragmentFields();

		if ((hfields == null || hfields.length == 0) && (shfields == null || shfields.length == 0))
			return;

		LuceneHighlighter highlighter = new LuceneHighlighter(highlightSetting, analyzer, query);
		Document document = result.getDocument();
		// Single-fragment fields run first through highlightText. A failure on one field is logged
		// at debug level and skipped, leaving that field without a highlight.
		for (int i = 0; shfields != null && i < shfields.length; i++) {
			String field = shfields[i];
			try {
				String fragments = highlighter.highlightText(document.get(field));
				result.addHighlight(field, fragments);
			} catch (Exception e) {
				log.debug("error resolving highlight. query = " + query + " and field = " + field, e);
			}
		}

		for (int i = 0; hfields != null && i < hfields.length; i++) {
			String field = hfields[i];
			// Skips a field whose highlight key is already present, so a field in both arrays that
			// the first pass recorded is not redone with getBestFragments.
			if (!result.getHighlights().containsKey(field)) {
				try {
					String fragments = highlighter.getBestFragments(document.get(field));
					result.addHighlight(field, fragments);
				} catch (Exception e) {
					log.debug("error resolving highlight. query = " + query + " and field = " + field, e);
				}
			}
		}
	}

	public void setMaxSearchSize(int maxSearchSize) {
		this.maxSearchSize = maxSearchSize;
	}

	public void setHighlightSetting(HighlightSetting highlightSetting) {
		this.highlightSetting = highlightSetting;
	}

	public void setAnalyzer(Analyzer analyzer) {
		this.analyzer = analyzer;
	}

	public SearchResults getResults() {
		return searchResults;
	}
}
