/*
 * Checks how ExceptionHandler turns checked exceptions into unchecked ones while keeping what
 * callers rely on. A reflective call is unwrapped to its target exception. A rethrow with a new
 * message keeps the original's type and stack. A runtime exception passes through as the same
 * object. Message keys that resolve to no text fall back to the given pattern, filled with the
 * arguments.
 */
package com.mellavex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.Test;

import com.mellavex.exception.BusinessLogicException;
import com.mellavex.exception.RuntimeException4I18N;

/**
 * Jobs of ExceptionHandler: checked exceptions leave methods unchecked, with their stack and type
 * kept as the callers expect.
 */
public class ExceptionHandlerJobTest {

	/**
	 * Public and static, so getMethod can find it and invoke(null) can call it without an
	 * instance.
	 */
	public static void failingMethod() throws IOException {
		throw new IOException("disk full");
	}

	/**
	 * As ExpInnerObj_Abstract does: a method called by reflection throws, and the target
	 * exception is rethrown.
	 */
	@Test
	public void reflectiveCallRethrowsTarget() throws Exception {
		Method m = getClass().getMethod("failingMethod");
		try {
			try {
				// Reflection wraps the IOException in an InvocationTargetException; the assertions
				// below show the handler unwraps it and uses the target as the cause.
				m.invoke(null);
			}
			catch (InvocationTargetException ex) {
				ExceptionHandler.rethrowRuntimeException(ex);
			}
			// Reached only if rethrowRuntimeException returns normally instead of throwing.
			fail();
		}
		catch (RuntimeException re) {
			assertTrue(re.getCause() instanceof IOException);
			assertEquals("disk full", re.getMessage());
			// The stack is copied from the cause, so the trace points into failingMethod and not
			// at the rethrow site.
			assertArrayEquals(re.getCause().getStackTrace(), re.getStackTrace());
		}
	}

	@Test
	public void newMessageKeepsTypeAndStack() {
		CancelException ce = new CancelException("1");
		try {
			// The result is caught as CancelException, so a new message does not change the type.
			ExceptionHandler.rethrowRuntimeException(ce, "stopped");
			fail();
		}
		catch (CancelException e) {
			assertEquals("stopped", e.getMessage());
			assertSame(ce, e.getCause());
			assertArrayEquals(ce.getStackTrace(), e.getStackTrace());
		}
		// Already unchecked, so assertSame proves it is rethrown unchanged rather than wrapped.
		RuntimeException same = new BusinessLogicException("x");
		try {
			ExceptionHandler.rethrowRuntimeException(same);
			fail();
		}
		catch (RuntimeException e) {
			assertSame(same, e);
		}
	}

	@Test
	public void i18nMessages() {
		try {
			// The key gives no text here, so the default pattern is used: {0} becomes "ls".
			ExceptionHandler.rethrowRuntimeException(new IOException("io"), "no.such.key", "执行：[{0}]出现异常", new Object[] { "ls" });
			fail();
		}
		catch (RuntimeException e) {
			assertEquals("执行：[ls]出现异常", e.getMessage());
			assertTrue(e.getCause() instanceof IOException);
		}
		try {
			ExceptionHandler.throwRuntimeException("no.such.key", "对象{0}不支持持久化！", new Object[] { "A" });
			fail();
		}
		catch (RuntimeException e) {
			assertEquals("对象A不支持持久化！", e.getMessage());
		}
		// The constructor formats the message itself, so getMessage already shows the number 2.
		RuntimeException4I18N r = new RuntimeException4I18N("no.such.key", "当前有{0}个控制节点！", new Object[] { 2 });
		assertEquals("当前有2个控制节点！", r.getMessage());
	}
}
