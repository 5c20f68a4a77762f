/*
 * Loads MailSenderImpl by class name and returns a new MailSender instance on each call.
 */
package com.mellavex.mail;

public class MailFactory {


	/**
	 * 创建邮件发送器
	 * @return
	 */
	public static MailSender createInstance_MailSender()
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		
		Class clazz = Class.forName("com.mellavex.mail.impl.MailSenderImpl");

		return (MailSender) clazz.newInstance();
	}
}
