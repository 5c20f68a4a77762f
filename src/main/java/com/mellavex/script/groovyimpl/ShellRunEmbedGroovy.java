/*
 * Evaluates a three-statement Groovy script with a TestA bound as aa; the explicit return makes
 * the printed value TestB, not abc.
 */
package com.mellavex.script.groovyimpl;

import groovy.lang.GroovyShell;

/**
 * 看括号
 * 比如：变量名后接”.”和函数名；或非分号结束的表达式等。
 * 
 * 
 */
public class ShellRunEmbedGroovy {

	public static void main(String[] args) throws Throwable {
		GroovyShell shell = new GroovyShell();
		shell.setProperty("aa", new TestA());

		System.out.println(shell.evaluate("bb=aa.getValue(); return bb.getValue(); 'abc'"));

	}

}
