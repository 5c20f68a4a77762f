/*
 * Holds the Lucene field name under which a resource UUID is indexed.
 */
package com.mellavex.util.search.core;

/**
 * lucene索引字段名称常量
 */
public class DefaultFieldNameConstants {
	public final static String UUID = "UUID";
}
