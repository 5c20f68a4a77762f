/*
 * Runs VfsFile2Impl against MemNodeVfs to check that files created, written, listed, renamed and
 * removed through the API land in the in-memory store, that a second read is served by the node
 * cache without loading content again, and that reading text needs no write rights. The store's
 * contentLoads counter shows whether a read went to the store.
 */
package com.mellavex.vfs2.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mellavex.vfs2.VfsException;
import com.mellavex.vfs2.VfsFile2;
import com.mellavex.vfs2.VfsOperator;
import com.mellavex.vfs2.VfsSecurityMgr2;

import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * VfsFile2Impl over a node store: nodes and their content files go through VfsCacheImpl.
 */
public class TestNodeStoreVfs {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void testFilesThroughNodeCache() throws Exception {
		MemNodeVfs vfs = new MemNodeVfs(tmp.getRoot());
		VfsOperator op = new VfsOperatorImpl("u1", true);
		VfsFile2 dir = vfs.getVfsFile("/docs", op);
		// A fresh store holds only the root, so /docs does not exist yet.
		assertFalse(dir.exists());
		assertTrue(dir.createDir());
		assertTrue(dir.isDirectory());
		VfsFile2 a = vfs.getVfsFile("/docs/a.bin", op);
		a.setAsBytes(new byte[] { 1, 2, 3, 4 });
		assertTrue(a.isFile());
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, a.getAsBytes());
		// the node with its content is now cached: a second read loads nothing
		int loads = vfs.contentLoads;
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, vfs.getVfsFile("/docs/a.bin", op).getAsBytes());
		assertEquals(loads, vfs.contentLoads);
		// The cached node still holds its content file.
		assertTrue(vfs.getCache().get("/docs/a.bin").contentExist());

		vfs.getVfsFile("/docs/b.bin", op).createFile();
		TreeSet<String> names = new TreeSet<String>();
		for (VfsFile2 f : dir.listFiles()) {
			names.add(f.getName());
		}
		assertEquals("[a.bin, b.bin]", names.toString());

		try {
			// Renaming onto the existing b.bin throws, with the target path in the message.
			a.renameTo("b.bin");
			fail();
		} catch (VfsException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("/docs/b.bin"));
		}
		assertTrue(a.renameTo("c.bin"));
		assertFalse(vfs.getVfsFile("/docs/a.bin", op).exists());
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, vfs.getVfsFile("/docs/c.bin", op).getAsBytes());

		dir.remove();
		assertFalse(vfs.getVfsFile("/docs", op).exists());
		assertFalse(vfs.getVfsFile("/docs/c.bin", op).exists());
		// An empty root lists as null, not as an empty array.
		assertNull(vfs.getRoot(op).listFiles());
	}

	/** a text file whose charset is not stored yet can be read by an operator without write rights */
	@Test
	public void testReadOnlyOperatorReadsText() throws Exception {
		MemNodeVfs vfs = new MemNodeVfs(tmp.getRoot());
		VfsOperator owner = new VfsOperatorImpl("u1", true);
		// The file is written before the security manager is installed, so only the later read by
		// u2 goes through it.
		vfs.getVfsFile("/note.txt", owner).setAsBytes("hello text".getBytes("UTF-8"));
		vfs.setSecurityMgr(new VfsSecurityMgr2() {
			public void checkCanRead(VfsFile2 file, VfsOperator operator) {
			}

			public void checkCanWrite(VfsFile2 file, VfsOperator operator) {
				throw new VfsException("read only");
			}

			public void checkCanCreate(VfsFile2 file, VfsOperator operator) {
			}

			public void checkCanRemove(VfsFile2 file, VfsOperator operator) {
			}
		});
		// Any write during this read would throw 'read only' and fail the test.
		assertEquals("hello text", vfs.getVfsFile("/note.txt", new VfsOperatorImpl("u2", false)).getAsString());
	}
}
