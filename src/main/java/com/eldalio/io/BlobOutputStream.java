/*
 * Forwards every write straight to the wrapped RandomAccessFile. begin records the file pointer so
 * getLength can count the bytes written since then, and end resets that mark to -1.
 */
package com.eldalio.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * <p>Title: OutputStream for Blob support</p>
 */

class BlobOutputStream extends OutputStream {
  private RandomAccessFile rf;
  private long startPoint;
  protected BlobOutputStream(RandomAccessFile file) {
    rf = file;
    end();
  }

  public void begin() throws IOException {
    startPoint = rf.getFilePointer();
  }

  public void end() {
    startPoint = -1;
  }

  public long getStartPoint() {
    return startPoint;
  }

  /**
   * Reads the live file pointer, so a seek between begin and this call changes the result.
   */
  public long getLength() throws IOException {
    return rf.getFilePointer() - startPoint;
  }

  public void write(int b) throws IOException {
    rf.write(b);
  }

  public void write(byte[] b) throws IOException {
    rf.write(b);
  }

  public void write(byte[] b, int off, int len) throws IOException {
    rf.write(b, off, len);
  }
}
