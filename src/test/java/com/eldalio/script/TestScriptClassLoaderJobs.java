package com.eldalio.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.PrintWriter;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Java code generated from a script, compiled at run time with javac and loaded (ScriptClassLoader
 * through a subclass that supplies the directory and the generated members).
 */
public class TestScriptClassLoaderJobs {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private class CallableLoader extends ScriptClassLoader {
		public String getJavaDir() {
			return tmp.getRoot().getPath();
		}

		protected void makeImport(PrintWriter out) {
			out.println("import java.util.*;");
		}

		protected void makeInterfaces(PrintWriter out) {
			out.println(" implements java.util.concurrent.Callable");
		}

		protected void makeMethods(PrintWriter out) {
			out.println("public Object call() { return " + script + "; }");
		}
	}

	/** A script expression becomes a compiled class and runs */
	@Test
	public void testCompileAndRun() throws Exception {
		Callable<?> c = (Callable<?>) new CallableLoader().getInstance("new ArrayList(Arrays.asList(1, 2)).size() * 21");
		assertEquals(Integer.valueOf(42), c.call());
		assertEquals(0, tmp.getRoot().list().length);
	}

	/** a compile error raises ScriptCompileException with javac's output */
	@Test
	public void testCompileError() throws Exception {
		try {
			new CallableLoader().getInstance("1 +");
			fail();
		}
		catch (ScriptCompileException e) {
			assertTrue(e.getCompilerOutput(), e.getCompilerOutput().contains("error"));
			assertTrue(e.getJavaFile().getName().startsWith("IReportScript"));
			assertTrue(e.getMessage().startsWith("编译失败"));
		}
		assertEquals(0, tmp.getRoot().list().length);
	}
}
