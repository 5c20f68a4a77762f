/*
 * Stand-in for net.sourceforge.groboutils.junit.v1.MultiThreadedTestRunner (GroboUtils, not served
 * by any registry): starts every TestRunnable on its own thread, waits for all of them and rethrows
 * the first failure.
 */
package net.sourceforge.groboutils.junit.v1;

public class MultiThreadedTestRunner {

  private static final long DEFAULT_MAX_TIME = 24L * 60 * 60 * 1000;

  private final TestRunnable[] runnables;

  public MultiThreadedTestRunner(TestRunnable[] runnables) {
    if (runnables == null)
      throw new IllegalArgumentException("runnables is null");
    this.runnables = runnables.clone();
  }

  public void runTestRunnables() throws Throwable {
    runTestRunnables(DEFAULT_MAX_TIME);
  }

  /**
   * Runs all runnables at once; fails when they are not done within maxTime milliseconds.
   */
  public void runTestRunnables(long maxTime) throws Throwable {
    Thread[] ts = new Thread[runnables.length];
    for (int i = 0; i < ts.length; i++) {
      ts[i] = new Thread(runnables[i], "TestRunnable-" + i);
      ts[i].setDaemon(true);
    }
    for (int i = 0; i < ts.length; i++)
      ts[i].start();
    long end = System.currentTimeMillis() + maxTime;
    for (int i = 0; i < ts.length; i++) {
      long left = end - System.currentTimeMillis();
      if (left > 0)
        ts[i].join(left);
      if (ts[i].isAlive()) {
        for (int j = 0; j < ts.length; j++)
          ts[j].interrupt();
        throw new junit.framework.AssertionFailedError("Threads did not finish within " + maxTime + " ms");
      }
    }
    for (int i = 0; i < runnables.length; i++) {
      if (runnables[i].getError() != null)
        throw runnables[i].getError();
    }
  }
}
