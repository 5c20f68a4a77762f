/*
 * Keeps two listener registries for the cluster: message handlers keyed by client name, and status
 * listeners told about member joins and leaves. Registration shortens long client names and
 * returns a ClusterMessageFactory built from the shortened name. Incoming messages are routed by
 * the client string they carry. Both collections are synchronized wrappers, and notifications loop
 * over snapshot copies.
 */
package com.mellavex.util.cluster.jgroups;

import com.mellavex.util.StrFunc;
import com.mellavex.util.cluster.ClusterAddress;
import com.mellavex.util.cluster.ClusterMessage;
import com.mellavex.util.cluster.ClusterMessageFactory;
import com.mellavex.util.cluster.ClusterMessageListener;
import com.mellavex.util.cluster.ClusterStatusListener;
import com.mellavex.util.i18n.I18N;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * 
 * 集群相关监听器的管理器
 * 
 */
public class ClusterListenerManager {

	private static final Logger LOG = ClusterUtils.getClusterLogger();
	
	/**
	 * Longer names are replaced by their MD5 digest: a 40-character name is kept as is, a
	 * 41-character one is hashed.
	 */
	private static final int CLIENT_MAX_LENGTH = 40;
	/**
	 * 注册的消息监听器，以client为key，该map是同步的
	 *
	 */
	private Map<String, ClusterMessageListener> messageHandlers = Collections.synchronizedMap(new HashMap<String, ClusterMessageListener>());
	/**
	 * 集群状态监听器列表，该列表是同步的
	 *
	 */
	private List<ClusterStatusListener> statusListeners = Collections.synchronizedList(new ArrayList<ClusterStatusListener>());

	/**
	 * 加入一个集群消息监听器 该方法线程安全
	 * 
	 * @param client
	 * @param handler
	 * @return
	 */
	public ClusterMessageFactory addClusterMessageListener(String client, ClusterMessageListener handler) {
		client = encodeClient(client);
		// The check and the put run under the map's own lock, so a duplicate name is always seen.
		// A duplicate is logged and then replaces the earlier handler.
		synchronized (messageHandlers) {
			if (messageHandlers.containsKey(client)) {
				LOG.warn(
						I18N.getString(
								"com.mellavex.util.cluster.jgroups.clusterlistenermanager.comp1",
								"集群消息处理类型：{}已经被注册"), client);
			}
			messageHandlers.put(client, handler);
		}
		return new ClusterMessageFactory(client);
	}

	/**
	 * 加入一个集群状态监听器
	 * 
	 * @param listener
	 */
	public void addStatusListener(ClusterStatusListener listener) {
		statusListeners.add(listener);
	}

	/**
	 * client名称超过CLIENT_MAX_LENGTH时用其MD5值代替
	 * @param client
	 * @return
	 */
	private String encodeClient(String client) {
		if (client.length() > CLIENT_MAX_LENGTH) {
			client = StrFunc.MD5(client);
		}
		return client;
	}

	/**
	 * 通知所有的集群状态监听器有成员加入
	 */
	public void notifyClusterMemberJoin(ClusterAddress address) {
		// 通知监听器
		ClusterStatusListener[] listeners = statusListeners.toArray(new ClusterStatusListener[0]);
		// Loops over the toArray snapshot, so listeners added or removed meanwhile do not disturb
		// it; an exception from one listener propagates and the later ones are not called.
		int size = listeners.length;
		for (int i = 0; i < size; i++) {
			ClusterStatusListener handler = listeners[i];
			handler.onMemberJoin(address);
		}
	}

	/**
	 * 通知所有的集群状态监听器有成员离开
	 */
	public void notifyClusterMemberLeft(ClusterAddress address) {
		// 通知监听器
		ClusterStatusListener[] listeners = statusListeners.toArray(new ClusterStatusListener[0]);
		int size = listeners.length;
		for (int i = 0; i < size; i++) {
			ClusterStatusListener handler = listeners[i];
			handler.onMemberLeft(address);
		}
	}

	/**
	 * 通知集群消息监听器有集群消息到来
	 * @param message
	 * @param sender
	 * @throws Throwable
	 */
	public void notifyClusterMessageListener(ClusterMessage message, ClusterAddress sender) throws Throwable {
		String client = message.getClient();
		// The message's client string is used without encodeClient, so it must already equal the
		// key the handler was stored under; an unknown client is only logged.
		if (messageHandlers.get(client) == null) {
			LOG.warn(
					I18N.getString(
							"com.mellavex.util.cluster.jgroups.clusterlistenermanager.comp2",
							"接收到的没有注册消息监听器的集群消息{}"), client);
			return;
		}
		ClusterMessageListener handler=messageHandlers.get(client);
		handler.handleMessage(message, sender);
	}

	/**
	 * 根据client删除集群消息监听器 该方法线程安全
	 * @param client
	 * @return
	 */
	public ClusterMessageListener removeClusterMessageListener(String client) {
		// Encodes the same way as registration, so a long name finds its hashed key; returns null
		// if nothing was registered.
		client = encodeClient(client);
		return messageHandlers.remove(client);
	}

	/**
	 * 移除集群状态监听器
	 * @param listener
	 */
	public void removeStatusListener(ClusterStatusListener listener) {
		statusListeners.remove(listener);
	}
}
