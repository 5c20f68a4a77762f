/*
 * Holds the settings one cluster member starts with: its bind address, bind port, initial TCP
 * hosts, controller flag and cluster name, plus an enable flag and an optional ClusterSeed. The
 * bind address goes into a JVM system property. The other settings go into a Properties object
 * owned by each instance. initDefaultLocalEnv fills in loopback defaults for a single machine.
 */
package com.mellavex.util.cluster;

import com.mellavex.util.StrFunc;

import java.util.Properties;

public class ClusterEnv {
	public static final String PROTOCOL_BIND_PORT = "bind_port";
	public static final String LOCALHOST = "127.0.0.1";
	public static final int TCP_PORT = 7800;
	public static final String LOCALHOST_INITIAL_HOSTS = LOCALHOST + "[" + TCP_PORT + "]," + LOCALHOST + "[" + (1+TCP_PORT) + "]";
	
	private static final String BIND_ADDR = "bind_addr";
	private static final String TCPPING_INITIAL_HOSTS = "tcp_initial_host";

	private static final String DEFAULT_SEED="localhost:"+TCP_PORT;
	
	public boolean enable = false;
	
    private Properties properties = new Properties();

    private ClusterSeed seed;
    
    /**
     * This is a process-wide system property, so every ClusterEnv instance in the JVM shares it,
     * and the last call wins.
     */
    public void bindAddress(String ip) {
		System.setProperty(BIND_ADDR, ip);
	}
	
	public String getBindAddress(){
		return System.getProperty(BIND_ADDR);
	}
	
	public void bindPort(int port) {
		properties.setProperty(PROTOCOL_BIND_PORT, String.valueOf(port));
	}
	
	public String getBindPort(){
		return properties.getProperty(PROTOCOL_BIND_PORT);
	}
	
	public void bindTcpHosts(String hosts){
		properties.setProperty(TCPPING_INITIAL_HOSTS, hosts);
	}
	
	public String getBindTcpHosts(){
		return properties.getProperty(TCPPING_INITIAL_HOSTS);
	}
	
	/**
	 * Passes the stored text to StrFunc.parseInt along with def. The text is null if bindPort was
	 * never called.
	 */
	public int getBindPort(int def){
		return StrFunc.parseInt(properties.getProperty(PROTOCOL_BIND_PORT),def);
	}
	
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	
	public boolean isEnable() {
		return enable;
	}
	
	/**
	 * 初始化默认集群配置
	 */
	public final void initDefaultLocalEnv(){
		bindAddress(LOCALHOST);
		bindPort(TCP_PORT);
		bindTcpHosts(LOCALHOST_INITIAL_HOSTS);
	}

    public final void setClusterSeed(ClusterSeed seed){
    	this.seed=seed;
    }
    
    public final ClusterSeed  getClusterSeed(){
    	return seed;
    }
    
    public final void setIsController(boolean iscontroller) {
		properties.setProperty(Cluster.CLUSTER_SERVER_CONTROLLER, String.valueOf(iscontroller));
	}
    
    /**
     * The flag is stored as the text "true" or "false". If setIsController was never called, the
     * default false is passed to the parser.
     */
    public final boolean isController(){
    	return StrFunc.parseBoolean(properties.getProperty(Cluster.CLUSTER_SERVER_CONTROLLER),false);
    }
    
    public final void setClusterName(String clusterName){
    	properties.setProperty(Cluster.CLUSTER_SERVER_NAME, clusterName);
    }
    
    public String getClusterName(){
    	return properties.getProperty(Cluster.CLUSTER_SERVER_NAME);
    }
	
}
