/*
 * Starts one TestChannel from tcp-7810.xml; unlike TestTcp it sets no IPv4 or bind-address
 * properties, so the JVM's own settings apply.
 */
package com.mellavex.util.cluster.impl.udp;

import java.io.FileNotFoundException;

import org.jgroups.ChannelException;

public class TestTcp7810 {

	private TestChannel channel;
	public void start() throws FileNotFoundException, ChannelException{
		channel=new TestChannel();
		channel.start(TestChannel.getConfigURL("tcp-7810.xml"));
	}
	
	
	public static void main(String[] args) throws FileNotFoundException, ChannelException, Exception {
		TestTcp7810 tcp=new TestTcp7810();
		tcp.start();
		
	}
}
