/*
 * Maps a mail server's error text to a readable message and builds the failure report for a failed
 * send. The one-argument lookup reads `key=value` lines from a bundled `errorlist.properties`
 * resource. It returns the value of the first line whose key occurs anywhere in the given text.
 * The two-argument method uses that lookup to choose between two report layouts, and both layouts
 * include the exception's stack trace.
 */
package com.mellavex.mail.impl;

import com.mellavex.util.StrFunc;
import com.mellavex.util.i18n.I18N;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.mail.MessagingException;

public class MailUtil {

	public static String getErrorMessage(String info) throws Exception {
		String tmp = "";
		List list = new ArrayList();
		int i;
		try {
			// The resource is read again, as UTF-8, on every call. A missing resource returns
			// null, which callers cannot tell apart from "no key matched".
			InputStream resourceAsStream = MailUtil.class.getResourceAsStream("/com/mellavex/mail/impl/errorlist.properties");
			if(resourceAsStream==null){
				return null;
			}
			try{
				BufferedReader br = new BufferedReader(
						new InputStreamReader(resourceAsStream,"UTF-8"));
				try{
				while ((tmp = br.readLine()) != null) {
					list.add(tmp);
				}				
				}finally{
					br.close();;
				}
			}finally{
				resourceAsStream.close();
			}
		} catch (IOException e) {
			throw new Exception(I18N.getString(
					"com.mellavex.mail.impl.MailUtil.1", "打开或关闭错误列表文件出现异常，错误列表文件不存在或者读取文件时出错。发生的异常为：")
					+ StrFunc.exceptionMsg2str(e), e);
		}

		// Lines are checked in file order, so an earlier key shadows a later one that also occurs
		// in the text. Only the part between the first and second `=` is returned: a line
		// `535=auth failed` with info containing "535" yields "auth failed".
		for (i = 0; i < list.size(); i++) {
			String[] log = ((String) list.get(i)).split("=");

			if (info != null && (info.indexOf(log[0]) != -1)) {
				return log[1];
			}
		}
		
		return null;

	}

	/**
	 * `log` must not be null, since its length sizes the buffer before anything is appended.
	 */
	public static String getErrorMessage(String log, MessagingException e) throws Exception {
		String errorCode = MailUtil.getErrorMessage(log);
		StringBuffer sb = new StringBuffer(log.length() + 128);
		// With no mapped message, the raw server message and the full `log` are appended so
		// nothing is lost. The mapped branch omits `log`.
		if (errorCode == null) {
			sb.append(I18N.getString("com.mellavex.mail.impl.MailUtil.2", "发送邮件失败，服务器提示："));
			sb.append(e.getMessage());
			sb.append(I18N.getString("com.mellavex.mail.impl.MailUtil.3",
					"\r\n异常堆栈如下：\r\n"));
			sb.append(StrFunc.exception2str(e));
			sb.append("\r\n\r\n");
			sb.append(log);
		} else {
			sb.append(I18N.getString("com.mellavex.mail.impl.MailUtil.4", "发送邮件失败："));
			sb.append(errorCode);
			sb.append(I18N.getString("com.mellavex.mail.impl.MailUtil.5",
					"\r\n异常堆栈如下：\r\n"));
			sb.append(StrFunc.exception2str(e));
		}

		return sb.toString();
	}

}
