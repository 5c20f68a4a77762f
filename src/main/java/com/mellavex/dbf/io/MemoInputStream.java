/*
 * Presents the bytes of a shared BufferedRandomAccessFile as an InputStream, from the file pointer
 * at construction up to lastPosition. The stream keeps its own position and seeks to it before
 * every read. This way, several streams over one file do not disturb one another's place.
 */
package com.mellavex.dbf.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * 备注文件中一段备注数据的输入流：从构造时文件指针的位置读到<code>lastPosition</code>（不含）。
 * 备注文件为多个备注共用，每次读取前都定位到本流自己的位置。
 */
public class MemoInputStream extends InputStream {

	private BufferedRandomAccessFile raf;

	/** 数据开始位置 */
	private long startPosition;

	/** 数据结束位置（不含） */
	private long lastPosition;

	private long position;

	private long markPosition;

	public MemoInputStream(BufferedRandomAccessFile raf, int lastPosition) {
		this.raf = raf;
		// The caller must position raf at the start of the data before constructing the stream.
		this.startPosition = raf.getFilePointer();
		this.lastPosition = lastPosition;
		this.position = startPosition;
		this.markPosition = startPosition;
	}

	public int read() throws IOException {
		if (position >= lastPosition) {
			return -1;
		}
		raf.seek(position);
		int b = raf.read();
		if (b >= 0) {
			position++;
		}
		return b;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0) {
			return 0;
		}
		if (position >= lastPosition) {
			return -1;
		}
		// Clamps the request to the bytes left before lastPosition; e.g. 100 requested with 30
		// left reads 30.
		len = (int) Math.min(len, lastPosition - position);
		raf.seek(position);
		int n = raf.read(b, off, len);
		if (n > 0) {
			position += n;
		}
		return n;
	}

	public long skip(long n) {
		// Moves only the stream's own position, without touching the file; a negative n skips
		// nothing.
		long k = Math.max(0, Math.min(n, lastPosition - position));
		position += k;
		return k;
	}

	public int available() {
		return (int) Math.max(0, lastPosition - position);
	}

	public boolean markSupported() {
		return true;
	}

	public synchronized void mark(int readlimit) {
		markPosition = position;
	}

	/**
	 * 回到标记的位置，未标记时回到数据开始处
	 */
	public synchronized void reset() {
		position = markPosition;
	}
}
