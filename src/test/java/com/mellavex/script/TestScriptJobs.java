/*
 * Tests of the ScriptEngine instances built by ScriptEngineFactory. Values go in with putProperty
 * and a script runs with run or evaluate. Results come back through getProperty, through
 * evaluate's return value, or through objects shared with the script. The engines are asked for as
 * "groovy", "BeanShell" and "beanshell", so these tests depend on the lookup accepting each of
 * these spellings.
 */
package com.mellavex.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Groovy and BeanShell scripts through ScriptEngineFactory.
 */
public class TestScriptJobs {
	/** Run a Groovy script with variables, read results back */
	@Test
	public void testGroovy() {
		ScriptEngine se = ScriptEngineFactory.createDefaultEngine();
		List<String> names = new ArrayList<String>();
		// The list object itself is handed to the script, so the script's appends show up in names
		// without reading it back.
		se.putProperty("names", names);
		se.putProperty("n", Integer.valueOf(3));
		// total has no def, so Groovy stores it in the binding, where getProperty finds it: 1 + 2
		// + 3 = 6.
		se.run("total = 0; (1..n).each { total += it; names << ('item' + it) }");
		assertEquals(Integer.valueOf(6), se.getProperty("total"));
		assertEquals("[item1, item2, item3]", names.toString());
		assertEquals("ITEM2", se.evaluate("names[1].toUpperCase()"));
		// A blank script gives null rather than an error.
		assertNull(se.evaluate("  "));
	}

	/** Run a BeanShell script with variables */
	@Test
	public void testBeanShell() {
		ScriptEngine se = ScriptEngineFactory.createEngine("BeanShell");
		se.putProperty("x", Integer.valueOf(20));
		se.run("int y = x * 2 + 2;");
		// 20 * 2 + 2 = 42. A typed declaration still has to be readable through getProperty.
		assertEquals(Integer.valueOf(42), se.getProperty("y"));
		assertEquals("abc", se.evaluate("\"a\" + \"bc\""));
	}

	/** a script with a syntax error is reported, in both engines */
	@Test
	public void testSyntaxErrors() {
		try {
			ScriptEngineFactory.createEngine("groovy").evaluate("def x = (1 + ");
			fail();
		}
		catch (RuntimeException e) {
			// The message must carry the parser's position as "line L, column C". The message is
			// also passed as the assertion text, so a failure shows it.
			assertTrue(e.getMessage(), e.getMessage().contains("line 1, column 12"));
		}
		try {
			ScriptEngineFactory.createEngine("beanshell").evaluate("int y = ;");
			fail();
		}
		catch (RuntimeException e) {
			// Columns count from 1: in "int y = ;" column 9 is the ';' where an expression was
			// expected.
			assertTrue(e.getMessage(), e.getMessage().contains("line 1, column 9"));
		}
	}
}
