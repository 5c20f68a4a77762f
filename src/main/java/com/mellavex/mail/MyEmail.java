/*
 * Holds one account's settings, a recipient and attachment paths, and uses them to send test mails
 * or fetch mail. sendMail builds a Mail stamped with the current time, sends it through a new
 * sender from MailFactory and then pauses. The overload taking another instance first appends a
 * line to test_log.log, then sets attachments and sends. Each readMail variant opens a new
 * MailGetterImpl with the current host, name and password and returns what its get call yields.
 */
package com.mellavex.mail;

import com.mellavex.mail.impl.MailGetterImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

class MyEmail {

	private String host;

	private String name;

	private String pwd;

	private String from;

	private String to;

	private String[] atts;
	
	/**
	 * Five seconds, slept after every send.
	 */
	private static final int SLEEP_TIME = 1000 * 5;

	public MyEmail(String host, String name, String pwd, 
				   String from, String to, String[] atts) {
		this.host = host;
		this.name = name;
		this.pwd = pwd;
		this.from = from;
		this.to = to;
		this.atts = atts;
	}

	public String getHost() {
		return this.host;
	}

	public String getName() {
		return this.name;
	}

	public String getPwd() {
		return this.pwd;
	}

	public String getFrom() {
		return this.from;
	}

	public String getTo() {
		return this.to;
	}
	
	public String [] getAtts() {
		return this.atts;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTo(String to) {
		this.to = to;
	}
	
	public void setAtts(String [] atts) {
		this.atts = atts;
	}

	/**
	 * Subject and body both carry the current Date, so each sent message can be told apart when
	 * read back.
	 */
	public void sendMail() throws Exception {
		Mail mail = new Mail();
		mail.setAttachements(this.atts);
		mail.setContent("测试" + (new Date()));
		mail.setFrom(this.from);
		mail.setTitle("JavaMail" + (new Date()));
		mail.setTo(this.to);
		// A fresh sender is configured on each call, so changes made through the setters take
		// effect on the next send.
		MailSender mt = MailFactory.createInstance_MailSender();
		mt.setUser(this.name);
		mt.setHost(this.host);
		mt.setPassword(this.pwd);
		mt.sendMail(mail);
		Thread.sleep(SLEEP_TIME);
	}

	/**
	 * With path "/tmp/a" and suffix "zip" this gives "/tmp/a/test_zip.zip", the name createAtts
	 * uses; a null suffix returns null instead of an array.
	 */
	public String[] getAttachPath(String path, String suffix) {
		if (suffix == null)
			return null;

		String[] att = new String[] { path + "/test_" + suffix + "." + suffix };

		return att;
	}

	/**
	 * Acts on me, not this. The log line is written before sending, so it exists even when the
	 * send throws.
	 */
	public void sendMail(MyEmail me, String[] attach, String desc, String path)
			throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = format.format(new Date());
		me.writeLogForMail(me.getFrom(), date, desc, path);
		me.setAtts(attach);
		me.sendMail();
	}

	public Mail[] readMail(Date flagDate) throws Exception {
		MailGetter mg = new MailGetterImpl(this.host, this.name, this.pwd);
		Mail[] mails = null;
		mails = mg.get(flagDate);
		return mails;
	}

	public Mail[] readMail() throws Exception {
		MailGetter mg = new MailGetterImpl(this.host, this.name, this.pwd);
		Mail[] mails = null;
		mails = mg.get();
		return mails;
	}

	public Mail[] readMail(String att) throws Exception {
		MailGetter mg = new MailGetterImpl(this.host, this.name, this.pwd);
		Mail[] mails = null;
		mails = mg.get(att);
		return mails;
	}

	public Mail[] readMail(Date flagDate, String att) throws Exception {
		MailGetter mg = new MailGetterImpl(this.host, this.name, this.pwd);
		Mail[] mails = null;
		mails = mg.get(flagDate, att);
		return mails;
	}

	/**
	 * The stream opens in append mode, so each call adds one "desc,address,date" line; the writer
	 * is closed even if printing fails.
	 */
	public void writeLogForMail(String address, String date, String desc,
			String path) throws Exception {
		PrintWriter pw = new PrintWriter(new FileOutputStream(new File(path
				+ File.separator + "test_log.log"), true));
		try {
			pw.println(desc + "," + address + "," + date);
			pw.flush();
		} finally {
			pw.close();
		}
	}

}
