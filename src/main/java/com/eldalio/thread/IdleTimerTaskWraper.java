/*
 * Adapts a Runnable to a TimerTask, keeping it so IdleThread.unreg can match tasks by Runnable.
 */
package com.eldalio.thread;

class IdleTimerTaskWraper
    extends TimerTask
{

  private Runnable r;

  IdleTimerTaskWraper(Runnable r)
  {
    this.r = r;
  }

  public Runnable getRunnable()
  {
    return r;
  }

  public void run()
  {
    r.run();
  }

  public String toString()
  {
    return r.toString();
  }
}
