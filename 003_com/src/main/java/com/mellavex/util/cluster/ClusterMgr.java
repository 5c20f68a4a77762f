/*
 * Static holder for the process's single cluster controller, its cluster.properties settings and
 * its remote-method-call messaging. start and stop are reference-counted. start builds a
 * JGroups-backed controller only when setCluster(true) has been called, then registers a
 * ClusterMethodCall listener under "system.remote.call" and keeps the message factory it returns.
 * The node queries and the send/post methods first check isCluster; in single-machine mode they
 * return null, true or nothing without touching the controller. Otherwise they go through
 * getClusterCtrl, which requires a started controller, so the order is setCluster(true), then
 * start, then queries or messages.
 */
package com.mellavex.util.cluster;

import com.mellavex.util.cluster.impl.ClusterCtrlJGroupsImpl;
import com.mellavex.util.ExceptionHandler;
import com.mellavex.util.StrFunc;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 集群消息服务器提供者，单机环境下不允许调用集群消息服务器相关方法
 * 
 */
public class ClusterMgr {
	private static final Logger log = LoggerFactory.getLogger(ClusterMgr.class);
    /**
     * The one controller shared by all static methods; it is non-null only between a successful
     * start and the stop that brings refcount back to zero.
     */
    protected static ClusterCtrlAbs clusterCtrl;
    private static boolean isCluster; // 是否在集群环境下
    private static Properties properties;
    private static String CLIENT_TYPE_REMOTE_CALL = "system.remote.call";
    private static ClusterMessageFactory remoteMethodMessageFactory;
    
    /**
     * Counts start calls not yet matched by stop, including start calls made while not in cluster
     * mode.
     */
    private static int refcount=0;

    /**
     * If loading fails, the error is logged and rethrown through ExceptionHandler, and properties
     * stays null, so the next getClusterProperties call tries to load again.
     */
    private static synchronized void initProperties() {
        try {
            properties = loadClusterProperties();
        } catch (Exception e) {
        	log.warn("读取集群配置文件出现错误", e);
            ExceptionHandler.rethrowRuntimeException(e);
        }
    }

    /**
     * Loads the file lazily on first use and caches it, so later changes to the file are not
     * picked up.
     */
    public static synchronized Properties getClusterProperties() {
        if (properties == null) {
            initProperties();
        }
        return properties;
    }
    
    /**
	 * @return 类路径中cluster.properties的内容
	 */
	public static Properties loadClusterProperties() {
		return loadProperties("cluster.properties");
	}
	
	/** 读取配置文件的内容
	 * @param filename
	 * @return
	 */
	private static Properties loadProperties(String filename) {
		URL url = null;
		// The thread's context class loader is tried first and resolves the name from the
		// class-path root.
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		if (cl != null) {
			url = cl.getResource(filename);
		}
		if (url == null) {
			// This fallback resolves relative to this class's package, so the bare name looks for
			// com/mellavex/util/cluster/cluster.properties.
			url = ClusterMgr.class.getResource(filename);
			if (url == null) {
				log.warn("没有在类路径中发现配置文件{}", filename);
				throw new RuntimeException("没有在类路径中发现配置文件" + filename);
			}
		}
		return loadProperties(url);
	}

	/** 读取配置文件的内容
	 * @param url
	 * @return
	 */
	private static Properties loadProperties(URL url) {
		// If opening or reading fails, the error is only logged and whatever was loaded is
		// returned, possibly an empty Properties object, so callers see missing keys rather than
		// an exception.
		Properties props = new Properties();
		InputStream is = null;
		try {
			is = url.openStream();
			props.load(is);
		} catch (Exception e) {
			log.error("读取配置文件{}出错", url, e);
		} finally {
			// The stream is closed in finally so that a failed load does not leave it open.
			try {
			    if(is!=null)
				    is.close();
			} catch (IOException e) {
				log.warn("读取配置文件{}后，关闭输入流出错", url, e);
			}
		}
		return props;
	}

    public synchronized static boolean isCluster() {
        return isCluster;
    }

    public synchronized static void setCluster(boolean isCluster) {
        ClusterMgr.isCluster = isCluster;
    }

    /**
     * 销毁集群
     */
    public synchronized static void stop() {
        // Only the last matching stop shuts down the controller: after start, start, stop the
        // count is 1 and this returns, and the next stop brings it to 0 and stops the controller.
        refcount--;
        if(refcount>0)
            return;
        
        if (clusterCtrl == null) {
            return;
        }
        // The field is cleared before stopping, so a stop that throws still leaves the manager
        // stopped, and a later start builds a new controller.
        ClusterCtrlAbs temp = clusterCtrl;
        clusterCtrl = null;
        try {
            temp.stop();
            temp = null;
        } catch (Throwable ex) {
        	log.warn("关闭消息服务器出错", ex);
        }
    }

    /**
     * 初始化集群，此方法是系统内部方法，应用开发和部署人员不要操作。<br>
     * 不要在本类方法以外的地方调用此方法。
     *
     */
    public synchronized static void start(final String seed) {
        // The count goes up before the early returns, so every start, even one that creates
        // nothing, must be paired with one stop.
        refcount++;
        
        if (clusterCtrl != null) {
            return;
        }
        if (isCluster() == false){
            return;
        }
        // The controller is assigned before it has started, so the finally block below can find it
        // and undo a partial start.
        clusterCtrl = new ClusterCtrlJGroupsImpl(getClusterProperties());
        boolean started = false;
        try {
            clusterCtrl.start();
            clusterCtrl.setClusterSeed(seed);

            // The factory returned here is what createClusterMethodMessage uses to build every
            // remote-call message.
            remoteMethodMessageFactory = clusterCtrl
                    .regClusterMessageListener(CLIENT_TYPE_REMOTE_CALL,
                            new ClusterMethodCall());
            started = true;
        } finally {
            // If any step above throws, this undoes the increment and stops the partly started
            // controller, then lets the exception propagate to the caller.
            if (!started) {
                ClusterCtrlAbs temp = clusterCtrl;
                clusterCtrl = null;
                refcount--;
                try {
                    temp.stop();
                } catch (Throwable ex) {
                    log.warn("关闭消息服务器出错", ex);
                }
            }
        }
    }

    /** 设置集群的种子
     * @param seed 种子标识，同一个集群的种子标识相同，不同集群的种子标识唯一
     */
    protected static void setClusterSeed(String seed){
        // Not synchronized, and it dereferences clusterCtrl directly, so it needs a started
        // controller.
        clusterCtrl.setClusterSeed(seed);
    }

    /**
     * @return 集群消息服务器实例，非集群环境或未初始化时抛出异常
     */
    public synchronized static ClusterCtrlAbs getClusterCtrl(){
        // Both checks log and raise through ExceptionHandler before the controller is returned.
        if(isCluster() == false){
        	log.warn("非集群环境下，不能获取集群消息服务器实例");
            ExceptionHandler.throwRuntimeException("非集群环境下，不能获取集群消息服务器实例");
        }
        if(clusterCtrl == null){
        	log.warn("集群消息服务器没有初始化");
            ExceptionHandler.throwRuntimeException("集群消息服务器没有初始化");
        }
        return clusterCtrl;
    }

    /**
     * @return 返回本地节点信息
     */
    public static ClusterNode getLocalClusterNode(){
    	if(isCluster() == false){
    		return null;
        }
        return getClusterCtrl().getLocalClusterNode();
    }
    
    /**
     * 返回本地server name的唯一标识，非集群环境下返回空
     */
    private static String localServerName;
    public synchronized static String getLocalServerName() {
    	
		// Once cached, the name is returned without checking the cluster mode again.
		if(localServerName!=null)
			return localServerName;
		
        if (isCluster() == false){
            return null;
        }
        if(localServerName==null)
        	localServerName = getClusterCtrl().getLocalClusterNode().getServerName();
        return localServerName;
    }

    /**
     * @return 返回本地节点ID，非集群环境下返回空
     */
    public static String getLocalNodeId(){
    	if(isCluster() == false){
    		return null;
        }
        return getClusterCtrl().getLocalClusterNode().getNodeId();
    }

    /**
     * @return 返回本地节点地址ID，非集群环境下返回空
     */
    public static Object getLocalAddress(){
    	if(isCluster() == false){
    		return null;
        }
        return getClusterCtrl().getLocalClusterNode().getAddress();
    }

    /**
     * 判断节点是否为本地节点，非集群环境或节点ID为空时返回true
     * @param nodeId
     * @return
     */
    public static boolean isLocalClusterNode(String nodeId){
    	if(isCluster() == false){
    		return true;
        }
        // A node ID counts as local when StrFunc.isNull accepts it, when it is the literal text
        // "null", or when it equals the local node's ID.
        return (StrFunc.isNull(nodeId) || nodeId.equals("null")
                || nodeId.equals(getLocalClusterNode().getNodeId()));
    }

    public static ClusterNode getClusterNode(String nodeId){
    	if(isLocalClusterNode(nodeId)){
        	return getLocalClusterNode();
        }else{
        	// For a remote ID, all nodes reported by the controller are scanned in turn and the
        	// first one with an equal node ID is returned.
        	List nlist = getClusterCtrl().queryAllClusterNodes();
        	int size = nlist.size();
        	ClusterNode node;
        	for(int i=0;i<size;i++){
        		node = (ClusterNode)nlist.get(i);
        		if(node.getNodeId().equals(nodeId)){
        			return node;
        		}
        	}
        	// Reached when no member has that ID, for example a node that has already left the
        	// cluster.
        	throw new RuntimeException("集群中不存在节点："+nodeId);
        }
    }
    /**
     * @return 返回集群节点标识，如果是单机模式，返回的是null
     */
    public static String getServerName(String nodeId) {
    	if (isCluster() == false){
            return null;
        }
		if(isLocalClusterNode(nodeId)){
        	return getLocalServerName();
        }else{
			ClusterNode node = getClusterNode(nodeId);
			// In cluster mode, getClusterNode either returns a node or throws, so the null branch
			// only guards against a null entry.
			return node == null ? null : node.getServerName();
        }
    }

    public static Object sendClusterMethodMessage(final String nodeId,
            Serializable target, String methodName, Class[] paraClasses,
            Object[] paraValues, long timeout){
    	// In single-machine mode nothing is sent and null is returned, so callers cannot tell this
    	// apart from a remote method that returned null.
    	if(isCluster() == false){
    		return null;
        }

        final ClusterMessage remoteCallMessage = createClusterMethodMessage(
                target, methodName, paraClasses, paraValues);

        // The node ID and timeout are passed as given to the controller, which sends the message
        // and returns its result.
        return getClusterCtrl().sendMessage(remoteCallMessage, nodeId, timeout);
    }
    
    /**
     * @param nodeId
     * @param target
     * @param methodName
     * @param paraClasses
     * @param paraValues
     * @param timeout
     */
    public static void postClusterMethodMessage(final String nodeId,
            Serializable target, String methodName, Class[] paraClasses,
            Object[] paraValues,long timeout) {
        if (isCluster() == false){
            return;
        }

        final ClusterMessage remoteCallMessage = createClusterMethodMessage(
                target, methodName, paraClasses, paraValues);
        
        getClusterCtrl().postMessage(remoteCallMessage, nodeId);
    }
    
    /**
     * @param target
     * @param methodName
     * @param paraClasses
     * @param paraValues
     * @param timeout
     * @return
     */
    public static Object sendClusterMethodMessageToController(
            Serializable target, String methodName, Class[] paraClasses,
            Object[] paraValues, long timeout) {
        if (isCluster() == false){
            return null;
        }

        final ClusterMessage remoteCallMessage = createClusterMethodMessage(
                target, methodName, paraClasses, paraValues);

        return getClusterCtrl()
                .sendMessageToCtlServer(remoteCallMessage, timeout);
    }

    /**
     * @param target
     * @param methodName
     * @param paraClasses
     * @param paraValues
     */
    public static void postClusterMethodMessageToController(
            Serializable target, String methodName, Class[] paraClasses,
            Object[] paraValues) {
        if (isCluster() == false){
            return;
        }

        final ClusterMessage remoteCallMessage = createClusterMethodMessage(
                target, methodName, paraClasses, paraValues);

        getClusterCtrl().postMessageToCtlServer(remoteCallMessage);
    }
    
    /**
     * @param target
     * @param methodName
     * @param paraClasses
     * @param paraValues
     * @return
     */
    private static ClusterMessage createClusterMethodMessage(
            Serializable target, String methodName, Class[] paraClasses,
            Object[] paraValues) {
        // The factory is only set by a successful start in cluster mode, so every send and post
        // helper relies on that start having happened.
        final ClusterMessage remoteCallMessage = remoteMethodMessageFactory
                .createClusterMessage(
                        4, "", target,
                        methodName, paraClasses, paraValues);
        return remoteCallMessage;
    }
}
