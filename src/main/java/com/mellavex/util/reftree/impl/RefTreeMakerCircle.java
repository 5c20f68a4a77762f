/*
 * Provides a two-object cycle in which A references B and B references A. getAllObjects fills the
 * name map that getRefObjects then reads.
 */
package com.mellavex.util.reftree.impl;

import com.mellavex.util.StrFunc;
import com.mellavex.util.StringMap;
import com.mellavex.util.reftree.RefTreeMakerAbstract;

import java.util.HashMap;

public class RefTreeMakerCircle extends RefTreeMakerAbstract {

	private String mapping = "A=B;B=A";

	private HashMap map = new HashMap();

	protected Object[] getAllObjects() {
		char ch = 'A';
		// The array is typed TRefObject[] but held as Object[], so storing anything else would
		// throw ArrayStoreException.
		Object[] objs = new TRefObject[2];
		for (int i = ch,j=0; i <= 'B'; i++,j++) {
			TRefObject obj = new TRefObject(String.valueOf((char) i));
			objs[j] = obj;
			map.put(obj.getName(), obj);
		}
		return objs;
	}

	protected Object[] getRefObjects(Object obj) {
		TRefObject o = (TRefObject) obj;
		// mapping is parsed again on every call.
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
