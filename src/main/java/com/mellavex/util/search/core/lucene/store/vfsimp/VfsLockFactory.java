/*
 * Builds VfsLock objects for lock files inside one lockDir, resolving each lock file through the
 * supplied Vfs2 and VfsOperator. The lock directory can be given at construction or later, but
 * only once.
 */
package com.mellavex.util.search.core.lucene.store.vfsimp;

import com.mellavex.util.StrFunc;
import com.mellavex.vfs2.Vfs2;
import com.mellavex.vfs2.VfsFile2;
import com.mellavex.vfs2.VfsOperator;

import java.io.File;
import java.io.IOException;

import org.apache.lucene.store.Directory;
import org.apache.lucene.store.Lock;
import org.apache.lucene.store.LockFactory;

public class VfsLockFactory extends LockFactory {

	private VfsFile2 lockDir;

	private Vfs2 vfs;
	
	private VfsOperator operator;

	public VfsFile2 getLockDir() {
		return lockDir;
	}

	public VfsLockFactory(Vfs2 vfs,VfsOperator operator) {
		this((VfsFile2) null,vfs,operator);
	}

	public VfsLockFactory(VfsFile2 lockDir, Vfs2 vfs,VfsOperator operator) {
		this.vfs=vfs;
		this.operator=operator;
		setLockDir(lockDir);
	}
   
	/**
	 * Only a non-null current value blocks the call, so a factory created with null, or given
	 * null, can still receive its directory once.
	 */
	public void setLockDir(VfsFile2 lockDir) {
		if (this.lockDir != null)
			throw new IllegalStateException("You can set the lock directory for this factory only once.");
		this.lockDir = lockDir;
	}
    
	public Lock makeLock(String lockName) {
		// lockDir must be set first; the path is lockDir's absolute path run through
		// StrFunc.ensureEndWith with File.separator, followed by lockName.
		VfsFile2 lockFile = vfs.getVfsFile(StrFunc.ensureEndWith(lockDir.getAbsolutePath(), File.separator)+lockName,operator);

		return new VfsLock(lockDir, lockFile);
	}

	/**
	 * Removes the named lock file only when both lockDir and the file exist, so clearing an absent
	 * lock does nothing.
	 */
	public void clearLock(String lockName) throws IOException {
		if (lockDir.exists()) {
			VfsFile2 lockFile = vfs.getVfsFile(StrFunc.ensureEndWith(lockDir.getAbsolutePath(), File.separator)+lockName,operator);
			if (lockFile.exists())
				lockFile.remove();
		}
	}

	@Override
	public Lock obtainLock(Directory dir, String lockName) throws IOException {
		return null;
	}


}
