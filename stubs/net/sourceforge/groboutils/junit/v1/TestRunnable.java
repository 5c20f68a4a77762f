/*
 * Stand-in for net.sourceforge.groboutils.junit.v1.TestRunnable (GroboUtils, not served by any
 * registry): only the members this project calls. MultiThreadedTestRunner runs each instance on its
 * own thread.
 */
package net.sourceforge.groboutils.junit.v1;

import junit.framework.Assert;

public abstract class TestRunnable extends Assert implements Runnable {

  private volatile Throwable error;

  /**
   * The test body, run on its own thread.
   */
  public abstract void runTest() throws Throwable;

  /**
   * Sleeps the running thread for millis milliseconds.
   */
  public void delay(long millis) throws InterruptedException {
    Thread.sleep(millis);
  }

  public void run() {
    try {
      runTest();
    }
    catch (Throwable t) {
      error = t;
    }
  }

  Throwable getError() {
    return error;
  }
}
