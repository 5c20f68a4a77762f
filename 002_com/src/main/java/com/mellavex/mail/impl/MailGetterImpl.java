/*
 * Fetches the inbox of a mailbox over POP3 and turns each message into a Mail with subject,
 * sender, recipients, sent date, body text and saved attachments. The constructor checks the host,
 * user and password, then builds a JavaMail session. get opens the store and inbox, optionally
 * filters the messages by sent date, and passes them to getMails for parsing. The session is kept
 * in a field and rebuilt lazily after the host setter clears it.
 */
package com.mellavex.mail.impl;

import com.mellavex.mail.Mail;
import com.mellavex.mail.MailGetter;
import com.mellavex.util.StrFunc;
import com.mellavex.util.i18n.I18N;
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
import javax.mail.search.ComparisonTerm;
import javax.mail.search.SearchTerm;
import javax.mail.search.SentDateTerm;

/**
 * 邮件获取类，获得邮件正文并保存附件<br/>
 * 
 * 通过POP方式只能收取收件箱中的邮件
 */
public class MailGetterImpl implements MailGetter {

	@Override
	public Mail[] get() throws Exception {
		// Passing null for both means every inbox message is returned and no attachment directory
		// is set.
		return get(null, null);
	}

	@Override
	public Mail[] get(Date flagDate) throws Exception {
		return get(flagDate, null);
	}

	@Override
	public Mail[] get(String attPath) throws Exception {
		return get(null, attPath);
	}

	public MailGetterImpl(String host, String user, String pwd) throws Exception {
		this.host = host;
		this.user = user;
		this.password = pwd;
		// Validation runs before getSession, so a blank host, user or password fails here with a
		// localized message rather than at connect time.
		checkInputNull();
		session = getSession();
	}

	/**
	 * 从POP协议服务器中取得邮件
	 * 
	 * @param flagDate
	 *            日期标志
	 * @param attPath
	 *            附件的检查路径及另存路径
	 * @return 邮件数组
	 */
	public Mail[] get(Date flagDate, String attPath) throws Exception {
		Mail[] mails = null;
		// The session is null here only after setSmtpHost, so a new session is built from the new
		// host.
		if (session == null) {
			session = getSession();
		}
		session.setDebug(true);
		// Protocol debug output goes to this in-memory buffer; it is read only when a
		// MessagingException is turned into an error message below.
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
				folder.open(Folder.READ_ONLY);
				Message[] messages = null;
				// SentDateTerm with GE keeps only messages sent on or after flagDate.
				if (flagDate != null) {
					SearchTerm term = new javax.mail.search.SentDateTerm(
							ComparisonTerm.GE, flagDate);
					messages = folder.search(term);
				} else {
					messages = folder.getMessages();
				}
				mails = getMails(mails, messages, attPath);
			} finally {
				
				// The nested finally closes the store even if closing the folder throws; false
				// leaves the read-only folder unexpunged.
				try {
					if (folder != null && folder.isOpen()) {
						folder.close(false);
					}
				} finally {
					if (store != null) {
						store.close();
					}
				}
				
				if(ps != null){
					ps.close();
				}
			}
		}catch(FileNotFoundException e){
			// FileNotFoundException must be caught before IOException because it is a subclass.
			// Each checked failure is rethrown with a localized prefix and the original as its
			// cause.
			throw new Exception(I18N.getString("com.mellavex.mail.impl.MailGetterImpl.1", "日期标志资源文件找不到。发生的异常为：")
					+StrFunc.exceptionMsg2str(e),e);
		}
		catch(ParseException e){
			throw new Exception(I18N.getString("com.mellavex.mail.impl.MailGetterImpl.2", "日期转换出错，不符合格式的日期。发生的异常为：")+StrFunc.exceptionMsg2str(e),e);
		}
		catch(IOException e){
			throw new Exception(I18N.getString("com.mellavex.mail.impl.MailGetterImpl.3", "打开日期标志资源文件出错。发生的异常为：")+StrFunc.exceptionMsg2str(e),e);
		}
		catch (MessagingException e) {
			// The byte buffer stays readable after the print stream is closed, so the captured
			// server dialogue can still build the message.
			throw new Exception(MailUtil.getErrorMessage(baos.toString(), e), e);
		}
		return mails;
	}

	/**
	 * 取得邮件
	 * 
	 * @param mails
	 * @param messages
	 * @param attPath
	 * @return
	 * @throws Exception
	 */
	private Mail[] getMails(Mail[] mails, Message[] messages, String attPath)
			throws Exception {
		PraseMimeMessage pmm = null;
		// The incoming mails argument is replaced; the result holds exactly one Mail per message,
		// in the order the folder returned them.
		mails = new Mail[messages.length];
		boolean flag = false;
		// The directory is checked once for all messages; a null or missing path leaves the
		// parser's attachment path unset.
		if (attPath != null && (new File(attPath)).exists()) {
			flag = true;
		}
		for (int i = 0; i < messages.length; i++) { // 逐条解析邮件
			mails[i] = new Mail();
			// The cast throws ClassCastException for any message that is not a MimeMessage.
			pmm = new PraseMimeMessage((MimeMessage) messages[i]);
			mails[i].setTitle(pmm.getSubject());
			mails[i].setFrom(pmm.getFrom());
			mails[i].setTo(pmm.getMailAddress("to"));
			mails[i].setDate(pmm.getSentDate());
			pmm.getMailContent(messages[i]);
			mails[i].setContent(pmm.getBodyText());
			if (flag) {// 附件路径存在时，设置附件保存路径
				pmm.setAttachPath(attPath);
			}
			// saveAttachMent is called for every message, whether or not a path was set.
			pmm.saveAttachMent(messages[i], host);
		}
		return mails;
	}

	/**
	 * 以下变量为应用属性
	 */
	private String password;
	private String host;
	private String user;
	private String PROT = "pop3";
	private String ssl_port = "995";
	/**
	 * Hosts found in this comma-joined list are switched to SSL on ssl_port.
	 */
	private String sslAdds = "pop.gmail.com,pop3.live.com,pop.mail.yahoo.com.cn";
	private Session session;

	/**
	 * 设置邮箱的缺省属性
	 * 
	 * @return
	 */
	private Session getSession() throws Exception {
		Properties props = new Properties();
		props.setProperty("mail." + PROT + ".host", host);

		// indexOf is a substring match, so a host equal to any listed entry, or to part of one,
		// selects SSL.
		if (sslAdds.indexOf(host) != -1) {
			// A provider is added each time a session is built for a listed host.
			Security.addProvider(new Provider()); // 添加SSL安全套接字工厂类

			final String SSL_FACTORY = "javax.net.ssl.SSLSocketFactory";
			props.setProperty("mail." + PROT + ".socketFactory.class",
					SSL_FACTORY);// SSL安全套接字工厂类
			// With fallback false, a failed SSL socket is not retried as a plain socket.
			props.setProperty("mail." + PROT + ".socketFactory.fallback",
					"false");
			props.setProperty("mail." + PROT + ".port", ssl_port);
			props.setProperty("mail." + PROT + ".socketFactory.port", ssl_port);// SSL端口
		}

		props.setProperty("mail." + PROT + ".auth", "true");

		// The authenticator reads the user and password fields when JavaMail asks for credentials,
		// not when the session is built.
		return Session.getInstance(props, new Authenticator() {
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, password);
			}
		});
	}

	/**
	 * 检查输入非空
	 * 
	 * @throws Exception
	 */
	private void checkInputNull() throws Exception {
		if (host == null || host.length() == 0) {
			throw new Exception(I18N.getString("com.mellavex.mail.impl.MailGetterImpl.4", "邮箱服务器名为空，请填写服务器名"));
		}
		if (user == null || user.length() == 0) {
			throw new Exception(I18N.getString("com.mellavex.mail.impl.MailGetterImpl.5", "用户名为空，请填写用户名"));
		}
		if (password == null || password.length() == 0) {
			throw new Exception(I18N.getString("com.mellavex.mail.impl.MailGetterImpl.6", "密码为空，请填写密码"));
		}
	}

	/**
	 * 设置密码
	 * 
	 * @param password
	 *            密码
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 设置邮箱服务器名
	 * 
	 * @param host
	 *            邮箱服务器名
	 */
	public void setSmtpHost(String host) {
		this.host = host;
		// Clearing the session makes the next get rebuild its properties for the new host. None of
		// the setters run checkInputNull.
		session = null;
	}

	/**
	 * 设置用户名
	 * 
	 * @param user
	 *            用户名
	 */
	public void setSmtpUser(String user) {
		this.user = user;
	}

}
