/*
 * Test fixture reached through TestA.getValue; its getValue returns the string TestB.
 */
package com.eldalio.script.groovyimpl;

/**
 * 测试Groovy引擎类.
 */
class TestB
{
	public void set ( String aa )
	{
		System.out.println ( "TestA.set " + aa );
	}

	public Object getValue ()
	{
		return "TestB";
	}
}
