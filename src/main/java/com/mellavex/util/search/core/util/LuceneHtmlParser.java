/*
 * Extracts a title and visible text from HTML with regular expressions: parse reads the first
 * title element, blanks out comments, scripts, styles and the head, then strips tags, decodes a
 * few entities and collapses whitespace. Both results stay empty strings until parse runs.
 */
package com.mellavex.util.search.core.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 从html文本中取出标题和可见文本，用于建立索引
 */
public class LuceneHtmlParser {

	/**
	 * The reluctant group with DOTALL takes only the first title, even across lines; attributes on
	 * the opening tag are allowed.
	 */
	private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title\\s*>",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/**
	 * 不可见的部分：注释、脚本、样式、head
	 */
	private static final Pattern INVISIBLE = Pattern.compile(
			"<!--.*?-->|<script[^>]*>.*?</script\\s*>|<style[^>]*>.*?</style\\s*>|<head[^>]*>.*?</head\\s*>",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/**
	 * Any run from < to the next >, so a stray < in text removes everything up to the next >.
	 */
	private static final Pattern TAG = Pattern.compile("<[^>]*>", Pattern.DOTALL);

	/**
	 * Only references ending in a semicolon match, so &amp without one stays as text.
	 */
	private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z]+);");

	private String html;

	private String title = "";

	private String content = "";

	public LuceneHtmlParser(String html) {
		// Null input is treated as empty, giving an empty title and content.
		this.html = html == null ? "" : html;
	}

	public void parse() {
		Matcher m = TITLE.matcher(html);
		title = m.find() ? clean(m.group(1)) : "";
		// Replaced with a space so words on either side stay apart; the title is taken from the
		// original html first because the head holding it is blanked here.
		String body = INVISIBLE.matcher(html).replaceAll(" ");
		content = clean(body);
	}

	/**
	 * 去掉标签、解码实体、合并空白
	 */
	private static String clean(String s) {
		// Tags also become spaces, so a<br>b becomes a b.
		s = TAG.matcher(s).replaceAll(" ");
		// Entities are decoded after tags are stripped, so &lt;b&gt; survives as the literal text
		// <b>.
		s = decodeEntities(s);
		// The class adds U+00A0 because \s alone does not match a no-break space, such as one
		// produced by a numeric reference.
		return s.replaceAll("[\\s\\u00a0]+", " ").trim();
	}

	private static String decodeEntities(String s) {
		Matcher m = ENTITY.matcher(s);
		StringBuffer sb = new StringBuffer(s.length());
		while (m.find()) {
			String e = m.group(1);
			String r;
			// Hex is tested before decimal because both start with #.
			if (e.startsWith("#x") || e.startsWith("#X")) {
				r = codePoint(e.substring(2), 16, m.group());
			} else if (e.startsWith("#")) {
				r = codePoint(e.substring(1), 10, m.group());
			} else if (e.equals("nbsp")) {
				// nbsp becomes a plain space so the whitespace collapse in clean merges it.
				r = " ";
			} else if (e.equals("lt")) {
				r = "<";
			} else if (e.equals("gt")) {
				r = ">";
			} else if (e.equals("amp")) {
				r = "&";
			} else if (e.equals("quot")) {
				r = "\"";
			} else if (e.equals("apos")) {
				r = "'";
			} else if (e.equals("copy")) {
				r = "\u00a9";
			} else {
				// Unknown names are written back unchanged, so &hellip; stays as is.
				r = m.group();
			}
			// quoteReplacement keeps $ and \ in the decoded text from being read as group
			// references.
			m.appendReplacement(sb, Matcher.quoteReplacement(r));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static String codePoint(String digits, int radix, String original) {
		try {
			// For example &#65; parses to 65 and gives A; values above U+10FFFF fail
			// isValidCodePoint and keep the original text.
			int cp = Integer.parseInt(digits, radix);
			if (Character.isValidCodePoint(cp)) {
				return new String(Character.toChars(cp));
			}
		} catch (NumberFormatException ex) {
			// 数值过大，保留原文
		}
		return original;
	}

	/**
	 * @return 标题，没有时为空串
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return 可见文本，没有时为空串
	 */
	public String getContent() {
		return content;
	}
}
