/*
 * Starts one TestChannel from tcp-7800.xml after setting the IPv4 preference and a loopback
 * JGroups bind address.
 */
package com.mellavex.util.cluster.impl.udp;

import java.io.FileNotFoundException;

import org.jgroups.ChannelException;

public class TestTcp {

	private TestChannel channel;
	public void start() throws FileNotFoundException, ChannelException{
		channel=new TestChannel();
		channel.start(TestChannel.getConfigURL("tcp-7800.xml"));
	}
	
	
	public static void main(String[] args) throws FileNotFoundException, ChannelException, Exception {
		// Set before the channel is created, so the JVM and the JGroups stack see them when the
		// channel starts.
		System.setProperty("java.net.preferIPv4Stack","true");
		System.setProperty("jgroups.bind_addr", "127.0.0.1");
		Boolean.getBoolean("java.net.preferIPv4Stack");
		TestTcp tcp=new TestTcp();
		tcp.start();
		
	}
}
