package com.mellavex.util.cachelarge;

import java.util.Date;

/**
 * 在一个后台线程（LargeObjectTimerThread）中按计划执行TimerTask。
 * 与java.util.Timer相同的调度规则，另外可以取得执行线程和当前排队的全部任务。
 */
public class LargeObjectTimer {

  private final LargeObjectTaskQueue queue = new LargeObjectTaskQueue();

  private final LargeObjectTimerThread thread = new LargeObjectTimerThread(queue);

  public LargeObjectTimer(String name, boolean isDaemon) {
    thread.setName(name);
    thread.setDaemon(isDaemon);
    thread.start();
  }

  /**
   * 延迟delay毫秒后执行一次
   */
  public void schedule(LargeObjectTimerTask task, long delay) {
    checkDelay(delay);
    sched(task, System.currentTimeMillis() + delay, 0);
  }

  /**
   * 延迟delay毫秒后以固定延迟period重复执行
   */
  public void schedule(LargeObjectTimerTask task, long delay, long period) {
    checkDelay(delay);
    checkPeriod(period);
    sched(task, System.currentTimeMillis() + delay, -period);
  }

  /**
   * 从firstTime起以固定频率period重复执行
   */
  public void scheduleAtFixedRate(LargeObjectTimerTask task, Date firstTime, long period) {
    checkPeriod(period);
    sched(task, firstTime.getTime(), period);
  }

  /**
   * 延迟delay毫秒后以固定频率period重复执行
   */
  public void scheduleAtFixedRate(LargeObjectTimerTask task, long delay, long period) {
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

  private void sched(LargeObjectTimerTask task, long time, long period) {
    if (time < 0) {
      throw new IllegalArgumentException("Illegal execution time.");
    }
    synchronized (queue) {
      if (!thread.newTasksMayBeScheduled) {
        throw new IllegalStateException("LargeObjectTimer already cancelled.");
      }
      synchronized (task.lock) {
        if (task.state != 0) {
          throw new IllegalStateException("Task already scheduled or cancelled");
        }
        task.nextExecutionTime = time;
        task.period = period;
        task.state = 1;
      }
      queue.add(task);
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
      thread.newTasksMayBeScheduled = false;
      queue.clear();
      queue.notify();
    }
  }

  public Thread getTimerThread() {
    return thread;
  }

  /**
   * @return 当前排队的任务（包括已取消但尚未移出队列的）
   */
  public LargeObjectTimerTask[] getAllTimerTasks() {
    synchronized (queue) {
      LargeObjectTimerTask[] tasks = new LargeObjectTimerTask[queue.size()];
      for (int i = 0; i < tasks.length; i++) {
        tasks[i] = queue.get(i + 1);
      }
      return tasks;
    }
  }
}
