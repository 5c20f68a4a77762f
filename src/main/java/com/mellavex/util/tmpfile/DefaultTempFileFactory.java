/*
 * Process-wide holder for the TempFileFactory in use. It starts with a factory that creates files
 * through FileFunc with a null directory and whose close does nothing; setInstance replaces it for
 * all later getInstance callers.
 */
package com.mellavex.util.tmpfile;

import com.mellavex.util.FileFunc;

import java.io.File;
import java.io.IOException;

public class DefaultTempFileFactory {
	private static TempFileFactory instance = new TempFileFactory() {
		public File createTempDir(String name) throws IOException {
			return FileFunc.createTempFileObj(null, name, true, true);
		}
		public File createTempFile(String name) throws IOException {
			return FileFunc.createTempFileObj(null, name, false, true);
		}
		public void close() throws IOException {
			
		}
	};

	/**
	 * Both accessors synchronize on the class, so a replacement is seen by later getInstance
	 * calls.
	 */
	public synchronized final static TempFileFactory getInstance(){
		return instance;
	}
	
	/**
	 * 重设系统默认的TempFileFactory实例
	 */
	public synchronized final static void setInstance(TempFileFactory value){
	    instance = value;
	}
	
	
}
