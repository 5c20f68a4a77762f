/*
 * Abstract contract for a cluster controller that subclasses implement. It offers multicast and
 * point-to-point messaging, either posted asynchronously or sent with a timeout, plus the same
 * pair aimed at a control server. Clients register a ClusterMessageListener under a name and get
 * back a ClusterMessageFactory. start and stop bound the controller's life; the other methods
 * expose the local node, all nodes, the cluster seed, an out-of-sync flag and status listeners.
 */
package com.mellavex.util.cluster;

import java.util.List;

public abstract class ClusterCtrlAbs
{
    /**
     * The config file name and property keys are plain string constants; nothing in this class
     * reads them.
     */
    public final static String CLUSTER_VERSION = "1.0.4";

    public final static String CLUSTER_CONFIG_FILE = "cluster.properties";

    public final static String CLUSTER_ENABLE_PROPERTIES = "cluster.enable";

    public final static String CLUSTER_TIMEOUT_PROPERTIES = "cluster.timeout";

    public final static String CLUSTER_CONFIG_PROPERTIES = "cluster.channel.properties";

    public final static String CLUSTER_SERVER_NAME = "cluster.server.name";

    public final static String CLUSTER_SERVER_CONTROLLER = "cluster.server.controller";

    /**
     * Upper bound constant for timeouts, not used by this class itself.
     */
    public final static long CLUSTER_MAX_TIMEOUT = 60000;
    
    /**
     * 多播异步消息<br>
     * 一个消息被多播之后，集群中的各个服务器节点都将收到该消息的备份并且处理后返回结果给发送节点<br>
     * 该消息不保证立即到达目的地，因此如果要获取该返回结果必须注册一个ClusterMessageListener接受返回的数据<br>
     * 此方法并不发送异常消息给调用者<br>
     * 
     * @param cmsg
     */
    public abstract void postMessage(ClusterMessage cmsg);

    /**
     * 点播异步消息<br>
     * 一个消息被点播之后只有该节点的服务器节点将收到该消息备份并且处理，然后返回结果给发送节点<br>
     * 如果目的地址为集群中不存在的服务器，消息将发送失败
     * 该消息不保证立即到达目的地，因此如果要获取该返回结果必须注册一个ClusterMessageListener接受返回的数据<br>
     * 此方法并不发送异常消息给调用者<br>
     * 
     * @param cmsg
     * @param addr
     */
    public abstract void postMessage(ClusterMessage cmsg, Object addr);

    /**
     * 多播同步消息<br>
     * 一个消息被多播之后，集群中的各个服务器节点都将收到该消息的备份并且处理后返回结果给发送节点<br>
     * 该方法等待消息返回，并且将各个节点的返回信息存入一个List中，如果在规定的等待时间内，超时未返回，发送方将收到异常信息<br>
     * 
     * @param cmsg
     * @param timeout
     * @return 返回Member节点返回消息列表
     */
    public abstract List sendMessage(ClusterMessage cmsg, long timeout);

    /**
     * 点播同步消息<br>
     * 一个消息被点播之后只有该节点的服务器节点将收到该消息备份并且处理，然后返回结果给发送节点<br>
     * 如果目的地址为集群中不存在的服务器，消息将发送失败
     * 该方法等待消息返回，如果在规定的等待时间内，超时未返回，发送方将收到异常信息<br>
     * 
     * @param cmsg
     * @param addr
     *            目的地址
     * @param timeout
     * @return
     */
    public abstract Object sendMessage(ClusterMessage cmsg, Object addr,
            long timeout);

    /**
     * 返回控制服务器的地址
     * 
     * @return
     */
    public abstract Object getCtrlServerAddress();

    /**
     * 发送同步消息给控制服务器
     * 
     * @param cmsg
     * @param timeout
     * @return
     */
    public abstract Object sendMessageToCtlServer(ClusterMessage cmsg,
            long timeout);

    /**
     * 发送异步消息给控制服务器
     * 
     * @param cmsg
     */
    public abstract void postMessageToCtlServer(ClusterMessage cmsg);

    /**
     * The returned factory stamps client into each message it creates, so outgoing messages carry
     * the same name the listener was registered under.
     */
    public abstract ClusterMessageFactory regClusterMessageListener(
            String client, ClusterMessageListener listener);

    public abstract void unregClusterMessageListener(String client);

    public abstract Object getLocalAddress();

    public abstract boolean isControlServer();

    public abstract void start();

    public abstract void stop();

    /**
     * Protected, so only subclasses and classes in this package can set the seed.
     */
    protected abstract void setClusterSeed(String seedstr);

    public abstract String getClusterSeed();

    public abstract boolean isOutofsync();

    public abstract void setOutofsync(boolean b, Object addr);
    
    public abstract ClusterNode getLocalClusterNode();
    
    public abstract List queryAllClusterNodes();

    public abstract void regClusterStatusListener(ClusterStatusListener l);
    public abstract void unregClusterStatusListener(ClusterStatusListener l);
    
}
