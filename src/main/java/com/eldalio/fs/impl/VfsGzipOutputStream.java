/*
 * Gzip-compresses written bytes into an in-memory buffer while counting the uncompressed bytes; on
 * close it hands itself to its VfsFileImpl.
 */
package com.eldalio.fs.impl;

import com.eldalio.io.MyByteArrayOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

public class VfsGzipOutputStream extends GZIPOutputStream {

  private VfsFileImpl file;
  private MyByteArrayOutputStream bout;
  private int contentsize = 0;
  
  public VfsGzipOutputStream(VfsFileImpl file, MyByteArrayOutputStream out)
      throws IOException {
    super(out);
    this.file = file;
    this.bout = out;
  }
  
  public void write(byte[] b, int off, int len)
      throws IOException {
    super.write(b, off, len);
    // Counts input length before compression.
    contentsize += len;
  }
  
  public int getContentsize() {
    return contentsize;
  }
  
  public int getStmSize() {
    return bout.size();
  }
  
  public InputStream asInputStream() {
    return bout.asInputStream();
  }
  
  public void close() throws IOException {
    flush();
    finish();
    super.close();
    // Runs after finish and close, so the buffer then holds complete gzip data.
    file.setContent(this);
  }
  
}
