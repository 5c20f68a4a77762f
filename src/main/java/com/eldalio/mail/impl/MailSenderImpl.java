/*
 * Sends one SMTP message per sendMail call, built from a Mail object and the host, user and
 * password set on this instance. sendMail checks the credentials first. getSession then builds
 * JavaMail properties keyed by PROT, with host-specific SSL or STARTTLS settings and an
 * Authenticator. setEmailProperties fills in the sender, the body or attachments, the subject and
 * the date, and the recipients are parsed before a Transport connects and sends. The fields email
 * and senddate are shared state rewritten by each call, and every failure is rethrown as a plain
 * Exception whose message starts with the sender in parentheses.
 */
package com.eldalio.mail.impl;

import com.mellavex.mail.Mail;
import com.eldalio.mail.MailSender;
import com.mellavex.util.StrFunc;
import com.sun.net.ssl.internal.ssl.Provider;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.security.Security;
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
 * E-mail有关的共用类
 * (仅适用于SMTP协议)
 *
 */
public class MailSenderImpl implements  MailSender {

  /**
   * Besides becoming mail.smtp.host, the host picks the gmail and live.com connection rules, the
   * attachment size limit key and the Hotmail recipient cap.
   */
  private String host;//邮箱服务器名
  private String user;//用户名
  /**
   * The Authenticator in getSession reads user and password when the transport asks for them, not
   * when the session is built.
   */
  private String password;//密码 

  /**
   * Used only as the parenthesised prefix of error messages; setEmailProperties parses
   * mail.getFrom() itself for the real sender.
   */
  private String email; //发件人电子邮箱

  /**
   * Both the transport name and the middle part of every session property key, so "smtp" yields
   * keys such as mail.smtp.host.
   */
  private String PROT = "smtp"; //smtp协议
  private String contentType = "text/plain;charset=utf-8";

  /**
   * Kept as a string because it goes straight into Properties, as both the connect timeout and the
   * socket read timeout.
   */
  private String timeout = "15000"; //连接超时时间,单位为毫秒

  //给Message对象设置发送时间 
  private Date senddate;

  //校验邮件地址格式的正则表达式
  private String ERE = "^[A-Za-z0-9][a-zA-Z0-9_-|\\.]*@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";

  /*
  * 邮件地址收件人类型，Message.RecipientType.TO,收件人发送人，
  * Message.RecipientType.CC抄送人,Message.RecipientType.BCC秘密抄送人
  */
  private Message.RecipientType recipientType = Message.RecipientType.TO;

  public MailSenderImpl() {
    // Set once per instance and renewed by each call to sendMail.
    senddate = new Date();
  }

    /**
     * 发送邮件
     * @param mail 邮件对象
     */

    public void sendMail(Mail mail) throws Exception {
        // Refreshed here so setEmailProperties stamps this call's time rather than the
        // construction time.
        senddate = new Date();
        email = mail.getFrom();
        // With no sender on the mail, the user name is shown in error messages, but a null sender
        // still fails in setEmailProperties.
        if (email == null) {
            email = user;
        }

        // Must run before getSession, because Properties.setProperty rejects a null host.
        checkInputNull();
        Session session = getSession(); //获得邮件会话对象
        // Debug output is captured so that a generic MessagingException can be matched against the
        // SMTP transcript by MailUtil.
        session.setDebug(true); //Debug信息开启
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        session.setDebugOut(ps); //Debug信息记录到ByteArrayOutputStream,用于出错时分析服务器的提示

        ps.flush();
        //创建一封邮件
        MimeMessage message = new MimeMessage(session);
        // Errors thrown here and by the address check below are not caught by the handlers further
        // down, so they reach the caller as already built.
        setEmailProperties(mail, message);

        //获取收件人的邮件地址并进行验证，分隔符为逗号
        InternetAddress[] address = checkMailAddress(mail.getTo(), "收件人地址");
        //设置message对象的收件人地址
        message.setRecipients(recipientType, address);

        //获得Transport对象
        Transport tp = null;
        // AuthenticationFailedException and NoSuchProviderException are subclasses of
        // MessagingException, so their handlers must come before the general one.
        try {
            try {
                //获得将要使用的邮件传送协议,如smtp,pop3
                tp = session.getTransport(PROT); //PROT邮件传送协议,如smtp等
                // No arguments are given, so host, port and credentials come from the session
                // properties and the Authenticator.
                tp.connect(); //通过Authenticator身份验证
                //发送邮件
                tp.sendMessage(message, message.getRecipients(recipientType));
            } finally {
                // The transport and debug stream are closed before any catch runs;
                // ByteArrayOutputStream keeps its bytes after close, so baos.toString() still
                // works below.
                if (tp != null) {
                    tp.close();
                }
                if (ps != null) {
                    ps.close();
                }
            }
        } catch (AuthenticationFailedException ex) {
            // Login failures get fixed advice about enabling SMTP on the account and checking the
            // account name and password.
            StringBuffer sb = new StringBuffer();
            sb.append("(" + email + ")");
            sb.append("登录验证失败，邮箱服务器提示：");
            sb.append(StrFunc.exceptionMsg2str(ex));
            sb.append("\r\n建议：");
            sb.append("\r\n1、确认发件人的邮箱开通了SMTP服务。在邮件服务器的官方网站上登录邮箱，里面可以开通这个服务。");
            sb.append("\r\n2、确认帐户名和密码正确。");
            sb.append("\r\n确认之后再重试。");
            throw new  Exception(sb.toString(), ex);
        } catch (NoSuchProviderException e) {
            throw new  Exception("(" + email + ")不支持的协议！发生的异常为：" +
                                         StrFunc.exceptionMsg2str(e), e);
        } catch (MessagingException e) {
            String msg = e.getMessage();
            // Unknown hosts are recognised only by this text inside the exception message.
            if (msg != null && msg.indexOf("Unknown SMTP host") != -1) {
                StringBuffer sb = new StringBuffer();
                sb.append("(" + email + ")");
                sb.append("发送失败，出现异常：" + msg);
                sb.append("\r\n建议：");
                sb.append("\r\n1、确认BI服务器的网络是通的，能连接上邮件服务器。");
                sb.append("\r\n2、确认发件人的邮箱开通了SMTP服务。在邮件服务器的官方网站上登录邮箱，里面可以开通这个服务。");
                sb.append("\r\n确认之后再重试。");
                throw new  Exception(sb.toString(), e);
            } else {
                // Every other messaging failure is explained from the captured SMTP transcript.
                throw new  Exception(MailUtil.getErrorMessage(baos.toString(), e), e);
            }

        }
    }

    /**
     * 建立E-mail内容
     *
     * @param mail 邮件对象
     * @param message 建立的空的邮件对象
     * @throws Exception 如果邮件参数有问题，抛出异常
     */
    private void setEmailProperties(Mail mail,
                                    Message message) throws Exception {
        // Only the first parsed address becomes the sender; any further comma-separated addresses
        // are checked but dropped.
        try {

            //设置邮件发信人地址
            message.setFrom(checkMailAddress(mail.getFrom(), "发件人地址")[0]);
        } catch (MessagingException e) {
            throw new  Exception("(" + email +
                                         ")发信人邮箱地址设置出错,请正确填写发信人邮箱地址。发生的异常为：" +
                                         StrFunc.exceptionMsg2str(e), e);
        }

        //设置邮件内容
        try {
            // With no attachments the body is one text part using contentType; otherwise
            // sendAttachment builds a multipart.
            String[] attachments = mail.getAttachements();
            if (attachments == null || attachments.length == 0) {
                message.setContent(mail.getContent(), contentType);
            } else {
                sendAttachment(message, mail.getContent(), attachments);
            }
        } catch (MessagingException e) {
            throw new  Exception("(" + email +
                                         ")设置正文内容出错，请仔细检查正文内容是否正确。发生的异常为：" +
                                         StrFunc.exceptionMsg2str(e), e);
        }


        //设置邮件主题
        try {
            // The subject is Base64-encoded as UTF-8, so non-ASCII titles survive in the header.
            message.setSubject(MimeUtility.encodeText(mail.getTitle(), "utf-8", "B"));
        } catch (UnsupportedEncodingException e) {
            throw new  Exception("(" + email + ")不支持的编码格式。发生的异常为：" +
                                         StrFunc.exceptionMsg2str(e), e);
        } catch (MessagingException e) {
            throw new  Exception("(" + email + ")设置标题出错，请仔细检查标题。发生的异常为：" +
                                         StrFunc.exceptionMsg2str(e), e);
        }

        //设置邮件发送时间
        try {
            message.setSentDate(senddate);
        } catch (MessagingException e) {
            throw new  Exception("(" + email + ")设置时间出错。发生的异常为：" +
                                         StrFunc.exceptionMsg2str(e), e);
        }

        //保存更改的邮件信息
        try {
            // Must come last so the headers reflect the sender, content, subject and date set
            // above.
            message.saveChanges();
        } catch (MessagingException e) {
            throw new  Exception("(" + email + ")保存邮件参数出错。发生的异常为：" +
                                         StrFunc.exceptionMsg2str(e), e);
        }


    }


    /**
     * 获得session对象
     */
    private Session getSession() {
        // A fresh Properties object per call keeps the host rules of one send from leaking into
        // the next.
        Properties props = new Properties();
        props.setProperty("mail." + PROT + ".host", host);
        // A system property such as mail.smtp.port overrides the default port, but the gmail block
        // below replaces it with 465.
        if (System.getProperty("mail." + PROT + ".port") != null) props.setProperty("mail." + PROT + ".port", System.getProperty("mail." + PROT + ".port")); // 端口可由系统属性指定（如本机测试邮件服务器）
        //gmail需要使用SSL连接
        if ("smtp.gmail.com".equals(host) || "gmail.com".equals(host)) {
            // Security.addProvider does not install a provider that is already present, so
            // repeated sends do not stack copies.
            Security.addProvider(new Provider());
            String SSL_FACTORY = "javax.net.ssl.SSLSocketFactory";
            props.setProperty("mail." + PROT + ".socketFactory.class", SSL_FACTORY);
            // Fallback false means a failed SSL handshake aborts instead of retrying in plain
            // text.
            props.setProperty("mail." + PROT + ".socketFactory.fallback", "false");
            props.setProperty("mail." + PROT + ".port", "465");
            props.setProperty("mail." + PROT + ".socketFactory.port", "465");
        }
        //live.com使用STARTTLS
        if ("smtp.live.com".indexOf(host) != -1) {
            // This matches any host that is a substring of "smtp.live.com", such as "live.com",
            // and enables STARTTLS on 587.
            props.setProperty("mail." + PROT + ".starttls.enable", "true");
            props.setProperty("mail." + PROT + ".port", "587");
        }

        // With quitwait false the transport does not wait for the server's reply to QUIT when
        // closing.
        props.setProperty("mail." + PROT + ".quitwait", "false");
        props.setProperty("mail." + PROT + ".connectiontimeout", timeout);
        props.setProperty("mail." + PROT + ".timeout", timeout);
        // Makes the transport log in, which calls the Authenticator below.
        props.setProperty("mail." + PROT + ".auth", "true");
        //设置验证对象
        return Session.getInstance(props, new Authenticator() {
            // Runs only when the transport needs credentials and returns the current field values.
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(user, password);
            }
        });
    }

    /**
     *
     * 发送邮件，含有附件
     * @param message MimeMessage对象
     * @param content 邮件内容
     * @param filePaths String[] 附件地址
     * @throws Exception 错误信息
     */
    private void sendAttachment(Message message, String content,
                                String[] filePaths) throws Exception {

        // The text part is added before any file, so it is the first body part.
        Multipart mp = new  MimeMultipart();

        try {
            Properties sizeProps = new Properties();
            // The resource maps a host name to a maximum total attachment size in bytes.
            InputStream in = MailSenderImpl.class.getResourceAsStream(
                    "/com/eldalio/mail/impl/attachmentSize.properties");
            try {
                sizeProps.load(in);
            } finally {
                if (in != null) {
                    in.close();
                }
            }

            // Default limit of 10,000,000 bytes when the host has no entry; the message shows
            // maxSize / 1000000, here 10 M.
            long maxSize = 10000000;
            if (sizeProps.getProperty(host) != null) {
                maxSize = Long.parseLong(sizeProps.getProperty(host));
            }

            // setText on this part uses the platform default charset rather than contentType.
            MimeBodyPart sendContent = new  MimeBodyPart();
            sendContent.setText(content);
            mp.addBodyPart(sendContent);

            MimeBodyPart[] bodyParts = new  MimeBodyPart[filePaths.length];
            long totalSize = 0;
            // Sizes are summed before each part is built, so the check fails on the first file
            // that pushes the total over, and the message is left without content.
            for (int i = 0; i < filePaths.length; i++) {
                FileDataSource fds = new FileDataSource(filePaths[i]);

                // File.length() returns 0 for a file that does not exist, so a missing path passes
                // the size check.
                long fileSize = fds.getFile().length();
                totalSize = totalSize + fileSize;
                // The limit is exclusive: files of 6,000,000 and 4,000,000 bytes reach 10,000,000
                // and are rejected at the default.
                if (totalSize >= maxSize) {
                    throw new  Exception(
                            "(" + email + ")附件过大，超过服务器处理的大小，你的附件总和应小于" +
                            maxSize / 1000000 + "M");
                }
                //取附件文件的后缀名
                if (filePaths[i] != null && filePaths[i].indexOf('.') != -1) {
                    // The suffix starts after the last dot, so "a.b.zip" yields "zip".
                    String suffix = filePaths[i].substring(filePaths[i].
                            lastIndexOf('.') + 1,
                            filePaths[i].length());
                    // This compares host exactly.
                    if ("zip".equals(suffix) && "smtp.gmail.com".equals(host)) {
                        throw new  Exception("(" + email + ")gmail 不支持zip格式的附件");
                    }
                }
                // The DataHandler streams the file when the message is written, not here.
                bodyParts[i] = new  MimeBodyPart();
                DataHandler dh = new DataHandler(fds);
                //设置附件
                bodyParts[i].setDataHandler(dh);
                //设置附件文件名
                bodyParts[i].setFileName(MimeUtility.encodeText(fds.getName(), "utf-8", "B"));
                // The file name is also encoded as UTF-8 Base64 before its part is added.
                mp.addBodyPart(bodyParts[i]);
            }
            //设置邮件内容
            message.setContent(mp);
        } catch (UnsupportedEncodingException e) {
            throw new  Exception("(" + email + ")不支持的编码格式异常。发生的异常为：" +
                                         StrFunc.exceptionMsg2str(e), e);
        } catch (MessagingException e) {
            throw new  Exception("(" + email +
                                         ")附件设置异常，附件太大或者不支持的附件格式。发生的异常为：" +
                                         StrFunc.exceptionMsg2str(e), e);
        } catch (FileNotFoundException e) {
            throw new  Exception("(" + email +
                                         ")存放邮件附件大小的资源文件找不到。发生的异常为：" +
                                         StrFunc.exceptionMsg2str(e), e);
        } catch (IOException e) {
            throw new  Exception("(" + email +
                                         ")打开存放邮件附件大小的资源文件出错。发生的异常为：" +
                                         StrFunc.exceptionMsg2str(e), e);
        }
    }

    /**
     * 对传进来的Input进行判空，如果空的，则抛出异常，不进行下面的操作！
     *
     * @throws Exception
     */
    private void checkInputNull() throws Exception {

        // Empty strings are rejected like null, so each credential needs at least one character.
        if (host == null || host.length() == 0) {
            throw new  Exception("(" + email + ")邮箱服务器名为空，请填写服务器名");
        }

        if (user == null || user.length() == 0) {
            throw new  Exception("(" + email + ")用户名为空，请填写用户名");
        }

        if (password == null || password.length() == 0) {
            throw new  Exception("(" + email + ")密码为空，请填写密码");
        }
    }

    /**
     * 验证电子邮件地址
     *
     * @param mailAddr String 需要验证的电子邮件地址,其中的分隔符为逗号
     * @param addressDescription String 地址描述
     * @return InternetAddress[] 返回的电子邮箱地址对象数组
     * @throws Exception
     */
    private InternetAddress[] checkMailAddress(String mailAddr, String addressDescription)
            throws Exception {
        // Null and empty input are reported with the caller's description, for example 收件人地址.
        if (mailAddr == null || mailAddr.length() <= 0) {
            throw new  Exception("(" + email + ")" + addressDescription + "不能为空");
        }

        InternetAddress[] addresses = null;

        try {
           //mailAddr中邮件地址分隔符设置为","  
            addresses = InternetAddress.parse(mailAddr, true);
            // InternetAddress.parse is called in strict mode, which splits on commas and rejects
            // malformed syntax with AddressException.
            if (addresses.length == 0) {
                throw new  Exception("(" + email + ")" + addressDescription +
                                             "格式有误。正确的邮件地址形如test@gmail.com。");
            }
            //限制Hotmail邮件地址的最大数
            if ("smtp.live.com".indexOf(host) != -1) {
                // Eleven or more addresses are refused for hosts that match the live.com test.
                if (addresses.length > 10) {
                    throw new  Exception("(" + email + ")Hotmail邮箱最大支持10个人员的群发地址列表");
                }
            }             
            for (int i = 0; i < addresses.length; i++) {
                // String.matches needs the whole address to fit ERE, so one bad address fails the
                // entire list.
                boolean flag = addresses[i].getAddress().matches(ERE);
                if (flag == false) { //其中一个邮件地址有错误，就抛出异常
                    throw new  Exception("(" + email + ")" + addressDescription +
                                                 "格式有误。正确的邮件地址形如test@gmail.com。");
                }

            }
        } catch (AddressException e) {

            throw new  Exception("(" + email + ")" + addressDescription +
                                         "格式有误，邮件服务器提示：" +
                                         StrFunc.exceptionMsg2str(e), e);
        }

        // Never null here, since every empty or failing path above throws.
        return addresses;
    }

    //从这里开始是对成员变量的Set函数

    public void setPassword(String password) {
        // These setters only store values; nothing is checked until sendMail calls checkInputNull.
        this.password = password;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setUser(String user) {
        this.user = user;
    }


}
