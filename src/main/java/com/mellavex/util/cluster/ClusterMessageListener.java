package com.mellavex.util.cluster;

/**
 * 集群消息消费端,主要处理集群消息
 */
public interface ClusterMessageListener {

	/**
	 * 处理集群消息
	 * 
	 * @param msg
	 */
	void handleMessage(ClusterMessage msg, ClusterAddress sender) throws Throwable;
	
}
