/*
 * Declares a script engine that binds named values, runs or evaluates script text, and reads
 * values back.
 */
package com.eldalio.script;

/**
 * 脚本接口.
 */
public interface ScriptEngine
{
	public void putProperty ( String name, Object value );

	public void defineClass ( Class clazz );

	public void run ( String script );

	public Object evaluate ( String script );

	public Object getProperty ( String name );
}
