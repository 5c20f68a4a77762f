/*
 * Calls a method by name on a chosen cluster node. A call to the local node runs right away by
 * reflection. For any other node, the class name, method name, parameter types and arguments are
 * put into var1 to var4 of a query message. That message is sent to the node through the cluster's
 * message sender. On the receiving node, handleMessage unpacks the four values, runs the same
 * reflective call and stores the return value as the message result. The constructor registers
 * this object under CLIENT_ID, and detory removes that registration.
 */
package com.mellavex.util.cluster;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

/**
 * 集群远程调用组件
 */
public class ClusterMethodCall implements ClusterMessageListener {
	public static final String CLIENT_ID = "$cluster.methodcall";
	private Cluster cluster;
	private ClusterMessageFactory factory;

	private static final Logger log = LoggerFactory
			.getLogger(ClusterMethodCall.class);

	public ClusterMethodCall(Cluster clutser) {
		this.cluster = clutser;
		// The listener is registered at construction, so remote calls can arrive as soon as this
		// returns. The factory returned is the only source of outgoing messages.
		factory = clutser.regMessageListener(CLIENT_ID, this);
	}

	private Object _invoke(Class<?> targetClazz, String methodName,
			Class[] types, Object[] args) throws Exception {
		// Null types means a method that takes no arguments.
		if (types == null)
			types = new Class[0];
		// Spring's lookup returns null rather than throwing when no method matches the exact
		// parameter types. Access is widened before the null check causes NoSuchMethodException.
		Method targetMethod = ClassUtils.getMethodIfAvailable(targetClazz,
				methodName, types);
		if (targetMethod != null)
			ReflectionUtils.makeAccessible(targetMethod);
		if (targetMethod == null)
			throw new NoSuchMethodException(methodName);
		// Static methods are called with a null target. Instance methods are called on a new
		// instance made with the class's no-argument constructor, so no state carries over between
		// calls.
		if (Modifier.isStatic(targetMethod.getModifiers()))
			return targetMethod.invoke(null, args);
		else
			return targetMethod.invoke(targetClazz.newInstance(), args);
	}

	private ClusterMessage createClusterMethodMessage(Class<?> targetClazz,
			String methodName, Class[] types, Object[] args) {
		// The object id is empty. The class name, method name, Class[] and Object[] go into var1
		// to var4, and arrays are Serializable. The argument elements must also be serializable
		// for the transport to carry them.
		final ClusterMessage msg = factory.createClusterQueryMessage(
				ClusterMessage.OPER_NOTIFY, "", targetClazz.getName(),
				methodName, types, args);
		return msg;
	}

	public void handleMessage(ClusterMessage message, ClusterAddress sender) throws Throwable {
		// The casts match the slot order that createClusterMethodMessage writes. A message in
		// another layout fails here with a ClassCastException.
		final String targetClsName = (String) message.getVar1();
		final String methodName = (String) message.getVar2();
		Class[] types = (Class[]) message.getVar3();
		Object[] args = (Object[]) message.getVar4();
		// The reflective return value goes back through the message result, which the sender's
		// Future is expected to report.
		message.setResult(_invoke(Class.forName(targetClsName), methodName,
				types, args));
	}

	public void invoke(String nodeId, Class<?> targetClazz, String methodName)
			throws Exception {
		invoke(nodeId, targetClazz, methodName, null, null);
	}

	public void invoke(String nodeId, Class<?> targetClazz, String methodName,
			Class[] types, Object[] args) throws Exception {
		// With this method, a remote call is posted and not waited for, and a local return value
		// is dropped.
		if (isLocalNode(nodeId))
			_invoke(targetClazz, methodName, types, args);
		else
			cluster.getMessageSender().postMessage(
					createClusterMethodMessage(targetClazz, methodName, types,
							args), nodeId);
	}

	public Object invokeForResult(String nodeId, Class<?> targetClazz,
			String methodName) throws Exception {
		return invokeForResult(nodeId, targetClazz, methodName, null, null);
	}

	public Object invokeForResult(String nodeId, Class<?> targetClazz,
			String methodName, Class[] types, Object[] args) throws Exception {
		if (isLocalNode(nodeId))
			return _invoke(targetClazz, methodName, types, args);
		else {
			// The Future comes from sendMessage. get waits at most TIMEOUT milliseconds (30 s) and
			// throws TimeoutException if no answer arrives.
			Future<?> futrue = cluster.getMessageSender().sendMessage(
					createClusterMethodMessage(targetClazz, methodName, types,
							args), nodeId);
			return futrue.get(ClusterMessageSender.TIMEOUT,
					TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Compares the text of the local address with nodeId's text, so the ids must use the same
	 * format as the address's toString. nodeId must not be null.
	 */
	private boolean isLocalNode(Object nodeId) {
		return cluster.getLocalAddress().toString().equals(nodeId.toString());
	}

	/**
	 * After this, messages for CLIENT_ID no longer reach this object, but the factory is still
	 * held.
	 */
	public void detory() {
		cluster.unregMessageListener(CLIENT_ID);
	}

}
