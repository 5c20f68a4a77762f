/*
 * Tracks a long-running task's progress in memory. It keeps a growing list of log lines,
 * optionally echoed to System.out, plus progress counters (min, max, step, position), a cancel
 * flag with a reason, and a finished flag. The log list and the counter writes are mutated only
 * inside synchronized methods. The task's loop calls stepit or step and checkCancel. Other threads
 * read the counters, the logs and the last-update time to display state or request cancellation.
 */
package com.mellavex.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * IProgress的缺省实现：在内存中记录日志，可以把日志同时打印到System.out；showException把异常重新抛出。
 */
public class ProgressDefault implements IProgress {

  private static final String CRLF = "\r\n";

  private final String name;

  private final List<String> logs = new ArrayList<String>();

  private volatile String message;

  private volatile boolean cancel;

  private volatile String cancelReason;

  private volatile boolean finished;

  private boolean printLog;

  private int min;

  private int max;

  private int step = 1;

  private int position;

  /**
   * Set by addLog and setLastLog, so a poller can compare it with its previous reading to see
   * whether the log changed.
   */
  private volatile long last_update_log_time;

  public ProgressDefault() {
    this(null);
  }

  public ProgressDefault(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /**
   * 是否在增加日志时把它打印到System.out
   */
  public void setPrintLog(boolean printLog) {
    this.printLog = printLog;
  }

  /**
   * 最后一次改变日志的时间（System.currentTimeMillis()）
   */
  public long getLast_update_log_time() {
    return last_update_log_time;
  }

  public synchronized void setMessage(String msg) {
    this.message = msg;
  }

  public String getMessage() {
    return message;
  }

  private void printLog(String log) {
    if (printLog) {
      System.out.print(log + CRLF);
      System.out.flush();
    }
  }

  public synchronized void addLog(String log) {
    logs.add(log);
    printLog(log);
    // The timestamp is taken after the line is stored, so a reader that sees the new time also
    // finds the line.
    last_update_log_time = System.currentTimeMillis();
  }

  private static String withTime(String log) {
    // A new formatter is built on each call, because SimpleDateFormat is not thread-safe and
    // addLogWithTime runs unsynchronized.
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + log;
  }

  public void addLogWithTime(String log) {
    addLog(withTime(log));
  }

  public synchronized void setLastLog(String log) {
    // An empty list gains its first line; otherwise the last line is replaced, letting a status
    // line be rewritten in place.
    if (logs.isEmpty())
      logs.add(log);
    else
      logs.set(logs.size() - 1, log);
    printLog(log);
    last_update_log_time = System.currentTimeMillis();
  }

  public void setLastLogWithTime(String log) {
    setLastLog(withTime(log));
  }

  public synchronized String getLastLog() {
    return logs.isEmpty() ? null : logs.get(logs.size() - 1);
  }

  public synchronized int getLogCount() {
    return logs.size();
  }

  public synchronized String getLog(int i) {
    // A negative index and an index past the end raise different exception types.
    if (i < 0)
      throw new ArrayIndexOutOfBoundsException(i);
    if (i >= logs.size())
      throw new IndexOutOfBoundsException("Index: " + i + ", Size: " + logs.size());
    return logs.get(i);
  }

  public synchronized String getLogs() {
    // Sizes the buffer at a guess of 32 characters per line. Each line, including the last, ends
    // with CRLF.
    StringBuffer sb = new StringBuffer(logs.size() * 32);
    for (int i = 0; i < logs.size(); i++)
      sb.append(logs.get(i)).append(CRLF);
    return sb.toString();
  }

  public synchronized void setProgress(int min, int max, int step) {
    this.min = min;
    this.max = max;
    this.step = step;
  }

  public synchronized void setPosition(int p) {
    this.position = p;
  }

  public synchronized void step(int n) {
    // Advances by n whole steps. For example, with step 5 and n = 3, position grows by 15.
    position += n * step;
  }

  public synchronized void stepit() {
    position += step;
  }

  public int getStep() {
    return step;
  }

  public int getMin() {
    return min;
  }

  public int getMax() {
    return max;
  }

  public int getPosition() {
    return position;
  }

  public boolean isCancel() {
    return cancel;
  }

  public void setCancel(boolean cancel) {
    this.cancel = cancel;
  }

  public void setCancel(boolean cancel, String reason) {
    this.cancel = cancel;
    this.cancelReason = reason;
  }

  /**
   * 已取消时抛出以取消原因（没有时为"操作已取消!"）为消息的CancelException；当前线程被中断时也抛出CancelException（并清除中断状态）
   */
  public void checkCancel() throws CancelException {
    if (isCancel())
      throw new CancelException(cancelReason != null ? cancelReason : "操作已取消!");
    // Thread.interrupted clears the interrupt flag. Because the cancel flag is checked first, an
    // explicit cancel reason wins over an interrupt.
    if (Thread.interrupted())
      throw new CancelException("线程被中止!");
  }

  /**
   * 重新抛出异常：运行时异常原样抛出，其它包装为RuntimeException
   */
  public void showException(Exception e) {
    // Never returns normally; every exception is rethrown.
    if (e instanceof RuntimeException)
      throw (RuntimeException) e;
    throw new RuntimeException(e);
  }

  public void setFinished() {
    // No shown method clears this flag once it is set.
    finished = true;
  }

  public boolean isFinshed() {
    return finished;
  }
}
