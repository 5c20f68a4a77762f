/*
 * Loads mail accounts from an XML DOM document and sends each message through the next account in
 * turn. The constructor reads every "mail" element, each of which must have host, from, username
 * and password children, and turns it into a row of sender address and configured MailSender.
 * sendMail picks the current row and advances the shared index under a lock, then fills in the
 * sender address and sends outside the lock. Every account must load or construction fails, so a
 * built service always has at least one row.
 */
package com.mellavex.mail;

import com.mellavex.mail.impl.MailSenderImpl;
import com.mellavex.util.ExceptionHandler;
import com.mellavex.util.XmlFunc;
import com.mellavex.util.i18n.I18N;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EMailService {

	/**
	 * One row per "mail" element, in document order; a missing child tag anywhere aborts the whole
	 * load.
	 */
	private Object[][] mailList; //from,mailSender

	/**
	 * Position of the row the next sendMail uses; it is read and advanced only inside the
	 * synchronized block.
	 */
	private int index = 0;

	public EMailService(Document doc) {
		this.initConfig(doc);
	}

	private void initConfig(Document doc) {
		try {
			Element root = doc.getDocumentElement();
			NodeList nl = root.getElementsByTagName("mail");
			int len = nl.getLength();
			// Rejecting an empty list here means sendMail never indexes a zero-length array.
			if (len == 0) {
				throw new RuntimeException(
						I18N.getString("com.mellavex.mail.emailservice.exp1", "配置文件中没有配置任何邮箱"));
			}
			mailList = new Object[len][2];
			String host = null;
			String from = null;
			String username = null;
			String password = null;
			for (int i = 0; i < len; i++) {
				Element elem = (Element) nl.item(i);
				// getElementsByTagName searches all descendants, and only the first match is used,
				// so a duplicate tag is ignored.
				NodeList host_nl = elem.getElementsByTagName("host");
				if (host_nl.getLength() == 0) {
					throw new RuntimeException(
							I18N.getString("com.mellavex.mail.emailservice.exp2",
									"配置中没有设置SMTP服务器"));
				}
				host = XmlFunc.getNodeValue(host_nl.item(0), "");
				NodeList from_nl = elem.getElementsByTagName("from");
				if (from_nl.getLength() == 0) {
					throw new RuntimeException(
							I18N.getString("com.mellavex.mail.emailservice.exp3",
									"配置中没有设置发件人"));
				}
				from = XmlFunc.getNodeValue(from_nl.item(0), "");
				NodeList username_nl = elem.getElementsByTagName("username");
				if (username_nl.getLength() == 0) {
					throw new RuntimeException(
							I18N.getString("com.mellavex.mail.emailservice.exp4",
									"配置中没有设置用户名"));
				}
				username = XmlFunc.getNodeValue(username_nl.item(0), "");
				NodeList password_nl = elem.getElementsByTagName("password");
				if (password_nl.getLength() == 0) {
					throw new RuntimeException(
							I18N.getString("com.mellavex.mail.emailservice.exp5",
									"配置中没有设置密码"));
				}
				password = XmlFunc.getNodeValue(password_nl.item(0), "");
				MailSender mailSender = new MailSenderImpl();
				mailSender.setHost(host);
				mailSender.setUser(username);
				mailSender.setPassword(password);
				mailList[i][0] = from;
				mailList[i][1] = mailSender;
			}
		} catch (Exception e) {
			ExceptionHandler.rethrowRuntimeException(e);
		}
	}

	public void sendMail(Mail mail) throws Exception {
		String from;
		MailSender mailSender ;
		// The lock is the class object, so it is shared by every instance. With three accounts,
		// successive calls use rows 0, 1, 2, 0 and so on.
		synchronized (EMailService.class) {
			from = (String) mailList[index][0];
			mailSender = (MailSender) mailList[index][1];
			if (index == mailList.length - 1) {
				index = 0;
			} else {
				index++;
			}
		}
		// The caller's from address is overwritten, and sending outside the lock lets a slow SMTP
		// call proceed without holding up other threads.
		mail.setFrom(from);
		mailSender.sendMail(mail);
	}

}
