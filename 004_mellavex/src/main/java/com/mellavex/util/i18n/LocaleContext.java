/*
 * Keeps the user's chosen locale per thread in an inheritable thread-local slot, so threads
 * started afterwards see their parent's context object. getLocaleContext returns the stored
 * context, or an unstored empty one whose getLocale falls back to I18N.getDefaultLocale().
 * setLocale updates this instance and also installs a new context holding that locale for the
 * current thread.
 */
package com.mellavex.util.i18n;

import java.io.Serializable;
import java.util.Locale;

/**
 * 国际化上下文环境类。
 * 
 * 用来按线程动态保存用户选择的语言信息（子线程会继承父线程的设置）。
 * 使用方式：
 * 
 * Locale loc = LocaleContext.getLocaleContext().getLocale();
 * 
 * 未设置语言时返回 I18N 的默认语言。
 */
public class LocaleContext implements Serializable {

	private static final long serialVersionUID = 7817352765639990968L;

	private static volatile InheritableThreadLocal localeContext = new InheritableThreadLocal();

	private volatile Locale locale;

	public LocaleContext() {
		super();
	}

	private LocaleContext(Locale locale) {
		super();
		this.locale = locale;
	}

	public Locale getLocale() {
		if (locale == null)
			return I18N.getDefaultLocale();
		return locale;
	}

	/**
	 * 当用户切换语言后，重新保存用户选择的语言信息
	 * 
	 * @param locale
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;

		setLocaleContext(new LocaleContext(locale));
	}

	public static LocaleContext getLocaleContext() {

		LocaleContext context = (LocaleContext) localeContext.get();
		if (context == null) {
			// The fresh context is not stored, so until setLocale or setLocaleContext runs, each
			// call returns a separate empty context.
			context = new LocaleContext();
		}
		return context;
	}

	public static void setLocaleContext(LocaleContext ctx) {

		localeContext.set(ctx);
	}
}
