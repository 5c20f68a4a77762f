/*
 * Sample object whose getValue returns the string TestB.
 */
package com.mellavex.script.groovyimpl;

class TestB {

	public void set(String aa){
		System.out.println("TestA.set " + aa);
	}

	public Object getValue(){
		return "TestB";
	}
}
