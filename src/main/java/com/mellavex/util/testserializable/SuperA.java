/*
 * Non-serializable superclass, so its field is not written when a Serializable subclass is
 * serialized.
 */
package com.mellavex.util.testserializable;

public class SuperA {
	public String str_in_supercls;
}
