/*
 * Runs lock-and-wait scenarios through a suite set to a thread count of 2. Each test acts as
 * holder or contender depending on whether "/a" is already locked when it starts. A holder locks,
 * sleeps 3000 ms and unlocks. A contender must be refused both quietly and by exception, and after
 * sleeping the same 3000 ms it must find "/a" free. The lock manager is an instance field, so the
 * contender branches can run only when the threads share one instance of this class.
 */
package com.mellavex.util.lock;

import func.FuncTestCase;
import func.TestSuiteExtendMultiThread;

import junit.framework.Test;

/**
 * 多线程的锁定与解锁
 */
public class TestTreeLockerImplMultiThread extends FuncTestCase {
	public static void main(String[] args) {
	}

	public static Test suite() {
		Class c = TestTreeLockerImplMultiThread.class;
		String name = "";
		TestSuiteExtendMultiThread suite = new TestSuiteExtendMultiThread();
		suite.setThreadCount(2);
		suite.addTestSuite(TestTreeLockerImplMultiThread.class, name);
		return suite;
	}
	
	private TreeLockerImpl treecounter=new TreeLockerImpl();
	
	private TreeLockerImpl getTc(){
		return treecounter;
	}
	private void sleep(long time) throws Exception{
		Thread.currentThread().sleep(time);	
	}
	/**
	 * Turns a false result into a test failure. With throwIfFail true, a refusal surfaces as
	 * ConnterException from lock instead.
	 */
	private void lock(TreeLockerImpl tc,String path,LockOwner owner,Object key,long timeout,boolean throwIfFail){
		boolean b=tc.lock(path,owner,timeout,throwIfFail);
		if(!b){
			fail("锁定未成功");
		}
	}
	private void lock(TreeLockerImpl tc,String paths[],LockOwner owner,Object key,long timeout,boolean throwIfFail){
		boolean b=tc.lock(paths,owner,timeout,throwIfFail);
		if(!b){
			fail("锁定未成功");
		}			
	}	
	public void testTreeCounter() throws Exception{
		TreeLockerImpl tc = getTc();
        String path = "/a";
        Object key = new Object();
        LockOwner owner=new LockOwner(); 
        long waittime = 3000;
        if(tc.isLocked(path,false)){
        	boolean b=tc.lock(path,owner,10,false);
        	assertFalse(b);
        	try{
        		tc.lock(path,owner,10,true);
        		fail("当前已经锁定,再次锁定应该异常");
        	}catch(Exception e){
        		
        	}
        	// Sleeping as long as the holder does relies on the holder having started first, so
        	// its unlock falls inside this window.
        	sleep(waittime);
        	if(!tc.isLocked(path,false)){
        		lock(tc,path,owner,key,10,true);
        		tc.unLock(path,owner);
        	}else{
        		fail("此时应该已经解锁");
        	}
            
            }
        else{
        	// Timeout 10 with throwIfFail false: if the lock cannot be taken within about 10 ms,
        	// the helper fails the test.
        	lock(tc,path,owner,key,10,false);
            sleep(waittime);
            tc.unLock(path,owner);
        }     
    }
	public void testTreeCounterArray() throws Exception{
		TreeLockerImpl tc = getTc();
		String path = "/a";
		String paths[]=new String[]{path,"/b"};
        Object key = new Object();
        LockOwner owner=new LockOwner(null); 
        long waittime = 3000;
        if(tc.isLocked(path,false)){
        	boolean b=tc.lock(paths,owner,10,false);
        	assertFalse(b);
        	try{
        		tc.lock(path,owner,10,true);
        		fail("当前已经锁定,再次锁定应该异常");
        	}catch(Exception e){
        		
        	}
        	sleep(waittime);
        	if(!tc.isLocked(path,false)){
        		lock(tc,paths,owner,key,10,true);
        		tc.unLock(paths,owner);
        	}else{
        		fail("此时应该已经解锁");
        	}
        }else{
        	lock(tc,paths,owner,key,10,true);
            sleep(waittime);
            tc.unLock(paths,owner);
        }     
	}
	public void testTreeCounterArray2() throws Exception{
		TreeLockerImpl tc = getTc();
		String path = "/a";
		String path2 = "/b";
		String paths[]=new String[]{path,path2};
        Object key = new Object();
        LockOwner owner=new LockOwner(null); 
        long waittime = 3000;
        if(tc.isLocked(path,false)){
        	boolean b=tc.lock(paths,owner,10,false);
        	assertFalse(b);
        	try{
        		tc.lock(path,owner,10,true);
        		fail("当前已经锁定,再次锁定应该异常");
        	}catch(Exception e){
        		
        	}
        	sleep(waittime);
        	if(!tc.isLocked(path,false)){
        		// The holder branch releases only "/a", so "/b" stays locked and this batch must
        		// be refused even though "/a" is free.
        		boolean b1=tc.lock(paths,null,10,false);
        		assertFalse(b1);
        	}else{
        		fail("此时应该已经解锁:"+path);
        	}
        }else{
        	lock(tc,paths,owner,key,10,true);
            sleep(waittime);
            // Unlocks only "/a"; "/b" stays held by this owner after the test returns.
            tc.unLock(path,owner);
        }     
	}	
}
