/*
 * Senders take host, user and password through setters, then send a Mail.
 */
package com.mellavex.mail;

public interface MailSender {

    public void setHost(String host);
    public void setUser(String user);
    public void setPassword(String pwd);
    
    public void sendMail(Mail m) throws Exception;
}
