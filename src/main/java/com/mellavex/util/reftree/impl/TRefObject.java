/*
 * Named graph node whose equality and hash depend only on the name. equals casts, so comparing
 * with another type throws ClassCastException.
 */
package com.mellavex.util.reftree.impl;

import java.io.Serializable;

/**
 * 表示一个对象。
 */
public class TRefObject implements Serializable {
	private String nm;

	public TRefObject(String nm) {
		this.nm = nm;
	}

	public String getName() {
		return nm;
	}

	public String toString() {
		return getName();
	}

	public boolean equals(Object obj) {
		return nm.equals( ( (TRefObject) obj).nm);
	}

	public int hashCode() {
		return nm.hashCode();
	}
}
