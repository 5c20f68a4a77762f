package com.mellavex.util.cluster;

/**
 * 集群成员状态监听器
 */
public interface ClusterStatusListener {

	/**
	 * 集群成员加入集群
	 */
	void onMemberJoin(ClusterAddress address);
	
	/**
	 * 集群成员离开集群
	 */
	void onMemberLeft(ClusterAddress address);
	
}
