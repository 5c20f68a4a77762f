/*
 * Sends ClusterMessages over the cluster's notification bus, stamping each one with the cluster
 * seed. postMessage sends and returns at once. sendMessage assigns a serial number, marks the
 * message as a request, and registers a future with the cluster's JGroupsMessageResponse before
 * sending. Replies to that serial number then complete the future. Messages meant for the control
 * server are handled in place when this node is the controller, so no network round trip happens.
 */
package com.mellavex.util.cluster.jgroups;

import com.mellavex.util.ExceptionHandler;
import com.mellavex.util.cluster.ClusterAddress;
import com.mellavex.util.cluster.ClusterMessage;
import com.mellavex.util.cluster.ClusterMessageSender;

import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

import org.jgroups.Address;

/**
 * 通过JGroupsNotificationBus发送集群消息。<br>
 * post只发送不等待；send给消息编上序号并标记为请求，返回的Future在收到回执后得到结果：
 * 点对点时为对方的处理结果，群发时为各节点地址到结果的Map（本节点收不到自己群发的消息，期望回执数为成员数-1）。
 * 每条发出的消息都带上集群种子，种子不同的节点不处理。
 */
public class JGroupsMessageSender implements ClusterMessageSender {
	private final JGroupsCluster cluster;

	/**
	 * Shared by every thread that sends through this sender; incrementAndGet keeps the ids unique
	 * within the node.
	 */
	private final AtomicLong serial = new AtomicLong();

	public JGroupsMessageSender(JGroupsCluster cluster) {
		this.cluster = cluster;
	}

	private void send(ClusterMessage msg, Address dest) {
		msg.setSeed(cluster.getClusterSeed());
		try {
			cluster.getNotificationBus().sendNotification(dest, msg);
		}
		catch (Exception e) {
			// Checked send failures are rethrown as runtime exceptions, so callers do not declare
			// them.
			ExceptionHandler.rethrowRuntimeException(e);
		}
	}

	private Address toAddress(Object target) {
		if (target == null)
			throw new IllegalArgumentException("cluster message target is null");
		return cluster.convertNodeObjToAddress(target).getAddress();
	}

	private String nextSerialNumber() {
		// Ids look like the local address text, a hyphen, then the counter; the fifth request from
		// a node ends in -5, and the address prefix keeps ids distinct across nodes.
		return cluster.getLocalAddress() + "-" + serial.incrementAndGet();
	}

	public void postMessage(ClusterMessage msg) {
		send(msg, null);
	}

	public void postMessage(ClusterMessage msg, Object target) {
		send(msg, toAddress(target));
	}

	public Future<?> sendMessage(ClusterMessage msg, Object target) {
		return sendMessage(msg, target, false);
	}

	public Future<?> sendMessage(ClusterMessage msg, Object target, boolean ignoreTimeout) {
		Address dest = toAddress(target);
		String id = nextSerialNumber();
		msg.setSerialNumber(id);
		msg.setRequest(true);
		msg.setP2p(true);
		// The future is registered before sending, so a reply that arrives quickly still finds its
		// pending entry.
		Future<?> future = cluster.getMessageResponse().register(id, 1, ignoreTimeout, false);
		send(msg, dest);
		return future;
	}

	public Future<Map<ClusterAddress, ?>> sendMessage(ClusterMessage msg) {
		return sendMessage(msg, false);
	}

	public Future<Map<ClusterAddress, ?>> sendMessage(ClusterMessage msg, boolean ignoreTimeout) {
		String id = nextSerialNumber();
		msg.setSerialNumber(id);
		msg.setRequest(true);
		msg.setP2p(false);
		// The sender does not count itself; with 4 members, 3 replies are expected.
		int expected = cluster.getNotificationBus().getMembership().size() - 1;
		Future<Map<ClusterAddress, ?>> future = cluster.getMessageResponse().register(id, expected, ignoreTimeout, true);
		// When expected is 0, register has already completed the future with an empty map, so
		// nothing is sent.
		if (expected > 0)
			send(msg, null);
		return future;
	}

	public void postMessageToCtlServer(ClusterMessage msg) {
		if (cluster.isControlServer()) {
			// A control server hands the message straight to its own listeners, and a listener
			// failure is rethrown as a runtime exception.
			notifyLocal(msg);
			return;
		}
		postMessage(msg, controllerAddress());
	}

	public Future<?> sendMessageToCtlServer(ClusterMessage msg) {
		if (cluster.isControlServer()) {
			// 本节点即控制节点：直接交给本地监听者处理，返回已完成的Future
			Object result;
			try {
				// The listener puts its answer in the message, so the result is read back from msg
				// after the call.
				cluster.notifyListeners(msg, cluster.getLocalAddress());
				result = msg.getResult();
			}
			catch (Throwable t) {
				// A thrown error becomes the value, and report later surfaces it as an
				// ExecutionException.
				result = t;
			}
			// This future is never added to the pending table; setValue alone completes it, so get
			// returns at once.
			JGroupClusterFuture<Object> future = new JGroupClusterFuture<Object>(nextSerialNumber(), 1, false,
					cluster.getMessageResponse());
			future.setValue(result);
			return future;
		}
		return sendMessage(msg, controllerAddress());
	}

	private void notifyLocal(ClusterMessage msg) {
		try {
			cluster.notifyListeners(msg, cluster.getLocalAddress());
		}
		catch (Throwable t) {
			ExceptionHandler.rethrowRuntimeException(t);
		}
	}

	private ClusterAddress controllerAddress() {
		ClusterAddress ctl = cluster.getControllerAddress();
		// Raised when the cluster reports no controller, before anything is sent.
		if (ctl == null)
			throw new IllegalStateException("no cluster controller");
		return ctl;
	}
}
