/*
 * Looks up localized text by key in resource bundles that factory classes create, and fills
 * {0},{1}... placeholders with MessageFormat. Calls that give default text search the default
 * factory's bundle and fall back to that text. Calls that name a factory class throw
 * MissingResourceException when the key is absent. Each factory is built by reflection on first
 * use and cached per class, so later calls reuse it. The locale comes from the current thread's
 * LocaleContext unless one is passed.
 */
package com.mellavex.util.i18n;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 国际化文本。
 * 
 * <pre>
 * I18N.getString("com.mellavex.xxx.1", "文件{0}不存在", fileName);
 * </pre>
 * 
 * 按当前线程的语言（LocaleContext）在资源包中查找 key，找不到时用调用处给出的缺省文本；
 * 有参数时按 MessageFormat 的 {0},{1}... 填入参数。
 * 没有缺省文本的调用 getString(key, XxxResourceBundleFactory.class) 从该工厂创建的资源包中取文本。
 */
public final class I18N {

	/**
	 * 缺省文本所在的资源包由它创建
	 */
	private static final Class DEFAULT_FACTORY = UtilResourceBundleFactory.class;

	/**
	 * The map is concurrent, so lookups and inserts from several threads need no extra lock.
	 */
	private static final Map<Class, ResourceBundleFactory> factories = new ConcurrentHashMap<Class, ResourceBundleFactory>();

	private I18N() {
	}

	/**
	 * 系统缺省语言，线程没有设置语言时使用（见LocaleContext）。
	 */
	public static Locale getDefaultLocale() {
		return Locale.getDefault();
	}

	/**
	 * 当前线程语言下key对应的文本，没有时返回defaultText；params不为空时填入{0},{1}...
	 */
	public static String getString(String key, String defaultText, Object... params) {
		return getString(key, defaultText, LocaleContext.getLocaleContext().getLocale(), params);
	}

	/**
	 * 指定语言下key对应的文本，没有时返回defaultText；params不为空时填入{0},{1}...
	 */
	public static String getString(String key, String defaultText, Locale locale, Object[] params) {
		String text = findString(DEFAULT_FACTORY, key, locale);
		// Example: getString("k", "File {0} missing", "a.txt") with no bundle entry for "k" gives
		// "File a.txt missing".
		return format(text != null ? text : defaultText, params, locale);
	}

	/**
	 * 从factoryClass创建的资源包（当前线程的语言）中取key对应的文本。
	 * @throws MissingResourceException 资源包中没有key
	 */
	public static String getString(String key, Class factoryClass) {
		return getString(key, factoryClass, null);
	}

	/**
	 * 从factoryClass创建的资源包中取key对应的文本，并填入参数{0},{1}...
	 * @throws MissingResourceException 资源包中没有key
	 */
	public static String getString(String key, Class factoryClass, String[] params) {
		Locale locale = LocaleContext.getLocaleContext().getLocale();
		String text = findString(factoryClass, key, locale);
		if (text == null) {
			throw new MissingResourceException("Can't find resource for key " + key + " in the bundle of "
					+ factoryClass.getName(), factoryClass.getName(), key);
		}
		return format(text, params, locale);
	}

	/**
	 * Returns null instead of throwing when the key is null, no bundle is made or the bundle lacks
	 * the key; containsKey runs first because ResourceBundle.getString would throw.
	 */
	private static String findString(Class factoryClass, String key, Locale locale) {
		if (key == null) {
			return null;
		}
		ResourceBundle bundle = getFactory(factoryClass).createResourceBundle(locale);
		if (bundle == null || !bundle.containsKey(key)) {
			return null;
		}
		return bundle.getString(key);
	}

	private static ResourceBundleFactory getFactory(Class factoryClass) {
		ResourceBundleFactory f = factories.get(factoryClass);
		if (f == null) {
			try {
				// The factory class needs an accessible no-argument constructor; any failure is
				// rethrown as IllegalArgumentException.
				f = (ResourceBundleFactory) factoryClass.getDeclaredConstructor().newInstance();
			}
			catch (Exception e) {
				throw new IllegalArgumentException("Can't create the resource bundle factory " + factoryClass.getName(), e);
			}
			factories.put(factoryClass, f);
		}
		return f;
	}

	/**
	 * 用MessageFormat填入参数；没有参数时原样返回（文本中可能有给日志用的"{}"）。
	 */
	private static String format(String text, Object[] params, Locale locale) {
		if (text == null || params == null || params.length == 0) {
			return text;
		}
		try {
			// Passing the locale means numbers and dates among the params are formatted for that
			// language.
			return new MessageFormat(text, locale).format(params);
		}
		catch (IllegalArgumentException e) {
			//文本不是MessageFormat格式（如"{}"），不填参数
			return text;
		}
	}
}
