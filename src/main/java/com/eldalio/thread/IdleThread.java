/*
 * Runs Runnables on a timer by wrapping each in an IdleTimerTaskWraper and scheduling the wrapper
 * on this Timer, with getDefault sharing one instance. Every reg overload first calls unreg with
 * the same Runnable, so registering it again cancels the earlier wrapper found through
 * getAllTimerTasks and then schedules a new one.
 */
package com.eldalio.thread;

import java.util.Calendar;
import java.util.Date;

public class IdleThread extends Timer
{
  private final static IdleThread defaultIdle = new IdleThread();

  public final static IdleThread getDefault()
  {
    return defaultIdle;
  }

  public IdleThread()
  {
    super(
        "EsenSoft IdleThread", true);

  }

  public final void stop()
  {
    cancel();
  }

  /**
   * 当前线程是否在运行
   *
   * @return boolean
   */
  public final boolean isRunning()
  {
    return getTimerThread().isAlive();
  }

  public final TimerTask reg(Runnable r, long interval)
  {
    unreg(r);
    IdleTimerTaskWraper timertask = new IdleTimerTaskWraper(r);
    schedule(timertask, interval, interval);
    return timertask;
  }

  public TimerTask reg(Runnable r, Date firstTime, long period)
  {
    unreg(r);
    IdleTimerTaskWraper timertask = new IdleTimerTaskWraper(r);
    scheduleAtFixedRate(timertask, firstTime, period);
    return timertask;
  }

  public TimerTask reg_PerDay(Runnable r, int hour, int minute)
  {
    // The first run is today at hour:minute:00, and it moves one day (86400000 ms) ahead if that
    // time is more than 10 seconds past. Example: called at 10:00 with 9:30, the first run is
    // tomorrow at 9:30, but called at 9:30:05 it stays today.
    Calendar c = Calendar.getInstance();
    c.set(Calendar.HOUR_OF_DAY, hour);
    c.set(Calendar.MINUTE, minute);
    c.set(Calendar.SECOND, 0);
    long runTime = c.getTimeInMillis();
    long period = 86400000L;
    if (runTime + 10000 < System.currentTimeMillis())
    {
      runTime += period;
    }
    return this.reg(r, new Date(runTime), period);
  }

  public final void unreg(Runnable r)
  {
    TimerTask[] tasks = getAllTimerTasks();
    int len = tasks != null ? tasks.length : 0;
    for (int i = 0; i < len; i++)
    {
      TimerTask t = tasks[i];
      // Matches by reference rather than equals, and cancels only the first match.
      if (t instanceof IdleTimerTaskWraper
          && ( (IdleTimerTaskWraper) t).getRunnable() == r)
      {
        t.cancel();
        break;
      }
    }
  }

}
