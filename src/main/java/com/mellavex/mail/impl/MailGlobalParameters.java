/*
 * Shared constants: UTF-8 text encoding and a second-resolution date pattern.
 */
package com.mellavex.mail.impl;

public class MailGlobalParameters {

	public static final String ENCODE="utf-8";
	
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

}
