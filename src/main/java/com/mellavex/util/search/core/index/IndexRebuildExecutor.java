/*
 * Callback the rebuilding policy calls for each object to be written into the index under rebuild.
 */
package com.mellavex.util.search.core.index;

import com.mellavex.util.search.core.ISearchable;

import java.io.IOException;

/**
 * 重建索引时，将一个可检索对象加入正在重建的索引
 */
public interface IndexRebuildExecutor {

	public void execute(ISearchable searchable) throws IOException;
}
