/*
 * Schedules Runnables on a Spring ThreadPoolTaskScheduler and keeps a registry that maps each
 * executor future to the LocaleTask it runs. Each schedule method wraps the Runnable in a
 * LocaleTask with the next id and the caller's locale. It schedules the task and registers the
 * future, all under the write lock, and returns a wrapper whose cancel also drops the entry.
 * Entries also leave through the executor's remove, through afterExecute after one-shot runs, and
 * through clear. Lookups take the read lock and accept either the wrapper or the raw future.
 */
package com.mellavex.thread;

import com.mellavex.util.i18n.I18N;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.Trigger;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.support.CronTrigger;


public class IdleThread {

  /**
   * Wraps a scheduled future so that cancelling it also removes the task from the registry.
   */
  private class IdleThreadScheduledFuture
      implements ScheduledFuture,
      Serializable {

    private static final long serialVersionUID = -1524125099995883854L;
    /**
     * The executor's own future; it is also the registry key, which keyOf recovers from a wrapper.
     */
    private final ScheduledFuture futrue;

    private IdleThreadScheduledFuture(ScheduledFuture future) {
      this.futrue = future;
    }

    /**
     * Only a successful cancel removes the registry entry. If the task had already finished or
     * been cancelled, this returns false and leaves the map untouched.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
      log.info(I18N.getString("com.mellavex.thread.idlethread.1", "正在取消任务({})...",
          I18N.getDefaultLocale(), null), futrue);
      if (futrue.cancel(mayInterruptIfRunning)) {
        IdleThread.this.removeQueue(futrue);
        return true;
      }
      return false;
    }

    public int compareTo(Delayed o) {
      return futrue.compareTo(o);
    }

    public Object get() throws InterruptedException, ExecutionException {
      return futrue.get();
    }

    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException,
        TimeoutException {
      return futrue.get(timeout, unit);
    }

    public long getDelay(TimeUnit unit) {
      return futrue.getDelay(unit);
    }

    public boolean isCancelled() {
      return futrue.isCancelled();
    }

    public boolean isDone() {
      return futrue.isDone();
    }


    public int compareTo(Object o) {
      return compareTo((Delayed) o);
    }
  }

  /**
   * Built in place of Spring's default executor, so that completion and removal keep the registry
   * in step with the executor queue.
   */
  private class ScheduledServices extends ScheduledThreadPoolExecutor {

    public ScheduledServices(int corePoolSize, ThreadFactory threadFactory,
        RejectedExecutionHandler handler) {
      super(corePoolSize, threadFactory, handler);

    }

    
    protected void afterExecute(Runnable r, Throwable t) {
      super.afterExecute(r, t);
      // A one-shot run is over, so its entry leaves the map (schedule(Runnable, Date) keys it by
      // this future; removeQueue waits for the write lock schedule holds until it is registered).
      if (!((RunnableScheduledFuture<?>) r).isPeriodic())
        IdleThread.this.removeQueue((ScheduledFuture<?>) r);
    }

    protected void beforeExecute(Thread t, Runnable r) {
      super.beforeExecute(t, r);
    }

    
    /**
     * The registry entry is dropped first, whether or not the task is still queued; the return
     * value reflects only the executor side.
     */
    public boolean remove(Runnable task) {
      IdleThread.this.removeQueue((ScheduledFuture) task);
      return super.remove(task);
    }

  }

  /**
   * Overriding createExecutor makes Spring build ScheduledServices, which is what the casts to
   * ScheduledThreadPoolExecutor elsewhere depend on.
   */
  private class SpringSchuduledExecutor extends ThreadPoolTaskScheduler {

    private static final long serialVersionUID = -6886622221095254277L;

    
    protected ScheduledExecutorService createExecutor(int poolSize, ThreadFactory threadFactory,
        RejectedExecutionHandler rejectedExecutionHandler) {
      return new ScheduledServices(poolSize, threadFactory, rejectedExecutionHandler);
    }

  }

  private static final Logger log = LoggerFactory.getLogger(IdleThread.class);

  /**
   * Lazily builds one shared instance named IdleThread-default with five non-daemon threads. The
   * class lock makes concurrent first calls get the same object, and after stopDefaultPool the
   * next call builds a fresh one.
   */
  public  final static IdleThread getDefault(){ 
    synchronized (IdleThread.class) {
      if(defaultIdle==null)
        defaultIdle=new IdleThread("IdleThread-default", false, 5);
      return defaultIdle;
    }
  }
  /**
   * Returns null when the future is not registered.
   */
  public LocaleTask<?> getLocaleTask(ScheduledFuture<?> future){
    read.lock();
    try {
      return queue.get(keyOf(future));
    } finally {
      read.unlock();
    }
    
  }
  /**
   * Static and shared by all instances; incrementAndGet makes the first auto-named pool prefix
   * IdleThread2-, the next IdleThread3-.
   */
  private static final AtomicInteger serialNumber = new AtomicInteger(1);
  private static IdleThread defaultIdle =null;
  /**
   * Guarded by rwl. Insertion order means getFuture returns the earliest registration of a task
   * that was scheduled more than once.
   */
  private final LinkedHashMap<ScheduledFuture, LocaleTask<?>> queue =
      new LinkedHashMap<ScheduledFuture, LocaleTask<?>>();
  private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
  private final Lock read = rwl.readLock();
  private final Lock write = rwl.writeLock();

  private ThreadPoolTaskScheduler scheduler;

  /**
   * Per-instance task ids, handed out as 1, 2, 3 and so on across every schedule method.
   */
  private AtomicLong taskSerialNumber = new AtomicLong(1);

  public IdleThread() {
    this(false);
  }

  public IdleThread(boolean isDeatmon) {
    this("IdleThread" + serialNumber.incrementAndGet() + "-", isDeatmon, 1);
  }

  public IdleThread(String poolName) {
    this(poolName, false, 1);
  }

  /**
   * afterPropertiesSet creates the underlying executor; before it runs, Spring's
   * getScheduledExecutor throws IllegalStateException.
   */
  public IdleThread(String poolName, boolean isDeatmon, int poolSize) {
    scheduler = new SpringSchuduledExecutor();
    scheduler.setPoolSize(poolSize);
    scheduler.setDaemon(isDeatmon);
    scheduler.setThreadNamePrefix(poolName);
    scheduler.afterPropertiesSet();
    log.info("init IdleThread {}", poolName);
  }

  /**
   * Finds the first registered future whose task equals the argument and cancels it with
   * interruption through a fresh wrapper, so the registry entry goes too. Returns false when
   * nothing matches or the cancel fails.
   */
  public boolean cancel(Runnable task) {
    ScheduledFuture futrue = getFuture(task);
    if (futrue != null) {
      return new IdleThreadScheduledFuture(futrue).cancel(true);
    }
    return false;
  }

  /**
   * Cancels the raw registry futures rather than wrappers, so this loop removes no registry
   * entries itself; the write lock keeps schedule calls from adding entries mid-loop.
   */
  public void cancelAll(boolean mayInterruptIfRunning) {
    write.lock();
    try {
      Set<ScheduledFuture> futrues = queue.keySet();
      for (ScheduledFuture f : futrues) {
        f.cancel(mayInterruptIfRunning);
      }

    } finally {
      write.unlock();
    }
  }

  /**
   * Cancels and drops pending work from both the executor queue and the registry. Tasks already
   * running are not interrupted. The count returned is the executor queue size, which can differ from the
   * registry size.
   */
  public int clear() {
    write.lock();
    try {
      log.info(I18N.getString("com.mellavex.thread.idlethread.2", "正在清除所有计任务...",
          I18N.getDefaultLocale(), null));
      ScheduledThreadPoolExecutor scheduledExecutor =
          (ScheduledThreadPoolExecutor) scheduler.getScheduledExecutor();
      BlockingQueue<Runnable> schduleQueue = scheduledExecutor.getQueue();
      int size = schduleQueue.size();
      for (Runnable pending : schduleQueue) {
        // Executor queue entries are the scheduled tasks themselves. Cancelling them before
        // dropping them marks their futures cancelled, so a caller blocked in get() is released
        // instead of waiting on a task that will never run.
        if (pending instanceof Future) {
          ((Future<?>) pending).cancel(false);
        }
      }
      schduleQueue.clear();
      queue.clear();
      log.info(I18N.getString("com.mellavex.thread.idlethread.3", "所有计任务清除完成...",
          I18N.getDefaultLocale(), null));
      return size;
    } finally {
      write.unlock();
    }
  }

  /**
   * Returns the user's own Runnables, not the LocaleTask wrappers, and skips Callable-backed
   * tasks. Returns null rather than an empty list when nothing is registered.
   */
  public Collection<Runnable> getAllRunnables() {
    write.lock();
    try {
      int size = this.queue.size();
      if (size > 0) {
        Collection<LocaleTask<?>> keySet = queue.values();
        List<Runnable> tasks = new ArrayList<Runnable>(size);
        for (LocaleTask<?> task : keySet) {
          if (task.isCallable() == false) {
            tasks.add(task.getRunnable());
          }
        }
        return tasks;

      }
      return null;
    } finally {
      write.unlock();
    }
  }

  /**
   * Scans the registry in insertion order, comparing each wrapped task object with equals. Returns
   * the raw executor future, so cancelling it directly skips the wrapper's registry removal, which
   * cancel(Runnable) adds.
   */
  public ScheduledFuture getFuture(Runnable task) {
    read.lock();
    try {
      Set<ScheduledFuture> futrues = queue.keySet();
      Iterator iterator = futrues.iterator();
      while (iterator.hasNext()) {
        ScheduledFuture f = (ScheduledFuture) iterator.next();
        LocaleTask<?> r = queue.get(f);
        Object wrapTarget = r.getTaskObj();
        if (wrapTarget.equals(task)) {
          return f;
        }
      }
      return null;
    } finally {
      read.unlock();
    }
  }

  public ScheduledFuture[] getFutures() {
    read.lock();
    try {
      Collection<ScheduledFuture> values = queue.keySet();
      if (values == null || values.size() <= 0) {
        return null;
      } else {
        ScheduledFuture[] futures = new ScheduledFuture[values.size()];
        values.toArray(futures);
        return futures;
      }
    } finally {
      read.unlock();
    }

  }


  public ScheduledThreadPoolExecutor getScheduledExecutor() {
    return (ScheduledThreadPoolExecutor) this.scheduler.getScheduledExecutor();
  }

  public Runnable getTask(ScheduledFuture future) {
    read.lock();
    try {
      LocaleTask<?> localeTask = queue.get(keyOf(future));
      return localeTask == null ? null : localeTask.getRunnable();
    } finally {
      read.unlock();
    }

  }

  /**
   * Becomes false once stop has shut the executor down; it says nothing about pending tasks.
   */
  public boolean isRunning() {
    return !scheduler.getScheduledExecutor().isShutdown();
  }

  /**
   * Callers hold the write lock, so a task that fires at once cannot reach afterExecute's removal
   * before this put and leave a stale entry.
   */
  private ScheduledFuture regTaskFuture(LocaleTask<?> task, ScheduledFuture future) {

    queue.put(future, task);
    return new IdleThreadScheduledFuture(future);
  }

  private void removeQueue(ScheduledFuture futrue) {
    write.lock();
    try {
      queue.remove(futrue);
    } finally {
      write.unlock();
    }
  }

  /**
   * The wrapper returned by the schedule methods is looked up by the future it wraps.
   */
  private ScheduledFuture keyOf(ScheduledFuture future) {
    return future instanceof IdleThreadScheduledFuture ? ((IdleThreadScheduledFuture) future).futrue : future;
  }

  /**
   * One-shot run at the given time; afterExecute takes the entry out of the registry after the
   * run.
   */
  public ScheduledFuture schedule(Runnable r, Date time) {
    write.lock();
    try {
      LocaleTask<?> task = new LocaleTask<Object>(String.valueOf(taskSerialNumber.getAndIncrement()), r);
      ScheduledFuture future = scheduler.schedule(task, time);
      return regTaskFuture(task, future);
    } finally {
      write.unlock();
    }
  }

  /**
   * Fixed-rate repetition every period milliseconds, starting immediately; the entry stays until
   * cancelled or cleared.
   */
  public ScheduledFuture schedule(Runnable r, long period) {
    write.lock();
    try {
      LocaleTask<?> task = new LocaleTask<Object>(String.valueOf(taskSerialNumber.getAndIncrement()), r);
      ScheduledFuture future = scheduler.scheduleAtFixedRate(task, period);
      return regTaskFuture(task, future);
    } finally {
      write.unlock();
    }
  }

  /**
   * Spring cron syntax with a leading seconds field. A malformed expression throws
   * IllegalArgumentException before any lock is taken.
   */
  public ScheduledFuture schedule(Runnable r, String cronExpression) {
    return schedule(r, new CronTrigger(cronExpression));

  }

  public ScheduledFuture schedule(Runnable r, Trigger trigger) {
    write.lock();
    try {
      LocaleTask<?> task = new LocaleTask<Object>(String.valueOf(taskSerialNumber.getAndIncrement()), r);
      ScheduledFuture future = scheduler.schedule(task, trigger);
      return regTaskFuture(task, future);
    } finally {
      write.unlock();
    }
  }

  public ScheduledFuture scheduleAtFixedRate(Runnable r, Date firstTime, long period) {
    write.lock();
    try {
      LocaleTask<?> task = new LocaleTask<Object>(String.valueOf(taskSerialNumber.getAndIncrement()), r);
      ScheduledFuture future = scheduler.scheduleAtFixedRate(task, firstTime, period);
      return regTaskFuture(task, future);
    } finally {
      write.unlock();
    }
  }

  /**
   * The first run comes delay milliseconds after the call: delay 5000 and period 60000 run at 5 s,
   * then every minute after that.
   */
  public ScheduledFuture scheduleAtFixedRate(Runnable r, long delay, long period) {
    write.lock();
    try {
      LocaleTask<?> task = new LocaleTask<Object>(String.valueOf(taskSerialNumber.getAndIncrement()), r);
      ScheduledFuture future = scheduler.scheduleAtFixedRate(task, new Date(System.currentTimeMillis()
          + delay), period);
      return regTaskFuture(task, future);
    } finally {
      write.unlock();
    }
  }

  /**
   * Runs daily at hour:minute:00 in the default time zone; hour 3 and minute 30 give "0 30 3 * *
   * ?". The values are inserted without range checks.
   */
  public ScheduledFuture schedulePerDay(Runnable r, int hour, int minute) {
    write.lock();
    try {
      LocaleTask<?> task = new LocaleTask<Object>(String.valueOf(taskSerialNumber.getAndIncrement()), r);
      String cron = "0 " + minute + " " + hour + " * * ?";
      ScheduledFuture future = scheduler.schedule(task, new CronTrigger(cron));
      return regTaskFuture(task, future);
    } finally {
      write.unlock();
    }
  }

  /**
   * Shuts the scheduler down under the write lock, so no schedule call runs concurrently; the
   * registry is left as it is.
   */
  public final void stop() {
    write.lock();
    try {
      log.info(I18N.getString("com.mellavex.thread.idlethread.4", "正在停止计划任务线程...",
          I18N.getDefaultLocale(), null));
      scheduler.shutdown();
      log.info(I18N.getString("com.mellavex.thread.idlethread.5", "计划任务线程停止完成!",
          I18N.getDefaultLocale(), null));
    } finally {
      write.unlock();
    }
  }
  
  /**
   * getDefault must have created the shared instance since the last stop, because defaultIdle is
   * dereferenced here without a check.
   */
  public static void  stopDefaultPool(){
   synchronized (IdleThread.class) {
   defaultIdle.stop();
   defaultIdle=null;
   }
   
  }
}
