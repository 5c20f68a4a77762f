/*
 * An abstract Runnable whose scheduling fields are public, so timer classes in other packages can
 * read and set them under lock.
 */
package com.eldalio.thread;

/**
 * 由Timer执行一次或重复执行的任务。
 * lock、state、nextExecutionTime、period由TimerThread（及其他包的执行线程，如LargeObjectTimerThread）在队列锁下读写。
 */
public abstract class TimerTask implements Runnable {

  /** 保护本任务状态的锁 */
  public final Object lock = new Object();

  /** 0未安排，1已安排，2已执行（一次性任务），3已取消 */
  public int state = 0;

  /** 下次执行的时间（毫秒） */
  public long nextExecutionTime;

  /** 周期（毫秒）：正数为固定频率，负数为固定延迟，0为一次性任务 */
  public long period = 0;

  protected TimerTask() {
  }

  public abstract void run();

  /**
   * 取消本任务。
   *
   * @return 取消前任务还会再执行时为true
   */
  public boolean cancel() {
    synchronized (lock) {
      // Returns true only while the task is scheduled (state 1). A second cancel returns false.
      boolean result = (state == 1);
      state = 3;
      return result;
    }
  }

  /**
   * @return 最近一次（或正在进行的）执行计划时间
   */
  public long scheduledExecutionTime() {
    synchronized (lock) {
      // Steps back one period from nextExecutionTime by adding a negative period or subtracting a
      // positive one. So 2000 with either -500 or 500 gives 1500.
      return (period < 0 ? nextExecutionTime + period : nextExecutionTime - period);
    }
  }
}
