/*
 * Abstract runner for operating system commands. create picks the implementation by the os.name
 * property and passes the charset through.
 */
package com.mellavex.util.cmd;

/**
 * 执行一条操作系统命令并返回其标准输出。<br>
 * 用create(charset)按当前操作系统取得实现：Windows下为ExecWinCmd，其他系统为ExecNixCmd。
 */
public abstract class ExecCmd {
	/**
	 * 解码命令输出所用的字符集
	 */
	protected String charset;

	/**
	 * 执行命令，cmdStr为命令及其参数，返回标准输出，每行以"\n"结尾
	 */
	public abstract String run(String... cmdStr) throws Exception;

	public static ExecCmd create(String charset) {
		String os = System.getProperty("os.name");
		// A missing os.name or any name not starting with Windows gets ExecNixCmd.
		if (os != null && os.startsWith("Windows")) {
			return new ExecWinCmd(charset);
		}
		return new ExecNixCmd(charset);
	}
}
