/*
 * Runs script text by writing it to a temporary file, starting that file as a process and
 * returning its combined stdout and stderr. On Windows the file is a .bat run through cmd.exe /C
 * and decoded as GBK. Elsewhere a bash shebang is prepended, the file is made executable with
 * chmod and run directly, and output is decoded as UTF-8. Output lines go to an optional progress
 * object, which can cancel the run. A non-zero exit code becomes a runtime exception, and the
 * temporary directory is deleted in every case.
 */
package com.mellavex.util.cmd;

import com.mellavex.util.CancelException;
import com.mellavex.util.ExceptionHandler;
import com.mellavex.util.FileUtils;
import com.mellavex.util.IProgress;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.SystemUtils;
import org.apache.commons.lang3.StringUtils;

public class ShellUtils {

	/**
	 * 执行一段Shell脚本，如果在windows环境下编码方式任务是GBK,Linux环境下，编码方式认为是UTF-8
	 * @param script
	 *            shell脚本内容
	 * @return
	 */
	public static String executeShell(String script) {
		return executeShell(script, null, null);
	}

	/**
	 * 执行一段Shell脚本，如果在windows环境下编码方式任务是GBK,Linux环境下，编码方式认为是UTF-8
	 * @param script
	 *            shell脚本内容
	 * @param argv
	 *            脚本参数
	 * @param progress
	 *            进度，可为null
	 * @return
	 */
	public static String executeShell(String script, String[] argv, IProgress progress) {
		// This directory also serves as the script's working directory and is removed in the
		// finally block.
		File tempdir = FileUtils.createTempDir();
		try {
			File tempfile = null;
			String[] base = null;
			List<String> cmds = new ArrayList<String>();
			//TODO 待确认Linux下的编码格式
            String charset = "UTF-8";
			if (SystemUtils.IS_OS_WINDOWS) {
                charset = "GBK";
				base = new String[] { "cmd.exe", "/C" };
				//在windows下创建临时文件是一个bat脚本
				tempfile = new File(tempdir, "shell.bat");

				tempfile = writeTemporaryShellFile(tempfile, script, progress, charset);

			} else {
				tempfile = new File(tempdir, "shell");
				//Linux下脚本第一行加上#!/bin/bash
				script = "#!/bin/bash" + SystemUtils.LINE_SEPARATOR + script;

				tempfile = writeTemporaryShellFile(tempfile, script, progress, charset);

				//写入到临时文件后，将脚本文件路径复制到命令行中
				base = new String[] { tempfile.getCanonicalPath() };

			}
			for (int i = 0; i < base.length; i++) {
				cmds.add(base[i]);
			}

			//在window下，做特殊处理
			if (SystemUtils.IS_OS_WINDOWS) {
				// Each part is quoted as needed, then the whole line is wrapped in one more pair
				// of quotes. For example, C:\a b\shell.bat with argument x=1 becomes ""C:\a
				// b\shell.bat" "x=1"" as a single argument after /C.
				StringBuffer cmdline = new StringBuffer(300);
				cmdline.append('"');
				cmdline.append(optionallyQuoteStringByOS(tempfile.getCanonicalPath()));
				if (argv != null) {
					for (int i = 0; i < argv.length; i++) {
						cmdline.append(' ');
						cmdline.append(optionallyQuoteStringByOS(argv[i]));
					}
				}
				cmdline.append('"');
				cmds.add(cmdline.toString());
			} else {
				// Elsewhere each argument is its own process argument, so no quoting is added.
				if (argv != null) {
					for (int i = 0; i < argv.length; i++) {
						cmds.add(argv[i]);
					}
				}
			}

			//日志
			StringBuilder command = new StringBuilder();
			Iterator<String> it = cmds.iterator();
			for (boolean first = true; it.hasNext(); first = false) {
				if (!first) {
					command.append(' ');
				}
				command.append(it.next());
			}

			return processCommand(script, progress, cmds, tempdir,charset);

		} catch (CancelException e) {
			throw e;
		} catch (Exception e) {
			ExceptionHandler.rethrowRuntimeException(e, "com.mellavex.edf.util.shellutils.executeshellfailed", "执行脚本出现异常:\n[{0}]", new Object[] { script });
			return null;
		} finally {
			FileUtils.deleteQuietly(tempdir);
		}
	}

	/**
	 * 从进程里面读输入流
	 * @param pro
	 * @param sb
	 * @param progress
	 * @throws Exception
	 */
	private static void readInputFromProcess(Process pro, StringBuilder sb, IProgress progress, String charset) throws Exception {
		String line = null;

		BufferedReader reader = new BufferedReader(new InputStreamReader(pro.getInputStream(), charset));

		long cnt = 0;
		try {
			while ((line = reader.readLine()) != null) {
				if (progress != null) {
					progress.addLog(line);
					if (cnt % 5 == 0) {
						progress.checkCancel();
					}
				}
				sb.append(line);
				sb.append(SystemUtils.LINE_SEPARATOR);
				cnt++;
			}
		} catch (IOException e) {
			ExceptionHandler.rethrowRuntimeException(e, "com.mellavex.edf.util.shellutils.readprocessexception", "获取本地进程输出出现异常");
		} finally {
			IOUtils.closeQuietly(reader);
		}

	}

	/**
	 * 根据操作系统判断对于字符串是否需要加双引号 （目前仅适用于windows和linux）
	 * @param cmd
	 * @return
	 */
	public static String optionallyQuoteStringByOS(String cmd) {
		String quote = getQuoteCharByOS();
		// Empty text becomes an empty quoted pair, and text already holding the quote character is
		// returned as is. Text with a space or '=' is wrapped, so a b becomes "a b" on Windows or
		// 'a b' elsewhere.
		if (StringUtils.isEmpty(cmd)) {
			return quote + quote;
		} else {
			if (cmd.indexOf(quote) >= 0) {
				//包含引号是将它认为有效的
				return cmd;
			} else {
				// Check for spaces
				if (cmd.indexOf(' ') >= 0 || cmd.indexOf('=') >= 0) {
					return quote + cmd + quote;
				} else {
					return cmd;
				}
			}
		}
	}

	/**
	 * 获取命令行的引号类型
	 * @return
	 */
	private static String getQuoteCharByOS() {
		String quote = null;
		if (SystemUtils.IS_OS_WINDOWS) {
			quote = "\"";
		} else {
			quote = "'";
		}
		return quote;
	}

	/**
	 * 临时文件
	 * @return
	 */
	private static File writeTemporaryShellFile(File tempfile, String fileContent, IProgress progress, String charset) {
		if (tempfile != null && fileContent != null) {

			try {

				FileUtils.writeStringToFile(tempfile, fileContent, charset);

				if (!SystemUtils.IS_OS_WINDOWS) {
					//TODO 考虑其他的Linux上如果没有chmod命令，有没有其他命令用来修改文件的执行权限
					//添加执行权限
					String tempfilename = tempfile.getCanonicalPath();
					// chmod runs with no working directory; if it exits non-zero, the exception is
					// rewrapped below as a temp-file error.
					processCommand(fileContent, progress, Arrays.asList("chmod", "+x", tempfilename), null,charset);
				}

			} catch (Exception e) {
				ExceptionHandler.rethrowRuntimeException(e, "com.mellavex.edf.util.shellutils.createtempfilefailed", "创建临时文件：[{0}]出现异常", new Object[] { tempfile });
			}

		}
		return tempfile;
	}

	/**
	 * 运行命令行
	 * @param cmds
	 * @param workingdir
	 * @throws Exception
	 */
	private static String processCommand(String scriptMsg, IProgress progress, List<String> cmds, File workingdir, String charset) throws Exception {

		StringBuilder sb = new StringBuilder();

		ProcessBuilder procBuilder = new ProcessBuilder(cmds);
		// Merging stderr into stdout lets one reader drain both streams.
		procBuilder.redirectErrorStream(true);
		if (workingdir != null) {
			procBuilder.directory(workingdir);
		}
		Process proc = null;
		try {
			proc = procBuilder.start();
			
			// Output is read to the end of the stream before waitFor, so the pipe is drained while
			// the process runs.
			readInputFromProcess(proc, sb, progress, charset);
			
			proc.waitFor();
			int ec = proc.exitValue();
			if (ec != 0) {
				ExceptionHandler.throwRuntimeException("com.mellavex.edf.util.shellutils.executeshellfailed", "执行：[{0}]出现异常", new Object[] { scriptMsg });
			}
		} catch (CancelException e) {
			throw e;
		} finally {
			if (proc != null) {
				// destroy runs in every case, including after a cancel thrown from the progress
				// check.
				proc.destroy();
			}
		}
		return sb.toString();
	}
}
