package com.eldalio.thread;

/**
 * 任务在执行以前，线程池会调用canStart方法，未实现此接口的任务认为可以开始。
 * @see ThreadPool
 */
public interface TaskInThreadPool
{

  /**
   * 任务是否可以开始执行
   *
   * @return boolean
   */
  boolean canStart();
}
