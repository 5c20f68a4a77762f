/*
 * Queues incoming cluster messages and processes them one at a time on a single daemon thread.
 * putMessage appends and wakes the thread; run takes messages from the head in arrival order,
 * hands each to the cluster controller's listeners and, for requests, posts back a response
 * carrying the result or the thrown exception. stop interrupts the thread, which ends it once it
 * next waits on an empty queue.
 */
package com.mellavex.util.cluster.impl;

import com.mellavex.util.cluster.ClusterMessage;
import com.eldalio.exception.BusinessLogicException;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 消息处理类
 */
public class MessageHandler implements Runnable {

	private static Logger log = LoggerFactory.getLogger("cluster");

	private Thread thread = null;
	
	private List messageList = new ArrayList();
	
	private ClusterCtrlJGroupsImpl clusterCtrl;

	/**
	 * 构造方法
	 */
	public MessageHandler(ClusterCtrlJGroupsImpl clusterCtrl) {
		this.clusterCtrl=clusterCtrl;
	}

	public synchronized int getUnhandledMessageCount() {
		return messageList.size();
	}

	public synchronized void putMessage(ClusterMessage message) {
		log.debug("将消息{}加入处理列表", message);
		this.messageList.add(message);
		this.notify();
	}

	/**
	 * 启动线程，用于接收消息
	 */
	public void start() {
		if (thread == null) {
			thread = new Thread(this, "ClusterCtrlJGroupsImpl.MessageReceiverThread");
			thread.setDaemon(true);
			thread.start();
		}
	}

	/**
	 * 停止线程
	 */
	public void stop() {
		if (thread != null && thread.isAlive())
			thread.interrupt();
		thread = null;
	}

	/**
	 * 线程方法，用于接收集群中发送的消息
	 */
	public void run() {
		ClusterMessage message = null;
		while (true) {
			synchronized (this) {
			// After each wake-up, continue returns here and rechecks the size, which covers
			// wake-ups that arrive with nothing queued.
			if (messageList.size() == 0) {
				//如果消息集合为空，等待新消息加入
				log.debug("消息列表中不存在消息");
				try {
					this.wait();
					continue;
				} catch (InterruptedException ee) {
					log.warn("消息接收线程退出");
					return;
				}
			}
			log.debug("消息列表中存在消息：{}", messageList);
			// The message is taken under the lock but processed outside it, so putMessage is not
			// blocked while listeners run.
			message = (ClusterMessage) messageList.remove(0);
			}
			if (message != null) {
				processMessage(message.getSender(), message);
				message = null;
			}
		}
	}

	private void processMessage(Object sender,ClusterMessage message) {
		try {
			this.clusterCtrl.notifyListeners(message,sender);
		} catch (Throwable t) {
			log.warn("处理集群消息:{}出现异常", message, t);
			//非业务异常时标记集群不同步，异常信息作为结果返回给请求方
			if(!(t instanceof BusinessLogicException)) { 
				this.clusterCtrl.setOutofsync(true, t);
			}
			message.setResult(t);
		}
		if ( !message.isRequest())
			return;
		try {
			postResponse(sender,message);
		} catch (Throwable t) {
			log.warn("发送消息回执:{}出现异常", message, t);
		}
	}

	private void postResponse(Object sender,ClusterMessage message) {
		ClusterMessage msg = new ClusterMessage();
		msg.setResult(message.getResult());
		msg.setSerialNumber(message.getSerialNumber());
		msg.setP2p(message.isP2p());
		msg.setResponse(true);
		clusterCtrl.postMessage(msg, sender);
	}
}
