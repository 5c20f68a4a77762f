/*
 * Serializable value object that describes one cluster member: its server name, an untyped
 * address, its node ID, whether it is the control server, and an out-of-sync flag. Its fields are
 * set through setters, and getServerName and toString derive the text shown for the node.
 */
package com.mellavex.util.cluster;

import java.io.Serializable;

/**
 * 集群中的节点信息，包含服务器名，地址等
 */
public class ClusterNode implements Serializable{
    private static final long serialVersionUID = 265732854911017071L;
    private String serverName;
    private Object address;
    private boolean isControlServer;

    /**
     * 集群中的一个节点，可以是控制节点，或者代理节点
     */
	public boolean isControlServer() {
		return isControlServer;
	}
    
    /**
     * 设置是否是控制节点
     */
	public void setControlServer(boolean isControlServer) {
		this.isControlServer = isControlServer;
	}
	
    /**
     * 获取服务器节点名称，未设置时返回节点ID
     */
    public String getServerName() {
    	// If no server name was set, the node ID is returned, so callers such as
    	// ClusterMgr.getServerName still get an identifier.
    	if(serverName==null)
    		return nodeId;
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public Object getAddress() {
        return address;
    }

    public void setAddress(Object address) {
        this.address = address;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        // A null or empty server name is left out: the name "s1" with address A prints "s1@A",
        // while no name prints just "A".
        if (this.serverName != null && !"".equals(this.serverName)) {
            sb.append(this.serverName).append('@');
        }
        sb.append(this.address);
        return sb.toString();
    }

    private boolean outofsync;
	public void setOutofsync(boolean outofsync) {
		this.outofsync = outofsync;
	}
	public boolean isOutofsync() {
		return outofsync;
	}

	private String nodeId;
	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}
	public String getNodeId() {
		return nodeId;
	}
    
}
