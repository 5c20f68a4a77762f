/*
 * An ObjectFactory that builds ResourceBundles, with or without an explicit Locale.
 */
package com.mellavex.util.i18n;

import com.mellavex.util.ObjectFactory;

import java.util.Locale;
import java.util.ResourceBundle;

public interface ResourceBundleFactory extends ObjectFactory {
	
	public ResourceBundle createResourceBundle();
	
	public ResourceBundle createResourceBundle(Locale loc);

}
