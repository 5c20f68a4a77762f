/*
 * Runs this node's membership in a JGroups cluster and connects the bus to the cluster message
 * API. start() loads the seed and role from ClusterEnv, opens the notification bus, then builds
 * the listener manager, response tracker, handler thread and sender; status becomes RUNNING only
 * after all of these succeed. Bus callbacks arrive in handleNotification, which maps JGroups
 * addresses to cached JGroupsAddress wrappers and drops messages with a different seed. It then
 * passes responses to JGroupsMessageResponse and queues everything else on JGroupsMessageHandler.
 * The class registers itself as the "system" listener and answers the node-info and controller
 * queries that getClusterNodes, getClusterNode and getControllerAddress broadcast with timeouts.
 */
package com.mellavex.util.cluster.jgroups;

import com.mellavex.exception.RuntimeException4I18N;
import com.mellavex.util.ExceptionHandler;
import com.mellavex.util.StrFunc;
import com.mellavex.util.cluster.Cluster;
import com.mellavex.util.cluster.ClusterAddress;
import com.mellavex.util.cluster.ClusterEnv;
import com.mellavex.util.cluster.ClusterEvent;
import com.mellavex.util.cluster.ClusterMessage;
import com.mellavex.util.cluster.ClusterMessageFactory;
import com.mellavex.util.cluster.ClusterMessageListener;
import com.mellavex.util.cluster.ClusterMessageSender;
import com.mellavex.util.cluster.ClusterNode;
import com.mellavex.util.cluster.ClusterSeed;
import com.mellavex.util.cluster.ClusterStatusListener;
import com.mellavex.util.i18n.I18N;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.jgroups.Address;
import org.jgroups.conf.ProtocolStackConfigurator;
import org.slf4j.Logger;
import org.w3c.dom.Document;

/**
 * 简要说明： JGroups集群管理
 */

public class JGroupsCluster implements Cluster, ClusterEvent, JGroupsConsumer,
		ClusterMessageListener {

	public static final String BUS_NAME = "ClusterBus";
	/**
	 * Client key under which this object registers itself in initMessageHandler; the factory
	 * returned for it is the one used to build the system query messages.
	 */
	private static final String CLIENT_TYPE_SYSTEM = "system";
	private static final Logger LOG = ClusterUtils.getClusterLogger();
	/**
	 * Lifecycle values for status: NONE until start() finishes, RUNNING afterwards, SHUTDOWN as
	 * soon as stop() begins.
	 */
	public static final int SERVER_STATUS_NONE = 0;
	public static final int SERVER_STATUS_RUNNING = 1;

	public static final int SERVER_STATUS_SHUTDOWN = 2;

	private JGroupsNotificationBus bus;

	private ProtocolStackConfigurator config;
	private ClusterAddress controllerAddress;

	private ClusterMessageFactory factory;

	protected boolean isControlServer;
	private ClusterListenerManager listenerManager;

	private ClusterAddress localAddress;

	private ClusterNode localNode;

	private JGroupsMessageHandler messageHandler;

	private ClusterMessageSender messageSender;

	/**
	 * Cache from an address's string form to its wrapper; convertNodeObjToAddress and memberJoined
	 * fill it and memberLeft removes entries, so repeated senders reuse one wrapper.
	 */
	private LinkedHashMap<String, JGroupsAddress> nodeAddresses = new LinkedHashMap<String, JGroupsAddress>();

	private Document properties;
	private JGroupsMessageResponse response;
	/**
	 * Compared against every incoming message's seed; messages whose seed differs are dropped in
	 * handleNotification.
	 */
	private String seed;

	private String serverName;

	private int status = SERVER_STATUS_NONE;

	/**
	 * Fixed at construction from env; when false, start() returns early and the bus, sender and
	 * listener manager stay null.
	 */
	private boolean isClusterMode;
	private ClusterEnv env;

	public JGroupsCluster(ClusterEnv env) {
		this(env, ClusterUtils.getDefaultClusterConfig());
	}

	/**
	 * JGroups集群构造函数
	 * 
	 * @param properties
	 *            集群配置数据
	 */
	public JGroupsCluster(ClusterEnv env, Document properties) {
		// The constructor only stores inputs; all configuration and networking is deferred to
		// start().
		this.properties = properties;
		this.env = env;
		this.isClusterMode = env.isEnable();
	}

	/**
	 * 此方法将集群节点对象转换为JGroupsAddress
	 * @param address
	 * @return
	 */
	protected JGroupsAddress convertNodeObjToAddress(Object address) {
		//有可能用的就是JGroupsAddress对象，需要先过滤一下。
		if (JGroupsAddress.class.isAssignableFrom(address.getClass())) {
			return (JGroupsAddress) address;
		}
		// Any other object is first looked up by its string form; for example, a string equal to a
		// known member's toString() returns the cached wrapper without touching the bus.
		JGroupsAddress clusterAddress = nodeAddresses.get(address.toString());
		if (clusterAddress != null) {
			return clusterAddress;
		}

		Address jgroupsAddress = null;
		// A non-Address value is matched by string against the current bus membership, while a
		// JGroups Address is wrapped directly, whether or not it is still a member.
		if (!Address.class.isAssignableFrom(address.getClass())) {
			List<Address> list = bus.getMembership();
			for (Address jAddres : list) {
				if (StrFunc.compareStr(address.toString(), jAddres.toString())) {
					jgroupsAddress = jAddres;
					break;
				}
			}
		} else {
			jgroupsAddress = (Address) address;
		}

		if (jgroupsAddress != null) {
			clusterAddress = new JGroupsAddress(jgroupsAddress);
			nodeAddresses.put(jgroupsAddress.toString(), clusterAddress);
			return clusterAddress;
		}else {
			// With no match the method logs and throws, so handleNotification abandons the message
			// when its sender cannot be resolved.
			LOG.error(I18N.getString("com.mellavex.util.cluster.jgroups.jgroupscluster.1", "当前集群中不存在该节点：{}"), address);
			throw new RuntimeException4I18N("com.mellavex.util.cluster.jgroups.jgroupscluster.2", "当前集群中不存在该节点：{0}",new String[]{address.toString()});
		}

	}

	private ClusterMessage createQueryNodeInfoMessage() {
		return getMessageFactory().createClusterQueryMessage(
				ClusterMessage.OPER_NOTIFY,
				"queryAllClusterNodes");
	}

	private ClusterMessage createQueryControlAddressMessage() {
		return getMessageFactory().createClusterQueryMessage(
				ClusterMessage.OPER_NOTIFY,
				"queryControlAddress");
	}

	public Serializable getCache() {
		return null;
	}

	protected ClusterNode getClusterNode(ClusterAddress address) {
		// The local node is answered directly; any other address gets a point-to-point query with
		// a 10-second wait, and the trailing null is reached only if rethrowRuntimeException
		// returns.
		if (getLocalAddress().equals(address)) {
			return getLocalNode();
		}
		Future<ClusterNode> future = (Future<ClusterNode>) getMessageSender().sendMessage(
				createQueryNodeInfoMessage(), address);
		try {
			return future.get(10L,
					TimeUnit.SECONDS);
		} catch (Exception e) {
			ExceptionHandler.rethrowRuntimeException(e);
		}
		return null;
	}

	@Override
	public Collection<ClusterNode> getClusterNodes() {
		// The local node goes first, followed by whatever nodes answered the broadcast within 30
		// seconds.
		List<ClusterNode> list = new ArrayList<ClusterNode>();
		ClusterNode localNode = getLocalNode();
		list.add(localNode);
		Future<Map<ClusterAddress, ?>> future = getMessageSender()
				.sendMessage(createQueryNodeInfoMessage(), true);
		try {
			Map<ClusterAddress, ClusterNode> nodes = (Map<ClusterAddress, ClusterNode>) future
					.get(
							30L,
							TimeUnit.SECONDS);
			if (nodes != null) {
				list.addAll(nodes.values());
			}
		} catch (Exception e) {
			ExceptionHandler.rethrowRuntimeException(e);
		}
		return list;
	}

	/**
	 * 获取集群的种子号
	 */
	public String getClusterSeed() {
		return seed;
	}

	/**
	 * 取得集群控制节点地址
	 */
	public ClusterAddress getControllerAddress() {
		// Cached value; initNotificationBus sets it on the controller itself, and memberLeft and
		// stop() clear it so the next call queries again.
		if (controllerAddress != null) {
			return controllerAddress;// 有直接取
		}
		List<ClusterAddress> list = new ArrayList<ClusterAddress>();
		Future<Map<ClusterAddress, ?>> future = getMessageSender()
				.sendMessage(createQueryControlAddressMessage());
		try {
			Map<ClusterAddress, ClusterAddress> nodes = (Map<ClusterAddress, ClusterAddress>) future
					.get(10L,
							TimeUnit.SECONDS);

			if (nodes != null) {
				// Only non-null answers are kept, because non-controller nodes reply with null in
				// handleMessage.
				Iterator<ClusterAddress> it = nodes.keySet().iterator();
				while (it.hasNext()) {
					ClusterAddress key = it.next();
					ClusterAddress value = nodes.get(key);
					if (value != null) {
						list.add(value);
					}
				}
			}

			// Zero answers return null without caching; more than one throws with the count,
			// inside the try so the catch rethrows it; exactly one is cached.
			if (list.size() <= 0) {
				return null;
			}
			if (list.size() > 1) {
				throw new RuntimeException4I18N("com.mellavex.util.cluster.jgroups.jgroupscluster.4", "当前有{0}个控制节点！", new Object[]{list.size()});
			}
			controllerAddress = list.get(0);
		} catch (Exception e) {
			ExceptionHandler.rethrowRuntimeException(e);
		}
		return controllerAddress;
	}

	/**
	 * 取得集群控制节点
	 */
	public ClusterNode getControllerNode() {
		ClusterAddress address = getControllerAddress();
		if (address != null) {
			return getClusterNode(address);
		}
		return null;
	}

	public ClusterAddress getLocalAddress() {
		return localAddress;
	}

	public synchronized ClusterNode getLocalNode() {
		// Built lazily, so start() must have set localAddress first; stop() resets this field so a
		// later start builds a fresh node.
		if (localNode == null) {
			localNode = new ClusterNode(localAddress.toString(), localAddress,
					serverName, isControlServer);
		}
		return localNode;
	}

	ClusterMessageFactory getMessageFactory() {
		return factory;
	}

	protected ClusterListenerManager getMessageListenerManager() {
		return listenerManager;
	}

	protected JGroupsMessageResponse getMessageResponse() {
		return response;
	}

	public ClusterMessageSender getMessageSender() {
		return messageSender;
	}

	protected JGroupsNotificationBus getNotificationBus() {
		return bus;
	}

	/**
	 * 处理集群系统查询消息
	 */
	public void handleMessage(ClusterMessage message, ClusterAddress sender) {
		// The object id carries the action name set by the two create...Message helpers; any other
		// action leaves the message's result untouched.
		String action = (message).getObjectId();
		if ("queryAllClusterNodes".equals(action)) {
			ClusterNode clusterNode = getLocalNode();
			(message).setResult(clusterNode);
		} else if ("queryControlAddress".equals(action)) {
			// Only the controller answers with its own address, which is what lets
			// getControllerAddress detect zero or several controllers.
			if (isControlServer()) {
				
				(message).setResult(getLocalAddress());
			} else {
				message.setResult(null);
			}
		}
	}

	/**
	 * 集群消息通知予以处理, 目地是将消息转化为集群消息, 用于集群消息处理.
	 */
	public void handleNotification(Serializable o, Address sender,
			Address receiver) {
		// Everything is ignored unless RUNNING, including notifications that arrive while stop()
		// is tearing down.
		if (status != SERVER_STATUS_RUNNING) {
			return;
		}
		if (!(o instanceof ClusterMessage)) {
			LOG.error(I18N.getString(
							"com.mellavex.util.cluster.jgroups.jgroupscluster.5",
							"错误的消息类型：（{}）", I18N.getDefaultLocale(), null), o.getClass().getName());
			return;
		}
		ClusterMessage message = (ClusterMessage) o;
		message.setSender(convertNodeObjToAddress(sender));
		// A null receiver means the message was broadcast, so no receiver address is set.
		message.setReceiver((receiver != null) ? convertNodeObjToAddress(receiver)
				: null);

		LOG.debug(I18N.getString("com.mellavex.util.cluster.jgroups.jgroupscluster.6", "服务器接收到来自：{}的消息：{}"), sender,
				message);

		// The seed check runs only after both addresses have been converted.
		if (!seedEquals(message.getSeed())) {
			LOG.warn(I18N.getString(
							"com.mellavex.util.cluster.jgroups.jgroupscluster.7",
							"来自于：{}的消息种子{}与本服务器不一致！", I18N.getDefaultLocale(), null), sender, message.getSeed());
			return;
		}
		// Responses complete the caller's waiting future by serial number; requests and
		// notifications are queued so that listener code runs on the handler thread rather than in
		// the bus callback.
		if (message.isResponse()) {
			response.handle(sender, message.getSerialNumber(), message
					.getResult());
		} else {
			messageHandler.putMessage(message);
		}
	}

	private synchronized void initClusterConfig() {
		try {
            ClusterUtils.initIPv4Env();
            ClusterSeed clusterSeed = env.getClusterSeed();
            // The seed is product id and version concatenated with no separator; for example, id
            // "abc" and version "10" give "abc10".
            this.seed = new StringBuilder().append(clusterSeed.getProductId()).append(clusterSeed.getProductVersion()).toString();
			isControlServer = env.isController();
			serverName = env.getClusterName();
			config = ClusterUtils.getJGroupsStackConfigurator(properties,env);
		} catch (Exception e) {
			LOG.error(I18N.getString("com.mellavex.util.cluster.jgroups.jgroupscluster.18", "加载配置文件失败", I18N.getDefaultLocale(), null), e);
			ExceptionHandler.rethrowRuntimeException(e);
		}
	}

	private synchronized void initMessageHandler() {
		listenerManager = new ClusterListenerManager();
		factory = regMessageListener(CLIENT_TYPE_SYSTEM, this);
		// The listener manager must exist before regMessageListener, and the factory before any
		// query message is built; the handler thread starts before the sender exists.
		response = new JGroupsMessageResponse(this);
		messageHandler = new JGroupsMessageHandler(this);
		messageHandler.start();
		messageSender = new JGroupsMessageSender(this);
	}

	private synchronized void initNotificationBus() {
		try {
			bus = new JGroupsNotificationBus(env,config);
			bus.start();
			// 通道选项3设为关闭
			bus.getChannel().setOpt(3, Boolean.FALSE);
			// The consumer is attached only after bus.start(), and localAddress is read from the
			// started bus.
			bus.setConsumer(this);
			localAddress = new JGroupsAddress(bus.getLocalAddress());
			// A controller knows its own address, so getControllerAddress never needs to query.
			if (isControlServer) {
				controllerAddress = localAddress;
			}
			LOG.info(I18N.getString("com.mellavex.util.cluster.jgroups.jgroupscluster.9", "JGroups集群消息服务器启动成功"));
		} catch (Throwable e) {
			LOG.error(I18N.getString("com.mellavex.util.cluster.jgroups.jgroupscluster.10", "集群消息服务器启动失败，请检查集群配置！"));
			ExceptionHandler.rethrowRuntimeException(e,
					"com.mellavex.util.cluster.jgroups.jgroupscluster.10",
					"集群消息服务器启动失败，请检查集群配置！");
		}
	}

	public boolean isCluster() {
		if (isClusterMode && isRunning()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isClusterController() {
		return isControlServer;
	}

	public boolean isControlServer() {
		return this.isControlServer;
	}

	public boolean isRunning() {
		if (status == SERVER_STATUS_RUNNING) {
			return true;
		} else {
			return false;
		}
	}

	public void memberJoined(Address member) {
		if (this.status != SERVER_STATUS_RUNNING) {
			return;
		}
		LOG.info(I18N.getString("com.mellavex.util.cluster.jgroups.jgroupscluster.12", "新节点'{}'加入集群"), member);
		JGroupsAddress jgroupsAddress = new JGroupsAddress(member);
		// Listeners are notified of the join before the address is added to the cache.
		listenerManager.notifyClusterMemberJoin(jgroupsAddress);
		nodeAddresses.put(member.toString(), jgroupsAddress);
	}

	public void memberLeft(Address member) {
		if (this.status != SERVER_STATUS_RUNNING) {
			return;
		}
		LOG.info(I18N.getString("com.mellavex.util.cluster.jgroups.jgroupscluster.13", "节点'{}'离开集群"), member);
		listenerManager.notifyClusterMemberLeft(new JGroupsAddress(member));
		nodeAddresses.remove(member.toString());
		synchronized (this) {
			// A fresh wrapper is compared by equals; when the departed member was the controller,
			// the cache is cleared so the next lookup re-queries the cluster.
			if (new JGroupsAddress(member).equals(controllerAddress)) {
				controllerAddress = null;
			}
		}
	}

	protected void notifyListeners(ClusterMessage message, ClusterAddress sender)
			throws Throwable {
		listenerManager.notifyClusterMessageListener(message, sender);
	}

	public synchronized ClusterMessageFactory regMessageListener(String client,
			ClusterMessageListener listener) {
		return listenerManager.addClusterMessageListener(client, listener);
	}

	/**
	 * 注册集群状态变化的监听者
	 * 
	 * @param listener
	 */
	public void regStatusListener(ClusterStatusListener listener) {
		listenerManager.addStatusListener(listener);
	}

	private boolean seedEquals(String clusterseed) {
		// Null-safe comparison: two nulls match, a single null never matches, and otherwise
		// strings are compared by value.
		if (clusterseed == seed) {
			return true;
		}
		if (clusterseed == null || this.seed == null) {
			return false;
		}
		return clusterseed.equals(this.seed);
	}

	protected void setClusterSeed(String seed) {
		// Replaces the seed with an MD5 digest of a fixed prefix plus the argument;
		// initClusterConfig overwrites the seed, so a call made before start() does not survive.
		this.seed = StrFunc.MD5("1.2" + seed);
	}

	public synchronized void start() {
		if (!isClusterMode) {
			LOG.warn(I18N.getString("com.mellavex.util.cluster.jgroups.jgroupscluster.17", "未开启集群,如需开启请在工作目录中配置"));
			return;
		}
		// The order matters: the bus needs the configuration, and the message handler needs the
		// bus and the local address.
		initClusterConfig();
		initNotificationBus();
		initMessageHandler();
		status = SERVER_STATUS_RUNNING;
	}

	public synchronized void stop() {
		//可以捕获在服务停止期间接收到的集群消息，处理消息时需要判断服务状态，不处理消息
		status = SERVER_STATUS_SHUTDOWN;
		LOG.info(I18N.getString("com.mellavex.util.cluster.jgroups.jgroupscluster.14", "JGroups消息服务器停止中..."));
		if (bus != null) {
			// The bus is blocked before it is stopped and then dropped, so a later start() creates
			// a new one.
			bus.block();
			bus.stop();
			bus = null;
		} else {
			LOG.warn(I18N.getString("com.mellavex.util.cluster.jgroups.jgroupscluster.15", "消息服务器未初始化或消息服务器已经被停止！"));
		}

		if (messageHandler != null) {
			messageHandler.stop();
			messageHandler = null;
		}
		listenerManager = null;
		localAddress = null;
		controllerAddress = null;
		localNode = null;
		LOG.info(I18N.getString("com.mellavex.util.cluster.jgroups.jgroupscluster.16", "JGroups消息服务器停止成功", I18N.getDefaultLocale(), null));

	}

	public synchronized ClusterMessageListener unregMessageListener(
			String client) {
		return listenerManager.removeClusterMessageListener(client);
	}

	/**
	 * 撤销注册集群状态变化的监听者
	 * 
	 * @param listener
	 */
	public synchronized void unregStatusListener(ClusterStatusListener listener) {
		listenerManager.removeStatusListener(listener);
	}
}
