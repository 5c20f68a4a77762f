/*
 * Connects a JGroups channel built from a stack file found on the classpath and logs membership
 * changes and suspicions; TestTcp and TestTcp7810 both run through it. start registers this object
 * as receiver before connecting, so view callbacks raised during the join reach it.
 */
package com.mellavex.util.cluster.impl.udp;

import java.io.FileNotFoundException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;

import org.jgroups.Address;
import org.jgroups.Channel;
import org.jgroups.ChannelException;
import org.jgroups.JChannel;
import org.jgroups.MembershipListener;
import org.jgroups.ReceiverAdapter;
import org.jgroups.View;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestChannel extends ReceiverAdapter implements MembershipListener {

	private static final Logger log = LoggerFactory.getLogger(TestChannel.class);
	/**
	 * Static, so numbering restarts at 1 in each JVM: separate processes each name their first
	 * group "cluster-1" and can meet, while a second channel in the same JVM joins "cluster-2".
	 */
	private static final AtomicLong seq = new AtomicLong(1);
	private Channel channel;

	public static URL getConfigURL(String fileName) throws FileNotFoundException {
		// Resolves the name relative to this package, so the stack files must sit beside these
		// classes; Class.getResource returns null when nothing is found.
		URL resource = TestUdp.class.getResource(fileName);
		return resource;
	}
	public void start(URL properties) throws ChannelException {

		channel = new JChannel(properties);
		channel.setReceiver(this);
		channel.connect("cluster-"+seq.getAndIncrement());

	}
	@Override
	public void setState(byte[] state) {
		super.setState(state);
	}
	
	@Override
	public void viewAccepted(View new_view) {
		log.info("---member join {},with call {}", new_view.toString(), "viewAccepted");
	}
	
	@Override
	public void suspect(Address suspected_mbr) {
		log.info("---member left join {},with call {}", suspected_mbr.toString(), "suspect");
	}

}
