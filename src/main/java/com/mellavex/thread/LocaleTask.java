/*
 * Wraps a Runnable or a Callable together with the Locale that LocaleContext holds when the
 * wrapper is built. Before delegating, it puts that Locale back into LocaleContext on the
 * executing thread. IdleThread builds one per scheduled task, so the work runs under the
 * scheduling caller's locale, and it matches tasks through getTaskObj.
 */
package com.mellavex.thread;

import com.mellavex.util.i18n.LocaleContext;

import java.io.Serializable;
import java.util.Locale;
import java.util.concurrent.Callable;

class LocaleTask<V> implements Callable<V>, Runnable,Serializable {

  private static final long serialVersionUID = -144858223505586496L;
  private Callable<V> callable;
  private boolean isCallable;
  private Locale locale;
  private Runnable runnable;
  private final String taskId;

  public String getTaskId() {
    return taskId;
  }
  /**
   * The id is whatever the caller passes; IdleThread supplies a per-instance counter.
   */
  private LocaleTask(String taskId) {
    super();
    this.taskId = taskId;
  }
  public LocaleTask(String taskId,Callable<V> task) {
    this(taskId);
    this.callable = task;
    locale = LocaleContext.getLocaleContext().getLocale();
    isCallable = true;
  }
  /**
   * A Callable is preferred when the object implements both interfaces, and isCallable is set for
   * it. An object that is neither throws ClassCastException.
   */
  public LocaleTask(String taskId,Object task) {
    this(taskId);
    if (task instanceof Callable) {
      this.callable = ((Callable) task);
      isCallable = true;
    } else {
       this.runnable = (Runnable) task;
    }
    locale = LocaleContext.getLocaleContext().getLocale();
  }
  /**
   * isCallable keeps its default false here, so getTaskObj and getAllRunnables treat the task as a
   * Runnable.
   */
  public LocaleTask(String taskId,Runnable task) {
    this(taskId);
    this.runnable = task;
    locale = LocaleContext.getLocaleContext().getLocale();
  }
  public V call() throws Exception {
    setThreadLocale();
    return callable.call();
  }
  public Callable<V> getCallable() {
    return callable;
  }
  public Locale getLocale() {
    return locale;
  }
  
  public Runnable getRunnable(){
    return runnable;
  }
  public Object getTaskObj() {
    return isCallable() ? callable : runnable;
  }
  @Override
  public String toString() {
    return getTaskObj().toString();
  }
  public boolean isCallable() {
    return isCallable;
  }

  public void run() {
    setThreadLocale();

    runnable.run();

  }

  /**
   * The locale is not restored afterwards, so the pooled thread keeps it until the next LocaleTask
   * sets its own.
   */
  private void setThreadLocale() {
    LocaleContext.getLocaleContext().setLocale(locale);
  }
}
