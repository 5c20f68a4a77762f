/*
 * Package names; SCAN_PACKAGE evaluates to "com.mellavex.**.webinit".
 */
package com.mellavex.core;

/**
 * <pre>
 * 一些常量
 * </pre>
 */
public class Constants {

	public static final String BASE_PACKAGE = "com.mellavex";
	
	public static final String SCAN_PACKAGE = BASE_PACKAGE + ".**.webinit";
}
