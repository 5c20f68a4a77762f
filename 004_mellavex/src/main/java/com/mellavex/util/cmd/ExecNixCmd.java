/*
 * Runs an external command on a Unix-like host and returns its standard output as text, with a
 * newline after each line, decoded with the chosen charset. Error output is discarded, so only
 * stdout is read.
 */
package com.mellavex.util.cmd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ExecNixCmd extends ExecCmd {

	public ExecNixCmd(String charset){
		this.charset = charset;
	}

	public ExecNixCmd() {
		// With no argument, the JVM's file.encoding property is used as the decoding charset.
		this.charset = System.getProperty("file.encoding");
	}

	@Override
	public String run(String... cmdStr) throws Exception {
		Process process = new ProcessBuilder(cmdStr).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		StringBuffer buf = new StringBuffer(128);
		InputStream stdInput = process.getInputStream();
		if(stdInput != null){
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stdInput, this.charset));
			try {
				String line = null;
				while ((line = bufferedReader.readLine()) != null) {
					buf.append(line).append("\n");
				}
			} catch (IOException e) {
			} finally {
				bufferedReader.close();
			}
		}
		return buf.toString();
	}

}
