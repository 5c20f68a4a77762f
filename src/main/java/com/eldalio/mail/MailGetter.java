package com.eldalio.mail;

import com.mellavex.mail.Mail;

import java.util.Date;

/**
 * The setters configure the server and account that the get methods read from.
 */
public interface MailGetter {
  public void setSmtpHost(String smtpHost);
  public void setSmtpUser(String smtpUser);
  public void setPassword(String password);

  /**
   * 取得最新邮件
   */
  public Mail[] get() throws Exception;

  /**
   * 取得指定时间段内的邮件
   * @param start 开始时间
   * @param end 结束时间
   */
  public Mail[] get(Date start, String end) throws Exception;

  /**
   * 取得从某一访问间开始的最新邮件
   * @param start 开始时间
   */
  public Mail[] get(Date start) throws Exception;

  /**
   * 取得某一段时间内的邮件
   * @param start 开始时间
   */
  public Mail[] get(String start) throws Exception;


}
