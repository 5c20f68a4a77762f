/*
 * Contract for sending a Mail through a host, with user and password set before sendMail.
 */
package com.eldalio.mail;

import com.mellavex.mail.Mail;

public interface MailSender {
  public void setHost(String host);
  public void setUser(String user);
  public void setPassword(String password);
  public void sendMail(Mail mail) throws Exception;
}
