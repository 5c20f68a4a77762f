package com.mellavex.util.search.core;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.SortedDocValuesField;
import org.apache.lucene.util.BytesRef;

/**
 * A searchable made in the tests: UUID, title, content, a "kind" keyword, and a sortable copy of
 * the title (Lucene 5 sorts only on doc values).
 */
public class SampleDoc implements ISearchable {
	final String uuid;
	final String title;
	final String content;
	final String kind;

	public SampleDoc(String uuid, String title, String content, String kind) {
		this.uuid = uuid;
		this.title = title;
		this.content = content;
		this.kind = kind;
	}

	public String getUUID() {
		return uuid;
	}

	public void updateDocument(Document document) {
		document.add(new Field("UUID", uuid, Field.Store.YES, Field.Index.NOT_ANALYZED));
		document.add(new Field("title", title, Field.Store.YES, Field.Index.ANALYZED));
		document.add(new Field("content", content, Field.Store.YES, Field.Index.ANALYZED));
		document.add(new Field("kind", kind, Field.Store.YES, Field.Index.NOT_ANALYZED));
		document.add(new SortedDocValuesField("title_sort", new BytesRef(title)));
	}
}
