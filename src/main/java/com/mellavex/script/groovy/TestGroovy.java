/*
 * Reads script.txt as UTF-8 from this class's package on the classpath, evaluates it with the
 * default engine and prints the result.
 */
package com.mellavex.script.groovy;

import com.mellavex.script.ScriptEngine;
import com.mellavex.script.ScriptEngineFactory;
import com.mellavex.util.StmFunc;

import java.io.InputStream;

/**
 * 从输入流中读入script代码，并执行。
 * 
 * 
 */
public class TestGroovy {
	public static void main(String[] args) throws Exception {
		String script = getScript();
		ScriptEngine se = ScriptEngineFactory.createDefaultEngine();
		System.out.println(se.evaluate(script));
	}

	private static String getScript() throws Exception {
		String fn = "script.txt";
		// A relative resource name is resolved next to this class, and the call returns null when
		// the resource is absent.
		InputStream in = TestGroovy.class.getResourceAsStream(fn);
		try {
			return StmFunc.stm2Str(in, "UTF-8");
		} finally {
			in.close();
		}
	}
}
