/*
 * Keeps timer tasks in a binary min-heap ordered by nextExecutionTime. The heap starts at index 1,
 * so node k has children 2k and 2k+1 and parent k/2. add sifts a new task up from the end, and
 * removeMin and rescheduleMin sift the root down.
 */
package com.eldalio.thread;

import java.util.Arrays;

/**
 * 按nextExecutionTime排序的任务优先队列（二叉堆，queue[1]为最早的任务）。
 * 由Timer和TimerThread（或子类的执行线程，如LargeObjectTimerThread）在本对象的锁下使用。
 */
public class TaskQueue {

  private TimerTask[] queue = new TimerTask[128];

  private int size = 0;

  int size() {
    return size;
  }

  void add(TimerTask task) {
    // Slot 0 is unused, so the array is full when size+1 reaches its length. A length of 128 then
    // doubles to 256.
    if (size + 1 == queue.length) {
      queue = Arrays.copyOf(queue, 2 * queue.length);
    }
    queue[++size] = task;
    fixUp(size);
  }

  public TimerTask getMin() {
    return queue[1];
  }

  /**
   * @param i 从1开始的序号
   */
  TimerTask get(int i) {
    return queue[i];
  }

  public void removeMin() {
    // Requires a non-empty queue. The last task moves to the root and its old slot is nulled
    // before sifting down.
    queue[1] = queue[size];
    queue[size--] = null;
    fixDown(1);
  }

  public void rescheduleMin(long newTime) {
    // Only the root's time changes. The root can only need to move down, because every other task
    // is already no earlier than the old root time.
    queue[1].nextExecutionTime = newTime;
    fixDown(1);
  }

  public boolean isEmpty() {
    return size == 0;
  }

  public void clear() {
    for (int i = 1; i <= size; i++) {
      queue[i] = null;
    }
    size = 0;
  }

  private void fixUp(int k) {
    while (k > 1) {
      int j = k >> 1;
      if (queue[j].nextExecutionTime <= queue[k].nextExecutionTime) {
        break;
      }
      TimerTask tmp = queue[j];
      queue[j] = queue[k];
      queue[k] = tmp;
      k = j;
    }
  }

  private void fixDown(int k) {
    int j;
    // The j > 0 test ends the loop if k << 1 overflows int.
    while ((j = k << 1) <= size && j > 0) {
      // Picks the earlier of the two children so the smaller time rises.
      if (j < size && queue[j].nextExecutionTime > queue[j + 1].nextExecutionTime) {
        j++;
      }
      if (queue[k].nextExecutionTime <= queue[j].nextExecutionTime) {
        break;
      }
      TimerTask tmp = queue[j];
      queue[j] = queue[k];
      queue[k] = tmp;
      k = j;
    }
  }
}
