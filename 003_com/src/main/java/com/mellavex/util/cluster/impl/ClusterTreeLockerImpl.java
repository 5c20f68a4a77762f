/*
 * Forwards every tree-lock operation to the cluster's control server as a cluster message and
 * returns its reply. The constructor registers a message listener under the "locker" client type,
 * which yields the factory that builds those messages, and registers this object for membership
 * events. Lock and unlock calls stamp the owner with the local address; when a member leaves, only
 * the control server releases the locks held under that address, through the listener's own tree
 * locker. closeInstance undoes both registrations and clears the fields, so no other method can be
 * used afterwards.
 */
package com.mellavex.util.cluster.impl;

import com.mellavex.util.cluster.ClusterCtrlAbs;
import com.mellavex.util.cluster.ClusterMessageFactory;
import com.mellavex.util.cluster.ClusterStatusListener;
import com.mellavex.util.lock.LockOwner;
import com.mellavex.util.lock.TreeLocker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 实现TreeLocker 接口，将每次锁请求转发到集群中的控制服务器处理。
 */
public class ClusterTreeLockerImpl implements TreeLocker,ClusterStatusListener {
	/**
	 * Key under which the lock message listener is registered and later unregistered; both calls
	 * must use the same value.
	 */
	private final static String CLIENT_TYPE_LOCKER = "locker";

	/**
	 * 集群控制器
	 */
	protected ClusterCtrlAbs cl;

	protected ClusterMessageListener_Lock lockHandler;

	protected ClusterMessageFactory factory;
	/**
	 * 构造方法
	 * 
	 * @param cl
	 *            集群控制器
	 */
	public ClusterTreeLockerImpl(ClusterCtrlAbs cl) {
		this.cl = cl;
		lockHandler = new ClusterMessageListener_Lock();
		// The factory comes from this registration and is used by every request method below to
		// build its messages.
		factory=cl.regClusterMessageListener(CLIENT_TYPE_LOCKER,lockHandler);
		cl.regClusterStatusListener(this);
	}

	public List getLockOwner(String objpath,boolean findRelativeLock)
	{
		// The reply is cast to ArrayList, so the control server must answer with a list or with
		// null.
		return (ArrayList)cl.sendMessageToCtlServer(
			factory.createClusterMessage(4, 
				"getLockOwner", objpath,Boolean.valueOf(findRelativeLock)),
			-1L);
	}

	@Override
	public boolean lock(String objpath, LockOwner owner, long timeout, boolean throwIfFail) {
		// Stamping the local address ties the lock to this member, which matches the address that
		// onMemberLeft later passes to releaseLockByAddress.
		owner.setAddress(cl.getLocalAddress());
		Object object = cl.sendMessageToCtlServer(
			factory.createClusterMessage(4,
					"lock", objpath, owner, new Long(timeout), Boolean.valueOf(throwIfFail)),
					-1L);
		// A null reply is treated as a failed lock rather than raising an error; isLocked below
		// handles null the same way.
		if (object != null)
			return ((Boolean) object).booleanValue();
		return false;
	}
	
	@Override
	public boolean lock(String[] objpath, LockOwner owner, long timeout, boolean throwIfFail) {
		owner.setAddress(cl.getLocalAddress());
		Object object = cl.sendMessageToCtlServer(
			factory.createClusterMessage(4,
					"lock", objpath, owner, new Long(timeout), Boolean.valueOf(throwIfFail)),
					-1L);
		if (object != null)
			return ((Boolean) object).booleanValue();
		return false;
	}
	
	@Override
	public void releaseLockByAddress(Object address) {
		cl.sendMessageToCtlServer(factory.createClusterMessage(4,
				"releaseLockByAddress",(Serializable)address),
				-1L);
	}

	@Override
	public void unLock(String objpath, LockOwner owner) {
		owner.setAddress(cl.getLocalAddress());
		cl.sendMessageToCtlServer(factory.createClusterMessage(4,
				"unLock", objpath, owner), -1L);
	}
	
	@Override
	public void unLock(String[] objpath, LockOwner owner) {
		owner.setAddress(cl.getLocalAddress());
		cl.sendMessageToCtlServer(factory.createClusterMessage(4,
				"unLock", objpath, owner), -1L);
	}
	
	@Override
	public boolean isLocked(String objpath, boolean isRelative) {
		Object object = cl.sendMessageToCtlServer(factory.createClusterMessage(4,
				"isLocked", objpath, Boolean.valueOf(isRelative)),
				-1L);
		if (object != null)
			return ((Boolean) object).booleanValue();
		return false;
	}
	
	/* (no-Javadoc)
	 * @see com.mellavex.util.cluster.ClusterStatusListener#onMemberJoin(java.lang.Object)
	 */
	@Override
	public void onMemberJoin(Object address){
		//do none, because ClusterTreeLockerImpl will send cluster message only to the control server.
	}
	
	/* (no-Javadoc)
	 * @see com.mellavex.util.cluster.ClusterStatusListener#onMemberLeft(java.lang.Object)
	 */
	@Override
	public void onMemberLeft(Object address){
		// Requests are handled by the control server, so only it releases the departed member's
		// locks; other members return here.
		if(!cl.isControlServer()) return;
		//delete the lock with the address content.
		lockHandler.getTreeLockerImpl().releaseLockByAddress(address);		
	}
	
	/* (no-Javadoc)
	 * @see com.mellavex.util.cluster.ClusterStatusListener#onOutofsync(java.lang.Object)
	 */
	@Override
	public void onOutofsync(Object cause){
	}
	
	/**
	 * Synchronized and null-checked, so a second call only clears fields that are already null
	 * instead of unregistering again.
	 */
	public synchronized void closeInstance(){
		if(cl!=null){
			cl.unregClusterMessageListener(CLIENT_TYPE_LOCKER);
			cl.unregClusterStatusListener(this);
		}
		cl=null;
		lockHandler=null;
		factory=null;
	}
}
