/*
 * Collects SMTP settings and message fields, then sends one mail for each sendMail call. The
 * setters store host, user, password, sender and title. sendMail copies the recipient, body and
 * attachments into fields and calls send. send builds a fresh MailSender via MailFactory and a new
 * Mail from all those fields. All values live on the instance, so earlier settings carry over to
 * later sends.
 */
package com.eldalio.mail;

import com.mellavex.mail.Mail;

public class MailTo {
	
	private String title;
	private String mailFrom;
	private String smtpHost;
	private String smtpUser;
	private String password;
	
	private String message;
	private String mailTo;
	private String[] attachments;
    
    public static MailTo createInstance(){
    	return new MailTo();
    }
    
	public void setTitle(String title){
		this.title = title;
	}
	
	public void setMailFrom(String mailFrom){
		this.mailFrom = mailFrom;
	}
	
	public void setSmtpHost(String smtpHost){
		this.smtpHost = smtpHost;
	}
	
	public void setSmtpUser(String smtpUser){
		this.smtpUser = smtpUser;
	}
	
	public void setPassword(String password){
		this.password = password;
	}
	
	public void sendMail(String mailTo,String message)throws Exception{
		// Delegates with null attachments.
		sendMail(mailTo,message,null);
	}
	
	public void sendMail(String mailTo,String message,String[] attachments)throws Exception{
		this.mailTo = mailTo;
		this.message = message;
		this.attachments = attachments;
		
		send();
	}
	
	private void send()throws Exception{
    // A new sender is created for every mail, and nothing is cached between calls.
    MailSender mt = MailFactory.createInstance_MailSender();
    mt.setHost(smtpHost);
    mt.setUser(smtpUser);
    mt.setPassword(password);
		
		Mail m = new Mail();
		
		m.setFrom(mailFrom);
		m.setTo(mailTo);
		m.setTitle(title);
		m.setContent(message);
		m.setAttachements(attachments);
		
		mt.sendMail(m);
	}
}
