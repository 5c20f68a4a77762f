package com.eldalio.mail.impl;

import com.mellavex.mail.Mail;
import com.mellavex.mail.impl.PraseMimeMessage;
import com.eldalio.mail.MailGetter;
import com.mellavex.util.StrFunc;
import com.sun.net.ssl.internal.ssl.Provider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.security.Security;
import java.text.ParseException;
import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;
import javax.mail.search.SearchTerm;
import javax.mail.search.SentDateTerm;

/**
 * 类功能描述：收取邮件实现类.
 */
public class MailGetterImpl implements MailGetter {
	/** 密码 */
	private String password;
	/** 邮箱服务器 */
	private String host;
	/** 用户名 */
	private String user;
	/** 邮箱协议 */
	private String PROT = "pop3";
	/** SSL端口*/
	private String ssl_port = "995";
	/** 使用ssl的邮箱地址*/
	private String sslAdds = "pop.gmail.com,pop3.live.com,pop.mail.yahoo.com.cn";
	/** Session */
	private Session session;
	/**
	 * 收取目录为INBOX中所有邮件
	 * @return Mail类型数组
	 * @exception  如果没有权限，抛出异常
	 */
	public Mail[] get() throws Exception {
		return get(null, null);
	}

	/**
	 * 收取目录为INBOX中，并且邮件在日期标志之后进行收取
	 * @param flagDate 日期标志，某个日期
	 * @return Mail类型数组
	 * @exception  如果没有权限，抛出异常
	 */
	public Mail[] get(Date flagDate) throws Exception {
		return get(flagDate, null);
	}

	/**
	 * 收取目录为INBOX中所有邮件，并且会把附件放到给定的路径中
	 * @param attPath 附件路径
	 * @return Mail类型数组
	 * @exception  如果没有权限，抛出异常
	 */
	public Mail[] get(String attPath) throws Exception {
		return get(null, attPath);
	}

	/**
	 * 收件所用的属性设置（构造器） 
	 * @param host 邮箱服务器
	 * @param user 用户名
	 * @param pwd 登陆密码 
	 */
	public MailGetterImpl(String host, String user, String pwd)
			throws Exception {
		this.host = host;
		this.user = user;
		this.password = pwd;
		checkInputNull();
		this.session = getSession();
	}

	/**
	 * 收取目录为INBOX中，并且邮件在日期标志当天或之后进行收取，并且附件放到给定的路径中。
	 * @param attPath 附件路径
	 * @param flagDate 日期标志，某个日期
	 * @return Mail类型数组
	 * @exception  如果没有权限，抛出异常
	 */
	public Mail[] get(Date flagDate, String attPath) throws Exception {
		Mail[] mails = null;
		if (session == null)
			session = getSession();
		// The protocol debug output is captured in memory so a MessagingException can be reported
		// with the server transcript in the catch below.
		session.setDebug(true);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(baos);
		session.setDebugOut(ps);
		ps.flush();
		Store store = null;
		Folder folder = null;
		try {
			try {
				store = session.getStore(PROT);
				store.connect();
				folder = store.getFolder("INBOX");
				// Opened read-only and closed with false, so fetching never deletes or flags
				// messages on the server.
				folder.open(Folder.READ_ONLY);
				Message[] messages = null;
				if (flagDate != null) {
					// Keeps only messages whose sent date is on or after flagDate.
					SearchTerm term = new SentDateTerm(SentDateTerm.GE, flagDate);
					messages = folder.search(term);
				} else {
					messages = folder.getMessages();
				}
				mails = getMails(mails, messages, attPath);
			} finally {
				try {
					if (folder != null && folder.isOpen())
						folder.close(false);
				} finally {
					if (store != null)
						store.close();
				}
				// Closing the stream does not clear baos, so the catch blocks below can still read
				// the transcript.
				if (ps != null) {
					ps.close();
				}
			}
			return mails;
		} catch (FileNotFoundException e) {
			throw new Exception("日期标志资源文件找不到。发生的异常为："
					+ StrFunc.exceptionMsg2str(e), e);
		} catch (ParseException e) {
			throw new Exception("日期转换出错，不符合格式的日期。发生的异常为："
					+ StrFunc.exceptionMsg2str(e), e);
		} catch (IOException e) {
			throw new Exception("打开日期标志资源文件出错。发生的异常为："
					+ StrFunc.exceptionMsg2str(e), e);
		} catch (MessagingException e) {
			throw new Exception(MailUtil.getErrorMessage(baos.toString(), e), e);
		}
	}

	/**
	 * 对邮件进行解析，本类中解析主要在收件箱的邮件。返回邮件类型数组。
	 * @param mails Mail 类型数组
	 * @param messages 收件箱邮件返回Message类型数组
	 * @param attPath 附件路径
	 * @return Mail类型数组
	 * @exception  如果没有权限，抛出异常
	 */
	private Mail[] getMails(Mail[] mails, Message[] messages, String attPath)
			throws Exception {
		PraseMimeMessage pmm = null;
		// The array is sized to the message count, so an empty inbox returns an empty array, not
		// null.
		mails = new Mail[messages.length];
		boolean flag = false;
		// A path that does not exist is ignored, and setAttachPath is not called.
		if (attPath != null) {
			File f = new File(attPath);
			if (f.exists()) {
				flag = true;
			}
		}
		for (int i = 0; i < messages.length; i++) {
			mails[i] = new Mail();
			pmm = new PraseMimeMessage((MimeMessage) messages[i]);
			mails[i].setTitle(pmm.getSubject());
			mails[i].setFrom(pmm.getFrom());
			mails[i].setTo(pmm.getMailAddress("to"));
			mails[i].setDate(pmm.getSentDate());
			pmm.getMailContent(messages[i]);
			mails[i].setContent(pmm.getBodyText());
			if (flag) {
				pmm.setAttachPath(attPath);
			}
			pmm.saveAttachMent(messages[i], host);
		}
		return mails;
	}

	/**
	 * 内部方法,设置邮箱Session
	 */
	private Session getSession() throws Exception {
		Properties props = new Properties();
		props.setProperty("mail." + PROT + ".host", host);
		if (System.getProperty("mail." + PROT + ".port") != null) props.setProperty("mail." + PROT + ".port", System.getProperty("mail." + PROT + ".port")); // 端口可由系统属性指定（如本机测试邮件服务器）
		// 判断邮箱是否使用SSL，需要设置安全证书
		if (sslAdds.indexOf(host) != -1) {// 使用SSL
			Security.addProvider(new Provider());
			final String SSL_FACTORY = "javax.net.ssl.SSLSocketFactory";
			props.setProperty("mail." + PROT + ".socketFactory.class",
					SSL_FACTORY);
			// With fallback off, a failed SSL connection raises an error instead of retrying on a
			// plain socket.
			props.setProperty("mail." + PROT + ".socketFactory.fallback",
					"false");
			props.setProperty("mail." + PROT + ".port", ssl_port);
			props.setProperty("mail." + PROT + ".socketFactory.port", ssl_port);
		}
		props.setProperty("mail." + PROT + ".auth", "true");
		// The credentials are read from the fields at connect time, so setPassword and setSmtpUser
		// apply to the next get. setSmtpHost drops this session, so the next get builds one for the
		// new host.
		return Session.getInstance(props, new Authenticator() {
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, password);
			}
		});
	}
	
	/**
	 * 内部方法,判断参数输入是否有误
	 * @exception  如果参数为空，抛出异常
	 */
	private void checkInputNull() throws Exception {
		// Empty strings are rejected as well as null. The setters skip this check.
		if (this.host == null || this.host.length() == 0) {
			throw new Exception("邮箱服务器名为空，请填写服务器名");
		}
		if (this.user == null || this.user.length() == 0) {
			throw new Exception("用户名为空，请填写用户名");
		}
		if (this.password == null || this.password.length() == 0) {
			throw new Exception("密码为空，请填写密码");
		}
	}
	
	/**
	 * 设置新的登陆密码
	 * @param value //新的登陆密码
	 */
	public void setPassword(String value) {
		password = value;
	}

	/**
	 * 设置新的邮箱服务器主机名
	 * @param value //新的主机名
	 */
	public void setSmtpHost(String value) {
		host = value;
		session = null;
	}

	/**
	 * 设置新的用户名
	 * @param value //新的用户名
	 */
	public void setSmtpUser(String value) {
		user = value;
	}

}
