/*
 * Contract for reporting progress on a task: a min/max range with a step size and a position, a
 * current message, an indexed list of log lines, and cancel and finished flags. Code doing the
 * work advances the position with step or stepit and can call checkCancel, which raises
 * CancelException with the reason passed to setCancel.
 */
package com.mellavex.util;

/**
 * 进度：范围和位置、当前消息、日志行、取消和完成状态
 */
public interface IProgress {

  /**
   * 当前消息
   */
  public void setMessage(String msg);

  public String getMessage();

  /**
   * 增加一行日志
   */
  public void addLog(String log);

  /**
   * 增加一行前面带有"yyyy-MM-dd HH:mm:ss "时间的日志
   */
  public void addLogWithTime(String log);

  /**
   * 替换最后一行日志，没有日志时增加一行
   */
  public void setLastLog(String log);

  public void setLastLogWithTime(String log);

  public String getLastLog();

  public int getLogCount();

  public String getLog(int i);

  /**
   * 全部日志，每行后面跟回车换行
   */
  public String getLogs();

  /**
   * 设置范围和步长，不改变位置
   */
  public void setProgress(int min, int max, int step);

  public void setPosition(int p);

  /**
   * 位置增加n个步长
   */
  public void step(int n);

  /**
   * 位置增加一个步长
   */
  public void stepit();

  public int getStep();

  public int getMin();

  public int getMax();

  public int getPosition();

  public boolean isCancel();

  /**
   * 设置取消状态，reason为取消的原因，是checkCancel抛出的异常的消息
   */
  public void setCancel(boolean cancel, String reason);

  /**
   * 已经取消时抛出CancelException
   */
  public void checkCancel() throws CancelException;

  /**
   * 报告一个异常
   */
  public void showException(Exception e);

  /**
   * 标记为已完成
   */
  public void setFinished();

  public boolean isFinshed();
}
