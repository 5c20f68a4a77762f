/*
 * Process-wide singleton that redirects System.out and System.err through fan-out streams. start()
 * saves the current standard streams, builds one JvmConsoleImpl per stream with the saved stream
 * as its default appender, installs PrintStreams over them and copies every stored appender into
 * both. Before start() appenders only wait in the map; after it they also go straight to both
 * dispatchers. close() puts the saved streams back.
 */
package com.eldalio.util.jvm.impl;

import com.mellavex.util.ArrayFunc;
import com.eldalio.util.jvm.JvmConsole;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashMap;

/**
 * <ul>
 * <li>功能描述：system.out和system.err包装类，形如：system.out=e:/data1.log+data2.log+d:/data2.log+e:/data3.log</li>
 * </ul>
 */
public class ConsoleWraper
{

	private PrintStream save_out, save_err;

	private PrintStream wrap_out, wrap_err;

	private java.io.OutputStream out_app, err_app;

	private JvmConsole out_disb, err_disb;// system.out/system.err分配器

	/**
	 * Registered appenders by name; kept across close() and replayed into the new dispatchers on
	 * each start().
	 */
	private HashMap app = new HashMap();

	private boolean isstart;

	private ConsoleWraper() {
	}

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance.
	 */
	private static volatile ConsoleWraper instance = null;

	/**
	 * 获取唯一的实例
	 * 
	 * @return 实例
	 */

	public static ConsoleWraper getInstance() {
		if (instance == null)
			synchronized (ConsoleWraper.class) {
				if (instance == null)
					instance = new ConsoleWraper();
			}
		return instance;
	}

	public synchronized void start() {
		// A second start() while running does nothing, so the original streams are saved only
		// once.
		if (this.isstart)
			return;
		this.save_out = System.out;
		this.save_err = System.err;
		// The saved stream is both the default appender and where appender write errors are
		// printed.
		this.out_disb = new JvmConsoleImpl(save_out);// 唯一对象，只需要创建一个
		this.err_disb = new JvmConsoleImpl(save_err);// 唯一对象，只需要创建一个

		{// 安装默认的Appender：如打印到控制台
			out_disb.addAppender("System.out", save_out);// 唯一对象，完全可以在编码阶段写死的
			err_disb.addAppender("System.err", save_err);// 唯一对象，完全可以在编码阶段写死的
		}

		wrap_out = new PrintStream(out_disb);
		wrap_err = new PrintStream(err_disb);
		System.setOut(wrap_out);
		System.setErr(wrap_err);
		this.isstart = true;

		{// 安装其他的Appender
			// Appenders added before start() are installed here, each into both the out and err
			// dispatchers.
			String[] names = getNames();
			int len = names == null ? 0 : names.length;
			for (int i = 0; i < len; i++) {
				String name = names[i];
				OutputStream out = getAppender(name);
				out_disb.addAppender(name, out);
				err_disb.addAppender(name, out);
			}
		}
	}

	public boolean isStart() {
		return this.isstart;
	}

	public void addAppender(String name, java.io.OutputStream out) {
		synchronized (app) {
			app.put(name, out);
		}
		if (isStart()) {
			out_disb.addAppender(name, out);
			err_disb.addAppender(name, out);
		}
	}

	public String[] getNames() {
		String[] ss = null;
		synchronized (app) {
			ss = ArrayFunc.list2array(app.keySet(), String.class);
		}
		return ss;
	}

	public OutputStream getAppender(String name) {
		OutputStream out = null;
		synchronized (app) {
			out = (OutputStream) app.get(name);
		}
		return out;
	}
	
	public OutputStream[] getAppenders() {
		OutputStream[] out = null;
		synchronized (app) {
			out = ArrayFunc.list2array(app.values(), OutputStream.class);
		}
		return out;
	}

	public void removeAppender(String name) {
		synchronized (app) {
			app.remove(name);
		}
		if (isStart()) {
			this.out_disb.removeAppender(name);
			this.err_disb.removeAppender(name);
		}
	}

	public void clearAppender() {
		synchronized (app) {
			app.clear();
		}
		if (isStart()) {
			// Clearing the dispatchers also drops the System.out and System.err appenders start()
			// added, so console output stops until close() and a new start().
			this.out_disb.clearAppender();
			this.err_disb.clearAppender();
		}
	}

	public void close() {
		if (isStart()) {
			// The dispatchers are left as they are; the next start() builds new ones from the map.
			System.setOut(save_out);
			System.setErr(save_err);
			this.isstart = false;
		}
	}
}
