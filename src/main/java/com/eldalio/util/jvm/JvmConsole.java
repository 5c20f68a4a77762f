/*
 * Abstract OutputStream for a console stream that copies output to named appender streams, plus a
 * static accessor for the process-wide ConsoleWraper.
 */
package com.eldalio.util.jvm;

import com.eldalio.util.jvm.impl.ConsoleWraper;

/**
 * <ul>
 * <li>功能描述：system.out和system.err包装类，形如：system.out=e:/data 1.log+data 2.log+d:/data 2.log+e:/data 3.
 * 可以打印出多份system.out信息和system.err信息</li>
 * </ul>
 */
public abstract class JvmConsole extends java.io.OutputStream
{
	public abstract void addAppender(String name, java.io.OutputStream out);

	public abstract String[] getAppendersName();

	public abstract java.io.OutputStream getAppender(String name);

	public abstract java.io.OutputStream[] getAppenders();

	public abstract void removeAppender(String name);

	public abstract void clearAppender();
	
	/**
	 * Returns the ConsoleWraper singleton, which is not itself a JvmConsole.
	 */
	public static final ConsoleWraper getJvmConsoleInstance(){
		return ConsoleWraper.getInstance();
	}

}
