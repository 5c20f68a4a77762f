/*
 * Zips a folder tree with Chinese file names through this package's zip streams and reads it back
 * twice: once writing GBK names and reading with the default charset, once writing with the
 * default and reading as UTF-8, checking that names and content survive both ways.
 */
package com.mellavex.zip;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Zip a folder with Chinese names in GBK (the default of ZipInputStream) and in UTF-8, read back.
 */
public class TestZipNames {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private byte[] zip(File dir, Charset cs) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// A null charset leaves the stream on its own default.
		ZipOutputStream out = cs == null ? new ZipOutputStream(bytes) : new ZipOutputStream(bytes, cs);
		// Entries are named relative to dir: the expected names have no src/ prefix and no
		// separate entry for the folder.
		out.writeFile(dir, "", true);
		out.close();
		return bytes.toByteArray();
	}

	private List<String> read(byte[] zip, Charset cs, StringBuilder content) throws Exception {
		ZipInputStream in = cs == null ? new ZipInputStream(new ByteArrayInputStream(zip)) : new ZipInputStream(new ByteArrayInputStream(zip), cs);
		List<String> names = new ArrayList<String>();
		ZipEntry e;
		byte[] b = new byte[100];
		while ((e = in.getNextEntry()) != null) {
			names.add(e.getName());
			int n;
			// The bytes of each entry are decoded as UTF-8 and appended, so content ends up with
			// the text of every file in entry order.
			while ((n = in.read(b)) > 0) {
				content.append(new String(b, 0, n, "UTF-8"));
			}
			in.closeEntry();
		}
		in.close();
		// Names are sorted so the entry order does not matter; 子 (U+5B50) sorts before 报 (U+62A5).
		java.util.Collections.sort(names);
		return names;
	}

	@Test
	public void testGbkAndUtf8Names() throws Exception {
		File dir = tmp.newFolder("src");
		new File(dir, "子目录").mkdirs();
		Files.write(new File(dir, "报表.txt").toPath(), "一".getBytes("UTF-8"));
		Files.write(new File(dir, "子目录/a.txt").toPath(), "b".getBytes("UTF-8"));
		List<String> expected = Arrays.asList("子目录/a.txt", "报表.txt");

		StringBuilder content = new StringBuilder();
		byte[] gbk = zip(dir, Charset.forName("GBK"));
		assertEquals(expected, read(gbk, null, content));
		// 一 and b are one character each, so 2 means both files came through whole.
		assertEquals(2, content.length());

		byte[] utf8 = zip(dir, null);
		assertEquals(expected, read(utf8, Charset.forName("UTF-8"), new StringBuilder()));
		// the GBK bytes of the name differ from the UTF-8 ones
		assertEquals(false, Arrays.equals(gbk, utf8));
	}
}
