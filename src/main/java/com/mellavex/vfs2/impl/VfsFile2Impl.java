/*
 * Represents one path in a virtual file system as a handle that pairs a VfsNode with the operator
 * acting on it, and turns file-style calls into VfsNodeOper calls on the backing store. Each
 * handle takes its node from the VfsCache first and from the store on a miss. A path with no
 * stored node gets a placeholder node marked NOTEXIST, so even a missing file has a node. Reads
 * and writes first pass existence and VfsSecurityMgr2 checks, and each change to the store is
 * followed by dropping or reloading the affected cache entries so later handles see it.
 * Directories keep their children's display order as newline-separated UTF-8 text in their own
 * content.
 */
package com.mellavex.vfs2.impl;

import com.mellavex.util.ArrayFunc;
import com.mellavex.util.ExceptionHandler;
import com.mellavex.util.FileFunc;
import com.mellavex.util.StmFunc;
import com.mellavex.util.StrFunc;
import com.mellavex.util.XmlFunc;
import com.mellavex.util.chardet.Chardet;
import com.mellavex.util.i18n.I18N;
import com.mellavex.util.tmpfile.DefaultTempFileFactory;
import com.mellavex.vfs2.VfsException;
import com.mellavex.vfs2.VfsFile2;
import com.mellavex.vfs2.VfsOperator;
import com.mellavex.vfs2.VfsSecurityMgr2;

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
	 * 虚拟文件系统里如果指定的文件不存在，那么我们把它看成特殊类型的文件，该文件类型叫做NOTEXIST
	 */
	private static final String NOTEXIST="notexist";

	/**
	 * getAbsolutePath joins parentDir and the name with no separator added, so "/a/b.txt" is held
	 * as "/a/" and "b.txt"; the root is held with fileName "/" and reported by getName as an empty
	 * name.
	 */
	private String parentDir;
	private String fileName;
	/**
	 * Holds either a stored node, a cached one or the NOTEXIST placeholder; the setters edit a
	 * clone and then load a fresh node through initNode.
	 */
	private VfsNode vfsNode;
	private AbstractVfs2 vfs;
	/**
	 * The operator goes to every security check and its id is recorded as creator or mender; when
	 * it is null, a null id is passed instead.
	 */
	private VfsOperator operator;

	/**
	 * Splits the path into directory and name, maps an empty name (the root) to "/", then resolves
	 * the node; the vfs field must be assigned before _initNode because getCache reads it.
	 */
	public VfsFile2Impl(AbstractVfs2 vfs,VfsOperator operator,String path) {
		getVfs();
		String[] formats=AbstractVfs2.sepPath(path);
		this.parentDir=formats[0];
		this.fileName=formats[1];
		if(fileName.length()==0) {
			fileName="/";
		}
		this.vfs=vfs;
		this.operator=operator;
		_initNode();
	}
	
	/**
	 * Used by transNode2File: the node already fetched by a listing is adopted as is, so no cache
	 * lookup or store query happens for each child.
	 */
	private VfsFile2Impl(AbstractVfs2 vfs,VfsOperator operator,VfsNode node,String parentDir,String fileName) {
		this.vfs=vfs;
		this.operator=operator;
		this.vfsNode=node;
		this.parentDir=parentDir;
		this.fileName=fileName;
		if(this.fileName.length()==0) {
			this.fileName="/";
		}
	}
	
	/**
	 * 
	 * <p>
	 * 检查上层路径和文件名是否合法，不合法时抛出异常
	 * @param parentdir
	 */
	public static void checkFilePath(String parentdir, String filename) {
		// The parent directory is validated segment by segment; a filename of "/" stands for the
		// root and skips the file-name check.
		if(!isValidFilePath(parentdir)) {
			throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2impl.exp1","不是合法的文件路径:{0}",parentdir));
		}
		if("/".equalsIgnoreCase(filename)) {
			return;
		}
		FileFunc.checkValidFileName(filename);
	}
	
	private void _initNode() {
		// A cache hit is used without touching the store; only a miss loads the node, and that
		// load neither removes recursively nor notifies other cluster nodes.
		this.vfsNode = getCache().get(this.getAbsolutePath());
		if(vfsNode==null) {
			this.initNode(false,false);	
		}
	}
	
	/**
	 * 重新获得节点值
	 * <p>
	 *
	 * @param removeCacheRecur 删除子文件时，还是否要删除该文件缓存
	 */
	private void initNode(boolean removeCacheRecur) {
		// This form always notifies the cluster, and it is the one called after this handle has
		// changed the store.
		this.initNode(removeCacheRecur, true);
	}

	/**
	 * 重新获得节点值
	 * <p>
	 *
	 * @param removeCacheRecur 删除子文件时，还是否要删除该文件缓存
	 * @param nofityCluster 通过该参数控制是否通知集群其他节点
	 */
	private void initNode(boolean removeCacheRecur, boolean nofityCluster){
		// The old entry is dropped before loading so a stale cached node cannot outlive the
		// change; with removeCacheRecur true the entries below this path go too, as directory
		// removals and renames need.
		this.removeCache(this, removeCacheRecur, nofityCluster);
		try {
			VfsNodeOper nodeOper=vfs.getNodeOper();
			this.vfsNode = nodeOper.getNode(parentDir, fileName, true);
			// A null result means no stored node. The placeholder records the path, the NOTEXIST
			// marker and a zero timestamp, and is cached like a real node, so repeated lookups of
			// a missing path do not query the store.
			if(vfsNode == null) {
				vfsNode = new VfsNode(getCache());
				vfsNode.setParentDir(this.parentDir);
				vfsNode.setFileName(this.fileName);
				vfsNode.setIsFile(NOTEXIST);
				vfsNode.setLastModifyTime(new Timestamp(0));
			}
		} catch (Exception e) {
			ExceptionHandler.rethrowRuntimeException(e);
		}
		this.getCache().put(vfsNode);
	}
		
	/**
	 * 删除缓存
	 *
	 * @param recur 是否递归删除子文件缓存
	 */
	private void removeCache(VfsFile2 file, boolean recur){
		this.getCache().remove(file.getAbsolutePath(), recur);
	}
	
	//集群环境下，选择是否通知其他机器
	private void removeCache(VfsFile2 file, boolean recur, boolean nofityCluster){
		this.getCache().remove(file.getAbsolutePath(), recur, nofityCluster);
	}
	/**
	 * 返回当前文件系统对象
	 * @return
	 */
	private AbstractVfs2 getVfs() {
		return vfs;
	}
	/**
	 * 返回当前文件的节点
	 * @return
	 */
	public VfsNode getNode() {
		return vfsNode;
	}

	/**
	 * 检查当前的文件可读
	 */
	public void checkRead() {
		// Existence is checked before permission, so a missing path reports "not found" rather
		// than a permission error; with no security manager configured, only existence is
		// enforced.
		this.checkExists();
		VfsSecurityMgr2 secMgr = getVfs().getSecurityMgr();
		if(secMgr != null){
			secMgr.checkCanRead(this, getOperator());
		}
	}
	/**
	 * 检查当前文件的写权限
	 */
	public void checkWrite() {
		this.checkExists();
		VfsSecurityMgr2 secMgr = getVfs().getSecurityMgr();
		if(secMgr != null) {
			secMgr.checkCanWrite(this, getOperator());
		}
	}
	/**
	 * 检查创建文件的权限
	 */
	public void checkCreate() {
		// Unlike checkRead and checkWrite, the create and remove checks do not test existence:
		// creation targets a missing path, and remove tests existence itself.
		VfsSecurityMgr2 secMgr = getVfs().getSecurityMgr();
		if(secMgr != null){
			secMgr.checkCanCreate(this, getOperator());
		}
	}
	/**
	 * 检查删除文件的权限
	 */
	public void checkRemove() {
		VfsSecurityMgr2 secMgr = getVfs().getSecurityMgr();
		if(secMgr != null) {
			secMgr.checkCanRemove(this, getOperator());
		}
	}
	/**
	 * 判断当前文件是否存在
	 */
	public void checkExists() {
		if(!this.exists()){
			throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2impl.exp2","文件不存在:{0}",this.getAbsolutePath()));
		}
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void checkExists(boolean isdir) {
		// With isdir true an existing plain file is an error; with isdir false an existing
		// directory is.
		this.checkExists();
		if(this.isFile() && isdir) {
			throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2impl.exp3","已经存在同名文件:{0}",this.getAbsolutePath()));
		}else if(this.isDirectory() && !isdir){
			throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2impl.exp4","已经存在同名文件夹:{0}",this.getAbsolutePath()));
		}
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean copyTo(VfsFile2 destDir, String name,boolean isoverwrite) throws VfsException {
		// Checks run in this order: the source is readable, the target directory is made to exist
		// if needed and is writable, and the target is neither the source nor below it.
		this.checkRead();
		
		VfsFile2Impl dir = (VfsFile2Impl)destDir;
		destDir.ensureExists(true);
		dir.checkWrite();
		if(dir.isFile()){
			throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2impl.exp5","目标文件不是目录,下面不能有文件:{0}",dir.getAbsolutePath()));
		}

		if(StrFunc.compareText(this.getAbsolutePath(), dir.getAbsolutePath())){
			throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2impl.exp6","目录不能复制到自己的目录下:{0}",dir.getAbsolutePath()));
 		}

		if(isParentFile(this, dir)){
			throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2impl.exp7","目录不能复制到自己的子目录:{0}",dir.getAbsolutePath()));
		}

		// A null or blank name keeps the source's own name.
		if(StrFunc.isNull(name)){
			name = this.getName();
		}
		
		VfsFile2Impl dest = (VfsFile2Impl)getVfs().getVfsFile(dir.getAbsolutePath()+"/"+name, getOperator());
		//在同一个目录下，这里在同一级别下
		if(StrFunc.compareText(getAbsolutePath(), dest.getAbsolutePath())){
			throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2impl.exp8","文件已在该目录下:{0}",dir.getAbsolutePath()));
		}
		//如果目标文件存在
		if(dest.exists()){
			//不需要覆盖
			if(!isoverwrite){
				throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2impl.exp9","目标目录下存在同名的文件:{0}",dest.getAbsolutePath()));	
			}
			//删除原文件
			dest.remove();
		}
		try {
			getVfs().getNodeOper().copyTo(getNode(),dest.parentDir, dest.fileName);
		} catch (Exception e) {
			throw new VfsException(e);
		}
		// The destination's cache entry is dropped, with its subtree when a directory was copied,
		// so the next lookup reads the copied nodes from the store.
		removeCache(dest, this.isDirectory());
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean createFile() throws VfsException {
		return this.createFile(true,true);
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean createDir() throws VfsException {
		return this.createFile(false,true);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public VfsFile2 createTempFile(String name, boolean isdir) throws VfsException {
		VfsFile2 p;
		// An existing plain file cannot hold children, so its parent becomes the container;
		// otherwise this path itself is made a directory.
		if(exists() && isFile()) {
			p = getParent();
		}else {
			p = this;
		}
		if(StrFunc.isNull(name)){
			// Without a name, a random number seeded with the current time is the base name, e.g.
			// a draw of 12345 gives "12345".
			Random rdm = new Random();
			rdm.setSeed(System.currentTimeMillis());
			name = String.valueOf(Math.abs(rdm.nextInt()));
		}else {
			name=FileFunc.formatFileName(name);
		}
		p.ensureExists(true);
		String parentDir = AbstractVfs2.formatAsParentDir(p.getAbsolutePath());
		String newName=null;
		try {
			String operator=getOperator()==null?null:getOperator().getId();
			newName=getVfs().getNodeOper().createTempFile(parentDir, name,operator,isdir);
		} catch (Exception e) {
			throw new VfsException(e);
		}
		// The store reports the name it actually created, which may differ from the requested one;
		// null means nothing was created, and null is returned.
		if(newName==null) {
			return null;
		}
		return getVfsFile(parentDir+"/"+newName);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void ensureExists(boolean isdir) throws VfsException {
		// A missing path is created after the create permission check: directories through mkdirs
		// and files through createFile(true,false), both of which also create missing ancestors.
		// An existing path of the right kind is left alone.
		if(!this.exists()){
			this.checkCreate();
			if(isdir){
				if(!this.mkdirs()){
					throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2impl.exp10","创建文件夹没有成功:{0}",this.getAbsolutePath()));
				}
			}else{
				if(!this.createFile(true,false)){
					throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2impl.exp11","创建文件没有成功:{0}",this.getAbsolutePath()));
				}
			}
		}else{
			if(this.isFile() && isdir){
				throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2impl.exp12","已经存在同名文件:{0}",this.getAbsolutePath()));
			}else if(this.isDirectory() && !isdir){
				throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2impl.exp13","已经存在同名文件夹:{0}",this.getAbsolutePath()));
			}
		}
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean exists() {
		// The placeholder is recognised by reference: only a node whose isFile value is this very
		// NOTEXIST constant counts as missing.
		return getNode()!=null&& getNode().getIsFile() != NOTEXIST;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getAbsolutePath() {
		// For the root, getName is empty, so the result is parentDir alone.
		return this.parentDir + this.getName();
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] getAsBytes() throws VfsException {
		// A missing file yields null rather than an exception, but an existing file still needs
		// read permission.
		if(!this.exists()){
			return null;
		}
		this.checkRead();
		InputStream in = this.getInputStream();
		if(in==null){
			return null;
		}
		try {
			try{
				return StmFunc.stm2bytes(in);
			}finally{
				in.close();
			}
			
		} catch (Exception e) {
			throw new VfsException(e);
		}
		
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getAsString() throws VfsException {
		if(!exists()){
			return null;
		}
		this.checkRead();
		// Only content whose guessed MIME type VfsMimeType accepts as text is decoded; an
		// unrecognised type is an error.
		String mimeType = this.guessMimeType();
		if(StrFunc.isNull(mimeType)){
			throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2impl.exp14","文件类型无法识别,无法转换为字符串:{0}",this.getAbsolutePath()));	
		}
		
		if(!VfsMimeType.isTextContentType(mimeType)){
			throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2impl.exp15","文件类型{0}不是文本文件,无法转换为字符串:{1}",mimeType,this.getAbsolutePath()));
		}
		
        byte[] bs = this.getAsBytes();
        // Empty content returns "" before any charset guessing, so no charset is stored for empty
        // files.
        if(bs==null || bs.length==0){
        	return "";
        }
		String charset = this.guessCharset(bs);
		if(StrFunc.isNull(charset)){
			// When no candidate passes the round-trip tests, the platform default charset decodes
			// the bytes and nothing is stored.
			return new String(bs);
		}
		try {
			//charset是windows-1252时，按Unicode处理
			if("windows-1252".equals(charset)){
				this.saveGuessedCharset("Unicode");
				return new String(bs, "unicode");
			}
			// Persists a newly guessed charset. Reading can therefore write node properties. When
			// that is not allowed, the text is still returned.
			if(!StrFunc.compareStrIgnoreCase(charset, this.getCharset())){
				this.saveGuessedCharset(charset);
			}
			return new String(bs, charset);
		} catch (Exception e) {
			throw new VfsException(e);
		}
		 
	}

	/**
	 * Stores a guessed charset when the operator may write. Otherwise nothing is stored.
	 */
	private void saveGuessedCharset(String charset) {
		// Write permission is probed on its own so that an operator with read-only access can
		// still read text; setCharset runs checkWrite again and then reloads this node.
		VfsSecurityMgr2 secMgr = getVfs().getSecurityMgr();
		if(secMgr != null) {
			try {
				secMgr.checkCanWrite(this, getOperator());
			} catch (RuntimeException e) {
				// The guessed charset is only a hint, so reading goes on without storing it.
				return;
			}
		}
		this.setCharset(charset);
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Document getAsXml() throws VfsException {
		if(!this.exists()){
			return null;
		}
		// length() performs the read check, and zero length returns null instead of parsing an
		// empty stream.
		if(0==this.length()){
			return null;
		}
		InputStream in = this.getInputStream();
		if(null==in){
			return null;
		}
		try{
			try{
				return XmlFunc.getDocument(in);
			}finally{
				in.close();
			}
		} catch (Exception e) {
			throw new VfsException(e);
		}
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getCharset() {
		// Directories have no charset; a file returns whatever is stored on its node, possibly
		// null.
		this.checkRead();
		if(this.isDirectory()){
			return null;
		}
		return getNode().getCharset();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public InputStream getGzipInputStream() throws VfsException {
		return this.getContent(true);
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public InputStream getInputStream() throws VfsException {
		return this.getContent(false);
	}
	
	/**
	 * One shared empty stream, returned for files with no content file or zero bytes.
	 */
	private static final InputStream NULLINSTM=new ByteArrayInputStream(StmFunc.NULLBYTE);
	
	private InputStream getContent(boolean gzip) throws VfsException{
		// A directory's content is its children order list, so it is never handed out as file
		// content.
		if(this.isDirectory()){
			throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2impl.exp16","目录没有内容,只有文件才有内容.目录路径:{0}",this.getAbsolutePath()));
		}
		initNodeContent();
		File file = getNode().getContent();
		if(isEmpty(file)) {
			return NULLINSTM;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			// The content file is opened and wrapped by StmFunc.getGZIPStm when gzip is requested,
			// otherwise by getUnGZIPStm; a failure to open becomes a VfsException.
			return gzip ? StmFunc.getGZIPStm(in) : StmFunc.getUnGZIPStm(in);
		} catch (Exception e) {
			throw new VfsException(e);
		}
	}
	
	private boolean isEmpty(File file) {
		// Empty means no content file, a path that is not a regular file, or zero bytes.
		return file==null || !file.isFile() || file.length()==0;
	}
	
	private void initNodeContent() {
		this.checkRead();
		// A cached node may lack its content or point at a content file that no longer exists. It
		// is then reloaded without cluster notification, and read access is checked again because
		// the reload may find the file gone.
		if(!getNode().getContainContent() || !getNode().contentExist()){
			this.initNode(false,false);
			this.checkRead();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getLastModified(){
		this.checkRead();
		// A missing file fails checkRead, so the placeholder's zero timestamp is never returned.
		return this.getNode().getLastModifyTime().getTime();
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getMimeType() {
		this.checkRead();
		if(this.isDirectory()){
			return null;
		}
		return this.getNode().getMimeType();
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		// The root's internal name "/" is reported as empty, which makes getParent return null for
		// it.
		return this.fileName.equals("/")?"":this.fileName;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public VfsOperator getOperator() {
		return operator;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public OutputStream getOutputStream() throws VfsException {
		// A missing file is created first, with missing ancestors, and an existing directory is
		// rejected. The write check runs after creation so that it applies to an existing node.
		if(!exists()) {
			this.ensureExists(false);
		}else if(!isFile()) {
			throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2impl.exp17","目录不能写入内容:{0}",this.getAbsolutePath()));
		}
		this.checkWrite();
		try {
			return new VfsGzipOutputStream(this);
		} catch (Exception e) {
			throw new VfsException(e);
		}
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getOwner() {
		this.checkRead();
		return this.getNode().getOwner();
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public VfsFile2 getParent() {
		// The root has no parent; any other path gets a new handle for parentDir.
		if(getName().length()==0){
			return null;
		}
		return getVfs().getVfsFile(this.parentDir,this.getOperator());
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getProperty(String name) {
		this.checkRead();
		HashMap props = this.getNode().getProps();
		// A node without a property map gives null for every name, and getPropertyNames then gives
		// null rather than an empty array.
		return props==null?null:props.get(name);
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String[] getPropertyNames() {
		this.checkRead();
		HashMap props = this.getNode().getProps();
		return props==null?null:ArrayFunc.list2array(props.keySet(),String.class);
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String guessMimeType() {
		this.checkRead();
		if(this.isDirectory()){
			return null;
		}
		// The MIME type comes from three sources in turn: the node's stored type, the file
		// system's name-based mapping if one is configured, then StrFunc's lookup by file name.
		String mt = this.getNode().getMimeType();
		if(StrFunc.isNull(mt) && getVfs().getMimeType() !=null){
			mt = getVfs().getMimeType().getContentType(this.getName());
		}
		if(StrFunc.isNull(mt)){
			mt = StrFunc.getContentType(this.getName());
		}
		return mt;
	}

	/**
	 * 推测字节内容的编码，都不合适时返回null
	 */
	public String guessCharset(byte[] b) throws VfsException {
		//首先使用系统设置的charset，判断转换后结果是否正确
		//其次使用VfsCharsetMgr设置的charset，不为空时直接返回
		//第三通过检测字节流计算charset，判断时必须跟前面的charset相比较
		//第四使用系统默认的charset，判断时必须跟前面的charset相比较
		String charset1 = this.getCharset();
		// The stored charset is tried first; a blank charset makes canConvertBytes return false,
		// so a file without a stored charset moves on to the next source.
		if(canConvertBytes(b,charset1,null,null)){	return charset1;}

		VfsCharsetMgr cmgr = this.getVfs().getCharsetMgr();
		if(cmgr!=null){
			// A charset configured for the file name is returned without a round-trip test.
			String charset = cmgr.getCharset(this.getName());
			if(!StrFunc.isNull(charset)){
				return charset;
			}
		}
		String charset2=null;
		if(b!=null){
			// The detected charset is tested only if it differs from the stored one that already
			// failed, e.g. detection giving the same "UTF-8" is skipped without decoding again.
			charset2 = Chardet.detCharset(b);
			if(canConvertBytes(b,charset2,charset1,null)){	return charset2;}
		}
		

		// The file system default is tested last, and is skipped when it equals either earlier
		// candidate.
		String charset3 = this.getVfs().getDefaultCharset();
		if(canConvertBytes(b,charset3,charset1,charset2)){	return charset3;}
		
		//如果都不行，那么直接返回null即可
		return null;
	}

	/**
	 * 推测字符串保存时使用的编码，都不合适时返回null
	 */
	public String guessCharset(String s) throws Exception {
		// Null or blank text falls back to the byte version with no bytes, where any nonblank
		// stored charset is accepted at once.
		if(StrFunc.isNull(s)){
			return this.guessCharset((byte[])null);
		}

		String charset1 = this.getCharset();
		// For text, a charset passes when encoding and then decoding gives back the same string,
		// e.g. "中" becomes "?" in ISO-8859-1 and fails, while UTF-8 keeps it.
		if(canConvertStr(s,charset1,null,null)){	return charset1;}

		VfsCharsetMgr cmgr = this.getVfs().getCharsetMgr();
		if(cmgr!=null){
			String charset = cmgr.getCharset(this.getName());
			if(!StrFunc.isNull(charset)){
				return charset;
			}
		}

		//通过检测内容计算charset，判断时必须跟前面的charset相比较
		String charset2 = Chardet.extractCharset(s);
		if(canConvertStr(s,charset2,charset1,null)){	return charset2;}

		//使用系统默认的charset，判断时必须跟前面的charset相比较
		String charset3 = this.getVfs().getDefaultCharset();
		if(canConvertStr(s,charset3,charset1,charset2)){	return charset3;}

		//如果都不行，那么直接返回null即可
		return null;
	}

	/**
	 * 编码的比较
	 * @param content
	 * @param charset
	 * @param charset1
	 * @param charset2
	 * @return
	 * @throws Exception
	 */
	private boolean canConvertStr(String content,String charset,String charset1,String charset2) throws Exception{
		// Returns false without testing when the candidate is blank or repeats an earlier one;
		// otherwise the round-trip test decides.
		if(compareCharset(charset, charset1,charset2)){
			return false;
		}else{
			return canConvertStr(content,charset);
		}
	}
	/**
	 * byte类型的编码比较
	 * @param bs
	 * @param charset
	 * @param charset1
	 * @param charset2
	 * @return
	 * @throws VfsException
	 */
	private boolean canConvertBytes(byte[] bs,String charset,String charset1,String charset2) throws VfsException{
		if(compareCharset(charset, charset1,charset2)){
			return false;
		}else{
			return canConvertBytes(bs, charset);
		}
	}
	/**
	 * 不同编码之间的比较
	 * @param charset
	 * @param charset1
	 * @param charset2
	 * @return
	 */
	private boolean compareCharset(String charset,String charset1,String charset2){
		// A true result means "skip this candidate": it is blank, or it matches a nonblank earlier
		// candidate by StrFunc.compareText.
		if(StrFunc.isNull(charset)){
			return true;
		}
		if(!StrFunc.isNull(charset1) && StrFunc.compareText(charset, charset1)){
			return true;
		}
		if(!StrFunc.isNull(charset2) && StrFunc.compareText(charset, charset2)){
			return true;
		}
		return false;
	}

	/**
	 * 字符串按指定编码转换后是否与原内容一致
	 * @param content 待校验的字符串
	 * @param charset 字符编码
	 * @return 返回值
	 * @throws IOException
	 */
	private boolean canConvertStr(String content, String charset) throws IOException{
		if(StrFunc.isNull(content)){
			return true;
		}
		// The round-trip comparison ignores case.
		return new String(content.getBytes(charset),charset).equalsIgnoreCase(content);
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isDirectory() {
		// Whatever the placeholder's marker parses to, the exists() guard keeps a missing path
		// from counting as a directory.
		return exists() && !_isFile();
	}

	/**
	 * byte数组按指定编码转换后是否与原内容一致
	 * @param bs
	 * @param charset
	 * @return
	 * @throws VfsException
	 */
	private boolean canConvertBytes(byte[] bs,String charset) throws VfsException{
		// No bytes pass for any charset, which is why the byte-based guess accepts the first
		// nonblank candidate for empty input.
		if(bs==null || bs.length == 0) {
			return true;
		}
		try {
			// Decoding and re-encoding must reproduce every byte; invalid sequences decode to
			// replacement characters and so fail.
			return equalsBytes(bs, new String(bs, charset).getBytes(charset));
		} catch (Exception e) {
			throw new VfsException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isFile() {
		return exists() && _isFile();
	}
	
	/**
	 * 比较两个 byte[]数组的内容是否相等
	 * @param b1
	 * @param b2
	 * @return
	 */
	private boolean equalsBytes(byte[] b1, byte[] b2) {
		return Arrays.equals(b1, b2);
	}
	
	private boolean _isFile() {
		// The node's isFile string is parsed by StrFunc.parseBoolean with false as the default.
		return  StrFunc.parseBoolean(getNode().getIsFile(), false);
	}

	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void importFile(File file) throws VfsException {
		this.importFile(file, true);
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void importFile(File file, boolean deleteFirst) throws VfsException {
		// A missing local source is ignored. If this path is an existing file, the local file's
		// bytes replace its content; otherwise this path becomes a directory and the local file or
		// tree is imported below it.
		if(!file.exists()){
			return;
		}
		if(this.isFile()){
			this.importFileContent(file);
			return;
		}
		this.ensureExists(true);
		this.checkWrite();
		File[] fs = this.getSubFileLists(file);
		// For a single local file, its own directory is passed with it; for a directory, the
		// directory itself is passed with the list from FileFunc.listFiles.
		File parent = file.isFile()?file.getParentFile():file;
		try {
			String operator=getOperator()==null?null:getOperator().getId();
			getVfs().getNodeOper().importFiles(getNode(),parent,fs,operator,deleteFirst);
		} catch (Exception e) {
			throw new VfsException(e);
		}
		// The argument is evaluated before the reload, so a directory drops its whole cached
		// subtree and imported children are read fresh.
		this.initNode(this.isDirectory());
	}
	
	
	private void importFileContent(File file){
		if(file.isDirectory()){
			throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2impl.exp18","不能向文件中导入目录.文件路径:{0}",this.getAbsolutePath()));
		}
		try {
			// Writing goes through getOutputStream, so the usual creation and write checks apply;
			// both streams are closed even when copying fails.
			OutputStream out=this.getOutputStream();
			try {
				FileInputStream in=new FileInputStream(file);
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

	private File[] getSubFileLists(File file){
		boolean isfile=file.isFile();
		if(isfile){
			return new File[]{file};
		}
		int option=3;
		return FileFunc.listFiles(file.getAbsolutePath(), null, option);
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void importStm(InputStream in,String name) throws VfsException {
		// The name is validated before this directory is created or its write access checked. A
		// null stream still opens and closes the child's output, so the child file is created
		// anyway.
		FileFunc.checkValidFileName(name);
		this.ensureExists(true);
		this.checkWrite();
		VfsFile2 dest = getVfs().getVfsFile(this.getAbsolutePath()+"/"+name, getOperator());
		try {
			OutputStream out=dest.getOutputStream();
			try {
				if(in!=null){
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
		return this.vfs.getCache();
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public long length() {
		this.checkRead();
		// Directories report size 0.
		return this.isDirectory()?0:getNode().getSize();
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public VfsFile2[] listFiles() throws VfsException {
		// Missing paths and plain files give null, and so does an empty directory, because
		// trans2File returns null when there are no nodes.
		if(!this.exists()){
			return null;
		}
		if(!this.isDirectory()){
			return null;
		}
		this.checkRead();
		VfsNode[] ns;
		try {
			ns = getVfs().getNodeOper().listFiles(this.getNode());
		} catch (Exception e1) {
			throw new VfsException(e1);
		}
		// Listed nodes go into the cache so that later handles for these children can skip the
		// store.
		this.getCache().put(ns);
		VfsFile2[] fs = trans2File(ns);
		fs = orderFiles(fs);
		return fs;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public VfsFile2[] listFiles(String filterwildcard, int filterType,boolean recur) throws SQLException {
		if(!this.isDirectory()){
			return null;
		}
		this.checkRead();
		VfsNode[] ns;
		// This overload lets SQLException from the store pass through unwrapped.
		ns = getVfs().getNodeOper().listFiles(this.getNode(),filterwildcard,filterType,recur);
		this.getCache().put(ns);
		VfsFile2[] fs = trans2File(ns);
		fs = orderFiles(fs);
		return fs;
	}
	
	private VfsFile2[] orderFiles(VfsFile2[] fs){
		if(fs==null || fs.length==0){
			return fs;
		}
		// The stored order list and this directory configure SortVfsFileComparator, and the array
		// is sorted in place.
		String[] order = this.getOrderList();
		SortVfsFileComparator sortFile = new SortVfsFileComparator();
		sortFile.setSortOrder(this, order);
		Arrays.sort(fs,sortFile);
		return fs;
	}
	
	private String[] getOrderList(){
		// Only an existing directory has an order list; its content is read whole, un-gzipped and
		// decoded as UTF-8, the same charset setChildrenOrder writes with.
		if(this.exists() && this.isDirectory()){
			this.initNodeContent();
			File file = getNode().getContent();
			if(isEmpty(file)) {
				return null;
			}
			try {
				FileInputStream fin = new FileInputStream(file);
				try {
					InputStream in=StmFunc.getUnGZIPStm(fin);
					try {
						byte[] bs = StmFunc.stm2bytes(in);
						if(bs==null || bs.length==0){
							return null;
						}
						String order = new String(bs,"UTF-8");
						// One name per line, e.g. "b.txt\na.txt" gives ["b.txt","a.txt"].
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
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean mkdirs() throws VfsException {
		// Unlike createDir, this returns true when the directory already exists, and it creates
		// missing ancestors.
		return this.createFile(false,false);
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean moveTo(VfsFile2 destDir) throws VfsException {
		// The checks mirror copyTo, except that the source needs write permission and an existing
		// destination is always refused, so nothing is overwritten.
		this.checkWrite();
		VfsFile2Impl dir = (VfsFile2Impl)destDir;
		destDir.ensureExists(true);
		dir.checkWrite();
		if(dir.isFile()){
			throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2impl.exp19","目标文件不是目录,下面不能有文件:{0}",dir.getAbsolutePath()));
		}

		if(StrFunc.compareText(this.getAbsolutePath(), dir.getAbsolutePath())){
			throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2impl.exp20","目录不能移动到自己的目录下:{0}",dir.getAbsolutePath()));
		}

		if(isParentFile(this, dir)){
			throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2impl.exp21","目录不能移动到自己的子目录:{0}",dir.getAbsolutePath()));
		}

		// The moved file keeps its own name under the target directory.
		VfsFile2Impl dest = (VfsFile2Impl)getVfs().getVfsFile(dir.getAbsolutePath()+"/"+getName(), getOperator());
		//在同一个目录下，这里在同一级别下
		if(StrFunc.compareText(getAbsolutePath(), dest.getAbsolutePath())){
			throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2impl.exp22","文件已在该目录下:{0}",dir.getAbsolutePath()));
		}
		//如果目标文件存在
		if(dest.exists()){
			//不能覆盖文件
			throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2impl.exp23","目标目录下文件存在同名的文件:{0}",dest.getAbsolutePath()));
		}
		_renameTo(this, dest, false);
		return true;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean renameTo(String fnOrDir) throws VfsException {
		return this.renameTo(fnOrDir,false);
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean renameTo(String fnOrDir,boolean isoverwrite) throws VfsException {
		this.checkWrite();
		// Separators are normalised first; a value with no separator is a new name in the same
		// directory, and anything else is a full new path.
		if(fnOrDir!=null) {
			fnOrDir = FileFunc.replaceSeparatorChar(fnOrDir);
		}
		if(StrFunc.isNull(fnOrDir)){
			throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2impl.exp24","不能重命名为空:{0}",this.getAbsolutePath()));	
		}
		String newParentDir=null;
		String newFileName=null;
		if(fnOrDir.indexOf('/')==-1 && fnOrDir.indexOf('\\')==-1){
			FileFunc.checkValidFileName(fnOrDir);
			newParentDir = this.getNode().getParentDir();
			newFileName = fnOrDir;
		}else{
			String format = FileFunc.replaceSeparatorChar(fnOrDir);
			if(!VfsFile2Impl.isValidFilePath(format)){
				throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2impl.exp25","文件路径不合法：{0};不能包含字符这些字符{1},也不能以.开头",format,"/\\:*?\"'<>|\r\n\t\b\f"));
			}
			// Splits at the last '/', e.g. "/docs/new.txt" gives parent "/docs/" and name
			// "new.txt".
			int index = format.lastIndexOf("/");
			newParentDir = format.substring(0, index+1);
			newFileName = format.substring(index+1);
		}
		
		VfsFile2Impl destFile = (VfsFile2Impl)this.getVfs().getVfsFile(newParentDir+newFileName, getOperator());
		
		if(StrFunc.compareText(getAbsolutePath(),destFile.getAbsolutePath())) {
			throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2impl.exp26","不能重命名为自己.路径:{0}",this.getAbsolutePath()));
		}
		
		// Without overwrite an existing target is refused; with overwrite the flag reaches the
		// store, and the existing target needs remove and write permission.
		if(!isoverwrite && destFile.exists()) {
			throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2impl.exp27","不能重命名为已经存在的文件.路径:{0},重命名后的路径:{1}",this.getAbsolutePath(),destFile.getAbsolutePath()));
		}
		
		// A directory cannot be renamed into its own subtree, e.g. "/a" to "/a/b/a".
		if(isParentFile(this,destFile)){
			throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2impl.exp28","不能重命名为子目录.路径:{0} ,重命名后的路径:{1}",this.getAbsolutePath(),destFile.getAbsolutePath()));
		}
		
		// The target's parent directory is created if missing, before the permission check on it.
		VfsFile2Impl destParent = (VfsFile2Impl)destFile.getParent();
		if(destParent != null) {
			destParent.ensureExists(true);
		}
		
		if(destFile.exists()){
			destFile.checkRemove();
			destFile.checkWrite();
		}else{
			destParent.checkWrite();
		}
		
		_renameTo(this, destFile, isoverwrite);
		return true;
	}
	private void _renameTo(VfsFile2Impl src, VfsFile2Impl dest,boolean isoverwrite) {
		try {
			getVfs().getNodeOper().renameTo(src.getNode(), dest.parentDir, dest.fileName,isoverwrite);
		} catch (Exception e) {
			throw new VfsException(e);
		}
		// For a rename inside one directory, the old name in the parent's order list is replaced
		// by the new one so a custom order survives, e.g. ["a","b"] with b renamed to c becomes
		// ["a","c"]; a name not in the list leaves the list untouched.
		if(StrFunc.compareText(src.parentDir, dest.parentDir)){
			VfsFile2Impl parent = (VfsFile2Impl)dest.getParent();
			String[] order = parent.getOrderList();
			if(order!=null && order.length!=0){
				ArrayList list = new ArrayList();
				ArrayFunc.array2List(order, list);
				int index = list.indexOf(src.fileName);
				if(index >= 0){
					list.set(index, dest.fileName);
					parent.setChildrenOrder(list);
				}
			}
		}
		// src.isDirectory() is still read from the old node here, so for directories both the
		// destination and the source drop their whole cached subtree before the source reloads.
		removeCache(dest,src.isDirectory());
		src.initNode(src.isDirectory());
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void remove() throws VfsException {
		// Removing a missing path is a silent no-op.
		if(this.exists()==false){
			return;
		}
		this.checkRemove();
		try {
			getVfs().getNodeOper().remove(this.getNode());
		} catch (Exception e) {
			throw new VfsException(e);
		}
		// isDirectory() is evaluated before the reload, so a removed directory also drops its
		// cached subtree; the reload then caches the NOTEXIST placeholder for this path.
		this.initNode(this.isDirectory());
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void saveAsString(String v) throws VfsException {
		this.saveAsString(v, null);
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void saveAsString(String v, String charset) throws VfsException {
		try {
			// The output is opened before the charset guess because guessCharset reads the stored
			// charset, which requires the file to exist; getOutputStream creates a missing file.
			OutputStream out = this.getOutputStream();
			try{
				if(StrFunc.isNull(charset)){
					charset = this.guessCharset(v);
				}
				// If no charset was given and no candidate passed, charset is still null here and
				// goes to StmFunc.writeFix unchanged.
				StmFunc.writeFix(out, v,charset);
			}finally{
				out.close();
			}
		} catch (Exception e) {
			throw new VfsException(e);
		}
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void saveAsXml(Document doc,String encoding) throws VfsException {
		if(doc==null){
			throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2impl.exp29","传入的参数Document不能空"));
		}
		try {
			OutputStream out = this.getOutputStream();
			try{
				XmlFunc.saveDocument(doc, out, encoding);
			}finally{
				out.close();
			}
		} catch (Exception e) {
			throw new VfsException(e);
		}
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setAsBytes(byte[] bytes) throws VfsException {
		// A directory is rejected before getOutputStream; null or empty bytes write nothing,
		// leaving empty content.
		if(this.isDirectory()){
			throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2impl.exp30","目录不能写入内容:{0}",this.getAbsolutePath()));
		}
		try {
			OutputStream out = this.getOutputStream();
			try{
				if(bytes!=null && bytes.length!=0) {
					out.write(bytes);
				}
			}finally{
				out.close();
			}
		} catch (Exception e) {
			throw new VfsException(e);
		}
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCharset(String charset) throws VfsException {
		this.checkWrite();
		if(this.isDirectory()){
			throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2impl.exp31","目录不能设置编码.路径:{0}",this.getAbsolutePath()));
		}
		// The change is made on a clone so the cached node stays as it was until initNode reloads
		// it from the store.
		VfsNode n = cloneNode();
		n.setCharset(charset);
		try {
			getVfs().getNodeOper().setProperties(n);
		} catch (Exception e) {
			throw new VfsException(e);
		}
		this.initNode(false);
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setChildrenOrder(List order) throws VfsException {
		// A missing path becomes a directory; an existing plain file is silently ignored.
		if(!this.exists()){
			this.ensureExists(true);
		}
		if(!this.isDirectory()){
			return;
		}
		this.checkWrite();
		try {
			// The stream is built directly because getOutputStream rejects directories; the text
			// written here is the format getOrderList parses.
			OutputStream out = new VfsGzipOutputStream(this);
			try{
				String orderList = ArrayFunc.list2Str(order, "\n");
				//与getOrderList读取时一致，使用UTF-8 进行编码
				StmFunc.writeFix(out, orderList, "UTF-8");
			}finally{
				out.close();
			}
		} catch (Exception e) {
			throw new VfsException(e);
		}
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setLastModified(long time) throws VfsException {
		this.checkWrite();
		VfsNode n = this.cloneNode();
		n.setLastModifyTime(new Timestamp(time));
		try {
			getVfs().getNodeOper().setProperties(n);
		} catch (Exception e) {
			throw new VfsException(e);
		}
		this.initNode(false);
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setMimeType(String mimetype) throws VfsException {
		this.checkWrite();
		if(this.isDirectory()){
			throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2impl.exp32","目录不能设置类型.路径:{0}",this.getAbsolutePath()));
		}
		VfsNode n = this.cloneNode();
		n.setMimeType(mimetype);
		try {
			getVfs().getNodeOper().setProperties(n);
		} catch (Exception e) {
			throw new VfsException(e);
		}
		this.initNode(false);
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setOwner(String v) throws VfsException {
		this.checkWrite();
		//所有者可以设置
		VfsNode n = this.cloneNode();
		n.setOwner(v);
		try {
			getVfs().getNodeOper().setProperties(n);
		} catch (Exception e) {
			throw new VfsException(e);
		}
		this.initNode(false);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setProperty(HashMap props) throws VfsException {
		this.checkWrite();
		try {
			String operator=getOperator()==null?null:getOperator().getId();
			// The caller's map is changed: the operator id, or null, is stored as "mender", and
			// for directories the charset and mimeType entries are removed before the store sees
			// them.
			props.put("mender", operator);
			if(this.isDirectory()){
				props.remove("charset");
				props.remove("mimeType");
			}
			getVfs().getNodeOper().setProperties(getNode(), props);	
		} catch (Exception e) {
			throw new VfsException(e);
		}
		this.initNode(false);
	}
	
	private VfsNode cloneNode() throws VfsException{
		try {
			return (VfsNode)this.getNode().clone();
		} catch (Exception e) {
			throw new VfsException(e);
		}	
	}
		
	/**
	 * 保存文件的内容
	 *
	 * <p>
	 *
	 * @param content file对象
	 * @param size long值，内容大小
	 * @throws VfsException
	 */
	protected void saveContent(File content,long size) throws VfsException{
		// Records the content file, size, operator id as mender and the current time as
		// modification time on a clone, writes it through the store, then reloads this node.
		VfsNode n = this.cloneNode();
		n.setContent(content);
		n.setSize(size);
		String operator=getOperator()==null?null:getOperator().getId();
		n.setMender(operator);
		n.setLastModifyTime(new Timestamp(System.currentTimeMillis()));
		try {
			getVfs().getNodeOper().writeContent(n);
		} catch (Exception e) {
			throw new VfsException(e);
		}
		//此处删掉临时文件
		n.delete();
		this.initNode(false);
	}
	
	private VfsFile2[] trans2File(VfsNode[] ns){
		// An empty listing becomes null, not an empty array.
		if(ns==null || ns.length==0){
			return null;
		}
		int len = ns.length;
		VfsFile2[] fs = new VfsFile2[len];
		for(int i=0;i<len;i++){
			fs[i]=transNode2File(ns[i]);
		}
		return fs;
	}
	
	private VfsFile2 transNode2File(VfsNode n){
		return new VfsFile2Impl(getVfs(),getOperator(),n,n.getParentDir(),n.getFileName());
	}
	
	private boolean createFile(boolean isfile, boolean checkExist) throws VfsException{
		// For an existing path a mismatch of kind is an error; the same kind returns !checkExist,
		// so createFile and createDir report false while mkdirs reports true.
		if(this.exists()){
			if(this.isFile() && !isfile){
				throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2impl.exp33","已存在同名的文件，该目录不能创建:{0}",this.getAbsolutePath()));
			}
			if(this.isDirectory() && isfile){
				throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2impl.exp34","已存在同名的目录，该文件不能创建:{0}",this.getAbsolutePath()));
			}
			return !checkExist;
		}
		this.checkCreate();
		VfsFile2 p = this.getParent();
		
		// For a missing parent, createFile and createDir return false without creating anything;
		// otherwise ensureExists(true) on the parent recurses through mkdirs, e.g. "/a/b/c" with
		// nothing existing makes "/a", then "/a/b", then "/a/b/c".
		if(p!=null && !p.exists()){
			if(checkExist && !p.exists()) {
				return false;
			}else {
				p.ensureExists(true);	
			}
		}
		String operator=getOperator()==null?null:getOperator().getId();
		// The store builds the node for this parentDir and fileName with the operator id and then
		// saves it; the reload replaces the placeholder.
		VfsNode n = getVfs().getNodeOper().createNode(parentDir, fileName,isfile,operator);
		try {
			getVfs().getNodeOper().createFile(n);
		} catch (Exception e) {
			throw new VfsException(e);
		}
		this.initNode(false);
		return true;
	}
	
	/**
	 * 返回文件路径中的每一级名称是否都是合法的文件名
	 *
	 * <p>
	 *
	 * @param path 含有上层路径和文件名
	 * @return 每一级非空名称都合法时返回true
	 */
	public static boolean isValidFilePath(String path) {
		//parentdir 以分隔符开头结尾，所以有两个""对象，判断的时候过滤掉这两个""
		String[] rs = path.split("/");
		//rs 这里是不能为null的
		int len = rs==null?0:rs.length;
		// Empty segments from a leading or doubled separator are skipped, e.g. "/a/b/" splits into
		// "", "a", "b" and only "a" and "b" are checked.
		for(int i=0;i<len;i++){
			String fn = rs[i];
			if(StrFunc.isNull(fn)){
				continue;
			}
			if(!FileFunc.isValidFileName(fn)){
				return false;
			}
		}
		return true;
	}
	
	private boolean isParentFile(VfsFile2 f1,VfsFile2 f2){
		// A plain file has no subtree, so it is never an ancestor.
		if(f1.isFile()){
			return false;
		}
		//如果是在子目录下面，那么f2的上级目录必定能找到 f1
		VfsFile2 p = f2.getParent();
		// Walks up f2's ancestors to the root; e.g. f1 "/a" and f2 "/a/b/c" meet at the second
		// step, "/a/b" then "/a".
		while(p!=null){
			if(StrFunc.compareText(f1.getAbsolutePath(), p.getAbsolutePath())){
				return true;
			}else{
				p = p.getParent();	
			}	
		}
		return false;
	}
	
	@Override
	public void importZip(InputStream in) throws VfsException {
		this.ensureExists(true);
		this.checkWrite();
		try {
			// The archive is unpacked into a temporary directory, whose contents are imported with
			// deleteFirst false; the directory is removed in finally whether or not the import
			// succeeds.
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
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void exportZipPackage(OutputStream out) throws VfsException{
		getVfs().exportZipPackage(this, out);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public VfsFile2 getVfsFile(String fn){
		// A null or blank name gives a new handle for this same path; otherwise fn is resolved
		// against this path by FileFunc.cd_unixlike.
		if(StrFunc.isNull(fn)){
			return this.vfs.getVfsFile(getAbsolutePath(), getOperator());
		}
		
		String path=FileFunc.cd_unixlike(this.getAbsolutePath(),fn);
		return this.vfs.getVfsFile(path, getOperator());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeContentTo(OutputStream out, boolean zip) throws VfsException {
		// Directories and missing paths write nothing; the null-stream check applies only to
		// files.
		if(!isFile()){
			return;
		}
		if(out==null){
			throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2impl.exp35","写入内容的流不能为空"));
		}
		initNodeContent();
		try {
			// The input stream is closed here, but the caller's output stream is left open.
			InputStream in=getContent(zip);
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
	 * toString 的结果与 getAbsolutePath 一致
	 */
	@Override
	public String toString() {
		return getAbsolutePath();
	}

}
