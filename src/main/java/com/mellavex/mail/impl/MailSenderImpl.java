/*
 * Sends one mail over SMTP with JavaMail. sendMail checks the account fields, builds a Session
 * whose properties depend on the host, and fills a MimeMessage through setEmailProperties, which
 * calls sendAttachment when there are images or files. It then connects a Transport and sends the
 * message. Host, user and password come from setters before sending; email and senddate are
 * instance state renewed by each sendMail and reused in error texts and the Date header. Most
 * JavaMail failures are rethrown as a plain Exception whose localized text starts with the sender
 * in parentheses, and captured session debug output helps explain a generic send failure.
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
import java.security.Provider;
import java.security.Security;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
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

//发送邮件类
public class MailSenderImpl implements MailSender
{
    /**
     * SMTP server name; it also picks the Gmail or Hotmail settings in getSession and is the key
     * looked up in the attachment size resource.
     */
    private String host;
    private String user;
    private String password;
    /**
     * Sender shown in parentheses at the start of every error message; sendMail takes it from
     * mail.getFrom(), or from user when that is null.
     */
    private String email;
    /**
     * Protocol name used to build every "mail.smtp.*" property key and to ask the session for its
     * transport.
     */
    private String PROT = "smtp";
    private String contentType = "text/plain;charset=utf-8";
    /**
     * Milliseconds as a string, used for both the connect timeout and the socket read timeout, so
     * 15 seconds each.
     */
    private String timeout = "15000";

    /**
     * Written into the message's sent date by setEmailProperties.
     */
    private Date senddate;
    //正则表达式,用于邮件地址的检查
    private String ERE = "^[A-Za-z0-9][a-zA-Z0-9_-|\\.]*@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";
    
    /**
     * The same type is used to set the recipients and to read them back for sending, so all
     * addresses go in this one header.
     */
    private Message.RecipientType recipientType = Message.RecipientType.TO;//收件人类型 TO,CC,BCC

    public MailSenderImpl()
    {
        // Set when the instance is built and renewed by each call to sendMail.
        senddate = new Date();
    }

    /**
     * Validates the account, builds the session and message, then opens a transport, sends and
     * closes it, turning each JavaMail failure into an Exception with advice text.
     */
    public void sendMail(Mail mail)
            throws Exception
    {
    	// Set before anything else so the sent date and every error message of this call use the
    	// current time and sender.
    	senddate = new Date();
    	this.email = mail.getFrom();
    	if (this.email == null)
    	{
    		this.email = user;
    	}
    	
        // Runs before getSession because Properties.setProperty throws a NullPointerException on a
        // null host value.
        checkInputNull();
        Session session = getSession();
        // Debug output is sent to an in-memory buffer instead of the console, so its text can be
        // passed to MailUtil.getErrorMessage when sending fails.
        session.setDebug(true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        session.setDebugOut(ps);
        ps.flush();

        MimeMessage message = new MimeMessage(session);
        setEmailProperties(mail, message);
        // Recipients pass the same parse, count and pattern checks as the sender; a failure throws
        // before any connection is opened.
        InternetAddress address[] = checkMailAddress(mail.getTo(),
        		I18N.getString("com.mellavex.mail.impl.MailSenderImpl.33", "收件人地址"));
        message.setRecipients(recipientType, address);
        Transport tp = null;
        try
        {
            //先关闭连接和调试输出，关闭时的异常也由下面的 catch 处理
            try
            {
                tp = session.getTransport(PROT);
                // With no arguments, connect takes host and port from the session properties and
                // the login from the Authenticator, since auth is set to true.
                tp.connect();
                // Recipients are read back from the message, so they are the same addresses set by
                // setRecipients above.
                tp.sendMessage(message, message.getRecipients(recipientType));
            }
            finally{
            	// Runs on success and on failure; an exception thrown by close is caught by the
            	// handlers below like one from sending.
            	if(tp!=null){
            		tp.close();
    	        } 
            	if(ps!=null){
    	        	ps.close();
    	        } 
            }
        }
        catch(AuthenticationFailedException ex)
        {
        	// AuthenticationFailedException and NoSuchProviderException are subclasses of
        	// MessagingException, so their handlers must stay above the general one or they would
        	// never be reached.
        	StringBuffer sb = new StringBuffer();
        	sb.append("(" + email + ")");
        	sb.append(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.1", "登录验证失败，邮箱服务器提示："));
        	sb.append(StrFunc.exceptionMsg2str(ex));
        	sb.append(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.2", "\r\n建议："));
        	sb.append(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.3", "\r\n1、确认发件人的邮箱开通了SMTP服务。在邮件服务器的官方网站上登录邮箱，里面可以开通这个服务。"));
        	sb.append(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.4", "\r\n2、确认帐户名和密码正确。"));
        	sb.append(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.5", "\r\n确认之后再重试。"));
        	throw new Exception(sb.toString(),ex);
        }
        catch(NoSuchProviderException e1)
        {
            throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.6", "({0})不支持的协议！发生的异常为：", new String[]{email}) 
            		+ StrFunc.exceptionMsg2str(e1), e1);
        }
        
        catch(MessagingException e)
        {
        	String msg = e.getMessage();
        	// An unresolvable server is recognised only by this text inside the exception message;
        	// a null message skips to the generic handler.
        	if(msg!=null && msg.indexOf("Unknown SMTP host")!=-1){
        		StringBuffer sb = new StringBuffer();
        		sb.append("(" + email + ")");
        		sb.append(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.7", "发送失败，出现异常："));
        		sb.append(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.8", "\r\n建议："));
        		sb.append(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.9", "\r\n1、确认BI服务器的网络是通的，能连接上邮件服务器。"));
        		sb.append(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.10", "\r\n2、确认发件人的邮箱开通了SMTP服务。在邮件服务器的官方网站上登录邮箱，里面可以开通这个服务。"));
        		sb.append(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.11", "\r\n确认之后再重试。"));
        		throw new Exception(sb.toString(),e);
        	}
        	
            // A ByteArrayOutputStream can still be read after its PrintStream is closed, so the
            // full debug log of the session is available here.
            throw new Exception(MailUtil.getErrorMessage(baos.toString(),e), e);
        }
    }

    /**
     * Fills the sender, body, subject and date, then saves the headers; each step's
     * MessagingException is rethrown with its own localized text.
     */
    private void setEmailProperties(Mail mail,Message message)
            throws Exception
    {
        try
        {
            // The sender is checked from mail.getFrom() itself, not the user fallback, so a null
            // sender fails here; if it lists several addresses only the first is used.
            message.setFrom(checkMailAddress(mail.getFrom(),
            		I18N.getString("com.mellavex.mail.impl.MailSenderImpl.12", "发件人地址"))[0]);
        }
        catch(MessagingException e)
        {
            throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.13", "({0})发信人邮箱地址设置出错,请正确填写发信人邮箱地址。发生的异常为：", new String[]{email}) 
            		+ StrFunc.exceptionMsg2str(e), e);
        }
        try
        {
            // A body with no images and no attachments is set directly with contentType; anything
            // else builds a multipart through sendAttachment.
            Map<String,String> images = mail.getImages();
            String attachfile[] = mail.getAttachements();
            //对附件和图片的处理
            if(images == null || images.size() == 0)
                if(attachfile == null || attachfile.length == 0)
                {
                    message.setContent(mail.getContent(), contentType);
                } else
                {
                    sendAttachment(message, mail.getContent(), images, attachfile);
                }
            else
            {
                sendAttachment(message, mail.getContent(), images, attachfile);
            }
        }
        catch(MessagingException e)
        {
            throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.14", "({0})设置正文内容出错，请仔细检查正文内容是否正确。发生的异常为：", new String[]{email}) 
            		+ StrFunc.exceptionMsg2str(e), e);
        }
        try
        {
            // The subject is encoded as UTF-8 in Base64 ("B") form, so non-ASCII titles survive
            // the header.
            message.setSubject(MimeUtility.encodeText(mail.getTitle(), "utf-8", "B"));//邮件主题
        }
        catch(UnsupportedEncodingException e)
        {
            throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.15", "({0})不支持的编码格式。发生的异常为：", new String[]{email}) 
            		+ StrFunc.exceptionMsg2str(e), e);
        }
        catch(MessagingException e)
        {
            throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.16", "({0})设置标题出错，请仔细检查标题。发生的异常为：", new String[]{email}) 
            		+ StrFunc.exceptionMsg2str(e), e);
        }
        try
        {
            message.setSentDate(senddate);//邮件发送时间
        }
        catch(MessagingException e)
        {
            throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.17", "({0})保存邮件参数出错。发生的异常为：", new String[]{email}) 
            		+ StrFunc.exceptionMsg2str(e), e);
        }
        try
        {
            // Updates derived headers such as Content-Type and Message-ID from the content set
            // above before the message is sent.
            message.saveChanges();
        }
        catch(MessagingException e)
        {
            throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.18", "({0})保存邮件参数出错。发生的异常为：", new String[]{email}) 
            		+ StrFunc.exceptionMsg2str(e), e);
        }
    }

    /**
     * Registers a security provider chosen by the JVM vendor; the props argument is not read.
     */
    private void setSSLInfo(Properties props)
    {
    	 String jdkvs = System.getProperty("java.vm.vendor");//根据JDK厂商注册对应的安全包
    	 // When StrFunc.isNull reports the vendor as null, no provider is added.
    	 if(StrFunc.isNull(jdkvs)){
    		 return; 
    	 }else if(jdkvs.startsWith("IBM")){
    		 try {
    			 // Security.addProvider returns -1 and adds nothing when a provider of that name
    			 // is already installed, so repeated sends do not stack copies.
    			 Security.addProvider((Provider)Class.forName("com.ibm.jsse2.Provider").newInstance());
    			 Security.addProvider((Provider)Class.forName("com.ibm.jsse2.SSLSocketFactoryImpl").newInstance());
    			 Security.addProvider((Provider)Class.forName("com.ibm.jsse2.SSLServerSocketFactoryImpl").newInstance());
    		 } catch (Exception e) {
    			 // Reflection failures (missing class, instantiation, cast) are passed to
    			 // ExceptionHandler.rethrowRuntimeException.
    			 ExceptionHandler.rethrowRuntimeException(e);
    		 }
    	 }else{
    		 try {
    			 Security.addProvider((Provider)Class.forName(SSL_PROVIDER_SUN).newInstance());
    		 } catch (Exception e) {
    			 ExceptionHandler.rethrowRuntimeException(e);
    		 }
    	 }
    	 
    }

    /**
     * Builds a new Session on each call (Session.getInstance does not share), with host-specific
     * SSL or STARTTLS settings and login through an Authenticator.
     */
    private Session getSession()
    {
        Properties props = new Properties();
        props.setProperty("mail." + PROT + ".host", host);
        // A port from the JVM system property applies only to hosts that the Gmail and Hotmail
        // branches below do not override.
        if (System.getProperty("mail." + PROT + ".port") != null) props.setProperty("mail." + PROT + ".port", System.getProperty("mail." + PROT + ".port")); // 端口可由系统属性指定（如本机测试邮件服务器）
        // Only "smtp.gmail.com" and "gmail.com" match.
        if(SMTP_GMAIL.equals(host) || "gmail.com".equals(host))
        {
        	
        	this.setSSLInfo(props);
        	
            String SSL_FACTORY = "javax.net.ssl.SSLSocketFactory";
            props.setProperty("mail." + PROT + ".socketFactory.class", SSL_FACTORY);
            // With fallback false the connection fails instead of retrying without SSL.
            props.setProperty("mail." + PROT + ".socketFactory.fallback", "false");
            props.setProperty("mail." + PROT + ".port", "465");
            props.setProperty("mail." + PROT + ".socketFactory.port", "465");
        }
        // This is a substring test on the constant, so "smtp.live.com" and "live.com" match, while
        // "smtp.live.com.cn" does not.
        if(SMTP_HOTMAIL.indexOf(host) != -1)
        {
            props.setProperty("mail." + PROT + ".starttls.enable", "true");
            props.setProperty("mail." + PROT + ".port", "587");
        }
        
        // With quitwait false the transport closes without waiting for the server's reply to QUIT.
        props.setProperty("mail." + PROT + ".quitwait", "false");//立即断开连接
        props.setProperty("mail." + PROT + ".connectiontimeout", this.timeout);//超时设置
        props.setProperty("mail." + PROT + ".timeout", this.timeout);
        props.setProperty("mail." + PROT + ".auth", "true");
        return Session.getInstance(props, new Authenticator()
				{
            		protected PasswordAuthentication getPasswordAuthentication()
            		{
            			// The fields are read when the transport connects, so they hold the values
            			// set before that connect.
            			return new PasswordAuthentication(user, password);
            		}
        		}
        );
    }

    /**
     * Builds a multipart body, either plain content or HTML with inline images, followed by file
     * attachments, after checking their total size against a per-host limit.
     */
    private void sendAttachment(Message msge, String content, Map<String,String> images, String filename[])
            throws Exception{
        Multipart mp=new MimeMultipart();
        try{
        	//验证附件大小是否 超过服务器处理的大小
        	Properties pro = new Properties();
        	// The size limit file is read on every call with attachments or images, and the stream
        	// is closed even when loading fails.
        	InputStream in = MailSenderImpl.class.getResourceAsStream("/com/mellavex/mail/impl/attachmentSize.properties");
        	try {
        		pro.load(in);
        	} finally {
        		if (in != null)
        			in.close();
        	}
			// The default is 10 decimal megabytes, 10,000,000 bytes, not 10 × 1024 × 1024.
			long maxSize = (long)10*1000*1000;//default 默认最大附件为10 M
			if(pro.getProperty(this.host) != null){
				// The value is a byte count; a non-numeric entry raises NumberFormatException,
				// which none of the handlers below catch.
				maxSize = Long.parseLong(pro.getProperty(this.host));
			}
			
			if(images != null && images.size() != 0)
            {
                // A "related" multipart keeps the HTML body and its images together; the body must
                // be its first part.
                MimeMultipart mmp = new MimeMultipart("related");
                MimeBodyPart sendContent = new MimeBodyPart();
                sendContent.setContent(content, "text/html;charset=utf-8");//加进内容
                mmp.addBodyPart(sendContent);
                String id;
                for(Iterator<String> it = images.keySet().iterator(); it.hasNext();)
                {
                    id = it.next();
                    MimeBodyPart img=new MimeBodyPart();
                    DataHandler dh = new DataHandler(new FileDataSource(images.get(id)));
                    img.setDataHandler(dh);
                    // Each image's Content-ID is StrFunc.MD5 of its map key; the key itself also
                    // names the file.
                    img.setContentID(StrFunc.MD5(id));
                    // The name is the map key plus ".jpg" whatever the file type, Base64-encoded
                    // as UTF-8.
                    img.setFileName(MimeUtility.encodeText(id+".jpg", "utf-8", "B"));
                    mmp.addBodyPart(img);
                }
                MimeBodyPart mbp = new MimeBodyPart();
                mbp.setContent(mmp);
                // The related block is nested as one part of the outer multipart so attachments
                // can follow it.
                mp.addBodyPart(mbp);
            } 
            else
            {
                MimeBodyPart sendContent=new MimeBodyPart();
                sendContent.setContent(content,contentType);
                mp.addBodyPart(sendContent);
            }

            if(filename!=null && filename.length!=0)
            //加附件
            {
                MimeBodyPart attfile[]=new MimeBodyPart[filename.length];
                long tmp = 0;
                for(int i=0;i<filename.length;i++)
                {
                    FileDataSource fds=new FileDataSource(filename[i]);
                    // File.length() is 0 for a missing file, so such a file adds nothing to the
                    // running total.
                    long f = fds.getFile().length();
                    tmp += f;
                    // The total is cumulative and compared with >=, so with a 10,000,000 limit,
                    // files of 6,000,000 and 4,000,000 bytes fail on the second; the message shows
                    // 10,000,000 / 1,000,000 = 10 M.
                    if(tmp >= maxSize){
                    	throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.19", 
                    			"({0})附件过大，超过服务器处理的大小，你的附件总和应小于{1}M", 
                    			new String[]{email,Long.toString(maxSize/(1000*1000))}));
                    }
                    if(filename[i] != null && filename[i].indexOf('.') != -1)
                    {
                    	// The suffix is everything after the last dot, and the comparison is
                    	// case-sensitive. So "a.b.zip" yields "zip", and "A.ZIP" yields "ZIP".
                    	String suffix = filename[i].substring(filename[i].lastIndexOf('.')+1, filename[i].length());
                    	// This is an exact host comparison.
                    	if("zip".equals(suffix) && "smtp.gmail.com".equals(this.host))
                    	{
                    		throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.20", 
                    		"({0})gmail 不支持zip格式的附件", new String[]{email}));
                    	}
                    }
                    attfile[i]=new MimeBodyPart();
                    attfile[i].setDataHandler(new DataHandler(fds));
                    // The attachment name is the file's own name, not its full path, encoded as
                    // UTF-8 Base64.
                    attfile[i].setFileName(MimeUtility.encodeText(fds.getName(),"utf-8","B"));
                    mp.addBodyPart(attfile[i]);
                }
            }

            // Content is set only after every part is built, so a size or zip rejection leaves the
            // message content unchanged.
            msge.setContent(mp);
        } 
        catch (UnsupportedEncodingException e)
        {
            throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.21", "({0})不支持的编码格式异常。发生的异常为：", new String[]{email}) 
            		+ StrFunc.exceptionMsg2str(e), e);
        }
        catch(MessagingException e)
        {
        	throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.22","({0})附件设置异常，附件太大或者不支持的附件格式。发生的异常为：", new String[]{email}) 
            		+ StrFunc.exceptionMsg2str(e), e);
        }
        catch(FileNotFoundException e)
        {
        	throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.23", "({0})存放邮件附件大小的资源文件找不到。发生的异常为：", new String[]{email}) 
        			+ StrFunc.exceptionMsg2str(e), e);
        }
        catch(IOException e)
        {
        	throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.24", "({0})打开存放邮件附件大小的资源文件出错。发生的异常为：", new String[]{email}) 
            		+ StrFunc.exceptionMsg2str(e), e);
        }
    }

    /**
     * Host, user and password are checked in that order, and only the first empty one is reported.
     */
    private void checkInputNull() throws Exception//用于邮件服务器的账号、密码等，只作判空处理
    {
        if(host == null || host.length() == 0)
            throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.25", "({0})邮箱服务器名为空，请填写服务器名", new String[]{email}));
        if(user == null || user.length() == 0)
            throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.26", "({0})用户名为空，请填写用户名\"", new String[]{email}));
        if(password == null || password.length() == 0)
            throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.27", "({0})密码为空，请填写密码", new String[]{email}));
    }

    /**
     * Parses a comma-separated address list, checks its count and pattern, and returns the parsed
     * addresses; it is used for both sender and recipients.
     */
    private InternetAddress[] checkMailAddress(String mailAddr, String addressDescription)
            throws Exception//用于检查邮件地址格式是否正确
    {
        if(mailAddr == null || mailAddr.length() <= 0)
            throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.32", "({0}){1}不能为空", new String[]{email, addressDescription}));
        try
        {
            // Strict parsing (true) makes malformed syntax raise AddressException, which is turned
            // into the message below.
            InternetAddress ias[] = InternetAddress.parse(mailAddr,true);
            if(ias.length == 0)
            {
                throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.28", "({0}){1}格式有误。正确的邮件地址形如test@gmail.com。", new String[]{email, addressDescription}));
            }
            // The limit uses the same substring test on host as getSession, so 11 recipients on
            // "smtp.live.com" fail, and it applies to the sender list too.
            if(SMTP_HOTMAIL.indexOf(host) != -1 && ias.length>10) // hotmail邮箱群发最大数为10
            {
                throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.29", "({0})Hotmail邮箱最大支持10个人的群发地址列表", new String[]{email}));
            }
            for(int i=0;i<ias.length;i++)
            {
            	
                // String.matches needs the whole address to fit the pattern; getAddress drops any
                // display name, so only the bare address is checked.
                if(!ias[i].getAddress().matches(ERE))
                    throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.30", "({0}){1}格式有误。正确的邮件地址形如test@gmail.com。", new String[]{email, addressDescription}));
            }
            return ias;
        }
        catch(AddressException ee)
        {
        	throw new Exception(I18N.getString("com.mellavex.mail.impl.MailSenderImpl.31", "({0}){1}格式有误，邮件服务器提示：", new String[]{email, addressDescription}) + StrFunc.exceptionMsg2str(ee), ee);
        }

    }

    /**
     * Account setters only store values; nothing is checked until sendMail calls checkInputNull.
     */
    public void setPassword(String value)
    {
        password = value;
    }

    public void setHost(String value)
    {
        host = value;
    }

    public void setUser(String value)
    {
        user = value;
    }
    
    private final static String SMTP_GMAIL = "smtp.gmail.com";
    /**
     * Compared as a string that must contain host, not by equality, in getSession and
     * checkMailAddress.
     */
    private final static String SMTP_HOTMAIL = "smtp.live.com";
    
    private static final String SSL_PROVIDER_SUN = "com.sun.net.ssl.internal.ssl.Provider"; 
    private static final String SSL_SOCKET_FACTORY_DEFAULT = "javax.net.ssl.SSLSocketFactory";
}
