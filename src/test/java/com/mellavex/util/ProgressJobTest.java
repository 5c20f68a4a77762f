/*
 * Shows how a worker reports through SubProgressImpl to a ProgressDefault owner. Steps, logs and
 * messages from the sub-progress reach the owner, and a cancel set on the owner makes the worker's
 * next checkCancel throw CancelException. The log tests cover replacing the last log, timestamped
 * entries and bad indices. The thread interrupt flag also cancels, and it is cleared once it is
 * reported. GUID and UNID values stay unique over many calls, also after the serial is reset.
 */
package com.mellavex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ProgressJobTest {

  /** A worker reports steps and logs through a sub-progress; the owner cancels and the worker stops. */
  @Test
  public void workerStopsWhenOwnerCancels() {
    ProgressDefault owner = new ProgressDefault("import");
    SubProgressImpl sub = new SubProgressImpl(owner, "part 1");
    // Range 0 to 10 with step 2: three stepit calls bring the position to 6.
    sub.setProgress(0, 10, 2);
    int done = 0;
    try {
      for (int i = 0; i < 10; i++) {
        // The check comes first in the loop, so the cancel set at i == 2 stops the worker at i ==
        // 3 and done stays 3.
        sub.checkCancel();
        sub.stepit();
        sub.addLog("row " + i);
        done++;
        if (i == 2)
          owner.setCancel(true, null);
      }
      fail("the worker should have been stopped");
    }
    catch (CancelException e) {
      assertEquals("操作已取消!", e.getMessage());
    }
    assertEquals(3, done);
    assertEquals(6, sub.getPosition());
    // Logs added through the sub-progress are stored in the owner.
    assertEquals(3, owner.getLogCount());
    assertEquals("row 0\r\nrow 1\r\nrow 2\r\n", owner.getLogs());
    sub.setMessage("stopped");
    assertEquals("stopped", owner.getMessage());
  }

  @Test
  public void logRulesAndInterrupt() {
    ProgressDefault p = new ProgressDefault();
    assertNull(p.getLastLog());
    p.setLastLog("a");
    // setLastLog replaces the last entry rather than adding one, so "b" replaces "a" and the count
    // reaches 2 only after addLogWithTime.
    p.setLastLog("b");
    p.addLogWithTime("c");
    assertEquals(2, p.getLogCount());
    assertEquals("b", p.getLog(0));
    assertTrue(p.getLastLog().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d c"));
    try {
      p.getLog(-1);
      fail();
    }
    catch (ArrayIndexOutOfBoundsException e) {
    }
    // The interrupt flag alone makes checkCancel throw, with its own message.
    Thread.currentThread().interrupt();
    try {
      p.checkCancel();
      fail();
    }
    catch (CancelException e) {
      assertEquals("线程被中止!", e.getMessage());
    }
    // Throwing the cancel clears the interrupt flag.
    assertTrue(!Thread.currentThread().isInterrupted());
    try {
      // The checked exception comes back wrapped in a RuntimeException.
      p.showException(new java.io.IOException("io"));
      fail();
    }
    catch (RuntimeException e) {
      assertEquals("io", e.getCause().getMessage());
    }
  }

  /** Identifiers for many objects made at once stay distinct, also after the serial is reset. */
  @Test
  public void guidsStayUnique() {
    Set<Object> ids = new HashSet<Object>();
    for (int i = 0; i < 20000; i++)
      assertTrue(ids.add(new GUID("t")));
    // After the serial goes back to 1, the new ids still differ from all earlier ones.
    GUID.setNextSerial(1);
    for (int i = 0; i < 20000; i++) {
      assertTrue(ids.add(GUID.makeGuid()));
      assertTrue(ids.add(UNID.randomID()));
    }
    assertEquals(32, GUID.makeGuid().length());
    assertEquals(32, UNID.randomID().length());
  }
}
