/*
 * JUnit 3 suite that runs each single test on threadCount threads at once, all sharing the same
 * test object and TestResult, and waits for all of them before starting the next test.
 */
package func;

import java.util.Enumeration;

import junit.framework.Test;
import junit.framework.TestResult;
import junit.framework.TestSuite;

/**
 * 多线程运行的测试套件：每个测试（同一个对象）同时在threadCount个线程中运行，全部结束后再运行下一个
 */
public class TestSuiteExtendMultiThread extends TestSuite {

  private int threadCount = 1;

  public TestSuiteExtendMultiThread() {
    super();
  }

  /**
   * 每个测试同时运行的线程数
   */
  public void setThreadCount(int threadCount) {
    this.threadCount = threadCount < 1 ? 1 : threadCount;
  }

  /**
   * 加入类c的全部测试，name为子套件的名字（为空时用类名）
   */
  public void addTestSuite(Class c, String name) {
    TestSuite s = new TestSuite(c);
    if (name != null && name.length() > 0)
      s.setName(name);
    addTest(s);
  }

  public int countTestCases() {
    // Each single test runs once per thread, so 3 tests on 4 threads report 12.
    return super.countTestCases() * threadCount;
  }

  public void runTest(final Test test, final TestResult result) {
    if (test instanceof TestSuite) {
      // Sub-suites are walked recursively here, so threads are started only for single tests.
      for (Enumeration e = ((TestSuite) test).tests(); e.hasMoreElements();) {
        if (result.shouldStop())
          return;
        runTest((Test) e.nextElement(), result);
      }
      return;
    }
    Thread[] ts = new Thread[threadCount];
    for (int i = 0; i < ts.length; i++) {
      ts[i] = new Thread(new Runnable() {
        public void run() {
          test.run(result);
        }
      }, "TestSuiteExtendMultiThread-" + i);
      ts[i].start();
    }
    for (int i = 0; i < ts.length; i++) {
      try {
        ts[i].join();
      }
      catch (InterruptedException e) {
        // Keeps the interrupt flag set and returns without joining the remaining threads.
        Thread.currentThread().interrupt();
        return;
      }
    }
  }
}
