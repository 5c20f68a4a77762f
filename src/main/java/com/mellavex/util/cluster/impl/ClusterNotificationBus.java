/*
 * Joins a JGroups group named busName and carries Serializable notifications, sent to one member
 * or to the whole group. A receiver registered in the constructor routes incoming messages to
 * onReceive and view changes to onView. Both forward to the current Consumer. onView also diffs
 * each new view against the stored member list to report joins and departures. start must be
 * called after construction to connect, and stop closes the channel.
 */
package com.mellavex.util.cluster.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jgroups.Address;
import org.jgroups.Channel;
import org.jgroups.JChannel;
import org.jgroups.Message;
import org.jgroups.ReceiverAdapter;
import org.jgroups.View;
import org.jgroups.conf.ProtocolStackConfigurator;

/**
 * 集群通知总线：一个加入名为busName的组的JGroups通道，发送可序列化的通知（群发或点对点），
 * 把收到的通知和成员的加入、离开交给Consumer处理。<br>
 * 与JGroups自带的NotificationBus不同，Consumer收到通知时同时得到发送者和接收者（群发时为null）。
 */
public class ClusterNotificationBus {
	/**
	 * 通知的处理者
	 */
	public interface Consumer {
		/**
		 * 集群节点取得的缓存数据
		 */
		Serializable getCache();

		/**
		 * 处理通知
		 * @param msg 通知对象
		 * @param source 发送者
		 * @param dest 接收者，null表示群发
		 */
		void handleNotification(Serializable msg, Address source, Address dest);

		void memberJoined(Address a);

		void memberLeft(Address a);
	}

	private final String busName;

	private final JChannel channel;

	/**
	 * Replaced by setConsumer and cleared by block; both handlers copy it into a local once, so
	 * one callback always uses a single consumer.
	 */
	private Consumer consumer;

	/**
	 * Guarded by its own monitor; onView rewrites it and getMembership copies it.
	 */
	private final List<Address> members = new ArrayList<Address>();

	/**
	 * @param busName 组名
	 * @param props JGroups协议栈配置：XML文件、URL、类路径资源名或旧式的协议串
	 */
	public ClusterNotificationBus(String busName, String props) throws Exception {
		this(busName, new JChannel(props));
	}

	protected ClusterNotificationBus(String busName, ProtocolStackConfigurator config) throws Exception {
		this(busName, new JChannel(config));
	}

	private ClusterNotificationBus(String busName, JChannel channel) {
		this.busName = busName;
		this.channel = channel;
		// The receiver is set before start connects, so the first view and the first messages are
		// not missed.
		channel.setReceiver(new ReceiverAdapter() {
			public void receive(Message msg) {
				onReceive(msg);
			}

			public void viewAccepted(View view) {
				onView(view);
			}
		});
	}

	public void start() throws Exception {
		// Joining uses busName as the group name, so only buses created with the same name
		// exchange notifications.
		channel.connect(busName);
	}

	/**
	 * 不再接收通知
	 */
	public void block() {
		// Only the consumer is dropped: the channel stays connected, and onView still keeps the
		// member list up to date.
		consumer = null;
	}

	public void stop() {
		channel.close();
	}

	public Channel getChannel() {
		return channel;
	}

	public void setConsumer(Consumer c) {
		this.consumer = c;
	}

	public Address getLocalAddress() {
		return channel.getAddress();
	}

	/**
	 * 当前组成员（含本机）
	 */
	public List<Address> getMembership() {
		synchronized (members) {
			// Returns a copy, so callers can iterate it while a view change rewrites the list.
			return new ArrayList<Address>(members);
		}
	}

	/**
	 * 发送通知
	 * @param dest 接收者，null表示群发
	 */
	public void sendNotification(Address dest, Serializable msg) throws Exception {
		// A null dest makes the message go to every member of the group.
		channel.send(new Message(dest, null, msg));
	}

	private void onReceive(Message msg) {
		Consumer c = consumer;
		if (c == null)
			return;
		Object o = msg.getObject();
		// A payload that is not Serializable is dropped silently.
		if (o instanceof Serializable)
			c.handleNotification((Serializable) o, msg.getSrc(), msg.getDest());
	}

	/**
	 * Example: stored [A,B,C], new view [A,C,D]; removing each view member from the copy leaves
	 * left=[B], and the unmatched D goes to joined.
	 */
	private void onView(View view) {
		List<Address> joined = new ArrayList<Address>();
		List<Address> left;
		synchronized (members) {
			left = new ArrayList<Address>(members);
			for (Address a : view.getMembers()) {
				if (!left.remove(a))
					joined.add(a);
			}
			members.clear();
			members.addAll(view.getMembers());
		}
		// The member list is updated even with no consumer; only the callbacks are skipped, and
		// they run outside the members lock.
		Consumer c = consumer;
		if (c == null)
			return;
		Address local = getLocalAddress();
		for (Address a : joined) {
			// The local address is never reported as joined, which matters for the first view
			// after connecting because it includes this node. Departures are not filtered this
			// way.
			if (!a.equals(local))
				c.memberJoined(a);
		}
		for (Address a : left)
			c.memberLeft(a);
	}
}
