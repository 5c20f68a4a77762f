/*
 * Runs TimerTasks on one worker thread, which the constructor creates and starts over a shared
 * TaskQueue. Each schedule method checks delay and period and converts them into an absolute start
 * time and a signed period. It then hands off to sched, which marks the task scheduled under the
 * queue lock and the task lock. sched also wakes the queue's waiter when the new task becomes the
 * earliest. cancel stops new tasks, empties the queue and wakes the waiter.
 */
package com.eldalio.thread;

import java.util.Date;

/**
 * 在一个后台线程（TimerThread）中按计划执行TimerTask。
 * 与java.util.Timer相同的调度规则，另外可以取得执行线程和当前排队的全部任务。
 */
public class Timer {

  private final TaskQueue queue;

  private final Thread thread;

  public Timer(String name, boolean isDaemon) {
    this(new TaskQueue(), name, isDaemon);
  }

  /**
   * 子类（如LargeObjectTimer）可提供自己的队列，执行线程由newThread创建
   */
  protected Timer(TaskQueue queue, String name, boolean isDaemon) {
    this.queue = queue;
    thread = newThread(queue);
    // The name and daemon flag are set before start, because setDaemon on a started thread throws
    // IllegalThreadStateException.
    thread.setName(name);
    thread.setDaemon(isDaemon);
    thread.start();
  }

  /**
   * 创建执行queue中任务的线程。覆盖本方法的子类也要覆盖下面两个方法，读写它的线程的同名标志
   */
  protected Thread newThread(TaskQueue queue) {
    return new TimerThread(queue);
  }

  /**
   * @return 执行线程是否还接受新任务（在队列锁下调用）
   */
  protected boolean newTasksMayBeScheduled() {
    return ((TimerThread) thread).newTasksMayBeScheduled;
  }

  /**
   * 不再接受新任务，执行线程在队列空后退出（在队列锁下调用）
   */
  protected void stopNewTasks() {
    ((TimerThread) thread).newTasksMayBeScheduled = false;
  }

  /**
   * 延迟delay毫秒后执行一次
   */
  public void schedule(TimerTask task, long delay) {
    checkDelay(delay);
    sched(task, System.currentTimeMillis() + delay, 0);
  }

  /**
   * 延迟delay毫秒后以固定延迟period重复执行
   */
  public void schedule(TimerTask task, long delay, long period) {
    checkDelay(delay);
    checkPeriod(period);
    // A negative period marks fixed delay. For example, period 500 is stored here as -500, while
    // scheduleAtFixedRate keeps 500.
    sched(task, System.currentTimeMillis() + delay, -period);
  }

  /**
   * 从firstTime起以固定频率period重复执行
   */
  public void scheduleAtFixedRate(TimerTask task, Date firstTime, long period) {
    checkPeriod(period);
    sched(task, firstTime.getTime(), period);
  }

  /**
   * 延迟delay毫秒后以固定频率period重复执行
   */
  public void scheduleAtFixedRate(TimerTask task, long delay, long period) {
    checkDelay(delay);
    checkPeriod(period);
    sched(task, System.currentTimeMillis() + delay, period);
  }

  private static void checkDelay(long delay) {
    if (delay < 0) {
      throw new IllegalArgumentException("Negative delay.");
    }
  }

  private static void checkPeriod(long period) {
    if (period <= 0) {
      throw new IllegalArgumentException("Non-positive period.");
    }
  }

  private void sched(TimerTask task, long time, long period) {
    // Rejects negative times. A delay large enough to overflow currentTimeMillis + delay also ends
    // up here as a negative value.
    if (time < 0) {
      throw new IllegalArgumentException("Illegal execution time.");
    }
    // Locks are taken queue first, then task.lock.
    synchronized (queue) {
      if (!newTasksMayBeScheduled()) {
        throw new IllegalStateException("Timer already cancelled.");
      }
      synchronized (task.lock) {
        // A task can be scheduled only once. A task that is scheduled, executed or cancelled is
        // refused.
        if (task.state != 0) {
          throw new IllegalStateException("Task already scheduled or cancelled");
        }
        task.nextExecutionTime = time;
        task.period = period;
        task.state = 1;
      }
      queue.add(task);
      // Only a new earliest task changes how long the worker should wait, so other additions need
      // no wake-up.
      if (queue.getMin() == task) {
        queue.notify();
      }
    }
  }

  /**
   * 结束计时器：丢弃所有计划的任务，执行线程在当前任务结束后退出
   */
  public void cancel() {
    synchronized (queue) {
      stopNewTasks();
      queue.clear();
      // The wake-up lets the waiting worker see the stopped flag and the empty queue.
      queue.notify();
    }
  }

  public Thread getTimerThread() {
    return thread;
  }

  /**
   * @return 当前排队的任务（包括已取消但尚未移出队列的）
   */
  public TimerTask[] getAllTimerTasks() {
    synchronized (queue) {
      // The array is copied in heap order, not execution order. Only element 0 is guaranteed to be
      // the earliest task.
      TimerTask[] tasks = new TimerTask[queue.size()];
      for (int i = 0; i < tasks.length; i++) {
        tasks[i] = queue.get(i + 1);
      }
      return tasks;
    }
  }
}
