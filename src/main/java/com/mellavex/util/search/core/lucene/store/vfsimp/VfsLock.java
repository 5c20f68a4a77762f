package com.mellavex.util.search.core.lucene.store.vfsimp;

import com.mellavex.vfs2.VfsFile2;

import java.io.IOException;

import org.apache.lucene.store.Lock;

/**
 * The lock is represented by the existence of lockFile inside lockDir. Nothing is written into the
 * file.
 */
public class VfsLock extends Lock {

	VfsFile2 lockFile;

	VfsFile2 lockDir;

	/**
	 * Create a new lock.
	 * 
	 * @param lockDir
	 * @param lockFile
	 */
	public VfsLock(VfsFile2 lockDir, VfsFile2 lockFile) {
		this.lockDir = lockDir;
		this.lockFile = lockFile;
	}

	public VfsFile2 getLockFile() {
		return lockFile;
	}

	public void setLockFile(VfsFile2 lockFile) {
		this.lockFile = lockFile;
	}

	public VfsFile2 getLockDir() {
		return lockDir;
	}

	public void setLockDir(VfsFile2 lockDir) {
		this.lockDir = lockDir;
	}

	/**
	 * Creates lockDir if it is missing and fails if a regular file sits in its place. An already
	 * existing lock file means the lock is held, so obtain returns false.
	 */
	public boolean obtain() throws IOException {
		// Ensure that lockDir exists and is a directory.
		if (!lockDir.exists()) {
			if (!lockDir.mkdirs())
				throw new IOException("Cannot create directory: " + lockDir.getAbsolutePath());
		} else if (!lockDir.isDirectory()) {
			throw new IOException("Found regular file where directory expected: " + lockDir.getAbsolutePath());
		}
		return lockFile.exists() ? false : lockFile.createFile();
	}

	/**
	 * After the first call removes the file, further release calls do nothing.
	 */
	public void release() throws IOException {
		if (lockFile.exists())
			lockFile.remove();
	}

	public boolean isLocked() {
		return lockFile.exists();
	}

	@Override
	public void close() throws IOException {
		release();
	}

	@Override
	public void ensureValid() throws IOException {
	}

}
