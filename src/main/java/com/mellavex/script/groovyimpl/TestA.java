/*
 * Sample object for the Groovy demos: getInt returns 5, and getValue returns a new TestB.
 */
package com.mellavex.script.groovyimpl;

class TestA {
	public static TestA newTestA() {
		return new TestA();
	}

	public TestA() {
	}
	
	public void set(String aa){
		System.out.println("TestA.set " + aa);
	}
	
	public int getInt(){
		return 5;
	}
	
	public Object getValue(){
		return new TestB();
	}
}
