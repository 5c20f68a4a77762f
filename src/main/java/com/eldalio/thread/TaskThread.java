/*
 * Worker thread of a ThreadPool that loops taking tasks from owner.waitTask and running them. It
 * records per-task statistics in volatile fields that other threads read through
 * ThreadInThreadPool. The loop ends when needStop is seen between tasks, or when waitTask throws
 * InterruptedException as the pool stops, and either way the finally block removes the thread from
 * its pool.
 */
package com.eldalio.thread;

final class TaskThread
    extends Thread
    implements ThreadInThreadPool
{
  private transient ThreadPool owner;
  /**
   * 当前线程是否在运行任务，
   */
  private volatile boolean runningTask = false;
  /**
   * 当前线程是否在运行，
   */
  private volatile boolean runing = false;
  /**
   * 请求停止线程
   */
  private volatile boolean needStop = false;
  /**
   * 当前线程已运行的任务数量，
   */
  private volatile long taskCountHaveRun = 0;
  /**
   * 当前线程的上次开始运行任务的时间，
   */
  private volatile long lastStartTime;
  /**
   * 当前线程正在执行的任务
   */
  private transient volatile Object runningTaskObj;
  /**
   * 当前线程正在执行的任务的标题
   */
  private String runningTaskCaption;

  public TaskThread(ThreadPool owner)
  {
    this.owner = owner;
    // The number is the pool size at creation, before this thread is added, so names can repeat
    // once threads leave.
    setName("EsenSoft TaskThread-" + owner.getThreadCount());
  }

  /**
   * 设置线程需要停止
   *
   * @param v boolean
   */
  public void setNeedStop(boolean v)
  {
    this.needStop = v;
  }

  public boolean isRunningTask()
  {
    return runningTask;
  }

  public String getRunningTaskCaption()
  {
    return runningTaskCaption;
  }

  /**
   * 当前线程是否在运行，
   *
   * @return boolean
   */
  public boolean isRunning()
  {
    return runing;
  }

  public void run()
  {
    runing = true;
    try
    {
      // needStop is read only after waitTask returns a task, so an idle thread flagged to stop
      // keeps waiting until it gets one more task or the pool stops.
      while (! (needStop))
      {
        Runnable r = owner.waitTask();
        if (r != null)
        {
          runTask(r);
        }
      }
    }
    catch (InterruptedException ex)
    {
    }
    finally
    {
      runing = false;
      owner.removeAThread(this);
    }
  }

  private void runTask(Runnable r)
  {
    lastStartTime = System.currentTimeMillis();
    runningTask = true;
    try
    {
      runningTaskObj = r;
      runningTaskCaption = r.toString();
      r.run();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    finally
    {
      runningTask = false;
      taskCountHaveRun++;
      runningTaskObj = null;
      runningTaskCaption = null;
    }
  }

  public final long getLastStartTime()
  {
    return this.lastStartTime;
  }

  public final long getTaskCountHaveRun()
  {
    return this.taskCountHaveRun;
  }

}
