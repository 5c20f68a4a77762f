/*
 * Supplies one HTML file to the index as a Lucene document. getUUID fixes an id on its first call
 * and reuses it. updateDocument writes that id, the file name, and the title and body text that
 * LuceneHtmlParser pulls from the file's contents. The id is stored unanalyzed, so an exact term
 * search on UUID finds it, while the name, title and content are analyzed for text search.
 */
package com.mellavex.util.search.core.lucene.index;

import com.mellavex.util.ExceptionHandler;
import com.mellavex.util.StmFunc;
import com.mellavex.util.search.core.ISearchable;
import com.mellavex.util.search.core.util.LuceneHtmlParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

/**
 * <p>Title: Searchable_HtmlFile</p>
 *
 * <p>Description: 基于Html文件的索引内容实现，只作测试用</p>
 *
 */

public class Searchable_HtmlFile implements ISearchable {
	private File file;
	private String uuid;
	public Searchable_HtmlFile(File file) {
		this.file=file;
	}

	public String getUUID() {
		// The id is the clock in milliseconds at the first call, and later calls return the same
		// string, so repeated calls on this object agree.
		if(uuid==null){
			uuid=String.valueOf(System.currentTimeMillis());
		}
		return uuid;
	}

	public void updateDocument(Document document) {
		try {
		document.add(new Field("UUID",getUUID(),Field.Store.YES,Field.Index.NOT_ANALYZED));
		document.add(new Field("filename",file.getName(),Field.Store.YES,Field.Index.ANALYZED));
        InputStream is=new FileInputStream(file);
        try{
	        String html=StmFunc.stm2Str(is,"UTF-8");
	        LuceneHtmlParser parser=new LuceneHtmlParser(html);
	        parser.parse();
		    document.add(new Field("title",parser.getTitle(),Field.Store.YES,Field.Index.ANALYZED));
		    document.add(new Field("content",parser.getContent(),Field.Store.YES,Field.Index.ANALYZED));
        }finally{
        	is.close();
        }
		}catch(Exception e) {
			ExceptionHandler.rethrowRuntimeException(e);
		}
	}

}
