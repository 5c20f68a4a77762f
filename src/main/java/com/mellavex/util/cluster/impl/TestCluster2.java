/*
 * Repeatedly starts and stops a JGroupsCluster node built from the tcp-nio.xml stack. testMain
 * schedules testStart every 60 seconds on a two-thread pool. Each run keeps the node up for 30
 * seconds and then stops it, so one run ends before the next begins.
 */
package com.mellavex.util.cluster.impl;

import com.mellavex.util.cluster.ClusterEnv;
import com.mellavex.util.cluster.jgroups.ClusterUtils;
import com.mellavex.util.cluster.jgroups.JGroupsCluster;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TestCluster2 {
	ClusterEnv env=new ClusterEnv();
	public void testStart() throws Exception {
		// Runs before the JGroupsCluster is built, so the IPv4 preference is already in place when
		// the stack starts.
		ClusterUtils.initIPv4Env();
		env.bindAddress("127.0.0.1");
		env.bindPort(9800);
		env.bindTcpHosts("127.0.0.1[9800],127.0.0.1[9801]");
		env.setEnable(true);
		env.setClusterSeed(new com.mellavex.util.cluster.ClusterSeed("test", "1.0", "", ""));
		JGroupsCluster cluster=new JGroupsCluster(env,ClusterUtils.getClasspathClusterConfig("tcp-nio.xml"));
		cluster.start();
		Thread.sleep(30000L);
		cluster.stop();
	}
	
	private Runnable run=new Runnable() {
		
		@Override
		public void run() {
			try {
				testStart();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	@Test
	public void testMain(){
		ScheduledExecutorService schedule = Executors.newScheduledThreadPool(2);
		schedule.scheduleAtFixedRate(run, 0L, 60L, TimeUnit.SECONDS);
		
		try {
			// Blocks the test thread so the scheduled start/stop cycles keep running.
			Thread.sleep(99999999999999999L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
