/*
 * Read-only view of a pool worker, returned by ThreadPool.listThreads so callers can watch task
 * activity without controlling the thread.
 */
package com.eldalio.thread;

import java.io.Serializable;

public interface ThreadInThreadPool extends Serializable
{
  /**
  当前线程是否在执行任务，
  */
  public boolean isRunningTask();

  public String getRunningTaskCaption();

  /**
   * 当前线程是否在运行，
   *
   * @return boolean
   */
  public boolean isRunning();

  /**
   * 当前线程的上次开始运行任务的时间，
   */
  public long getLastStartTime();

  /**
   * 当前线程已运行的任务数量，
   */
  public long getTaskCountHaveRun();
}
