/*
 * Checks that the ConsoleWraper singleton copies System.out and System.err into a named appender
 * while that appender is registered, still passes the output to the console, and stops copying to
 * it once it is removed. The finally block closes the wrapper and puts back the original streams,
 * even when an assertion fails.
 */
package com.mellavex.util.jvm.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ConsoleWraperJobTest {

  /** Tee System.out and System.err into a named appender while they still reach the console. */
  @Test
  public void capturesConsoleIntoAppender() throws Exception {
    PrintStream out0 = System.out;
    PrintStream err0 = System.err;
    ByteArrayOutputStream console = new ByteArrayOutputStream();
    // System.out is swapped for a UTF-8 buffer before start; the later checks on the console text
    // read this buffer.
    System.setOut(new PrintStream(console, true, "UTF-8"));
    ConsoleWraper w = ConsoleWraper.getInstance();
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    try {
      w.addAppender("log", log);
      w.start();
      assertTrue(w.isStart());
      System.out.println("运行中");
      System.err.print("err");
      System.out.flush();
      System.err.flush();
      // The appender is removed before the last line, so "not logged" may reach only the console.
      w.removeAppender("log");
      System.out.println("not logged");
      System.out.flush();
    }
    finally {
      w.close();
      System.setOut(out0);
      System.setErr(err0);
    }
    String logged = log.toString("UTF-8");
    assertTrue(logged, logged.contains("运行中") && logged.contains("err"));
    assertTrue(!logged.contains("not logged"));
    String shown = console.toString("UTF-8");
    assertTrue(shown.contains("运行中") && shown.contains("not logged"));
    // After close no appender names remain; a null and an empty array both count as zero.
    assertEquals(0, w.getNames() == null ? 0 : w.getNames().length);
  }
}
