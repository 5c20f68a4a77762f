package com.eldalio.thread;

import com.mellavex.util.StrFunc;

/**
 * This "helper class" implements the timer's task execution thread, which
 * waits for tasks on the timer queue, executes them when they fire,
 * reschedules repeating tasks, and removes cancelled tasks and spent
 * non-repeating tasks from the queue.
 */

class TimerThread
    extends Thread
{
  /**
   * Our Timer's queue.
   */
  private TaskQueue queue;

  TimerThread(TaskQueue queue)
  {
    this.queue = queue;
  }

  /**
   * Once this flag is false and there are no more tasks in our queue,
   * there is no work left for us to do, so we terminate.  Note that
   * this field is protected by queue's monitor!
   */
  boolean newTasksMayBeScheduled = true;

  public void run()
  {
    try
    {
      mainLoop();
    }
    finally
    {
      // Someone killed this Thread, behave as if Timer cancelled
      synchronized (queue)
      {
        // Also reached when mainLoop throws. Clearing the flag marks this timer as no longer
        // running tasks.
        newTasksMayBeScheduled = false;
        queue.clear(); // Eliminate obsolete references
      }
    }
  }

  /**
   * The main timer loop.  (See class comment.)
   */
  private void mainLoop()
  {
    while (true)
    {
      try
      {
        TimerTask task;
        boolean taskFired;
        synchronized (queue)
        {
          // Wait for queue to become non-empty
          while (queue.isEmpty() && newTasksMayBeScheduled)
          {
            // wait releases the queue monitor so tasks can be scheduled meanwhile.
            queue.wait();
          }
          if (queue.isEmpty())
          {
            break; // Queue is empty and will forever remain; die
          }

          // Queue nonempty; look at first evt and do the right thing
          long currentTime, executionTime;
          task = queue.getMin();
          synchronized (task.lock)
          {
            if (task.state == 3) // cancelled
            {
              queue.removeMin();
              continue; // No action required, poll queue again
            }
            currentTime = System.currentTimeMillis();
            executionTime = task.nextExecutionTime;
            if (taskFired = (executionTime <= currentTime))
            {
              if (task.period == 0)
              { // Non-repeating, remove
                queue.removeMin();
                task.state = 2; // executed
              }
              else
              { // Repeating task, reschedule
                // A negative period means fixed delay: now plus |period|. A positive one means
                // fixed rate: previous scheduled time plus period. With scheduled 1000, now 1030
                // and period 100 the next run is 1100; with period -100 it is 1130.
                queue.rescheduleMin(
                    task.period < 0 ? currentTime - task.period
                    : executionTime + task.period);
              }
            }
          }
          if (!taskFired) // Task hasn't yet fired; wait
          {
            // Woken either when the task is due or by a notify on the queue. The loop then
            // re-reads the earliest task.
            queue.wait(executionTime - currentTime);
          }
        }
        // Running outside the locks lets tasks be scheduled or cancelled meanwhile. With a single
        // thread, a slow task delays every later one.
        if (taskFired) // Task fired; run it, holding no locks
        {
          runTask(task);
        }
      }
      catch (InterruptedException e)
      {
      }
    }
  }

  private void runTask(TimerTask task)
  {
    try
    {
      long l = System.currentTimeMillis();
      task.run();
      long d = System.currentTimeMillis() - l;
      // Only runs longer than 5 seconds are logged.
      if (d > 5000)
      {
        System.out.println(StrFunc.formatNowDateTime() + " 后台运行：" + task
                           + "耗时：" + d + "毫秒");
      }
    }
    catch (Throwable ex)
    {
      // Every Throwable is swallowed, so one failing task does not end the timer thread.
      try
      {
        System.out.println(StrFunc.formatNowDateTime() + " 后台运行：" + task
                           + " 出现异常：" + ex.getMessage());
        ex.printStackTrace();
      }
      catch (Throwable ex1)
      {
        //nothing
      }
    }
  }
}
