/*
 * Runs a named method on a target, locally or on another cluster node, chosen by
 * ClusterMgr.isLocalClusterNode. Local calls go straight to reflection. Remote calls hand target,
 * name, types and arguments to ClusterMgr to post (no result) or send (returning its value). As a
 * listener, handleMessage unpacks var1 to var4 and stores the reflected call's return value as the
 * message result.
 */
package com.mellavex.util.cluster;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClusterMethodCall implements ClusterMessageListener {
	
	private final static Logger log = LoggerFactory.getLogger(ClusterMethodCall.class);
	
	public static void invoke(String nodeId, Serializable target,
			String methodName) throws Exception {
		// Null types and args select a method with no parameters; getMethod turns null types into
		// an empty array.
		invoke(nodeId, target, methodName, null, null);
	}

	public static Object invokeForResult(String nodeId, Serializable target,
			String methodName) throws Exception {
		return invokeForResult(nodeId, target, methodName, null, null);
	}

	public static void invoke(String nodeId, Serializable target,
			String methodName, Class[] types, Object[] args)
			throws Exception {
		if (ClusterMgr.isLocalClusterNode(nodeId)) {
			_invoke(target, methodName, types, args);
		} else {
			ClusterMgr.postClusterMethodMessage(nodeId, target,
					methodName, types, args, 0L);
		}
	}

	public static Object invokeForResult(String nodeId,
			Serializable target, String methodName, Class[] types,
			Object[] args) throws Exception {
		if (ClusterMgr.isLocalClusterNode(nodeId)) {
			return _invoke(target, methodName, types, args);
		} else {
			return ClusterMgr.sendClusterMethodMessage(nodeId,
					target, methodName, types, args, 0L);
		}
	}

	private static Object _invoke(Object target, String methodName,
			Class[] types, Object[] args) throws Exception {
		Class cl;
		// A Class target selects that class's methods and is also passed as the receiver, so only
		// its static methods can be called. Any other target uses its runtime class.
		if (target instanceof Class) {
			cl = (Class) target;
		} else {
			cl = target.getClass();
		}
		Method method = getMethod(cl, methodName, types);
		if (null == method) {
			throw new NoSuchMethodException(methodName);
		}
		// Lets private and protected methods found by getMethod be invoked.
		method.setAccessible(true);
		return method.invoke(target, args);
	}

	private static Method getMethod(Class target, String methodName,
			Class[] types) {
		if(types==null){
			types=new Class[0];
		}
		Method[] methods = getAllMethods(target);
		for(int i=0;i<methods.length;i++){
			Method m=methods[i];
			// A match needs the same name and exactly equal parameter types. A types entry of
			// int.class matches neither an Integer nor a long parameter, and no subtype match is
			// tried.
			if(methodName.equals(m.getName())){
				Class[] parameters=m.getParameterTypes();
				if(types.length!=parameters.length){
					continue;
				}
				
				for(int j=0;j<types.length;j++){
					if(!types[j].equals(parameters[j])){
						//参数类型不匹配
						m=null;
						break;
					}
				}
				
				// The first match wins. Since getAllMethods lists the target class before its
				// superclasses, a subclass override is found before the method it overrides.
				if(m!=null){
					return m;
				}
			}
		}
		return null;
	}

	private static Method[] getAllMethods(Class target) {
		Class superclass = target;
		List methods = new ArrayList();
		int size = 0;
		// Walks from target up through each superclass, collecting declared methods of every
		// visibility. A SecurityException logs a warning and stops the walk, keeping the methods
		// gathered so far.
		while (superclass != null) {
			try {
				Method[] m = superclass.getDeclaredMethods();
				methods.add(m);
				size += m.length;
				superclass = superclass.getSuperclass();
			} catch (SecurityException e) {
				log.warn("不能访问类{}的父类{}的方法", target, superclass);
				superclass = null;
			}
		}

		Method[] result = new Method[size];
		int i = 0;
		for (Iterator it = methods.iterator(); it.hasNext();) {
			Method[] m = (Method[]) it.next();
			System.arraycopy(m, 0, result, i, m.length);
			i += m.length;
		}
		return result;
	}

	public void handleMessage(ClusterMessage message, Object connector)
			throws Throwable {
		Object target = message.getVar1();
		String methodName = (String) message.getVar2();
		Class[] types = (Class[]) message.getVar3();
		Object[] args = (Object[]) message.getVar4();
		message.setResult(_invoke(target, methodName, types, args));
	}

}
