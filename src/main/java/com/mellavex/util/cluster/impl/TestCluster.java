package com.mellavex.util.cluster.impl;

import com.mellavex.util.cluster.ClusterEnv;
import com.mellavex.util.cluster.ClusterManager;

import org.junit.Test;

public class TestCluster {
	private ClusterEnv env=new ClusterEnv();
	@Test
	public void testStart() throws Exception {
		env.bindAddress("127.0.0.1");
		env.bindPort(9800);
		env.bindTcpHosts("127.0.0.1[9800],127.0.0.1[9801]");
		env.setEnable(true);
		env.setClusterSeed(new com.mellavex.util.cluster.ClusterSeed("test", "1.0", "", ""));
		ClusterManager cluster = new ClusterManager(env);
		cluster.start();
		// Keeps the test thread alive for 30 seconds so the started cluster has time to form.
		Thread.sleep(30000L);
	}

}
