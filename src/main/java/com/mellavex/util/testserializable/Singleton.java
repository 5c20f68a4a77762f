/*
 * A single shared instance, created when the class loads, with a map prefilled with string values
 * under keys "a" and "b".
 */
package com.mellavex.util.testserializable;

import java.util.HashMap;
import java.util.Map;

public class Singleton {
	public static Singleton instance =new Singleton();
	public Map map;
	public Singleton()
	{
		map = new HashMap();
		map.put("a",String.valueOf(1));
		map.put("b",String.valueOf(2));
	}
}
