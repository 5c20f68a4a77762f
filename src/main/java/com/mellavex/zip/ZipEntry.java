/*
 * Subclasses the JDK zip entry, built from a name or copied from another entry.
 */
package com.mellavex.zip;

public class ZipEntry extends java.util.zip.ZipEntry {

	public ZipEntry(String name) {
		super(name);
	}

	public ZipEntry(java.util.zip.ZipEntry e) {
		super(e);
	}

}
