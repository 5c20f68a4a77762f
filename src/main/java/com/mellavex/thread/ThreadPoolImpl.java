/*
 * Runs submitted Runnable or Callable tasks on a fixed set of daemon worker threads. execute wraps
 * each task in a LocaleTask with an id such as name-task-1, records a FutureImpl in futures and
 * queues the task in waitTasks. Each worker loops in takeTask, picks the first waiting task that
 * canStart allows, runs it, then finishes its future and drops it in taskDone. The pool's monitor
 * guards workers, waitTasks, futures, limits and counters, and notifyAll wakes idle workers when a
 * task is added, a limit changes or a task ends. Listeners are called outside that lock.
 */
package com.mellavex.thread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * ThreadPool的实现：固定数量的工作线程依次取出等待队列中可以启动的任务执行。<br>
 * 等待任务存放在MixMemoryDiskCacheMap中（键为任务id，按加入顺序取出）；实现了TaskInThreadPool的任务
 * 按getType()受limitMaxThreadSize设置的并发数限制，暂不能启动的任务留在队列中，后面的任务可以先执行。
 */
class ThreadPoolImpl implements ThreadPool {
	/**
	 * Prefix for worker thread names such as poolName-1 and for task ids.
	 */
	private final String poolName;

	private int corePoolSize;

	/**
	 * 等待执行的任务，键为任务id
	 */
	private final Map<String, LocaleTask<?>> waitTasks;

	/**
	 * 所有未结束（等待或运行中）的任务的Future，键为任务id
	 */
	private final Map<String, FutureImpl<?>> futures = new HashMap<String, FutureImpl<?>>();

	/**
	 * Order matters: a worker's index decides whether it survives a shrink, and each removal
	 * shifts later workers down.
	 */
	private final List<Worker> workers = new ArrayList<Worker>();

	private final List<PooledThreadListener> listeners = new ArrayList<PooledThreadListener>();

	/**
	 * Caps on concurrently running TaskInThreadPool tasks per type; a type with no entry is
	 * unlimited.
	 */
	private final Map<String, Integer> typeLimits = new HashMap<String, Integer>();

	private final AtomicLong taskNo = new AtomicLong();

	private long completedTaskCount;

	/**
	 * High-water mark of waitTasks size, raised in addTask.
	 */
	private int maxWaitCount;

	/**
	 * Once set, addTask rejects new tasks and each worker exits at its next takeTask.
	 */
	private boolean isShutdown;

	ThreadPoolImpl(String poolName, int corePoolSize, Map<String, LocaleTask<?>> waitTasks) {
		this.poolName = poolName;
		this.waitTasks = waitTasks;
		setCorePoolSize(corePoolSize);
	}

	public synchronized int getPoolSize() {
		return workers.size();
	}

	public synchronized int getActiveCount() {
		int n = 0;
		for (Worker w : workers) {
			if (w.info.isRunning())
				n++;
		}
		return n;
	}

	public synchronized long getCompletedTaskCount() {
		return completedTaskCount;
	}

	public synchronized int getIdleThreadCount() {
		return workers.size() - getActiveCount();
	}

	public synchronized int getCorePoolSize() {
		return corePoolSize;
	}

	public synchronized int getMaxWaitCount() {
		return maxWaitCount;
	}

	public synchronized void setCorePoolSize(int coreSize) {
		if (coreSize <= 0)
			throw new IllegalArgumentException("corePoolSize: " + coreSize);
		this.corePoolSize = coreSize;
		// Growing starts threads at once; shrinking only lowers the target. Going from 4 to 2,
		// workers at index 2 and 3 leave when they next reach takeTask.
		while (!isShutdown && workers.size() < corePoolSize) {
			Worker w = new Worker(poolName + "-" + (workers.size() + 1));
			workers.add(w);
			w.thread.start();
		}
		// 多余的线程在完成当前任务后退出
		notifyAll();
	}

	public void shutdown(boolean interrupt) {
		List<FutureImpl<?>> waiting;
		synchronized (this) {
			isShutdown = true;
			waiting = new ArrayList<FutureImpl<?>>();
			// Only tasks still waiting are cancelled here; a running task ends normally unless the
			// interrupt below stops it.
			for (String id : new ArrayList<String>(waitTasks.keySet())) {
				FutureImpl<?> f = futures.remove(id);
				if (f != null)
					waiting.add(f);
			}
			waitTasks.clear();
			if (interrupt) {
				for (Worker w : workers)
					w.thread.interrupt();
			}
			notifyAll();
		}
		// Waiting futures are finished after the pool lock is released; get on them then throws
		// CancellationException.
		for (FutureImpl<?> f : waiting)
			f.finish(FutureImpl.CANCELLED, null, null);
	}

	public <T> Future<T> execute(Callable<T> task) {
		return addTask(new LocaleTask<T>(nextTaskId(), task));
	}

	public Future execute(Runnable task) {
		return addTask(new LocaleTask<Object>(nextTaskId(), task));
	}

	private String nextTaskId() {
		return poolName + "-task-" + taskNo.incrementAndGet();
	}

	private synchronized <T> Future<T> addTask(LocaleTask<T> task) {
		if (isShutdown)
			throw new IllegalStateException("ThreadPool " + poolName + " is shutdown");
		FutureImpl<T> f = new FutureImpl<T>(this, task.getTaskId(), task.getTaskObj());
		// The future is registered before the task is queued, both under the lock, so takeTask
		// sees each new waiting id together with its future.
		futures.put(task.getTaskId(), f);
		waitTasks.put(task.getTaskId(), task);
		if (waitTasks.size() > maxWaitCount)
			maxWaitCount = waitTasks.size();
		notifyAll();
		return f;
	}

	public synchronized boolean removeTask(Future task) {
		// Only a task still waiting can be removed; once a worker has taken it this returns false.
		// finish leaves an already CANCELLED future unchanged.
		if (task == null || waitTasks.remove(task.getFutureId()) == null)
			return false;
		FutureImpl<?> f = futures.remove(task.getFutureId());
		if (f != null)
			f.finish(FutureImpl.CANCELLED, null, null);
		return true;
	}

	public synchronized List<PooledThread> listThreads() {
		List<PooledThread> list = new ArrayList<PooledThread>(workers.size());
		for (Worker w : workers)
			list.add(w.info);
		return list;
	}

	/**
	 * 任务实现了TaskInThreadPool并且其类型设置了数量限制时，正在运行的同类型任务数必须小于限制
	 */
	public synchronized boolean canStart(Object taskObj) {
		// For example, after limitMaxThreadSize("io", 2) with two io tasks running, a third io
		// task stays queued while other types still start.
		if (!(taskObj instanceof TaskInThreadPool))
			return true;
		String type = ((TaskInThreadPool) taskObj).getType();
		Integer limit = typeLimits.get(type);
		if (limit == null)
			return true;
		int running = 0;
		for (Worker w : workers) {
			Object o = w.info.getTaskObj();
			if (o instanceof TaskInThreadPool && type.equals(((TaskInThreadPool) o).getType()))
				running++;
		}
		return running < limit.intValue();
	}

	public <T> T getTask(String keyCode, Class<T> taskClass) {
		for (Object o : allTaskObjs()) {
			// A task matches first when its toString equals keyCode; failing that, keyCode is
			// looked up as a task id in futures.
			if (taskClass.isInstance(o) && keyCode != null && keyCode.equals(o.toString()))
				return taskClass.cast(o);
		}
		FutureImpl<?> f = (FutureImpl<?>) getFuture(keyCode);
		return f != null && taskClass.isInstance(f.taskObj) ? taskClass.cast(f.taskObj) : null;
	}

	public <T> T getTask(TaskFilter<T> filter, Class<T> taskClass) {
		List<T> list = listTasks(filter, taskClass);
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> listTasks(TaskFilter<T> filter, Class<T> taskClass) {
		List<T> list = new ArrayList<T>();
		for (Object o : allTaskObjs()) {
			if (taskClass.isInstance(o) && (filter == null || filter.doFilter(taskClass.cast(o))))
				list.add(taskClass.cast(o));
		}
		return list;
	}

	/**
	 * 正在运行的任务在前，等待的任务在后
	 */
	private synchronized List<Object> allTaskObjs() {
		List<Object> list = new ArrayList<Object>();
		for (Worker w : workers) {
			if (w.info.getTaskObj() != null)
				list.add(w.info.getTaskObj());
		}
		for (FutureImpl<?> f : futures.values()) {
			// A running task that still has its future is listed once, thanks to the contains
			// check.
			if (!list.contains(f.taskObj))
				list.add(f.taskObj);
		}
		return list;
	}

	public synchronized int getWaitTaskSize() {
		return waitTasks.size();
	}

	public synchronized Future getFuture(String key) {
		return futures.get(key);
	}

	public Future getFuture(TaskFilter filter, Class<?> taskClass) {
		List<Future> list = listFutures(filter, taskClass);
		return list.isEmpty() ? null : list.get(0);
	}

	public synchronized List<Future> listFutures(TaskFilter filter, Class<?> taskClass) {
		List<Future> list = new ArrayList<Future>();
		for (FutureImpl<?> f : futures.values()) {
			if (taskClass.isInstance(f.taskObj) && (filter == null || filter.doFilter(f.taskObj)))
				list.add(f);
		}
		return list;
	}

	public synchronized void addListener(PooledThreadListener listener) {
		listeners.add(listener);
	}

	public synchronized void removeListener(PooledThreadListener listener) {
		listeners.remove(listener);
	}

	public synchronized PooledThread findThreadByRunningObj(Future rs) {
		for (Worker w : workers) {
			LocaleTask<?> t = w.info.getLocaleTask();
			// Matches by task id, so only the future of a task now running on a worker finds a
			// thread.
			if (t != null && rs != null && t.getTaskId().equals(rs.getFutureId()))
				return w.info;
		}
		return null;
	}

	public synchronized void limitMaxThreadSize(String type, int maxSize) {
		typeLimits.put(type, Integer.valueOf(maxSize));
		notifyAll();
	}

	public synchronized int getMaxThreadSizeLimit(String type) {
		Integer limit = typeLimits.get(type);
		// -1 means no limit is set for the type.
		return limit == null ? -1 : limit.intValue();
	}

	public String toString() {
		return "ThreadPool[" + poolName + ", threads:" + getPoolSize() + ", active:" + getActiveCount() + ", waiting:"
				+ getWaitTaskSize() + ", completed:" + getCompletedTaskCount() + "]";
	}

	/**
	 * 取出第一个可以启动的等待任务，没有时等待；线程池关闭或线程数减少时返回null让线程退出
	 */
	private synchronized LocaleTask<?> takeTask(Worker w) throws InterruptedException {
		while (true) {
			// A worker at or beyond corePoolSize removes itself here; this is how shrinking and
			// shutdown retire threads.
			if (isShutdown || workers.indexOf(w) >= corePoolSize) {
				workers.remove(w);
				return null;
			}
			// Scanning the whole map lets a later task start while earlier ones are held back by
			// their type limit.
			for (Iterator<String> it = waitTasks.keySet().iterator(); it.hasNext();) {
				String id = it.next();
				FutureImpl<?> f = futures.get(id);
				Object taskObj = f != null ? f.taskObj : null;
				if (canStart(taskObj)) {
					// The scan ends right after this removal, by return or break, so the iterator
					// never continues over the changed map.
					LocaleTask<?> task = waitTasks.remove(id);
					// start fails when the future is missing or no longer WAITING, for example
					// after cancel; that task is dropped rather than run.
					if (f == null || !f.start(w.thread)) {
						futures.remove(id);
						break;
					}
					w.info.beforeExecute(task);
					return task;
				}
			}
			// The one-second timeout makes workers recheck the queue even when no notifyAll
			// arrives.
			wait(1000);
		}
	}

	private synchronized void taskDone(Worker w, FutureImpl<?> f, Throwable ex) {
		w.info.afterExecute(false, ex);
		futures.remove(f.getFutureId());
		// Failed tasks are counted as completed too.
		completedTaskCount++;
		notifyAll();
	}

	private void fireEvent(Object taskObj, boolean before, Throwable ex) {
		PooledThreadListener[] ls;
		synchronized (this) {
			// Listeners are copied under the lock and called outside it; one that throws has its
			// stack trace printed and the rest still run.
			ls = listeners.toArray(new PooledThreadListener[listeners.size()]);
		}
		for (PooledThreadListener l : ls) {
			try {
				if (before)
					l.beforeExecute(taskObj, this);
				else
					l.afterExecute(taskObj, this, ex);
			}
			catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	private class Worker implements Runnable {
		final Thread thread;

		final ThreadTaskWorker info;

		Worker(String name) {
			thread = new Thread(this, name);
			// Daemon workers do not keep the JVM alive on their own.
			thread.setDaemon(true);
			info = new ThreadTaskWorker(thread);
		}

		public void run() {
			while (true) {
				LocaleTask<?> task;
				try {
					task = takeTask(this);
				}
				catch (InterruptedException e) {
					synchronized (ThreadPoolImpl.this) {
						// An interrupt while the pool is still open is ignored and the worker
						// returns to takeTask.
						if (!isShutdown)
							continue;
						workers.remove(this);
					}
					return;
				}
				if (task == null)
					return;
				FutureImpl<?> f;
				synchronized (ThreadPoolImpl.this) {
					f = futures.get(task.getTaskId());
				}
				fireEvent(task.getTaskObj(), true, null);
				Object result = null;
				Throwable ex = null;
				try {
					if (task.isCallable())
						result = task.call();
					else
						task.run();
				}
				catch (Throwable e) {
					ex = e;
				}
				// 清除取消任务时可能留下的中断标志，线程继续为后面的任务服务
				Thread.interrupted();
				// finish keeps a CANCELLED state, so a task cancelled while running still makes
				// get throw CancellationException.
				f.finish(ex == null ? FutureImpl.DONE : FutureImpl.FAILED, result, ex);
				taskDone(this, f, ex);
				fireEvent(task.getTaskObj(), false, ex);
			}
		}
	}

	/**
	 * 线程池任务的Future，getFutureId()为任务id
	 */
	static class FutureImpl<V> implements Future<V> {
		/**
		 * isDone relies on this order: every state from DONE up is final.
		 */
		static final int WAITING = 0, RUNNING = 1, DONE = 2, FAILED = 3, CANCELLED = 4;

		private final ThreadPoolImpl pool;

		private final String id;

		final Object taskObj;

		private int state = WAITING;

		private Object result;

		private Throwable exception;

		/**
		 * Set only while RUNNING, so cancel(true) knows which thread to interrupt.
		 */
		private Thread runner;

		FutureImpl(ThreadPoolImpl pool, String id, Object taskObj) {
			this.pool = pool;
			this.id = id;
			this.taskObj = taskObj;
		}

		public String getFutureId() {
			return id;
		}

		synchronized boolean start(Thread t) {
			if (state != WAITING)
				return false;
			state = RUNNING;
			runner = t;
			return true;
		}

		synchronized void finish(int newState, Object result, Throwable ex) {
			runner = null;
			if (state == CANCELLED)
				return;
			state = newState;
			this.result = result;
			this.exception = ex;
			notifyAll();
		}

		public boolean cancel(boolean mayInterruptIfRunning) {
			synchronized (this) {
				if (state == DONE || state == FAILED || state == CANCELLED)
					return false;
				if (state == RUNNING) {
					if (mayInterruptIfRunning && runner != null)
						runner.interrupt();
				}
				state = CANCELLED;
				notifyAll();
			}
			// The task is then dropped from the wait queue; if a worker has already taken it,
			// removeTask just returns false.
			pool.removeTask(this);
			return true;
		}

		public synchronized boolean isCancelled() {
			return state == CANCELLED;
		}

		public synchronized boolean isDone() {
			return state >= DONE;
		}

		public synchronized V get() throws InterruptedException, ExecutionException {
			while (state < DONE)
				wait();
			return report();
		}

		public synchronized V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException,
				TimeoutException {
			// With a timeout of 2 seconds, waiting continues across early wakeups until 2000 ms
			// have passed, then TimeoutException carries the id.
			long end = System.currentTimeMillis() + unit.toMillis(timeout);
			while (state < DONE) {
				long left = end - System.currentTimeMillis();
				if (left <= 0)
					throw new TimeoutException(id);
				wait(left);
			}
			return report();
		}

		private V report() throws ExecutionException {
			if (state == CANCELLED)
				throw new CancellationException(id);
			if (state == FAILED)
				throw new ExecutionException(exception);
			return (V) result;
		}

		public String toString() {
			return id + ":" + taskObj;
		}
	}
}
