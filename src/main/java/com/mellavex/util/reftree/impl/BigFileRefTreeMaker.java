/*
 * Loads a reference graph from the classpath resource testref1.txt, one "name=ref1,ref2,..." line
 * per object, and serves it through getAllObjects and getRefObjects. readFile must run first, or
 * both maps stay empty. objs is used as a set of every name seen on either side of a line. map
 * links each left-hand object to the array of objects it references.
 */
package com.mellavex.util.reftree.impl;

import com.mellavex.util.StmFunc;
import com.mellavex.util.StrFunc;
import com.mellavex.util.reftree.RefTreeMakerAbstract;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.HashMap;

public class BigFileRefTreeMaker extends RefTreeMakerAbstract {

	private HashMap map = new HashMap();

	private HashMap objs = new HashMap(20000);

	protected Object[] getAllObjects() {
		return objs.keySet().toArray();
	}

	protected Object[] getRefObjects(Object obj) {
		// Returns null for names that appear only on the right side of a line.
		return (Object[]) map.get(obj);
	}

	public void readFile() throws Exception {
		InputStream in = BigFileRefTreeMaker.class
				.getResourceAsStream("testref1.txt");
		BufferedInputStream bufin = new BufferedInputStream(in);
		try {
		for (String s = StmFunc.readLine(bufin, "UTF-8"); !StrFunc.isNull(s); s = StmFunc.readLine(bufin, "UTF-8")) {
			// A line without "=" gives -1 here, and substring then throws.
			int idx = s.indexOf("=");
			String key = s.substring(0, idx);
			TRefObject refObject = new TRefObject(key);
			objs.put(refObject, null);
            map.put(refObject,getObjs(s.substring(idx+1)));
		}

		} finally {
			in.close();
		}
	}
    private TRefObject[] getObjs(String ss){
        String[] aa = ss.split(",");
        TRefObject[] objs = new TRefObject[aa.length];
        for(int i=0;i<objs.length;i++){
          objs[i] = new TRefObject(aa[i]);
          this.objs.put(objs[i],null);
        }
        return objs;
    }
	public static void main(String[] args) throws Exception {
        BigFileRefTreeMaker maker = new BigFileRefTreeMaker();
        maker.readFile();
        System.out.println(maker.objs.size());
	}
}
