/*
 * Exercises TreeLockerImpl and Lock4Tree in a single thread: path ancestry checks, the speed of
 * many locks that do not conflict, owner checks on unlock, and all-or-nothing batch locking. Each
 * test builds its own TreeLockerImpl, so no lock state carries over between tests. Conflicting
 * calls pass short timeouts (10 or 60 ms) and throwIfFail false, so a refused lock returns false
 * after a brief wait instead of throwing.
 */
package com.mellavex.util.lock;

import com.mellavex.util.StrFunc;

import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

/**
 * com.mellavex.util.lock包中的代码测试
 * @see TreeLockerImpl
 */ 
public class TestTreeLockerImpl extends TestCase {

		
	/**
	 * Lock4Tree的相互关系的测试
	 */
	public void test_isParent() {
		//根目录直接关系
		Lock4Tree root=new Lock4Tree("/",null);
		assertEquals(true,root.equals(new Lock4Tree("/",null)));
		assertEquals(false,root.equals(new Lock4Tree("/a",null)));
		assertEquals(true,root.isParent(new Lock4Tree("/a",null),'/'));
		assertEquals(true,root.isParent(new Lock4Tree("/aa",null),'/'));
		assertEquals(true,root.isParent(new Lock4Tree("/aa/b/d",null),'/'));
		Lock4Tree aa=new Lock4Tree("/aa",null);
		assertEquals(true,aa.equals(new Lock4Tree("/aa",null)));
		assertEquals(false,aa.isParent(new Lock4Tree("/a",null),'/'));
		// These assertions require isParent to match only at a '/' boundary and to exclude the
		// path itself: "/aa" is a parent of "/aa/a" but not of "/aaa" or of "/aa".
		assertEquals(false,aa.isParent(new Lock4Tree("/aaa",null),'/'));
		assertEquals(false,aa.isParent(new Lock4Tree("/aaaa/aa",null),'/'));
		assertEquals(false,aa.isParent(new Lock4Tree("/aaa/c",null),'/'));
		assertEquals(false,aa.isParent(new Lock4Tree("/b",null),'/'));
		assertEquals(false,aa.isParent(new Lock4Tree("/aa",null),'/'));
		assertEquals(true,aa.isParent(new Lock4Tree("/aa/a",null),'/'));
		assertEquals(true,aa.isParent(new Lock4Tree("/aa/a/c",null),'/'));
		Lock4Tree aac=new Lock4Tree("/aa/c",null);
		assertEquals(true,aac.equals(new Lock4Tree("/aa/c",null)));
		assertEquals(false,aac.isParent(new Lock4Tree("/a",null),'/'));
		assertEquals(false,aac.isParent(new Lock4Tree("/aaa",null),'/'));
		assertEquals(false,aac.isParent(new Lock4Tree("/aa",null),'/'));
		assertEquals(false,aac.isParent(new Lock4Tree("/aa/a",null),'/'));
		assertEquals(false,aac.isParent(new Lock4Tree("/aa/a/c",null),'/'));
		assertEquals(true,aac.isParent(new Lock4Tree("/aa/c/c",null),'/'));
		assertEquals(true,aac.isParent(new Lock4Tree("/aa/c/casdf/d",null),'/'));
	}
	
	
	public void test_Checkkey(){
	}
	/**
	 * 测试锁定速度
	 */
	public void test_lockspeed(){
		// Sibling paths such as "/3/7" and "/3/8" have no parent relation, so none of the 400
		// locks conflict. None is released, and each success appends an entry to the list that
		// tryLock scans.
		TreeLockerImpl tc=new TreeLockerImpl();
		long now=System.currentTimeMillis();
		
		for(int i=0;i<20;i++){
			for(int j=0;j<20;j++){
				tc.lock("/"+i+"/"+j,null,10,true);
			}
		}
		assertEquals(true,System.currentTimeMillis()-now<15);
		System.out.println("增加20*20个目录的锁定耗时："+StrFunc.formatTime(System.currentTimeMillis()-now));
		
		now=System.currentTimeMillis();
		for(int i=0;i<1000;i++){
			// Every random path is already held by a null-owner lock from the first loop, so these
			// calls succeed only through tryLock's same-owner rule. Timeout 1 makes any conflict
			// return false at once.
			assertEquals(true,tc.lock("/"+((int)(Math.random()*20))+"/"+((int)(Math.random()*20)),null,1,false));
		}
		System.out.println("执行1000次锁定耗时："+StrFunc.formatTime(System.currentTimeMillis()-now));
		assertEquals(true,System.currentTimeMillis()-now<50);
		
		now=System.currentTimeMillis();
		// Each repeat adds another entry for "/15/15", so the list scanned by tryLock grows from
		// 1400 to 2400 entries during this loop.
		for(int i=0;i<1000;i++){
			assertEquals(true,tc.lock("/15/15",null,1,false));
		}
		System.out.println("执行1000次锁定耗时："+StrFunc.formatTime(System.currentTimeMillis()-now));
		assertEquals(true,System.currentTimeMillis()-now<100);		
	}
	
	/**
	 * 测试基本的锁定功能
	 */
	public void test_lock_base(){
		TreeLockerImpl tc=new TreeLockerImpl();
		LockOwner owner=new LockOwner();
		Map map=new HashMap();
		map.put("user","tester");
		owner.setAttributes(map);
		tc.lock("/",owner,10,true);
		assertEquals(true,tc.isLocked("/",false));
		
		//释放根目录锁因没有所有者抛出异常
		try{
			tc.unLock("/",null);
			fail();
		}catch(ConnterException e){
			
		}
		// No lock exists on "/a" (the root lock sits on "/" itself), so unLock raises the
		// not-found ConnterException rather than an owner mismatch.
		try{
			tc.unLock("/a",owner);
			fail();
		}catch(ConnterException e){
			
		}
		tc.unLock("/",owner);
		
		assertEquals(false,tc.isLocked("/",false));
		
		assertEquals(true,tc.lock("/aa",owner,60,false));
		assertEquals(true,tc.lock("/b",owner,60,false));
		tc.unLock("/aa",owner);
		// Allowed because "/aa" was just unlocked. "/b" stays held until the test ends.
		assertEquals(true,tc.lock("/aa/b/你好.txt",owner,60,false));
		assertEquals(true,tc.lock("/a",owner,60,false));
		// Refused because the descendant "/aa/b/你好.txt" is held by a different owner; the call
		// waits up to about 60 ms before returning false.
		assertEquals(false,tc.lock("/aa",null,60,false));
		tc.unLock("/a",owner);
		// Still refused after "/a" is released, which shows the refusal comes from the descendant
		// lock and not from "/a".
		assertEquals(false,tc.lock("/aa",null,60,false));
		tc.unLock("/aa/b/你好.txt",owner);
	}
	
	public void test_lock_batch(){
		TreeLockerImpl tc=new TreeLockerImpl();
		LockOwner owner=new LockOwner();
		tc.lock(new String[]{"/a","/b"},owner,10,true);
		assertEquals(true,tc.isLocked("/a",false));
		assertEquals(true,tc.isLocked("/b",false));
		assertEquals(false,tc.isLocked("/c",false));
		// "/" is an ancestor of the held "/a" and "/b", so a root lock by another owner conflicts
		// just as a child lock does.
		assertEquals(false,tc.lock("/",null,60,false));
		assertEquals(false,tc.lock("/a",null,60,false));
		assertEquals(false,tc.lock("/a/b",null,60,false));
		assertEquals(false,tc.lock("/a/b/你好.txt",null,60,false));
		assertEquals(false,tc.lock(new String[]{"/a","/b"},null,60,false));
		// A batch is checked in full before any entry is added, so the free "/c" stays unlocked
		// when "/a" conflicts.
		assertEquals(false,tc.lock(new String[]{"/a","/c"},null,60,false));
		assertEquals(false,tc.isLocked("/c",false));
		
		assertEquals(false,tc.isLocked("/d",false));
		assertEquals(true,tc.lock(new String[]{"/d","/c"},owner,60,false));
		assertEquals(true,tc.isLocked("/c",false));
		assertEquals(true,tc.isLocked("/d",false));
		// If one path failed to unlock, the others would still be released before ConnterException
		// is thrown.
		tc.unLock(new String[]{"/d","/c"},owner);
		assertEquals(false,tc.isLocked("/c",false));
		assertEquals(false,tc.isLocked("/d",false));
		
	}
}
