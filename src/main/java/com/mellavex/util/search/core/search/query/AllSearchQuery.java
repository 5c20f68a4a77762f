/*
 * Search query standing for every document in the index. It is keyed "ALL", has no parameters, and
 * is shared as one lazily created instance.
 */
package com.mellavex.util.search.core.search.query;

import com.mellavex.util.search.core.search.SearchQuery;

import java.util.Collections;
import java.util.List;

/**
 * 查询索引库中的全部文档
 * 
 */
public class AllSearchQuery implements SearchQuery {

	private static final String KEY = "ALL";
	private static AllSearchQuery instance;

	private AllSearchQuery() {
	}

	public String getKey() {
		return KEY;
	}

	public List getParameters() {
		// Collections.EMPTY_LIST is one shared immutable list, so callers cannot add parameters to
		// it.
		return Collections.EMPTY_LIST;
	}

	/**
	 * 获取该对象的单例
	 * 
	 * @return
	 */
	public static AllSearchQuery getInstance() {
		if (instance == null) {
			synchronized (AllSearchQuery.class) {
				// The second null check inside the lock stops two threads that both saw null from
				// each creating an instance.
				if (instance == null) {
					instance = new AllSearchQuery();
				}
			}
		}
		return instance;
	}

}
