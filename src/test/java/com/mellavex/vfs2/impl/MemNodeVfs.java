/*
 * Implements a node-store Vfs2 for the tests on top of AbstractVfs2, backing each node with a
 * record in a map keyed by absolute path. AbstractVfs2 and its cache call the inner VfsNodeOper,
 * which turns records into VfsNode objects, writes content back into records, and renames or
 * removes whole subtrees by key prefix. Reading a file with its content copies the bytes into a
 * new temp file and increments contentLoads, which lets tests see whether the cache served a read.
 * The transaction and batch hooks do nothing, since every map update takes effect at once.
 */
package com.mellavex.vfs2.impl;

import com.mellavex.vfs2.VfsException;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A node-store Vfs2 for the tests: AbstractVfs2 over nodes kept in a map (path -> record). Content
 * is handed to the nodes as temp files, as a database-backed store would.
 */
public class MemNodeVfs extends AbstractVfs2 {

	/**
	 * One stored node; a new record is a folder without content, stamped with the time it was
	 * created.
	 */
	static class Rec {
		boolean isFile;
		byte[] content;
		Timestamp modified = new Timestamp(System.currentTimeMillis());
		String owner;
		String charset;
		String mimeType;
		HashMap props;
	}

	/**
	 * Records are keyed by absolute path, such as /docs/a.bin, and the root is stored under /.
	 */
	final Map<String, Rec> store = new HashMap<String, Rec>();

	final File tempDir;

	/**
	 * Counts the reads that copied content into a temp file.
	 */
	int contentLoads;

	private final VfsNodeOper oper = new Oper();

	public MemNodeVfs(File tempDir) {
		super(new VfsCacheImpl(), 0);
		this.tempDir = tempDir;
		// The root record exists from the start, and it is a folder because isFile defaults to
		// false.
		store.put("/", new Rec());
	}

	public VfsNodeOper getNodeOper() {
		return oper;
	}

	public void startTransaction() throws VfsException {
	}

	public void commitTransaction() throws VfsException {
	}

	public void endTransaction() throws VfsException {
	}

	/**
	 * Joins a parent that ends with a slash to a name, where the name / stands for the root:
	 * key("/", "/") is "/" and key("/docs/", "a.txt") is "/docs/a.txt".
	 */
	static String key(String parent, String name) {
		return parent + ("/".equals(name) ? "" : name);
	}

	VfsNode toNode(String path, Rec r, boolean withContent) throws Exception {
		String[] pn = sepPath(path);
		VfsNode n = new VfsNode(getCache());
		n.setParentDir(pn[0]);
		// An empty name part is stored as /, the form that key() maps back to the parent alone.
		n.setFileName(pn[1].length() == 0 ? "/" : pn[1]);
		n.setIsFile(String.valueOf(r.isFile));
		n.setLastModifyTime(r.modified);
		n.setOwner(r.owner);
		n.setCharset(r.charset);
		n.setMimeType(r.mimeType);
		n.setProps(r.props);
		// The size comes from the stored bytes and is 0 when nothing was written.
		n.setSize(r.content == null ? 0 : r.content.length);
		// Folders never get a content file; a file with no bytes yet still gets an empty one.
		if (withContent && r.isFile) {
			File f = File.createTempFile("node", ".gz", tempDir);
			Files.write(f.toPath(), r.content == null ? new byte[0] : r.content);
			n.setContent(f);
			contentLoads++;
		}
		return n;
	}

	class Oper implements VfsNodeOper {
		public void startTransaction() {
		}

		public void commitTransaction() {
		}

		public void endTransaction() {
		}

		public void startBatch() {
		}

		public void executeBatch() {
		}

		public VfsNode getNode(String parentPath, String name) throws Exception {
			return getNode(parentPath, name, false);
		}

		public VfsNode getNode(String parentPath, String name, boolean withContent) throws Exception {
			String path = key(parentPath, name);
			Rec r = store.get(path);
			// Returns null when no record exists under the joined path.
			return r == null ? null : toNode(path, r, withContent);
		}

		/**
		 * Builds the node only; nothing enters the store until createFile.
		 */
		public VfsNode createNode(String parentPath, String name, boolean isdir, String mimetype) {
			// VfsFile2Impl passes "is file" here
			VfsNode n = new VfsNode(getCache());
			n.setParentDir(parentPath);
			n.setFileName(name);
			n.setIsFile(String.valueOf(isdir));
			n.setOwner(mimetype);
			return n;
		}

		public void createFile(VfsNode node) {
			Rec r = new Rec();
			r.isFile = Boolean.parseBoolean(node.getIsFile());
			r.owner = node.getOwner();
			// Stores an empty record under the node's path, replacing any record already there.
			store.put(node.getAbsolutePath(), r);
		}

		public void writeContent(VfsNode node) throws Exception {
			Rec r = store.get(node.getAbsolutePath());
			// Copies the node's content file into the record, which must already exist from
			// createFile.
			r.content = Files.readAllBytes(node.getContent().toPath());
			r.modified = node.getLastModifyTime();
		}

		public VfsNode[] listFiles(VfsNode dir) throws Exception {
			// Lists direct children only: a key must be longer than the prefix, start with it and
			// contain no further slash. For /docs, /docs/a.bin qualifies, while /docs/x/y.bin and
			// /docs2 do not.
			String prefix = dir.getAbsolutePath().endsWith("/") ? dir.getAbsolutePath() : dir.getAbsolutePath() + "/";
			List<VfsNode> list = new ArrayList<VfsNode>();
			for (Map.Entry<String, Rec> e : store.entrySet()) {
				String p = e.getKey();
				if (p.length() > prefix.length() && p.startsWith(prefix) && p.indexOf('/', prefix.length()) < 0) {
					list.add(toNode(p, e.getValue(), false));
				}
			}
			return list.toArray(new VfsNode[list.size()]);
		}

		public void renameTo(VfsNode node, String destParent, String destName, boolean overwrite) {
			String from = node.getAbsolutePath();
			String to = key(destParent, destName);
			// Matches are gathered in a separate map and added after the loop, because putting
			// into store while iterating it would break the iterator. Moving /docs to /d turns
			// /docs/a.bin into /d/a.bin, and comparing against from plus a slash leaves /docs2 in
			// place.
			Map<String, Rec> moved = new HashMap<String, Rec>();
			for (Iterator<Map.Entry<String, Rec>> it = store.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, Rec> e = it.next();
				if (e.getKey().equals(from) || e.getKey().startsWith(from + "/")) {
					moved.put(to + e.getKey().substring(from.length()), e.getValue());
					it.remove();
				}
			}
			store.putAll(moved);
		}

		public void remove(VfsNode node) {
			String p = node.getAbsolutePath();
			for (Iterator<String> it = store.keySet().iterator(); it.hasNext();) {
				String k = it.next();
				// The same prefix rule removes the node and every descendant but not a sibling
				// such as /docs2.
				if (k.equals(p) || k.startsWith(p + "/")) {
					it.remove();
				}
			}
		}

		public void remove(VfsNode[] nodes) {
			for (int i = 0; i < nodes.length; i++) {
				remove(nodes[i]);
			}
		}

		public void setProperties(VfsNode node) {
			// Copies owner, charset, MIME type and timestamp into the record, which must exist.
			Rec r = store.get(node.getAbsolutePath());
			r.owner = node.getOwner();
			r.charset = node.getCharset();
			r.mimeType = node.getMimeType();
			r.modified = node.getLastModifyTime();
		}

		public void setProperties(VfsNode node, HashMap props) {
			store.get(node.getAbsolutePath()).props = props;
		}

		public void copyTo(VfsNode destDir, String destName, String originName) throws SQLException {
			throw new SQLException("copy is not used by these tests");
		}

		public String createTempFile(String parentpath, String prefix, String postfix, boolean isdir) throws Exception {
			throw new Exception("temp files are not used by these tests");
		}

		public void importFiles(VfsNode parent, File parentFile, File[] src, String encoding, boolean isZip) throws Exception {
			throw new Exception("import is not used by these tests");
		}

		public VfsNode[] listFiles(VfsNode dir, String filterWildcard, int filterType, boolean recur) throws SQLException {
			throw new SQLException("filtered listing is not used by these tests");
		}

		public void exportZipPackage(VfsNode[] node, OutputStream os) throws Exception {
			throw new Exception("export is not used by these tests");
		}
	}
}
