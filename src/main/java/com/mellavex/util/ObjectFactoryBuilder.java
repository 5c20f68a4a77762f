/*
 * Declares a builder that makes an ObjectFactory from an id and a config string.
 */
package com.mellavex.util;

public interface ObjectFactoryBuilder {

	public ObjectFactory createObjectFactory(String id, String config);

}
