/*
 * Edits a stored document in place; the edited document then replaces the original in the index.
 */
package com.mellavex.util.search.core.index.policy;

import java.io.IOException;

import org.apache.lucene.document.Document;

/**
 * 文档更新策略：修改查询出的文档，修改后的文档替换索引中原来的文档
 */
public interface DocumentUpdatingPolicy {

	public void perform(Document document) throws IOException;
}
