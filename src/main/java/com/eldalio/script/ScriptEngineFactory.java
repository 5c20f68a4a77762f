/*
 * Creates script engines. createDefaultEngine loads the Groovy factory class by name, instantiates
 * it with its no-argument constructor and asks it for an engine, passing any failure to
 * ExceptionHandler.
 */
package com.eldalio.script;

import com.mellavex.util.ExceptionHandler;

public abstract class ScriptEngineFactory
{
	public static final String FACTORY_GROOVY_IMPL = "com.eldalio.script.groovyimpl.ScriptEngineFactoryImpl";

	public abstract ScriptEngine createEngine ();

	/**
	 * 采用反射方式建立缺省的脚本引擎。
	 */
	public static final ScriptEngine createDefaultEngine ()
	{
		try
		{
			Class cls = Class.forName ( FACTORY_GROOVY_IMPL );
			ScriptEngineFactory fct = (ScriptEngineFactory) cls.newInstance ();
			return fct.createEngine ();
		}
		catch ( Exception ex )
		{
			ExceptionHandler.rethrowRuntimeException ( ex );
			return null;
		}
	}
}
