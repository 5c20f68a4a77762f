/*
 * Runs an external program and returns its standard output decoded with a chosen charset, one "\n"
 * per line, while standard error is thrown away. The main method runs a few system-information
 * commands through ExecCmd.create and prints their output.
 */
package com.mellavex.util.cmd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ExecNixCmd extends ExecCmd {

    public ExecNixCmd(String charset) {
        this.charset = charset;
    }

    public ExecNixCmd() {
        // Falls back to the JVM's file.encoding property as the decoding charset.
        this.charset = System.getProperty("file.encoding");
    }

    public String run(final String... cmdStr) throws Exception {
        // Discarding standard error means only standard output reaches the result, and the error
        // pipe cannot fill up and stall the child.
        Process process = new ProcessBuilder(cmdStr).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        //读取命令的返回
        final StringBuffer buf = new StringBuffer(128);
        InputStream stdInput = process.getInputStream();
        if (stdInput != null) {
            final BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(stdInput, charset));
            try {
                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    // readLine strips each terminator and one "\n" is added back, so output
                    // "a\r\nb" becomes "a\nb\n".
                    buf.append(line).append("\n");
                }
            } catch (IOException e) {
            } finally {
                bufferedReader.close();
            }
        }
        return buf.toString();
    }

    public static void main(String[] args) {
        ExecCmd exec = ExecCmd.create("utf-8");
        try {
            System.out.println(exec.run("dmidecode", "-t", "4"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        System.out
                .println("*************************************************************************************");
        try {
            System.out.println(exec.run("/sbin/ifconfig", "-a"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        System.out
                .println("*************************************************************************************");
        try {
            System.out.println(exec.run("hdparm", "-i", "/dev/sda"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

}
