package com.mellavex.mail;

import java.util.Date;

/**
 * Reads received mail. The Date overloads keep messages by sent date, and the attPath overloads
 * name a directory for saving attachments.
 */
public interface MailGetter {

	/**
	 * 设置MailServer接口
	 * @param host
	 */
	public void setSmtpHost(String host);

	/**
	 * 设置user的接口
	 * @param user
	 */
	public void setSmtpUser(String user);
	
	/**
	 * 设置password的接口
	 * @param pwd
	 */
	public void setPassword(String pwd);
	
	/**
	 * 获取全部邮件
	 * @return
	 * @throws Exception
	 */
	public Mail[] get() throws Exception;

	/**
	 * 根据日期获取邮件
	 * @param flagDate
	 * @return
	 * @throws Exception
	 */
	public Mail[] get(Date flagDate) throws Exception;
	
	/**
	 * 获取全部邮件，保存转储目录
	 * @return
	 * @throws Exception
	 */
	public Mail[] get(String attPath) throws Exception ;
	
	/**
	 * 根据日期获取邮件，设置保存转储目录
	 * @param flagDate
	 * @return
	 * @throws Exception
	 */
	public Mail[] get(Date flagDate,String attPath) throws Exception;
}
