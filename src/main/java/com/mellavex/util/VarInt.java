/*
 * A mutable int holder that lets a callee hand a number back through a parameter, as StringMap's
 * parsers do with the end of a quoted value.
 */
package com.mellavex.util;

public final class VarInt extends Number implements Comparable {
	private int value;
	public VarInt(int i){
		value=i;
	}
	public VarInt(){
		value=0;
	}
	public final int get(){
		return value;
	}
	public final void set(int i){
		value=i;
	}
	public final void inc(){
		value++;
	}
	public final void dec(){
		value--;
	}
	public double doubleValue() {
		return value;
	}
	public float floatValue() {
		return value;
	}
	public int intValue() {
		return value;
	}
	public long longValue() {
		return value;
	}
	/**
	 * Compares the values instead of subtracting them, so extremes such as Integer.MIN_VALUE and
	 * MAX_VALUE order correctly without overflow.
	 */
	public int compareTo(VarInt o) {
        int thisVal = this.value;
        int anotherVal = o.value;
        return (thisVal < anotherVal ? -1 : (thisVal==anotherVal ? 0 : 1));		
	}
	public int compareTo(Object o) {
		return compareTo((VarInt)o);
	}
	/**
	 * 判断2个值是否相等 .
	 */
	public boolean equals(Object obj){
		// Equality and hashCode both use the current value, so a VarInt must not change while it
		// is a key in a hash-based collection.
		if(obj instanceof VarInt){
			return this.value==((VarInt)obj).value;
		}
		return super.equals(obj);
	}

	public int hashCode(){
		return value;
	}
}
