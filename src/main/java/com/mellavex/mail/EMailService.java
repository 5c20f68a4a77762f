/*
 * Sends mail through a set of configured mailboxes in turn. The constructor reads each mail
 * element of the given XML document into mailList. Each row pairs a from address with a MailSender
 * set to that element's host, user name and password. sendMail then takes the next row
 * round-robin, sets the sender address on the Mail and hands it to that row's sender.
 */
package com.mellavex.mail;

import com.mellavex.mail.impl.MailSenderImpl;
import com.mellavex.util.ExceptionHandler;
import com.mellavex.util.XmlFunc;
import com.mellavex.util.i18n.I18N;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 用来发布电子邮件。支持多个发件人转流，可以通过多个发件人发送邮件。<br>
 * 
 */
public class EMailService {

	/**
	 * One row per configured mailbox, in document order: column 0 is the from address as a String,
	 * column 1 is its MailSender.
	 */
	private Object mailList[][];

	/**
	 * Row that the next sendMail uses; it stays within 0 to mailList.length - 1.
	 */
	private int index = 0;

	/**
	 * 传入邮箱配置参数
	 * 
	 */
	public EMailService(Document doc) {
		initConfig(doc);
	}

	/*
	 * 解析邮箱配置，在实例化时初始化   
	 */
	private void initConfig(Document doc) {
		try {
			Element root = doc.getDocumentElement();
			NodeList nl = root.getElementsByTagName("mail");
			int len = nl.getLength();
			// An empty configuration is rejected here, so sendMail never indexes an empty array.
			if (len == 0)
				throw new RuntimeException(I18N.getString("com.mellavex.mail.emailservice.exp1", "配置文件中没有配置任何邮箱"));
			mailList = new Object[len][2];

			String host = null;
			String from = null;
			String username = null;
			String password = null;
			for (int i = 0; i < len; i++) {
				Element elem = (Element) nl.item(i);
				//获取服务器地址
				NodeList host_nl = elem.getElementsByTagName("host");
				// Each of the four child tags is required, and only the first match under this
				// mail element is read.
				if (host_nl.getLength() == 0)
					throw new RuntimeException(I18N.getString("com.mellavex.mail.emailservice.exp2", "配置中没有设置SMTP服务器"));
				host = XmlFunc.getNodeValue(host_nl.item(0), "");
				//获取发件人地址
				NodeList from_nl = elem.getElementsByTagName("from");
				if (from_nl.getLength() == 0)
					throw new RuntimeException(I18N.getString("com.mellavex.mail.emailservice.exp3", "配置中没有设置发件人"));
				from = XmlFunc.getNodeValue(from_nl.item(0), "");
				//获取用户名
				NodeList username_nl = elem.getElementsByTagName("username");
				if (username_nl.getLength() == 0)
					throw new RuntimeException(I18N.getString("com.mellavex.mail.emailservice.exp4", "配置中没有设置用户名"));
				username = XmlFunc.getNodeValue(username_nl.item(0), "");
				//获取密码
				NodeList password_nl = elem.getElementsByTagName("password");
				if (password_nl.getLength() == 0)
					throw new RuntimeException(I18N.getString("com.mellavex.mail.emailservice.exp5", "配置中没有设置密码"));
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

	/**
	 * 使用多发件人发送邮件
	 * @param mail
	 * @throws Exception
	 */
	public void sendMail(Mail mail) throws Exception {
		String from;
		MailSender mailSender;
		// The lock is the class object, so rotation is serialized across all instances; the send
		// itself runs outside the lock.
		synchronized (EMailService.class) {
			from = (String) mailList[index][0];
			mailSender = (MailSender) mailList[index][1];
			// Wraps back after the last row: with three mailboxes, successive calls use rows 0, 1,
			// 2, 0.
			if (index == (mailList.length - 1))
				index = 0;
			else
				index++;
		}
		//设置发件人
		mail.setFrom(from);
		//调用实际的发送邮件方法发送邮件。
		mailSender.sendMail(mail);
	}
}
