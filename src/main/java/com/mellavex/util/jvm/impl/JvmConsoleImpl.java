/*
 * An OutputStream that copies every written byte to each stream registered under a name. A failing
 * stream's exception is printed to the PrintStream given at construction and not passed on.
 * Streams live in app, and os caches them as an array. Each change to app clears os under the same
 * lock, and getAppenders rebuilds it on next use. Writes hold the app lock for the whole loop, so
 * a registration waits until the write finishes.
 */
package com.mellavex.util.jvm.impl;

import com.mellavex.util.ArrayFunc;
import com.mellavex.util.i18n.I18N;
import com.eldalio.util.jvm.JvmConsole;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashMap;

/**
 * 控制台输出的封装
 *
 */
public class JvmConsoleImpl extends JvmConsole {

  private HashMap app = new HashMap();
  private PrintStream exception_out;
  /**
   * Null means the cache is stale.
   */
  private OutputStream[] os;
  
  public JvmConsoleImpl(PrintStream out){
    this.exception_out = out;
  }
  
  /**
   * 控制台输出增加流
   */
  public void addAppender(String n, OutputStream out){
    // Nulls are rejected here, so the write loops never meet a null stream.
    if (out == null) {
      throw new RuntimeException(I18N.getString("com.mellavex.util.jvm.impl.JvmConsoleImpl.1", "不能加入空的输出流"));
    }
    synchronized(app) {
      app.put(n, out);
      os = null;
    }
  }
  
  /**
   * 返回所有的附加的流
   * 
   */
  public OutputStream[] getAppenders(){
    synchronized(app) {
      // For example, after addAppender("a") and addAppender("b") os is null, so the first write
      // builds a two-element array and later writes reuse it.
      if(os == null){
        os = ArrayFunc.list2array(app.values(), OutputStream.class);
      }
      return os;
    }  
  }
  
  /**
   * 移除一个流
   */
  public void removeAppender(String n){
    synchronized(app){
      app.remove(n);
      os = null;
    }
  }
  
  /**
   * 清除所有的附加的流
   */
  public void clearAppender(){
    synchronized(app){
      app.clear();
      os = null;
    }
  }
  
  public synchronized void write(int b) throws IOException {
    synchronized(app) {
    OutputStream[] apps = getAppenders();
    int len = apps == null?0:apps.length;
    for (int i = 0; i < len; i++) {
      OutputStream ou = apps[i];
      // Each stream is tried separately, so one that throws does not stop the others from getting
      // the byte.
      try{
        //依次输出到每个流
      ou.write(b);
      }catch (Exception e) {
        //错误异常输出到原控制台
        if(exception_out != null)e.printStackTrace(exception_out);
      }
    }}
  }

  public void write(byte[] b) throws IOException {
    // A null b throws NullPointerException here, from b.length.
    this.write(b, 0, b.length);
  }
  
  public synchronized void write(byte[] b, int off, int len)throws IOException {
      if (b == null) {
          throw new NullPointerException();
      } else if ((off < 0) || (off > b.length) || (len < 0) || ((off + len) > b.length) || ((off + len) < 0)) {
          throw new IndexOutOfBoundsException();
      } else if (len == 0) {
          return;
      }
      
      synchronized(app) {
      OutputStream[] apps = getAppenders();
      int length = apps == null?0:apps.length;
      for (int i = 0; i < length; i++) {
        OutputStream ou = apps[i];
        try{
        //依次输出到每个流
        ou.write(b, off, len);
        }catch (Exception e) {
          //错误异常输出到原控制台
          if(exception_out != null)e.printStackTrace(exception_out);
        }
      }}
  }
  
  public OutputStream getAppender(String key){
    synchronized(app) {
      return (OutputStream)app.get(key);
    } 
  }
  
  /**
   * 返回流名称的集合
   */
  public String[] getAppendersName(){
    synchronized(app) {
      return (String[])ArrayFunc.list2array(app.keySet());
    } 
  }
}
