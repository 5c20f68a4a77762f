/*
 * Runs lock requests that arrive as cluster messages against one shared TreeLockerImpl held by
 * this listener. handleMessage reads the method name from objectId, unpacks arguments from var1 to
 * var4, calls the matching locker method, and writes any answer back through setResult. Each
 * sender's request therefore competes for the same set of path locks.
 */
package com.mellavex.util.cluster.impl;

import com.mellavex.util.cluster.ClusterAddress;
import com.mellavex.util.cluster.ClusterMessage;
import com.mellavex.util.cluster.ClusterMessageListener;
import com.mellavex.util.lock.LockOwner;
import com.mellavex.util.lock.TreeLockerImpl;

/**
 * 控制服务器上处理集群锁消息的监听者：所有节点的锁都记在控制服务器的一个TreeLockerImpl中。<br>
 * 消息的objectId为方法名，参数依次放在var1..var4中，结果放回消息的result。
 */
public class ClusterMessageListener_Lock implements ClusterMessageListener {
	private final TreeLockerImpl locker = new TreeLockerImpl();

	public ClusterMessageListener_Lock() {
	}

	public TreeLockerImpl getTreeLockerImpl() {
		return locker;
	}

	public void handleMessage(ClusterMessage msg, ClusterAddress sender) throws Throwable {
		// An objectId matching none of the five names is ignored, and the result stays unset.
		String action = msg.getObjectId();
		if ("lock".equals(action)) {
			LockOwner owner = (LockOwner) msg.getVar2();
			// var3 must be a Long and var4 a Boolean; a null or another type fails at the cast or
			// the unboxing and is thrown out of handleMessage.
			long timeout = ((Long) msg.getVar3()).longValue();
			boolean throwIfFail = ((Boolean) msg.getVar4()).booleanValue();
			boolean rs;
			// var1 holds either a String[] of paths, which are locked together, or a single String
			// path.
			if (msg.getVar1() instanceof String[])
				rs = locker.lock((String[]) msg.getVar1(), owner, timeout, throwIfFail);
			else
				rs = locker.lock((String) msg.getVar1(), owner, timeout, throwIfFail);
			// The boolean outcome is boxed so the sender reads it from the message result.
			msg.setResult(Boolean.valueOf(rs));
		}
		else if ("unLock".equals(action)) {
			// unLock takes the same var1 forms as lock but sets no result.
			LockOwner owner = (LockOwner) msg.getVar2();
			if (msg.getVar1() instanceof String[])
				locker.unLock((String[]) msg.getVar1(), owner);
			else
				locker.unLock((String) msg.getVar1(), owner);
		}
		else if ("isLocked".equals(action)) {
			// 没有传是否查找父子路径时，按查找处理（更严格的回答）
			boolean relative = msg.getVar2() == null || ((Boolean) msg.getVar2()).booleanValue();
			msg.setResult(Boolean.valueOf(locker.isLocked((String) msg.getVar1(), relative)));
		}
		else if ("getLockOwner".equals(action)) {
			boolean relative = msg.getVar2() == null || ((Boolean) msg.getVar2()).booleanValue();
			// The owners are copied into a new ArrayList, and that list is the one carried back in
			// the result.
			msg.setResult(new java.util.ArrayList(locker.getLockOwner((String) msg.getVar1(), relative)));
		}
		else if ("releaseLockByAddress".equals(action)) {
			// var1 is passed on unchanged as the address whose locks are released.
			locker.releaseLockByAddress(msg.getVar1());
		}
	}
}
