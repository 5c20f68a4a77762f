package com.mellavex.util.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Locale;
import java.util.MissingResourceException;

import org.junit.After;
import org.junit.Test;

import com.mellavex.exception.Exception4I18N;
import com.mellavex.util.StrFunc;

/**
 * Jobs of I18N: localized messages with arguments, the locale taken from LocaleContext, the
 * bundle of a factory, and the default text given at the call.
 */
public class I18NJobTest {

	@After
	public void resetLocale() {
		LocaleContext.setLocaleContext(null);
	}

	@Test
	public void localeFromContext() {
		LocaleContext ctx = new LocaleContext();
		ctx.setLocale(Locale.JAPANESE);
		assertEquals("konnichiwa, Ann", I18N.getString("greeting", TestBundleFactory.class, new String[] { "Ann" }));
		// A thread started now inherits the context.
		final String[] seen = new String[1];
		Thread t = new Thread(() -> seen[0] = I18N.getString("greeting", TestBundleFactory.class, new String[] { "Bo" }));
		t.start();
		try {
			t.join(5000);
		}
		catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		assertEquals("konnichiwa, Bo", seen[0]);
		// There is no French bundle, so the base bundle answers.
		LocaleContext.getLocaleContext().setLocale(Locale.FRENCH);
		assertEquals("你好，Ann", I18N.getString("greeting", TestBundleFactory.class, new String[] { "Ann" }));
	}

	@Test
	public void utilBundleAndDefaults() {
		// Keys called without a default text are in the util bundle.
		assertEquals("是", I18N.getString("com.mellavex.util.StrFunc.4", UtilResourceBundleFactory.class));
		assertEquals("收件人地址", I18N.getString("com.mellavex.mail.impl.MailSenderImpl.33", UtilResourceBundleFactory.class));
		assertEquals("(smtp)test@格式有误。正确的邮件地址形如test@gmail.com。",
				I18N.getString("com.mellavex.mail.impl.MailSenderImpl.28", UtilResourceBundleFactory.class, new String[] { "smtp", "test@" }));
		// StrFunc reports with the bundle text.
		try {
			StrFunc.IDC("1234567");
			fail();
		}
		catch (IllegalArgumentException e) {
			assertEquals("组织机构代码必须是8位：1234567", e.getMessage());
		}
		try {
			I18N.getString("no.such.key", UtilResourceBundleFactory.class);
			fail();
		}
		catch (MissingResourceException e) {
			assertEquals("no.such.key", e.getKey());
		}
		// A key missing from the bundle uses the default text given at the call.
		assertEquals("文件a.txt不存在，共3个", I18N.getString("x.y.1", "文件{0}不存在，共{1}个", "a.txt", 3));
		assertEquals("处理集群消息:{}出现异常", I18N.getString("x.y.2", "处理集群消息:{}出现异常"));
		assertEquals("处理集群消息:{}出现异常", I18N.getString("x.y.2", "处理集群消息:{}出现异常", "m"));
		assertEquals("a-b", I18N.getString("x.y.3", "{0}-{1}", I18N.getDefaultLocale(), new Object[] { "a", "b" }));
		assertEquals("输入文件不是正确的加密文件！",
				new Exception4I18N("com.mellavex.util.encyptor.impl.md5encyptorimpl.1", "输入文件不是正确的加密文件！").getMessage());
	}
}
