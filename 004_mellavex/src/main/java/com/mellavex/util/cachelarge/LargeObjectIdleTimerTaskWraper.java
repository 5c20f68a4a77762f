package com.mellavex.util.cachelarge;

class LargeObjectIdleTimerTaskWraper
    extends LargeObjectTimerTask
{

  private Runnable r;

  LargeObjectIdleTimerTaskWraper(Runnable r)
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

  /**
   * Timer log messages then show the wrapped Runnable.
   */
  public String toString()
  {
    return r.toString();
  }
}
