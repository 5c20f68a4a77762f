package com.eldalio.mail;

public interface MailSender {
  public void setHost(String host);
  public void setUser(String user);
  public void setPassword(String password);
  /**
   * Configure host, user and password before calling sendMail.
   */
  public void sendMail(Mail mail) throws Exception;
}
