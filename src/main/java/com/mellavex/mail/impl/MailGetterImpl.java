/*
 * Reads messages from a POP3 inbox and turns them into Mail objects. The constructor checks that
 * host, user and password are non-empty and builds a JavaMail session. get opens the store and
 * INBOX read-only, then fetches every message or only those sent on or after a date. It copies
 * subject, sender, recipients, date and body into Mail objects and saves attachments. It closes
 * everything before returning. Setting a new host drops the session, so the next get rebuilds it.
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

public class MailGetterImpl implements MailGetter {

	private String password;

	private String host;

	private String user;

	/**
	 * Protocol name for getStore and for every mail.<protocol>.* session property.
	 */
	private String PROT = "pop3";

	private String ssl_port = "995";

	/**
	 * Hosts that get SSL on ssl_port; getSession matches them by substring.
	 */
	private String sslAdds = "pop.gmail.com,pop3.live.com,pop.mail.yahoo.com.cn";

	private Session session;

	public Mail[] get() throws Exception {
		return this.get(null,null);
	}

	public Mail[] get(Date flagDate) throws Exception {
		return this.get(flagDate,null);
	}
	public Mail[] get(String attPath) throws Exception {
		return this.get(null,attPath);
	}

	public MailGetterImpl(String host, String user, String pwd)
			throws Exception {
		this.host = host;
		this.user = user;
		this.password = pwd;
		this.checkInputNull();
		this.session = this.getSession();
	}

	public Mail[] get(Date flagDate,String attPath) throws Exception {
		Mail[] mails = null;
		if (session == null)
			session = this.getSession();
		// Protocol debug output goes into baos, so a MessagingException can be reported together
		// with the session log.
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
				folder.open(Folder.READ_ONLY);

				Message[] messages = null;
				if (flagDate != null) {
					// GE keeps messages whose sent date is at or after flagDate.
					SearchTerm term = new SentDateTerm(ComparisonTerm.GE, flagDate);
					messages = folder.search(term);
				} else {
					messages = folder.getMessages();
				}
				mails = this.getMails(mails, messages,attPath);
			} finally {
				// The folder is closed without expunging, and the inner finally closes the store
				// even if closing the folder throws.
				try {
					if (folder != null && folder.isOpen())
						folder.close(false);
				} finally {
					if (store != null)
						store.close();
				}
				if (ps != null)
					ps.close();
			}

			return mails;
		} catch (FileNotFoundException e) {
			throw new Exception(I18N.getString("com.mellavex.mail.impl.MailGetterImpl.1", "日期标志资源文件找不到。发生的异常为：")+ StrFunc
					.exceptionMsg2str(e),e);
		} catch (ParseException e) {
			throw new Exception(I18N.getString("com.mellavex.mail.impl.MailGetterImpl.2", "日期转换出错，不符合格式的日期。发生的异常为：")+StrFunc.exceptionMsg2str(e),e);
		} catch (IOException e) {
			throw new Exception(I18N.getString("com.mellavex.mail.impl.MailGetterImpl.3", "打开日期标志资源文件出错。发生的异常为：")+
					StrFunc.exceptionMsg2str(e), e);
		} catch (MessagingException e) {
			throw new Exception(MailUtil.getErrorMessage(baos.toString(),e), e);
		}
	}

	private Mail[] getMails(Mail[] mails, Message[] messages,String att ) throws Exception {
		PraseMimeMessage pmm = null;
		// The result is sized to the message count, so an empty folder gives an empty array, not
		// null.
		mails = new Mail[messages.length];
		boolean flag=false;
		
		// setAttachPath is called only when the given path exists; otherwise it is not called at
		// all.
		if(att!=null&& new File(att).exists()){
			flag=true;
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
			
			if(flag){
				pmm.setAttachPath(att);
			}
			
			// Runs for every message, whether or not a custom path was set.
			pmm.saveAttachMent(messages[i],this.host);
		}
		return mails;
	}

	private Session getSession() throws Exception {
		Properties props = new Properties();
		props.setProperty("mail." + PROT + ".host", host);
		// A port from the system property applies only to non-SSL hosts; the SSL branch below
		// overwrites it with ssl_port.
		if (System.getProperty("mail." + PROT + ".port") != null) props.setProperty("mail." + PROT + ".port", System.getProperty("mail." + PROT + ".port")); // 端口可由系统属性指定（如本机测试邮件服务器）
		// This is a substring match, so a full entry such as pop.gmail.com turns on SSL, and so
		// does any part of the list, such as mail.yahoo.com.
		if (sslAdds.indexOf(host) != -1) {
			Provider secProviders = new com.sun.net.ssl.internal.ssl.Provider();
			Security.addProvider(secProviders);
			final String SSL_FACTORY = "javax.net.ssl.SSLSocketFactory";

			props.setProperty("mail." + PROT + ".socketFactory.class",
					SSL_FACTORY);
			// With fallback set to false, the connection fails rather than retrying without SSL.
			props.setProperty("mail." + PROT + ".socketFactory.fallback",
					"false");
			props.setProperty("mail." + PROT + ".port", ssl_port);
			props.setProperty("mail." + PROT + ".socketFactory.port", ssl_port);
		}

		props.setProperty("mail." + PROT + ".auth", "true");

		return Session.getInstance(props, new Authenticator() {
			// user and password are read at login, so later setSmtpUser and setPassword calls take
			// effect. setSmtpHost drops this session, so the next get builds one for the new host.
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, password);
			}
		});
	}

	/**
	 * Only the constructor runs this check, so values set later through the setters are not
	 * checked.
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

	public void setPassword(String pwd) {
		this.password = pwd;

	}

	public void setSmtpHost(String host) {
		this.host = host;
		// The host is fixed into the session properties, so the session is cleared and get builds
		// a new one.
		this.session = null;

	}

	public void setSmtpUser(String user) {
		this.user = user;

	}

}
