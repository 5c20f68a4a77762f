/*
 * Tracks requests that are waiting for replies, keyed by message serial number. register creates
 * the future, and handle feeds each reply into it: a point-to-point request completes on its first
 * reply, while a broadcast request collects results per sender until getReceiveCount is reached.
 * get blocks on this object's monitor until the future is done or cancelled, and handle and cancel
 * call notifyAll to wake it. A timed get that expires removes the entry, so replies arriving later
 * are ignored.
 */
package com.mellavex.util.cluster.jgroups;

import com.mellavex.util.cluster.ClusterAddress;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.jgroups.Address;

/**
 * 等待回执的请求登记表：每个请求按消息序号登记一个JGroupClusterFuture，收到回执时把结果交给它。
 * 点对点请求收到一个回执即完成；群发请求把各节点的结果按地址收集到Map中，收齐期望个数后完成。
 */
public class JGroupsMessageResponse {
	private final JGroupsCluster cluster;

	/**
	 * 未完成的请求，键为消息序号
	 */
	private final Map<String, Pending> pendings = new HashMap<String, Pending>();

	private static class Pending {
		final JGroupClusterFuture<?> future;

		/**
		 * 群发请求收到的结果，点对点请求为null
		 */
		final Map<ClusterAddress, Object> results;

		Pending(JGroupClusterFuture<?> future, boolean broadcast) {
			this.future = future;
			this.results = broadcast ? new LinkedHashMap<ClusterAddress, Object>() : null;
		}
	}

	public JGroupsMessageResponse(JGroupsCluster cluster) {
		this.cluster = cluster;
	}

	/**
	 * 登记一个等待回执的请求
	 * @param messageId 消息序号
	 * @param expectedReplies 期望的回执个数
	 * @param broadcast 是否群发
	 */
	synchronized <V> JGroupClusterFuture<V> register(String messageId, int expectedReplies, boolean ignoreTimeout,
			boolean broadcast) {
		JGroupClusterFuture<V> future = new JGroupClusterFuture<V>(messageId, expectedReplies, ignoreTimeout, this);
		// With no other members nothing will ever reply, so the future completes at once with an
		// empty map and is never registered.
		if (broadcast && expectedReplies <= 0) {
			// 没有其他节点时直接完成
			((JGroupClusterFuture) future).setValue(new LinkedHashMap<ClusterAddress, Object>());
			return future;
		}
		// A second registration with the same id replaces the first entry.
		pendings.put(messageId, new Pending(future, broadcast));
		return future;
	}

	/**
	 * 处理一个回执
	 */
	public void handle(Address sender, String serialNumber, Object result) {
		JGroupClusterFuture f;
		Object value;
		synchronized (this) {
			Pending p = pendings.get(serialNumber);
			// Replies to unknown, completed or cancelled requests are dropped.
			if (p == null)
				return;
			f = p.future;
			if (p.results == null) {
				value = result;
			}
			else {
				// Results are keyed by sender, so a repeated reply from one node overwrites its
				// earlier result instead of counting twice.
				p.results.put(new JGroupsAddress(sender), result);
				// With a receive count of 3, the first two replies return here and the third
				// completes the request.
				if (p.results.size() < f.getReceiveCount())
					return;
				// The completed map is a copy, detached from the entry that is removed next.
				value = new LinkedHashMap<ClusterAddress, Object>(p.results);
			}
			pendings.remove(serialNumber);
		}
		// 在登记表的锁之外设置结果，JGroupClusterFuture.cancel先锁future再锁登记表
		f.setValue(value);
		// Wakes every thread waiting in get so it re-checks isDone.
		synchronized (this) {
			notifyAll();
		}
	}

	public synchronized boolean cancel(JGroupClusterFuture<?> f) {
		// Returns false if the request had already completed, timed out or been cancelled; waiters
		// are woken either way.
		boolean rs = pendings.remove(f.getMessageId()) != null;
		notifyAll();
		return rs;
	}

	public <V> V get(JGroupClusterFuture<V> f) throws InterruptedException, ExecutionException {
		synchronized (this) {
			// The loop guards against spurious wakeups and against notifyAll calls meant for other
			// futures.
			while (!f.isDone() && !f.isCancelled())
				wait();
		}
		return report(f);
	}

	public <V> V get(JGroupClusterFuture<V> f, long timeout, TimeUnit unit) throws InterruptedException,
			ExecutionException, TimeoutException {
		// The deadline is fixed once, so each wakeup waits only for the time still left.
		long end = System.currentTimeMillis() + unit.toMillis(timeout);
		synchronized (this) {
			while (!f.isDone() && !f.isCancelled()) {
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					// Removing the entry makes late replies be ignored by handle.
					Pending p = pendings.remove(f.getMessageId());
					// A point-to-point request with ignoreTimeout returns null rather than
					// throwing.
					if (f.isIgnoreTimeout()) {
						// 忽略超时：返回已收到的部分结果
						return p != null && p.results != null ? (V) new LinkedHashMap<ClusterAddress, Object>(p.results)
								: null;
					}
					throw new TimeoutException("cluster message " + f.getMessageId() + " timeout");
				}
				wait(left);
			}
		}
		return report(f);
	}

	private <V> V report(JGroupClusterFuture<V> f) throws ExecutionException {
		// A cancelled request raises CancellationException; a Throwable stored as the value is
		// rethrown wrapped in ExecutionException.
		if (f.isCancelled())
			throw new java.util.concurrent.CancellationException(f.getMessageId());
		V v = f.getValue();
		if (v instanceof Throwable)
			throw new ExecutionException((Throwable) v);
		return v;
	}
}
