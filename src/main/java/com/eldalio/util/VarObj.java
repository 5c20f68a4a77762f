/*
 * Mutable holder for a single object reference that the holder's user replaces through setObj.
 */
package com.eldalio.util;

/**
 * 对象变量，类似C里面的ObjectRef
 */

public final class VarObj {

	private Object obj;

	public VarObj() {
	}

	public VarObj(Object o) {
		obj = o;
	}

	public final Object getObj() {
		return obj;
	}

	public final void setObj(Object obj) {
		this.obj = obj;
	}
	
}
