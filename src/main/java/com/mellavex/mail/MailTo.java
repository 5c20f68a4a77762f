/*
 * Holds the settings for sending single messages. The setters store server, account, sender and
 * subject. Each sendMail creates a fresh MailSender through MailFactory, copies these fields into
 * a new Mail and sends it.
 */
package com.mellavex.mail;

public class MailTo
{
	private String title;
	private String mailFrom;
	private String smtpHost;
	private String smtpUser;
	private String password;

	private String message;
	private String mailTo;
	private String[] attachments;


	public static MailTo createInstance()
	{
		MailTo mail = new MailTo();
		return mail;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setMailFrom(String mailFrom)
	{
		this.mailFrom = mailFrom;
	}

	public void setSmtpHost(String smtpHost)
	{
		this.smtpHost = smtpHost;
	}

	public void setSmtpUser(String smtpUser)
	{
		this.smtpUser = smtpUser;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public void sendMail(String mailTo, String message) throws Exception
	{
		// Sends with no attachments by passing null on to the three-argument form.
		sendMail(mailTo, message, null);
	}

	public void sendMail(String mailTo, String message, String[] attachments) throws Exception
	{
		// Recipient, body and attachments are stored in fields for send to read, so each call
		// replaces the previous ones.
		this.mailTo = mailTo;
		this.message = message;
		this.attachments = attachments;
		send();
	}

	private void send() throws Exception
	{
		MailSender mt = MailFactory.createInstance_MailSender();
		mt.setHost(this.smtpHost);
		mt.setUser(this.smtpUser);
		mt.setPassword(this.password);

		Mail m =  new Mail();
		m.setFrom(this.mailFrom);
		m.setTo(this.mailTo);
		m.setTitle(title);
		m.setContent(this.message);

		m.setAttachements(this.attachments);

		mt.sendMail(m);
	}

}
