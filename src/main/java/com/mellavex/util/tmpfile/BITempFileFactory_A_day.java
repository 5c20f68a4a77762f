/*
 * Hands out temporary files and directories inside one directory, spread over randomly chosen
 * two-level subdirectories, and holds a lock file named lock there from trylock until close.
 * SmartTempFileFactory makes one per time-stamped directory and calls trylock before use and close
 * when it switches away; its cleaner skips any directory whose lock file survives a delete
 * attempt.
 */
package com.mellavex.util.tmpfile;

import com.mellavex.util.FileFunc;
import com.mellavex.util.filelock.LockFileStream;
import com.mellavex.util.i18n.I18N;

import java.io.File;
import java.io.IOException;

/**
 * 在一个临时文件目录下创建临时文件或文件夹，并通过锁文件锁定该目录
 */
final class BITempFileFactory_A_day implements TempFileFactory {	
	private LockFileStream lockFile; //锁定文件

	/**
	 * 临时文件目录
	 */
	private String tmpdir;	
	
	public BITempFileFactory_A_day(String tmpdir)
	{
		this.tmpdir=tmpdir;
	}
	
	public void trylock() throws IOException
	{
		String file=tmpdir+File.separatorChar+"lock";
		lockFile=new LockFileStream(file);
		SmartTempFileFactory.log.info(I18N.getString("com.mellavex.util.tmpfile.SmartTempFileFactory.java.comp5","锁定文件：{}"),file);
	}
	
	private String selectSubTempDir()
	{
		// Each level is an integer from 0 to 299, giving up to 90000 buckets, for example
		// tmpdir/17/254.
		return tmpdir+File.separatorChar+(int)(Math.random()*300)+File.separatorChar+(int)(Math.random()*300);
	}
	
	public File createTempDir(String name) throws IOException{
		String s=selectSubTempDir();
		return FileFunc.createTempFileObj(s,name,true,true);
	}

	public File createTempFile(String name) throws IOException{
		String s=selectSubTempDir();
		return FileFunc.createTempFileObj(s,name, false, true);
	}

	public void close() throws IOException {
		if(lockFile!=null)
		{
			SmartTempFileFactory.log.info(I18N.getString("com.mellavex.util.tmpfile.SmartTempFileFactory.java.comp6","解锁文件：{}"),lockFile.getFileName());
			lockFile.close();
			// Clearing the field makes a second close do nothing.
			lockFile=null;
		}
	}

	public String getTmpdir() {
		return tmpdir;
	}
}
