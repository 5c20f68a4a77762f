/*
 * Serializable test object with a non-serializable superclass and a back-reference to its owning
 * B.
 */
package com.mellavex.util.testserializable;

import java.io.Serializable;

public class A extends SuperA implements Serializable {
	
	public A(B b)
	{
		this.b=b;
	}
	
	public B b;
	public String s="abc";
	public double d = 123.23;

}
