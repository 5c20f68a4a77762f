package com.eldalio.util;

/**
 * 进度（com.eldalio的界面使用的形式）：范围和位置、消息、日志行、取消。
 * com.mellavex.util.IProgress在此之外还有取范围、位置、消息和完成状态的方法。
 */
public interface IProgress {

  public void setMessage(String msg);

  public void addLog(String log);

  public void setLastLog(String log);

  public void setProgress(int min, int max, int step);

  public void setPosition(int p);

  public void step(int n);

  public void stepit();

  public boolean isCancel();

  /**
   * 已经取消时抛出CancelException
   */
  public void checkCancel() throws CancelException;

  public void showException(Exception e);

  /**
   * 全部日志，每行后面跟回车换行
   */
  public String getLogs();

  public void addLogWithTime(String log);

  public String getLastLog();

  public int getLogCount();

  public String getLog(int i);

  public void setLastLogWithTime(String log);

  public void setCancel(boolean cancel, String reason);
}
