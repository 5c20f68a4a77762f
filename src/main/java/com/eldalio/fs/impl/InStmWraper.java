/*
 * Reads an InputStream fully into a byte array on first use, optionally gzip-compressing it. The
 * array is then served as a buffer, as a fresh stream, or through its sizes. Every public getter
 * calls initSize(), which does the work once and then sets initsize, so later calls reuse the
 * stored bytes. orisize holds the bytes read and stmsize the bytes stored; without gzip the two
 * are equal. The source is closed after reading only when close was requested.
 */
package com.eldalio.fs.impl;

import com.eldalio.io.MyByteArrayInputStream;
import com.eldalio.io.MyByteArrayOutputStream;
import com.mellavex.util.ExceptionHandler;
import com.eldalio.util.StmFunc;

import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 输入流包装类，对输入流封装，如果指定gzip，
 * 则进行压缩处理。
 * 支持克隆其输入流。
 * 
 */
public class InStmWraper {

  /**
   * Stored bytes, compressed when gzip is set; stays null when the source is null.
   */
  private byte[] rb;
  private InputStream in;
  private int orisize;
  private int stmsize;
  private boolean initsize;
  private boolean close;
  private boolean gzip;
  
  /**
   * 声明非gzip压缩处理的输入流，
   * 并且压缩完毕不自动关闭。
   * @param in 
   */
  public InStmWraper(InputStream in) {
    this(in, false, false);
  }
  
  /**
   * 声明输入流和gzip压缩方式，
   * 压缩完毕不自动关闭。
   * @param in
   * @param gzip
   */
  public InStmWraper(InputStream in, boolean gzip) {
    this(in, gzip, false);
  }
  
  /**
   * 声明输入流，gzip压缩方式，和是否自动关闭。
   * @param in
   * @param gzip
   * @param close
   */
  public InStmWraper(InputStream in, boolean gzip, boolean close) {
    this.in = in;
    this.gzip = gzip;
    this.close = close;
  }
  
  /**
   * 获得输入流。
   * 没有内容时返回null。
   * @return 输入流
   */
  public InputStream getInputStream() {
    initSize();
    // Each call returns a new stream over the same stored array.
    if (getBuf() == null) {
      return null;
    }
    return 
        new MyByteArrayInputStream(getBuf());
  }
  
  /**
   * 获得输入流的buf
   * @return 输入流缓存
   */
  public byte[] getBuf() {
    initSize();
    return rb;
  }
  
  /**
   * 获取输入流大小
   * @return 输入流大小
   */
  public int getOriSize() {
    initSize();
    return orisize;
  }
  
  /**
   * 获得压缩后输入流大小
   * @return 压缩后输入流大小
   */
  public int getStmSize() {
    initSize();
    return stmsize;
  }
  
  /**
   * 初始化输入流size，并且压缩指定格式。
   * 如果没有初始化，则进行初始化。
   */
  private void initSize() {
    if (initsize) {
      return;
    }
    
    // A null source still marks initialization as done, leaving the buffer null and both sizes
    // zero.
    if (in != null) {
      //压缩处理
      if (gzip) {
        initGzipStm();
      }
      else {
        initStm();
      }
    }
    
    initsize = true;
  }
  
  private void initStm() {
    // A MyByteArrayInputStream already holds its bytes in memory, so they are taken without
    // copying through a stream, and close is not applied in this branch.
    if (in instanceof MyByteArrayInputStream) {
      MyByteArrayInputStream bin = (MyByteArrayInputStream) in;
      stmsize = bin.available();
      setBuf(bin);
    }
    else {
      try {
        try {
          // Initial capacity is half the reported available bytes, or 512 when at most one byte is
          // available.
          MyByteArrayOutputStream out = 
              new MyByteArrayOutputStream((in.available() > 1 ? 
                  (in.available() / 2) : 512));
          stmsize = StmFunc.stmTryCopyFrom(in, out);
          setBuf(out);
        }
        finally {
          if (close) {
            in.close();
          }
        }
      }
      catch (Exception ex) {
        // Exceptions are passed to ExceptionHandler.rethrowRuntimeException.
        ExceptionHandler.rethrowRuntimeException(ex);
      }
    }
    orisize = stmsize;
  }
  
  private void initGzipStm() {
    try {
      
      try {
        MyByteArrayOutputStream out = 
            new MyByteArrayOutputStream((in.available() > 1 ? 
                (in.available() / 2) : 512));
        GZIPOutputStream gout = new GZIPOutputStream(out);
        try {
          // orisize counts the uncompressed bytes read; stmsize below is the compressed length.
          orisize = StmFunc.stmTryCopyFrom(in, gout);
          gout.flush();
          // finish() writes the gzip trailer before out.size() is read.
          gout.finish();
        }
        finally {
          gout.close();
        }
        stmsize = out.size();
        setBuf(out);
      }
      finally {
        if (close) {
          in.close();
        }
      }
    }
    catch (Exception ex) {
      ExceptionHandler.rethrowRuntimeException(ex);
    }
  }
  
  /**
   * 设置输出缓存作为缓存。
   * @param out 输出缓存流
   */
  private void setBuf(MyByteArrayOutputStream out) {
    out.trimToSize();
    rb = out.getBuf();
  }
  
  /**
   * 设置输入缓存作为缓存，
   * 方便数据拷贝。
   * @param in 字节输入流
   */
  private void setBuf(MyByteArrayInputStream in) {
    // No remaining bytes yields a null buffer, which makes getInputStream return null.
    if (in.available() == 0) {
      rb = null;
    }
    else if (in.available() == in.getBuf().length) {
      rb = in.getBuf();
    }
    else {
      rb = new byte[in.available()];
      System.arraycopy(in.getBuf(), in.getPos(), rb, 0, rb.length);
    }
  }
}
