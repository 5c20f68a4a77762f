/*
 * Describes one cluster member by its node id, address, server name and whether it is the control
 * server. Server name and address can be changed after construction.
 */
package com.mellavex.util.cluster;

import java.io.Serializable;

public class ClusterNode implements Serializable {
	
	private static final long serialVersionUID = 265732854911017071L;
	
	//机器名
	private String serverName;
	//集群地址
	private ClusterAddress address;
	//集群控制节点
	private boolean isControlServer;
	//节点id
	private String nodeId;
	
	
	public ClusterNode(String nodeId,ClusterAddress address,String serverName,boolean isControlServer) {
		this.nodeId = nodeId;
	    this.address = address;
		this.serverName = serverName;
		this.isControlServer = isControlServer;
		
	}
	public boolean isControlServer() {
		return isControlServer;
	}

	public void setControlServer(boolean isControlServer) {
		this.isControlServer = isControlServer;
	}

	public String getServerName() {
		// Falls back to the node id when no server name was given.
		if(serverName==null) return nodeId;
		return serverName;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	public ClusterAddress getAddress() {
		return address;
	}
	public void setAddress(ClusterAddress address) {
		this.address = address;
	}

	/**
	 * Builds "name@address" when a server name is set, or just the address text when the name is
	 * null or empty. Unlike getServerName, it does not fall back to nodeId.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		if(serverName != null && !"".equals(serverName))
			sb.append(serverName).append('@');
		return sb.append(address).toString();
		
	}
	
	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}
	public String getNodeId() {
		return nodeId;
	}
}
