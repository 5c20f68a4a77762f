package com.mellavex.util.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.apache.commons.lang.SystemUtils;
import org.junit.Assume;
import org.junit.Test;

/**
 * Runs OS commands through ExecCmd (direct exec) and ShellUtils (script file, exit code checked).
 */
public class TestCmdJobs {
	/** Run a command and read its output */
	@Test
	public void testExecCmdOutput() throws Exception {
		Assume.assumeFalse(SystemUtils.IS_OS_WINDOWS);
		ExecCmd cmd = ExecCmd.create("utf-8");
		assertTrue(cmd instanceof ExecNixCmd);
		assertEquals("hello 世界\nsecond\n", cmd.run("printf", "hello 世界\\nsecond\\n"));
		try {
			cmd.run("/no/such/command-here");
			fail();
		}
		catch (IOException e) {
			// the program cannot be started
		}
	}

	/** A command that writes more to stderr than the pipe holds still finishes with its stdout */
	@Test(timeout = 20000)
	public void testExecCmdLargeStderr() throws Exception {
		Assume.assumeFalse(SystemUtils.IS_OS_WINDOWS);
		assertEquals("done\n", ExecCmd.create("utf-8").run("sh", "-c", "head -c 200000 /dev/zero | tr '\\0' e 1>&2; echo done"));
	}

	/** Run a shell script with arguments; a nonzero exit code is an error */
	@Test
	public void testShellExitCode() {
		Assume.assumeFalse(SystemUtils.IS_OS_WINDOWS);
		String out = ShellUtils.executeShell("echo \"arg:$1\"; echo err 1>&2", new String[] { "a b" }, null);
		assertEquals("arg:a b" + SystemUtils.LINE_SEPARATOR + "err" + SystemUtils.LINE_SEPARATOR, out);
		try {
			ShellUtils.executeShell("echo partial; exit 3");
			fail();
		}
		catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("exit 3"));
		}
	}
}
