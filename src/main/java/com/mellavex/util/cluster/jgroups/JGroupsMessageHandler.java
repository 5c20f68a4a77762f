/*
 * Runs one daemon thread that takes incoming cluster messages in FIFO order from a queue that
 * JGroupsCluster.handleNotification fills via putMessage. Each message is passed to the cluster's
 * listeners. For a request, a reply is posted to the sender carrying the result, or the exception
 * thrown, together with the original serial number. stop() interrupts the thread and clears the
 * alive flag.
 */
package com.mellavex.util.cluster.jgroups;

import com.mellavex.util.cluster.ClusterAddress;
import com.mellavex.util.cluster.ClusterMessage;
import com.mellavex.util.i18n.I18N;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;

/**
 * 简要说明： 集群消息处理线程
 */
public class JGroupsMessageHandler implements Runnable {
	private static final Logger LOG = ClusterUtils.getClusterLogger();
	private JGroupsCluster cluster;
	/**
	 * Written by start() and stop() and read on the worker thread, so it is volatile.
	 */
	private volatile boolean alive;
	private BlockingQueue<ClusterMessage> messageList = new LinkedBlockingQueue<ClusterMessage>();
	private Thread thread = null;

	public JGroupsMessageHandler(JGroupsCluster cluster) {
		this.cluster = cluster;
	}

	/**
	 * 获取未处理计数
	 * 
	 * @return
	 */
	public int getUnhandledMessageCount() {
		return messageList.size();
	}

	private void postResponse(ClusterMessage message, ClusterAddress sender) {
		// The reply carries only the result, the serial number and the p2p flag; the serial number
		// lets the sender's JGroupsMessageResponse match it to the waiting future.
		ClusterMessage msg = new ClusterMessage();
		msg.setResult(message.getResult());
		msg.setSerialNumber(message.getSerialNumber());
		msg.setP2p(message.isP2p());
		msg.setResponse(true);
		cluster.getMessageSender().postMessage(msg, sender);
	}

	private void processMessage(ClusterMessage message, ClusterAddress sender) {
		try {
			cluster.notifyListeners(message, sender);
			LOG.debug(I18N.getString("com.mellavex.util.cluster.jgroups.jgroupscluster.8", "服务器处理完毕来自：{}的消息：{}"), sender, message);
		} catch (Throwable t) {
			LOG.warn(I18N.getString("com.mellavex.util.cluster.jgroups.jgroupsmessagehandler.comp5", "处理集群消息:{}出现异常"),
					message, t);
			// A listener failure becomes the result, so the requester receives the exception
			// instead of waiting for a timeout.
			message.setResult(t);
		}
		if (!message.isRequest()) {
			return;
		}
		try {
			postResponse(message, sender);
		} catch (Throwable e) {
			LOG.warn(I18N.getString("com.mellavex.util.cluster.jgroups.jgroupsmessagehandler.comp6", "发送消息回执:{}出现异常"), message, e);
		}
	}

	public void putMessage(ClusterMessage message) {
		messageList.add(message);
	}

	public void run() {
		try {
			ClusterMessage message ;
			// take() blocks until a message arrives; the loop exits through break, interruption or
			// an exception.
			while((message = messageList.take())!=null){
				// Once alive is false, the message just taken is discarded and the thread ends.
				if(alive){
					LOG.debug(
							I18N.getString("com.mellavex.util.cluster.jgroups.jgroupsmessagehandler.comp4", "处理集群消息：{}"),
							message);

					processMessage(message, message.getSender());
				}else{
					break;
				}
			}
		} catch (InterruptedException e) {
			LOG.info(I18N.getString("com.mellavex.util.cluster.jgroups.jgroupsmessagehandler.comp5", "正在停止集群消息处理线程..."));
		} catch (Exception ex) {
			LOG.error("JGroups handler Message has Exception :{}", ex);
		}
	}

	/**
	 * 线程启动方法
	 */
	public void start() {
		alive = true;
		// A second start() while running only resets the flag; after stop() sets the thread to
		// null, start() creates a new thread.
		if (thread == null) {
			thread = new Thread(this, "esen_cluster_handler");
			thread.setDaemon(true);
			thread.start();
		}
	}

	/**
	 * 线程停止方法
	 */
	public void stop() {
		if (thread != null && thread.isAlive()) {
			// The interrupt wakes the blocking take() into the InterruptedException branch;
			// messages still queued stay in the queue.
			thread.interrupt();
		}
		thread = null;
		alive = false;
	}
}
