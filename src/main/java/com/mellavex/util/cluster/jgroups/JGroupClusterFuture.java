package com.mellavex.util.cluster.jgroups;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 实现Future接口，获取对应集群消息的处理结果
 *
 */
public final class JGroupClusterFuture<V> implements Future<V> {
	/**
	 * messageID对应的处理结果
	 */
	private volatile V value;
	/**
	 * 用于获取处理结果的响应对象
	 */
	private JGroupsMessageResponse response;
	/**
	 * 异步任务的状态
	 */
	private static int STATUE_DONED = 1;// 任务已经完成
	private static int STATUS_CANCELLED = 2; // 任务已被取消
	private static int STATUS_WAIT = 0; // 任务处于等待状态
	/**
	 * Starts in WAIT; setValue moves it to DONE and a successful cancel moves it to CANCELLED.
	 */
	private AtomicInteger status = new AtomicInteger(STATUS_WAIT);

	/**
	 * 用于唯一标识一个处理请求
	 */
	private final String messageId;
	/**
	 * 是否忽略超时
	 */
	private final boolean ignoreTimeout;

	public boolean isIgnoreTimeout() {
		return ignoreTimeout;
	}

	/**
	 * 期望返回的结果个数
	 */
	private int exceptReturnSize = 1;

	/**
	 * 获取能够返回结果的长度
	 * 
	 * @return
	 */
	public int getReceiveCount() {
		return exceptReturnSize;
	}

	public String getMessageId() {
		return messageId;
	}

	/**
	 * 构造方法
	 * 
	 * @param messageId
	 * @param exceptReturnSize
	 * @param ignoreTimeout
	 * @param response
	 */
	public JGroupClusterFuture(String messageId, int exceptReturnSize, boolean ignoreTimeout, JGroupsMessageResponse response) {
		this.messageId = messageId;
		this.response = response;
		this.exceptReturnSize = exceptReturnSize;
		this.ignoreTimeout = ignoreTimeout;
	}

	@Override
	public synchronized boolean cancel(boolean mayInterruptIfRunning) {
		// A completed future cannot be cancelled.
		if (isDone()) {
			return false;
		}
		boolean rs = response.cancel(this);
		// Status changes only when the response agrees to drop this future.
		if (rs) {
			status.set(STATUS_CANCELLED);// 标记该任务被取消
		}
		return rs;
	}

	@Override
	public boolean isCancelled() {
		if (status.get() == STATUS_CANCELLED) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isDone() {
		if (status.get() == STATUE_DONED) {
			return true;
		}
		return false;
	}

	@Override
	public V get() throws InterruptedException, ExecutionException {

		if (isDone() && !(value instanceof Throwable)) {
			return value;
		}
		// Not done yet, or failed, so waiting and reporting are handed to the response object.
		return response.get(this);
	}

	@Override
	public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
		if (isDone() && !(value instanceof Throwable)) {
			return value;
		}
		return response.get(this, timeout, unit);
	}

	/**
	 * 设置对应集群消息的处理结果
	 * 
	 * @param value
	 */
	public synchronized void setValue(V value) {
		// Marks completion; later get calls return the stored value without going through the
		// response, except a failure, which the response throws.
		this.value = value;
		status.set(STATUE_DONED);// 标记该任务完成
	}

	/**
	 * 获取{@link #setValue(Object)}设置的值
	 * 
	 * @return
	 */
	public synchronized V getValue() {
		return value;
	}
}
