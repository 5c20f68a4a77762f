/*
 * Exercises Counter with a limit of two references. A held reference makes lock fail, a lock makes
 * addRef fail, and a third addRef fails at the limit.
 */
package com.mellavex.util.lock;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class TestCounter extends TestCase {

  public TestCounter(String name) {
    super(name);
  }

  public void test1() {
    Counter c = new Counter(2);
    assertEquals(0, c.getRefCount());
    
    assertEquals(true, c.addRef());
    assertEquals(1, c.getRefCount());
    // lock waits up to 1000 ms, then returns false because a reference is still held, and false
    // means no exception.
    assertEquals(false, c.lock(1000, false));
    
    c.release();
    assertEquals(0, c.getRefCount());
    
    
    // ref is 0 and nothing holds the lock, so lock succeeds without waiting.
    assertEquals(true, c.lock(1000, false));
    assertEquals(true, c.isLocked());
    
    //不能再加引用
    assertEquals(false, c.addRef(100, false));
    
    c.unLock();
    // addRef() waits with no limit, but it returns at once because the lock was just released.
    assertEquals(true, c.addRef());
    assertEquals(1, c.getRefCount());
    
    assertEquals(true, c.addRef());
    assertEquals(2, c.getRefCount());
    
    //不能再加引用,最大引用数量为2
    assertEquals(false, c.addRef(100, false));
    // A failed addRef leaves the count unchanged.
    assertEquals(2, c.getRefCount());
  }
  
  public static Test suite() {
    TestSuite suite = new TestSuite();
    suite.addTestSuite(TestCounter.class);
    
    return suite;
  }
  
  public static void main (String[] args) {
    TestRunner.run (suite());
  }
  
}
