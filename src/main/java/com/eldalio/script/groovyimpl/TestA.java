/*
 * Test fixture for Groovy scripts: getInt returns 5 and getValue returns a new TestB, so scripts
 * can chain calls.
 */
package com.eldalio.script.groovyimpl;

/**
 * 测试Groovy引擎类.
 */
class TestA
{
	public static TestA newTestA ()
	{
		return new TestA ();
	}

	public TestA ()
	{
	}

	public void set ( String aa )
	{
		System.out.println ( "TestA.set " + aa );
	}

	public int getInt ()
	{
		return 5;
	}

	public Object getValue ()
	{
		return new TestB ();
	}
}
