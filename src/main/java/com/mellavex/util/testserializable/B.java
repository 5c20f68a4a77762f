/*
 * Serializable test object that mixes transient and serialized fields, and whose readObject
 * rebuilds its transient link to Singleton.instance after default deserialization. It also forms a
 * cycle: field a and the map entry "aa" point to an A whose b points back here.
 */
package com.mellavex.util.testserializable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class B implements Serializable{
	public transient Singleton singleton;
	public transient Object objfromsingleton;
	public String idformsingleton;
	
	public String s="abc";
    /**
     * Passing this during field initialization creates the reference cycle that serialization has
     * to preserve.
     */
    public A a=new A(this);
    public Map map = new HashMap();
    public transient A transienta=new A(this); //确认transient对象反序列化之后是否为null
	
	public B()
	{
		singleton=Singleton.instance;
		map.put("a", "a1");
        map.put("aa", a);
	}
	
	public B(String idformsingleton)
	{
		this();
		this.idformsingleton=idformsingleton;
		// This relies on this() having already set singleton; an id that is not in the map leaves
		// objfromsingleton null.
		this.objfromsingleton=singleton.map.get(idformsingleton);
	}
	
	private void writeObject(java.io.ObjectOutputStream out)
            throws IOException
    {
        out.defaultWriteObject();
    }
	
	private void readObject(java.io.ObjectInputStream in)throws IOException,ClassNotFoundException
    {
        in.defaultReadObject();
        singleton=Singleton.instance;
		// The value is looked up again by the serialized id, so after reading it is the same
		// object held in the live singleton map.
		this.objfromsingleton=singleton.map.get(idformsingleton);
    }
}
