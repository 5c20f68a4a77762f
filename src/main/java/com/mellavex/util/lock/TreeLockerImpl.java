package com.mellavex.util.lock;

import com.mellavex.util.i18n.I18N;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 锁定管理器的实现
 */
public class TreeLockerImpl implements TreeLocker {

	/**
	 * 当前持有的所有锁
	 */
	private List lockers;

	public TreeLockerImpl() {
		lockers = new ArrayList();
	}

	/**
	 * 锁定一个对象，<br>
	 * 实际操作中应尽可能通过最简路径写入，这样可以减少锁定冲突机会<br>
	 * 如果锁定失败,返回false
	 * @param objpath 对象路径
	 * @param owner 此对象锁定者，注意所有者必须实现 equals方法
	 * @param timeout 锁定超时时间(毫秒),如果此时间小于等于0，则一直等待直到锁定成功
	 * @param throwIfFail 锁定失败时是否抛出异常
	 * @return 是否锁定成功
	 * @exception ConnterException throwIfFail为false时,不应该抛异常
	 */
	public synchronized boolean lock(String objpath, LockOwner owner, long timeout, boolean throwIfFail) {
		long now = System.currentTimeMillis();
		Lock4Tree ct = new Lock4Tree(objpath, owner);
		// Retry after every wake-up: notifyAll fires on any release, and the freed lock may be
		// unrelated or may be taken first by another waiter.
		while (true) {
			if (tryLock(ct, true))
				return true;
			if (!waitUnlock(objpath, now, timeout, throwIfFail))
				return false;
		}
	}

	/**
	 * 一次锁定多个对象,这多个对象必须同时锁定成功
	 * @param objpath 锁定对象列表
	 * @param timeout 锁定超时时间(毫秒)
	 * @param owner 锁定者
	 * @see #lock(String,LockOwner,long,boolean)
	 * @return 是否锁定成功
	 * @exception ConnterException throwIfFail为false时,不应该抛异常
	 */
	public synchronized boolean lock(String objpath[], LockOwner owner, long timeout, boolean throwIfFail) {
		long now = System.currentTimeMillis();
		int length = objpath.length;
		Lock4Tree ct[] = new Lock4Tree[length];
		for (int i = 0; i < length; i++) {
			ct[i] = new Lock4Tree(objpath[i], owner);
		}
		while (true) {
			if (tryLock(ct))
				return true;
			if (!waitUnlock(objpath, now, timeout, throwIfFail))
				return false;
		}
	}

	/**
	 * @param objpath
	 * @param startTime
	 * @param timeout
	 * @param throwIfFail
	 * @return 是否等待解锁成功
	 */
	private boolean waitUnlock(Object objpath, long startTime, long timeout, boolean throwIfFail)
			throws ConnterException {
		long now = System.currentTimeMillis();
		// Timeout 10 with 3 ms elapsed waits 7 ms; at 9 ms elapsed, 9 < 9 fails. So the wait is at
		// least 2 ms and never wait(0). Timeout 1 never waits at all. Timeouts of 0 or less wait
		// in 10-second slices and keep looping; other slices are capped by the time remaining.
		if (timeout <= 0 || (now - startTime) < timeout - 1) {
			//释放锁时会notifyAll唤醒等待者
			try {
				// wait gives up this object's monitor, so unLock and releaseLockByAddress can run
				// while a caller waits here.
				wait(timeout > 0 ? Math.min(timeout - (now - startTime), 10000) : 10000);
				return true;
			} catch (InterruptedException ex) {
				// An interrupt ends the attempt; the interrupt status is kept for the caller.
				Thread.currentThread().interrupt();
				if (throwIfFail)
					throw new ConnterException(ex);
				return false;
			}
		}
		if (throwIfFail) {
			// The message lists the exact-path, parent and child locks that block the requested
			// path or paths.
			List explist = getLock4Tree(objpath, true);
			throw ConnterException.lockFail(objpath, explist);
		}
		return false;
	}

	/**
	 * All or nothing: every path is checked against held locks before any is added, so a failed
	 * batch leaves lockers unchanged. Paths in one batch are not checked against each other.
	 */
	private boolean tryLock(Lock4Tree[] ct) {
		int length = ct.length;
		for (int i = 0; i < length; i++) {
			if (!tryLock(ct[i],false))
				return false;
		}
		for (int i = 0; i < length; i++) {
			lockers.add(ct[i]);
		}
		return true;
	}

	/**
	 * 尝试锁定对象,所有者一致的锁不视为冲突
	 * @param ct
	 * @param lockit
	 * @return lockit时，是否获取了锁
	 */
	private boolean tryLock(Lock4Tree ct, boolean lockit) {
		int size = lockers.size();
		for (int i = 0; i < size; i++) {
			Lock4Tree ll = (Lock4Tree) lockers.get(i);
			// The same path, an ancestor or a descendant all conflict. Siblings such as /aa and
			// /aaa do not.
			if (ct.objpathEquals(ll.getObjpath())
					|| (ll.isParent(ct, '/') || (ct.isParent(ll, '/')))) {
				// An owner may stack locks on its own path or on nested paths. Each success adds
				// one more entry, so each needs its own unLock.
				if (ct.ownerEquals(ll.getOwner()))
					continue;
				return false;
			}
		}
		if (lockit)
			lockers.add(ct);//如果加锁，锁定时对应的index总在最后
		return true;
	}

	/**
	 * 解锁一个对象
	 * @param objpath 最简路径
	 * @param owner 对象的所有者 所有者需要实现equals方法
	 */
	public synchronized void unLock(String objpath, LockOwner owner) {
		//首先取得此对象的锁定信息
		for (int i = 0; i < lockers.size(); i++) {
			Lock4Tree ll = (Lock4Tree) lockers.get(i);
			// Only the first entry with this path is looked at. Entries can share a path only when
			// tryLock found their owners equal.
			if (ll.getObjpath().equals(objpath)) {
				//找到对象逐个比较
				if (ll.ownerEquals(owner)) {
					//成功找到所有者
					lockers.remove(i);
					// Wake waiters in lock so they retry their check.
					notifyAll();
					return;
				}
				//所有者不一致
				throw new ConnterException(I18N.getString("com.mellavex.util.lock.treelockerimpl.exp1", "锁的持有者{0}与解锁者{1}不一致", ll.getOwner(), owner));
			}

		}
		throw new ConnterException(I18N.getString("com.mellavex.util.lock.treelockerimpl.exp2", "不存在锁：{0}", objpath));
	}

	/**
	 * 解锁多个对象
	 * @param objpath 对象列表
	 * @param owner 锁定者
	 * @see #unLock(String,LockOwner)
	 */
	public synchronized void unLock(String objpath[], LockOwner owner) {
		//逐个解锁，出错时继续解锁其余对象，最后抛出最后一个异常
		Throwable ex = null;
		for (int i = 0; i < objpath.length; i++) {
			try {
				unLock(objpath[i], owner);
			} catch (Throwable e) {
				ex = e;
			}
		}
		if (ex != null)
			throw new ConnterException(ex);
	}

	/**
	 * 判断是否被锁定
	 * @param objpath
	 * @param findRelativeLock 是否同时查找父路径与子路径上的锁
	 * @return 是否被锁定
	 */
	public synchronized boolean isLocked(String objpath, boolean findRelativeLock) {
		List list = getLockOwner(objpath, findRelativeLock);
		// With findRelativeLock false, only entries for exactly this path count, so a locked
		// parent or child leaves this false.
		return list != null && list.size() > 0;
	}

	/**
	 * 根据地址来解锁,
	 * <p>
	 * 如果有些地址被误定进行解锁，将会有正常的用户丢失数据的情况
	 * </p>
	 * <p>
	 * 用户解锁，只能在会话结束的情况下进行解锁
	 * </p>
	 * @param address
	 */
	public synchronized void releaseLockByAddress(Object address) {
		boolean b = false;
		int size = lockers.size();
		// Walk backwards so removing an entry does not shift the ones still to visit.
		for (int i = size - 1; i >= 0; i--) {
			Lock4Tree ll = (Lock4Tree) lockers.get(i);
			if (ll.ownerAddressEquals(address)) {
				lockers.remove(i);
				b = true;
			}
		}
		// Waiters are woken only when something was actually released.
		if (b) {
			notifyAll();
		}
	}

	/**
	 * 列出所有的某用户在某个地址上锁定的目录
	 * @param address 地址对象
	 * @param user 用户
	 * @return List 目录String
	 */
	public synchronized List listLockByAddress(Object address, String user) {
		int lockcount = lockers.size();
		List r = new ArrayList(lockcount / 2 + 3);
		for (int i = 0; i < lockcount; i++) {
			Lock4Tree ll = (Lock4Tree) lockers.get(i);
			if (ll.ownerAddressEquals(address)) {
				r.add(ll.getObjpath());
			}
		}
		return r;
	}

	/**
	 * 可能很多所有者，列出所有目录
	 * @return 目录String列表
	 */
	public synchronized List listAllLock() {
		int lockcount = lockers.size();
		List r = new ArrayList(lockcount);
		for (int i = 0; i < lockcount; i++) {
			Lock4Tree ll = (Lock4Tree) lockers.get(i);
			r.add(ll.getObjpath());
		}
		return r;
	}

	/**
	 * 直接对象
	 * @param objpath
	 * @param findRelativeLock 是否需要查找具有关联关系的项
	 * @return
	 */
	private synchronized List getLock4Tree(String objpath, boolean findRelativeLock) {
		ArrayList list = new ArrayList();
		int size = lockers.size();
		for (int i = 0; i < size; i++) {
			Lock4Tree ll = (Lock4Tree) lockers.get(i);
			if (ll.objpathEquals(objpath)) {
				list.add(ll);
			}
		}
		if(findRelativeLock){
			for (int i = 0; i < size; i++) {
				Lock4Tree ll = (Lock4Tree) lockers.get(i);
				if (ll.isParent(objpath,'/') || ll.isChild(objpath,'/')) {
					list.add(ll);
				}
			}
		}
		return list;
	}

	private synchronized List getLock4Tree(String[] objpath, boolean findRelativeLock) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < objpath.length; i++) {
			List ll = getLock4Tree(objpath[i],findRelativeLock);
			list.addAll(ll);
		}
		return list;
	}

	/**
	 * waitUnlock passes either a String or a String[]. Any other type yields an empty list.
	 */
	private synchronized List getLock4Tree(Object objpath, boolean findRelativeLock) {
		if (objpath instanceof String) {
			return getLock4Tree((String) objpath,findRelativeLock);
		} else if (objpath instanceof String[]) {
			return getLock4Tree((String[]) objpath,findRelativeLock);
		} else {
			return Collections.EMPTY_LIST;
		}
	}

	/**
	 * 得到此路径(以及可选的关联路径)上所有锁的所有者列表
	 * @param objPath
	 * @return
	 */
	public synchronized List getLockOwner(String objPath, boolean findRelativeLock) {
		ArrayList result = new ArrayList();
		List list = getLock4Tree(objPath,findRelativeLock);
		for (int i = 0, size = list.size(); i < size; i++) {
			Lock4Tree lock = (Lock4Tree) list.get(i);
			result.add(lock.getOwner());
		}
		return result;
	}

}
