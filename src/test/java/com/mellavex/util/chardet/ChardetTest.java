/*
 * Checks which charset Chardet guesses for GBK, UTF-8 and ASCII bytes given as arrays, streams or
 * files. Also checks how it reads a charset named in an HTML meta tag or an XML declaration.
 */
package com.mellavex.util.chardet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Charset detection on GBK, UTF-8 and ASCII bytes, from arrays, streams and files, and the charset
 * named inside HTML or XML text.
 */
public class ChardetTest {

	private static final String TEXT = "字符集探测：这是一段中文文本，Chardet 用它判断编码。";

	@Test
	public void detect() throws Exception {
		assertEquals("GB2312", Chardet.detCharset(TEXT.getBytes("GBK")));
		assertEquals("UTF-8", Chardet.detCharset("UTF-8 text: ü é 中文 — “quoted”".getBytes("UTF-8")));
		assertEquals("US-ASCII", Chardet.detCharset("plain ascii".getBytes("US-ASCII")));
		assertEquals("GB2312", Chardet.detCharset(new ByteArrayInputStream(TEXT.getBytes("GBK"))));
		File f = File.createTempFile("chardet", ".txt");
		Files.write(f.toPath(), "only ascii here".getBytes("US-ASCII"));
		assertEquals("US-ASCII", Chardet.detCharset(f.getPath()));
		f.delete();
	}

	@Test
	public void extractFromMarkup() throws Exception {
		assertEquals("GBK", Chardet.extractCharset("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=GBK\"></head>"));
		assertEquals("UTF-8", Chardet.extractCharset("<?xml version=\"1.0\" encoding=\"UTF-8\"?><a/>".getBytes("US-ASCII")));
		assertNull(Chardet.extractCharset("no markup, no charset at all"));
		assertNull(Chardet.extractCharset(new ByteArrayInputStream(new byte[0])));
	}
}
