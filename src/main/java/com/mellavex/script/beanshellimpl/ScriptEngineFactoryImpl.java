/*
 * Factory subclass that ScriptEngineFactory loads by name; each call returns a new
 * BeanShell-backed engine.
 */
package com.mellavex.script.beanshellimpl;

import com.mellavex.script.ScriptEngine;
import com.mellavex.script.ScriptEngineFactory;

public class ScriptEngineFactoryImpl extends ScriptEngineFactory {

	public ScriptEngine createEngine() {
		return new ScriptEngineBeanshellImpl();
	}

}
