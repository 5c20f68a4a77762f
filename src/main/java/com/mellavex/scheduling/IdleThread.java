package com.mellavex.scheduling;

import com.mellavex.util.i18n.I18N;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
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

/**
 * 该类提供按指定周期或时间执行代码块的功能。
 * 该类内部实现了一个线程池，提供按指定时间周期或者在指定时间点执行代码块的功能。
 */
public class IdleThread {

	/**
	 * Wraps the scheduler's future so that a successful cancel also removes the task from the map;
	 * every other call delegates.
	 */
	private class IdleThreadScheduledFuture implements ScheduledFuture<Delayed>,
			Serializable {

		private static final long serialVersionUID = -1524125099995883854L;
		private final ScheduledFuture<Delayed> futrue;

		@SuppressWarnings("unchecked")
		private IdleThreadScheduledFuture(ScheduledFuture future) {
			this.futrue = future;
		}

		@Override
		public boolean cancel(boolean mayInterruptIfRunning) {
			log.info(I18N.getString("com.mellavex.thread.idlethread.1", "正在取消任务({})...", I18N.getDefaultLocale(), null), futrue);//$NON-NLS-1$//$NON-NLS-2$
			boolean canceled = futrue.cancel(mayInterruptIfRunning);
			if (canceled) {
				// This runs only when the underlying cancel succeeded, so a failed cancel removes
				// nothing here. Removal uses the wrapped future because that is the map key.
				IdleThread.this.removeQueue(futrue);
				return true;
			}
			return false;
		}

		@Override
		public int compareTo(Delayed o) {
			return futrue.compareTo(o);
		}

		@Override
		public Delayed get() throws InterruptedException, ExecutionException {
			return futrue.get();
		}

		@Override
		public Delayed get(long timeout, TimeUnit unit) throws InterruptedException,
				ExecutionException, TimeoutException {
			return futrue.get(timeout, unit);
		}

		@Override
		public long getDelay(TimeUnit unit) {
			return futrue.getDelay(unit);
		}

		@Override
		public boolean isCancelled() {
			return futrue.isCancelled();
		}

		@Override
		public boolean isDone() {
			return futrue.isDone();
		}

	}

	private class ScheduledServices extends
			java.util.concurrent.ScheduledThreadPoolExecutor {

		public ScheduledServices(int poolSize, ThreadFactory threadFactory,
				RejectedExecutionHandler rejectedExecutionHandler) {
			super(poolSize, threadFactory, rejectedExecutionHandler);

		}

		@Override
		protected void afterExecute(Runnable r, Throwable t) {
			super.afterExecute(r, t);
			// A one-shot run is over, so its entry leaves the map (schedule(Runnable, Date) keys it by
			// this future; removeQueue waits for the write lock schedule holds until it is registered).
			if (!((RunnableScheduledFuture<?>) r).isPeriodic())
				removeQueue((ScheduledFuture<?>) r);
		}

		@Override
		protected void beforeExecute(Thread t, Runnable r) {
			super.beforeExecute(t, r);
		}

		@Override
		public boolean remove(Runnable task) {
			// The map entry is dropped before the executor removes the task. The argument must be
			// a ScheduledFuture, or the cast throws.
			removeQueue((ScheduledFuture<?>) task);
			return super.remove(task);

		}

	}

	private class SpringSchuduledExecutor extends ThreadPoolTaskScheduler {

		private static final long serialVersionUID = -6886622221095254277L;

		/**
		 * Create a new ScheduledThreadPoolExecutor with the given initial
		 * parameters.
		 * 
		 * @param poolSize
		 *            the number of threads to keep in the pool, even if they
		 *            are idle
		 * @param threadFactory
		 *            the factory to use when the executor creates a new thread
		 * @param rejectedExecutionHandler
		 *            the handler to use when execution is blocked because the
		 *            thread bounds and queue capacities are reached
		 * @see java.util.concurrent.ScheduledThreadPoolExecutor#ScheduledThreadPoolExecutor(int,
		 *      java.util.concurrent.ThreadFactory,
		 *      java.util.concurrent.RejectedExecutionHandler)
		 */
		protected ScheduledExecutorService createExecutor(int poolSize,
				ThreadFactory threadFactory,
				RejectedExecutionHandler rejectedExecutionHandler) {
			// This supplies the pool that Spring creates in afterPropertiesSet. Because it is a
			// ScheduledThreadPoolExecutor, clear() and getScheduledExecutor can cast it, and its
			// remove() keeps the map in step.
			return new ScheduledServices(poolSize, threadFactory,
					rejectedExecutionHandler);
		}

	}

	private static final Logger log = LoggerFactory.getLogger(IdleThread.class);

	private ThreadPoolTaskScheduler scheduler;

	//默认线程池
	public final static IdleThread getDefault() {
		synchronized (IdleThread.class) {
			// Created on the first call, and again after stopDefaultPool, with five non-daemon
			// threads named with this prefix.
			if (defaultIdle == null)
				defaultIdle = new IdleThread("IdleThread-default", false, 5);
			return defaultIdle;
		}
	}

	public LocaleTask<?> getLocaleTask(ScheduledFuture<?> future) {
		this.read.lock();
		try {
			return this.queue.get(keyOf(future));
		} finally {
			this.read.unlock();
		}
	}

	/**
	 * 线程池名称前缀的序号
	 */
	private static final AtomicInteger serialNumber = new AtomicInteger(1);

	private static IdleThread defaultIdle;

	/**
	 * Registration order is kept, and every read and write goes through rwl. Keys are the
	 * scheduler's futures; values are the wrapped tasks.
	 */
	private final LinkedHashMap<ScheduledFuture, LocaleTask<?>> queue = new LinkedHashMap<ScheduledFuture, LocaleTask<?>>();

	private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
	private final Lock read = rwl.readLock();
	private final Lock write = rwl.writeLock();

	private AtomicLong taskSerialNumber = new AtomicLong(1);

	public IdleThread() {
		this(false);
	}

	/**
	 * @param isDaemon 是否为守护线程
	 */
	public IdleThread(boolean isDaemon) {
		// incrementAndGet starts at 2, so the first generated prefix is "IdleThread2-".
		this("IdleThread" + serialNumber.incrementAndGet() + "-", isDaemon, 1);//$NON-NLS-1$
	}

	/**
	 * 以用户指定的名前缀创建一个线程池
	 * 
	 * @param name 指定线程名称前缀
	 */
	public IdleThread(String name) {
		this(name, false, 1);
	}

	/**
	 * 打开线程池
	 * 
	 * @param name 指定线程名称前缀
	 * @param isDaemon 是否为守护线程
	 * @param poolSize 最大线程数
	 */
	public IdleThread(String name, boolean isDaemon, int poolSize) {
		this.scheduler = new SpringSchuduledExecutor();
		scheduler.setPoolSize(poolSize);
		scheduler.setDaemon(isDaemon);
		scheduler.setThreadNamePrefix(name);
		// This creates the underlying executor, so the pool size, daemon flag and name prefix must
		// be set before this call.
		scheduler.afterPropertiesSet();
		log.info("init IdleThread {}", name);//$NON-NLS-1$
	}

	/**
	 * 取消指定任务
	 * 
	 * @param task
	 * @return
	 */
	public boolean cancel(Runnable task) {
		ScheduledFuture<?> futrue = getFuture(task);
		if (futrue != null) {
			// mayInterruptIfRunning is true, so a running task is interrupted.
			return new IdleThreadScheduledFuture(futrue).cancel(true);
		}
		return false;
	}

	/**
	 * 取消所有任务,取消后任务无法重新开始
	 * 
	 * @param mayInterruptIfRunning
	 */
	public void cancelAll(boolean mayInterruptIfRunning) {
		write.lock();
		try {
			Set<ScheduledFuture> futrues = this.queue.keySet();
			for (ScheduledFuture<?> f : futrues) {
				// This cancels the scheduler's futures directly rather than the wrappers, so the
				// map entries are left in place.
				f.cancel(mayInterruptIfRunning);
			}
		} finally {
			write.unlock();
		}
	}

	/**
	 * <p>
	 * 清除未执行的调度任务
	 * </p>
	 * 
	 * @return 清除了多少个调度任务
	 * @see java.util.Timer#purge()
	 */
	public int clear() {
		write.lock();
		try {
			log.info(I18N.getString("com.mellavex.thread.idlethread.2", "正在清除所有计任务...", I18N.getDefaultLocale(), null));//$NON-NLS-1$//$NON-NLS-2$
			ScheduledThreadPoolExecutor scheduledExecutor = (ScheduledThreadPoolExecutor) this.scheduler.getScheduledExecutor();
			BlockingQueue<Runnable> schduleQueue = scheduledExecutor.getQueue();
			// The count returned is the executor's pending queue size before clearing, not the map
			// size. Queued futures are cancelled before they are dropped.
			int size = schduleQueue.size();
			for (Runnable pending : schduleQueue) {
				if (pending instanceof Future) {
					((Future<?>) pending).cancel(false);
				}
			}
			schduleQueue.clear();
			this.queue.clear();
			log.info(I18N.getString("com.mellavex.thread.idlethread.3", "所有计任务清除完成...", I18N.getDefaultLocale(), null));//$NON-NLS-1$
			return size;
		} finally {
			write.unlock();
		}
	}

	/**
	 * 取得调度队列中的任务
	 */
	public Collection<Runnable> getAllRunnables() {
		write.lock();
		try {
			int size = this.queue.size();
			// Returns null rather than an empty list when nothing is registered. Callable tasks
			// are skipped, so the list can be shorter than size.
			if (size <= 0) {
				return null;
			}
			Collection<LocaleTask<?>> keySet = this.queue.values();
			List<Runnable> tasks = new ArrayList<Runnable>(size);
			for (LocaleTask<?> task : keySet) {
				if (!task.isCallable()) {
					tasks.add(task.getRunnable());
				}
			}
			return tasks;
		} finally {
			write.unlock();
		}
	}

	/**
	 * 取得任务
	 * @param task
	 */
	public ScheduledFuture getFuture(Runnable task) {
		this.read.lock();
		try {
			Set<ScheduledFuture> futrues = this.queue.keySet();
			for (ScheduledFuture<?> f : futrues) {
				LocaleTask<?> r = this.queue.get(f);
				// This is a linear scan using equals, and the first match in registration order
				// wins. It returns the scheduler's own future, not the wrapper handed out by
				// schedule.
				if (r.getTaskObj().equals(task)) {
					return f;
				}
			}
			return null;
		} finally {
			this.read.unlock();
		}
	}

	/**
	 * 取得所有调度队列中的任务
	 * @return
	 */
	public ScheduledFuture[] getFutures() {
		this.read.lock();
		try {
			Collection<ScheduledFuture> values = this.queue.keySet();
			// Returns null, not an empty array, when nothing is registered.
			if (values == null || values.size() <= 0)
				return null;
			ScheduledFuture[] futures = new ScheduledFuture[values.size()];
			values.toArray(futures);
			return futures;
		} finally {
			this.read.unlock();
		}
	}

	public ScheduledThreadPoolExecutor getScheduledExecutor() {
		return (ScheduledThreadPoolExecutor) this.scheduler.getScheduledExecutor();
	}

	public Runnable getTask(ScheduledFuture future) {
		this.read.lock();
		try {
			LocaleTask<?> localeTask = this.queue.get(keyOf(future));
			// Returns null both for an unknown future and for a task built from a Callable.
			return localeTask == null ? null : localeTask.getRunnable();
		} finally {
			this.read.unlock();
		}
	}

	/**
	 * 是否运行
	 * 
	 * @return
	 */
	public boolean isRunning() {
		// Stays true until stop() shuts the executor down.
		return !scheduler.getScheduledExecutor().isShutdown();
	}

	/**
	 * 从队列中删除
	 * @param futrue
	 */
	private void removeQueue(ScheduledFuture futrue) {
		write.lock();
		try {
			this.queue.remove(futrue);
		} finally {
			write.unlock();
		}
	}

	private ScheduledFuture keyOf(ScheduledFuture future) {
		return future instanceof IdleThreadScheduledFuture ? ((IdleThreadScheduledFuture) future).futrue : future;
	}

	/**
	 * 安排将来在指定的时间执行。
	 * 
	 * @param r
	 * @param time 指定的执行时间
	 * @return 
	 */
	public ScheduledFuture schedule(Runnable r, Date time) {
		write.lock();
		try {
			LocaleTask<?> task = new LocaleTask<Object>(String.valueOf(taskSerialNumber.getAndIncrement()), r);
			// The write lock covers both scheduling and registration. A lookup from another
			// thread, even one made by the task as it starts, therefore waits until the map entry
			// exists.
			ScheduledFuture<?> schedule = this.scheduler.schedule(task, time);
			return regTaskFuture(task, schedule);
		} finally {
			write.unlock();
		}
	}

	/**
	 * 安排立即开始执行，之后每隔 <code>period</code> 按固定速率重复执行。
	 * 
	 * @param r
	 * @param period 间隔时间，以毫秒为单位
	 * @return 
	 */
	public ScheduledFuture schedule(Runnable r, long period) {
		write.lock();
		try {
			LocaleTask<?> task = new LocaleTask<Object>(String.valueOf(taskSerialNumber.getAndIncrement()), r);
			// Spring's fixed-rate call without a start time runs the task immediately the first
			// time. The period is in milliseconds.
			ScheduledFuture<?> schedule = this.scheduler.scheduleAtFixedRate(task, period);
			return regTaskFuture(task, schedule);
		} finally {
			write.unlock();
		}
	}

	/**
	 * 安排将来按照cron表达式规定的时间执行。如： 0/10 * * * * ? 表示每隔10秒执行一次<br>
	 * 基于cron语法的时间计划器,参数说明如下:<br>
	 * 1. Seconds (秒) <br>
	 * 2. Minutes (分) <br>
	 * 3. Hours (时) <br>
	 * 4. Day-of-Month (月的某天) <br>
	 * 5. Month (月) <br>
	 * 6. Day-of-Week (周的某天) <br>
	 * 注：[ , - * / ] 这些特殊字符的含义如下 : <br>
	 * * : 表示所有值. 例如:在Minutes(分)表示每分钟都会触发事件. <br>
	 * ? : 只允许用在Day-of-Month(月的某天)和Day-of-Week(周的某天)两个子表达式，表示不指定值. <br>
	 * - : 表示区间. 例如 在Minutes域使用 5-20(5到20之间), 表示5到20分钟之间每分钟触发一次. <br>
	 * / : 表示指定数值的增长间隔. 例如在Minutes域使用 5/20, 表示5分钟触发一次，此后每隔20分钟触发一次. <br>
	 * , : 分割数值. 例如在Minutes域 使用 5,20, 表示在5分和20分各触发一次. <br>
	 *  <BR> <B>例如</B>：
	 * <br/> 0 0 12 * * ?	每天12点0分0秒触发
	 * <br/> 0 15 10 ? * *	每天10点15分0秒触发
	 * <br/> 0 15 10 * * ?	每天10点15分0秒触发
	 * <br/> 0 * 14 * * ?	每天14点那一整{分钟}触发
	 * <br/> 0 0/5 14 * * ?	每天14点到14点59分每5分钟触发一次
	 * <br/> 0 0-5 14 * * ?	每天14点到14点05分每分钟触发一次
	 * <br/> 0 0/5 14,18 * * ? 每天14点到14点55分和18点到18点55分每5分钟触发一次
	 * <br/> 0 10,44 14 ? 3 WED 三月每周三的14点10分和14点44分触发
	 * <br/> 0 15 10 ? * MON-FRI 每周一到周五的10点15分0秒触发 <br>
	 * 
	 * @param r
	 * @param cronExpression
	 *            表示执行的任务结构，如：0/10 0-3 13,15,2-4 * * ? 表示在13、15、2-4点的0-3分内每隔10秒执行一次
	 * @return
	 */
	public ScheduledFuture schedule(Runnable r, String cronExpression) {
		return schedule(r, new CronTrigger(cronExpression));
	}

	/**
	 * 安排将来按照指定的触发器执行。
	 * 
	 * @param r
	 * @param trigger 决定执行时间的触发器
	 * @return 
	 */
	public ScheduledFuture schedule(Runnable r, Trigger trigger) {
		write.lock();
		try {
			LocaleTask<?> task = new LocaleTask<Object>(String.valueOf(taskSerialNumber.getAndIncrement()), r);
			ScheduledFuture<?> schedule = this.scheduler.schedule(task, trigger);
			return regTaskFuture(task, schedule);
		} finally {
			write.unlock();
		}
	}

	/**
	 * 安排指定的任务在指定的时间开始进行重复的固定速率执行，  以后在每个周期执行。
	 * 
	 * @param r
	 * @param firstTime
	 * @param period 间隔时间，以毫秒为单位
	 * @return 
	 */
	public ScheduledFuture scheduleAtFixedRate(Runnable r, Date firstTime, long period) {
		write.lock();
		try {
			LocaleTask<?> task = new LocaleTask<Object>(String.valueOf(taskSerialNumber.getAndIncrement()), r);
			ScheduledFuture future = this.scheduler.scheduleAtFixedRate(task, firstTime, period);
			return regTaskFuture(task, future);
		} finally {
			write.unlock();
		}
	}

	/**
	 * 安排指定的任务首先开始在指定的延迟之后，  以后在每个周期执行。<br>
	 * 调用下次执行的时间将在最后一次执行加period。如果由于任何原因任何执行任务是延迟，随后的执行将累计赶上。<br>
	 * 固定速率执行
	 * 
	 * @param r
	 * @param delay
	 *            延迟执行，毫秒为单位
	 * @param period
	 *            不管任务执行了多少时间，下次执行时间将直接在上次执行的时间加上该值作为下次执行时间重新调度，
	 *            如果任务执行的时间超过了该值，那么当任务结束后在立即执行。
	 */
	public ScheduledFuture scheduleAtFixedRate(Runnable r, long delay, long period) {
		write.lock();
		try {
			LocaleTask<?> task = new LocaleTask<Object>(String.valueOf(taskSerialNumber.getAndIncrement()), r);
			// The first run is at now plus delay. For example, a delay of 5000 at 12:00:00 gives
			// 12:00:05, and runs follow every period milliseconds after that.
			ScheduledFuture<?> scheduleAtFixedRate = this.scheduler.scheduleAtFixedRate(task, new Date(System.currentTimeMillis() + delay), period);
			return regTaskFuture(task, scheduleAtFixedRate);
		} finally {
			write.unlock();
		}
	}

	/**
	 * 安排将来每天在指定的时分执行，执行周期按天，每天执行一次
	 * 
	 * @param r
	 * @param hour 时
	 * @param minute 分
	 * @return 
	 */
	public ScheduledFuture schedulePerDay(Runnable r, int hour, int minute) {
		write.lock();
		try {
			LocaleTask<?> task = new LocaleTask<Object>(String.valueOf(taskSerialNumber.getAndIncrement()), r);
			StringBuilder cron = new StringBuilder();
			// This builds a six-field cron with second 0. Hour 8 and minute 30 give "0 30 8 * *
			// ?", which fires daily at 08:30:00. A task id is consumed even when CronTrigger
			// throws on an out-of-range value.
			cron.append("0 ").append(minute).append(" ").append(hour).append(" * * ?");//$NON-NLS-1$
			ScheduledFuture schedule = this.scheduler.schedule(task, new CronTrigger(cron.toString()));
			return regTaskFuture(task, schedule);
		} finally {
			write.unlock();
		}
	}

	/**
	 * 注册任务
	 * @param r
	 * @param future
	 * @return
	 */
	private ScheduledFuture regTaskFuture(LocaleTask<?> r, ScheduledFuture future) {
		// Callers must hold the write lock. The map is keyed by the scheduler's own future, while
		// callers receive a new wrapper that does not override equals. So getTask and
		// getLocaleTask unwrap it before the lookup.
		this.queue.put(future, r);
		return new IdleThreadScheduledFuture(future);
	}

	/**
	 * 停止调度，IdleThread被停止后将不会再被执行任何任务.
	 */
	public final void stop() {
		write.lock();
		try {
			log.info(I18N.getString("com.mellavex.thread.idlethread.4", "正在停止计划任务线程...", I18N.getDefaultLocale(), null));//$NON-NLS-1$//$NON-NLS-2$
			// Only the executor is shut down; the map keeps its entries.
			this.scheduler.shutdown();
			log.info(I18N.getString("com.mellavex.thread.idlethread.5", "计划任务线程停止完成!", I18N.getDefaultLocale(), null));//$NON-NLS-1$//$NON-NLS-2$
		} finally {
			write.unlock();
		}
	}

	public static void stopDefaultPool() {
		synchronized (IdleThread.class) {
			if (defaultIdle != null) {
				defaultIdle.stop();
				defaultIdle = null;
			}
		}
	}

}
