/*
 * Checks that the mail sender rejects bad settings with the expected localized error text. Each
 * test takes one sender configuration, usually picked at random from the sender array, and breaks
 * one field: the recipient list, account name, password, host, sender address or attachment. It
 * then hands that configuration to iniSendMail. That helper looks up the expected message in the
 * I18N bundle, filled in with the sender address and an optional second argument, and asserts that
 * sending throws an exception whose message contains it. The class-level setup creates the
 * attachment files under cada.path before any test runs, and the teardown deletes them afterwards.
 */
package com.mellavex.mail;

import com.mellavex.mail.impl.MailSenderImpl;
import com.mellavex.util.i18n.I18N;
import com.mellavex.util.i18n.UtilResourceBundleFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 发送电子邮件所有异常类型的junit测试用例
 */
public class TestSendMailException {
	/** 测试时使用的邮箱地址对应的用户名*/
	private static final String UN="demouser";
	/** 测试时使用的邮箱对应的密码*/
	private static final String PWD="YOUR_PASSWORD";
	/** 此junit测试中所应用的附件类型*/
	private static final String[] SUFFIXS=new String[]{"txt","jpg","rar","zip","xls","doc","docx"};
	/** 目的地址组合（多邮箱）*/
	private static final String ADDS="demouser@sohu.com,demouser@163.com,demouser@qq.com"+
		",demouser@hotmail.com,demouser@foxmail.com,demouser@gmail.com,demouser@21cn.com"+
		",demouser@yahoo.com.cn,demouser@sina.com,demouser@tom.com";
	
	/** 测试用的发信邮箱，每一项由服务器名、用户名、密码、发信邮箱、目的邮箱组成*/
	private final MyEmail[] sender=new MyEmail[]{
			new MyEmail("smtp.163.com", UN, PWD,
					UN+"@163.com", ADDS,null),//网易的邮箱
			new MyEmail("smtp.gmail.com",UN , PWD,
					UN+"@gmail.com", ADDS,null),//谷歌的邮箱
			new MyEmail("smtp.sina.com", UN, PWD,
					UN+"@sina.com", ADDS,null),//新浪的邮箱
			new MyEmail("smtp.live.com",UN+"@hotmail.com" , PWD,
					UN+"@hotmail.com", ADDS,null),//邮件服务器名为smtp.live.com，用户名为邮箱地址
			new MyEmail("smtp.21cn.com", UN, PWD,
					UN+"@21cn.com", ADDS,null),//21CN的邮件服务器
			new MyEmail("smtp.mail.yahoo.com.cn", UN, PWD,
					UN+"@yahoo.com.cn", ADDS,null),//雅虎邮箱 服务器smtp.mail.yahoo.com.cn
	};
	
	/** 创建和删除测试附件的工具*/
	private static CreateAndDeleteAtts cada=new CreateAndDeleteAtts();
	/**
	 * 发邮件前的初始化，准备好发送时用到的附件
	 * */
	@BeforeClass
	public static void setUp()
	{
		// A failure here is only printed, not rethrown, so the tests still run even if the
		// attachments could not be created.
		try{
			cada.createAtts();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * 测试结束后删除附件
	 * */
	@AfterClass
	public static void tearDown()
	{
		// As in setup, a failure to delete is printed and does not fail the run.
		try{
			cada.deleteAtts();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * 发送邮件时异常后的程序的测试
	 * @param me 邮箱地址信息
	 * @param info1 国际化资源文件中的异常信息的键
	 * @param info2 异常信息中的第二个参数
	 * @param attach 附件路径（绝对）
	 * @param desc 邮件标题后缀（一般为测试名称，便于检查邮件收到情况）
	 * */
	public void iniSendMail(MyEmail me,String info1,String info2,String[] attach,String desc)
	{
		// When info1 is null the expected text stays empty, and indexOf of an empty string is 0,
		// so any exception with a non-null message would satisfy the assertion.
		String exception="";
		if(info1!=null)
		{
			// The message template is filled with the sender address as its first argument and
			// info2 as its second; the account and host tests pass null for info2.
			exception=I18N.getString(info1, UtilResourceBundleFactory.class, new String[]{me.getFrom(),info2});
		}
		try
		{
			// sendMail receives the configuration itself plus the attachment paths, the subject
			// suffix and the attachment directory.
			me.sendMail(me,attach,desc,cada.path);
			// Assert.fail throws AssertionError, which is an Error rather than an Exception, so it
			// escapes the catch below and fails the test when sending raised nothing.
			Assert.fail("应该抛出"+exception+"的异常却没有抛出。");
		}
		catch(Exception e)
		{
			// Passes only when the thrown message contains the expected localized text as a
			// substring; an exception with a null message fails.
			Assert.assertTrue("应该抛出"+exception+"的异常却抛出："+e.getMessage()+"异常信息", 
					e.getMessage()!=null && -1!=e.getMessage().indexOf(exception));
		}
	}
	/**
	 * 发往地址为空
	 * */
	@Test
	public void testMailtoNull()
	{
		// Math.random() lies in [0,1), so scaling by the array length of six and truncating gives
		// an index from 0 to 5; for example, 0.9 gives 5.4 and index 5. JUnit creates a new
		// instance for each test, so the setter below changes only this test's copy of the sender
		// array.
		MyEmail me=sender[(int)(Math.random()*(double)sender.length)];
		me.setTo(null);
		String info="com.mellavex.mail.impl.MailSenderImpl.32";
		// The second argument is itself a localized string looked up from the bundle rather than
		// written literally.
		String info2=I18N.getString("com.mellavex.mail.impl.MailSenderImpl.33", UtilResourceBundleFactory.class);
		iniSendMail(me,info,info2,null,null);
	}
	/**
	 * 发往地址的开始存在符号“.”
	 * */
	@Test
	public void testMailtoErrEre()
	{
		MyEmail me=sender[(int)(Math.random()*(double)sender.length)];
		me.setTo(".demouser@163.com");
		String info="com.mellavex.mail.impl.MailSenderImpl.30";
		String info2=I18N.getString("com.mellavex.mail.impl.MailSenderImpl.33", UtilResourceBundleFactory.class);
		iniSendMail(me,info,info2,null,null);
	}
	/**
	 * 发往地址之间以空格分隔
	 * */
	@Test
	public void testMailtoSeg()
	{
		MyEmail me=sender[(int)(Math.random()*(double)sender.length)];
		me.setTo("demouser@163.com demouser@yahoo.com.cn");
		String info="com.mellavex.mail.impl.MailSenderImpl.31";
		String info2=I18N.getString("com.mellavex.mail.impl.MailSenderImpl.33", UtilResourceBundleFactory.class);
		iniSendMail(me,info,info2,null,null);
	}
	/**
	 * 发往地址中的域名不完整
	 * */
	@Test
	public void testMailtoErr()
	{
		MyEmail me=sender[(int)(Math.random()*(double)sender.length)];
		me.setTo("demouser@163,demouser@yahoo.com.cn");
		String info="com.mellavex.mail.impl.MailSenderImpl.28";
		String info2=I18N.getString("com.mellavex.mail.impl.MailSenderImpl.33", UtilResourceBundleFactory.class);
		iniSendMail(me,info,info2,null,null);
	}
	/**
	 * 发送邮件时SMTP服务中的账号名字为空
	 */
	@Test
	public void testUserNameNull()
	{
		MyEmail me=sender[(int)(Math.random()*(double)sender.length)];
		me.setName(null);
		String info="com.mellavex.mail.impl.MailSenderImpl.26";
		// No second argument is supplied, so the expected text is the template filled with the
		// sender address and null.
		iniSendMail(me,info,null,null,null);
	}
	
	/**
	 * 发送邮件时SMTP服务中的账号密码为空
	 */
	@Test
	public void testPasswordNull()
	{
		MyEmail me=sender[(int)(Math.random()*(double)sender.length)];
		me.setPwd(null);
		String info="com.mellavex.mail.impl.MailSenderImpl.27";
		iniSendMail(me,info,null,null,null);
	}
	
	/**
	 * 发送邮件时SMTP的属性设置中主机名为空
	 */
	@Test
	public void testHostNull()
	{
		MyEmail me=sender[(int)(Math.random()*(double)sender.length)];
		me.setHost(null);
		String info="com.mellavex.mail.impl.MailSenderImpl.25";
		iniSendMail(me,info,null,null,null);
	}
	
	/**
	 * 错误的账号名字
	 * */
	@Test
	public void testUserNameError()
	{
		MyEmail me=sender[(int)(Math.random()*(double)sender.length)];
		me.setName("wronguser");
		// The wrong-name test and the wrong-password test below both expect this same key.
		String info="com.mellavex.mail.impl.MailSenderImpl.1";
		iniSendMail(me,info,null,null,null);
	}
	
	/**
	 * 错误的密码
	 * */
	@Test
	public void testPasswordError()
	{
		MyEmail me=sender[(int)(Math.random()*(double)sender.length)];
		me.setPwd("wrongpass");
		String info="com.mellavex.mail.impl.MailSenderImpl.1";
		iniSendMail(me,info,null,null,null);
	}
	
	/**
	 * 错误的主机名
	 * */
	@Test
	public void testHostError()
	{
		MyEmail me=sender[(int)(Math.random()*(double)sender.length)];
		me.setHost("smtp.164.com");
		// Unlike the other tests, this key belongs to MailUtil rather than MailSenderImpl.
		String info="com.mellavex.mail.impl.MailUtil.2";
		iniSendMail(me,info,null,null,null);
	}
	
	/**
	 * 错误的发信邮箱地址（域名不完整）
	 * */
	@Test
	public void testErrorAddress()
	{
		MyEmail me=sender[(int)(Math.random()*(double)sender.length)];
		me.setFrom("demouser@sohu");
		String info1="com.mellavex.mail.impl.MailSenderImpl.28";
		// Here the second argument is the text under key 12, which the sender-address tests below
		// also use.
		String info=I18N.getString("com.mellavex.mail.impl.MailSenderImpl.12", UtilResourceBundleFactory.class);
		iniSendMail(me,info1,info,null,null);
	}
	
	/**
	 * 邮箱地址中存在空格的错误
	 * */
	@Test
	public void testAddressSpace()
	{
		MyEmail me=sender[(int)(Math.random()*(double)sender.length)];
		me.setFrom("demo user@126.com");
		String info1="com.mellavex.mail.impl.MailSenderImpl.31";
		String info=I18N.getString("com.mellavex.mail.impl.MailSenderImpl.12", UtilResourceBundleFactory.class);
		iniSendMail(me,info1,info,null,null);
	}
	
	/**
	 * 邮箱地址中存在制表符的错误
	 * */
	@Test
	public void testAddressTable()
	{
		MyEmail me=sender[(int)(Math.random()*(double)sender.length)];
		me.setFrom("demo\tuser@126.com");
		String info1="com.mellavex.mail.impl.MailSenderImpl.31";
		String info=I18N.getString("com.mellavex.mail.impl.MailSenderImpl.12", UtilResourceBundleFactory.class);
		iniSendMail(me,info1,info,null,null);
	}
	
	/**
	 * 邮箱地址中存在分号“;”
	 * */
	@Test
	public void testAddressSymbol()
	{
		MyEmail me=sender[(int)(Math.random()*(double)sender.length)];
		me.setFrom("demo;user@126.com");
		String info1="com.mellavex.mail.impl.MailSenderImpl.31";
		String info=I18N.getString("com.mellavex.mail.impl.MailSenderImpl.12", UtilResourceBundleFactory.class);
		iniSendMail(me,info1,info,null,null);
	}
	
	/**
	 * 目的地址中超过10个时的测试（对于hotmail邮箱）
	 * */
	@Test
	public void testHotmailAddressSize()
	{
		// Built directly rather than picked at random, because this recipient limit is tested
		// against this one host only.
		MyEmail me=new MyEmail("smtp.live.com",UN+"@hotmail.com" , PWD,
				UN+"@hotmail.com", ADDS,null);
		// The list holds twelve addresses, more than the ten given in the test's description.
		String to="demouser@sohu.com,demouser@163.com,demouser@qq.com"+
			",demouser@hotmail.com,demouser@foxmail.com,demouser@gmail.com,demouser@yahoo.com.cn"+
			",demouser@sina.com,demouser@tom.com,demouser@21cn.com,demouser@126.com,demouser@yeah.net";
		me.setTo(to);
		String info1="com.mellavex.mail.impl.MailSenderImpl.29";
		String info=I18N.getString("com.mellavex.mail.impl.MailSenderImpl.12", UtilResourceBundleFactory.class);
		iniSendMail(me,info1,info,null,"testHotMailAddressSize");
	}
	
	/**
	 * 对gmail与zip文件的测试
	 * */
	@Test
	public void testGmailAttachZip()
	{
		MyEmail me=new MyEmail("smtp.gmail.com", UN, PWD,
				UN+"@gmail.com", ADDS,null);//gmail不支持zip文件的发送。
		String info="com.mellavex.mail.impl.MailSenderImpl.20";
		// SUFFIXS[3] is "zip", so only the zip attachment is sent; the description string also
		// becomes the subject suffix.
		iniSendMail(me,info,null,me.getAttachPath(cada.path, SUFFIXS[3]),"testGmailAttachZip");
	}
	
	/**
	 * 发送的文件的大小超过指定的大小
	 * @throws IOException 读取附件大小配置文件失败时
	 * */
	@Test
	public void testMailLargeAtts() throws IOException{
		MyEmail me=sender[(int)(Math.random()*(double)sender.length)];
		String path=cada.path;
		String[] att=new String[]{path+File.separator+"test_large.txt"};
		String info1="com.mellavex.mail.impl.MailSenderImpl.19";
		
		Properties pro=new Properties();
		// Size limits are read from a properties file beside MailSenderImpl, keyed by SMTP host
		// name.
		InputStream in=MailSenderImpl.class.getResourceAsStream("attachmentSize.properties");
		try{
			pro.load(in);
		}
		finally
		{
			if(in!=null)
			{
				in.close();
			}
		}
		// Ten million bytes is assumed when the chosen host has no entry in the file.
		long maxSize=10000000L;
		if(pro.getProperty(me.getHost())!=null)
		{
			maxSize=Long.parseLong(pro.getProperty(me.getHost()));
		}
		// Integer division truncates to whole megabytes: 10000000 gives "10", and a limit of
		// 15500000 would give "15".
		String info=Long.toString(maxSize/1000000L);//换算为MB
		iniSendMail(me,info1,info,att,null);
		
	}
}
