/*
 * Abstract view of the hosting J2EE container: its log files, type, version and a restart action.
 * getInstance never yields an object here, so callers must check for null before using any
 * instance method.
 */
package com.mellavex.util;

import java.io.File;

public abstract class J2eeContainerInfo {

	/***************************************************************************
	 * 返回J2ee容器信息。
	 * 
	 * @return 当前实现总是返回null
	 */
	public static J2eeContainerInfo getInstance() {
		return null;
	}

	/***************************************************************************
	 * @return 返回J2ee容器日志文件
	 */
	public abstract java.io.File[] getLogFiles();

	/**
	 * Unlike the other methods, this acts on the container and returns no result to report
	 * success.
	 */
	public abstract void restart();

	/***************************************************************************
	 * 返回J2ee容器的类型。比如Weblogic
	 * 
	 */
	public abstract String getType();
	
	/***************************************************************************
	 * 返回J2ee容器的版本。Weblogic 11g/ResinPro2.5/tomcat 6
	 */
	public abstract String getVersion();
}
