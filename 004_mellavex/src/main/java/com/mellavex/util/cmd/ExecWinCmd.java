/*
 * Runs an external command and returns its standard output as text, decoded with the chosen
 * charset. Error output is drained on its own thread and stdout is collected on another, so
 * neither pipe can fill up and stall the child. Stdin is closed at once; the method then waits for
 * the process and for the stdout thread before returning the buffer.
 */
package com.mellavex.util.cmd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class ExecWinCmd extends ExecCmd {

	public ExecWinCmd(String charset){
		this.charset = charset;
	}

	public ExecWinCmd() {
		this.charset = System.getProperty("file.encoding");
	}

	@Override
	public String run(String... cmdStr) throws Exception {
		Process process = Runtime.getRuntime().exec(cmdStr);
		final InputStream errInput = process.getErrorStream();
		if(errInput != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						while (errInput.read() != -1) {
						}
					} catch (IOException e) {
					} finally {
						try {
							errInput.close();
						} catch (IOException e) {
						}
					}
				}
			}).start();
		}
		final StringBuffer buf = new StringBuffer(128);
		InputStream stdInput = process.getInputStream();
		Thread outThread = null;
		if(stdInput != null){
			final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stdInput, this.charset));
			outThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String line = null;
					    while ((line = bufferedReader.readLine()) != null) {
					    	buf.append(line).append("\n");
					    }
					} catch (IOException e) {
					} finally {
						try {
							bufferedReader.close();
						} catch (IOException e) {
						}
					}
				}
			});
			outThread.start();
		}
		OutputStream output = process.getOutputStream();
		if(output != null){
			output.close();
		}
		process.waitFor();
		//等待输出读取完毕
		if (outThread != null) {
			// The process can exit before the reader thread has appended its last lines, so
			// joining is needed before buf is read.
			outThread.join();
		}
		return buf.toString();
	}

}
