/*
 * Mutable int holder extending Number; StringMap passes one to StrFunc.extractQuotedStr and reads
 * the next parse position from it.
 */
package com.eldalio.util;

/**
 * 类似C里面的intRef，避免重建一个Integer带来的麻烦（比如说反复setValue,getValue比较麻烦！）
 */

public final class VarInt extends Number implements Comparable {

	private int value;

	public VarInt(int i) {
		value = i;
	}

	public VarInt() {
		value = 0;
	}

	public final int get() {
		return value;
	}

	public final void set(int i) {
		value = i;
	}

	public final void inc() {
		value++;
	}

	public final void dec() {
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

	public int compareTo(VarInt o) {
		int thisVal = value;
		int anotherVal = o.value;
		// The explicit three-way comparison avoids the overflow that subtraction would hit at
		// extreme values.
		return (thisVal < anotherVal ? -1 : (thisVal == anotherVal ? 0 : 1));
	}

	public int compareTo(Object o) {
		return compareTo((VarInt) o);
	}

	public boolean equals(Object obj) {
		if (obj instanceof VarInt) {
			return value == ((VarInt) obj).value;
		}
		// Any non-VarInt, even an Integer with the same value, falls back to identity and so is
		// not equal.
		return super.equals(obj);
	}

	public int hashCode() {
		return value;
	}

}
