/*
 * Builds one sender for each "mail" element of an XML configuration and hands the senders out in
 * rotation. The constructor reads the host, from, username and password children of each element.
 * It fails with a runtime exception when there are no mail elements or when any of those children
 * is absent. sendMail takes the entry at the shared index under a class-level lock and advances
 * the index, wrapping around at the end. It then stamps the sender address and sends outside the
 * lock.
 */
package com.eldalio.mail;

import com.mellavex.mail.Mail;

import com.eldalio.util.XmlFunc;

/**
 * <p>Title: E-Mail service, reads its configuration from an XML document and uses a round robin policy.
 * 1:Each "mail" element holds the SMTP host, the sender address, the user name and the password.
 * 2:Several mail boxes can be configured; each call to sendMail uses the next one in turn.
 * </p>
 */

public class EMailService {
  /**
   * Row i holds the from address at [0] and its configured MailSender at [1]. There is one row per
   * mail element, in document order.
   */
  private Object[][] mailList;
  /**
   * Next row to use. It is read and advanced only inside the synchronized block.
   */
  private int index = 0;
  public EMailService(org.w3c.dom.Document doc) {
    initConfig(doc);
  }

  private void initConfig(org.w3c.dom.Document doc) {
    try {
      org.w3c.dom.Element root = doc.getDocumentElement();
      org.w3c.dom.NodeList nl = root.getElementsByTagName("mail");
      int len = nl.getLength();
      if (len == 0) {
        throw new RuntimeException("配置文件中没有配置任何邮箱");
      }
      mailList = new Object[len][2];
      String host = null, from = null, username = null, password = null;
      for (int i = 0; i < len; i++) {
        org.w3c.dom.Element elem = (org.w3c.dom.Element) nl.item(i);

        // getElementsByTagName matches descendants at any depth, and only the first match is read,
        // so later duplicates are ignored.
        org.w3c.dom.NodeList host_nl = elem.getElementsByTagName("host");
        if (host_nl.getLength() == 0) {
          throw new RuntimeException("配置中没有设置SMTP服务器");
        }
        host = XmlFunc.getNodeValue(host_nl.item(0), "");

        org.w3c.dom.NodeList from_nl = elem.getElementsByTagName("from");
        if (from_nl.getLength() == 0) {
          throw new RuntimeException("配置中没有设置发件人");
        }
        from = XmlFunc.getNodeValue(from_nl.item(0), "");

        org.w3c.dom.NodeList username_nl = elem.getElementsByTagName("username");
        if (username_nl.getLength() == 0) {
          throw new RuntimeException("配置中没有设置用户名");
        }
        username = XmlFunc.getNodeValue(username_nl.item(0), "");

        org.w3c.dom.NodeList password_nl = elem.getElementsByTagName("password");
        if (password_nl.getLength() == 0) {
          throw new RuntimeException("配置中没有设置密码");
        }
        password = XmlFunc.getNodeValue(password_nl.item(0), "");

        com.eldalio.mail.MailSender mailSender = new com.eldalio.mail.impl.MailSenderImpl();
        mailSender.setHost(host);
        mailSender.setUser(username);
        mailSender.setPassword(password);
        mailList[i][0] = from;
        mailList[i][1] = mailSender;
      }
    }
    catch (Exception e) {
      com.mellavex.util.ExceptionHandler.rethrowRuntimeException(e);
    }
  }

  public void sendMail(Mail mail) throws Exception {
    String from;
    MailSender mailSender;
    // Locks on the class, not the instance, so every EMailService object serializes its index
    // update through the same monitor.
    synchronized (EMailService.class) {
      from = (String) mailList[index][0];
      mailSender = (MailSender) mailList[index][1];

      // With three boxes the rows are used in the order 0, 1, 2, 0, 1, and so on.
      if (index == mailList.length - 1) {
        index = 0;
      }
      else {
        index++;
      }
    }
    // The caller's Mail object has its from address overwritten here. The SMTP send runs after the
    // lock is released, so other callers are not held up by it.
    mail.setFrom(from);
    mailSender.sendMail(mail);
  }

}
