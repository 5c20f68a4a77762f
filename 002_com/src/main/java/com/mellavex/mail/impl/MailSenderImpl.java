/*
 * Sends one mail over SMTP with JavaMail. sendMail checks the stored server, account and password,
 * builds a Session whose properties depend on the host, fills a MimeMessage from a Mail and then
 * connects and sends it to the To list. Host, user and password are instance state, so the setters
 * must run before any send. The sender address and send date are refreshed on each call, and the
 * sender address prefixes every error message. Failures are rethrown as Exception with localized
 * text from I18N, and the session's debug transcript is kept in memory to explain send errors that
 * fall through to the generic handler.
 */
package com.mellavex.mail.impl;

import com.mellavex.mail.Mail;
import com.mellavex.mail.MailSender;
import com.mellavex.util.ExceptionHandler;
import com.mellavex.util.StrFunc;
import com.mellavex.util.i18n.I18N;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.AuthenticationFailedException;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.NoSuchProviderException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * Fields are shared across calls without synchronization, so one instance serves one send at a
 * time.
 */
public class MailSenderImpl implements MailSender {
	//邮件服务器名
	private String host;

	//帐户名
	private String user;

	//密码
	private String password;

	//发件人地址
	private String email;

	//传输协议
	private String PROT = "smtp";

	//邮件内容属性
	private String contentType = "text/plain;charset=utf-8";

	/**
	 * Milliseconds, used for both the connect timeout and the read timeout in getSession.
	 */
	private String timeout = "15000";

	/**
	 * Stamped into the message by setEmailProperties as its sent date.
	 */
	private Date senddate;

	//邮箱地址正则表达式,本地部分只允许字母、数字、"_"、"|"、"."、"-"
	private String ERE = "^[A-Za-z0-9][a-zA-Z0-9_|\\-\\.]*@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";

	//收件人类型
	private Message.RecipientType recipientType = Message.RecipientType.TO;

	/**
	 * Loaded by reflection in setSSLInfo on any JVM whose vendor does not start with "IBM".
	 */
	private static final String SSL_PROVIDER_SUN = "com.sun.net.ssl.internal.ssl.Provider";

	/**
	 * Set as the socket factory class for the Gmail hosts, so the connection on port 465 is SSL
	 * from the start.
	 */
	private static final String SSL_SOCKET_FACTORY_DEFAULT = "javax.net.ssl.SSLSocketFactory";

	/**
	 * 构造函数
	 */
	public MailSenderImpl() {
		// The date is set when the instance is built and is renewed by each call to sendMail.
		senddate = new Date();
	}

	/**
	 * 发送邮件,正文为纯文本(MimeType:text/plain),有附件时一并发送.
	 * 
	 * @param mail
	 *            要发送的邮件
	 * @throws Exception
	 */
	public void sendMail(Mail mail) throws Exception {
		// The steps run in this order: stamp the date, pick the label for messages, check the
		// settings, build the session, fill the message, validate the recipients, send.
		senddate = new Date();
		// A null sender falls back to the user name here only for error labels; setEmailProperties
		// still rejects the null From address as empty.
		email = mail.getFrom();
		if (this.email == null) {//发件人为空时取用户名
			this.email = user;
		}

		// This must run before getSession, because Properties.setProperty throws
		// NullPointerException on a null host.
		checkInputNull(); // 检查属性成员变量host，user，password不为null和空串

		//设置属性以及创建会话对象(session)
		Session session = getSession();
		// Debug mode sends the whole SMTP dialogue to the stream set on the next lines, and the
		// generic failure message at the end is built from that transcript.
		session.setDebug(true);

		//设置debug信息输出到内部内存里
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(baos);
		session.setDebugOut(ps);
		// The stream is closed in the finally block, but baos can still be read after that, so the
		// transcript is available in the catch blocks.
		ps.flush();

		MimeMessage message = new MimeMessage(session);
		setEmailProperties(mail, message);
		// A comma-separated list yields several To recipients. Every address must pass the pattern
		// check, or nothing is sent.
		InternetAddress[] address = checkMailAddress(mail.getTo(), I18N.getString("com.mellavex.mail.impl.MailSenderImpl.33", "收件人地址")); // 检查收件人地址是否正确
		message.setRecipients(recipientType, address);

		Transport tp = null;
		try {
			try {
				// connect() takes no arguments, so the host comes from the session properties and
				// the credentials come from the Authenticator built in getSession.
				tp = session.getTransport("smtp");
				tp.connect();
				tp.sendMessage(message, message.getRecipients(recipientType));
			} finally {
				if (tp != null) {
					tp.close();
				}

				if (ps != null) {
					ps.close();
				}
			}
		} catch (AuthenticationFailedException ex) {
			StringBuffer sb = new StringBuffer();
			sb.append("(" + email + ")");
			sb.append(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.1", "登录验证失败，邮箱服务器提示："));
			sb.append(StrFunc.exceptionMsg2str(ex));
			sb.append(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.2", "\r\n建议："));
			sb.append(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.3", "\r\n1、确认发件人的邮箱开通了SMTP服务。在邮件服务器的官方网站上登录邮箱，里面可以开通这个服务。"));
			sb.append(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.4", "\r\n2、确认帐户名和密码正确。"));
			sb.append(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.5", "\r\n确认之后再重试。"));

			throw new Exception(sb.toString(), ex);
		} catch (NoSuchProviderException e1) {
			//检查邮件传送协议是否支持
			throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.6", "({0})不支持的协议！发生的异常为：", new String[] { this.email }) + StrFunc.exceptionMsg2str(e1), e1);
		} catch (MessagingException e) {
			String msg = e.getMessage();
			// Unknown-host failures are found by the text of the exception message, so only
			// messages containing exactly "Unknown SMTP host" get the network advice.
			if (msg != null && msg.indexOf("Unknown SMTP host") != -1) {
				StringBuffer sb = new StringBuffer();
				sb.append("(" + email + ")");
				sb.append(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.7", "发送失败，出现异常："));

				sb.append(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.8", "\r\n建议："));
				sb.append(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.9", "\r\n1、确认BI服务器的网络是通的，能连接上邮件服务器。"));
				sb.append(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.10", "\r\n2、确认发件人的邮箱开通了SMTP服务。在邮件服务器的官方网站上登录邮箱，里面可以开通这个服务。"));
				sb.append(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.11", "\r\n确认之后再重试。"));
				throw new Exception(sb.toString(), e);
			}

			// Any other messaging failure is explained by MailUtil from the captured SMTP
			// transcript together with the exception.
			throw new Exception(MailUtil.getErrorMessage(baos.toString(), e), e);
		}
	}

	/**
	 * 初始化邮件内容
	 * @param mail
	 * @param message
	 * @throws Exception
	 */
	private void setEmailProperties(Mail mail, Message message) throws Exception {

		try {
			message.setFrom(checkMailAddress(mail.getFrom(), I18N.getString("com.mellavex.mail.impl.MailSenderImpl.12", "发件人地址"))[0]); // 检查发信人地址是否正确
		} catch (MessagingException e) {
			throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.13", "({0})发信人邮箱地址设置出错,请正确填写发信人邮箱地址。发生的异常为：", new String[] { this.email }) + StrFunc.exceptionMsg2str(e), e);
		}
		String[] attachments = mail.getAttachements();
		try {
			// A mail without attachments gets a single body in contentType. With attachments,
			// sendAttachment builds a multipart instead.
			if (attachments == null || attachments.length == 0) {
				message.setContent(mail.getContent(), contentType);//正文
			} else {
				sendAttachment(message, mail.getContent(), attachments); //发送附件
			}
		} catch (MessagingException e) {
			throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.14", "({0})设置正文内容出错，请仔细检查正文内容是否正确。发生的异常为：", new String[] { this.email }) + StrFunc.exceptionMsg2str(e), e);
		}

		try {
			// Base64 "B" encoding keeps non-ASCII titles intact. MimeUtility returns a pure ASCII
			// title unchanged.
			message.setSubject(MimeUtility.encodeText(mail.getTitle(), "utf-8", "B"));//标题
		} catch (UnsupportedEncodingException e) {
			throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.15", "({0})不支持的编码格式。发生的异常为：", new String[] { this.email }) + StrFunc.exceptionMsg2str(e), e);
		} catch (MessagingException e) {
			throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.16", "({0})设置标题出错，请仔细检查标题。发生的异常为：", new String[] { this.email }) + StrFunc.exceptionMsg2str(e), e);
		}

		try {
			message.setSentDate(senddate); //发件时间
		} catch (MessagingException e) {
			throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.17", "({0})保存邮件参数出错。发生的异常为：", new String[] { this.email }) + StrFunc.exceptionMsg2str(e), e);
		}

		try {
			// This writes the headers derived from content and recipients before
			// Transport.sendMessage.
			message.saveChanges();
		} catch (MessagingException e) {
			throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.18", "({0})保存邮件参数出错。发生的异常为：", new String[] { this.email }) + StrFunc.exceptionMsg2str(e), e);
		}

	}

	private void setSSLInfo(Properties props){
	      // The vendor string decides which JSSE provider classes are loaded. When StrFunc.isNull
	      // reports the vendor as null, no provider is added.
	      String jdkvs = System.getProperty("java.vm.vendor");
		  if(StrFunc.isNull(jdkvs)){
			  return; 
		  }
		   //如果是IBM JDK
	      if(jdkvs.startsWith("IBM")){
		     try{
		       // Security.addProvider returns -1 and changes nothing when a provider of that name
		       // is already installed, so repeated sends do not stack providers.
		       java.security.Security.addProvider((java.security.Provider)Class.forName("com.ibm.jsse2.Provider").newInstance());
		       java.security.Security.addProvider((java.security.Provider)Class.forName("com.ibm.jsse2.SSLSocketFactoryImpl").newInstance());
		       java.security.Security.addProvider((java.security.Provider)Class.forName("com.ibm.jsse2.SSLServerSocketFactoryImpl").newInstance());
		     }
		     catch(Exception ex){
		    	 // A missing class or a failed instantiation is passed to
		    	 // ExceptionHandler.rethrowRuntimeException instead of being declared.
		    	 ExceptionHandler.rethrowRuntimeException(ex);
		     }
		   
	      }
	      else{
	      	
	     	    try{
	    		  java.security.Security.addProvider((java.security.Provider)Class.forName(SSL_PROVIDER_SUN).newInstance());
	    		}
	     	    catch(Exception ex){
	     	    	ExceptionHandler.rethrowRuntimeException(ex);
	     	    }
	     }
		
		
	}  	
	
	

	/**
	 * 创建会话对象
	 * @return
	 */
	private Session getSession() {

		// 设置属性以及创建会话对象(session)
		Properties props = new Properties();
		// PROT is "smtp", so this key is "mail.smtp.host", the key the smtp transport reads.
		props.setProperty("mail." + PROT + ".host", this.host); //smtp服务器名称
		// Matches when host is "smtp.gmail.com" or
		// "gmail.com". Such hosts get SSL on port 465. An empty host never reaches here because
		// checkInputNull runs first.
		if("smtp.gmail.com".equals(this.host) || "gmail.com".equals(this.host)){
			setSSLInfo(props);
			String SSL_FACTORY = "javax.net.ssl.SSLSocketFactory";
			props.setProperty("mail." + PROT + ".socketFactory.class", SSL_SOCKET_FACTORY_DEFAULT);
			// With fallback false, a failed SSL handshake fails the connection instead of retrying
			// over plain TCP.
			props.setProperty("mail." + PROT + ".socketFactory.fallback", "false");
			props.setProperty("mail." + PROT + ".port", "465");
			props.setProperty("mail." + PROT + ".socketFactory.port", "465");
		}
		
		// The test is reversed: it is true when host appears inside "smtp.live.com". For example,
		// "live.com" or "smtp.live.com" matches, while "mail.live.com" does not.
		if("smtp.live.com".indexOf(this.host)!=-1){
			 // STARTTLS on port 587 upgrades a plain connection, unlike the direct SSL on port 465
			 // used for Gmail.
			 props.setProperty("mail."+PROT+".starttls.enable","true");//把 .starttls.enable设为true
			 props.setProperty("mail." + PROT + ".port", "587");
		}
		
		props.setProperty("mail." + PROT + ".quitwait", "false"); //不等待关闭连接的响应

		props.setProperty("mail." + PROT + ".connectiontimeout", timeout); //把smtp邮件传输协议的超时时间设为15秒. 
		props.setProperty("mail." + PROT + ".timeout", timeout); //把smtp邮件传输协议的超时时间设为15秒. 
		// Authentication is required, so JavaMail calls the Authenticator below during connect.
		props.setProperty("mail." + PROT + ".auth", "true"); //把smtp邮件传输协议的用户是否需要验证设为true. 

		//创建授权登陆对象 
		Authenticator auth = new Authenticator() {
			// user and password are read when JavaMail asks for them, not when the session is
			// built.
			protected PasswordAuthentication getPasswordAuthentication() {
				//用户登录及密码 
				return new PasswordAuthentication(user, password);
			}
		};
		// Session.getInstance makes a new session on each call, so property changes for each host
		// take effect on every send.
		return Session.getInstance(props, auth); //创建会话对象
	}

	/**
	 * 把正文和附件设置到消息对象中.
	 * @param msge
	 *            消息对象
	 * @param content
	 *            正文
	 * @param filename
	 *            附件文件名
	 * @throws Exception
	 */
	private void sendAttachment(Message msge, String content, String[] filename) throws Exception {

		// The parts are ordered with the text body first, then one part for each file in array
		// order.
		Multipart mp = new MimeMultipart(); //创建封装messagebody的对象

		try {
			Properties pro = new Properties();
			// The resource maps a host name to a total attachment size limit in bytes. A null
			// stream from a missing resource is not closed.
			InputStream in = MailSenderImpl.class.getResourceAsStream("/com/mellavex/mail/impl/attachmentSize.properties");
			try {
				pro.load(in); //加载资源文件
			} finally {
				if (in != null) {
					in.close();
				}
			}

			// The default is 10,000,000 bytes. A value listed for the exact host string replaces
			// it, and Long.parseLong throws NumberFormatException on a non-numeric value.
			long maxSize = 1000 * 10000; //默认的附件总大小上限，资源文件中有该服务器的配置时以配置为准
			if (pro.getProperty(host) != null) {
				maxSize = Long.parseLong(pro.getProperty(host));
			}
			MimeBodyPart sendContent = new MimeBodyPart();
			// setText makes the body plain text in the platform's default handling, not in
			// contentType.
			sendContent.setText(content);
			mp.addBodyPart(sendContent); //生成正文的messagebody
			MimeBodyPart[] atts = new MimeBodyPart[filename.length];
			long tmp = 0;
			for (int i = 0; i < filename.length; i++) {
				FileDataSource fds = new FileDataSource(filename[i]);
				long fileSize = fds.getFile().length();
				tmp = tmp + fileSize;
				// The running total is checked after each file is added. With the default limit,
				// two 6,000,000-byte files give 12,000,000 ≥ 10,000,000 and throw on the second
				// file, and the message reports 10M. A total exactly equal to the limit is also
				// rejected.
				if (tmp >= maxSize) {//判断所有文件的大小之和小于最大值.
					throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.19", "({0})附件过大，超过服务器处理的大小，你的附件总和应小于{1}M", new String[] { this.email, Long.toString(maxSize / 1000 / 1000) }));
				}
				if (filename[i] != null) {
					//判断文件附件是否是zip结尾的附件
					if (filename[i].indexOf('.') != -1) {
						// The suffix is everything after the last dot, so "a.zip" and "a.b.zip"
						// both give "zip". The host test here is an
						// exact match.
						String suffix = filename[i].substring(filename[i].lastIndexOf('.') + 1, filename[i].length()); //文件名后缀
						// The suffix comparison is case-sensitive, so "a.ZIP" is allowed.
						if ("zip".equals(suffix) && "smtp.gmail.com".equals(host)) {
							//gmail 不支持zip格式的附件
							throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.20", "({0})gmail 不支持zip格式的附件", new String[] { this.email }));
						}
					}
				}
				atts[i] = new MimeBodyPart();
				atts[i].setDataHandler(new DataHandler(fds));
				// The file name comes from the path's last component and is base64-encoded so
				// non-ASCII names survive.
				atts[i].setFileName(MimeUtility.encodeText(fds.getName(), "utf-8", "B"));
				mp.addBodyPart(atts[i]); //生成附件的messagebody
			}
			msge.setContent(mp); //建立一个邮件消息

		} catch (UnsupportedEncodingException e) {
			throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.21", "({0})不支持的编码格式异常。发生的异常为：", new String[] { this.email }) + StrFunc.exceptionMsg2str(e), e);
		} catch (MessagingException e) {
			throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.22", "({0})附件设置异常，附件太大或者不支持的附件格式。发生的异常为：", new String[] { this.email }) + StrFunc.exceptionMsg2str(e), e);
		} catch (FileNotFoundException e) {
			throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.23", "({0})存放邮件附件大小的资源文件找不到。发生的异常为：", new String[] { this.email }) + StrFunc.exceptionMsg2str(e), e);
		} catch (IOException e) {
			throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.24", "({0})打开存放邮件附件大小的资源文件出错。发生的异常为：", new String[] { this.email }) + StrFunc.exceptionMsg2str(e), e);
		}
	}

	/**
	 * 检查server，用户名和密码是否为null或空串
	 */
	private void checkInputNull() throws Exception {
		// Only null and zero length are rejected, so a host of spaces passes here.
		if (host == null || host.length() == 0)
			throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.25", "({0})邮箱服务器名为空，请填写服务器名", new String[] { this.email }));
		if (user == null || user.length() == 0)
			throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.26", "({0})用户名为空，请填写用户名\"", new String[] { this.email }));
		if (password == null || password.length() == 0)
			throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.27", "({0})密码为空，请填写密码", new String[] { this.email }));
	}

	/**
	 * 检查并解析邮件地址.地址可以是逗号分隔的多个地址,也可以带有别名,用InternetAddress.parse()解析为InternetAddress[].
	 * @param mailAddr
	 *            邮件地址
	 * @param addressDescription
	 *            地址描述,用于错误提示
	 * @return 解析出的地址
	 * @throws Exception
	 */
	private InternetAddress[] checkMailAddress(String mailAddr, String addressDescription) throws Exception {
		if (mailAddr == null || mailAddr.length() <= 0) {
			throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.32", "({0}){1}不能为空", new String[] { this.email, addressDescription }));
		}

		try {
			// Strict parsing rejects malformed syntax with AddressException, which the last catch
			// turns into a localized message.
			InternetAddress[] ias = InternetAddress.parse(mailAddr, true); // 检查地址结构是否正确
			if (ias.length == 0) {
				throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.28", "({0}){1}格式有误。正确的邮件地址形如test@gmail.com。", new String[] { this.email, addressDescription }));
			}
			// This uses the same reversed containment test as getSession, and it applies to the
			// From address as well as the To list.
			if("smtp.live.com".indexOf(this.host)!=-1){
				//hotmail的群发人数最大为10个人
				if(ias.length>10){
					throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.29", "({0})Hotmail邮箱最大支持10个人的群发地址列表", new String[] { this.email }));
				}
			}
			for (int i = 0; i < ias.length; i++) {
				if (!ias[i].getAddress().matches(ERE)) {
					throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.30", "({0}){1}格式有误。正确的邮件地址形如test@gmail.com。", new String[] { this.email, addressDescription }));
				}
			}

			return ias;
		} catch (AddressException ee) {
			throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.31", "({0}){1}格式有误，邮件服务器提示：", new String[] { this.email, addressDescription }) + StrFunc.exceptionMsg2str(ee), ee);
		}
	}

	/**
	 * The values are stored without any check. Empty values are caught later by checkInputNull
	 * when sendMail runs.
	 */
	public void setPassword(String v) {
		password = v;
	}

	public void setHost(String v) {
		host = v;
	}

	public void setUser(String v) {
		user = v;
	}
}
