package com.eldalio.mail.impl;

/**
 * 类功能描述：邮件模块中使用的全局常量.
 *
 */
public class MailGlobalParameters {
	/** 设置全局编码为utf-8 */
	public static final String ENCODE = "utf-8";
	/** 设置全局日期格式*/	
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
}
