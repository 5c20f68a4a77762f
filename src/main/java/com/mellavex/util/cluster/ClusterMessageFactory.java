/*
 * Creates ClusterMessages stamped with one client id and seed. Each feature that registers a
 * listener gets its own factory, and messages from it can be traced back to that client. Every
 * overload pads the missing payload values with null and calls the seven-argument form. That form
 * always passes five values, so the ClusterMessage constructor keeps the new varargs array made
 * for each call. Sync messages are marked as updates and tagged with OPER_SYNC. Query messages are
 * marked as queries and leave clustercode null.
 */
package com.mellavex.util.cluster;

import java.io.Serializable;

/**
 * 该factory实现者只存在分布式下，
 * 有多个修改功能模块时都会有该factory，为了保证该factory发的message唯一指定一个id
 */
public class ClusterMessageFactory {
	private String client;
	private String seed;
		
	public ClusterMessageFactory(String client){
		// With no seed, every message from this factory has a null seed.
		this(client, null);
	}
	
	public ClusterMessageFactory(String client,String seed){
		this.client = client;
		this.seed = seed;
	}
	public ClusterMessage createClusterSyncMessage(int oper, String id){
		return createClusterSyncMessage(oper, id, null, null, null, null, null);
	}
	
	public ClusterMessage createClusterSyncMessage(int oper, String id, Serializable value1) {
		return createClusterSyncMessage(oper, id, value1, null, null, null, null);
	}
	
	public ClusterMessage createClusterSyncMessage(int oper, String id, Serializable value1, Serializable value2) {
		return createClusterSyncMessage(oper, id, value1, value2, null, null, null);
	}
	
	public ClusterMessage createClusterSyncMessage(int oper, String id, Serializable value1, Serializable value2, Serializable value3) {
		return createClusterSyncMessage(oper, id, value1, value2, value3, null, null);
	}
	
	public ClusterMessage createClusterSyncMessage(int oper, String id, Serializable value1, Serializable value2, Serializable value3, Serializable value4) {
		return createClusterSyncMessage(oper, id, value1, value2, value3, value4, null);
	}
	
	public ClusterMessage createClusterSyncMessage(int oper, String id, Serializable value1, Serializable value2, Serializable value3, Serializable value4, Serializable value5) {
		// For example, createClusterQueryMessage(OPER_NOTIFY, "", "x.Y", "run", types, args) gives
		// var1 "x.Y", var2 "run", var3 types, var4 args and var5 null.
		ClusterMessage msg = new ClusterMessage(client, oper, id, value1, value2, value3, value4, value5);
		msg.setSyncOper(ClusterMessage.SYNC_OPER_UPDATE);
		// Only sync messages get a clustercode. Query messages leave it null.
		msg.setClustercode(ClusterMessage.OPER_SYNC);
		msg.setSeed(this.seed);
		return msg;
	}
	public ClusterMessage createClusterQueryMessage(int oper, String id) {
		return createClusterQueryMessage(oper, id, null, null, null, null, null);
	}
	public ClusterMessage createClusterQueryMessage(int oper, String id, Serializable value1) {
		return createClusterQueryMessage(oper, id, value1, null, null, null, null);
	}
	public ClusterMessage createClusterQueryMessage(int oper, String id, Serializable value1, Serializable value2) {
		return createClusterQueryMessage(oper, id, value1, value2, null, null, null);
	}
	public ClusterMessage createClusterQueryMessage(int oper, String id, Serializable value1, Serializable value2, Serializable value3) {
		return createClusterQueryMessage(oper, id, value1, value2, value3, null, null);
	}
	public ClusterMessage createClusterQueryMessage(int oper, String id, Serializable value1, Serializable value2, Serializable value3, Serializable value4) {
		return createClusterQueryMessage(oper, id, value1, value2, value3, value4, null);
	}
	public ClusterMessage createClusterQueryMessage(int oper, String id, Serializable value1, Serializable value2, Serializable value3, Serializable value4, Serializable value5) {
		ClusterMessage msg = new ClusterMessage(client, oper, id, value1, value2, value3, value4, value5);
		// Marks the message as a query (0) and sets no clustercode.
		msg.setSyncOper(ClusterMessage.SYNC_OPER_QUERY);
		msg.setSeed(this.seed);
		return msg;
	}
	
	
}
