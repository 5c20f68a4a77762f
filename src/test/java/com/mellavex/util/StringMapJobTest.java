package com.mellavex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class StringMapJobTest {

  /** Key=value settings text with quoting parsed, changed and written back as text. */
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

  /** Typed reads of settings leave the entries in place, whatever type was stored. */
  @Test
  public void typedReadsKeepEntries() {
    StringMap m = new StringMap("day=2020-01-02", ";", "=");
    m.setValue("n", 5);
    assertEquals(2020, m.getCalendar("day", null).get(Calendar.YEAR));
    assertEquals("2020-01-02", m.getValue("day"));
    assertTrue(m.containsKeyWithValue("n"));
  }

  /** Settings written with another separator read back whole. */
  @Test
  public void writeWithOtherSeparator() {
    StringMap m = new StringMap("a=1&2;b=3", ";", "=");
    StringMap again = new StringMap(m.toString(true, "&", "="), "&", "=");
    assertEquals("1&2", again.getValue("a"));
    assertEquals("3", again.getValue("b"));
  }
}
