/*
 * Checks that while a LockFileStream is open on a temporary file, writing through a
 * FileOutputStream, reading through a FileInputStream and opening a second LockFileStream all
 * throw, and that all three succeed once it is closed. The file is removed in the outer finally
 * block whatever happens.
 */
package com.mellavex.util.filelock;

import com.mellavex.util.FileFunc;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import junit.framework.TestCase;

public class TestLockFileStream extends TestCase {
	
	public void test1() throws IOException {
		String file=FileFunc.createTempFile(null, null, false, true);
		try{
			LockFileStream lock=new LockFileStream(file);
			try{
				
				FileOutputStream os=new FileOutputStream(file);
				try{
					os.write(1);
					// fail throws an AssertionFailedError, which is an Error and not an Exception,
					// so the catch below cannot swallow it and the test fails if the write
					// succeeds.
					fail();
				}catch (Exception ex) {
					System.out.println(ex.getMessage());
				}finally{
					os.close();
				}
				
				FileInputStream is=new FileInputStream(file);
				try{
					is.read();
					fail();
				}catch (Exception ex) {
					System.out.println(ex.getMessage());
				}finally{
					is.close();
				}
				
				try{
					LockFileStream oo=new LockFileStream(file);
					fail();
					oo.close();
				}catch (Exception ex) {
					System.out.println(ex.getMessage());
				}
			}finally{
				lock.close();
			}
			// With the lock closed, the same three operations must now succeed; any exception here
			// fails the test.
			FileOutputStream oo=new FileOutputStream(file);
			oo.write(1);
			oo.close();
			
			FileInputStream ii=new FileInputStream(file);
			ii.read();
			ii.close();
			
			LockFileStream ll=new LockFileStream(file);
			ll.close();
			
		}finally{
			FileFunc.remove(file);
		}
		
	}
	
}
