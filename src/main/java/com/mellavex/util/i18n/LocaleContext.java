/*
 * Holds a per-thread LocaleContext in an InheritableThreadLocal, so threads started afterwards
 * share the parent's same object. getLocale falls back to I18N.getDefaultLocale, and setLocale
 * stores its context for the current thread.
 */
package com.mellavex.util.i18n;

import java.io.Serializable;
import java.util.Locale;

public class LocaleContext implements Serializable {
	private static final long serialVersionUID = 7817352765639990968L;

	private static InheritableThreadLocal localeContext=new InheritableThreadLocal();
	
	private Locale locale;
	
	public Locale getLocale(){
		if(locale==null){
			return I18N.getDefaultLocale();
		}
		return locale;
	}
	public void setLocale(Locale locale){
		this.locale=locale;
		setLocaleContext(this);
	}
	
	public static LocaleContext getLocaleContext(){
		LocaleContext ctx=(LocaleContext)localeContext.get();
		if(ctx==null){
			ctx=new LocaleContext();
		}
		return ctx;
	}
	
	public static void setLocaleContext(LocaleContext ctx){
		localeContext.set(ctx);
	}
}
