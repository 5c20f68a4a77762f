package com.mellavex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringMapJobTest {

  /** Job: key=value settings text with quoting parsed, changed and written back as text. */
  @Test
  public void parseChangeWriteBack() {
    StringMap m = new StringMap("a=1;b=\"x;y=z\";c=", ";", "=");
    assertEquals("1", m.getValue("a"));
    assertEquals("x;y=z", m.getValue("b"));
    assertEquals(1, m.getInt("a", 0));
    m.setValue("d", true);
    m.setValue("a", 2);
    StringMap again = new StringMap(m.toString(), ";", "=");
    assertEquals("2", again.getValue("a"));
    assertEquals("x;y=z", again.getValue("b"));
    assertTrue(again.getBool("d"));
  }
}
