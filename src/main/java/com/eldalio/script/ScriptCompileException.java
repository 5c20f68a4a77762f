/*
 * Holds the generated Java source file and the compiler output for a failed compile, and appends
 * that output to the message.
 */
package com.eldalio.script;

import java.io.File;

/**
 * 脚本生成的Java源文件编译失败，带有源文件和编译器的输出
 */
public class ScriptCompileException extends Exception {
	private static final long serialVersionUID = 1L;

	private final File javaFile;

	private final String compilerOutput;

	public ScriptCompileException(String message, File javaFile, String compilerOutput) {
		// A null output leaves the message unchanged. For example, "x" with output "e" becomes
		// "x\ne".
		super(message + (compilerOutput == null ? "" : "\n" + compilerOutput));
		this.javaFile = javaFile;
		this.compilerOutput = compilerOutput;
	}

	public File getJavaFile() {
		return javaFile;
	}

	public String getCompilerOutput() {
		return compilerOutput;
	}
}
