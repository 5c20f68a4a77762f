/*
 * Creates 2,500,000 GUIDs, each its own key in one HashMap, failing at the first equal key. It
 * then resets the serial to 1, waits five seconds and adds another 2,500,000, so the second batch
 * must differ from the first despite the restarted serial.
 */
package com.mellavex.util;

import java.util.HashMap;
import java.util.Map;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * 测试GUID类
 * 
 * 
 */
public class TestGUID extends TestCase {

  public TestGUID(String name) {
    super(name);
  }

  // 测试该方法生成新GUID
  public void testGuid() throws Exception {
    Map map = new HashMap();
    long l = System.currentTimeMillis();
    //250W次
    int r = 2500000;
    for (int i = 0; i < r; i++) {
      GUID id = new GUID("出现重复");
      // put returns the earlier value when an equal key exists, so non-null means two GUIDs
      // compared equal.
      if (map.put(id, id) != null) {
        fail("运行" + (i + 1) + "次后GUID出现重复");
      }
    }
    System.out.println(StrFunc.formatBytes(Runtime.getRuntime().totalMemory()));

    GUID.setNextSerial(1);
    Thread.sleep(5000);
    for (int i = 0; i < r; i++) {
      GUID id = new GUID("出现重复");
      if (map.put(id, id) != null) {
        // r + i + 1 counts across both batches, e.g. 2,500,001 for the second batch's first GUID.
        fail("运行" + (r + i + 1) + "次后GUID出现重复");
      }
    }
    System.out.println("耗时：" + StrFunc.formatTime((System.currentTimeMillis() - l)));
  }

  public static Test suite() {
    TestSuite suite = new TestSuite();
    suite.addTestSuite(TestGUID.class);
    return suite;
  }

  public static void main(String[] args) {
    TestRunner.run(suite());
  }
}
