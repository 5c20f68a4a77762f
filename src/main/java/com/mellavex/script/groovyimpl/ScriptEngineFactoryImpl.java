/*
 * Factory subclass that ScriptEngineFactory loads by name for groovy; each call returns a new
 * GroovyShell adapter.
 */
package com.mellavex.script.groovyimpl;

import com.mellavex.script.ScriptEngine;
import com.mellavex.script.ScriptEngineFactory;

/**
 * 创建一个Groovy实现的ScriptEngine对象的工厂类。
 * 
 * 
 */
public class ScriptEngineFactoryImpl extends ScriptEngineFactory {

	public ScriptEngine createEngine() {
		return new ScriptEngineGroovyImpl();
	}
}
