/*
 * Supplies one text file to the index as a Lucene document holding a cached time-based UUID, the
 * file name and the whole file text, read by StmFunc.stm2Str with the charset name UTF-8.
 */
package com.mellavex.util.search.core.lucene.index;

import com.mellavex.util.ExceptionHandler;
import com.mellavex.util.StmFunc;
import com.mellavex.util.search.core.ISearchable;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

/**
 * <p>Title: Searchable_TxtFile</p>
 *
 * <p>Description: 基于Txt文件的索引内容实现，只做测试用</p>
 *
 */

public class Searchable_TxtFile implements ISearchable {
	private File file;
	private String uuid;
	public Searchable_TxtFile(File file) {
		this.file=file;
	}

	public String getUUID() {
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
	        String content=StmFunc.stm2Str(is,"UTF-8");
	        // ANALYZED_NO_NORMS tokenizes the text but keeps no length norms, so the field's
	        // length does not change its scores.
	        document.add(new Field("content",content,Field.Store.YES,Field.Index.ANALYZED_NO_NORMS));
        }finally{
        	// Closed in finally so the file handle is released even when reading fails; any
        	// exception then goes to ExceptionHandler.
        	is.close();
        }
		}catch(Exception e) {
			ExceptionHandler.rethrowRuntimeException(e);
		}
	}

}
