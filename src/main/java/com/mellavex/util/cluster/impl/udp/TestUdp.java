/*
 * Joins the JGroups group "ESEN_cluster" with the udp.xml stack found beside this class. It
 * registers itself as receiver before connecting, so callbacks raised during the join reach it.
 */
package com.mellavex.util.cluster.impl.udp;

import java.io.FileNotFoundException;
import java.net.URL;

import org.jgroups.Channel;
import org.jgroups.JChannel;
import org.jgroups.ReceiverAdapter;

public class TestUdp extends ReceiverAdapter {

	private Channel channel;
	private void start() throws Exception {
		
		channel = new JChannel(getConfigURL("udp.xml"));
		channel.setReceiver(this);
		channel.connect("ESEN_cluster");
	}
	
	private URL getConfigURL(String fileName) throws FileNotFoundException {
		URL resource = TestUdp.class.getResource(fileName);
		return resource;
	}
	
	public static void main(String[] args) throws Exception {

		TestUdp udp=new TestUdp();
		udp.start();
	}
}
