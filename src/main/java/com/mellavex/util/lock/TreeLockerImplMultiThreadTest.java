/*
 * Runs TreeLockerImpl under two or three concurrent threads per test, each built as a groboutils
 * TestRunnable, with delay calls setting the order: threads without a delay act first, and a
 * thread delayed 100 or 200 ms then checks the state they left. All threads of a test share one
 * locker, and setUp replaces it before each test method. The assertions record the results
 * expected from lock, unLock, isLocked, owner lookup, and release and listing by address when the
 * calls come from different threads. The ordering rests on timing alone, so a thread slower than
 * its head start could make the later checks fail.
 */
package com.mellavex.util.lock;

import java.util.ArrayList;

import junit.framework.TestCase;

import net.sourceforge.groboutils.junit.v1.MultiThreadedTestRunner;
import net.sourceforge.groboutils.junit.v1.TestRunnable;

/**
 * TreeLockerImpl的多线程测试用例
 * 
 */
public class TreeLockerImplMultiThreadTest extends TestCase {

	/**
	 * One instance shared by every runnable of a test, so the threads contend for the same locks.
	 */
	private TreeLockerImpl locker;

	protected void setUp() throws Exception {
		super.setUp();
		locker = new TreeLockerImpl();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * 测试在一个线程中锁定相同的对象和其他操作的语义 
	 * @throws Throwable
	 */
	public void testMutilLockString() throws Throwable {

		final String path = "/a";
		final String subpath = "/a/b";
		final String superpath = "/";
		final String otherpath = "/b";

		final LockOwner owner = new LockOwner();
		// 构造测试用例一
		TestRunnable tr1 = new TestRunnable() {
			// Takes /a twice, then the root, then /a/b, each time with a new LockOwner, and
			// expects every lock to succeed; it releases the root and /a/b but leaves /a held,
			// which tr2 then relies on.
			public void runTest() throws Throwable {
				//锁定
				assertTrue(locker.lock(path, new LockOwner(), 20, false));
				//再次成功锁定
				assertTrue(locker.lock(path, new LockOwner(), 20, false));
				//锁根节点
				assertTrue(locker.lock(superpath, new LockOwner(), 20, false));
				//解锁超级节点
				locker.unLock(superpath, new LockOwner());

				//锁定子目录
				assertTrue(locker.lock(subpath, new LockOwner(), 20, false));
				//解锁子目录
				locker.unLock(subpath, new LockOwner());
			}
		};

		// 构造测试用例2
		TestRunnable tr2 = new TestRunnable() {
			// After 100 ms, expects /a and the root to be refused to yet another new owner, and
			// expects unLock of /a by such an owner to throw.
			public void runTest() throws Throwable {
				//等待
				this.delay(100);
				//锁定不应该成功
				assertFalse(locker.lock(path, new LockOwner(), 20, false));
				//锁根节点
				assertFalse(locker.lock(superpath, new LockOwner(), 20, false));
				//解锁自己无效
				try {
					locker.unLock(path, new LockOwner());
					// fail throws an Error, which the catch of Exception below does not catch, so
					// an unLock that returns normally fails the test.
					fail("错误");
				} catch (Exception e) {
				}

			}
		};

		//组合在一起
		TestRunnable[] trs = { tr1, tr2 };
		// Starts each runnable on its own thread and waits for all of them; an assertion failing
		// in any thread is reported as this test's failure.
		MultiThreadedTestRunner mttr = new MultiThreadedTestRunner(trs);
		mttr.runTestRunnables();

	}

	/**
	 * 测试一个线程中锁定自己的节点，另外一个线程锁定其他节点的同时，加锁和释放锁的情况
	 * 这个用例可以测试在多个线程中，加锁产生的影响
	 * @throws Throwable
	 */
	public void testLockString() throws Throwable {

		final String path = "/a";
		final String subpath = "/a/b";
		final String superpath = "/";
		final String otherpath = "/b";

		final LockOwner owner = new LockOwner();
		// 构造测试用例一
		TestRunnable tr1 = new TestRunnable() {
			// Same steps as in testMutilLockString but with one shared owner; after it ends, owner
			// holds /a from two successful lock calls.
			public void runTest() throws Throwable {
				//锁定
				assertTrue(locker.lock(path, owner, 20, false));
				//再次成功锁定  
				assertTrue(locker.lock(path, owner, 20, false));
				//锁根节点
				assertTrue(locker.lock(superpath, owner, 20, false));
				//解锁超级节点
				locker.unLock(superpath, owner);

				//锁定子节点
				assertTrue(locker.lock(subpath, owner, 20, false));
				//解锁子节点
				locker.unLock(subpath, owner);
			}
		};

		// 构造测试用例2
		TestRunnable tr2 = new TestRunnable() {
			// After 100 ms, expects new owners to be refused the root and /a/b while owner holds
			// /a, but to be granted the unrelated /b.
			public void runTest() throws Throwable {
				//等待
				this.delay(100);

				//加锁根节点失败
				assertFalse(locker.lock(superpath, new LockOwner(), 20, false));
				//加锁子节点失败
				assertFalse(locker.lock(subpath, new LockOwner(), 20, false));
				//加锁另外一个无关节点，成功
				assertTrue(locker.lock(otherpath, new LockOwner(), 20, false));
				//解锁其他节点
				locker.unLock(otherpath, new LockOwner());

				//去掉锁，先释放自己加的锁
				locker.unLock(path, owner);
				// The second unLock matches tr1's second lock of /a; the test expects /a to be
				// free for a new owner only after both calls.
				locker.unLock(path, owner);
				//加锁，成功
				assertTrue(locker.lock(path, new LockOwner(), 20, true));
				locker.unLock(path, new LockOwner());

			}
		};

		//组合在一起
		TestRunnable[] trs = { tr1, tr2 };
		MultiThreadedTestRunner mttr = new MultiThreadedTestRunner(trs);
		mttr.runTestRunnables();

	}

	/**
	 * 测试生命周期跨越两个线程的情况
	 * @throws Throwable
	 */
	public void testLockArray() throws Throwable {

		final String path = "/a";
		final String subpath = "/a/b";
		final String superpath = "/";
		final String otherpath = "/b";

		final String[] patharray = { "/a", "/b" };

		final LockOwner owner = new LockOwner();
		// 构造测试用例一
		TestRunnable tr1 = new TestRunnable() {
			// Locks /a and /b in one call, then unlocks the same array, so both are free before
			// tr2 starts at 200 ms.
			public void runTest() throws Throwable {
				//锁定
				assertTrue(locker.lock(patharray, new LockOwner(), 20, false));
				//解锁
				locker.unLock(patharray, new LockOwner());

			}
		};

		// 构造测试用例2
		TestRunnable tr2 = new TestRunnable() {
			public void runTest() throws Throwable {

				//等待
				this.delay(200);
				// owner takes /b alone, with its result unchecked; the array lock is then expected
				// to fail as a whole because /b is held, while /a alone still succeeds.
				locker.lock("/b", owner, 20, false);
				//加锁不成功，/b相同
				assertFalse(locker.lock(patharray, new LockOwner(), 20, false));
				//加锁成功/a。释放锁
				assertTrue(locker.lock("/a", new LockOwner(), 20, true));

			}
		};

		//组合在一起
		TestRunnable[] trs = { tr1, tr2 };
		MultiThreadedTestRunner mttr = new MultiThreadedTestRunner(trs);
		mttr.runTestRunnables();

	}

	/**
	 * 判断是否锁定，跨越两个生命周期
	 * @throws Throwable
	 */
	public void testIslock() throws Throwable {

		final String path = "/a";
		final String subpath = "/a/b";
		final String superpath = "/";
		final String otherpath = "/b";

		final String[] patharray = { "/a", "/b" };

		final LockOwner owner = new LockOwner();
		// 构造测试用例一
		TestRunnable tr1 = new TestRunnable() {
			public void runTest() throws Throwable {

				// Checked before any lock exists in this test, so /a must start unlocked.
				assertFalse(locker.isLocked(path, false));
				//锁定
				assertTrue(locker.lock(patharray, new LockOwner(), 20, false));
				//判断
				assertTrue(locker.isLocked(path, false));
				assertTrue(locker.isLocked(otherpath, false));

			}
		};

		// 构造测试用例2
		TestRunnable tr2 = new TestRunnable() {
			// After 100 ms, expects both paths to be still locked from tr1, which never unlocks
			// them, so locks outlive the thread that took them.
			public void runTest() throws Throwable {
				//等待
				this.delay(100);
				//是否加锁
				assertTrue(locker.isLocked(path, false));
				//是否加锁
				assertTrue(locker.isLocked(otherpath, false));
			}
		};

		//组合在一起
		TestRunnable[] trs = { tr1, tr2 };
		MultiThreadedTestRunner mttr = new MultiThreadedTestRunner(trs);
		mttr.runTestRunnables();

	}

	/**
	 * 释放地址对应的锁
	 * @throws Throwable
	 */
	public void testReleaseLockByAddress() throws Throwable {

		final String path = "/a";
		final String subpath = "/a/b";
		final String superpath = "/";
		final String otherpath = "/b";

		final String[] patharray = { "/a", "/b" };

		final LockOwner owner = new LockOwner();
		// One address object shared by the owners in tr1 and tr2, so the locks on /a and /b are
		// tied to it.
		final Object address = new Object();
		// 构造测试用例一
		TestRunnable tr1 = new TestRunnable() {
			public void runTest() throws Throwable {
				//锁定
				assertTrue(locker.lock(path, new LockOwner(address), 20, false));
			}
		};
		// 构造测试用例tr2
		TestRunnable tr2 = new TestRunnable() {
			public void runTest() throws Throwable {
				//等待
				this.delay(100);
				//锁定
				assertTrue(locker.lock(otherpath, new LockOwner(address), 20, false));
			}
		};

		// 构造测试用例tr3
		TestRunnable tr3 = new TestRunnable() {
			// Waits 200 ms so that tr1 (no delay) and tr2 (100 ms) have both locked, then expects
			// one releaseLockByAddress call to free both paths.
			public void runTest() throws Throwable {
				//等待
				this.delay(200);
				//都加上了锁
				assertTrue(locker.isLocked(path, false));
				assertTrue(locker.isLocked(otherpath, false));

				//释放
				locker.releaseLockByAddress(address);

				//都没有锁了
				assertFalse(locker.isLocked(path, false));
				assertFalse(locker.isLocked(otherpath, false));

			}
		};

		//组合在一起
		TestRunnable[] trs = { tr1, tr2, tr3 };
		MultiThreadedTestRunner mttr = new MultiThreadedTestRunner(trs);
		mttr.runTestRunnables();

	}

	/**
	 * 测试获取地址相关的所有锁
	 * @throws Throwable
	 */
	public void testListLockByAddress() throws Throwable {

		final String path = "/a";
		final String subpath = "/a/b";
		final String superpath = "/";
		final String otherpath = "/b";

		final String[] patharray = { "/a", "/b" };

		final LockOwner owner = new LockOwner();
		final Object address = new Object();
		// 构造测试用例一
		TestRunnable tr1 = new TestRunnable() {
			public void runTest() throws Throwable {
				//锁定
				assertTrue(locker.lock(path, new LockOwner(address), 20, false));
			}
		};
		// 构造测试用例tr2
		TestRunnable tr2 = new TestRunnable() {
			public void runTest() throws Throwable {
				//锁定
				assertTrue(locker.lock(otherpath, new LockOwner(address), 20, false));
			}
		};

		// 构造测试用例tr3
		TestRunnable tr3 = new TestRunnable() {
			public void runTest() throws Throwable {
				// tr1 and tr2 lock at once, so after 100 ms the list for address is expected to
				// hold one entry per locked path, 2.
				this.delay(100);

				//获取列表
				assertTrue(locker.listLockByAddress(address, null).size() == 2);
			}
		};

		//组合在一起
		TestRunnable[] trs = { tr1, tr2, tr3 };
		MultiThreadedTestRunner mttr = new MultiThreadedTestRunner(trs);
		mttr.runTestRunnables();

	}

	/**
	 * 测试获取所有锁
	 * @throws Throwable
	 */
	public void testListAllLock() throws Throwable {

		final String path = "/a";
		final String subpath = "/a/b";
		final String superpath = "/";
		final String otherpath = "/b";

		final String[] patharray = { "/a", "/b" };

		final LockOwner owner = new LockOwner();
		final Object address = new Object();
		// 构造测试用例一
		TestRunnable tr1 = new TestRunnable() {
			public void runTest() throws Throwable {
				//锁定
				locker.lock(path, new LockOwner(address), 20, false);
			}
		};
		// 构造测试用例tr2
		TestRunnable tr2 = new TestRunnable() {
			// This owner has no address, yet listAllLock is expected to count its lock, giving 2
			// together with tr1's.
			public void runTest() throws Throwable {
				//锁定
				locker.lock(otherpath, new LockOwner(), 20, false);
			}
		};

		// 构造测试用例tr3
		TestRunnable tr3 = new TestRunnable() {
			public void runTest() throws Throwable {
				this.delay(100);

				//获取列表
				assertTrue(locker.listAllLock().size() == 2);
			}
		};

		//组合在一起
		TestRunnable[] trs = { tr1, tr2, tr3 };
		MultiThreadedTestRunner mttr = new MultiThreadedTestRunner(trs);
		mttr.runTestRunnables();

	}

	/**
	 * 测试获取锁对应的所有拥有者
	 * @throws Throwable
	 */
	public void testGetLockOwner() throws Throwable {

		final String path = "/a";
		final String subpath = "/a/b";
		final String superpath = "/";
		final String otherpath = "/b";

		final String[] patharray = { "/a", "/b" };

		final LockOwner owner = new LockOwner();
		// 构造测试用例一
		TestRunnable tr1 = new TestRunnable() {
			public void runTest() throws Throwable {
				//锁定
				assertTrue(locker.lock(patharray, owner, 20, false));
			}
		};
		// 构造测试用例tr2
		TestRunnable tr2 = new TestRunnable() {
			public void runTest() throws Throwable {
				this.delay(100);
				//获取列表
				ArrayList owners = new ArrayList();
				owners.add(owner);
				// ArrayList equality compares element by element in order, so owner must be the
				// only owner returned for /a, the one tr1 used for the array lock.
				assertEquals(owners, locker.getLockOwner(path, false));
			}
		};

		//组合在一起
		TestRunnable[] trs = { tr1, tr2 };
		MultiThreadedTestRunner mttr = new MultiThreadedTestRunner(trs);
		mttr.runTestRunnables();
	}

}
