/*
 * Keeps one shared wrapper that sends System.out and System.err through two JvmConsoleImpl
 * streams, so printed bytes also reach named extra OutputStreams. Appenders are stored in app.
 * start saves the current streams and builds one console per stream, registering each saved stream
 * under "System.out" or "System.err". It then installs PrintStreams over the consoles and copies
 * every stored appender into both. After start, add, remove and clear also update both consoles,
 * and close puts the saved streams back.
 */
package com.mellavex.util.jvm.impl;

import com.mellavex.util.ArrayFunc;
import com.eldalio.util.jvm.JvmConsole;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashMap;

/**
 * 可向控制台程序增加附加功能的封装
 */
public class ConsoleWraper {
  private PrintStream save_out, save_err;
  private PrintStream wrap_out, wrap_err;
  
  private OutputStream out_app, err_app;
  private JvmConsole out_disb, err_disb;
  
  private HashMap app = new HashMap();
  private boolean isstart;
  /**
   * Volatile so the double-checked test in getInstance never sees a partly built instance.
   */
  private static volatile ConsoleWraper sin = null; 
  
  public static ConsoleWraper getInstance(){
    if (sin == null) {
      synchronized (ConsoleWraper.class) {
        if (sin == null) {
          sin =  new ConsoleWraper();
        }
      }
    }
    return sin;
  }
  
  private ConsoleWraper(){
  }
  
  /**
   * 启动控制台程序
   */
  public synchronized void start(){
    // A second start returns here, so the saved streams are never replaced by the wrapped ones.
    if (isstart) return ;
    //保留当前的控制台对象
    save_out = System.out;
    save_err = System.err;
    
    //替换控制台对象
    out_disb = new JvmConsoleImpl(save_out);
    err_disb = new JvmConsoleImpl(save_err);
    out_disb.addAppender("System.out", save_out);
    err_disb.addAppender("System.err", save_err);
    
    wrap_out = new PrintStream(out_disb);
    wrap_err = new PrintStream(err_disb);
    System.setOut(wrap_out);
    System.setErr(wrap_err);
    isstart = true;
    
    // Appenders added before start exist only in app, and this loop registers each in both
    // consoles, so one stream receives both stdout and stderr output.
    String []names = getNames();
    int len = names == null?0:names.length;
    for (int i = 0; i < len; i++) {
      String n = names[i];
      OutputStream out = getAppender(n);
      
      out_disb.addAppender(n, out);
      err_disb.addAppender(n, out);
    }
    
  }
  
  
  public boolean isStart(){
    return isstart;
  }
  /**
   * 增加附加功能
   * 注意：如果已经启动程序的情况下增加附加，则立刻生效
   */
  public void addAppender(String name, OutputStream out){
    synchronized(app) {
      app.put(name, out);
    }
    // Before start only the map changes, and start picks the entry up later.
    if (isStart()) {
      out_disb.addAppender(name, out);
      err_disb.addAppender(name, out);
    }
  }
  
  public String[] getNames(){
    synchronized(app) {
      return ArrayFunc.list2array(app.keySet(), String.class);
    }
  }
  
  /**
   * 查询一个附加
   * 
   */
  public OutputStream getAppender(String name){
    synchronized(app) {
      return (OutputStream)app.get(name);
    }  
  }
  
  /**
   * 返回所有的附加
   * 
   */
  public OutputStream[] getAppenders(){
    synchronized(app) {
      return ArrayFunc.list2array(app.values(), OutputStream.class);
    }  
  }
  
  /**
   * 移除一个附加
   * 注意：如果已经启动程序的情况下移除附加，则立刻生效
   */
  public void removeAppender(String name){
    synchronized(app) {
      app.remove(name);
    }
    if (isStart()) {
      out_disb.removeAppender(name);
      err_disb.removeAppender(name);
    }
  }
  
  /**
   * 清除所有的附加
   * 注意：如果已经启动程序的情况下移除附加，则立刻生效
   */
  public void clearAppender(){
    synchronized(app) {
      app.clear();
    }
    // Clearing the consoles also drops their "System.out" and "System.err" entries.
    if (isStart()) {
      out_disb.clearAppender();
      err_disb.clearAppender();
    }
  }
  
  /**
   * 关闭控制台程序
   */
  public void close(){
    // The consoles keep their appenders, and a later start builds new consoles from app.
    if (isStart()) {
      System.setOut(save_out);
      System.setErr(save_err);
      isstart = false;
    }
  }

  
  
  
}
