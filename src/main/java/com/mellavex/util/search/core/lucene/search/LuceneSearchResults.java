/*
 * Page of search hits plus paging figures. The hit list is created on the first add, so until then
 * size returns 0 and getSearchResults returns an immutable empty list. startOffSet, limit and
 * totalCount are plain values set by whoever fills the object and are not derived from the list: a
 * page may hold 10 hits while totalCount says 57.
 */
package com.mellavex.util.search.core.lucene.search;

import com.mellavex.util.search.core.search.SearchResult;
import com.mellavex.util.search.core.search.SearchResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>Title: LuceneSearchResults</p>
 *
 * <p>Description:  基于Lucene实现的搜索结果集合</p>
 *
 */

public class LuceneSearchResults implements SearchResults{

    private int startOffSet;
    private int limit;
    private int totalCount;
    private List results;

    public LuceneSearchResults(){
        
    }

    /**
     *
     * @see SearchResults#add(SearchResult)
     */
    public void add(SearchResult result) {
        if(results == null){
            results = new ArrayList();
        }
        results.add(result);
    }

    /**
     *
     * @see SearchResults#addAll(SearchResults)
     */
    public void addAll(SearchResults adds) {
        // A null or empty source adds nothing and leaves the list uncreated.
        if(adds == null || adds.size() ==0){
            return;
        }
        if(results == null){
            results = new ArrayList();
        }
        List list = adds.getSearchResults();
        // Appends the other object's hits after the current ones, keeping their order.
        results.addAll(list);
    }

    /**
     *
     * @see SearchResults#getSearchResults()
     */
    public List getSearchResults() {
        // Returns the live list when it exists, so callers can change this object's contents
        // through it.
        return results == null?Collections.EMPTY_LIST:results;
    }

    /**
     *
     * @see SearchResults#size()
     */
    public int size() {
        return results == null?0:results.size();
    }

    public void setStartOffSet(int startOffSet) {
        this.startOffSet = startOffSet;
    }

    /**
     *
     * @see SearchResults#getStartOffSet()
     */
    public int getStartOffSet() {
        return startOffSet;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     *
     * @see SearchResults#getLimit()
     */
    public int getLimit() {
        return limit;
    }

    /**
     *
     * @see SearchResults#getTotalCount()
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * 
     * @see SearchResults#setTotalCount(int)
     * @param totalCount
     */
    public void setTotalCount(int totalCount){
        this.totalCount =totalCount;
    }
}
