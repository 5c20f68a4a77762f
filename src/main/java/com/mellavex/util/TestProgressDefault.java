/*
 * Exercises ProgressDefault through JUnit 4. The class under test keeps a list of log entries with
 * count, indexed and last-entry access, can echo new entries to System.out, and records when the
 * log last changed. It also holds a message, min/max/step/position values and a cancel flag
 * checked by checkCancel. Tests capture output by swapping System.out for a PrintStream over a
 * ByteArrayOutputStream, and restoreOut puts the original back after each test. A single static
 * instance is shared: many tests replace it with a fresh one, while the rest act on whatever
 * instance the previously run test left, so those set each value before reading it.
 */
package com.mellavex.util;

import com.mellavex.exception.BusinessLogicException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class TestProgressDefault {

	/**
	 * Created once in setUp and replaced by tests that need an empty log or default settings, so
	 * its state carries over between test methods.
	 */
	private static ProgressDefault pd = null;

	/**
	 * Captured when the class loads, before any test redirects output, so restoreOut can always
	 * reinstate the real console stream.
	 */
	private static final PrintStream stdout = System.out;

	@BeforeClass
	public static void setUp() {
		pd = new ProgressDefault();
	}

	@AfterClass
	public static void tearDown() {
		pd = null;
		System.gc();
	}

	@After
	public void restoreOut() {
		// Runs after every test, failing ones included, so a redirected System.out never leaks
		// into later tests or the runner's own output.
		System.setOut(stdout);
	}

	@Test
	public void testSetPrintLog() throws IOException {
		// With printing on, addLog echoes the entry followed by CRLF; the expected text holds
		// exactly one line, so the entry is written once.
		pd.setPrintLog(true);
		ByteArrayOutputStream bos = null;
		try {
			bos = new ByteArrayOutputStream();
			System.setOut(new PrintStream(bos));
			pd.addLog("数据库链接异常");
			assertEquals("数据库链接异常\r\n",bos.toString());
		} finally {
			bos.close();
		}

		// Turning printing off must leave the captured stream completely empty.
		pd.setPrintLog(false);
		try {
			bos = new ByteArrayOutputStream();
			System.setOut(new PrintStream(bos));
			pd.addLog("数据库链接异常");
			assertEquals("",bos.toString());
		} finally {
			bos.close();
		}
	}

	@Test
	public void testProgressDefaultString() throws IOException {
		// The constructor stores the name verbatim, including empty, null, and text with quotes,
		// backslashes and symbols.
		pd = new ProgressDefault("");
		assertEquals("",pd.getName());

		pd = new ProgressDefault(null);
		assertEquals(null,pd.getName());

		pd = new ProgressDefault("log");
		assertEquals("log",pd.getName());

		pd = new ProgressDefault("无法链接");
		assertEquals("无法链接",pd.getName());

		pd = new ProgressDefault("\"\\@!%^#$@\"");
		assertEquals("\"\\@!%^#$@\"",pd.getName());

		// A freshly constructed instance echoes nothing, so printing is off by default.
		ByteArrayOutputStream bos = null;
		try {
			bos = new ByteArrayOutputStream();
			System.setOut(new PrintStream(bos));
			pd.addLog("数据库链接异常");
			assertEquals("",bos.toString());
		} finally {
			bos.close();
		}
	}

	@Test
	public void testSetMessage() {
		pd.setMessage("");
		assertEquals("",pd.getMessage());

		// null is stored and returned as is, not replaced by an empty string.
		pd.setMessage(null);
		assertEquals(null,pd.getMessage());

		pd.setMessage("init DefaultLuceneConnection");
		assertEquals("init DefaultLuceneConnection",pd.getMessage());

		// Successive calls overwrite; only the last message is kept.
		pd.setMessage("Caught an IOException initing IndexWriter");
		pd.setMessage("index Directory does not exists");
		pd.setMessage("正在将文件加dangdang复制到文件夹user中");
		assertEquals("正在将文件加dangdang复制到文件夹user中",pd.getMessage());
	}

	@Test
	public void testAddLog() throws IOException {
		ByteArrayOutputStream bos = null;
		// A new instance, so counts and indexes start from zero.
		pd = new ProgressDefault();
		try {
			bos = new ByteArrayOutputStream();
			System.setOut(new PrintStream(bos));
			long before = System.currentTimeMillis();
			pd.addLog("");
			// The first timestamp check brackets addLog between two clock readings; the later ones
			// need addLog and currentTimeMillis to fall in the same millisecond, since a difference
			// below 1 means equal.
			long l = System.currentTimeMillis();
			assertEquals(1,pd.getLogCount());
			assertTrue(before<=pd.getLast_update_log_time() && pd.getLast_update_log_time()<=l);
			assertEquals("",pd.getLog(0));
			assertEquals("",bos.toString());
		} finally {
			bos.close();
		}

		try {
			bos = new ByteArrayOutputStream();
			System.setOut(new PrintStream(bos));
			// A null entry is appended as its own element and still counts toward getLogCount.
			pd.addLog(null);
			long l = System.currentTimeMillis();
			assertEquals(2,pd.getLogCount());
			assertTrue(Math.abs(l-pd.getLast_update_log_time())<1);
			assertEquals(null,pd.getLog(1));
			assertEquals("",bos.toString());
		} finally {
			bos.close();
		}

		try {
			bos = new ByteArrayOutputStream();
			System.setOut(new PrintStream(bos));
			pd.addLog("refresh DataBaseConnection");
			long l = System.currentTimeMillis();
			assertEquals(3,pd.getLogCount());
			assertTrue(Math.abs(l-pd.getLast_update_log_time())<1);
			assertEquals("refresh DataBaseConnection",pd.getLog(2));
			assertEquals("",bos.toString());
		} finally {
			bos.close();
		}

		try {
			bos = new ByteArrayOutputStream();
			System.setOut(new PrintStream(bos));
			pd.addLog("网络链接超时，现在重新连接中");
			long l = System.currentTimeMillis();
			assertEquals(4,pd.getLogCount());
			assertTrue(Math.abs(l-pd.getLast_update_log_time())<1);
			assertEquals("网络链接超时，现在重新连接中",pd.getLog(3));
			assertEquals("",bos.toString());
		} finally {
			bos.close();
		}

		// Printing is turned on only for this last entry; the four before it produced no output.
		pd.setPrintLog(true);
		try {
			bos = new ByteArrayOutputStream();
			System.setOut(new PrintStream(bos));
			pd.addLog("\\u0932=$http://www.baidu.@com");
			long l = System.currentTimeMillis();
			assertEquals(5,pd.getLogCount());
			assertTrue(Math.abs(l-pd.getLast_update_log_time())<1);
			assertEquals("\\u0932=$http://www.baidu.@com",pd.getLog(4));
			assertEquals("\\u0932=$http://www.baidu.@com\r\n",bos.toString());
		} finally {
			bos.close();
		}
	}

	@Test
	public void testSetLastLog() {
		pd = new ProgressDefault();
		// setLastLog on an empty log appends, making the count 1; on a non-empty log it overwrites
		// the final entry instead.
		assertEquals(0,pd.getLogCount());

		pd.setLastLog("");
		long l = System.currentTimeMillis();
		assertTrue(Math.abs(l-pd.getLast_update_log_time())<1);
		assertEquals(1,pd.getLogCount());
		assertEquals("",pd.getLog(0));

		pd.setLastLog(null);
		l = System.currentTimeMillis();
		assertTrue(Math.abs(l-pd.getLast_update_log_time())<1);
		assertEquals(1,pd.getLogCount());
		assertEquals(null,pd.getLog(0));

		pd.setLastLog("正在将文件sume.txt移动到回收站");
		l = System.currentTimeMillis();
		assertTrue(Math.abs(l-pd.getLast_update_log_time())<1);
		assertEquals(1,pd.getLogCount());
		assertEquals("正在将文件sume.txt移动到回收站",pd.getLog(0));

		// init StringMap is added as entry 1 and then overwritten by setLastLog, so the count is
		// 2, not 3.
		pd.addLog("init StringMap");
		pd.setLastLog("The contents of the Stringmap will be clear");
		l = System.currentTimeMillis();
		assertTrue(Math.abs(l-pd.getLast_update_log_time())<1);
		assertEquals(2,pd.getLogCount());
		assertEquals("正在将文件sume.txt移动到回收站",pd.getLog(0));
		assertEquals("The contents of the Stringmap will be clear",pd.getLog(1));

		// System.out is not redirected here, so any echo goes to the console and only the stored
		// entries are checked.
		pd.setPrintLog(true);
		pd.addLog("The key to get StringMap value");
		pd.setLastLog("The key value is empty set to \"\"");
		l = System.currentTimeMillis();
		assertTrue(Math.abs(l-pd.getLast_update_log_time())<1);
		assertEquals(3,pd.getLogCount());
		assertEquals("正在将文件sume.txt移动到回收站",pd.getLog(0));
		assertEquals("The contents of the Stringmap will be clear",pd.getLog(1));
		assertEquals("The key value is empty set to \"\"",pd.getLog(2));
	}

	@Test
	public void testSetLastLogWithTime() {
		pd = new ProgressDefault();
		pd.setLastLogWithTime("");
		long l = System.currentTimeMillis();
		assertTrue(Math.abs(l-pd.getLast_update_log_time())<1);
		// The expected entry is the time formatted as yyyy-MM-dd HH:mm:ss, a space, then the text;
		// matching a freshly formatted clock reading holds only while both fall in the same
		// second.
		Date date = new Date(l);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Each setLastLogWithTime call replaces the single entry, so index 0 always holds the
		// latest text.
		assertEquals(sdf.format(date) + " ",pd.getLog(0));

		l = System.currentTimeMillis();
		pd.setLastLogWithTime(null);
		assertTrue(Math.abs(l-pd.getLast_update_log_time())<1);
		date = new Date(l);
		// String concatenation renders a null message as the four letters null.
		assertEquals(sdf.format(date) + " " + null,pd.getLog(0));

		l = System.currentTimeMillis();
		pd.setLastLogWithTime("The buffer data stored into database");
		assertTrue(Math.abs(l-pd.getLast_update_log_time())<1);
		date = new Date(l);
		assertEquals(sdf.format(date) + " " + "The buffer data stored into database",pd.getLog(0));

		l = System.currentTimeMillis();
		pd.setLastLogWithTime("发的的飞机⊕★◀◎⋚⋌⋛⊱哦而非地方囍■D");
		assertTrue(Math.abs(l-pd.getLast_update_log_time())<1);
		date = new Date(l);
		assertEquals(sdf.format(date) + " " + "发的的飞机⊕★◀◎⋚⋌⋛⊱哦而非地方囍■D",pd.getLog(0));
	}

	@Test
	public void testGetLog() {
		pd = new ProgressDefault();

		pd.addLog("");
		pd.addLog(null);
		pd.addLog("Open the server links");
		pd.addLog("Links database");
		pd.addLog("Setup update time");
		pd.addLog("Record the user's related operation");

		assertEquals(6,pd.getLogCount());

		assertEquals("",pd.getLog(0));
		assertEquals(null,pd.getLog(1));
		assertEquals("Open the server links",pd.getLog(2));
		assertEquals("Links database",pd.getLog(3));
		assertEquals("Setup update time",pd.getLog(4));
		assertEquals("Record the user's related operation",pd.getLog(5));

		// Out-of-range indexes surface as exceptions whose exact class names are pinned: one for a
		// negative index and another for an index past the end.
		try {
			pd.getLog(-11);
			fail("这里应该抛出java.lang.ArrayIndexOutOfBoundsException，但却没有抛出");
		} catch (Exception e) {
			assertEquals("java.lang.ArrayIndexOutOfBoundsException",e.getClass().getName());
		}

		try {
			pd.getLog(Integer.MAX_VALUE);
			fail("这里应该抛出java.lang.IndexOutOfBoundsException，但却没有抛出");
		} catch (Exception e) {
			assertEquals("java.lang.IndexOutOfBoundsException",e.getClass().getName());
		}
	}

	@Test
	public void testGetLogs() {
		pd = new ProgressDefault();
		StringBuffer sb = new StringBuffer();

		pd.addLog("");
		pd.addLog(null);
		pd.addLog("Open the server links");
		pd.addLog("Links database");
		pd.addLog("Setup update time");
		pd.addLog("Record the user's related operation");

		// getLogs is expected to give every entry followed by CRLF, with the null entry appearing
		// as null, as StringBuffer.append writes a null String.
		sb.append(pd.getLog(0));
		sb.append("\r\n");
		sb.append(pd.getLog(1));
		sb.append("\r\n");
		sb.append(pd.getLog(2));
		sb.append("\r\n");
		sb.append(pd.getLog(3));
		sb.append("\r\n");
		sb.append(pd.getLog(4));
		sb.append("\r\n");
		sb.append(pd.getLog(5));
		sb.append("\r\n");

		assertEquals(sb.toString(), pd.getLogs());
	}

	@Test
	public void testSetProgress() {
		pd = new ProgressDefault();
		// setProgress takes min, max and step in that order, as the getters below show; it stores
		// them without reordering or checks and leaves the position untouched.
		pd.setProgress(0, 0, 0);
		assertEquals(0, pd.getMax());
		assertEquals(0, pd.getMin());
		assertEquals(0, pd.getPosition());

		pd.setProgress(-23, -44, -14);
		assertEquals(-44, pd.getMax());
		assertEquals(-23, pd.getMin());
		// stepit adds the step to the position with no clamping to min or max: -14, -28, -42.
		pd.stepit();
		assertEquals(-14, pd.getPosition());
		pd.stepit();
		assertEquals(-28, pd.getPosition());
		pd.stepit();
		assertEquals(-42, pd.getPosition());

		pd.setProgress(13, 334, 20);
		assertEquals(334, pd.getMax());
		assertEquals(13, pd.getMin());
		// The position carries over from -42: -42 + 20 = -22, then -2, then 18.
		pd.stepit();
		assertEquals(-22, pd.getPosition());
		pd.stepit();
		assertEquals(-2, pd.getPosition());
		pd.stepit();
		assertEquals(18, pd.getPosition());

		pd.setProgress(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
		assertEquals(Integer.MAX_VALUE, pd.getMax());
		assertEquals(Integer.MAX_VALUE, pd.getMin());
		// Addition wraps in 32-bit int: 18 + 2147483647 = 2147483665, minus 2^32 gives
		// -2147483631; adding MAX_VALUE again gives 16, then -2147483633.
		pd.stepit();
		assertEquals(-2147483631, pd.getPosition());
		pd.stepit();
		assertEquals(16, pd.getPosition());
		pd.stepit();
		assertEquals(-2147483633, pd.getPosition());

		pd.setProgress(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
		assertEquals(Integer.MIN_VALUE, pd.getMax());
		assertEquals(Integer.MIN_VALUE, pd.getMin());
		// -2147483633 + MIN_VALUE wraps to 15, and 15 + MIN_VALUE wraps back to -2147483633.
		pd.stepit();
		assertEquals(15, pd.getPosition());
		pd.stepit();
		assertEquals(-2147483633, pd.getPosition());
	}

	@Test
	public void testSetPosition() {
		// setPosition stores any int as given, with no clamping to whatever min and max earlier
		// tests left.
		pd.setPosition(0);
		assertEquals(0,pd.getPosition());

		pd.setPosition(-11);
		assertEquals(-11,pd.getPosition());

		pd.setPosition(-100);
		assertEquals(-100,pd.getPosition());

		pd.setPosition(11111);
		assertEquals(11111,pd.getPosition());

		pd.setPosition(9999999);
		assertEquals(9999999,pd.getPosition());

		pd.setPosition(Integer.MAX_VALUE);
		assertEquals(Integer.MAX_VALUE,pd.getPosition());

		pd.setPosition(Integer.MIN_VALUE);
		assertEquals(Integer.MIN_VALUE,pd.getPosition());
	}

	@Test
	public void testStep() {
		pd = new ProgressDefault();
		// The step is -14, and a fresh instance starts at position 0.
		pd.setProgress(-23, -44, -14);
		assertEquals(0, pd.getPosition());

		pd.step(0);
		assertEquals(0, pd.getPosition());

		// step(n) adds n times the step: 11 × -14 = -154; 100000 × -14 brings it to -1400154;
		// -123888 × -14 = 1734432 gives 334278; -99 × -14 = 1386 gives 335664.
		pd.step(11);
		assertEquals(-154, pd.getPosition());

		pd.step(100000);
		assertEquals(-1400154, pd.getPosition());

		pd.step(-123888);
		assertEquals(334278, pd.getPosition());

		pd.step(-99);
		assertEquals(335664, pd.getPosition());

		// The product wraps in int: MAX_VALUE × -14 equals 14 modulo 2^32, giving 335678, and
		// MIN_VALUE × -14 is exactly 7 × 2^32, so adding it changes nothing.
		pd.step(Integer.MAX_VALUE);
		assertEquals(335678, pd.getPosition());

		pd.step(Integer.MIN_VALUE);
		assertEquals(335678, pd.getPosition());
	}

	@Test
	public void testIsCancel() {
		pd.setCancel(false);
		assertEquals(false,pd.isCancel());

		pd.setCancel(true);
		assertEquals(true,pd.isCancel());
	}

	@Test
	public void testCheckCancel() throws InterruptedException{
		// With the flag clear and the thread not interrupted, checkCancel returns normally.
		pd.setCancel(false);
		try {
			pd.checkCancel();
		} catch (CancelException e) {
			fail("这里不应该抛出异常");
		}

		// The two-argument form stores the message that checkCancel puts into the thrown
		// CancelException.
		pd.setCancel(true,"服务器链接中断");
		try {
			pd.checkCancel();
			fail("这里应该抛出CancelException，但却没有抛出");
		} catch (CancelException e) {
			assertEquals("服务器链接中断",e.getMessage());
		}
		// Even with the flag cleared, an interrupted current thread makes checkCancel throw,
		// carrying its own fixed message instead of the stored one.
		pd.setCancel(false,"服务器链接中断");
		Thread.currentThread().interrupt();
		try {
			pd.checkCancel();
			fail("这里应该抛出CancelException，但却没有抛出");
		} catch (CancelException e) {
			assertEquals("线程被中止!",e.getMessage());
		}
	}

	@Test
	public void testShowException() {
		// showException rethrows what it receives; each case checks that the caught exception has
		// the same class as the one passed in.
		BusinessLogicException be = new BusinessLogicException("业务逻辑异常");
		try{
			pd.showException(be);		//出现异常会直接抛出
			Assert.fail("应该抛出" + be.getClass().getName() + ",但却没有抛出");
		}catch(BusinessLogicException e){
			Assert.assertEquals("com.mellavex.exception.BusinessLogicException",e.getClass().getName());
			Assert.assertEquals("业务逻辑异常", e.getMessage());
		}

		try{
			// Integer division by zero raises ArithmeticException.
			int a = 100;
			int b = 0;
			a = a/b;
		}catch(Exception e){
			try{
				pd.showException(e);
				Assert.fail("应该抛出" + e.getClass().getName() + ",但却没有抛出");
			}catch(Exception e1){
				Assert.assertEquals(e.getClass(), e1.getClass());
			}
		}

		try{
			// A new String array holds nulls, so charAt on s[1] raises NullPointerException.
			String[] s = new String[2];
			s[1].charAt(0);
		}catch(Exception e){
			try{
				pd.showException(e);
				Assert.fail("应该抛出" + e.getClass().getName() + ",但却没有抛出");
			}catch(Exception e1){
				Assert.assertEquals(e.getClass(), e1.getClass());
			}
		}

		try{
			// Index 3 on a length-3 array raises ArrayIndexOutOfBoundsException.
			String[] s = new String[3];
			s[3] = "a";
		}catch(Exception e){
			try{
				pd.showException(e);
				Assert.fail("应该抛出" + e.getClass().getName() + ",但却没有抛出");
			}catch(Exception e1){
				Assert.assertEquals(e.getClass(), e1.getClass());
			}
		}
	}

	@Test
	public void testAddLogWithTime() {
		pd = new ProgressDefault();
		// Unlike setLastLogWithTime, each call appends a new timestamped entry, so indexes 0 to 3
		// fill in turn.
		pd.addLogWithTime("");
		long l = System.currentTimeMillis();
		assertTrue(Math.abs(l-pd.getLast_update_log_time())<1);
		Date date = new Date(l);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		assertEquals(sdf.format(date) + " ",pd.getLog(0));

		pd.addLogWithTime(null);
		l = System.currentTimeMillis();
		assertTrue(Math.abs(l-pd.getLast_update_log_time())<1);
		date = new Date(l);
		assertEquals(sdf.format(date) + " " + null,pd.getLog(1));

		pd.addLogWithTime("文件删除失败");
		l = System.currentTimeMillis();
		assertTrue(Math.abs(l-pd.getLast_update_log_time())<1);
		date = new Date(l);
		assertEquals(sdf.format(date) + " " + "文件删除失败",pd.getLog(2));

		pd.addLogWithTime("㈱™¢®dl©☎☎♣♠ǒǐs23");
		l = System.currentTimeMillis();
		assertTrue(Math.abs(l-pd.getLast_update_log_time())<1);
		date = new Date(l);
		assertEquals(sdf.format(date) + " " + "㈱™¢®dl©☎☎♣♠ǒǐs23",pd.getLog(3));
	}

	@Test
	public void testGetLastLog() {
		pd = new ProgressDefault();
		// An empty log yields null, and after a null entry that same null comes back, so a null
		// result alone cannot tell the two apart.
		assertEquals(null,pd.getLastLog());

		pd.addLog("");
		assertEquals("",pd.getLastLog());

		pd.addLog(null);
		assertEquals(null,pd.getLastLog());

		pd.addLog("是谁带来缘故的呼唤");
		pd.addLog("㈱™¢®dl©☎☎♣♠ǒǐs23");
		pd.addLog("initiative this water");
		assertEquals("initiative this water",pd.getLastLog());
	}

}
