/*
 * Filter that limits a search to documents matched by a second Lucene query and, when a
 * SearchFilter is given, accepted by its doFilter test on the stored document. getDocIdSet is
 * called for each index segment, searches only that segment, and returns a bitset of the documents
 * that pass.
 */
package com.mellavex.util.search.core.lucene.search;

import com.mellavex.util.search.core.search.SearchFilter;

import java.io.IOException;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.LeafReaderContext;
import org.apache.lucene.search.DocIdSet;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.util.BitDocIdSet;
import org.apache.lucene.util.Bits;
import org.apache.lucene.util.FixedBitSet;

/**
 * <p>Title: LuceneQueryFilter</p>
 *
 * <p>Description: 用于实现 高级搜索过滤</p>
 * 获取搜索结果的对应的docIdSet
 */

public class LuceneQueryFilter extends Filter{
	  private Query query;
	  private SearchFilter filter;
	  private Sort sort;
	public LuceneQueryFilter(Query query,SearchFilter filter,Sort sort) {
		this.query=query;
		this.filter=filter;
		this.sort=sort;
	}
	
	public DocIdSet getDocIdSet(LeafReaderContext context, Bits acceptDocs) throws IOException {
		// The searcher wraps only this segment's reader, so hit numbers are local to the segment
		// and fit straight into a bitset sized by that reader's maxDoc. For example, with maxDoc
		// 10 and hits 2 and 7, bits 2 and 7 are set.
		IndexSearcher searcher=new IndexSearcher(context.reader());
		TopDocs topDocs=null;
		if(sort!=null){
			// Integer.MAX_VALUE asks for every hit in the segment rather than a top page.
			topDocs=searcher.search(query,null, Integer.MAX_VALUE,sort);
		}else{			
			topDocs=searcher.search(query,null, Integer.MAX_VALUE);
		}
		ScoreDoc[] sds=topDocs.scoreDocs;
		if(sds.length==0){
			return DocIdSet.EMPTY;
		}
		FixedBitSet bitSet=new FixedBitSet(context.reader().maxDoc());
		for(int i=0;i<sds.length;i++){
			ScoreDoc sd=sds[i];
			// The stored document is loaded only when a SearchFilter exists; without one, every
			// hit is kept.
			if(filter!=null){
				Document doc=searcher.doc(sd.doc);
			   if(filter.doFilter(doc)){
				bitSet.set(sd.doc);
			   }
			}else{
				bitSet.set(sd.doc);
			}
		}
		return new BitDocIdSet(bitSet);
	}

	public String toString(String field){ return "LuceneQueryFilter(" + query + ")"; }
}
