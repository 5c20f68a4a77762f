/*
 * Exercises the local-file Vfs2 that VfsMgr builds from the class registered with the object
 * factory: reference counting, folder and file creation, string and byte content, listing, rename,
 * copy, move and recursive removal inside a temp folder. A separate test builds nodes by hand to
 * check path lookup, content release and recursive removal in VfsCacheImpl.
 */
package com.mellavex.vfs2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.eldalio.util.ObjectFactoryBuilderDefault;
import com.mellavex.vfs2.impl.Vfs2_FileImpl;
import com.mellavex.vfs2.impl.VfsCacheImpl;
import com.mellavex.vfs2.impl.VfsNode;
import com.mellavex.vfs2.impl.VfsOperatorImpl;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Vfs2 on local paths, created through VfsMgr and the "BI.VFSFACTORY" object-factory key; the node
 * cache of the node-store Vfs2.
 */
public class TestVfs2Jobs {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void testLocalVfsThroughVfsMgr() throws Exception {
		// The factory builder is a shared instance, so each test registers the implementation
		// class itself before asking VfsMgr for a Vfs.
		ObjectFactoryBuilderDefault.getInstance().setParam("BI.VFSFACTORY", Vfs2_FileImpl.class.getName());
		Vfs2 vfs = VfsMgr.createVfsInstance();
		assertTrue(vfs instanceof Vfs2_FileImpl);
		VfsMgr mgr = new VfsMgr(vfs);
		// A return of 2 shows that a new manager starts with one reference; the first close drops
		// back to one and keeps the Vfs, the second releases it.
		assertEquals(2, mgr.incRefcount());
		mgr.close();
		assertSame(vfs, mgr.getVfs());
		mgr.close();
		assertNull(mgr.getVfs());

		VfsOperator op = new VfsOperatorImpl("admin", true);
		String root = tmp.getRoot().getPath();
		// Neither data nor its Chinese-named subfolder exists yet, and createDir is expected to
		// create both.
		VfsFile2 dir = vfs.getVfsFile(root + "/data/子目录", op);
		assertTrue(dir.createDir());
		assertTrue(dir.isDirectory());
		VfsFile2 f = dir.getVfsFile("a.txt");
		assertTrue(f.createFile());
		f.saveAsString("hello 你好");
		assertEquals("hello 你好", f.getAsString());
		assertEquals("hello 你好", vfs.getFileAsString(f.getAbsolutePath(), op));
		f.saveAsString("你好", "GBK");
		// In GBK each of the two characters takes two bytes, giving a length of 4.
		assertEquals(4, f.length());
		f.setAsBytes(new byte[] { 1, 2, 3 });
		assertEquals(3, f.length());
		VfsFile2 g = dir.getVfsFile("b.bin");
		g.setAsBytes(new byte[] { 9 });
		// Names go into a TreeSet so the assertion does not depend on listing order.
		TreeSet<String> names = new TreeSet<String>();
		VfsFile2[] list = dir.listFiles();
		for (int i = 0; i < list.length; i++) {
			names.add(list[i].getName());
		}
		assertEquals("[a.txt, b.bin]", names.toString());

		// renameTo by full path and by bare name leaves the file only at its new place
		assertTrue(g.renameTo(root + "/data/c.bin"));
		assertFalse(g.exists());
		VfsFile2 c = vfs.getVfsFile(root + "/data/c.bin", op);
		// A bare name is resolved in the file's own folder, /data here, so d.bin lands where c.bin
		// was.
		assertTrue(c.renameTo("d.bin"));
		assertFalse(c.exists());
		assertEquals(1, new File(tmp.getRoot(), "data/d.bin").length());

		// copyTo puts the copy into the folder, under its own name or the given one
		VfsFile2 dst = vfs.getVfsFile(root + "/dst", op);
		assertTrue(dst.createDir());
		// With a null name the copy keeps a.txt; both copies hold the 3 bytes set earlier, and the
		// source stays in place.
		assertTrue(f.copyTo(dst, null, true));
		assertTrue(f.copyTo(dst, "d2.bin", false));
		assertEquals(3, dst.getVfsFile("a.txt").length());
		assertEquals(3, dst.getVfsFile("d2.bin").length());
		assertTrue(f.exists());

		// a folder where a file of the same name exists cannot be created
		try {
			f.createDir();
			fail();
		} catch (VfsException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("a.txt"));
		}
		// createFile on a file that already exists reports false instead of throwing.
		assertFalse(f.createFile());
		// Removing /data takes the subfolder and its files with it.
		vfs.getVfsFile(root + "/data", op).remove();
		assertFalse(new File(tmp.getRoot(), "data").exists());
	}

	@Test
	public void testLocalVfsMoveTo() throws Exception {
		ObjectFactoryBuilderDefault.getInstance().setParam("BI.VFSFACTORY", Vfs2_FileImpl.class.getName());
		Vfs2 vfs = VfsMgr.createVfsInstance();
		VfsOperator op = new VfsOperatorImpl("admin", true);
		String root = tmp.getRoot().getPath();
		VfsFile2 dest = vfs.getVfsFile(root + "/dest", op);
		assertTrue(dest.createDir());
		// a file and a folder go under dest with their names and leave their old place
		VfsFile2 f = vfs.getVfsFile(root + "/a.txt", op);
		f.saveAsString("a");
		// moveTo keeps the name under the target folder, and a moved folder brings its files, so
		// /sub/b.txt becomes /dest/sub/b.txt.
		assertTrue(f.moveTo(dest));
		assertFalse(f.exists());
		assertEquals("a", dest.getVfsFile("a.txt").getAsString());
		VfsFile2 d = vfs.getVfsFile(root + "/sub", op);
		assertTrue(d.createDir());
		d.getVfsFile("b.txt").saveAsString("b");
		assertTrue(d.moveTo(dest));
		assertFalse(d.exists());
		assertEquals("b", dest.getVfsFile("sub/b.txt").getAsString());
	}

	@Test
	public void testLocalVfsRenameToWithOverwriteFlag() throws Exception {
		ObjectFactoryBuilderDefault.getInstance().setParam("BI.VFSFACTORY", Vfs2_FileImpl.class.getName());
		Vfs2 vfs = VfsMgr.createVfsInstance();
		VfsOperator op = new VfsOperatorImpl("admin", true);
		String root = tmp.getRoot().getPath();
		VfsFile2 g = vfs.getVfsFile(root + "/g.txt", op);
		g.saveAsString("g");
		VfsFile2 h = vfs.getVfsFile(root + "/h.txt", op);
		h.saveAsString("h");
		// Without overwrite the rename fails and h keeps its content; with overwrite, g's content
		// replaces it.
		assertFalse(g.renameTo(h.getAbsolutePath(), false));
		assertEquals("h", h.getAsString());
		assertTrue(g.renameTo(h.getAbsolutePath(), true));
		assertEquals("g", h.getAsString());
	}

	@Test
	public void testNodeCache() throws Exception {
		VfsCacheImpl cache = new VfsCacheImpl();
		VfsNode dir = node(cache, "/", "docs", "false");
		VfsNode a = node(cache, "/docs/", "a.txt", "true");
		File content = tmp.newFile("a.content");
		Files.write(content.toPath(), "x".getBytes());
		a.setContent(content);
		VfsNode other = node(cache, "/", "docs2", "false");
		// The array form registers all three nodes, each keyed by its absolute path, the parent
		// followed by the name.
		cache.put(new VfsNode[] { dir, a, other });
		assertEquals("/docs/a.txt", a.getAbsolutePath());
		assertSame(a, cache.get("/docs/a.txt"));
		assertTrue(a.contentExist());
		assertEquals(content, a.getContent());

		// a replaced node releases its content file
		VfsNode a2 = (VfsNode) a.clone();
		// The clone goes in under the same path and replaces a; it is expected to hold no content
		// of its own.
		cache.put(a2);
		assertFalse(content.exists());
		assertFalse(a2.contentExist());

		// recursive removal takes the children, not the sibling "/docs2"
		cache.remove("/docs", true, false);
		assertNull(cache.get("/docs"));
		assertNull(cache.get("/docs/a.txt"));
		assertSame(other, cache.get("/docs2"));
		// The two-argument remove at the root also drops /docs2.
		cache.remove("/", false);
		assertNull(cache.get("/docs2"));
	}

	/**
	 * Builds a node that is not yet cached, with parent, name, the file flag as the string 'true'
	 * or 'false' and a fixed timestamp; nodes enter the cache only through put.
	 */
	private static VfsNode node(VfsCacheImpl cache, String parent, String name, String isFile) {
		VfsNode n = new VfsNode(cache);
		n.setParentDir(parent);
		n.setFileName(name);
		n.setIsFile(isFile);
		n.setLastModifyTime(new Timestamp(0));
		return n;
	}
}
