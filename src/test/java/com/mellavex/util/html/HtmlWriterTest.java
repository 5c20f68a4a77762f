/*
 * Complements HtmlJobsTest with the unescaped write path, the browser flags for a Chrome and an
 * MSIE 6 user agent, and HtmlWriterLocal saving both bytes and strings. A plain HtmlWriter returns
 * null from saveObj, and HtmlWriterLocal returns a file name relative to its directory.
 */
package com.mellavex.util.html;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;

import org.junit.Test;

/**
 * HtmlWriter markup and browser detection, and HtmlWriterLocal resources saved as files beside the page.
 */
public class HtmlWriterTest {

	@Test
	public void markupAndBrowser() throws Exception {
		StringWriter sw = new StringWriter();
		HtmlWriter w = new HtmlWriter(sw, "Mozilla/5.0 (Windows NT 10.0) AppleWebKit/537.36 Chrome/100.0 Safari/537.36");
		w.startDiv();
		w.writeAttribute("id", "d1");
		w.writeStyle("width", 10, "px");
		w.rightBracket();
		// write passes text through unchanged, so "a<b" appears as is, unlike with writeHtmlText.
		w.write("a<b");
		w.closeDiv();
		w.flush();
		assertTrue(sw.toString(), sw.toString().startsWith("<div id=\"d1\""));
		assertTrue(sw.toString(), sw.toString().endsWith(">a<b</div>"));
		assertTrue(w.isChrome());
		// The Chrome agent reports SVG support and the MSIE 6 agent does not.
		assertTrue(w.isSVG());
		assertFalse(w.isIE());
		HtmlWriter ie = new HtmlWriter(new StringWriter(), "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)");
		assertTrue(ie.isIE());
		assertFalse(ie.isSVG());
		assertNull(w.saveObj("x", new byte[1], "image/png"));
	}

	@Test
	public void localResources() throws Exception {
		File dir = Files.createTempDirectory("hwl").toFile();
		HtmlWriterLocal w = new HtmlWriterLocal(dir.getPath(), new StringWriter(), "Chrome");
		byte[] data = { 1, 2, 3 };
		// The returned name is relative to the directory. Bytes are stored as given and strings as
		// UTF-8, while null content gives null.
		String url = w.saveObj("img", data, "image/png");
		File f = new File(dir, url);
		assertArrayEquals(data, Files.readAllBytes(f.toPath()));
		String url2 = w.saveObj("txt", "文本", "text/plain");
		assertEquals("文本", new String(Files.readAllBytes(new File(dir, url2).toPath()), "UTF-8"));
		assertNull(w.saveObj("none", null, "text/plain"));
		// Every saved file is deleted first, because the directory can only be deleted once it is
		// empty.
		for (File x : dir.listFiles())
			x.delete();
		dir.delete();
	}
}
