/*
 * A mutable holder for one object, letting a callee return it through a parameter.
 */
package com.mellavex.util;

public final class VarObj {
	private Object obj;
	
	public VarObj(){}
	
	public VarObj(Object o){
		this.obj=o;
	}
	
	public final Object getObj(){
		return this.obj;
	}
	
	public final void setObj(Object o){
		this.obj=o;
	}
}
