/*
 * Puts a single 8192-byte window in front of RandomAccessFile. buf mirrors the file bytes from
 * bufStart to bufStart+bufLen, while seek only moves the logical pointer pos. The underlying file
 * position is set only inside fillBuffer and flushBuffer. Changed bytes reach disk when a read or
 * write moves the window elsewhere, and on setLength, flush or close. length reports the larger of
 * the size on disk and the end of the unflushed window.
 */
package com.mellavex.dbf.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 带缓冲的随机访问文件。读写都经过一个缓冲区，seek只移动逻辑位置；
 * 缓冲区中修改过的内容在移出缓冲范围、close时写回文件。
 */
public class BufferedRandomAccessFile extends RandomAccessFile {

	private static final int BUFFER_SIZE = 8192;

	private final byte[] buf = new byte[BUFFER_SIZE];

	/** 缓冲区对应的文件位置 */
	private long bufStart = 0;

	/** 缓冲区中有效的字节数 */
	private int bufLen = 0;

	/** 缓冲区是否有未写回的内容 */
	private boolean dirty = false;

	/** 逻辑文件指针 */
	private long pos = 0;

	/**
	 * 以只读方式打开
	 */
	public BufferedRandomAccessFile(File file) throws FileNotFoundException {
		this(file, "r");
	}

	public BufferedRandomAccessFile(String name) throws FileNotFoundException {
		this(new File(name), "r");
	}

	public BufferedRandomAccessFile(String name, String mode) throws FileNotFoundException {
		this(new File(name), mode);
	}

	public BufferedRandomAccessFile(File file, String mode) throws FileNotFoundException {
		super(file, mode);
	}

	private void flushBuffer() throws IOException {
		if (dirty) {
			// Seeks back to the window start first, because the real file pointer may have been
			// left elsewhere by the last fill.
			super.seek(bufStart);
			super.write(buf, 0, bufLen);
			dirty = false;
		}
	}

	/**
	 * 从当前位置重新装满缓冲区，返回装入的字节数，0表示已到文件末尾
	 */
	private int fillBuffer() throws IOException {
		flushBuffer();
		bufStart = pos;
		bufLen = 0;
		super.seek(pos);
		// Loops because one read may return fewer bytes than asked; at end of file it stops,
		// leaving bufLen below the buffer size.
		while (bufLen < buf.length) {
			int n = super.read(buf, bufLen, buf.length - bufLen);
			if (n < 0) {
				break;
			}
			bufLen += n;
		}
		return bufLen;
	}

	private boolean inBuffer(long p) {
		return p >= bufStart && p < bufStart + bufLen;
	}

	public int read() throws IOException {
		if (!inBuffer(pos) && fillBuffer() == 0) {
			return -1;
		}
		// The offset into the window is pos minus bufStart; e.g. bufStart 8192 and pos 8200 read
		// buf[8].
		return buf[(int) (pos++ - bufStart)] & 0xFF;
	}

	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	/**
	 * 尽量读满len个字节，只有到文件末尾时才少读
	 */
	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0) {
			return 0;
		}
		int total = 0;
		while (total < len) {
			if (!inBuffer(pos) && fillBuffer() == 0) {
				break;
			}
			// Copies at most what is left in the window, so a 10000-byte read at a fresh position
			// on a long enough file takes two fills: 8192 bytes, then 1808.
			int n = (int) Math.min(len - total, bufStart + bufLen - pos);
			System.arraycopy(buf, (int) (pos - bufStart), b, off + total, n);
			pos += n;
			total += n;
		}
		// Returns -1 only when nothing at all was read; a short read at end of file returns its
		// count.
		return total == 0 ? -1 : total;
	}

	public void write(int b) throws IOException {
		prepareWrite();
		buf[(int) (pos - bufStart)] = (byte) b;
		pos++;
		// Writing past bufLen extends the valid part of the window; overwriting inside it leaves
		// bufLen unchanged.
		bufLen = Math.max(bufLen, (int) (pos - bufStart));
		dirty = true;
	}

	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		while (len > 0) {
			prepareWrite();
			// Limits the chunk to the room left in the window; once the window is full, the next
			// pass starts a new one.
			int n = Math.min(len, buf.length - (int) (pos - bufStart));
			System.arraycopy(b, off, buf, (int) (pos - bufStart), n);
			pos += n;
			off += n;
			len -= n;
			bufLen = Math.max(bufLen, (int) (pos - bufStart));
			dirty = true;
		}
	}

	/**
	 * 写入位置必须落在缓冲区的有效内容内或紧接其后，否则写回缓冲区并从当前位置开始新的缓冲
	 */
	private void prepareWrite() throws IOException {
		// The append case pos == bufStart + bufLen is allowed so sequential writes keep filling
		// one window; a gap would leave unset bytes in buf that flushBuffer would then write out.
		if (pos < bufStart || pos > bufStart + bufLen || pos >= bufStart + buf.length) {
			flushBuffer();
			bufStart = pos;
			bufLen = 0;
		}
	}

	public void seek(long p) throws IOException {
		if (p < 0) {
			throw new IOException("Negative seek offset");
		}
		pos = p;
	}

	public long getFilePointer() {
		return pos;
	}

	public long length() throws IOException {
		long len = super.length();
		return dirty ? Math.max(len, bufStart + bufLen) : len;
	}

	public void setLength(long newLength) throws IOException {
		flushBuffer();
		// Drops the window after flushing, so later reads refill from the resized file instead of
		// reusing old bytes.
		bufLen = 0;
		super.setLength(newLength);
	}

	/**
	 * 向后移动n个字节，可以移过文件末尾（之后写入时文件随之变长）
	 */
	public long skipBytes(long n) throws IOException {
		seek(pos + n);
		return n;
	}

	public void flush() throws IOException {
		flushBuffer();
	}

	public void close() throws IOException {
		try {
			flushBuffer();
		} finally {
			super.close();
		}
	}
}
