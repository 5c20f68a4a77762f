/*
 * Demo that binds a TestA as aa and evaluates a script whose top-level return ends it with the
 * string that TestB's getValue returns.
 */
package com.eldalio.script.groovyimpl;

import groovy.lang.GroovyShell;

/**
 * 使用GroovyShell分析执行脚本.
 */
public class ShellRunEmbedGroovy
{
	public static void main ( String[] args ) throws Throwable
	{
		GroovyShell shell = new GroovyShell ();
		shell.setProperty ( "aa", new TestA () );
		System.out.println ( shell
				.evaluate ( "bb=aa.getValue(); return bb.getValue(); 'abc'" ) );
	}
}
