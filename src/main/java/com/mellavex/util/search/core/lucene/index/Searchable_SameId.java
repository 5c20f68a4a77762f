/*
 * Indexes a fixed string under an id that every instance shares: the class name. Several objects
 * therefore map to one UUID term, which the tests use to check batched adds and reindexing by
 * UUID.
 */
package com.mellavex.util.search.core.lucene.index;

import com.mellavex.util.search.core.ISearchable;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

/**
 * <p>Title: Searchable_SameId</p>
 *
 * <p>Description: 基于字符串的索引内容实现,用于测试test相同UUID的索引内容
 * 用户更新索引内容</p>
 *
 */

public class Searchable_SameId implements ISearchable {
	private String content;
	public Searchable_SameId(String content) {
		this.content=content;
	}

	public String getUUID() {
		return Searchable_SameId.class.getName();
	}

	public void updateDocument(Document document) {
		document.add(new Field("UUID",getUUID(),Field.Store.YES,Field.Index.NOT_ANALYZED));
		document.add(new Field("content",content,Field.Store.YES,Field.Index.ANALYZED));
	}

}
