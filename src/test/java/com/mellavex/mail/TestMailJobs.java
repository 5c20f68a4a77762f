/*
 * Runs the mail classes against an in-process GreenMail server with SMTP and POP3 on free local
 * ports. The ports are published through system properties before each test and cleared after it.
 * Tests send with MailSender and read back with MailGetterImpl, covering several receivers, HTML
 * with an inline image and an attachment saved to disk, reading by date, sending in turn from an
 * XML account list, and a changed host. They also check failures for wrong passwords, an
 * unreachable port and bad receivers.
 */
package com.mellavex.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.mellavex.mail.impl.MailGetterImpl;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * Sends with the project's MailSender and reads back with its POP3 MailGetter, against GreenMail on
 * 127.0.0.1 (ports given to the project code through the system properties mail.smtp.port and
 * mail.pop3.port).
 */
public class TestMailJobs {
	private static final String HOST = "127.0.0.1";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private GreenMail greenMail;

	private int smtpPort;

	@Before
	public void startServer() throws Exception {
		// The ports are chosen and published before the server starts, so the project code reads
		// the same ports GreenMail binds.
		smtpPort = freePort();
		int pop3Port = freePort();
		System.setProperty("mail.smtp.port", String.valueOf(smtpPort));
		System.setProperty("mail.pop3.port", String.valueOf(pop3Port));
		greenMail = new GreenMail(new ServerSetup[] { new ServerSetup(smtpPort, HOST, ServerSetup.PROTOCOL_SMTP),
				new ServerSetup(pop3Port, HOST, ServerSetup.PROTOCOL_POP3) });
		greenMail.start();
		// Two sending accounts and two receiving ones; each logs in with a name without the
		// domain.
		greenMail.setUser("mailtester@mail.example", "mailtester", "mailtester");
		greenMail.setUser("mailtester2@mail.example", "mailtester2", "mailtester2");
		greenMail.setUser("rcv1@mail.example", "rcv1", "pw1");
		greenMail.setUser("rcv2@mail.example", "rcv2", "pw2");
	}

	@After
	public void stopServer() {
		greenMail.stop();
		// Clearing keeps this test's ports from reaching later tests.
		System.clearProperty("mail.smtp.port");
		System.clearProperty("mail.pop3.port");
	}

	/**
	 * Binding port 0 lets the system choose a free port, which is read and then released for the
	 * server to use.
	 */
	private static int freePort() throws Exception {
		ServerSocket s = new ServerSocket(0);
		try {
			return s.getLocalPort();
		}
		finally {
			s.close();
		}
	}

	private static MailSender sender(String user, String pwd) throws Exception {
		MailSender ms = MailFactory.createInstance_MailSender();
		ms.setHost(HOST);
		ms.setUser(user);
		ms.setPassword(pwd);
		return ms;
	}

	private static Mail mail(String to, String title, String content) {
		Mail m = new Mail();
		m.setFrom("mailtester@mail.example");
		m.setTo(to);
		m.setTitle(title);
		m.setContent(content);
		return m;
	}

	/** Send a text mail to several receivers with authentication, each reads it back */
	@Test
	public void testSendTextToSeveralAndRead() throws Exception {
		// Receivers go in as one comma-separated string, and each receiving account gets its own
		// copy.
		sender("mailtester", "mailtester").sendMail(mail("rcv1@mail.example,rcv2@mail.example", "测试标题", "测试正文"));
		for (String[] acc : new String[][] { { "rcv1", "pw1" }, { "rcv2", "pw2" } }) {
			Mail[] mails = new MailGetterImpl(HOST, acc[0], acc[1]).get();
			assertEquals(1, mails.length);
			assertEquals("测试标题", mails[0].getTitle());
			assertEquals("测试正文", mails[0].getContent());
			// Addresses come back in angle brackets, and To lists both receivers in each copy.
			assertEquals("<mailtester@mail.example>", mails[0].getFrom());
			assertEquals("<rcv1@mail.example>,<rcv2@mail.example>", mails[0].getTo());
			// The date must come back in the form yyyy-MM-dd HH:mm:ss.
			assertTrue(mails[0].getDate().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		}
	}

	/** HTML mail with an inline image and an attachment; attachments saved on receipt */
	@Test
	public void testSendHtmlWithAttachmentsAndSave() throws Exception {
		File att = tmp.newFile("附件.txt");
		Files.write(att.toPath(), "attachment text".getBytes(StandardCharsets.UTF_8));
		File img = tmp.newFile("logo.jpg");
		Files.write(img.toPath(), new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3 });
		Mail m = mail("rcv1@mail.example", "html", "<html><body><b>粗体</b><img src=\"cid:x\"/></body></html>");
		Map<String, String> images = new HashMap<String, String>();
		images.put("logo", img.getPath());
		m.setImages(images);
		m.setAttachements(new String[] { att.getPath() });
		sender("mailtester", "mailtester").sendMail(m);

		File dir = tmp.newFolder("saved");
		Mail[] mails = new MailGetterImpl(HOST, "rcv1", "pw1").get(dir.getPath());
		assertEquals(1, mails.length);
		assertTrue(mails[0].getContent(), mails[0].getContent().contains("<b>粗体</b>"));
		// Saved files get the mail host and an underscore in front of their file name; the inline
		// image is saved the same way as HOST_logo.jpg.
		File saved = new File(dir, HOST + "_附件.txt");
		assertEquals("attachment text", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
		assertTrue(new File(dir, HOST + "_logo.jpg").exists());
	}

	/** Receive by date (MyEmail.readMail(Date, String) passes its date on) */
	@Test
	public void testReadByDate() throws Exception {
		sender("mailtester", "mailtester").sendMail(mail("rcv1@mail.example", "t", "c"));
		MyEmail me = new MyEmail(HOST, "rcv1", "pw1", null, null, null);
		String dir = tmp.newFolder("att").getPath();
		// A start one hour before now includes the mail just sent; a start one hour ahead excludes
		// it.
		assertEquals(1, me.readMail(new Date(System.currentTimeMillis() - 3600000L), dir).length);
		assertEquals(0, me.readMail(new Date(System.currentTimeMillis() + 3600000L), dir).length);
	}

	/** EMailService sends through the accounts of mail.xml in turn */
	@Test
	public void testEMailServiceRoundRobin() throws Exception {
		// mail.xml is loaded from the test classpath, beside TestEMailService.
		File file = new File(TestEMailService.class.getResource("mail.xml").getFile());
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		EMailService es = new EMailService(doc);
		es.sendMail(mail("rcv1@mail.example", "a", "1"));
		es.sendMail(mail("rcv1@mail.example", "b", "2"));
		Mail[] mails = new MailGetterImpl(HOST, "rcv1", "pw1").get();
		assertEquals(2, mails.length);
		// Each send uses the next account, so the From read back is that account's even though
		// mail() sets mailtester as the sender.
		assertEquals("<mailtester@mail.example>", mails[0].getFrom());
		assertEquals("<mailtester2@mail.example>", mails[1].getFrom());
	}

	/** A getter moved to another server with setSmtpHost reads from that server */
	@Test
	public void testGetterHostChanged() throws Exception {
		sender("mailtester", "mailtester").sendMail(mail("rcv1@mail.example", "t", "c"));
		// The host given to the constructor is replaced by setSmtpHost before get, so the mail is
		// read from HOST.
		MailGetterImpl getter = new MailGetterImpl("127.0.0.2", "rcv1", "pw1");
		getter.setSmtpHost(HOST);
		assertEquals(1, getter.get().length);
	}

	@Test
	public void testWrongPassword() throws Exception {
		try {
			sender("mailtester", "wrong").sendMail(mail("rcv1@mail.example", "t", "c"));
			fail();
		}
		catch (Exception e) {
			// A failed SMTP login must give the expected Chinese message fragment, and a failed
			// POP3 login must give Authentication failed.
			assertTrue(e.getMessage(), e.getMessage().contains("登录验证失败"));
		}
		try {
			new MailGetterImpl(HOST, "rcv1", "wrong").get();
			fail();
		}
		catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Authentication failed"));
		}
	}

	@Test
	public void testUnreachableServer() throws Exception {
		// Points SMTP at a freshly freed port where nothing listens, so the connect is refused.
		System.setProperty("mail.smtp.port", String.valueOf(freePort()));
		try {
			sender("mailtester", "mailtester").sendMail(mail("rcv1@mail.example", "t", "c"));
			fail();
		}
		catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("发送邮件失败") && e.getMessage().contains("Connection refused"));
		}
	}

	@Test
	public void testEmptyOrBadReceiver() throws Exception {
		// An empty receiver and an address without a server account must both fail with a
		// receiver-address message.
		for (String to : new String[] { "", "user@localhost" }) {
			try {
				sender("mailtester", "mailtester").sendMail(mail(to, "t", "c"));
				fail(to);
			}
			catch (Exception e) {
				assertTrue(e.getMessage(), e.getMessage().contains("收件人地址"));
			}
		}
		// Neither failed send may leave a message on the server.
		assertFalse(greenMail.getReceivedMessages().length > 0);
	}
}
