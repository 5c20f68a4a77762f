/*
 * Runs this node's side of a cluster over a JGroups-backed notification bus. start() reads system
 * properties, opens the bus, registers this object as the "system" message listener and starts a
 * MessageHandler; only then is status RUNNING, and the send and receive paths return early (or
 * null) in any other state. Incoming notifications are checked for type and seed, then either
 * complete a waiting request in ClusterResponse or are queued to the MessageHandler. Outgoing
 * messages are stamped with the seed; synchronous sends tag a serial number and block on
 * ClusterResponse for replies. The control server is found by asking every member for its
 * ClusterNode, which handleMessage answers.
 */
package com.mellavex.util.cluster.impl;

import com.mellavex.util.cluster.ClusterCtrlAbs;
import com.mellavex.util.cluster.ClusterMessage;
import com.mellavex.util.cluster.ClusterMessageFactory;
import com.mellavex.util.cluster.ClusterMessageListener;
import com.mellavex.util.cluster.ClusterNode;
import com.mellavex.util.cluster.ClusterStatusListener;
import com.eldalio.exception.IllegalParameterException;
import com.mellavex.util.ExceptionHandler;
import com.mellavex.util.StrFunc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.jgroups.Address;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClusterCtrlJGroupsImpl extends ClusterCtrlAbs implements ClusterNotificationBus.Consumer, ClusterMessageListener {

    private static final Logger log = LoggerFactory.getLogger("cluster");
    private static final String BUS_NAME = "ClusterBus";
    private static final String CLIENT_TYPE_SYSTEM = "system";
    private ClusterNotificationBus bus;
    /**
     * Reply timeout passed to ClusterResponse; start_initNotificationBus keeps a configured value
     * only if it lies strictly between 0 and 60000 ms, otherwise 60000.
     */
    private long timeoutMax;
    /**
     * Volatile because getCtrlServerAddress reads and caches it without the lock, while memberLeft
     * and stop clear it under the lock.
     */
    private volatile Object controlServerAddress;

    protected boolean isControlServer;
    private Address localAddress;
    private ClusterMessageFactory factory;
    /**
     * Hashed seed from setClusterSeed; stamped on every outgoing message and compared against
     * every incoming one. It stays null until set, and then only null seeds match.
     */
    private String seed;
    private Properties properties;
    private String serverName;
    private boolean outofsync = false;
    private MessageHandler messageHandler;
    private ClusterResponse response;
    private ClusterListenerManager listenerAdapter;
    private ClusterNode currentNode;
    /**
     * Gate checked by the receive and send paths; becomes RUNNING only at the end of start() and
     * SHUTDOWN at the start of stop().
     */
    private int status = SERVER_STATUS_NONE;
    public static final int SERVER_STATUS_NONE = 0;
    public static final int SERVER_STATUS_RUNNING = 1;
    public static final int SERVER_STATUS_SHUTDOWN = 2;

    public ClusterCtrlJGroupsImpl(Properties properties) {
        this.properties = properties;
    }

    /**
     * Order matters: properties first because bus setup reads isControlServer; bus before tools
     * because ClusterResponse needs timeoutMax; status is set last so notifications arriving
     * during setup are ignored rather than reaching a missing handler.
     */
    public synchronized void start() {
        start_initServerProperties();
        start_initNotificationBus(properties);
        start_initTools();
        start_messageHandler();
        status = SERVER_STATUS_RUNNING;
    }

    private synchronized void start_initServerProperties() {
        // Only the exact, case-sensitive value "true" makes this node the controller; if no name
        // property is set, serverName stays null.
        String isController = System.getProperty("cluster.server.controller");
        isControlServer = isController != null && isController.equals("true");
        String name = System.getProperty("cluster.server.name");
        if (name != null) {
            serverName = name;
        }
    }

    private synchronized void start_initNotificationBus(Properties properties) {
        try {
            String proString = properties.getProperty("cluster.channel.properties");
            // A missing or non-numeric property makes parseLong throw, which the catch below turns
            // into a start failure. Examples: 3000 stays 3000; 0, -5 or 120000 all become 60000.
            long timeoutConfig = Long.parseLong(properties.getProperty("cluster.timeout"));
            timeoutMax = timeoutConfig > 0L && timeoutConfig < 60000L ? timeoutConfig : 60000L;

            bus = new ClusterNotificationBus(BUS_NAME, proString);
            bus.start();
            bus.getChannel().setOpt(3, Boolean.FALSE);
            // The consumer is attached while status is still NONE, so anything delivered before
            // start() finishes is dropped by handleNotification.
            bus.setConsumer(this);

            localAddress = bus.getLocalAddress();
            if (isControlServer) {
                // A controller caches its own address so getCtrlServerAddress never has to query
                // the cluster.
                controlServerAddress = localAddress;
            }

            log.info("JGroups集群消息服务器启动成功");
        } catch (Throwable e) {
            log.warn("集群消息服务器启动失败，请检查集群配置！");
            ExceptionHandler.rethrowRuntimeException(e, "集群消息服务器启动失败，请检查集群配置！");
        }
    }

    private synchronized void start_initTools() {
        listenerAdapter = new ClusterListenerManager();
        // Registering under "system" routes queryAllClusterNodes requests to handleMessage; the
        // returned factory builds messages carrying that type.
        factory = regClusterMessageListener(CLIENT_TYPE_SYSTEM, this);

        response = new ClusterResponse(timeoutMax);
    }

    private synchronized void start_messageHandler() {
        messageHandler = new MessageHandler(this);
        messageHandler.start();
    }

    public synchronized void stop() {
        // Set first so concurrent receives and sends bail out while the bus and handler are being
        // torn down.
        status = SERVER_STATUS_SHUTDOWN;
        log.info("JGroups消息服务器停止中...");
        if (bus != null) {
            bus.block();
            bus.stop();
            bus = null;
        } else {
            log.warn("消息服务器未初始化或消息服务器已经被停止！");
        }

        if (messageHandler != null) {
            messageHandler.stop();
            messageHandler = null;
        }

        listenerAdapter = null;
        localAddress = null;
        controlServerAddress = null;
        currentNode = null;

        log.info("JGroups消息服务器停止成功");
    }

    public synchronized Object getLocalAddress() {
        return localAddress;
    }

    public void handleNotification(Serializable message, Address source, Address dest) {
        if (status != SERVER_STATUS_RUNNING) {
            return;
        }

        if (!(message instanceof ClusterMessage)) {
            log.error("错误的消息类型：（{}）", message.getClass().getName());
            return;
        }

        ClusterMessage clusterMessage = (ClusterMessage) message;
        // Sender and receiver are overwritten with the transport addresses, so whatever the remote
        // side set is not used.
        clusterMessage.setSender(source);
        clusterMessage.setReceiver(dest);
        log.debug("服务器接收到来自：{}的消息：{}", source, message);

        // Messages from nodes with a different seed are logged and dropped, separating clusters
        // that share a channel.
        if (!seedEquals(clusterMessage.getSeed())) {
            log.warn("来自于：{}的消息种子{}与本服务器不一致！", source, clusterMessage.getSeed());
            return;
        }

        // Replies never reach the handler queue; they complete the waiting sendMessage call
        // matched by p2p flag and serial number.
        if (clusterMessage.isResponse()) {
            response.setResult(clusterMessage.isP2p(), clusterMessage.getSerialNumber(), clusterMessage.getResult());
            return;
        }

        // Requests are queued for the MessageHandler thread, so this JGroups callback returns
        // without running listeners itself.
        messageHandler.putMessage(clusterMessage);
        log.debug("服务器处理完毕来自：{}的消息：{}", source, clusterMessage);
    }

    /**
     * Null matches only null; otherwise string equality. Example: both null gives true, one null
     * gives false.
     */
    private boolean seedEquals(String clusterseed) {
        if (clusterseed == seed) {
            return true;
        }

        if (clusterseed == null || seed == null) {
            return false;
        }

        return clusterseed.equals(seed);
    }

    public Serializable getCache() {
        return null;
    }

    public void memberJoined(final Address member) {
        if (status != SERVER_STATUS_RUNNING) {
            return;
        }
        log.info("新节点'{}'加入集群", member);
    }

    public void memberLeft(final Address member) {
        if (status != SERVER_STATUS_RUNNING) {
            return;
        }
        log.info("节点'{}'离开集群", member);
        listenerAdapter.notifyClusterMemberLeft(member);
        synchronized (this) {
            // Clearing the cached controller makes the next getCtrlServerAddress query the cluster
            // again.
            if (member.equals(controlServerAddress)) {
                controlServerAddress = null;
            }
        }
    }

    public void postMessage(ClusterMessage message) {
        if (status != SERVER_STATUS_RUNNING) {
            return;
        }
        postMessage(message, null);
    }

    /**
     * The address may be null (whole group), a String node id, or a JGroups Address; any other
     * type is logged and the message is not sent.
     */
    public void postMessage(ClusterMessage message, Object address) {
        if (status != SERVER_STATUS_RUNNING) {
            return;
        }
        if (bus == null) {
            log.warn("消息服务器没有启动，无法发送消息{}到{}", message, address);
            return;
        }

        // a String address is a node id and is resolved to the member's Address
        if (address instanceof String) {
            address = convertNodeIdToAddress((String) address);
        }

        if (address != null && !(address instanceof Address)) {
            log.warn("服务器地址类型必须为Address");
            return;
        }

        message.setSeed(seed);
        bus.sendNotification((Address) address, message);

        if (log.isDebugEnabled()) {
            log.debug("成员：{}向：{}发送消息：{}", new Object[] { localAddress, address == null ? "整个集群" : address, message });
        }
    }

    /**
     * Matches the id against each member's toString(), the same form getLocalClusterNode uses for
     * nodeId. An unknown id throws, so postMessage and the synchronous sends propagate that
     * exception.
     */
    private Object convertNodeIdToAddress(String nodeId) {
        List clusterMembers = bus.getMembership();
        int count = clusterMembers.size();
        for (int i = 0; i < count; i++) {
            Address member = (Address) clusterMembers.get(i);
            if (nodeId.equals(member.toString())) {
                return member;
            }
        }
        log.warn("当前集群中不存在该节点：{}", nodeId);
        throw new RuntimeException(new StringBuffer().append("当前集群中不存在该节点：").append(nodeId).toString());
    }

    private SerialNumberGenerator serialNumberGen = new SerialNumberGenerator();

    /**
     * Broadcast request: expects one reply from every member except this one. Example: 4 members
     * means size 3, and ClusterResponse waits for 3 results or the timeout. With only this node,
     * an empty list is returned without sending.
     */
    public List sendMessage(ClusterMessage message, long timeout) {
        if (status != SERVER_STATUS_RUNNING) {
            return null;
        }
        Long serialNumber = serialNumberGen.makeSerialNumber();
        message.setSerialNumber(serialNumber);
        message.setP2p(false);
        message.setRequest(true);
        int size = getMemberCount() - 1;
        if (size == 0) {
            log.warn("集群中仅有本机一个成员");
            return new ArrayList(0);
        }
        log.debug("开始发送同步消息{}", message);
        postMessage(message);

        return response.getResult(serialNumber, size, timeout);
    }

    /**
     * Point-to-point request: waits for a single reply matched by serial number; a null address is
     * rejected before anything is sent.
     */
    public Object sendMessage(ClusterMessage message, Object address, long timeout) {
        if (status != SERVER_STATUS_RUNNING) {
            return null;
        }
        if (address == null) {
            throw new IllegalParameterException("发送点对点同步请求消息的目的地址不能为空");
        }

        Long serialNumber = serialNumberGen.makeSerialNumber();
        message.setSerialNumber(serialNumber);
        message.setP2p(true);
        message.setRequest(true);

        log.debug("开始发送同步消息{}", message);
        postMessage(message, address);
        return response.getResult(serialNumber, timeout);
    }

    private synchronized int getMemberCount() {
        return bus.getMembership().size();
    }

    public Object sendMessageToCtlServer(ClusterMessage message, long timeout) {
        if (status != SERVER_STATUS_RUNNING) {
            return null;
        }
        // On the controller the listener runs in this thread and fills the message's result
        // directly, with no network round trip.
        if (isControlServer()) {
            try {
                listenerAdapter.notifyClusterMessageListener(message, getLocalAddress());
            } catch (Throwable e) {
                log.warn(e.getMessage(), e);
                ExceptionHandler.rethrowRuntimeException(e);
            }
            return message.getResult();
        }
        // Finding no controller here may trigger a cluster-wide query with a 5000 ms wait.
        if (getCtrlServerAddress() == null) {
            log.warn("集群控制服务器没有启动！");
            ExceptionHandler.throwRuntimeException("集群控制服务器没有启动！");
        }
        return sendMessage(message, getCtrlServerAddress(), timeout);
    }

    public void postMessageToCtlServer(ClusterMessage message) {
        if (status != SERVER_STATUS_RUNNING) {
            return;
        }
        if (isControlServer()) {
            try {
                listenerAdapter.notifyClusterMessageListener(message, getLocalAddress());
            } catch (Throwable e) {
                log.warn(e.getMessage(), e);
                ExceptionHandler.rethrowRuntimeException(e);
            }
            return;
        }
        // Same controller lookup as sendMessageToCtlServer, but the message is sent one-way and no
        // reply is awaited.
        if (getCtrlServerAddress() == null) {
            log.warn("集群控制服务器没有启动！");
            ExceptionHandler.throwRuntimeException("集群控制服务器没有启动！");
        }
        postMessage(message, getCtrlServerAddress());
    }

    public synchronized boolean isControlServer() {
        return isControlServer;
    }

    public synchronized ClusterMessageFactory regClusterMessageListener(String type, ClusterMessageListener listener) {
        return listenerAdapter.addClusterMessageListener(type, listener);
    }

    public synchronized void unregClusterMessageListener(String type) {
        listenerAdapter.removeClusterMessageListener(type);
    }

    protected synchronized void notifyListeners(ClusterMessage message, Object source) throws Throwable {
        listenerAdapter.notifyClusterMessageListener(message, source);
    }

    protected void setClusterSeed(String seed) {
        // The seed is a fixed prefix plus the configured seed, MD5-hashed, so nodes agree only if
        // both parts match.
        this.seed = StrFunc.MD5(new StringBuffer().append("1.0.4").append(seed).toString());
    }

    public String getClusterSeed() {
        return seed;
    }

    /**
     * Updates the cached ClusterNode as well as the flag, so later query replies report the new
     * role.
     */
    protected synchronized void setControlServer(boolean isControl) {
        getLocalClusterNode().setControlServer(isControl);
        this.isControlServer = isControl;
    }

    /**
     * The address is discovered lazily by querying every node, which can block up to 5000 ms without
     * holding this lock, so this node still answers the others' queries. The first node flagged as
     * controller is cached. If none is flagged, null is returned and the next call queries again.
     */
    public Object getCtrlServerAddress() {
        if (controlServerAddress == null) {
            List nodeList = queryAllClusterNodes();
            int size = nodeList.size();
            for (int i = 0; i < size; i++) {
                ClusterNode node = (ClusterNode) nodeList.get(i);
                if (node != null && node.isControlServer()) {
                    controlServerAddress = node.getAddress();
                    break;
                }
            }
        }
        return controlServerAddress;
    }

    /**
     * The local node always comes first, followed by each reply that is a ClusterNode; nulls and
     * other objects are skipped. With no other members the result is just the local node.
     */
    public List queryAllClusterNodes() {
        List nodeList = new ArrayList();
        nodeList.add(getLocalClusterNode());
        ClusterMessage msg = factory.createClusterMessage(4, "queryAllClusterNodes");
        List resultList = sendMessage(msg, 5000L);
        if (resultList != null) {
            int cc = resultList.size();

            for (int i = 0; i < cc; i++) {
                Object obj = resultList.get(i);
                if (obj instanceof ClusterNode) {
                    nodeList.add(obj);
                }
            }
        }
        return nodeList;
    }

    /**
     * Only the queryAllClusterNodes action sets a result; any other action leaves the message's
     * result untouched.
     */
    public void handleMessage(ClusterMessage message, Object senderAddress) {
        String action = message.getObjectId();
        if ("queryAllClusterNodes".equals(action)) {
            message.setResult(getLocalClusterNode());
        }
    }

    /**
     * Built lazily on first use from localAddress, so it needs start() to have run; later role and
     * out-of-sync changes are written into this same object.
     */
    public synchronized ClusterNode getLocalClusterNode() {
        if (currentNode == null) {
            currentNode = new ClusterNode();
            currentNode.setAddress(localAddress);
            currentNode.setNodeId(localAddress.toString());
            currentNode.setControlServer(isControlServer);
            currentNode.setServerName(serverName);
            currentNode.setOutofsync(outofsync);
        }
        return currentNode;
    }

    /**
     * The node's flag is updated first, listeners are notified only when entering the out-of-sync
     * state, and the field is updated last.
     */
    public synchronized void setOutofsync(boolean b,Object o) {
        getLocalClusterNode().setOutofsync(b);
        if(b){
            notifyOutofsync(o);
        }
        outofsync = b;
    }

    private synchronized void notifyOutofsync(Object o){
        listenerAdapter.notifyOutofsync(o);
    }

    public synchronized boolean isOutofsync() {
        return outofsync;
    }

    public synchronized void regClusterStatusListener(ClusterStatusListener listener) {
        listenerAdapter.addStatusListener(listener);
    }

    public synchronized void unregClusterStatusListener(ClusterStatusListener listener) {
        listenerAdapter.removeStatusListener(listener);
    }

    protected ClusterListenerManager getClusterListenerAdapter() {
        return listenerAdapter;
    }

}
