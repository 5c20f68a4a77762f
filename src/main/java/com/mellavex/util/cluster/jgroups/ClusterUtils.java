/*
 * Loads JGroups stack XML into DOM Documents from a stream, URL, file or the classpath, and
 * rewrites a parsed stack for a given ClusterEnv. The usual path is getClasspathClusterConfig or
 * getDefaultClusterConfig to get the Document, then getJGroupsStackConfigurator to set the TCP
 * bind port and the TCPPING peer list. initIPv4Env and compareAddress stand apart, and
 * getClusterLogger supplies the "cluster" logger the listener manager uses.
 */
package com.mellavex.util.cluster.jgroups;

import com.mellavex.exception.RuntimeException4I18N;
import com.mellavex.util.ExceptionHandler;
import com.mellavex.util.StrFunc;
import com.mellavex.util.XmlFunc;
import com.mellavex.util.cluster.ClusterAddress;
import com.mellavex.util.cluster.ClusterEnv;
import com.mellavex.util.cluster.ClusterManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

import org.jgroups.conf.ConfiguratorFactory;
import org.jgroups.conf.ProtocolData;
import org.jgroups.conf.ProtocolParameter;
import org.jgroups.conf.ProtocolStackConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * 集群管理器中用到的工具类
 *
 */
public abstract class ClusterUtils {
	/**
	 * 默认的集群配置文件
	 * 
	 * @return
	 */
	public static Document getDefaultClusterConfig() {
		try {
			return ClusterUtils.getClasspathClusterConfig("cluster.xml");
		} catch (Exception e) {
			ExceptionHandler.rethrowRuntimeException(e);
			// 这里不会执行到
			return null;
		}
	}

	/**
	 * 获取集群配置文件配置信息的内容
	 * 
	 * @param in 集群配置文件的输入流
	 * @return
	 */
	public static final Document getClusterConfig(InputStream in) throws Exception {
		return XmlFunc.getDocument(in);
	}
	public static final Document getClusterConfig(URL url) throws Exception {
		InputStream in = url.openStream();
		// The stream is closed in finally, also when parsing throws.
		try {
			return getClusterConfig(in);
		} finally {
			in.close();
		}
	}
	public static final Document getClusterConfig(File file) throws Exception {
		// A null or missing file raises RuntimeException4I18N with the absolute path, or an empty
		// string for null, in its message.
		if (file != null && file.exists()) {
			InputStream in = new FileInputStream(file);
			try {
				return getClusterConfig(in);
			} finally {
				in.close();
			}
		} else {
			throw new RuntimeException4I18N("com.mellavex.util.cluster.jgroups.clusterutils.1", "文件不存在！fileName:{0}", new Object[] { (file == null ? "" : file.getAbsoluteFile()) });
		}
	}

	/**
	 * 根据集群配置文件名，从类路径中获取配置文件，如果没找到抛出异常
	 * 
	 * @param fileEnv
	 *            集群配置文件名
	 * @return
	 * @throws Exception
	 */
	public static final Document getClasspathClusterConfig(String fileEnv) throws Exception {
		URL url = null;
		// The context loader is tried first and reads the name from the classpath root; it can be
		// null, hence the check.
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		if (cl != null) {
			url = cl.getResource(fileEnv);
		}
		if (url == null) {
			// Falls back to ClusterManager; a name without a leading slash resolves relative to
			// the com.mellavex.util.cluster package.
			url = ClusterManager.class.getResource(fileEnv);
			if (url == null) {
				throw new RuntimeException4I18N("com.mellavex.util.cluster.jgroups.clusterutils.2", "没有在类路径中发现配置文件{0}", new String[] { fileEnv });
			}
		}
		return getClusterConfig(url);
	}

	/**
	 * 根据集群环境调整JGroups协议栈配置：
	 * TCP/TCP_NIO协议设置绑定端口，TCPPING协议设置除本机以外的初始成员列表及其个数
	 * 
	 * @param properties 集群配置文件的Document对象
	 * @param env 集群环境
	 * @return
	 * @throws Exception
	 */
	public static ProtocolStackConfigurator getJGroupsStackConfigurator(Document properties, ClusterEnv env) throws Exception {
		ProtocolStackConfigurator stackConfigurator = ConfiguratorFactory.getStackConfigurator(XmlFunc.getRootElement(properties));
		int port = env.getBindPort(7800);
		ProtocolData[] protocolStack = stackConfigurator.getProtocolStack();
		for (int i = 0; i < protocolStack.length; i++) {
			ProtocolData data = protocolStack[i];
			String protocolName = data.getProtocolName();
			// TCP and TCP_NIO entries get bind_port set to the env port through override;
			// protocols other than these and TCPPING are left as parsed.
			if (StrFunc.compareStr(protocolName, "TCP") || StrFunc.compareStr(protocolName, "TCP_NIO")) {
				ProtocolParameter portParam = new ProtocolParameter("bind_port", String.valueOf(port));
				data.override(new ProtocolParameter[] { portParam });
			} else if (StrFunc.compareStr("TCPPING", protocolName)) {
				String bindTcpHosts = StrFunc.trimAll(env.getBindTcpHosts());
				String[] hosts = bindTcpHosts.split(",");
				// Built in the same "address[port]" form as the host list, so this node's own
				// entry can be found by text and left out of the peers.
				String local = env.getBindAddress().trim() + "[" + env.getBindPort().trim() + "]";
				StringBuilder initialHosts = new StringBuilder();
				int size = 0;
				for (int j = 0; j < hosts.length; j++) {
					String host = hosts[j];
					// 跳过本机地址
					if (host != null && !StrFunc.compareStr(host, local)) {
						if (initialHosts.length() > 0) {
							initialHosts.append(",");
						}
						initialHosts.append(host);
						size++;
					}
				}
				ProtocolParameter hostsParam = new ProtocolParameter("initial_hosts", initialHosts.toString());
				ProtocolParameter initMembers = new ProtocolParameter("num_initial_members", String.valueOf(size));
				data.override(new ProtocolParameter[] { hostsParam, initMembers });
			}
		}
		return stackConfigurator;
	}

	/**
	 * 返回集群的日志对象实例
	 * @return
	 */
	public static final Logger getClusterLogger() {
		return LoggerFactory.getLogger("cluster");
	}

	/**
	 * 初始化IPv4的环境
	 * 未指定或同时指定IPv4与IPv6优先时，设置为优先使用IPv4
	 */
	public static void initIPv4Env() {
		// Boolean.getBoolean is true only when the property holds "true" in any case, so an unset
		// property counts as false.
		boolean isIPv4 = Boolean.getBoolean("java.net.preferIPv4Stack");
		boolean isIPv6 = Boolean.getBoolean("java.net.preferIPv6Addresses");
		// The property is left alone only when IPv6 alone is preferred; otherwise it is forced to
		// IPv4, and callers such as TestCluster2 run this before building a channel.
		if ((!isIPv4 && !isIPv6) || (isIPv4 && isIPv6)) {
			System.setProperty("java.net.preferIPv4Stack", Boolean.TRUE.toString());
		}
	}

	/**
	 * 比较两个ClusterAddress是否相同
	 * 两个地址均不为空且字符串形式相同时才认为相同
	 * @param add1
	 * @param add2
	 * @return
	 */
	public static boolean compareAddress(ClusterAddress add1, ClusterAddress add2) {
		// Two null addresses count as different; otherwise equality is by toString text.
		if (add1 != null && add2 != null) {
			return StrFunc.compareStr(add1.toString(), add2.toString());
		}
		return false;
	}
}
