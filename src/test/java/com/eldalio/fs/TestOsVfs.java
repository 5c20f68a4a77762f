/*
 * Tests the OS-directory virtual file system against a temporary folder, checking results both
 * through the VFS and by reading the files on disk. Each test gets a fresh "root" folder opened
 * without permission checks. The permission test opens a second instance with checks on over the
 * same folder, and the zip test imports into a separate instance.
 */
package com.eldalio.fs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.eldalio.fs.impl.AbstractVfs;
import com.eldalio.fs.osfsimpl.VfsImpl;
import com.eldalio.util.MiniProperties;
import com.mellavex.zip.ZipInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * The com.eldalio VFS on an OS directory: files and folders, zip export/import, mime types.
 */
public class TestOsVfs {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private VfsImpl vfs;

	private final VfsOperator admin = operator("admin", true);

	/**
	 * Builds a logged-in operator with the given id and admin flag that belongs to no group.
	 */
	static VfsOperator operator(final String id, final boolean isAdmin) {
		return new VfsOperator() {
			public boolean isLogined() {
				return true;
			}

			public String getId() {
				return id;
			}

			public boolean isAdmin() {
				return isAdmin;
			}

			public boolean isInGroup(String grpName) {
				return false;
			}
		};
	}

	static VfsImpl open(File root, boolean checkPerm) {
		MiniProperties mp = new MiniProperties();
		// The "checkperm" property switches permission checking on or off for this instance.
		mp.setProperty("checkperm", String.valueOf(checkPerm));
		return new VfsImpl(root.getPath(), new VfsProps(), mp);
	}

	@Before
	public void setUp() throws Exception {
		vfs = open(tmp.newFolder("root"), false);
	}

	private static TreeSet<String> names(VfsFile[] files) {
		TreeSet<String> s = new TreeSet<String>();
		// Accepts null, and uses a sorted set so the listing order does not matter.
		for (int i = 0; files != null && i < files.length; i++) {
			s.add(files[i].getName());
		}
		return s;
	}

	@Test
	public void testFilesAndFolders() throws Exception {
		VfsFile dir = vfs.getVfsFile("/docs/报告", admin);
		assertFalse(dir.exists());
		// mkdirs creates /docs as well as /docs/报告.
		assertTrue(dir.mkdirs());
		assertTrue(dir.isDirectory());
		VfsFile a = vfs.getVfsFile("/docs/报告/a.txt", admin);
		a.saveAsString("第一行\nline 2", "UTF-8");
		assertTrue(a.isFile());
		assertEquals("第一行\nline 2", a.getAsString());
		// The VFS path maps to the same relative path under the root folder, written in the
		// requested UTF-8.
		assertEquals("第一行\nline 2", new String(Files.readAllBytes(new File(tmp.getRoot(), "root/docs/报告/a.txt").toPath()), "UTF-8"));
		// Expects a .txt file to be reported as text/plain.
		assertEquals("text/plain", a.guessMimeType());
		VfsFile b = vfs.getVfsFile("/docs/b.xml", admin);
		assertTrue(b.createFile());
		// createFile makes b.xml as an empty file, and the listing holds both this file and the
		// folder.
		assertEquals(new TreeSet<String>(Arrays.asList("b.xml", "报告")), names(vfs.getVfsFile("/docs", admin).listFiles()));

		assertTrue(a.renameTo("c.txt"));
		VfsFile c = vfs.getVfsFile("/docs/报告/c.txt", admin);
		assertTrue(c.exists());
		assertFalse(vfs.getVfsFile("/docs/报告/a.txt", admin).exists());
		assertEquals("第一行\nline 2", c.getAsString());

		b.remove();
		assertFalse(new File(tmp.getRoot(), "root/docs/b.xml").exists());
		// At this point 报告 still holds c.txt, so remove deletes a non-empty directory from disk.
		vfs.getVfsFile("/docs/报告", admin).remove();
		assertFalse(new File(tmp.getRoot(), "root/docs/报告").exists());
	}

	@Test
	public void testRenameOntoExistingName() {
		VfsFile a = vfs.getVfsFile("/a.txt", admin);
		a.saveAsString("a");
		vfs.getVfsFile("/b.txt", admin).saveAsString("b");
		try {
			a.renameTo("b.txt");
			fail();
		} catch (VfsException e) {
			// The failure names the target path and leaves the existing file's content unchanged.
			assertTrue(e.getMessage(), e.getMessage().contains("/b.txt"));
		}
		assertEquals("b", vfs.getVfsFile("/b.txt", admin).getAsString());
	}

	@Test
	public void testZipExportImport() throws Exception {
		vfs.getVfsFile("/pkg/sub/中文名.txt", admin).saveAsString("内容", "UTF-8");
		vfs.getVfsFile("/pkg/readme.txt", admin).saveAsString("readme", "UTF-8");
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		vfs.exportZipPackage(vfs.getVfsFile("/pkg", admin), zip, false);

		VfsImpl other = open(tmp.newFolder("other"), false);
		VfsFile dest = other.getVfsFile("/imported", admin);
		dest.mkdirs();
		// The export holds the pkg folder itself, so importing into /imported yields paths under
		// /imported/pkg.
		AbstractVfs.importZipPackage(other, new ZipInputStream(new ByteArrayInputStream(zip.toByteArray())), dest, false, admin);
		assertEquals("内容", other.getVfsFile("/imported/pkg/sub/中文名.txt", admin).getAsString());
		assertArrayEquals("readme".getBytes("UTF-8"), Files.readAllBytes(new File(tmp.getRoot(), "other/imported/pkg/readme.txt").toPath()));
	}

	@Test
	public void testZipBelowRoot() throws Exception {
		// entry names start at the exported folder's own name, also for a folder below the root
		vfs.getVfsFile("/a/pkg/x.txt", admin).saveAsString("x", "UTF-8");
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		vfs.exportZipPackage(vfs.getVfsFile("/a/pkg", admin), zip, false);
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.toByteArray()));
		// The folder entry comes before the file inside it.
		assertEquals("pkg/", in.getNextEntry().getName());
		assertEquals("pkg/x.txt", in.getNextEntry().getName());
	}

	@Test
	public void testPermissionsChecked() throws Exception {
		vfs.getVfsFile("/shared/x.txt", admin).saveAsString("x");
		vfs.getVfsFile("/home/u1/x.txt", admin).saveAsString("x");
		// A second instance with checks on over the same folder, so files written earlier are
		// visible to it.
		VfsImpl checked = open(new File(tmp.getRoot(), "root"), true);
		VfsOperator u1 = operator("u1", false);
		try {
			checked.getVfsFile("/shared/x.txt", u1).saveAsString("changed");
			fail();
		} catch (VfsException e) {
			// a plain user writes only below /home/<id> or where a permission file allows it
		}
		checked.getVfsFile("/home/u1/x.txt", u1).saveAsString("mine");
		assertEquals("mine", checked.getVfsFile("/home/u1/x.txt", u1).getAsString());
		checked.getVfsFile("/shared/x.txt", admin).saveAsString("by admin");
		// The admin's write is read back through the unchecked instance, since both use the same
		// folder.
		assertEquals("by admin", vfs.getVfsFile("/shared/x.txt", admin).getAsString());
	}

	/** an XML file saved with an encoding argument reads back the same, through the VFS and as plain bytes */
	@Test
	public void testXmlDeclarationMatchesBytes() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		doc.appendChild(doc.createElement("r")).setTextContent("中文");
		VfsFile f = vfs.getVfsFile("/x.xml", admin);
		f.saveAsXml(doc, "GBK");
		assertEquals("中文", f.getAsXml().getDocumentElement().getTextContent());
		// A plain parser reading the raw file picks the encoding from the XML declaration, or
		// UTF-8 when there is none, so this passes only if the declaration written matches the GBK
		// bytes.
		Document parsed = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(tmp.getRoot(), "root/x.xml"));
		assertEquals("中文", parsed.getDocumentElement().getTextContent());
	}
}
