/*
 * Starts two ClusterManager members in one JVM on free loopback ports, with each member listing
 * both ports as its TCP hosts. The tests check broadcast and point-to-point queries, how a
 * listener's exception reaches the caller, the controller lookup, member-left events, and a tree
 * lock kept by the controller's listener. waitMembers polls with broadcasts until the group has
 * formed, and the @After method stops whichever managers a test left running.
 */
package com.mellavex.util.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mellavex.util.cluster.impl.ClusterMessageListener_Lock;
import com.mellavex.util.lock.LockOwner;

import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * Two JGroups members (TCP + TCPPING on 127.0.0.1, stack com/mellavex/util/cluster/cluster.xml) in
 * one JVM, started through ClusterManager; and the standalone cluster.
 */
public class TestClusterJobs {
	static {
		// This runs in a static block so Java prefers IPv4 sockets before any channel is opened on
		// 127.0.0.1.
		System.setProperty("java.net.preferIPv4Stack", "true");
	}

	private ClusterManager m1;

	private ClusterManager m2;

	/**
	 * Binding port 0 lets the system choose a free port. The socket is closed so the member can
	 * bind that port afterwards.
	 */
	private static int freePort() throws Exception {
		ServerSocket s = new ServerSocket(0);
		try {
			return s.getLocalPort();
		}
		finally {
			s.close();
		}
	}

	private static ClusterManager start(int port, String hosts, boolean controller, String name) {
		ClusterEnv env = new ClusterEnv();
		env.bindAddress("127.0.0.1");
		env.bindPort(port);
		env.bindTcpHosts(hosts);
		env.setEnable(true);
		env.setIsController(controller);
		env.setClusterName(name);
		env.setClusterSeed(new ClusterSeed("test", "1.0", "jdbc:none", "db"));
		ClusterManager m = new ClusterManager(env);
		m.start();
		return m;
	}

	/** answers "ping" with its own node name; "fail" throws */
	private static class Echo implements ClusterMessageListener {
		private final String name;

		Echo(String name) {
			this.name = name;
		}

		public void handleMessage(ClusterMessage msg, ClusterAddress sender) throws Throwable {
			// The object id "fail" makes the listener throw. Any other message gets "pong:" + name
			// + ":" + var1 as its result, for example "pong:node2:hi".
			if ("fail".equals(msg.getObjectId()))
				throw new IllegalStateException("failed on " + name);
			msg.setResult("pong:" + name + ":" + msg.getVar1());
		}
	}

	@After
	public void stop() {
		// Each manager is stopped only if it is still set, which is why a test that stops one
		// early nulls it.
		if (m2 != null)
			m2.stop();
		if (m1 != null)
			m1.stop();
	}

	private static void waitMembers(ClusterManager m, int n) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			Map<ClusterAddress, ?> r = m.getMessageSender().sendMessage(
					m.regMessageListener("probe", new Echo("probe")).createClusterQueryMessage(ClusterMessage.OPER_NOTIFY, "ping", "x"), true)
					.get(1, TimeUnit.SECONDS);
			if (r.size() == n - 1)
				return;
			Thread.sleep(200);
		}
		fail("cluster did not form");
	}

	/** Broadcast to the members and collect replies; p2p request; controller; member leaves */
	@Test
	public void testBroadcastAndReplies() throws Exception {
		int p1 = freePort(), p2 = freePort();
		// Both members get the same list of hosts, in the form host[port].
		String hosts = "127.0.0.1[" + p1 + "],127.0.0.1[" + p2 + "]";
		m1 = start(p1, hosts, true, "node1");
		m2 = start(p2, hosts, false, "node2");
		assertTrue(m1.isCluster());
		final CountDownLatch left = new CountDownLatch(1);
		m1.regStatusListener(new ClusterStatusListener() {
			public void onMemberJoin(ClusterAddress address) {
			}

			public void onMemberLeft(ClusterAddress address) {
				left.countDown();
			}
		});
		// The same listener name is registered on both members, so a query made by one member's
		// factory is handled by the other member's listener of that name.
		ClusterMessageFactory f1 = m1.regMessageListener("echo", new Echo("node1"));
		ClusterMessageFactory f2 = m2.regMessageListener("echo", new Echo("node2"));
		waitMembers(m1, 2);

		// The broadcast's replies are keyed by member address, and only m2 answers.
		Map<ClusterAddress, ?> replies = m1.getMessageSender().sendMessage(f1.createClusterQueryMessage(ClusterMessage.OPER_NOTIFY, "ping", "hi"))
				.get(10, TimeUnit.SECONDS);
		assertEquals(1, replies.size());
		assertEquals("pong:node2:hi", replies.get(m2.getLocalAddress()));

		// A point-to-point send gives the single result itself, not a map.
		Future<?> p2p = m2.getMessageSender().sendMessage(f2.createClusterQueryMessage(ClusterMessage.OPER_NOTIFY, "ping", "one"), m1.getLocalAddress());
		assertEquals("pong:node1:one", p2p.get(10, TimeUnit.SECONDS));
		try {
			m2.getMessageSender().sendMessage(f2.createClusterQueryMessage(ClusterMessage.OPER_NOTIFY, "fail"), m1.getLocalAddress()).get(10,
					TimeUnit.SECONDS);
			fail();
		}
		catch (ExecutionException e) {
			// The remote listener's exception reaches the caller as the cause of the
			// ExecutionException, with its message kept.
			assertEquals("failed on node1", e.getCause().getMessage());
		}
		// the controller's own request is answered at once; its listener's failure is thrown the same way
		try {
			m1.getMessageSender().sendMessageToCtlServer(f1.createClusterQueryMessage(ClusterMessage.OPER_NOTIFY, "fail")).get(10,
					TimeUnit.SECONDS);
			fail();
		}
		catch (ExecutionException e) {
			assertEquals("failed on node1", e.getCause().getMessage());
		}

		// m1 was started with the controller flag, so m2 sees m1 as its controller. Two cluster
		// nodes are counted, including m2 itself.
		assertEquals(m1.getLocalAddress(), m2.getControllerAddress());
		assertEquals("node1", m2.getControllerNode().getServerName());
		assertEquals(2, m2.getClusterNodes().size());

		m2.stop();
		// m2 is nulled so the @After method does not stop it a second time.
		m2 = null;
		assertTrue(left.await(15, TimeUnit.SECONDS));
		// After m2 has left, a broadcast gets no replies.
		assertEquals(0, m1.getMessageSender().sendMessage(f1.createClusterQueryMessage(ClusterMessage.OPER_NOTIFY, "ping", "x")).get(5,
				TimeUnit.SECONDS).size());
	}

	/** A tree lock kept on the controller, taken and released from another member */
	@Test
	public void testClusterLock() throws Exception {
		int p1 = freePort(), p2 = freePort();
		String hosts = "127.0.0.1[" + p1 + "],127.0.0.1[" + p2 + "]";
		m1 = start(p1, hosts, true, "node1");
		m2 = start(p2, hosts, false, "node2");
		ClusterMessageListener_Lock ctl = new ClusterMessageListener_Lock();
		ClusterMessageFactory f1 = m1.regMessageListener("locker", ctl);
		ClusterMessageFactory f2 = m2.regMessageListener("locker", new ClusterMessageListener_Lock());
		waitMembers(m1, 2);

		LockOwner remote = new LockOwner(m2.getLocalAddress());
		assertEquals(Boolean.TRUE, m2.getMessageSender().sendMessageToCtlServer(
				f2.createClusterQueryMessage(ClusterMessage.OPER_NOTIFY, "lock", "/rpt/a", remote, Long.valueOf(100), Boolean.FALSE)).get(10,
				TimeUnit.SECONDS));
		assertTrue(ctl.getTreeLockerImpl().isLocked("/rpt/a", false));
		// /rpt/a is held, so the check on /rpt is true with the flag TRUE and false with FALSE.
		// The flag decides whether locks on paths under /rpt count.
		assertEquals(Boolean.TRUE, m2.getMessageSender().sendMessageToCtlServer(
				f2.createClusterQueryMessage(ClusterMessage.OPER_NOTIFY, "isLocked", "/rpt", Boolean.TRUE)).get(10, TimeUnit.SECONDS));
		assertEquals(Boolean.FALSE, m2.getMessageSender().sendMessageToCtlServer(
				f2.createClusterQueryMessage(ClusterMessage.OPER_NOTIFY, "isLocked", "/rpt", Boolean.FALSE)).get(10, TimeUnit.SECONDS));

		// the controller itself is refused while the other member holds the lock
		LockOwner local = new LockOwner(m1.getLocalAddress());
		// The lock on the parent /rpt is refused because another owner holds /rpt/a.
		assertEquals(Boolean.FALSE, m1.getMessageSender().sendMessageToCtlServer(
				f1.createClusterQueryMessage(ClusterMessage.OPER_NOTIFY, "lock", "/rpt", local, Long.valueOf(50), Boolean.FALSE)).get(10,
				TimeUnit.SECONDS));

		// The unlock names the same owner that took the lock, and after it the controller's lock
		// on /rpt is granted.
		m2.getMessageSender().sendMessageToCtlServer(f2.createClusterQueryMessage(ClusterMessage.OPER_NOTIFY, "unLock", "/rpt/a", remote)).get(10,
				TimeUnit.SECONDS);
		assertEquals(Boolean.TRUE, m1.getMessageSender().sendMessageToCtlServer(
				f1.createClusterQueryMessage(ClusterMessage.OPER_NOTIFY, "lock", "/rpt", local, Long.valueOf(50), Boolean.FALSE)).get(10,
				TimeUnit.SECONDS));
	}

	/** Cluster mode off gives the standalone cluster */
	@Test
	public void testStandalone() {
		// A default ClusterEnv does not turn on cluster mode.
		ClusterEnv env = new ClusterEnv();
		ClusterManager m = new ClusterManager(env);
		m.start();
		assertFalse(m.isCluster());
		assertEquals("localhost", m.getLocalAddress().toString());
		// In standalone mode, sendMessage returns null.
		assertNull(m.getMessageSender().sendMessage(new ClusterMessage()));
		m.stop();
	}
}
