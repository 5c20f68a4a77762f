/*
 * Checks ExceptionHandler.rethrowRuntimeException on three inputs. A BusinessLogicException with
 * no new message must come back as the same instance. With message "2" it must come back as a
 * BusinessLogicException carrying "2". A plain RuntimeException given "2" must come back with
 * exactly the RuntimeException class. In every case the caught trace must match, element by
 * element, the one recorded at construction.
 */
package com.mellavex.util;

import com.mellavex.exception.BusinessLogicException;

import junit.framework.TestCase;

/**
 * 针对ExceptionHandler的测试
 * 
 * 
 */
public class TestExceptionHandler extends TestCase {

  public void testThrowRuntimeException() {
    {
      RuntimeException re = new BusinessLogicException("1");
      // The trace is filled in at construction, before the throw, so comparing against it shows
      // the rethrown exception keeps the original trace even when a new instance with message "2"
      // is made.
      StackTraceElement[] rest = re.getStackTrace();
      try {
        throw re;
      } catch (Exception e) {
        try {
          ExceptionHandler.rethrowRuntimeException(e);
        } catch (Exception e1) {
          assertTrue(e1 == re);
          assertEquals("1", e1.getMessage());
          assertEquals(rest, e1);
        }
      }
    }
    {
      RuntimeException re = new BusinessLogicException("1");
      StackTraceElement[] rest = re.getStackTrace();
      try {
        throw re;
      } catch (Exception e) {
        try {
          ExceptionHandler.rethrowRuntimeException(e, "2");
        } catch (Exception e1) {
          assertTrue(e1 instanceof BusinessLogicException);
          assertEquals("2", e1.getMessage());
          assertEquals(rest, e1);
        }
      }
    }
    {
      RuntimeException re = new RuntimeException("1");
      StackTraceElement[] rest = re.getStackTrace();
      try {
        throw re;
      } catch (Exception e) {
        try {
          ExceptionHandler.rethrowRuntimeException(e, "2");
        } catch (Exception e1) {
          assertEquals(e1.getClass(), RuntimeException.class);
          assertEquals("2", e1.getMessage());
          assertEquals(rest, e1);
        }
      }
    }
  }

  //判断stack是否一样
  private void assertEquals(StackTraceElement[] rest, Exception e1) {
    // Lengths are compared first so the loop cannot index past the end of the rethrown trace.
    assertEquals(rest.length, e1.getStackTrace().length);
    for (int i = 0; i < rest.length; i++) {
      assertEquals(rest[i], e1.getStackTrace()[i]);
    }
  }

}
