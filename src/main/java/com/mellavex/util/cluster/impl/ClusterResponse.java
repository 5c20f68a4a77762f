/*
 * Holds replies to outgoing cluster messages, keyed by serial number, and lets sending threads
 * block until they arrive. setResult stores a point-to-point reply as one value or appends a
 * broadcast reply to a list, then wakes all waiters; each waiter rereads its own key. The list
 * form of getResult waits for a given number of replies and returns whatever arrived; the single
 * form throws on timeout or when the reply is an exception.
 */
package com.mellavex.util.cluster.impl;

import com.mellavex.util.ExceptionHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 保存消息需要返回的结果集
 */
public class ClusterResponse {
	
	/**
	 * The logger's class is loaded once by name and cached in loggerClass; if the class cannot be
	 * found, the failure surfaces as NoClassDefFoundError.
	 */
	private static Logger log = LoggerFactory.getLogger(null==ClusterResponse.loggerClass?(ClusterResponse.loggerClass=loadClass("com.mellavex.util.cluster.impl.ClusterResponse")):ClusterResponse.loggerClass);
	private Map waitResultMap=new HashMap();
	/**
	 * Stands in for a null reply, so that a received null can be told apart from no reply yet.
	 */
	private static Object NULL_OBJECT = new Object();
	private long timeoutmax;
	
	public ClusterResponse(long timeoutmax)
	{
		this.timeoutmax=timeoutmax;
	}

	public synchronized List getResult(Long serialNumber, int size, long timeout) {
		// Non-positive or too-large timeouts fall back to the maximum: with timeoutmax 30000, a
		// timeout of 0 or 50000 becomes 30000, while 5000 stays 5000.
		timeout = (timeout <= 0 || timeout >= this.timeoutmax) ? this.timeoutmax : timeout;
		long start = System.currentTimeMillis();
		List result = null;
		long canwait=timeout;
		// wait until the message result is received
		while ((result == null || result.size() != size) && canwait > 0) {
			try {
				// 等待结果反馈或等待超时
				this.wait(canwait);
				result = (List) waitResultMap.get(serialNumber);
				// Remaining time is recomputed from the start, so early wake-ups for other serial
				// numbers do not extend the total wait; the loop stops at canwait <= 0 because
				// wait(0) would block indefinitely.
				canwait = timeout - (System.currentTimeMillis() - start);
			} catch (Throwable t) {
				log.warn("等待集群中的其他服务器返回出错！");
				ExceptionHandler.rethrowRuntimeException(t, "等待集群中的其他服务器返回出错！");
			}
			if(log.isDebugEnabled())
			{
				if (result!=null && result.size()<size && canwait>0) 
				{
					log.debug("已经接收到反馈消息条数{}/{}，继续等待反馈消息...", String.valueOf(result.size()), String.valueOf(size));
				} else {
					log.debug("一共接收到{}反馈消息，接收完毕", String.valueOf(size));
				}
			}
		}
		waitResultMap.remove(serialNumber);
		if (canwait<=0 && (result==null || result.size()<size)) {
			log.warn("等待集群中其他服务器返回消息超时，共接收到{}/{}条消息", String.valueOf(result==null?0:result.size()), String.valueOf(size));
		}
		log.debug("结束发送同步消息，反馈信息为：{}", result);
		return result;
	}
	
	public synchronized Object getResult(Long serialNumber, long timeout) {
		Object result = null;
		timeout = (timeout <= 0 || timeout >= this.timeoutmax) ? this.timeoutmax : timeout;
		long start = System.currentTimeMillis();
		long canwait=timeout;
		while (result == null && canwait>0) {
			try {
				this.wait(canwait);
				result = waitResultMap.get(serialNumber);
				canwait = timeout - (System.currentTimeMillis() - start);
			}catch(Throwable t) {
				log.warn("等待服务器返回消息出错！");
				ExceptionHandler.rethrowRuntimeException(t, "等待服务器返回消息出错！");
			}
		}
		if (result == null) {
			log.warn("等待服务器反馈信息超时，请求编号：{}", serialNumber);
			ExceptionHandler.throwRuntimeException("等待服务器反馈信息超时，请求编号："+serialNumber);
		}
		if (result==NULL_OBJECT) {
			result = null;
		}
		if (result instanceof Throwable) {
			Throwable t = (Throwable)result;
			log.warn(t.getMessage(), t);
			ExceptionHandler.rethrowRuntimeException(t);
		}
		log.debug("结束发送同步消息，反馈信息为：{}", result);
		return result;
	}
	
	public synchronized void setResult(boolean p2p, Long serialNumber, Object result) {
		log.debug("接收到{}对应的响应结果{}", new Object[]{serialNumber, result});
		if(p2p){
			waitResultMap.put(serialNumber,result==null?NULL_OBJECT:result);
			log.debug("将响应结果{}加入点对点消息返回值", result);
		}else{
			List list=(List)waitResultMap.get(serialNumber);
			if(list==null){
				list=new ArrayList();
				waitResultMap.put(serialNumber,list);
			}
			list.add(result);
			log.debug("将响应结果{}加入点对多消息返回值列表", result);
		}
		this.notifyAll();
	}
	
	static Class loggerClass;
	
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
		}
	}
}
