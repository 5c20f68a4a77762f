/*
 * Reads the headers, text body and attachments of one MimeMessage. The header getters decode
 * MIME-encoded subjects and personal names, and they render addresses as personal<address>.
 * getMailContent walks the part tree recursively and appends each non-attachment text/plain and
 * text/html body to a shared buffer that getBodyText returns, so it must run first, and a second
 * run appends everything again. isContainAttach and saveAttachMent walk the same multipart and
 * message/rfc822 nesting, and saveFile writes each named attachment to attachPath or, when that is
 * null, to an attach folder under the first filesystem root.
 */
package com.mellavex.mail.impl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

/**
 * 解析一封收到的MimeMessage：标题、发件人、收件人、发送日期、正文和附件。<br>
 * 先调用getMailContent(Part)取得正文，否则getBodyText()为空。
 */
public class PraseMimeMessage {
	private MimeMessage mimeMessage;

	/**
	 * 正文（text/plain和text/html部分依次拼接）
	 */
	private StringBuffer bodytext = new StringBuffer();

	/**
	 * 附件保存目录，为null时保存到第一个文件系统根目录下的attach目录
	 */
	private String attachPath = null;

	public PraseMimeMessage(MimeMessage mimeMessage) {
		this.mimeMessage = mimeMessage;
	}

	/**
	 * 邮件标题，已按MIME解码，没有标题时为""
	 */
	public String getSubject() throws Exception {
		String subject = mimeMessage.getSubject();
		return subject == null ? "" : MimeUtility.decodeText(subject);
	}

	/**
	 * 发件人，形如"personal&lt;address&gt;"
	 */
	public String getFrom() throws Exception {
		Address[] from = mimeMessage.getFrom();
		if (from == null || from.length == 0)
			return "";
		return formatAddress(from[0]);
	}

	/**
	 * 根据类型取收件人、抄送或密送地址，多个地址用","分隔
	 * @param type "to"、"cc"或"bcc"
	 */
	public String getMailAddress(String type) throws Exception {
		// The type match ignores case; a null or unknown type throws instead of returning an empty
		// string.
		String t = type == null ? "" : type.toUpperCase();
		Message.RecipientType rt;
		if (t.equals("TO"))
			rt = Message.RecipientType.TO;
		else if (t.equals("CC"))
			rt = Message.RecipientType.CC;
		else if (t.equals("BCC"))
			rt = Message.RecipientType.BCC;
		else
			throw new Exception("Error emailaddr type:" + type);
		Address[] addrs = mimeMessage.getRecipients(rt);
		StringBuffer sb = new StringBuffer();
		if (addrs != null) {
			for (int i = 0; i < addrs.length; i++) {
				if (i > 0)
					sb.append(',');
				sb.append(formatAddress(addrs[i]));
			}
		}
		return sb.toString();
	}

	private static String formatAddress(Address a) throws Exception {
		if (!(a instanceof InternetAddress))
			return "<" + a.toString() + ">";
		InternetAddress ia = (InternetAddress) a;
		String personal = ia.getPersonal();
		personal = personal == null ? "" : MimeUtility.decodeText(personal);
		String address = ia.getAddress();
		return personal + "<" + (address == null ? "" : address) + ">";
	}

	/**
	 * 发送日期，格式为MailGlobalParameters.DATE_FORMAT
	 */
	public String getSentDate() throws Exception {
		Date d = mimeMessage.getSentDate();
		if (d == null)
			return "";
		return new SimpleDateFormat(MailGlobalParameters.DATE_FORMAT).format(d);
	}

	/**
	 * 遍历邮件各部分，把文本正文追加到bodytext中
	 */
	public void getMailContent(Part part) throws Exception {
		String disposition = part.getDisposition();
		// Text parts whose disposition is attachment are skipped, but inline and undeclared text
		// parts count as body text.
		boolean isAttach = Part.ATTACHMENT.equalsIgnoreCase(disposition);
		if (part.isMimeType("text/plain") && !isAttach) {
			bodytext.append((String) part.getContent());
		}
		else if (part.isMimeType("text/html") && !isAttach) {
			bodytext.append((String) part.getContent());
		}
		else if (part.isMimeType("multipart/*")) {
			// Subparts are visited in order, so a multipart/alternative message contributes both
			// its plain and its HTML version.
			Multipart mp = (Multipart) part.getContent();
			for (int i = 0; i < mp.getCount(); i++) {
				getMailContent(mp.getBodyPart(i));
			}
		}
		else if (part.isMimeType("message/rfc822")) {
			getMailContent((Part) part.getContent());
		}
	}

	public String getBodyText() {
		return bodytext.toString();
	}

	public void setAttachPath(String attachPath) {
		this.attachPath = attachPath;
	}

	public String getAttachPath() {
		return attachPath;
	}

	/**
	 * A part with no disposition never counts, even when it carries a file name.
	 */
	private static boolean isAttachment(Part part) throws Exception {
		String disposition = part.getDisposition();
		if (Part.ATTACHMENT.equalsIgnoreCase(disposition))
			return true;
		return Part.INLINE.equalsIgnoreCase(disposition) && part.getFileName() != null;
	}

	/**
	 * 判断邮件（含嵌套部分）是否带有附件
	 */
	public boolean isContainAttach(Part part) throws Exception {
		if (part.isMimeType("multipart/*")) {
			Multipart mp = (Multipart) part.getContent();
			for (int i = 0; i < mp.getCount(); i++) {
				BodyPart bp = mp.getBodyPart(i);
				// The depth-first search stops at the first attachment found, including one inside
				// a nested message.
				if (isAttachment(bp) || isContainAttach(bp))
					return true;
			}
			return false;
		}
		if (part.isMimeType("message/rfc822"))
			return isContainAttach((Part) part.getContent());
		return false;
	}

	/**
	 * 保存邮件中所有带文件名的附件，文件名为host+"_"+附件名
	 */
	public void saveAttachMent(Part part, String host) throws Exception {
		if (part.isMimeType("multipart/*")) {
			Multipart mp = (Multipart) part.getContent();
			for (int i = 0; i < mp.getCount(); i++) {
				BodyPart bp = mp.getBodyPart(i);
				String fileName = bp.getFileName();
				// A part needs both a file name and an attachment disposition to be saved;
				// otherwise, only a multipart subpart is descended into.
				if (fileName != null && isAttachment(bp)) {
					String name = MimeUtility.decodeText(fileName);
					// Any directory prefix is dropped after the last '/' or '\\', so "a/b\\c.txt"
					// becomes "c.txt"; with neither, lastIndexOf gives -1 and the whole name is
					// kept.
					name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
					saveFile(host + "_" + name, bp.getInputStream());
				}
				else if (bp.isMimeType("multipart/*")) {
					saveAttachMent(bp, host);
				}
			}
		}
		else if (part.isMimeType("message/rfc822")) {
			saveAttachMent((Part) part.getContent(), host);
		}
	}

	private void saveFile(String fileName, InputStream in) throws Exception {
		// The folder is resolved on each save, so changing attachPath between saves changes where
		// later files land.
		File dir = attachPath != null ? new File(attachPath) : new File(File.listRoots()[0], "attach");
		if (!dir.exists())
			dir.mkdirs();
		// FileOutputStream truncates an existing file, so two attachments with the same host and
		// name leave only the later one.
		File f = new File(dir, fileName);
		try {
			OutputStream out = new FileOutputStream(f);
			// The nested finally blocks close the output and then the input even when the copy
			// throws.
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1)
					out.write(buf, 0, n);
			}
			finally {
				out.close();
			}
		}
		finally {
			in.close();
		}
	}
}
