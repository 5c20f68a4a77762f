/*
 * Round-trips a B through Java serialization in memory and checks what survives: plain fields, the
 * A/B cycle and the shared map entry, the superclass field, the transient fields, and the
 * singleton link that B.readObject restores.
 */
package com.mellavex.util.testserializable;

import com.mellavex.io.MyByteArrayOutputStream;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import junit.framework.TestCase;

/**
 * 测试Serializable接口，尤其是transient字段在序列化之后是否正确。
 */
public class TestSerializable extends TestCase{
	
	public void testA() throws IOException, ClassNotFoundException
	{
		B b=new B("a");
		b.a.str_in_supercls="hello";
		
		MyByteArrayOutputStream bo=new MyByteArrayOutputStream();
		ObjectOutputStream oo=new ObjectOutputStream(bo);
		oo.writeObject(b);
		oo.close();		
		
	    ObjectInputStream oi=new ObjectInputStream(bo.asInputStream());
	    b=null;
	    b=(B)oi.readObject();
	    
	    assertEquals("abc",b.s);
	    // SuperA is not Serializable, so its field is rebuilt by its no-arg constructor on
	    // reading, and "hello" is lost.
	    assertEquals(null,b.a.str_in_supercls);
	    assertEquals("a1",b.map.get("a"));
	    assertEquals(b.a,b.map.get("aa"));
	    assertEquals("abc",b.a.s);
	    assertEquals(123.23,b.a.d,0.00001);
	    assertEquals(b,b.a.b);
	    assertEquals(null,b.transienta);
	    assertEquals(Singleton.instance,b.singleton);
	    // An identity check: the restored value must be the very object stored in the singleton
	    // map.
	    assertEquals(true,Singleton.instance.map.get("a") == b.objfromsingleton);
	}
}
