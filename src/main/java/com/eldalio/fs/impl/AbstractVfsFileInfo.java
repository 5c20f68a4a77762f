/*
 * Holds the metadata of one virtual-filesystem entry: name, parent directory, existence, file
 * flag, link type, permission, owner, modification time, size, charset and MIME type. It also
 * keeps a free-form property map and links to its owning AbstractVfs and an optional second info
 * object. Subclasses supply streams, child ordering, cloning, readability and cache status.
 * Metadata is only stored and returned here, with few rules: the file name is normalised on set,
 * the link type is restricted, and the file and directory checks both require existence.
 */
package com.eldalio.fs.impl;

import com.eldalio.fs.Vfs;
import com.mellavex.util.ArrayFunc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.util.HashMap;

public abstract class AbstractVfsFileInfo implements Cloneable{
	private String linktype;// D=数据库, F=物理文件
	private boolean exists;
	private boolean isfile;
	private String filename;
	private String parentdir;
	private String charset;
	private AbstractVfsPermission permission;// read=r, readAndwrite=rw
												// 格式:{grpname_,usrname_}={r,rw}; roleName=*anybody时为所有人操作
	private String owner;// user
	private Timestamp lastmodify;
	private long length;
	private String mimetype;

	private AbstractVfs vfs;
	private AbstractVfsFileInfo visualinfo;

	/**
	 * Every accessor synchronizes on this map itself, so concurrent property reads and writes are
	 * serialized.
	 */
	private HashMap props=new HashMap();
	public AbstractVfsFileInfo(){}
	public AbstractVfsFileInfo(AbstractVfs vfs,AbstractVfsFileInfo visualinfo){
		this.vfs=vfs;
		this.visualinfo=visualinfo;
	}
	public AbstractVfsFileInfo getVisualInfo(){
		return this.visualinfo;
	}
	public void setVisualFileInfo(AbstractVfsFileInfo visualinfo){
		this.visualinfo=visualinfo;
	}
	public boolean hasVisualInfo(){
		return getVisualInfo()!=null;
	}
	public AbstractVfs getVfs(){
		return vfs;
	}
	public void setAbstractVfs(AbstractVfs vfs){
		this.vfs=vfs;
	}
	
	public String getParentDir() {
		return parentdir;
	}
	
	public void setParentDir(String parentdir) {
		this.parentdir = parentdir;
	}
	
	public String getFileName() {
		return filename;
	}
	
	/**
	 * The argument passes through AbstractVfs.extractFileName before being stored, so getFileName
	 * may not equal what was set.
	 */
	public void setFileName(String filename) {
		this.filename = AbstractVfs.extractFileName(filename);
	}
	
	public String getAbsolutePath() {
		// Plain concatenation with no separator added. For example, parentdir "/a/" and name
		// "b.txt" give "/a/b.txt".
		return new StringBuffer().append(getParentDir()).append(getFileName())
				.toString();
	}

	public String getAbsoluteDir() {
		return AbstractVfs.includeSeparatorBoth(getAbsolutePath());
	}
	
	public boolean exists() {
		return exists;
	}
	
	public void setExists(boolean exists) {
		this.exists = exists;
	}
	
	/**
	 * A non-existent entry is neither a file nor a directory, and any existing non-file counts as
	 * a directory.
	 */
	public boolean isFile() {
		return exists() && isfile;
	}
	
	public void setIsFile(boolean isfile) {
		this.isfile = isfile;
	}
	
	public boolean isDirectory() {
		return exists() && !isFile();
	}
	
	public boolean isLinkDataBase() {
		return "D".equalsIgnoreCase(getLinkType());
	}
	
	public boolean isLinkFile() {
		return "F".equalsIgnoreCase(getLinkType());
	}
	
	public boolean isLink() {
		return isLinkDataBase() || isLinkFile();
	}
	
	public String getLinkType() {
		return linktype;
	}
	
	public void setLinkType(String linktype) {
		// Values not found in Vfs.TYPE_LINK_ARRAY are stored as null, so isLink then reports
		// false.
		if(ArrayFunc.find(Vfs.TYPE_LINK_ARRAY,linktype,true,-1)==-1){
			this.linktype=null;
		}else
			this.linktype = linktype;
	}
	
	public AbstractVfsPermission getPermission() {
		return permission;
	}
	
	public void setPermission(AbstractVfsPermission permission) {
		this.permission=permission;
	}
	
	public Timestamp getLastModified() {
		return lastmodify;
	}
	
	public void setLastModified(Timestamp lastmodify) {
		this.lastmodify = lastmodify;
	}
	
	public void setCharset(String charset) {
		this.charset = charset;
	}
	
	public String getCharset() {
		return this.charset;
	}
	
	public void setMimeType(String mimetype) {
		this.mimetype = mimetype;
	}
	
	public String getMimeType() {
		return this.mimetype;
	}
	
	public String getOwner() {
		return this.owner;
	}
	
	public void setOwner(String owner) {
		this.owner = owner;
	}
	
	public long length() {
		return this.length;
	}
	
	public void setLength(long length) {
		this.length = length;
	}
	
	public void setProperty(String name,Object obj){
		synchronized(props){
			props.put(name,obj);
		}
	}
	public Object getProperty(String name){
		synchronized(props){
			return props.get(name);
		}
	}
	public String[] getProperties(){
		synchronized(props){
			// Keys are converted to an array while the lock is held.
			return (String[])ArrayFunc.list2array(props.keySet());
		}
	}
	
	public abstract String[] getChildrenOrder();

	public abstract void setChildrenOrder(String order);

	public abstract Object clone();

	public abstract OutputStream getOutStm(VfsFileImpl file) throws IOException ;

	public abstract InputStream getInStm(boolean useCache) throws IOException ;
	
	public abstract String getVfsPropsFieldName(String name);

	public abstract boolean canRead();
	
	public abstract boolean isCacheFile();

}
