/*
 * Builds ResourceBundle objects for the utility package from the base name in BASENAME, unless a
 * "baseName" parameter was set. The no-argument method, and createObject given anything but a
 * Locale, use the current thread's locale.
 */
package com.mellavex.util.i18n;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * 基础工具包的资源包工厂：资源包 com/mellavex/util/i18n/util*.properties。
 * 
 * setParam("baseName", name) 可以改用另一个资源包。
 */
public class UtilResourceBundleFactory implements ResourceBundleFactory {

	public static final String BASENAME = "com.mellavex.util.i18n.util";

	private final Map<String, Object> params = new HashMap<String, Object>();

	public UtilResourceBundleFactory() {
	}

	public ResourceBundle createResourceBundle() {
		return createResourceBundle(LocaleContext.getLocaleContext().getLocale());
	}

	public ResourceBundle createResourceBundle(Locale loc) {
		Object baseName = params.get("baseName");
		// A null locale falls back to the system default, and bundles load through this class's
		// class loader.
		return ResourceBundle.getBundle(baseName != null ? baseName.toString() : BASENAME,
				loc != null ? loc : I18N.getDefaultLocale(), UtilResourceBundleFactory.class.getClassLoader());
	}

	public void setParam(String name, Object value) {
		params.put(name, value);
	}

	public Object createObject() {
		return createResourceBundle();
	}

	/**
	 * @param owner 语言（Locale），其他对象时用当前线程的语言
	 */
	public Object createObject(Object owner) {
		if (owner instanceof Locale) {
			return createResourceBundle((Locale) owner);
		}
		return createResourceBundle();
	}
}
