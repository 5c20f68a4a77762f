/*
 * Runs an external program and returns its standard output decoded with a chosen charset; its main
 * tries several Windows commands. One thread reads and drops standard error while a second thread
 * collects standard output, so neither pipe can fill and block the child. The calling thread
 * closes the child's input, waits for it to exit, then joins the reader before returning the text.
 */
package com.mellavex.util.cmd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class ExecWinCmd extends ExecCmd {

    public ExecWinCmd(String charset) {
        this.charset = charset;
    }

    public ExecWinCmd() {
        this.charset = System.getProperty("file.encoding");
    }

    public String run(final String... cmdStr) throws Exception {
        // The array form starts the program directly without a shell, which is why the examples in
        // main wrap built-in commands as cmd.exe /C.
        Process process = Runtime.getRuntime().exec(cmdStr);
        //读取命令的错误返回，如果不及时读取,返回的应该为空
        final InputStream errInput = process.getErrorStream();
        if (errInput != null) {
            new Thread(new Runnable() {

                public void run() {
                    try {
                        int c;
                        // Each byte is read and dropped; the loop only keeps the error pipe empty
                        // until the child closes it.
                        while ((c = errInput.read()) != -1)
                            ;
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

        //读取命令的返回
        final StringBuffer buf = new StringBuffer(128);
        InputStream stdInput = process.getInputStream();
        Thread reader = null;
        if (stdInput != null) {
            final BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(stdInput, charset));
            // The buffer is filled on this thread and read on the caller's thread after join, and
            // that join is what makes its full contents visible there.
            reader = new Thread(new Runnable() {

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
            reader.start();
        }

        //关闭process的流，不需要向process中写数据
        OutputStream output = process.getOutputStream();
        if (output != null) {
            // Closing the child's standard input tells it no input will come, so a command that
            // reads input does not wait forever.
            output.close();
        }
        process.waitFor();
        //等待输出读取完毕
        if (reader != null) {
            // waitFor returning does not mean the reader has consumed every line; joining it
            // ensures the buffer is complete before it is returned.
            reader.join();
        }
        return buf.toString();
    }

    public static void main(String[] args) {
        // GBK is used to decode the output of these console commands.
        ExecCmd exec = ExecCmd.create("GBK");

        try {
            System.out.println(exec.run("cmd.exe", "/C", "ipconfig /all"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        System.out
                .println("*************************************************************************************");
        try {
            System.out.println(exec.run("cmd.exe", "/C", "dir c:"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        System.out
                .println("*************************************************************************************");

        try {
            System.out.println(exec.run("cmd.exe", "/C", "wmic cpu get ProcessorId"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        System.out
                .println("*************************************************************************************");
        try {
            System.out.println(exec.run("wmic", "bios"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        System.out
                .println("*************************************************************************************");
        try {
            System.out.println(exec.run("ipconfig", "/all"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

}
