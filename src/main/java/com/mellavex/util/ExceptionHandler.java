/*
 * Converts checked exceptions into unchecked ones so callers need not declare throws. Each rethrow
 * first unwraps InvocationTargetException layers, then rethrows runtime exceptions and errors
 * unchanged or wraps the rest. The message variants rebuild a runtime exception of the same class
 * through its public String constructor, fall back to a plain RuntimeException, and copy the
 * original stack trace onto whatever is thrown.
 */
package com.mellavex.util;

import java.lang.reflect.InvocationTargetException;

import com.mellavex.util.i18n.I18N;

/**
 * 异常处理：把受检异常转换成非受检异常抛出，调用者不必层层声明throws。
 * 
 * <pre>
 * try {
 * 	...
 * }
 * catch (IOException e) {
 * 	ExceptionHandler.rethrowRuntimeException(e);
 * }
 * </pre>
 * 
 * 转换后的异常保留原异常的堆栈，换了消息的异常保留原异常的类型（如BusinessLogicException）。
 */
public class ExceptionHandler {

	/**
	 * 非受检异常（RuntimeException、Error）原样抛出，其它异常包装成RuntimeException抛出；
	 * InvocationTargetException抛出的是它包装的异常。
	 */
	public static void rethrowRuntimeException(Throwable e) {
		e = unwrap(e);
		if (e instanceof RuntimeException) {
			throw (RuntimeException) e;
		}
		if (e instanceof Error) {
			throw (Error) e;
		}
		RuntimeException re = new RuntimeException(e.getMessage(), e);
		// Copying the stack trace makes the wrapper report the original throw site instead of this
		// method.
		re.setStackTrace(e.getStackTrace());
		throw re;
	}

	/**
	 * 用新的消息msg抛出e：RuntimeException换成同类型的新异常（原异常作为cause，堆栈不变），
	 * 其它异常包装成RuntimeException；msg为null时同rethrowRuntimeException(e)。
	 */
	public static void rethrowRuntimeException(Throwable e, String msg) {
		// The one-argument form always throws, so nothing below runs when msg is null.
		if (msg == null) {
			rethrowRuntimeException(e);
		}
		e = unwrap(e);
		RuntimeException re = null;
		if (e instanceof RuntimeException) {
			re = newInstance(e.getClass(), msg);
			if (re != null) {
				try {
					// initCause throws IllegalStateException if the new instance already has a
					// cause, and in that case the existing cause is kept.
					re.initCause(e);
				}
				catch (IllegalStateException ex) {
					//构造函数已经设置了cause
				}
			}
		}
		if (re == null) {
			// Errors, checked exceptions and runtime classes without a public String constructor
			// end up here.
			re = new RuntimeException(msg, e);
		}
		re.setStackTrace(e.getStackTrace());
		throw re;
	}

	/**
	 * 消息为国际化文本I18N.getString(key, defaultMsg)
	 */
	public static void rethrowRuntimeException(Throwable e, String key, String defaultMsg) {
		rethrowRuntimeException(e, I18N.getString(key, defaultMsg));
	}

	/**
	 * 消息为国际化文本I18N.getString(key, defaultMsg, params)
	 */
	public static void rethrowRuntimeException(Throwable e, String key, String defaultMsg, Object[] params) {
		rethrowRuntimeException(e, I18N.getString(key, defaultMsg, params));
	}

	public static void throwRuntimeException(String msg) {
		throw new RuntimeException(msg);
	}

	/**
	 * 抛出消息为国际化文本I18N.getString(key, defaultMsg, params)的RuntimeException
	 */
	public static void throwRuntimeException(String key, String defaultMsg, Object[] params) {
		throw new RuntimeException(I18N.getString(key, defaultMsg, params));
	}

	private static Throwable unwrap(Throwable e) {
		while (e instanceof InvocationTargetException && ((InvocationTargetException) e).getTargetException() != null) {
			e = ((InvocationTargetException) e).getTargetException();
		}
		return e;
	}

	/**
	 * 用只有一个String参数的构造函数创建同类型的异常，没有这样的构造函数时返回null
	 */
	private static RuntimeException newInstance(Class c, String msg) {
		try {
			return (RuntimeException) c.getConstructor(String.class).newInstance(msg);
		}
		catch (Exception ex) {
			return null;
		}
	}
}
