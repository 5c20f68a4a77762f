package com.mellavex.util.lock;

import java.util.List;

/**
 * 树形路径锁：锁定一个路径时，其父路径和子路径上的锁都视为冲突。<br>
 * 本地实现为TreeLockerImpl，集群实现由控制服务器统一加锁。
 */
public interface TreeLocker {
	/**
	 * 锁定一个对象路径
	 * @param objpath 对象路径
	 * @param owner 锁定者
	 * @param timeout 超时时间(毫秒)，小于等于0时一直等待
	 * @param throwIfFail 失败时是否抛出ConnterException
	 * @return 是否锁定成功
	 */
	public boolean lock(String objpath, LockOwner owner, long timeout, boolean throwIfFail);

	/**
	 * 同时锁定多个对象路径，全部成功才算成功
	 */
	public boolean lock(String[] objpath, LockOwner owner, long timeout, boolean throwIfFail);

	public void unLock(String objpath, LockOwner owner);

	public void unLock(String[] objpath, LockOwner owner);

	/**
	 * @param findRelativeLock 是否同时查找父路径与子路径上的锁
	 */
	public boolean isLocked(String objpath, boolean findRelativeLock);

	/**
	 * 释放某个地址（如集群中离开的节点）持有的所有锁
	 */
	public void releaseLockByAddress(Object address);

	/**
	 * 返回锁定该路径的锁定者列表
	 */
	public List getLockOwner(String objpath, boolean findRelativeLock);
}
