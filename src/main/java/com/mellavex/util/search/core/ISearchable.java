package com.mellavex.util.search.core;

import org.apache.lucene.document.Document;

/**
 * 可检索接口
 * 实现该接口的类来定义在Lucene中建立索引的字段
 * 
 */
public interface ISearchable {

	/**
	 * 获得Resource ID
	 * 
	 * @return resource id
	 */
	public abstract String getUUID();

	/**
	 * 设置Document需要索引的字段
	 * 
	 * @param document
	 */
	public abstract void updateDocument(Document document);

}
