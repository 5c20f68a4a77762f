/*
 * Cluster-specific bus that joins the group JGroupsCluster.BUS_NAME with a prepared protocol
 * stack. It adapts a JGroupsConsumer to the base bus's Consumer interface. All channel, membership
 * and delivery behaviour comes from ClusterNotificationBus.
 */
package com.mellavex.util.cluster.jgroups;

import com.mellavex.util.cluster.ClusterEnv;
import com.mellavex.util.cluster.impl.ClusterNotificationBus;

import java.io.Serializable;

import org.jgroups.Address;
import org.jgroups.conf.ProtocolStackConfigurator;

/**
 * JGroupsCluster的通知总线：用按ClusterEnv调整过的协议栈加入组JGroupsCluster.BUS_NAME，
 * 收到的通知交给JGroupsConsumer。总线本身即ClusterNotificationBus。
 */
public class JGroupsNotificationBus extends ClusterNotificationBus {

	/**
	 * @param env 集群环境；其绑定地址由ClusterEnv.bindAddress写入系统属性bind_addr，协议栈配置中以${bind_addr}引用
	 * @param config 已按env调整过端口和初始成员的协议栈
	 */
	public JGroupsNotificationBus(ClusterEnv env, ProtocolStackConfigurator config) throws Exception {
		super(JGroupsCluster.BUS_NAME, config);
	}

	void setConsumer(final JGroupsConsumer c) {
		// Passing null clears the consumer, the same as block. Otherwise each of the four
		// callbacks is forwarded unchanged to the given JGroupsConsumer.
		setConsumer(c == null ? null : new Consumer() {
			public Serializable getCache() {
				return c.getCache();
			}

			public void handleNotification(Serializable msg, Address source, Address dest) {
				c.handleNotification(msg, source, dest);
			}

			public void memberJoined(Address a) {
				c.memberJoined(a);
			}

			public void memberLeft(Address a) {
				c.memberLeft(a);
			}
		});
	}
}
