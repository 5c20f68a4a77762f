/*
 * Backs the ScriptEngine calls with one GroovyShell per engine, so values bound by putProperty
 * stay visible to every later evaluate or run on that engine. evaluate returns null for null or
 * blank text, and otherwise the script's result. run discards that result, and defineClass always
 * throws.
 */
package com.eldalio.script.groovyimpl;

import com.eldalio.script.ScriptEngine;
import com.eldalio.script.ScriptEngineFactory;

import groovy.lang.GroovyShell;

public class ScriptEngineGroovyImpl implements ScriptEngine
{
	private GroovyShell shell;

	public ScriptEngineGroovyImpl ()
	{
		shell = new GroovyShell ();
	}

	public void defineClass ( Class clazz )
	{
		throw new RuntimeException ( "to do" );
	}


	public Object evaluate ( String script )
	{
		if ( script == null || script.length () == 0 || script.trim ().length () <= 0 )
			return null;

		return shell.evaluate ( script );
	}

	public Object getProperty ( String name )
	{
		return shell.getProperty ( name );
	}

	public void putProperty ( String name, Object value )
	{
		shell.setProperty ( name, value );
	}

	public void run ( String script )
	{
		evaluate ( script );
	}

	public static void main ( String[] args )
	{
		ScriptEngine e = ScriptEngineFactory.createDefaultEngine ();
		e.putProperty ( "rpt", new TestA () );
		// Prints 5, the value TestA.getInt returns.
		System.out.println ( e.evaluate ( "rpt.getInt()" ) );
	}
}
