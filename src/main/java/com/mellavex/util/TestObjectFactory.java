/*
 * Tests ObjectFactoryDefaultImpl: with String and chars {'1','2'}, createObject() gives "12", and
 * with StringBuffer and null it gives empty text; createObject("abc") gives "abc".
 */
package com.mellavex.util;

import junit.framework.TestCase;

public class TestObjectFactory extends TestCase {
	public void testObjectFactoryDefaultImpl(){
		ObjectFactory f=new ObjectFactoryDefaultImpl(String.class,new char[]{'1','2'});
		assertEquals("12",f.createObject());
		assertEquals("abc",f.createObject("abc"));
		
		f=new ObjectFactoryDefaultImpl(StringBuffer.class,null);
		assertEquals(new StringBuffer().toString(),f.createObject().toString());
		assertEquals(new StringBuffer("abc").toString(),f.createObject("abc").toString());
	}
}
