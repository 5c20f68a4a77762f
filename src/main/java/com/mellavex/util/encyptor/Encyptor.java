/*
 * Contract for writing a key-transformed copy of a source file to a destination path, and back
 * again.
 */
package com.mellavex.util.encyptor;

import java.security.Key;

/**
 * <pre>
 * 加密操作的接口类
 * 
 * </pre>
 *
 */
public interface Encyptor {
	
	public void encryptFile(Key key,String srcfile, String destfile)throws Exception;

	public void decryptFile(Key key,String srcfile, String destfile)throws Exception;
}
