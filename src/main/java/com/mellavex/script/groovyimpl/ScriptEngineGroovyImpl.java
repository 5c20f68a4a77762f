/*
 * Adapts one GroovyShell per instance to ScriptEngine. Properties set through putProperty, and
 * variables that a script assigns without declaring them, stay visible to later evaluate and
 * getProperty calls. run evaluates and discards the result, and main shows a TestA object exposed
 * to a script.
 */
package com.mellavex.script.groovyimpl;

import com.mellavex.script.ScriptEngine;
import com.mellavex.script.ScriptEngineFactory;

import groovy.lang.GroovyShell;

/**
 * 采用了Groovy的GroovyShell类的功能，实现了ScriptEngine接口的适配器。
 * 
 * 
 */
public class ScriptEngineGroovyImpl implements ScriptEngine {
	private GroovyShell shell;

	public ScriptEngineGroovyImpl() {
		this.shell = new GroovyShell();
	}

	public void defineClass(Class clazz) {
		throw new RuntimeException("to do");
	}

	public Object evaluate(String script) {
		// Null, empty or whitespace-only scripts return null without reaching the shell.
		if (script == null || script.length() == 0 || script.trim().length() <= 0) {
			return null;
		}
		return shell.evaluate(script);
	}

	public Object getProperty(String name) {
		return shell.getProperty(name);
	}

	public void putProperty(String name, Object value) {
		shell.setProperty(name, value);
	}

	public void run(String script) {
		evaluate(script);
	}

	public static void main(String[] args) {
		ScriptEngine e = ScriptEngineFactory.createDefaultEngine();
		e.putProperty("rpt", new TestA());
		// Calls getInt on the bound TestA through the script and prints 5.
		System.out.println(e.evaluate("rpt.getInt()"));
		
	}
}
