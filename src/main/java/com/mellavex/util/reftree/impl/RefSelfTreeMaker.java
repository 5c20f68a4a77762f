/*
 * Supplies a fixed three-object graph of A, B and C in which A references itself as well as B and
 * C. The constructor switches on enableRefSelf.
 */
package com.mellavex.util.reftree.impl;

import com.mellavex.util.StrFunc;
import com.mellavex.util.StringMap;
import com.mellavex.util.reftree.RefTreeMakerAbstract;

import java.util.HashMap;

public class RefSelfTreeMaker extends RefTreeMakerAbstract {

	public RefSelfTreeMaker() {
		enableRefSelf = true;
	}

	private String mapping = "A=A,B,C";

	private HashMap map = new HashMap();

	protected Object[] getAllObjects() {
		char ch = 'A';
		TRefObject[] objs = new TRefObject[3];
		for (int i = ch,j=0; i <= 'C'; i++,j++) {
			TRefObject obj = new TRefObject(String.valueOf( (char) i));
			objs[j] = obj;
			map.put(obj.getName(), obj);
		}
		return objs;
	}

	/**
	 * Looks names up in map, so getAllObjects must run first or the entries come back null. B and
	 * C have no entry in mapping, the case the null return covers.
	 */
	protected Object[] getRefObjects(Object obj) {
		TRefObject o = (TRefObject) obj;
		StringMap ppt = new StringMap(mapping, ";", "=");
		String s = ppt.getValue(o.getName());
		if (StrFunc.isNull(s)) {
			return null;
		}
		String[] ss = s.split(",");
		Object[] objs = new Object[ss.length];
		for (int i = 0; i < ss.length; i++) {
			String ch = ss[i];
			objs[i] = map.get(ch);
		}

		return objs;
	}

}
