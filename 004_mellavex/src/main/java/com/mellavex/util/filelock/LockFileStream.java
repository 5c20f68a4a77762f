/*
 * Holds an exclusive lock on a file for as long as the stream is open and lets the holder write
 * bytes into it. The constructor locks and empties the file, writes go straight through the locked
 * RandomAccessFile, and close releases the lock before closing the file.
 */
package com.mellavex.util.filelock;

import com.mellavex.util.i18n.I18N;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class LockFileStream extends OutputStream {
	private RandomAccessFile lockFileRAF;
	private FileLock lockFile_Locker;
	private String file;

	public LockFileStream(String file) throws IOException {
		tryLock(file);
	}

	private void tryLock(String file) throws IOException {
		try {
			this.file=file;
			lockFileRAF=new RandomAccessFile(new File(file), "rw");
			FileChannel fc=lockFileRAF.getChannel();

			lockFile_Locker=fc.tryLock();

			// tryLock returns null when another process already holds an overlapping lock, so a
			// null lock and an invalid lock are both reported as a failure.
			if (lockFile_Locker==null||!lockFile_Locker.isValid()) {
				throw new IOException(I18N.getString("com.mellavex.util.filelock.lockfilestream.exp", "无法锁定文件：{0}", file));
			}
			// Truncating only after the lock is held keeps a failed attempt from erasing the
			// current holder's contents.
			lockFileRAF.setLength(0);
		} catch (IOException | RuntimeException ex) {
			if (lockFileRAF!=null) {
				lockFileRAF.close();
				lockFileRAF=null;
			}
			throw ex;
		}
	}

	public String getFileName(){
		return this.file;
	}

	public void close() {
		try {
			if (lockFile_Locker!=null) {
				lockFile_Locker.release();
			}
		} catch (IOException ex1) {
			ex1.printStackTrace();
		} finally {
			lockFile_Locker=null;
		}


		try {
			if (lockFileRAF!=null) {
				lockFileRAF.close();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			lockFileRAF=null;
		}

		try {
			super.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public void write(int b) throws IOException {
		lockFileRAF.write(b);
	}


	public void write(byte[] b, int off, int len) throws IOException {
		lockFileRAF.write(b, off, len);
	}
}
