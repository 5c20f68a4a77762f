/*
 * Checks that MailUtil.getErrorMessage maps known error text to its message, returns null for
 * unknown codes, and, when given an exception, includes every stack frame and either the input or
 * its mapped message.
 */
package com.mellavex.mail;

import com.mellavex.mail.impl.MailUtil;

import javax.mail.MessagingException;

import junit.framework.TestCase;

public class TestMailUtil extends TestCase{
	/**
	 * 错误识别情况下，存在错误列表中列举的错误
	 * @throws Exception
	 */
	public void testGetErrMesStrExist() throws Exception{
		String log = MailUtil.getErrorMessage("550 5.3.4");
		assertEquals("debug信息中有错误列表中列举的错误，却没有返回错误列表中的信息", "很抱歉，此帐户目前无法发送邮件，如果您不认为您已经违反了的Windows Live使用条款，请联系您的邮箱服务器客户支持", log);
	}
	
	/**
	 * 错误识别情况下，不存在错误列表中列举的错误
	 * @throws Exception
	 */
	public void testGetErrMesStrNotExist() throws Exception{
		// Differs from the listed code only in its last digit and must give null, so the shared
		// "550" prefix alone does not match.
		String log = MailUtil.getErrorMessage("550 5.3.3");
		assertEquals("debug信息中没有错误列表中列举的错误，应返回空", null, log);
	}
	
	
	/**
	 * 错误不能识别情况下，应返回传参的String和MessagingException信息
	 * @throws Exception
	 */
	public void testGetErrMesStrExcNull() throws Exception{
		try{
			// Throwing and catching gives the exception a filled stack trace for the checks below.
			throw new MessagingException();
		}catch(MessagingException e){
			String s = MailUtil.getErrorMessage("333",e);
			StackTraceElement[] ste = e.getStackTrace();
			// Every frame's text must appear in the result, not just the first one.
			for(int i = 0; i < ste.length; i++){
				assertTrue("MailUtil类中的getErrorMessage(String, MessagingException)方法，错误不能识别情况下没有返回传参的MessagingException信息", (-1 != s.indexOf(ste[i].toString())));
			}
			assertTrue("MailUtil类中的getErrorMessage(String, MessagingException)方法，错误不能识别情况下没有返回传参的String信息", (-1 != s.indexOf("333")));
		}
	}
	
	/**
	 * 错误可以识别情况下，应返回传参String对应的错误信息和MessagingException信息
	 * @throws Exception
	 */
	public void testGetErrMesStrExcExist() throws Exception{
		try{
			throw new MessagingException();
		}catch(MessagingException e){
			// "Read timed out" is expected to map to the server timeout message, which must appear
			// together with the stack frames.
			String s = MailUtil.getErrorMessage("Read timed out",e);
			StackTraceElement[] ste = e.getStackTrace();
			for(int i = 0; i < ste.length; i++){
				assertTrue("MailUtil类中的getErrorMessage(String, MessagingException)方法，错误可以识别情况下没有返回传参的MessagingException信息", (-1 != s.indexOf(ste[i].toString())));
			}
			assertTrue("MailUtil类中的getErrorMessage(String, MessagingException)方法，错误可以识别情况下没有返回传参的String对应的错误信息", (-1 != s.indexOf("邮箱服务器超时，请确认服务器名和用户名密码是否有误，请稍候再发送邮件")));
		}
	}
}
