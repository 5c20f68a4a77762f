/*
 * Fan-out OutputStream: each write goes, in turn, to every named appender stream. The
 * name-to-stream map is guarded by its own lock, and an array snapshot of its streams is cached in
 * os and reset to null on every add, remove or clear, so the next write rebuilds it.
 */
package com.eldalio.util.jvm.impl;

import com.mellavex.util.ArrayFunc;
import com.eldalio.util.jvm.JvmConsole;

import java.util.HashMap;

public class JvmConsoleImpl extends JvmConsole
{

	private HashMap app = new HashMap();

	private java.io.PrintStream exception_out;

	public JvmConsoleImpl(java.io.PrintStream out) {
		this.exception_out = out;
	}

	public void addAppender(String name, java.io.OutputStream out) {
		// A null stream is rejected here instead of failing later inside write.
		if (out == null)
			throw new RuntimeException("不能加入空的输出流");
		synchronized (app) {
			app.put(name, out);
			os = null;
		}
	}

	public String[] getAppendersName() {
		String[] ss = null;
		synchronized (app) {
			ss = (String[]) ArrayFunc.list2array(app.keySet());
		}
		return ss;
	}

	/**
	 * Cached appender array; null means stale and is rebuilt lazily by getAppenders under the app
	 * lock.
	 */
	private java.io.OutputStream[] os;
	
	public java.io.OutputStream[] getAppenders() {
		java.io.OutputStream[] os = null;
		synchronized (app) {
			if (this.os == null)
				this.os = ArrayFunc.list2array(app.values(), java.io.OutputStream.class);
			os = this.os;
		}
		return os;
	}

	public java.io.OutputStream getAppender(String name) {
		java.io.OutputStream out = null;
		synchronized (app) {
			out = (java.io.OutputStream) app.get(name);
		}
		return out;
	}

	public void removeAppender(String name) {
		synchronized (app) {
			app.remove(name);
			os = null;
		}
	}

	public void clearAppender() {
		synchronized (app) {
			app.clear();
			os = null;
		}
	}
	
	public synchronized void write(int b) throws java.io.IOException {
		synchronized (app) {
			// Reuses the cached snapshot until the map next changes.
			java.io.OutputStream[] apps = getAppenders();
			int len = apps == null ? 0 : apps.length;
			for (int i = 0; i < len; i++)
				try {
					// A failing appender does not stop the others; its exception is printed to
					// exception_out when set and never rethrown.
					apps[i].write(b);
				}
				catch (Exception e) {
					if(exception_out != null)
						e.printStackTrace(exception_out);
				}
		}
	}

	public void write(byte b[]) throws java.io.IOException {
		this.write(b, 0, b.length);
	}

	public synchronized void write(byte b[], int off, int len) throws java.io.IOException {
		if (b == null) {
			throw new NullPointerException();
		}
		else if ((off < 0) || (off > b.length) || (len < 0) || ((off + len) > b.length)
				|| ((off + len) < 0)) {
			// Same argument checks as OutputStream.write(byte[], int, int); the (off + len) < 0
			// test catches int overflow.
			throw new IndexOutOfBoundsException();
		}
		else if (len == 0) {
			// A zero-length write returns after the checks without calling any appender.
			return;
		}
		else {

			synchronized (app) {
				java.io.OutputStream[] apps = getAppenders();
				int length = apps == null ? 0 : apps.length;
				for (int i = 0; i < length; i++)
					try {
						apps[i].write(b, off, len);
					}
					catch (Exception e) {
						if(exception_out != null)
							e.printStackTrace(exception_out);
					}
			}
		}
	}

}
