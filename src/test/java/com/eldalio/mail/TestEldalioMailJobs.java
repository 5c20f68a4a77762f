/*
 * Sends mail with the eldalio sender to an in-memory GreenMail server and reads it back over POP3
 * with MailGetterImpl. Each test gets its own server on newly chosen ports with two accounts, so
 * mailboxes start empty and a count of 1 means only the mail just sent. The port properties are
 * set before any sender or getter is made, and they are cleared after the server stops so no later
 * test inherits them.
 */
package com.eldalio.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.eldalio.mail.impl.MailGetterImpl;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.mellavex.mail.Mail;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The com.eldalio.mail sender and getter (sharing com.mellavex.mail.Mail) against GreenMail on
 * 127.0.0.1 (ports through mail.smtp.port / mail.pop3.port).
 */
public class TestEldalioMailJobs {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private GreenMail greenMail;

	@Before
	public void startServer() throws Exception {
		// Ports are picked at run time, and the code under test learns them only through the two
		// properties set below.
		int smtp = freePort(), pop3 = freePort();
		System.setProperty("mail.smtp.port", String.valueOf(smtp));
		System.setProperty("mail.pop3.port", String.valueOf(pop3));
		greenMail = new GreenMail(new ServerSetup[] { new ServerSetup(smtp, "127.0.0.1", ServerSetup.PROTOCOL_SMTP),
				new ServerSetup(pop3, "127.0.0.1", ServerSetup.PROTOCOL_POP3) });
		greenMail.start();
		// Logins use the user names sender and rcv, not the addresses; the sender and the getter
		// below authenticate with these pairs.
		greenMail.setUser("sender@mail.example", "sender", "spw");
		greenMail.setUser("rcv@mail.example", "rcv", "rpw");
	}

	@After
	public void stopServer() {
		greenMail.stop();
		System.clearProperty("mail.smtp.port");
		System.clearProperty("mail.pop3.port");
	}

	/**
	 * Binding to port 0 makes the system pick an unused port, and the socket is closed again so
	 * GreenMail can bind it.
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

	/** Send with an attachment through the eldalio sender, read it back with the eldalio getter */
	@Test
	public void testSendAndReceive() throws Exception {
		File att = tmp.newFile("a.txt");
		Files.write(att.toPath(), "附件".getBytes(StandardCharsets.UTF_8));
		MailSender ms = MailFactory.createInstance_MailSender();
		ms.setHost("127.0.0.1");
		ms.setUser("sender");
		ms.setPassword("spw");
		Mail m = new Mail();
		m.setFrom("sender@mail.example");
		m.setTo("rcv@mail.example");
		m.setTitle("标题");
		m.setContent("正文");
		m.setAttachements(new String[] { att.getPath() });
		ms.sendMail(m);

		File dir = tmp.newFolder("saved");
		Mail[] mails = new MailGetterImpl("127.0.0.1", "rcv", "rpw").get(dir.getPath());
		assertEquals(1, mails.length);
		assertEquals("标题", mails[0].getTitle());
		assertTrue(mails[0].getContent(), mails[0].getContent().contains("正文"));
		assertEquals("<sender@mail.example>", mails[0].getFrom());
		// The getter stores each attachment in the given folder under the host, an underscore and
		// the original file name, and the UTF-8 bytes come back unchanged.
		assertEquals("附件", new String(Files.readAllBytes(new File(dir, "127.0.0.1_a.txt").toPath()), StandardCharsets.UTF_8));

		// Only the password changes, so the expected exception comes from the SMTP login being
		// refused.
		ms.setPassword("wrong");
		try {
			ms.sendMail(m);
			fail();
		}
		catch (Exception e) {
			// authentication refused
		}
	}

	/** A getter moved to another server with setSmtpHost reads from that server */
	@Test
	public void testGetterHostChanged() throws Exception {
		Mail m = new Mail();
		m.setFrom("sender@mail.example");
		m.setTo("rcv@mail.example");
		m.setTitle("t");
		m.setContent("c");
		MailSender ms = MailFactory.createInstance_MailSender();
		ms.setHost("127.0.0.1");
		ms.setUser("sender");
		ms.setPassword("spw");
		ms.sendMail(m);
		MailGetterImpl getter = new MailGetterImpl("127.0.0.2", "rcv", "rpw");
		getter.setSmtpHost("127.0.0.1");
		assertEquals(1, getter.get(tmp.newFolder("saved").getPath()).length);
	}
}
