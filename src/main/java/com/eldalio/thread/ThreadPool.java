/*
 * Bounded worker pool: addTask queues a Runnable, wakes one waiting worker and starts a new
 * TaskThread when needed, and each worker takes its tasks through waitTask. Every method
 * synchronizes on the pool, and workers wait and are notified on its monitor, so the queue, the
 * thread list and the idle count change together. waitTask takes the first queued task whose
 * canStart allows it, which is not necessarily the oldest. stop rejects further tasks, lets
 * workers drain the startable tasks and exit, and then waits for them.
 */
package com.eldalio.thread;

import com.eldalio.exception.BusinessLogicException;

import java.util.ArrayList;
import java.util.List;

public class ThreadPool
{

  /**
   * 最大允许开启的线程数
   */
  private int maxThreadCount = 16;
  private int maxWaitCount=500;
  /**
   * 等待队列
   */
  private List tasksqueue = new ArrayList();
  /**
   * 所有的线程对象
   */
  private List threads = new ArrayList();
  /**
   * 正在等待任务的空闲线程数，有空闲线程时不再启动新线程。
   */
  private int waitingThreadCount = 0;
  private boolean stoping = false;

  public ThreadPool()
  {
    super();
  }

  public synchronized int getMaxThreadCount()
  {
    return maxThreadCount;
  }

  /**
   * 设置最大线程数
   *
   * @param v int
   */
  public synchronized void setMaxThreadCount(int v)
  {
    if (v < 1)
    {
      throw new BusinessLogicException("线程数目必须大于等于1");
    }
    this.maxThreadCount = v;
    // Stops the oldest surplus threads, since the list is in start order. With 16 threads and v =
    // 10, the first 6 are flagged and leave after their current or next task.
    int cnt = threads.size() - maxThreadCount;
    if (cnt > 0)
    {
      TaskThread t;
      for (int i = 0; i < cnt; i++)
      {
        t = (TaskThread) threads.get(i);
        t.setNeedStop(true);
      }
    }
    notifyAll();
  }

  protected synchronized void removeAThread(TaskThread t)
  {
    threads.remove(t);
  }

  public synchronized int getMaxWaitCount()
  {
    return maxWaitCount;
  }

  public synchronized void setMaxWaitCount(int maxWaitCount)
  {
    this.maxWaitCount = maxWaitCount;
  }

  public synchronized void stop(boolean force)
  {
    stoping = true;
    if (force)
    {
      TaskThread t;
      for (int i = 0; i < threads.size(); i++)
      {
        t = (TaskThread) threads.get(i);
        t.setNeedStop(true);
      }
    }
    notifyAll();
    waitThreadsStoped();
  }

  private void waitThreadsStoped()
  {
    long now = System.currentTimeMillis();
    // This runs inside the synchronized stop, so wait(200) releases the monitor and lets exiting
    // workers call removeAThread. It gives up after 30 seconds even if threads remain.
    while (this.getThreadCount() > 0
           && System.currentTimeMillis() - now < 30000)
    {
      try
      {
        wait(200);
      }
      catch (Exception ex)
      {
      }
    }
  }

  /**
   * 获得等待的任务数据，
   *
   * @return int
   */
  public synchronized int getWaitingTaskCount()
  {
    return tasksqueue.size();
  }

  /**
   * 获得正在执行的任务数据，
   *
   * @return int
   */
  public synchronized int getExecutingTaskCount()
  {
    // Threads that have not yet reached waitTask count as executing.
    return this.getThreadCount() - this.getIdleThreadCount();
  }

  /**
   * 返回线程的数量，
   *
   * @return int
   */
  public synchronized int getThreadCount()
  {
    return threads.size();
  }

  public synchronized int getIdleThreadCount()
  {
    return waitingThreadCount;
  }

  /**
   * 将一个任务加入队列
   *
   * @param r Runnable
   */
  public synchronized void addTask(Runnable r)
  {
    if (stoping)
    {
      throw new BusinessLogicException("线程池已停止，不能在添加执行任务！");
    }
    if (tasksqueue.size() >= this.maxWaitCount)
    {
      throw new BusinessLogicException("已有" + tasksqueue.size() +
                                       "个任务等待执行，不能再添加执行任务！");
    }
    tasksqueue.add(r);
    notify();
    startAThread();
  }

  public synchronized boolean removeTask(Runnable r)
  {
    return tasksqueue.remove(r);
  }

  public synchronized ThreadInThreadPool[] listThreads()
  {
    ThreadInThreadPool[] r = new ThreadInThreadPool[threads.size()];
    threads.toArray(r);
    return r;
  }

  private synchronized void startAThread()
  {
    // && binds before ||, so a thread starts when none is idle and the pool is below its maximum,
    // or when the pool has none. Example: with maximum 4, 4 busy threads and none waiting, no
    // thread is started and the task waits in the queue.
    if (waitingThreadCount == 0
        && threads.size() < maxThreadCount
        || threads.size() == 0)
    {
      TaskThread t = new TaskThread(this);
      t.start();
      threads.add(t);
    }
  }

  final synchronized Runnable waitTask() throws
      InterruptedException
  {
    Runnable r = null;
    while (r == null)
    {
      if (tasksqueue.size() > 0)
      {
        r = getATask();
      }
      if (r == null)
      {
        // Checked only after no startable task was found, so queued startable tasks run before
        // workers exit on stop.
        if (stoping)
        {
          throw new InterruptedException("终止池内线程对象");
        }
        waitingThreadCount++;
        try
        {
          // canStart changes are not signalled, so while tasks are queued but blocked the wait is
          // capped at 30 seconds to recheck them.
          if (tasksqueue.size() > 0)
          {
            wait(30000);
          }
          else
          {
            wait();
          }
        }
        finally
        {
          waitingThreadCount--;
        }
      }
    }
    return r;
  }

  /**
   * 获得一个可以执行的任务
   *
   * @return Runnable
   */
  private final Runnable getATask()
  {
    for (int i = 0; i < tasksqueue.size(); i++)
    {
      if (canStart(tasksqueue.get(i)))
      {
        return (Runnable) tasksqueue.remove(i);
      }
    }
    return null;
  }

  protected boolean canStart(Object r)
  {
    return ! (r instanceof TaskInThreadPool)
        || ( (TaskInThreadPool) r).canStart();
  }

}
