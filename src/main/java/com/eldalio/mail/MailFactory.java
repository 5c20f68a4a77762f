/*
 * Loads the MailSender implementation class by name and instantiates it reflectively. Each call
 * yields a new instance, and lookup failures propagate as checked exceptions.
 */
package com.eldalio.mail;

public class MailFactory {

	public static com.eldalio.mail.MailSender createInstance_MailSender()throws ClassNotFoundException, InstantiationException, IllegalAccessException{
		Class clazz = Class.forName("com.eldalio.mail.impl.MailSenderImpl");
		com.eldalio.mail.MailSender mailSender = (com.eldalio.mail.MailSender) clazz.newInstance();
		
		return mailSender;
	}

}
