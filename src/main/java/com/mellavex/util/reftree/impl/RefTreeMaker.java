/*
 * Builds objects named 'A' through h and answers references from the mapping string, by default
 * "A=B,C;B=E,F,C;C=G,H;D=A". ';' separates entries and ',' separates referenced names.
 */
package com.mellavex.util.reftree.impl;

import com.mellavex.util.StrFunc;
import com.mellavex.util.StringMap;
import com.mellavex.util.reftree.RefTreeMakerAbstract;

import java.util.HashMap;

public class RefTreeMaker extends RefTreeMakerAbstract {

	public RefTreeMaker() {
	}

	public RefTreeMaker(String mapping, char h) {
		this.mapping = mapping;
		this.h = h;
	}

	private String mapping = "A=B,C;B=E,F,C;C=G,H;D=A";

	private char h = 'H';

	private HashMap map = new HashMap();

	protected Object[] getAllObjects() {
		char ch = 'A';
		// The size counts letters inclusively: 'H' - 'A' + 1 = 8. An h below 'A' makes the size
		// negative and throws.
		TRefObject[] objs = new TRefObject[h - 'A' + 1];
		for (int i = ch,j=0; i <= h; i++,j++) {
			TRefObject obj = new TRefObject(String.valueOf((char) i));
			objs[j] = obj;
			map.put(obj.getName(), obj);
		}
		return objs;
	}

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
			// A name in mapping beyond h has no map entry and leaves a null in the result.
			objs[i] = map.get(ch);
		}

		return objs;
	}

}
