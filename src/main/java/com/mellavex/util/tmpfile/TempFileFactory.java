/*
 * Contract for creating named temp files or directories and releasing the factory's resources with
 * close.
 */
package com.mellavex.util.tmpfile;

import java.io.File;
import java.io.IOException;

public interface TempFileFactory {
	File createTempFile(String name) throws IOException;
	File createTempDir(String name) throws IOException ;
	
	void close() throws IOException;
	

}
