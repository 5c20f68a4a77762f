/*
 * Runs a search. It resolves the query's key to a mapper through the registry, converts the query
 * and the optional sort into Lucene objects, and packs them into a QueryFilterSearcherAction with
 * the filter, paging values, highlight setting, analyzer and result cap. The action is handed to
 * the connection's withSearcher, and the results are read back from the action once that call
 * returns. The registry and connection setters must therefore run first, or the call fails with
 * NullPointerException.
 */
package com.mellavex.util.search.core.lucene.search;

import com.mellavex.util.search.core.lucene.ILuceneConnection;
import com.mellavex.util.search.core.search.ISearch;
import com.mellavex.util.search.core.search.ISearcher;
import com.mellavex.util.search.core.search.SearchResults;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;

/**
 * <p>Title: LuceneSearcher</p>
 *
 */

public class LuceneSearcher implements ISearcher {

    private LuceneSearchMapperRegistry luceneSearchMapperRegistry;
    private ILuceneConnection luceneConnection;
    private Analyzer analyzer;
    /**
     * Cap passed to every action; it stays 100 unless setMaxSearchSize changes it.
     */
    private int maxSearchSize =100;
    public LuceneSearcher(){
        
    }
    /**
     *
     * @see ISearcher#search(ISearch, int, int)
     */
    public SearchResults search(ISearch search, int startOffSet, int limit) {
    	
        if(search == null){
            throw new IllegalArgumentException("search parameter is required");
        }

        if(search.getSearchQuery() == null){
            throw new IllegalArgumentException(
            "SearchQuery parameter is required");
        }
        // The query's getKey picks the mapper, and with the default registry an unknown key throws
        // NoSuchLuceneMapperException.
        SearchQueryMapper mapper = luceneSearchMapperRegistry.getQueryMapper(
                search.getSearchQuery().getKey());
        Query luceneQuery = mapper.convertToLuceneQuery(search.getSearchQuery());

        Sort luceneSort =search.getSearchSort()==null?null:
            luceneSearchMapperRegistry.getSortMapper(
                search.getSearchSort()).convertToLuceneSort(search.getSearchSort());

        // Covers both a search with no sort and a sort mapper that yields null.
        if(luceneSort ==null){
            luceneSort =createDefaultSort();
        }

        QueryFilterSearcherAction action = new QueryFilterSearcherAction(
            luceneQuery,search.getSearchFilter(),luceneSort,startOffSet,limit);
        action.setMaxSearchSize(maxSearchSize);
        action.setHighlightSetting(search.getHighlightSetting());
        action.setAnalyzer(analyzer);
        luceneConnection.withSearcher(action);
        SearchResults results = action.getResults();
        return results;
 
    }

    /**
     * 默认按相关度排序，其次按文档序号倒序
     */
    private Sort createDefaultSort() {
        // A null field with Type.DOC and reverse set to true orders by document number, largest
        // first. Two hits of equal score numbered 3 and 8 come back as 8 and then 3.
        SortField sf =new SortField(null,SortField.Type.DOC,true);
        return new Sort(new SortField[]{SortField.FIELD_SCORE,sf});
    }

    public void setMaxSearchSize(int size){
        this.maxSearchSize =size;
    }
    public void setAnalyzer(Analyzer analyzer){
        this.analyzer=analyzer;
    }
    public void setLuceneConnection(ILuceneConnection luceneConnection) {
        this.luceneConnection = luceneConnection;
    }

    public void setLuceneSearchMapperRegistry(LuceneSearchMapperRegistry luceneSearchMapperRegistry) {
        this.luceneSearchMapperRegistry = luceneSearchMapperRegistry;
    }
}
