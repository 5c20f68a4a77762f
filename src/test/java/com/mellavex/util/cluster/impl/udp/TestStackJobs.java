/*
 * Opens two JGroups channels from named stack files into one group and waits until the view shows
 * both members. One member then sends a message to the group, and the test checks that the other
 * receives it. Finally one channel is closed and the test waits for the view to shrink back to one
 * member.
 */
package com.mellavex.util.cluster.impl.udp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jgroups.JChannel;
import org.jgroups.Message;
import org.jgroups.ReceiverAdapter;
import org.jgroups.View;
import org.junit.Test;

/**
 * The JGroups stacks of TestTcp / TestTcp7810 / TestUdp (package resources found through
 * TestChannel.getConfigURL): two members form a group on 127.0.0.1 and exchange a message.
 */
public class TestStackJobs {
	static {
		System.setProperty("java.net.preferIPv4Stack", "true");
	}

	private static class Member extends ReceiverAdapter {
		final JChannel ch;

		/**
		 * An ArrayBlockingQueue holds at most 10 messages, and add throws IllegalStateException
		 * once it is full.
		 */
		final BlockingQueue<Object> received = new ArrayBlockingQueue<Object>(10);

		/**
		 * The field is volatile because viewAccepted runs on a JGroups thread, while waitViewSize
		 * reads the view on the test thread.
		 */
		volatile View view;

		Member(String config, String group) throws Exception {
			ch = new JChannel(TestChannel.getConfigURL(config));
			// The receiver is set before connect, so the first view and any early message are not
			// lost.
			ch.setReceiver(this);
			ch.connect(group);
		}

		public void receive(Message msg) {
			received.add(msg.getObject());
		}

		public void viewAccepted(View v) {
			view = v;
		}

		boolean waitViewSize(int n) throws InterruptedException {
			long end = System.currentTimeMillis() + 15000;
			while (System.currentTimeMillis() < end) {
				if (view != null && view.size() == n)
					return true;
				Thread.sleep(50);
			}
			return false;
		}
	}

	private static void exchange(String config1, String config2, String group) throws Exception {
		Member a = new Member(config1, group);
		Member b = null;
		try {
			b = new Member(config2, group);
			assertTrue(a.waitViewSize(2));
			// A null destination sends the message to the whole group.
			a.ch.send(new Message(null, null, "hello"));
			assertEquals("hello", b.received.poll(10, TimeUnit.SECONDS));
			b.ch.close();
			// b is nulled so the finally block closes only a.
			b = null;
			// the member that left is no longer in the view
			assertTrue(a.waitViewSize(1));
		}
		finally {
			if (b != null)
				b.ch.close();
			a.ch.close();
		}
	}

	/** TCP stacks on 127.0.0.1:7800 and :7810 */
	@Test
	public void testTcpStacks() throws Exception {
		assertNotNull(TestChannel.getConfigURL("tcp-7800.xml"));
		exchange("tcp-7800.xml", "tcp-7810.xml", "tcp-test");
	}

	/** UDP multicast stack (loopback interface) */
	@Test
	public void testUdpStack() throws Exception {
		// Both members use the same multicast stack file and find each other over the loopback
		// interface.
		exchange("udp.xml", "udp.xml", "udp-test");
	}
}
