/*
 * Wraps a Runnable or Callable together with the locale that LocaleContext holds when the task is
 * built, and restores that locale on the running thread before delegating in run or call. The
 * isCallable flag decides which delegate getTaskObj and toString use; the Runnable constructor
 * leaves it false.
 */
package com.mellavex.scheduling;

import com.mellavex.util.i18n.LocaleContext;

import java.io.Serializable;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * 表示一个带有多语言环境的任务
 */
public class LocaleTask<V> implements Callable<V>, Runnable, Serializable {

	private static final long serialVersionUID = -5100552324363219654L;

	/**
	 * Both delegates are transient, so serialization keeps only the id, flag and locale.
	 */
	private transient Callable<V> callable;

	private boolean isCallable;

	private Locale locale;

	private transient Runnable runnable;

	private String taskId;

	public String getTaskId() {
		return taskId;
	}

	protected LocaleTask() {
	}

	private LocaleTask(String taskId) {
		this.taskId = taskId;
	}

	public LocaleTask(String taskId, Callable<V> callable) {
		this(taskId);
		this.callable = callable;
		this.locale = LocaleContext.getLocaleContext().getLocale();
		this.isCallable = true;
	}

	public LocaleTask(String taskId, Runnable runnable) {
		this(taskId);
		this.runnable = runnable;
		this.locale = LocaleContext.getLocaleContext().getLocale();
	}

	@Override
	public V call() throws Exception {
		setThreadLocale();
		return callable.call();
	}

	/**
	 * @return the callable
	 */
	public Callable<V> getCallable() {
		return callable;
	}

	/**
	 * @return the locale
	 */
	public Locale getLocale() {
		return locale;
	}

	/**
	 * @return the runnable
	 */
	public Runnable getRunnable() {
		return runnable;
	}

	/**
	 * 返回当前任务
	 */
	public Object getTaskObj() {
		// IdleThread.getFuture matches a scheduled task against this object with equals.
		return isCallable() ? callable : runnable;
	}

	@Override
	public String toString() {
		return getTaskObj().toString();
	}

	/**
	 * @return the isCallable
	 */
	public boolean isCallable() {
		return isCallable;
	}

	@Override
	public void run() {
		// The locale is set before the delegate runs, so pooled threads pick up each task's
		// locale.
		setThreadLocale();
		runnable.run();
	}

	private void setThreadLocale() {
		LocaleContext.getLocaleContext().setLocale(locale);
	}

}
