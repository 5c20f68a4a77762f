/*
 * Parses mail.xml from the classpath into a DOM, builds an EMailService from it and sends one
 * message to a fixed recipient.
 */
package com.mellavex.mail;

import java.io.File;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import junit.framework.TestCase;

import org.w3c.dom.Document;

public class TestEMailService extends TestCase {

	public void testsendMail() throws Exception {
		File file = new File(this.getClass().getResource("mail.xml").getFile());
		DocumentBuilderFactory builderFactory=DocumentBuilderFactory.newInstance();
		Document doc=builderFactory.newDocumentBuilder().parse(file);
		EMailService es = new EMailService(doc);
		Mail mail = new Mail();
		mail.setContent("测试" + (new Date()));
		mail.setTitle("JavaMail" + (new Date()));
		mail.setTo("mailtester@mail.example");
		// No from address is set here, because EMailService fills it in from the chosen account.
		es.sendMail(mail);
	}

}
