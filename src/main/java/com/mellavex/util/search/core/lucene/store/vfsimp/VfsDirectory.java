/*
 * A Lucene Directory subclass with no fields: each operation either returns a fixed value or
 * returns without acting, so it holds no files and no state between calls.
 */
package com.mellavex.util.search.core.lucene.store.vfsimp;

import java.io.IOException;
import java.util.Collection;

import org.apache.lucene.store.Directory;
import org.apache.lucene.store.IOContext;
import org.apache.lucene.store.IndexInput;
import org.apache.lucene.store.IndexOutput;
import org.apache.lucene.store.Lock;

public class VfsDirectory extends Directory {
	/**
	 * Returns null, not an empty array, so callers must check for null before iterating.
	 */
	@Override
	public String[] listAll() throws IOException {
		return null;
	}


	@Override
	public void deleteFile(String name) throws IOException {
		
	}

	/**
	 * Reports 0 for every name, whether or not anything was written.
	 */
	@Override
	public long fileLength(String name) throws IOException {
		return 0;
	}


	@Override
	public IndexOutput createOutput(String name, IOContext context) throws IOException {
		return null;
	}

	@Override
	public void sync(Collection<String> names) throws IOException {
	}

	@Override
	public void renameFile(String source, String dest) throws IOException {
		
	}

	@Override
	public IndexInput openInput(String name, IOContext context) throws IOException {
		return null;
	}

	@Override
	public Lock obtainLock(String name) throws IOException {
		return null;
	}

	@Override
	public void close() throws IOException {
		
	}

}
