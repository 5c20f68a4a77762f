package com.mellavex.util.cluster;

import java.util.Collection;

/**
 * 集群服务定义,一个产品对应一个集群,所以集群中产品必须实现ClusterMessageListener来接收集群消息.集群通信,集群成员和master信息查看,都是通过该接口操作
 */
public interface Cluster {
	//集群配置文件
	String CLUSTER_CONFIG_FILE = "cluster.xml";
	
	//集群配置版本.
	String CLUSTER_VERSION = "1.2";
	
	//集群超时配置项
	String ELEMENT_CLUSTER_TIMEOUT = "cluster.timeout";
	
	//集群默认超时
	long CLUSTER_MAX_TIMEOUT = 30000 * 10;
	
	//指定server name
	String CLUSTER_SERVER_NAME = "cluster.server.name";
	
	//server mater
	String CLUSTER_SERVER_CONTROLLER = "cluster.server.controller";
	
	/**
	 * 注册集群消息消费端 clientId命名规则 一个功能一个点
	 * 
	 * @param clientId 消息消费端名字前缀 示例: "$cluster.kettle"
	 * 
	 * @param listener
	 * @return
	 */
	ClusterMessageFactory regMessageListener(String clientId, ClusterMessageListener listener);

    /**
     * 注销集群消息消费端
     * 
     * @param clientId
     * @return
     */
    ClusterMessageListener unregMessageListener(String clientId);
    

    /**
     * 注册集群节点状态监听器
     * @param linstener
     */
    void regStatusListener(ClusterStatusListener linstener);
    
    /**
     * 注销集群节点状态监听器
     * @param linstener
     */
    void unregStatusListener(ClusterStatusListener linstener);
	
	
	/**
	 * 获得本地节点
	 * 
	 * @return
	 */
	ClusterNode getLocalNode();

    /**
     * 获得本地地址对象(单机环境下返回固定的并唯一的一个地址对象)
     * @return
     */
    ClusterAddress getLocalAddress();
    
    /**
     * 获得集群节点
     * 
     * @return
     */
    Collection<ClusterNode> getClusterNodes();
	
	/**
	 * 集群环境还是单机环境
	 * @return true:集群环境;false单机环境
	 */
	boolean isCluster();
    
    /**
     * 获得集群消息发送器
     * @return
     */
    ClusterMessageSender getMessageSender();

    /**
     * 判断集群控制主机是否为自身
     * 
     * @return
     */
	boolean isClusterController();
	
	
	ClusterAddress getControllerAddress();

    /**
     * 获得集群master节点对象.
     */
	ClusterNode getControllerNode();
	
	
}
