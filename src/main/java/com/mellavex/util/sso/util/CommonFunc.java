/*
 * Helpers for single sign-on request handling. They rebuild a request's query string without the
 * SSO control parameters, parse blank and integer values, match wildcard URLs, pick a URL from XML
 * elements by a per-element rule, extract a host address from a URL and read text from a DOM node.
 * getMatchURL reads each element's URL through getNodeValue and tests its rule with match. match
 * first tries the rule as a class name via matchClass, then falls back to a case-insensitive
 * regular expression.
 */
package com.mellavex.util.sso.util;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CommonFunc {
	private static Logger log = LoggerFactory.getLogger(CommonFunc.class);

	private static final Pattern ADDRESS_PATTERN = Pattern.compile(
			".*//(localhost|127.0.0.1|\\d{1,3}+\\.\\d{1,3}+\\.\\d{1,3}+\\.\\d{1,3}+)",
			Pattern.CASE_INSENSITIVE);

	/**
	 * 获取url的参数部分,不包含sessionid等单点登录使用的参数
	 * 
	 * @param req
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String getUrlParams(HttpServletRequest req)
			throws UnsupportedEncodingException {
		return getUrlParams(req, false);
	}

	/**
	 * 获取url的参数部分,不包含sessionid等单点登录使用的参数
	 * 
	 * @param req
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String getUrlParams(HttpServletRequest req, boolean startWidthAnd)
			throws UnsupportedEncodingException {
		StringBuffer params = new StringBuffer(64);
		Enumeration names = req.getParameterNames();
		Map paramMap = req.getParameterMap();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			// These six names, compared case-insensitively, are left out of the rebuilt query.
			if (name.equalsIgnoreCase("sessionId")
					|| name.equalsIgnoreCase("sysid")
					|| name.equalsIgnoreCase("ssourl")
					|| name.equalsIgnoreCase("hastriedtologin")
					|| name.equalsIgnoreCase("checkloginjsp")
					|| name.equalsIgnoreCase("forgetjsessionid"))
				continue;
			// Only the first value of a repeated parameter is kept.
			String value = ((String[]) paramMap.get(name))[0];
			// With startWidthAnd even the first pair gets a leading '&', so the result can be
			// appended to an existing query.
			if (startWidthAnd || params.length() > 0)
				params.append("&");
			params.append(name);
			params.append("=");
			// The one-argument encode uses the platform default charset; e.g. a=1 and b="x y" give
			// "a=1&b=x+y".
			params.append(URLEncoder.encode(value));
		}
		return params.toString();
	}

	/**
	 * 检查一个字符串是否为空
	 * 
	 * @param value
	 * @return boolean
	 */
	public static boolean isNull(String value) {
		// Whitespace-only strings also count as null.
		if ((value == null) || (value.trim().equals("")))
			return true;
		else
			return false;
	}

	public static final int str2int(String s, int def) {
		if (s == null || s.length() == 0)
			return def;
		try {
			// Any parse failure, such as "12a" or a value beyond int range, returns def.
			return Integer.parseInt(s);
		} catch (Exception ex) {
		}
		return def;
	}

	public static boolean matchURL(String pattern, String url) {
		pattern = toURLPattern(pattern);
		return Pattern.matches(pattern, url);
	}

	private static String toURLPattern(String pattern) {
		String result = "^";
		// '*' and '?' are not in this list so they become wildcards below: '*' matches one or more
		// characters other than '/' or newline, '?' exactly one.
		char[] metachar = new char[] { '$', '^', '[', ']', '(', ')', '{', '|',
				'+', '.', '\\' };
		boolean isMeta;
		for (int i = 0; i < pattern.length(); i++) {
			char ch = pattern.charAt(i);
			isMeta = false;
			for (int j = 0; j < metachar.length; j++) {
				if (ch == metachar[j]) {
					result = new StringBuffer(result).append("\\")
							.append(ch).toString();
					isMeta = true;
					break;
				}
			}
			if (!isMeta) {
				if (ch == '*') {
					result = new StringBuffer(result).append("[^\\/\\n]+")
							.toString();
				} else if (ch == '?') {
					result = new StringBuffer(result).append("[^\\/\\n]")
							.toString();
				} else {
					result = new StringBuffer(result).append(ch).toString();
				}
			}
		}

		result = new StringBuffer(result).append("$").toString();
		return result;
	}

	public static String getMatchURL(HttpServletRequest req, String target,
			String matchAttrib, Element[] els) {
		int len = els == null ? 0 : els.length;
		String defaultUrl = null;
		// Elements are tried in order and the first whose rule matches wins; elements without text
		// are skipped.
		for (int i = 0; i < len; i++) {
			Element e = els[i];
			if (e == null)
				continue;
			String url = getNodeValue(e, null);
			if (isNull(url))
				continue;
			String matchStr = e.hasAttribute(matchAttrib) ? e
					.getAttribute(matchAttrib) : null;
			// The first element with a URL but no rule is the fallback; an empty rule never
			// matches, because match returns false for it.
			if (defaultUrl == null && isNull(matchStr))
				defaultUrl = url;
			if (match(req, target, matchStr))
				return url;
		}

		return defaultUrl;
	}

	private static boolean match(HttpServletRequest req, String target,
			String regex) {
		if (isNull(regex) || isNull(target))
			return false;
		try {
			int mc = matchClass(req, regex);
			// A rule naming a loadable class is decided by that class. Only when no such class
			// exists is the rule used as a regular expression, which must match the whole target.
			// A bad expression is logged and counts as no match.
			if (mc == 0) {
				Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE)
						.matcher(target);
				return m.matches();
			} else {
				return mc >= 0;
			}
		} catch (Exception ex) {
			log.warn(ex.getMessage(), ex);
		}
		return false;
	}

	/**
	 * 匹配制定类名的实例。 例如ESENSSO/WEB-INF/classes/com/url/GroupKeyMatch.class <br>
	 * 请求url地址ESENSSO/main.gzk <br>
	 * 那么conf中的configset.xml 配置如下 <br>
	 * &lt;entry name="i18nGzkUrl"url="main.gzk" subsysurl="main.gzk"
	 * groupkeymatch="com.url.GroupKeyMatch"/&gt;
	 * 
	 * @param req
	 * @param className
	 * @return 0类不存在，1通过了，-1未通过
	 */

	private static int matchClass(HttpServletRequest req, String className) {
		Class targetClass = null;
		try {
			targetClass = Class.forName(className);
		} catch (ClassNotFoundException ex) {
			return 0;
		}

		try {
			// The class needs a no-argument constructor and a match(HttpServletRequest) method
			// declared on the class itself that returns Boolean. Any failure to create or call it
			// is logged and gives -1.
			Object obj = targetClass.newInstance();
			Method method = targetClass.getDeclaredMethod("match",
					new Class[] { HttpServletRequest.class });
			Boolean matched = (Boolean) method.invoke(obj, new Object[] { req });
			return matched.booleanValue() ? 1 : -1;
		} catch (Exception ex) {
			log.warn(ex.getMessage(), ex);
		}
		return -1;
	}

	/**
	 * The request is not used; the address comes only from the URL string.
	 */
	public static String getRemoteAddress(HttpServletRequest req, String url) {
		return getRequestUrlAddress(url);
	}

	/**
	 * 获取url的地址信息
	 * 
	 * @param url
	 * @return
	 */
	private static String getRequestUrlAddress(String url) {
		try {
			Matcher m = ADDRESS_PATTERN.matcher(url);
			if (m.find())
				return m.group(1);
		} catch (Exception e) {
			log.warn(new StringBuffer("请求的地址为：").append(url).toString());
			log.warn(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * 从node里获得字符串
	 * 
	 * @param node
	 * @param def
	 * @return
	 */

	public static final String getNodeValue(Node node, String def) {
		if (node.getNodeType() == Node.CDATA_SECTION_NODE
				|| node.getNodeType() == Node.TEXT_NODE)
			return node.getNodeValue();
		NodeList childNodes = node.getChildNodes();
		// Only direct children are checked, and the first text or CDATA child wins even if it
		// holds only whitespace, which getMatchURL then skips as empty.
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node n = childNodes.item(i);
			if (n.getNodeType() == Node.CDATA_SECTION_NODE
					|| n.getNodeType() == Node.TEXT_NODE)
				return n.getNodeValue();
		}
		return def;
	}
}
