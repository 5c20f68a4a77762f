/*
 * Plain data holder for one mail. The setters store values as given, without checks or defaults.
 */
package com.mellavex.mail;

import java.util.Map;

/**
 * 一封邮件：发件人、收件人（逗号分隔的地址列表）、标题、正文、附件和内嵌图片。<br>
 * 发送时由MailSender读取；收取时由MailGetter填写，此时发件人形如"personal&lt;address&gt;"，
 * 日期为"yyyy-MM-dd HH:mm:ss"格式的发送时间。
 */
public class Mail {
	private String from;

	private String to;

	private String title;

	private String content;

	/**
	 * 附件的文件路径，null或空数组表示没有附件
	 */
	private String[] attachements;

	/**
	 * 内嵌图片，key为图片标识（正文中用其MD5作cid引用），value为图片文件路径
	 */
	private Map<String, String> images;

	private String date;

	public Mail() {
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String[] getAttachements() {
		return attachements;
	}

	/**
	 * The array reference is stored as is, so later changes to the caller's array show up here.
	 */
	public void setAttachements(String[] attachements) {
		this.attachements = attachements;
	}

	public Map<String, String> getImages() {
		return images;
	}

	/**
	 * The map is stored by reference, not copied.
	 */
	public void setImages(Map<String, String> images) {
		this.images = images;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
