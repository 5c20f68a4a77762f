/*
 * Gives I18N a ResourceBundle for the testmsg base name, using the current LocaleContext's locale
 * when none is passed. Both createObject variants ignore their argument and do the same lookup,
 * and setParam does nothing.
 */
package com.mellavex.util.i18n;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Factory of the test bundle com/mellavex/util/i18n/testmsg*.properties (base and Japanese).
 */
public class TestBundleFactory implements ResourceBundleFactory {

	public ResourceBundle createResourceBundle() {
		return createResourceBundle(LocaleContext.getLocaleContext().getLocale());
	}

	public ResourceBundle createResourceBundle(Locale loc) {
		return ResourceBundle.getBundle("com.mellavex.util.i18n.testmsg", loc);
	}

	public void setParam(String name, Object value) {
	}

	public Object createObject() {
		return createResourceBundle();
	}

	public Object createObject(Object owner) {
		return createResourceBundle();
	}
}
