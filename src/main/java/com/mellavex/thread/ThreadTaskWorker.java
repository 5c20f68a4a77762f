/*
 * Tracks the state of one pooled thread and the task it is currently running. beforeExecute
 * records the task, its start time and the running flag, and afterExecute bumps the run counter
 * and clears them. Volatile fields and an atomic counter let other threads read this state through
 * the getters while the worker thread updates it.
 */
package com.mellavex.thread;

import java.util.concurrent.atomic.AtomicInteger;

public class ThreadTaskWorker implements PooledThread {
  private static final long serialVersionUID = -4871972074119993137L;

  private final AtomicInteger activedTaskCount = new AtomicInteger(1);

  private volatile boolean isLife = true;

  private volatile boolean isRunning;

  private volatile long lastRunedTime;

  private volatile LocaleTask<?> task;

  private transient Thread thread; // 运行此work的线程

  private long threadId;

  private String threadName;

  public ThreadTaskWorker(Thread r) {
    this.setThread(r);
  }

  /**
   * Id and name are copied when the thread is assigned, so the getters report these copies rather
   * than the thread's current values.
   */
  public void setThread(Thread r) {
    this.thread = r;
    this.threadId = this.thread.getId();
    this.threadName = this.thread.getName();
  }

  void afterExecute(boolean hasTimeOut, Throwable ex) {
    this.activedTaskCount.incrementAndGet();
    this.isRunning = false;
    this.task = null;
  }

  void beforeExecute(LocaleTask<?> task) {
    // The task and start time are set before isRunning turns true, so a reader that sees the
    // running flag also sees them.
    this.task = task;
    this.lastRunedTime = System.currentTimeMillis();
    this.isRunning = true;
  }

  public long getLastRunnedTime() {
    return this.lastRunedTime;
  }

  public long getRunnedTaskCount() {
    return this.activedTaskCount.longValue();
  }

  public String getRunningTaskDescription() {
    // The volatile field is read once into a local, so the null check and toString() use the same
    // task even if afterExecute clears it in between.
    LocaleTask<?> t = task;
    return (t == null) ? null : t.toString();
  }

  public Object getTaskObj() {
    LocaleTask<?> t = task;
    return t == null ? null : t.getTaskObj();
  }

  public LocaleTask getLocaleTask() {
    return task;
  }

  public Thread getThread() {
    return this.thread;
  }

  public long getThreadId() {
    return this.threadId;
  }

  public String getThreadName() {
    return this.threadName;
  }

  public boolean isAlive() {
    return this.isLife;
  }

  public boolean isRunning() {
    return this.isRunning;
  }

}
