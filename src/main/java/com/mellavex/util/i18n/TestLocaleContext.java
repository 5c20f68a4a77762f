/*
 * Manual concurrency check for LocaleContext: the main thread stores a context, starts two threads
 * that print their locale every 5 ms, then switches that context between Traditional Chinese and
 * English every 800 ms, with no end.
 */
package com.mellavex.util.i18n;

import java.util.Locale;

/**
 * 测试多个线程并发情况下LocaleContext.getLocaleContext().getLocale()是否正常工作.
 *
 */
public class TestLocaleContext {
	
	public static void main(String[] args){
		LocaleContext ctx=new LocaleContext();
		ctx.setLocale(Locale.JAPANESE);
		LocaleContext.setLocaleContext(ctx);
		
		// Created after the context is stored, so each thread inherits the main thread's
		// LocaleContext object and should print every switch.
		Thread t1=new Thread(){
			public void run(){
				while(true){
					System.out.println("t1:"+LocaleContext.getLocaleContext().getLocale());
					try {
						sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		Thread t2=new Thread(){
			public void run(){
				while(true){
					System.out.println("t2:"+LocaleContext.getLocaleContext().getLocale());
					try {
						sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		
		t1.start();
		t2.start();
		
		while(true){
			try {
				Thread.sleep(800);
				LocaleContext.getLocaleContext().setLocale(Locale.TRADITIONAL_CHINESE);
				Thread.sleep(800);
				LocaleContext.getLocaleContext().setLocale(Locale.ENGLISH);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
