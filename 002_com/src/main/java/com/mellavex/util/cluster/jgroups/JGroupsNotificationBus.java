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

	public JGroupsNotificationBus(ClusterEnv env, ProtocolStackConfigurator config) throws Exception {
		super(JGroupsCluster.BUS_NAME, config);
	}

	void setConsumer(final JGroupsConsumer c) {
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
