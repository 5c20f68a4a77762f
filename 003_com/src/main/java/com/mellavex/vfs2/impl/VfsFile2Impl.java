/*
 * Represents one path in a virtual file system whose tree is stored by the node operator of the
 * owning AbstractVfs2, with the path's metadata held in a VfsNode shared through the VFS cache.
 * Each instance splits its path into a parent directory and a name, then takes the node from the
 * cache or loads it from the node operator; a path with no stored node gets a placeholder node
 * marked NOTEXIST, so exists, isFile and isDirectory can answer without nulls. Read operations
 * call the check methods first, which test existence and then consult the optional security
 * manager for this file's operator. Mutations go through the node operator, then evict cache
 * entries and reload the node through initNode so later reads see the new state. A directory's own
 * content holds an order list for its children, one name per line in UTF-8.
 */
package com.mellavex.vfs2.impl;

import com.mellavex.util.chardet.Chardet;
import com.mellavex.util.tmpfile.DefaultTempFileFactory;
import com.mellavex.vfs2.VfsException;
import com.mellavex.vfs2.VfsFile2;
import com.mellavex.vfs2.VfsOperator;
import com.mellavex.vfs2.VfsSecurityMgr2;
import com.mellavex.util.ArrayFunc;
import com.mellavex.util.ExceptionHandler;
import com.eldalio.util.FileFunc;
import com.eldalio.util.StmFunc;
import com.mellavex.util.StrFunc;
import com.eldalio.util.XmlFunc;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.w3c.dom.Document;

public class VfsFile2Impl implements VfsFile2 {

	/**
	 * Marker stored in a placeholder node's isFile field; exists() compares against this exact
	 * String instance, so placeholders must be given this constant rather than an equal string.
	 */
	private static final String NOTEXIST = "notexist";

	private String parentDir;

	private String fileName;

	/**
	 * May be the same object other instances get from the cache, so setters never change it
	 * directly: they change a clone from cloneNode and then replace this field through initNode.
	 */
	private VfsNode vfsNode; // 这个对象被缓存

	private AbstractVfs2 vfs;

	private VfsOperator operator;

	/**
	 * Shared stream built from StmFunc.NULLBYTE, returned by getContent when the stored content
	 * file is missing or zero length.
	 */
	private static final InputStream NULLINSTM = new ByteArrayInputStream(
			StmFunc.NULLBYTE);

	/**
	 * The root path gives an empty name, which is stored as "/"; getName maps it back to "", so
	 * getAbsolutePath for the root is just parentDir.
	 */
	public VfsFile2Impl(AbstractVfs2 vfs, VfsOperator operator, String path) {
		getVfs();
		String[] formats = AbstractVfs2.sepPath(path);
		this.parentDir = formats[0];
		this.fileName = formats[1];
		if (fileName.length()==0) {
			fileName = "/";
		}
		this.vfs = vfs;
		this.operator = operator;
		// Must run after vfs and the parsed path are set, because the cache lookup uses
		// getAbsolutePath and getCache reads vfs.
		_initNode();
	}

	/**
	 * Wraps a node that is already loaded, such as one returned by listFiles, without touching the
	 * cache or the node operator.
	 */
	private VfsFile2Impl(AbstractVfs2 vfs, VfsOperator operator, VfsNode node,
			String parentDir, String fileName) {
		this.vfs = vfs;
		this.operator = operator;
		this.vfsNode = node;
		this.parentDir = parentDir;
		this.fileName = fileName;
		if (fileName.length()==0) {
			this.fileName = "/";
		}
	}

	/**
	 * The parent directory is checked segment by segment; the name is checked unless it is the
	 * root marker "/".
	 */
	public static void checkFilePath(String parentdir, String filename) {
		if (!VfsFile2Impl.isValidFilePath(parentdir)) {
			throw new VfsException("不是合法的文件路径:" + parentdir);
		}
		if(!"/".equalsIgnoreCase(filename))FileFunc.checkValidFileName(filename);
	}

	// 这个方法只在构造函数中被调用
	private void _initNode() {
		// 先从缓存获取
		vfsNode = (VfsNode) getCache().get(getAbsolutePath());

		// Cache miss: load from the node operator, evicting only this path's entry.
		if (vfsNode == null) {
			initNode(false);
		}
	}

	/**
	 * Evicts this path's cache entry (and its subtree when removeCacheRecur) before asking the
	 * node operator for a fresh node. When none is stored, a placeholder with NOTEXIST and
	 * timestamp 0 is built. Checked exceptions are rethrown as runtime exceptions.
	 */
	private void initNode(boolean removeCacheRecur) {
		removeCache(this, removeCacheRecur); // 因为对文件树有修改,所以要使缓存变脏
		try {
			vfsNode = vfs.getNodeOper().getNode(parentDir, fileName, true);
			if (vfsNode == null) {
				vfsNode = new VfsNode(this.getCache());
				vfsNode.setParentDir(this.parentDir);
				vfsNode.setFileName(this.fileName);
				vfsNode.setIsFile(NOTEXIST);
				vfsNode.setLastModifyTime(new Timestamp(0L));
			}
		} catch (Exception e) {
			ExceptionHandler.rethrowRuntimeException(e);
		}
		// The placeholder is cached too, so a missing path is not queried again until its entry is
		// evicted.
		getCache().put(vfsNode);
	}

	private void removeCache(VfsFile2 file, boolean recur) {
		getCache().remove(file.getAbsolutePath(), recur);
	}

	private AbstractVfs2 getVfs() {
		return this.vfs;
	}

	public VfsNode getNode() {
		return vfsNode;
	}

	/**
	 * Existence is checked first, so a missing path fails with "file does not exist" before any
	 * permission check; with no security manager there is no permission check at all.
	 */
	public void checkRead() {
		checkExists();
		VfsSecurityMgr2 secMgr = getVfs().getSecurityMgr();
		if (secMgr != null) {
			secMgr.checkCanRead(this, getOperator());
		}
	}

	/**
	 * Because existence is required, this cannot authorize creating a new path; creation goes
	 * through checkCreate instead.
	 */
	public void checkWrite() {
		checkExists(); // 不能创建新文件
		VfsSecurityMgr2 secMgr = getVfs().getSecurityMgr();
		if (secMgr != null) {
			secMgr.checkCanWrite(this, getOperator());
		}
	}

	public void checkCreate() {
		VfsSecurityMgr2 secMgr = getVfs().getSecurityMgr();
		if (secMgr != null) {
			secMgr.checkCanCreate(this, getOperator());
		}
	}

	public void checkRemove() {
		VfsSecurityMgr2 secMgr = getVfs().getSecurityMgr();
		if (secMgr != null) {
			secMgr.checkCanRemove(this, getOperator());
		}
	}

	public void checkExists() {
		if (!exists()) {
			throw new VfsException("文件不存在:" + getAbsolutePath());
		}
	}

	/**
	 * Passes only when the path exists and is a directory if isdir is true, or a file if it is
	 * false.
	 */
	public void checkExists(boolean isdir) {
		checkExists();
		if (isFile() && isdir) {
			throw new VfsException("已经存在同名文件:" + getAbsolutePath());
		} else if (isDirectory() && !isdir) {
			throw new VfsException("已经存在同名文件夹:" + getAbsolutePath());
		}
	}

	/**
	 * Order: read permission on the source, creation of the destination directory if missing, then
	 * write permission on it. Copying into itself or its own subtree is rejected, an empty name
	 * defaults to the source name, and an existing target is removed only when isoverwrite is set.
	 */
	public boolean copyTo(VfsFile2 destDir, String name, boolean isoverwrite) throws VfsException {
		checkRead();
		VfsFile2Impl dir = (VfsFile2Impl) destDir;
		destDir.ensureExists(true);
		dir.checkWrite();
		if (dir.isFile()) {
			throw new VfsException("目标文件不是目录,下面不能有文件:" + dir.getAbsolutePath());
		}
		if (StrFunc.compareText(getAbsolutePath(), dir.getAbsolutePath())) {
			throw new VfsException("目录不能复制到自己的目录下:" + dir.getAbsolutePath());
		}
		// Walks up from dir; for example, copying /a into /a/b finds /a among the ancestors of
		// /a/b.
		if (isParentFile(this, dir)) {
			throw new VfsException("目录不能复制到自己的子目录:" + dir.getAbsolutePath());
		}
		if (StrFunc.isNull(name)) {
			name = getName();
		}
		VfsFile2Impl dest = (VfsFile2Impl) getVfs()
				.getVfsFile(dir.getAbsolutePath() + "/" + name, getOperator());
		// Catches a target equal to the source, such as copying /a/x.txt into /a under the same
		// name.
		if (StrFunc.compareText(getAbsolutePath(), dest.getAbsolutePath())) {
			throw new VfsException("文件已在该目录下:" + dir.getAbsolutePath());
		}
		if (dest.exists()) {
			if (isoverwrite) {
				dest.remove();
			} else {
				throw new VfsException("目标目录下存在同名的文件:" + dest.getAbsolutePath());
			}
		}
		// After the copy, the destination's cache entries are evicted (the whole subtree when the
		// source is a directory), so a placeholder cached earlier for dest is not reused.
		try {
			getVfs().getNodeOper().copyTo(getNode(), dest.parentDir,
					dest.fileName);
		} catch (Exception e) {
			throw new VfsException(e);
		}
		// 下面这句不能删除
		removeCache(dest, isDirectory());
		return true;
	}

	/**
	 * With checkExist set, returns false, without throwing, when the file already exists or its
	 * parent directory is missing; parents are not created.
	 */
	public boolean createFile() throws VfsException {
		//如果文件已经存在则不创建
		return createFile(true, true);
	}
	/**
	 * Like createFile: returns false if the directory exists or its parent is missing.
	 */
	public boolean createDir() throws VfsException {
		return createFile(false, true);
	}
	public VfsFile2 createTempFile(String name , boolean isdir) throws VfsException {
		// An existing file puts the temp entry in its parent; otherwise this path is used and is
		// created as a directory if needed.
		VfsFile2 p = exists() && isFile() ? getParent() : this ;
		// 不要把name变成p下面的, 不然p=/a/b/c , name=/a/b/c/d 将会失败!
		if (StrFunc.isNull(name))
		{
			// With no name given, the name is a time-seeded random int as decimal text.
			Random rdm = new Random();
			rdm.setSeed(System.currentTimeMillis());
			name = String.valueOf(Math.abs(rdm.nextInt()));
		}
		else
		{
			name = FileFunc.formatFileName(name);
		}
		p.ensureExists(true);
		String parentDir = AbstractVfs2.formatAsParentDir(p.getAbsolutePath());
		String newName = null;
		try
		{
			// The node operator chooses the final name from the requested one; a null answer makes
			// this method return null.
			newName = getVfs().getNodeOper().createTempFile(parentDir,name,getOperator().getId(),isdir);
		}
		catch (Exception e)
		{
			throw new VfsException(e);
		}
		if (newName == null)
		{
			return null;
		}
		return getVfsFile(parentDir + "/" + newName);
	}
	/**
	 * A missing directory is created with its parents through mkdirs; a missing file is created
	 * through createFile(true, false), which also creates missing parents. Either way, checkCreate
	 * runs first. An existing entry of the other kind throws.
	 */
	public void ensureExists(boolean isdir) throws VfsException {
		if (!exists()) {
			checkCreate();
			if (isdir) {
				if (!mkdirs()) {
					throw new VfsException("创建文件夹没有成功:" + getAbsolutePath());
				}
			} else {
				if (!createFile(true, false)) {
					throw new VfsException("创建文件没有成功:" + getAbsolutePath());
				}
			}
		} else {
			if (isFile() && isdir) {
				throw new VfsException("已经存在同名文件:" + getAbsolutePath());
			} else if (isDirectory() && !isdir) {
				throw new VfsException("已经存在同名文件夹:" + getAbsolutePath());
			}
		}
	}

	/**
	 * True only when a node is present and its isFile field is not the NOTEXIST placeholder
	 * instance.
	 */
	public boolean exists() {
		return getNode() != null && getNode().getIsFile() != NOTEXIST;
	}

	/**
	 * parentDir is concatenated directly, so it carries its own trailing separator; renameTo
	 * builds it that way, e.g. "/docs/" + "a.txt" gives "/docs/a.txt".
	 */
	public String getAbsolutePath() {
		return this.parentDir + getName();
	}

	/**
	 * A missing path yields null instead of an exception; the whole content is read into memory
	 * and the stream is closed in all cases.
	 */
	public byte[] getAsBytes() throws VfsException {
		if (!exists()) {
			return (null);
		}
		checkRead();
		InputStream in = getInputStream();
		if (in == null) {
			return null;
		}
		try {
			try {
				return StmFunc.stm2bytes(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new VfsException(e);
		}
	}

	/**
	 * Only content whose guessed mime type is text is converted; empty content gives "", and when
	 * no charset can be guessed the platform default charset is used.
	 */
	public String getAsString() throws VfsException {
		if (!exists()) {
			return (null);
		}
		checkRead();

		// 1.先根据类型判断
		String mimeType = guessMimeType();
		if (StrFunc.isNull(mimeType)) {
			// 2.类型无法识别,不能转换为字符串
			throw new VfsException("文件类型无法识别,无法转换为字符串:" + getAbsolutePath());
		}
		if (!VfsMimeType.isTextContentType(mimeType)) {
			throw new VfsException("文件类型 " + mimeType + " 不是文本文件,无法转换为字符串:" + getAbsolutePath());
		}

		// 3.根据编码转成字符串
		byte[] bs = getAsBytes();
		if (bs == null || bs.length == 0) {
			return "";
		}
		String charset = guessCharset(bs);
		if (StrFunc.isNull(charset)) {
			// 这种情况下还是不知道编码,就用默认的了
			return new String(bs);
		}
		try {
			return new String(bs, charset);
		} catch (Exception e) {
			throw new VfsException(e);
		}
	}

	/**
	 * Null for a missing path and also for zero-length content, where the stream is closed without
	 * parsing.
	 */
	public Document getAsXml() throws VfsException {
		if (!exists()) {
			return (null);
		}
		checkRead();
		InputStream in = getInputStream();
		if (in == null) {
			return null;
		}
		// length() is the size recorded in the node, not a count of the stream's bytes.
		if (this.length() == 0) {
			try {
				in.close();
			} catch (IOException e) {
				throw new VfsException(e);
			}
			return null;
		}
		try {
			try {
				return XmlFunc.getDocument(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new VfsException(e);
		}
	}

	/**
	 * checkRead runs before the directory test, so a missing path throws rather than returning
	 * null.
	 */
	public String getCharset() {
		checkRead();
		if (isDirectory()) {
			return null;
		}
		return getNode().getCharset();
	}

	public InputStream getGzipInputStream() throws VfsException {
		return getContent(true);
	}

	public InputStream getInputStream() throws VfsException {
		return getContent(false);
	}
	
	/**
	 * Directories are rejected. The stored file goes through StmFunc.getGZIPStm when gzip is
	 * requested and through StmFunc.getUnGZIPStm otherwise.
	 */
	private InputStream getContent(boolean gzip) throws VfsException {
		if (isDirectory()) {
			throw new VfsException("目录没有内容,只有文件才有内容.目录路径:"
					+ getAbsolutePath());
		}

		initNodeContent();

		File file = getNode().getContent();
		// Missing or empty stored content returns the shared empty stream without opening any
		// file.
		if (isEmpty(file)) {
			return NULLINSTM;
		}

		try {
			FileInputStream in = new FileInputStream(file);
			return gzip ? StmFunc.getGZIPStm(in) : StmFunc.getUnGZIPStm(in);
		} catch (Exception e) {
			throw new VfsException(e);
		}
	}

	private boolean isEmpty(File file) {
		return file == null || !file.isFile() || file.length() == 0;
	}
	/**
	 * A cached node may lack content or point to a content file that is gone; in that case the
	 * node is reloaded, and read access is checked again because the reloaded node may be a
	 * placeholder or carry different rights.
	 */
	private void initNodeContent() {
		checkRead();
		if (!getNode().getContainContent() || !getNode().contentExist()) {
			// 不缓存内容,重新取一遍试试
			initNode(false);

			// 再次检查读权限
			checkRead();
		}
	}

	/**
	 * Read access is required, so a missing path throws instead of returning the placeholder's
	 * zero time.
	 */
	public long getLastModified() {
		checkRead();
		return getNode().getLastModifyTime().getTime();
	}

	public String getMimeType() {
		checkRead();
		if (isDirectory()) {
			return null;
		}
		return getNode().getMimeType();
	}

	public String getName() {
		return fileName.equals("/")?"":fileName;
	}

	public VfsOperator getOperator() {
		return this.operator;
	}

	/**
	 * A missing file is created first (with parents) through ensureExists; a directory is
	 * rejected. The returned stream is bound to this file object.
	 */
	public OutputStream getOutputStream() throws VfsException {
		if (!exists()) {
			ensureExists(false);
		} else if (!isFile()) {
			throw new VfsException("目录不能写入内容:" + getAbsolutePath());
		}
		checkWrite();
		try {
			return new VfsGzipOutputStream(this);
		} catch (Exception e) {
			throw new VfsException(e);
		}
	}

	public String getOwner() {
		checkRead();
		return getNode().getOwner();
	}

	/**
	 * The root (empty name) has no parent; otherwise a new instance is built for parentDir.
	 */
	public VfsFile2 getParent() {
		if (this.getName().length() == 0) {
			return null;
		}
		return getVfs().getVfsFile(parentDir, getOperator());
	}

	public Object getProperty(String name) {
		checkRead();
		HashMap props = getNode().getProps();
		return props == null ? null : props.get(name);
	}

	/**
	 * Null when the node has no property map; otherwise its keys are copied into a new array.
	 */
	public String[] getPropertyNames() {
		checkRead();
		HashMap props = getNode().getProps();
		if (props == null) {
			return null;
		}
		return (String[]) ArrayFunc.list2array(props.keySet(), String.class);
	}

	/**
	 * Order: the mime type stored in the node, then the VFS mime configuration keyed by name, then
	 * StrFunc's guess from the extension.
	 */
	public String guessMimeType() {
		checkRead();
		if (isDirectory()) {
			return null;
		}

		// 优先取minetype
		String mt = getNode().getMimeType();
		if (StrFunc.isNull(mt) && getVfs().getMimeType() != null) {
			mt = getVfs().getMimeType().getContentType(getName());
		}
		if (StrFunc.isNull(mt)) {
			// 如果配置信息也没取到，就直接根据扩展名猜
			mt = StrFunc.getContentType(getName());
		}
		return mt;
	}

	/**
	 * 顺序1.文件本身的编码2.全局配置3.检测器探测4.系统默认
	 */
	public String guessCharset(byte[] b) throws VfsException {

		// 1.如果本来有编码
		String charset1 = getCharset();
		// Each candidate is accepted only if the bytes survive a decode/encode round trip, except
		// the charset manager's answer, which is returned untested. Later candidates equal to one
		// already tried are skipped. Null or empty bytes always pass, so the file's own charset
		// wins whenever it is set.
		if (canConvertBytes(b, charset1, null, null)) {
			return charset1;
		}

		// 2.如果从配置文件中可以实例化一个VfsCharsetMgr
		VfsCharsetMgr cmgr = getVfs().getCharsetMgr();
		if (cmgr != null) {
			String charset = cmgr.getCharset(this.getName());
			if (!StrFunc.isNull(charset)) {
				return charset;
			}
		}

		// 3.如果探测器可以探测
		String charset2 = null;
		if (b != null) {
			// The detector runs only on non-null bytes and is skipped if it names the file's own
			// charset again.
			charset2 = Chardet.detCharset(b);
			if (canConvertBytes(b, charset2, charset1, null)) {
				return charset2;
			}
		}

		// 4.如果默认编码可以探测
		String charset3 = getVfs().getDefaultCharset();
		// The VFS default is tried only when it differs from both earlier candidates.
		if (canConvertBytes(b, charset3, charset1, charset2)) {
			return charset3;
		}

		// 实在不知道编码了
		return null;
	}

	/**
	 * 顺序1.文件本身的编码2.全局配置3.检测器探测4.系统默认
	 */
	public String guessCharset(String s) throws Exception {
		// An empty string falls back to the byte version with null, which skips the detector step.
		if (StrFunc.isNull(s)) {
			return guessCharset((byte[]) null);
		}
		String charset1 = getCharset();
		// Same order as the byte version, but each test encodes the string and decodes it back.
		if (canConvertStr(s, charset1, null, null)) {
			return charset1;
		}
		VfsCharsetMgr cmgr = getVfs().getCharsetMgr();
		if (cmgr != null) {
			String charset = cmgr.getCharset(this.getName());
			if (!StrFunc.isNull(charset)) {
				return charset;
			}
		}
		String charset2 = Chardet.extractCharset(s);
		if (canConvertStr(s, charset2, charset1, null)) {
			return charset2;
		}
		String charset3 = getVfs().getDefaultCharset();
		if (canConvertStr(s, charset3, charset1, charset2)) {
			return charset3;
		}
		return null;
	}

	/**
	 * Returns false when the candidate is empty or repeats an earlier one; otherwise it runs the
	 * round-trip test.
	 */
	private boolean canConvertStr(String content, String charset,
			String charset1, String charset2) throws Exception {
		if (compareCharset(charset, charset1, charset2)) {
			return false;
		}
		return canConvertStr(content, charset);
	}

	private boolean canConvertBytes(byte[] bs, String charset, String charset1,
			String charset2) throws VfsException {
		if (compareCharset(charset, charset1, charset2)) {
			return false;
		}
		return canConvertBytes(bs, charset);
	}

	/**
	 * True means "skip this candidate": it is empty or matches, by StrFunc.compareText, a charset
	 * already tried.
	 */
	private boolean compareCharset(String charset, String charset1,
			String charset2) {
		if (StrFunc.isNull(charset)) {
			return true;
		}
		if (!StrFunc.isNull(charset1)) {
			if (StrFunc.compareText(charset, charset1)) {
				return true;
			}
		}
		if (!StrFunc.isNull(charset2)) {
			if (StrFunc.compareText(charset, charset2)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Encodes with the charset, decodes back and compares ignoring case; empty content always
	 * counts as convertible, and an unsupported charset name throws.
	 */
	private boolean canConvertStr(String content, String charset)
			throws IOException {
		if (StrFunc.isNull(content)) {
			return true;
		}
		return new String(content.getBytes(charset), charset).equalsIgnoreCase(content);
	}

	/**
	 * A placeholder node is neither a directory nor a file, so both this method and isFile return
	 * false for missing paths.
	 */
	public boolean isDirectory() {
		return exists() && !_isFile();
	}

	/**
	 * For example, if decoding then re-encoding changes any byte, Arrays.equals fails and the
	 * charset is rejected; exceptions such as an unknown charset are wrapped.
	 */
	private boolean canConvertBytes(byte[] bs, String charset)
			throws VfsException {
		if (bs == null || bs.length == 0) {
			return true;
		}
		try {
			return equalsBytes(bs, (new String(bs, charset)).getBytes(charset));
		} catch (Exception e) {
			throw new VfsException(e);
		}
	}

	public boolean isFile() {
		return exists() && _isFile();
	}


	private boolean equalsBytes(byte[] b1, byte[] b2) {
		return Arrays.equals(b1, b2);
	}

	/**
	 * The isFile field is parsed as a boolean with false as default, so any stored value that does
	 * not parse as true marks an existing node as a directory.
	 */
	private boolean _isFile() {
		return StrFunc.parseBoolean(getNode().getIsFile(), false);
	}

	public void importFile(File file) throws VfsException {
		importFile(file, true);
	}
	
	/**
	 * A source that does not exist is ignored. When this path is an existing file, the source
	 * file's content is copied in; otherwise this path is made a directory and the listed source
	 * files are handed to the node operator with deleteFirst passed through.
	 */
	public void importFile(File file, boolean deleteFirst) throws VfsException {
		if (!file.exists()) {
			return;
		}
		if (isFile()) {
			importFileContent(file); // 导入文件
			return;
		}

		// 如果本来没有目录,就创建
		ensureExists(true);
		checkWrite();
		File[] fs = getSubFileLists(file);
		// For a single source file the base directory becomes its parent, so the file is imported
		// under its own name directly in this directory.
		file = file.isFile() ? file.getParentFile() : file; // 防止是文件的时候,
															// /tmp/b.txt就变成了
															// /tmp/b.txt/b.txt
															// 了
		try {
			getVfs().getNodeOper().importFiles(getNode(), file, fs,
					getOperator().getId(),deleteFirst);
		} catch (Exception e) {
			throw new VfsException(e);
		}
		// This path is a directory here, so its whole cached subtree is evicted before reloading.
		initNode(isDirectory());
	}

	/**
	 * The output stream is opened first, which creates and authorizes the file; both streams are
	 * closed in finally blocks.
	 */
	private void importFileContent(File file) {
		/*
		 * 不能把文件夹导入到文件
		 */
		if (file.isDirectory()) {
			throw new VfsException("不能向文件中导入目录.文件路径:" + getAbsolutePath());
		}
		try {
			OutputStream out = getOutputStream();
			try {
				FileInputStream in = new FileInputStream(file);
				try {
					StmFunc.stmTryCopyFrom(in, out);
				} finally {
					in.close();
				}
			} finally {
				out.close();
			}
		} catch (Exception e) {
			throw new VfsException(e);
		}
	}

	/**
	 * A single file is its own list; a directory is listed through FileFunc.listFiles with option
	 * 3.
	 */
	private File[] getSubFileLists(File file) {
		boolean isfile = file.isFile();
		if (isfile) {
			return new File[] { file };
		}
		int option = 3;
		File[] fs = FileFunc.listFiles(file.getAbsolutePath(), null, option );
		return fs;
	}

	/**
	 * The name is validated and this path made a directory before the child is written; a null
	 * stream leaves the child created but empty.
	 */
	public void importStm(InputStream in, String name) throws VfsException {
		FileFunc.checkValidFileName(name);
		ensureExists(true);
		checkWrite();
		VfsFile2 dest = getVfs().getVfsFile(
				getAbsolutePath() + "/" + name, getOperator());

		try {
			OutputStream out = dest.getOutputStream();
			try {
				if (in != null) {
					StmFunc.stmTryCopyFrom(in, out);
				}
			} finally {
				out.close();
			}
		} catch (Exception e) {
			throw new VfsException(e);
		}
	}

	private VfsCache getCache() {
		return vfs.getCache();
	}

	/**
	 * Directories report 0; files report the size stored in the node.
	 */
	public long length() {
		checkRead();
		if (isDirectory()) {
			return 0L;
		}
		return getNode().getSize();
	}

	/**
	 * Null for a missing path or a file. Listed nodes are put into the cache so later lookups of
	 * the children hit it, and the result is sorted by this directory's order list.
	 */
	public VfsFile2[] listFiles() throws VfsException {
		if (!exists()) {
			return null;
		}
		if (!isDirectory()) {
			return null;
		}
		checkRead();
        VfsNode[] ns;
		try {
			ns = getVfs().getNodeOper().listFiles(getNode());
		} catch (Exception e) {
			throw new VfsException(e);
		}
		// 把filelist中的VfsNode加入到缓存中
		getCache().put(ns);
		VfsFile2[] fs = trans2File(ns);
		// 如果有顺序文件,就按顺序文件排序
		fs = orderFiles(fs);
		return fs;
	}
	/**
	 * SQLException from the node operator propagates unwrapped here; isDirectory already covers
	 * the existence check.
	 */
	public VfsFile2[] listFiles(String filterwildcard, int filterType,boolean recur) throws SQLException {
		if(!isDirectory()){ //如果不是目录
			return null;
		}
		checkRead();
	    VfsNode[] ns= getVfs().getNodeOper().listFiles(getNode(), filterwildcard, filterType,recur);
	    getCache().put(ns); 
	    VfsFile2[] fs = trans2File(ns);
		//如果有顺序文件,就按顺序文件排序
		fs = orderFiles(fs);
		return fs;
	}
	/**
	 * Sorts in place with SortVfsFileComparator, given this directory and its order list, which
	 * may be null.
	 */
	private VfsFile2[] orderFiles(VfsFile2[] fs) {
		if (fs == null || fs.length==0) {
			return fs;
		}
		String[] order = getOrderList();
		SortVfsFileComparator sortFile = new SortVfsFileComparator();
		sortFile.setSortOrder(this, order);
		Arrays.sort(fs, sortFile);
		return fs;
	}

	/**
	 * The directory's content is read as UTF-8 text and split on "\n"; for example, "b.txt\na.txt"
	 * gives ["b.txt", "a.txt"]. No content gives null.
	 */
	private String[] getOrderList() {
		if(!exists() || !isDirectory()){
			return null;
		}
		initNodeContent();
		File file = getNode().getContent();
		if (isEmpty(file)) {
			return null;
		}
		try {
			FileInputStream fin = new FileInputStream(file);
			try {
				InputStream in = StmFunc.getUnGZIPStm(fin);
				try {
					byte[] bs = StmFunc.stm2bytes(in);
					if (bs == null || bs.length == 0) {
						return null;
					}
					String order = new String(bs, "UTF-8");
					return order.split("\n");
				} finally {
					in.close();
				}
			} finally {
				fin.close();
			}
		} catch (Exception e) {
			throw new VfsException(e);
		}

	}

	/**
	 * Unlike createDir, returns true when the directory already exists and creates missing
	 * parents.
	 */
	public boolean mkdirs() throws VfsException {
		return createFile(false, false);
	}

	/**
	 * The moved item keeps its name and never overwrites an existing target; write permission is
	 * needed on the source and on the destination directory.
	 */
	public boolean moveTo(VfsFile2 destDir) throws VfsException {
		checkWrite();
		VfsFile2Impl dir = (VfsFile2Impl) destDir;
		destDir.ensureExists(true);
		dir.checkWrite();
		if (dir.isFile()) {
			throw new VfsException("目标文件不是目录,下面不能有文件:" + dir.getAbsolutePath());
		}
		if (StrFunc.compareText(getAbsolutePath(), dir.getAbsolutePath())) {
			throw new VfsException("目录不能移动到自己的目录下:" + dir.getAbsolutePath());
		}
		if (isParentFile(this, dir)) {
			throw new VfsException("目录不能移动到自己的子目录:" + dir.getAbsolutePath());
		}
		VfsFile2Impl dest = (VfsFile2Impl) getVfs().getVfsFile(
				dir.getAbsolutePath() + "/"
						+ getName(), getOperator());

		if (StrFunc.compareText(getAbsolutePath(), dest.getAbsolutePath())) {
			throw new VfsException("文件已在该目录下:" + dir.getAbsolutePath());
		}
		if (dest.exists()) {
			throw new VfsException("目标目录下文件存在同名的文件:" + dest.getAbsolutePath());
		}
		_renameTo(this, dest, false);
		return true;
	}

	public boolean renameTo(String fnOrDir) throws VfsException {
		return renameTo(fnOrDir, false);
	}

	/**
	 * A bare name renames within the node's parent directory; a value with "/" is a full target
	 * path. Missing parent directories of the target are created. An existing target is replaced
	 * only with isoverwrite, and then needs remove and write permission; otherwise the target's
	 * parent needs write permission.
	 */
	public boolean renameTo(String fnOrDir, boolean isoverwrite)
			throws VfsException {
		checkWrite();
		if (fnOrDir != null) {
			// 把\替换成/
			fnOrDir = FileFunc.replaceSeparatorChar(fnOrDir)
					;
		}
		if (StrFunc.isNull(fnOrDir)) {
			throw new VfsException("不能重命名为空:" + getAbsolutePath());
		}
		String newParentDir = null;
		String newFileName = null;
		if (fnOrDir.indexOf('/') == -1 && fnOrDir.indexOf('\\') == -1) { // 只是重命名
			FileFunc.checkValidFileName(fnOrDir);
			newParentDir = getNode().getParentDir();
			newFileName = fnOrDir;
		} else {
			// 路径,移动到新的指定处

			String format = FileFunc.replaceSeparatorChar(fnOrDir);
			if (!VfsFile2Impl.isValidFilePath(format)) {
				throw new VfsException("文件路径不合法：" + format + ";不能包含字符这些字符"
						+ "/\\:*?\"'<>|\r\n\t\b\f" + ",也不能以.开头");
			}

			// Split at the last "/": "/docs/new.txt" gives parent "/docs/" and name "new.txt".
			int index = format.lastIndexOf("/");
			newParentDir = format.substring(0, index + 1);
			newFileName = format.substring(index + 1);

		}
		VfsFile2Impl destFile = (VfsFile2Impl) getVfs().getVfsFile(
				newParentDir + newFileName, getOperator());
		if (StrFunc.compareText(getAbsolutePath(), destFile.getAbsolutePath())) {
			throw new VfsException("不能重命名为自己.路径:" + getAbsolutePath());
		}
		if (!isoverwrite && destFile.exists()) {
			throw new VfsException("不能重命名为已经存在的文件.路径:" + getAbsolutePath()
					+ " ,重命名后的路径:" + destFile.getAbsolutePath());
		}
		if (isParentFile(this, destFile)) { // 所有对自己儿子的操作,都是非法的
			throw new VfsException("不能重命名为子目录.路径:" + getAbsolutePath()
					+ " ,重命名后的路径:" + destFile.getAbsolutePath());
		}
		VfsFile2Impl destParent = (VfsFile2Impl) destFile.getParent();
		if (destParent != null) {
			destParent.ensureExists(true); // 创建父目录
		}
		if (destFile.exists()) { // 如果目标路径下已经有文件存在
			destFile.checkRemove(); // 权限检查
			destFile.checkWrite();
		} else { // 如果没有文件存在
			destParent.checkWrite();
		}
		_renameTo(this, destFile, isoverwrite);
		return true;
	}

	/**
	 * Both isDirectory calls at the end read src's node before it is reloaded, so they reflect the
	 * moved item's kind and make the cache eviction recursive for directories. After the reload
	 * src holds a placeholder, because its old path no longer exists.
	 */
	private void _renameTo(VfsFile2Impl src, VfsFile2Impl dest, boolean isoverwrite) {
		try {
			getVfs().getNodeOper().renameTo(src.getNode(),
					dest.parentDir, dest.fileName,isoverwrite);
		} catch (Exception e) {
			throw new VfsException(e);
		}

		// 在同一个目录下重命名时,把排序信息中的旧文件名换成新文件名（排序信息为文件名）
		if (StrFunc.compareText(src.parentDir, dest.parentDir)) {
			VfsFile2Impl parent = (VfsFile2Impl) dest.getParent();
			String[] order = parent.getOrderList();
			if (order != null && order.length != 0) {
				List list = new ArrayList();
				ArrayFunc.array2List(order, list);
				// For example, order ["a", "b"] with b renamed to c becomes ["a", "c"] and is
				// written back through setChildrenOrder; names not in the list leave it unchanged.
				int index = list.indexOf(src.fileName);
				if (index >= 0) {
					list.set(index, dest.fileName);
					parent.setChildrenOrder(list);
				}
			}
		}

		// 下面这句不能删除
		removeCache(dest, src.isDirectory());
		src.initNode(src.isDirectory());
	}

	/**
	 * Does nothing for a missing path; isDirectory is evaluated before the reload, so a removed
	 * directory's whole cached subtree is evicted.
	 */
	public void remove() throws VfsException {
		if (!exists()) {
			return;
		}
		checkRemove();
		try {
			getVfs().getNodeOper().remove(getNode());
		} catch (Exception e) {
			throw new VfsException(e);
		}
		initNode(isDirectory());
	}

	public void saveAsString(String v) throws VfsException {
		saveAsString(v, null);
	}

	/**
	 * The output stream is opened first, which creates the file; without a charset one is guessed
	 * from the string itself.
	 */
	public void saveAsString(String v, String charset) throws VfsException {
		try {
			OutputStream out = getOutputStream();
			try {
				if (StrFunc.isNull(charset)) {
					charset = guessCharset(v); // 未指定编码时自动猜测
				}
				StmFunc.writeFix(out, v, charset);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			throw new VfsException(e);
		}
	}

	/**
	 * A null document is rejected before any file is created.
	 */
	public void saveAsXml(Document doc, String encoding) throws VfsException {
		if(doc==null){
			throw new VfsException("传入的参数Document不能空");
		}
		try {
			OutputStream out = getOutputStream();
			try {
				XmlFunc.saveDocument(doc, out, encoding);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			throw new VfsException(e);
		}
	}

	/**
	 * Null or empty bytes still create the file and leave it empty, because the stream is opened
	 * and closed.
	 */
	public void setAsBytes(byte[] bytes) throws VfsException {
		if (isDirectory()) {
			throw new VfsException("目录不能写入内容:" + getAbsolutePath());
		}
		try {
			OutputStream out = getOutputStream();
			try {
				if (bytes != null && bytes.length != 0) {
					out.write(bytes);
				}
			} finally {
				out.close();
			}
		} catch (Exception e) {
			throw new VfsException(e);
		}
	}

	/**
	 * Like the other single-field setters, a clone of the node is changed and sent to
	 * setProperties, and the node is reloaded afterwards; the cached node itself is never changed.
	 */
	public void setCharset(String charset) throws VfsException {
		checkWrite();
		if (isDirectory()) {
			throw new VfsException("目录不能设置编码.路径:" + getAbsolutePath());
		}
		VfsNode n = cloneNode();
		n.setCharset(charset);
		try {
			getVfs().getNodeOper().setProperties(n);
		} catch (Exception e) {
			throw new VfsException(e);
		}
		initNode(false);
	}

	/**
	 * A missing path is created as a directory, while an existing file is silently ignored. The
	 * names are joined with "\n" and written in UTF-8 as the directory's own content, which
	 * getOrderList reads back.
	 */
	public void setChildrenOrder(List order) throws VfsException {
		if (!exists()) {
			ensureExists(true); // 目录不存在则先创建
		}
		if( !isDirectory()){
			return ;
		}
		checkWrite();
		try {
			OutputStream out = new VfsGzipOutputStream(this);
			try {
				String orderList = ArrayFunc.list2Str(order, "\n");
				StmFunc.writeFix(out, orderList, "UTF-8");
			} finally {
				out.close();
			}
		} catch (Exception e) {
			throw new VfsException(e);
		}
	}

	public void setLastModified(long time) throws VfsException {
		checkWrite();
		VfsNode n = cloneNode();
		n.setLastModifyTime(new Timestamp(time));
		try {
			getVfs().getNodeOper().setProperties(n);
		} catch (Exception e) {
			throw new VfsException(e);
		}
		initNode(false);
	}

	public void setMimeType(String mimetype) throws VfsException {
		checkWrite();
		if (isDirectory()) {
			throw new VfsException("目录不能设置类型.路径:" + getAbsolutePath());
		}
		VfsNode n = cloneNode();
		n.setMimeType(mimetype);
		try {
			getVfs().getNodeOper().setProperties(n);
		} catch (Exception e) {
			throw new VfsException(e);
		}
		initNode(false);
	}

	public void setOwner(String v) throws VfsException {
		checkWrite();
		VfsNode n = cloneNode();
		n.setOwner(v);
		try {
			getVfs().getNodeOper().setProperties(n);
		} catch (Exception e) {
			throw new VfsException(e);
		}
		initNode(false);
	}

	/**
	 * The caller's map is changed: "mender" is set to the operator id, and for directories the
	 * charset and mimeType entries are removed before the map is sent.
	 */
	public void setProperty(HashMap props) throws VfsException {
		checkWrite();
		try {
			props.put("mender", getOperator().getId());
			if (isDirectory()) {
				props.remove("charset"); // 目录不能具有编码属性
				props.remove("mimeType"); // 目录不能具有类型属性
			}
			getVfs().getNodeOper().setProperties(getNode(),
					props);
		} catch (Exception e) {
			throw new VfsException(e);
		}
		initNode(false);
	}

	private VfsNode cloneNode() throws VfsException {
		try {
			return (VfsNode) getNode().clone();
		} catch (Exception e) {
			throw new VfsException(e);
		}
	}

	/**
	 * A clone records the new content file, size, mender and the current time, and is written
	 * through the node operator; delete is then called on the clone before the node is reloaded.
	 */
	protected void saveContent(File content, long size) throws VfsException {
		VfsNode n = cloneNode();
		n.setContent(content);
		n.setSize(size);
		n.setMender(getOperator().getId());
		n.setLastModifyTime(new Timestamp(System.currentTimeMillis()));

		try {
			getVfs().getNodeOper().writeContent(n);
		} catch (Exception e) {
			throw new VfsException(e);
		}
		n.delete();
		initNode(false);
	}
	/**
	 * Null for no nodes; each node is wrapped without any cache or node operator lookup.
	 */
	private VfsFile2[] trans2File(VfsNode[] ns) {
		if(ns==null || ns.length==0){
			return null;
		}
		int len=ns.length;
		VfsFile2[] fs=new VfsFile2[len];
		for (int i = 0; i < len; i++) {
			fs[i]=transNode2File(ns[i]);
		}
		return fs;
	}
	private VfsFile2 transNode2File(VfsNode n) {
		return new VfsFile2Impl(getVfs(),getOperator(),n,n.getParentDir(),n.getFileName() );
	}
	/**
	 * An existing entry of the same kind returns !checkExist, which is false for
	 * createFile/createDir and true for mkdirs/ensureExists; an entry of the other kind throws. A
	 * missing parent returns false when checkExist is set and is otherwise created recursively
	 * through ensureExists(true).
	 */
	private boolean createFile(boolean isfile, boolean checkExist)
			throws VfsException {
		if (exists()) { // 文件已经存在，如果属性相同，则可以直接返回，例如 创建同名的目录等等
			if (isFile() && !isfile) {
				throw new VfsException("已存在同名的文件，该目录不能创建:" + getAbsolutePath());
			}
			if (isDirectory() && isfile) {
				throw new VfsException("已存在同名的目录，该文件不能创建:" + getAbsolutePath());
			}
			return !checkExist;
		}
		checkCreate();
		VfsFile2 p = getParent();
		if (p != null && !p.exists()) {
			// 判断是否需要创建不存在的父文件夹
			if (checkExist && !p.exists()) { // 父文件夹不存在
				return false;
			}
			p.ensureExists(true);
		}
		VfsNode n=getVfs().getNodeOper().createNode(parentDir, fileName, isfile, getOperator().getId());
		try {
			getVfs().getNodeOper().createFile(n);
		} catch (Exception e) {
			throw new VfsException(e);
		}
		initNode(false);

		return true;
	}

	// 说明 这个func主要是用来检查是否包含有非法字符
	// 问题：/mulu1//mulu2/是非法文件路径,但利用这个就是合法的了
    public static boolean isValidFilePath(String path) {
        // Empty segments from leading, trailing or repeated "/" are skipped; every other segment
        // must pass FileFunc.isValidFileName.
        String[] rs = path.split("/");
        for (int i = 0, len = rs==null?0:rs.length; i < len; i++) {
        	String fn = rs[i];
        	if(StrFunc.isNull(fn)){
        		continue;
        	}
            if (!FileFunc.isValidFileName(fn)) {
                return false;
            }
        }
        return true;
    }

	/**
	 * 判断f1是否为f2的父目录，f1为被父的目录，f2为被儿子
	 */
	private boolean isParentFile(VfsFile2 f1, VfsFile2 f2) {
		// A file is never an ancestor. Otherwise the parent chain of f2 is walked up to the root;
		// for example, f1 /a and f2 /a/b/c match when the walk reaches /a.
		if (f1.isFile()) {
			return false;
		}
		VfsFile2 p = f2.getParent();
		while (p != null) {
			if (StrFunc.compareText(f1.getAbsolutePath(), p.getAbsolutePath())) {
				return true;
			}
			p = p.getParent();
		}
		return false;
	}

	/**
	 * The zip is unpacked into a temp directory and imported with deleteFirst false; the temp
	 * directory is removed in finally, even when the import fails.
	 */
	public void importZip(InputStream in) throws VfsException {
		ensureExists(true);
		checkWrite();
		try {
			File tempDir = DefaultTempFileFactory.getInstance().createTempDir("importZip");
			try {
				FileFunc.unzip(in, tempDir.getAbsolutePath());
				importFile(tempDir, false);
			} finally {
				FileFunc.remove(tempDir);
			}
		} catch (Exception e) {
			throw new VfsException(e);
		}
	}

	public void exportZipPackage(OutputStream out) throws VfsException {
		getVfs().exportZipPackage(this, out);
	}

	/**
	 * An empty name gives a new instance for this same path; otherwise the name is resolved
	 * against this path with FileFunc.cd_unixlike.
	 */
	public VfsFile2 getVfsFile(String fn) {
		if(StrFunc.isNull(fn)){
			return vfs.getVfsFile(getAbsolutePath(), getOperator());
		}
		String path = FileFunc.cd_unixlike(getAbsolutePath(), fn);
		return vfs.getVfsFile(path, getOperator());
	}

	/**
	 * Non-files are ignored and a null stream is rejected; the input stream is closed here, but
	 * out is left open for the caller.
	 */
	public void writeContentTo(OutputStream out, boolean zip)
			throws VfsException {
		if (!isFile()) {
			return;
		}
		if (out == null) {
			throw new VfsException("写入内容的流不能为空");
		}
		initNodeContent();

		try {
			InputStream in = this.getContent(zip);
			try {
				StmFunc.stmTryCopyFrom(in, out);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new VfsException(e);
		}
	}
	
	/**
	 * Returns the absolute path, so an instance prints the same as the path it was built from.
	 */
	public String toString(){
		return getAbsolutePath();
	}

}
