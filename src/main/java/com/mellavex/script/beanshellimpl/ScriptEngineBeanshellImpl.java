/*
 * Adapts a BeanShell Interpreter to ScriptEngine. Each instance has one interpreter, so variables
 * that are set or assigned persist between calls. Checked EvalErrors are passed to
 * ExceptionHandler.rethrowRuntimeException, and run evaluates the script and drops the result.
 */
package com.mellavex.script.beanshellimpl;

import bsh.EvalError;
import bsh.Interpreter;

import com.mellavex.script.ScriptEngine;
import com.mellavex.util.ExceptionHandler;

public class ScriptEngineBeanshellImpl implements ScriptEngine {

	private Interpreter engine;

	public ScriptEngineBeanshellImpl() {
		this.engine = new Interpreter();
	}

	public void putProperty(String name, Object value) {
		try {
			engine.set(name, value);
		} catch (EvalError e) {
			ExceptionHandler.rethrowRuntimeException(e);
		}
	}

	public void defineClass(Class clazz) {
		throw new RuntimeException("to do");
	}

	public void run(String script) {
		evaluate(script);

	}

	public Object evaluate(String script) {
		// Null, empty or whitespace-only scripts return null without reaching the interpreter.
		if (script == null || script.length() == 0 || script.trim().length() <= 0) {
			return null;
		}
		try {
			return this.engine.eval(script);
		} catch (EvalError e) {
			ExceptionHandler.rethrowRuntimeException(e);
			return null;
		}
	}

	public Object getProperty(String name) {
		try {
			Object o = engine.get(name);
			return o;
		} catch (EvalError e) {
			ExceptionHandler.rethrowRuntimeException(e);
			return null;
		}
	}

}
