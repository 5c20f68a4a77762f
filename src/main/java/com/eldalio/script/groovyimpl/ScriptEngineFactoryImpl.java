/*
 * Factory that createDefaultEngine loads by name; each call returns a new Groovy-backed engine.
 */
package com.eldalio.script.groovyimpl;

import com.eldalio.script.ScriptEngine;
import com.eldalio.script.ScriptEngineFactory;

public class ScriptEngineFactoryImpl extends ScriptEngineFactory
{
	public ScriptEngine createEngine ()
	{
		return new ScriptEngineGroovyImpl ();
	}
}
