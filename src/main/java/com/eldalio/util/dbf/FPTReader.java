/*
 * Reads variable-length entries from a memo file laid out in 512-byte blocks, given the block
 * number that a table field stores. The file is opened lazily on first use, and the first read
 * also loads the header int into blocks, which bounds the block numbers accepted. readStm does the
 * seeking and copying. readMemo decodes the bytes as text in a given charset name, and readBlob
 * returns them through the stream's asInputStream view.
 */
package com.eldalio.util.dbf;

import com.eldalio.io.MyByteArrayOutputStream;
import com.mellavex.util.ExceptionHandler;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FPTReader {

    /**
     * RandomAccessFile
     */
    private RandomAccessFile reader;

    /**
     * fpt的文件路径
     */
    private String fn;

    private static final int blockSize = 512;

    /**
     * Each FPTReader holds the value read by its own init.
     */
    private int blocks;

    private boolean isinit;

    public FPTReader(String fn) {
        this.fn = fn;
    }

    private void init() {
        if (isinit) {
            return;
        }
        try {
            RandomAccessFile read = getReader();
            blocks = read.readInt();
        } catch (Exception e) {
            ExceptionHandler.rethrowRuntimeException(e);
        }
        isinit = true;
    }

    /**
     * getReader
     * 
     * @return RandomAccessFile
     */
    public RandomAccessFile getReader() throws FileNotFoundException {
        if (reader == null) {
            reader = new RandomAccessFile(fn, "r");
        }
        return reader;
    }

    /**
     * close
     *
     * @throws java.io.IOException
     */
    public void close() throws IOException {
        if (reader != null) {
            reader.close();
        }
    }

    /**
     * readMemo
     * 
     * @param position int
     * @param charsetName String
     * @return String
     * @throws Exception
     */
    public String readMemo(int position, String charsetName) throws Exception {
        MyByteArrayOutputStream out = readStm(position);
        return out == null ? null : out.toString(charsetName);
    }

    /**
     * readBlob
     * 
     * @param position int
     * @return InputStream
     * @throws Exception
     */
    public Object readBlob(int position) throws Exception {
        MyByteArrayOutputStream out = readStm(position);
        return out == null ? null : out.asInputStream();
    }

    /**
     * readStm
     * 
     * @param position int
     * @return MyByteArrayOutputStream
     * @throws Exception
     */
    public MyByteArrayOutputStream readStm(int position) throws Exception {
        init();
        // Block 0, negative numbers and numbers beyond blocks are rejected before any seek.
        if (position < 1 || position > blocks) {
            throw new Exception("this block is not exist");
        }
        RandomAccessFile read = getReader();
        // Entries start on block boundaries: block 3 begins at byte 1536, its size int sits at
        // 1540 after four skipped bytes, and its data begins at 1544.
        int skip = FPTReader.blockSize * position;
        read.seek(skip);
        long len = skipBytes(4);
        // Fewer than four skippable bytes means the block lies at the end of the file, which gives
        // null rather than an exception.
        if (len != 4) {
            return null;
        }
        int dataSize = read.readInt();
        // A negative size, or one larger than the bytes left after the size field, is refused
        // before the array is allocated.
        if (dataSize < 0 || dataSize > read.length() - read.getFilePointer()) {
            throw new Exception("this block size is invalid");
        }
        byte[] b = new byte[dataSize];
        read.read(b);
        MyByteArrayOutputStream out = new MyByteArrayOutputStream(dataSize);
        out.write(b);
        return out;
    }

    /**
     * skipBytes
     * 
     * @param len long
     * @return long
     * @throws IOException
     */
    private long skipBytes(long len) throws IOException {
        // Skips until len bytes are passed or a call skips nothing at end of file, and returns the
        // total actually skipped.
        if (len <= 0) {
            return 0;
        }
        int t = 0;
        int r = 0;
        RandomAccessFile read = getReader();
        while ((r = read.skipBytes((int) len - t)) != 0) {
            t += r;
            if (t == len) {
                break;
            }
        }
        return t;
    }
}
