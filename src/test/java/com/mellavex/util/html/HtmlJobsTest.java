/*
 * Checks that HtmlWriter's element, attribute and style calls produce one div with escaped text,
 * and that HtmlWriterLocal stores saved bytes as a file in the given directory while a plain
 * HtmlWriter returns null.
 */
package com.mellavex.util.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;

import org.junit.Test;

/**
 * HtmlWriter writes markup, escapes text and tells browsers apart; HtmlWriterLocal stores embedded
 * resources as files.
 */
public class HtmlJobsTest {

	@Test
	public void writesMarkupAndEscapedText() throws Exception {
		StringWriter sw = new StringWriter();
		HtmlWriter w = new HtmlWriter(sw, "Mozilla/5.0 (Windows NT 10.0) Chrome/120.0 Safari/537.36");
		w.startDiv();
		w.writeAttribute("id", "d1");
		w.writeStyle("width", 10, "px");
		w.rightBracket();
		// writeHtmlText escapes < and &, turns spaces into &nbsp; and the newline into <br/>.
		HtmlWriter.writeHtmlText(w, "a<b & c\n");
		w.closeDiv();
		w.flush();
		String html = sw.toString();
		assertTrue(html, html.startsWith("<div"));
		assertTrue(html, html.indexOf("id=\"d1\"") > 0);
		assertTrue(html, html.indexOf("a&lt;b&nbsp;&amp;&nbsp;c<br/>") > 0);
		assertTrue(html, html.endsWith("</div>"));
		assertTrue(w.isChrome());
	}

	@Test
	public void localWriterSavesResourcesAsFiles() throws Exception {
		File dir = Files.createTempDirectory("htmljobs").toFile();
		HtmlWriterLocal w = new HtmlWriterLocal(dir.getPath(), new StringWriter(), null);
		String name = w.saveObj("img1", new byte[] { 1, 2, 3 }, "image/png");
		File f = new File(dir, name);
		assertEquals(3, f.length());
		assertEquals(null, new HtmlWriter(new StringWriter(), null).saveObj("x", "y", "text/plain"));
		// The file is deleted before the directory, because File.delete fails on a directory that
		// is not empty.
		f.delete();
		dir.delete();
	}
}
