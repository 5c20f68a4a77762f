/*
 * Sends cluster messages, either to all members, to one target, or to the controller server. The
 * post variants return nothing, while the send variants return a Future.
 */
package com.mellavex.util.cluster;

import java.util.Map;
import java.util.concurrent.Future;

public interface ClusterMessageSender {
	
	void postMessage(ClusterMessage msg);

	void postMessage(ClusterMessage msg, Object target);

	Future<?> sendMessage(ClusterMessage msg, Object target, boolean wait);

	Future<?> sendMessage(ClusterMessage msg, Object target);

	Future<Map<ClusterAddress, ?>> sendMessage(ClusterMessage msg);

	Future<Map<ClusterAddress, ?>> sendMessage(ClusterMessage msg, boolean wait);
	
	void postMessageToCtlServer(ClusterMessage msg);
	
	Future<?> sendMessageToCtlServer(ClusterMessage msg);
	
	/**
	 * 300 * 100 = 30000 milliseconds, or 30 seconds. ClusterMethodCall waits this long in
	 * milliseconds for a remote result.
	 */
	public final static int TIMEOUT = 300 * 100;
	
}
