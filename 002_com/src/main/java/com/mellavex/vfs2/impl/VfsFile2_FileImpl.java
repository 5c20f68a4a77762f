/*
 * Wraps one local filesystem path as a VfsFile2, building a fresh java.io.File from filePath for
 * most queries and handing reads, writes, copies and deletes to FileFunc. Parent, child, listed
 * and temporary handles all come from getVfsFileByPath, which asks the Vfs2 given to the
 * constructor for a file bound to the same operator. Many features, such as listeners, zip export,
 * properties, charset and MIME types, throw a RuntimeException built by getExceptionMsg, and the
 * transaction methods do nothing. Filesystem failures are mostly wrapped in VfsException.
 */
package com.mellavex.vfs2.impl;

import com.mellavex.io.MyByteArrayInputStream;
import com.mellavex.util.FileFunc;
import com.mellavex.util.StmFunc;
import com.mellavex.util.StrFunc;
import com.mellavex.util.i18n.I18N;
import com.mellavex.vfs2.Vfs2;
import com.mellavex.vfs2.VfsException;
import com.mellavex.vfs2.VfsFile2;
import com.mellavex.vfs2.VfsListener2;
import com.mellavex.vfs2.VfsOperator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * 直接基于本地文件路径的VfsFile2实现，可单独传递vfsoperator
 *
 */
public class VfsFile2_FileImpl implements VfsFile2 {

	private Vfs2 vfs;
	public String filePath;
	/**
	 * Kept only to pass on through getVfsFileByPath; getOperator throws instead of returning it.
	 */
	private VfsOperator operator;
	public VfsFile2_FileImpl(Vfs2 vfs, String fn,VfsOperator operator) {
		this.vfs = vfs;
		this.filePath = fn;
		this.operator=operator;
	}
	/**
	 * 抛异常
	 */
	public void addListener(String dirOrFile, VfsListener2 ls) {
		throw new RuntimeException(getExceptionMsg());
	}
	public void commitTransaction() throws VfsException {
		
	}
	public void endTransaction() throws VfsException {
		
	}
	/**
	 * 抛异常
	 */
	public void exportZipPackage(VfsFile2 file, OutputStream out)
			throws VfsException {
		throw new RuntimeException(getExceptionMsg());
	}
	/**
	 * 抛异常
	 */
	public void exportZipPackage(VfsFile2[] files, OutputStream out)
			throws VfsException {
		throw new RuntimeException(getExceptionMsg());
	}
	/**
	 * 抛异常
	 */
	public String getContentType(String ext) {
		throw new RuntimeException(getExceptionMsg());
	}
	/**
	 * The operator argument is ignored; reads this handle's own path.
	 */
	public byte[] getFileAsBytes(VfsOperator operator) throws VfsException {
		return FileFunc.file2buf(this.filePath);
	}
	public String getFileAsString(String filename, VfsOperator operator)
			throws VfsException {
		// Reads the given filename rather than this handle's path, and ignores the operator.
		return FileFunc.file2str(filename);
	}
	public void checkExists(boolean isdir) {
		File file=getFileObj();
		// Fails when the path is missing or is the wrong kind, e.g. checkExists(true) on an
		// existing regular file throws because isDirectory() is false.
		if(!file.exists()||file.isDirectory()!=isdir){
			throw new RuntimeException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2_fileimpl.exp1", "该文件{0}不存在",this.filePath));
		}
	}
	public boolean copyTo(VfsFile2 destDir,String name, boolean isoverwrite) throws VfsException {
		try {
			// This RuntimeException is caught below and rethrown as a VfsException.
			if(!(destDir instanceof VfsFile2_FileImpl))
				throw new RuntimeException(getExceptionMsg());
			VfsFile2_FileImpl ff = (VfsFile2_FileImpl) destDir;
			
			String destFn;
			// A blank name copies onto destDir's own path; otherwise the target sits beside
			// destDir, in its parent, not inside it: destDir /a/b with name c gives /a/c.
			if(StrFunc.isNull(name)){
				destFn=ff.filePath;
			}else{
				destFn=ff.getFileObj().getParent()+File.separator+name;
			}
			// isFile() is also false for a missing source, so that case goes to copyDir.
			if (this.isFile()){
				return FileFunc.copyFile(this.filePath, destFn, isoverwrite);
			}else{
				return FileFunc.copyDir(this.filePath, destFn, isoverwrite);
			}
		} catch (Exception ex) {
			throw new VfsException(ex);
		}
	}
	public boolean createFile() throws VfsException {
		return createFile(false);
	}
	public VfsFile2 createTempFile(String name, boolean isdir) throws VfsException {
		try {
			// The new path is resolved through the Vfs2, so the returned handle shares this
			// operator.
			String fn = FileFunc.createTempFile(null, name, isdir, true, true);
			VfsFile2 ff = getVfsFileByPath(fn);
			return ff;
		} catch (Exception ex) {
			throw new VfsException(ex);
		}
	}
	public void ensureExists(boolean isdir) throws VfsException {
		try {
			FileFunc.ensureExists(getFileObj(), isdir, false);
		} catch (Exception ex) {
			throw new VfsException(ex);
		}
	}
	private File getFileObj() {
		return new File(this.filePath);
	}
	public boolean exists() {
		return getFileObj().exists();
	}
	/**
	 * 抛异常
	 */
	public void exportZipPackage(OutputStream out) throws VfsException {
		throw new RuntimeException(getExceptionMsg());
	}
	public String getAbsolutePath() {
		return getFileObj().getAbsolutePath();
	}
	public byte[] getAsBytes() throws VfsException {
		return FileFunc.file2buf(getFileObj());
	}
	public String getAsString() throws VfsException {
		return FileFunc.file2str(this.filePath);
	}
	/**
	 * 抛异常
	 */
	public Document getAsXml() throws VfsException {
		throw new RuntimeException(getExceptionMsg());
	}
	/**
	 * 抛异常
	 */
	public String getCharset() {
		throw new RuntimeException(getExceptionMsg());
	}
	/**
	 * Returns null when FileFunc yields no bytes; otherwise the buffer is held in memory and
	 * wrapped by StmFunc.getGZIPStm.
	 */
	public InputStream getGzipInputStream() throws VfsException {
		try {
			byte[] b=FileFunc.file2GzipBuf(getFileObj());
			if(b==null)return null;
			InputStream in=new MyByteArrayInputStream(b);
			return StmFunc.getGZIPStm(in);
		} catch (Exception ex) {
			throw new VfsException(ex);
		}
	}
	public InputStream getInputStream() throws VfsException {
		try {
			// The caller owns the returned stream and must close it.
			return new FileInputStream(this.filePath);
		} catch (Exception ex) {
			throw new VfsException(ex);
		}
	}
	public long getLastModified() {
		return getFileObj().lastModified();
	}
	/**
	 * 抛异常
	 */
	public String getMimeType() {
		throw new RuntimeException(getExceptionMsg());
	}
	private String getExceptionMsg() {
		return I18N.getString("com.mellavex.vfs2.impl.vfsfile2_fileimpl.exp2", "{0}该方法没有实现。", this.getClass().getName());
	}
	public String getName() {
		return getFileObj().getName();
	}
	/**
	 * 抛异常
	 */
	public VfsOperator getOperator() {
		throw new RuntimeException(getExceptionMsg());
	}
	public OutputStream getOutputStream() throws VfsException {
		try {
			// FileOutputStream truncates any existing content; the caller must close the stream.
			return new FileOutputStream(this.filePath);
		} catch (Exception ex) {
			throw new VfsException(ex);
		}
	}
	/**
	 * 抛异常
	 */
	public String getOwner() {
		throw new RuntimeException(getExceptionMsg());
	}
	public VfsFile2 getParent() {
		// For a root path File.getParent() is null, and that null is passed on to the Vfs2.
		return this.getVfsFileByPath(getFileObj().getParent());
	}
	/**
	 * 抛异常
	 */
	public Object getProperty(String name) {
		throw new RuntimeException(getExceptionMsg());
	}
	/**
	 * 抛异常
	 */
	public String[] getPropertyNames() {
		throw new RuntimeException(getExceptionMsg());
	}
	/**
	 * 抛异常
	 */
	public String guessMimeType() {
		throw new RuntimeException(getExceptionMsg());
	}
	/**
	 * 将源文件或文件夹中的数据导入到本地目录中 
	 * 
	 */
	public void importFile(File file) throws VfsException {
		importFile(file, true);
	}
	public void importStm(InputStream in, String name) throws VfsException {
		try {
			// When this path is not a directory the stream is silently not written.
			if(isDirectory()){
				FileFunc.stm2file(in, this.filePath+File.separator+name);
			}
		} catch (Exception ex) {
			throw new VfsException(ex);
		}
	}
	/**
	 * 抛异常
	 */
	public void importZip(InputStream in) throws VfsException {
		throw new RuntimeException(getExceptionMsg());
	}
	public boolean isDirectory() {
		return getFileObj().isDirectory();
	}
	public boolean isFile() {
		return getFileObj().isFile();
	}
	public long length() {
		return getFileObj().length();
	}
	public VfsFile2[] listFiles() throws VfsException {
		File[] list= getFileObj().listFiles();
		VfsFile2[] subfns;
		// Returns null, not an empty array, for an empty directory, a missing path or a plain
		// file, since File.listFiles gives null for the last two.
		if (list != null && list.length > 0) {
			subfns = new VfsFile2_FileImpl[list.length];
			for (int i = 0; i < subfns.length; i++) {
				subfns[i]=getVfsFileByPath(list[i].getAbsolutePath());
			}
		} else {
			subfns = null;
		}
		return subfns;
	}
	public VfsFile2[] listFiles(String filterwildcard, int filterType,boolean recur) throws SQLException {
		File f=getFileObj();
		if(!f.exists()||!f.isDirectory())return null;
		String r=filterwildcard;
		// Dots are escaped first so the dots added for ? and * stay unescaped: "*.txt" becomes
		// "*\.txt", then ".*\.txt". matches() needs the whole name to match.
		if(r!=null){
			//将通配符转换为正则表达式
			r=r.replaceAll("\\.", "\\\\.");
			r=r.replaceAll("\\?", "\\.");
			r=r.replaceAll("\\*", ".*");
		}
		// Bits of filterType: 1 filters files and 2 filters directories by the pattern; when a
		// kind is not filtered, 4 keeps all files and 8 keeps all directories. With pattern
		// "*.txt" and filterType 9, only .txt files are kept but every directory is. A null
		// wildcard turns bits 1 and 2 off.
		boolean filterFile=r!=null&&(filterType&1)==1;
		boolean resaveFile=(filterType&4)==4;
		boolean filterDir=r!=null&&(filterType&2)==2;
		boolean resaveDir=(filterType&8)==8;
		List flist=new ArrayList();
		VfsFile2[] subfns;
		File[] list= f.listFiles();
		if (list != null && list.length > 0) {
			for(int i=0;i<list.length;i++){
				File ff=list[i];
				if(ff.isFile()){
					if(filterFile){
						if(ff.getName().matches(r))flist.add(ff);
					}else{
						if(resaveFile)flist.add(ff);
					}
				}else{
					if(filterDir){
						if(ff.getName().matches(r))flist.add(ff);
					}else{
						if(resaveDir)flist.add(ff);
					}
				}
			}
		} 
		// Nothing kept yields null rather than an empty array.
		if(flist.size()==0)return null;
		subfns=new VfsFile2_FileImpl[flist.size()];
		for (int i = 0; i < subfns.length; i++) {
			subfns[i]=getVfsFileByPath(((File)flist.get(i)).getAbsolutePath());
		}
		return subfns;
	}
	public boolean mkdirs() throws VfsException {
		return getFileObj().mkdirs();
	}
	public boolean moveTo(VfsFile2 destDir) throws VfsException {
		try {
			// Returns false without touching anything unless the destination is this
			// implementation and an existing directory.
			if (destDir instanceof VfsFile2_FileImpl &&destDir.isDirectory()) {
				VfsFile2_FileImpl destVfsFile = (VfsFile2_FileImpl) destDir;
				File fileObj = getFileObj();
				boolean r;
				if(fileObj.isDirectory()){
					r = FileFunc.copyDir(this.filePath,
							destVfsFile.filePath + File.separator
									+ fileObj.getName(), true);
				}else{
					r = FileFunc.copyFile(this.filePath,
							destVfsFile.filePath + File.separator
									+ fileObj.getName(), true);
				}
				// The source is deleted only after the copy (with overwrite) reports success.
				if(r) FileFunc.remove(fileObj);
				return r;
			}
			return false;
		} catch (Exception ex) {
			throw new VfsException(ex);
		}
	}
	public void remove() throws VfsException {
		FileFunc.remove(getFileObj());
	}
	public boolean renameTo(String fnOrDir) throws VfsException {
		// Copies onto the exact given path and then deletes the source on success, so this is a
		// copy plus delete rather than an atomic rename.
		VfsFile2 destDir = this.getVfsFileByPath(fnOrDir);
		boolean r = copyTo(destDir, null,true);
		if(r) remove();
		return r;
	}
	public boolean renameTo(String fnOrDir, boolean isoverwrite) throws VfsException {
		return false;
	}
	public void saveAsString(String v) throws VfsException {
		FileFunc.str2file(this.filePath, v);
	}
	public void saveAsString(String v, String charset) throws VfsException {
		// A blank charset falls back to FileFunc.str2file; an unknown charset name raises
		// UnsupportedEncodingException, an IOException that is wrapped below.
		if(StrFunc.isNull(charset)){
			FileFunc.str2file(this.filePath, v);
			return;
		}
		try {
			FileFunc.buf2file(v.getBytes(charset), this.filePath);
		} catch (IOException e) {
			throw new VfsException(e);
		}
	}
	/**
	 * 抛异常
	 */
	public void saveAsXml(Document doc, String encoding) throws VfsException {
		throw new RuntimeException(getExceptionMsg());
	}
	public void setAsBytes(byte[] bytes) throws VfsException {
		try {
			FileFunc.buf2file(bytes, this.filePath);
		} catch (IOException e) {
			throw new VfsException(e);
		}
	}
	/**
	 * 抛异常
	 */
	public void setCharset(String charset) throws VfsException {
		throw new RuntimeException(getExceptionMsg());
	}
	/**
	 * 抛异常
	 */
	public void setChildrenOrder(List order) throws VfsException {
		throw new RuntimeException(getExceptionMsg());
	}
	/**
	 * 抛异常
	 */
	public void setLastModified(long time) throws VfsException {
		throw new RuntimeException(getExceptionMsg());
	}
	/**
	 * 抛异常
	 */
	public void setMimeType(String mimetype) throws VfsException {
		throw new RuntimeException(getExceptionMsg());
	}
	/**
	 * 抛异常
	 */
	public void setOwner(String v) throws VfsException {
		throw new RuntimeException(getExceptionMsg());
	}
	/**
	 * 抛异常
	 */
	public void setProperty(HashMap props) throws VfsException {
		throw new RuntimeException(getExceptionMsg());
	}
	public boolean createDir() throws VfsException {
		return createFile(true);
	}
	/**
	 * 如果不存在则根据指定的类型创建文件或者目录
	 * @param isDir true表示建立目录
	 * @throws VfsException 
	 */
	public boolean createFile(boolean isDir) {
		try{
			// An existing path of the requested kind returns false; an existing path of the other
			// kind throws. Since these VfsExceptions are thrown inside the try, the catch rewraps
			// them, and VfsException must be unchecked because this method declares nothing.
			if(exists()){//已存在文件
				//如果已经存在同名文件夹，则不能创建该文件
				if(isDirectory()&&!isDir){
					throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2_fileimpl.exp3", "已存在同名的文件，该目录不能创建:{0}",getAbsolutePath()));
				}
				//如果已存在同名的文件，则不能创建该目录
				if(isFile()&&isDir){
					throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2_fileimpl.exp4", "已存在同名的目录，该文件不能创建:{0}",getAbsolutePath()));
				}
				return false;
			}else{//文件不存在
				if(isDir){//创建目录
					getFileObj().mkdirs();
				}else{//创建文件
					// createNewFile throws IOException if the parent directory does not exist;
					// that is wrapped below.
					getFileObj().createNewFile();
				}
				return true;
			}
		}catch(Exception ex){
			throw new VfsException(ex);
		}
	}
	/**
	 * 将源文件或文件夹中的数据导入到本地目录中 
	 * @param file  源文件或目录
	 * @param deleteFirst 是否在导入之前先删除指定目录中的所有文件和目录
	 * @throws VfsException 
	 */ 
	public void importFile(File file, boolean deleteFirst) throws VfsException {
		// A missing source returns silently. When this handle is a file, only a file source is
		// accepted and overwrites it.
		if(!file.exists())return;//如果文件不存在，直接退出
		// isFile() is false for a missing target, so a missing path takes the directory branch and
		// is created as a directory.
		if(this.isFile()){//如果是文件
			if(file.isDirectory()){
				throw new VfsException(I18N.getString("com.mellavex.vfs2.impl.vfsfile2_fileimpl.exp5", "不能向文件中导入目录"));
			}
			try{
				FileFunc.copyFile(file, getFileObj(), true);
			}catch (Exception e) {
				throw new VfsException(e);
			}
		}else{			//如果是文件夹
			ensureExists(true);
			try{
				// The single-argument importFile passes true, so removeDir runs on this path
				// before every such import.
				if(deleteFirst){//先删除原始文件夹下的所有东西
					FileFunc.removeDir(this.filePath);
				}
				if(file.isDirectory()){
					FileFunc.copyDir(file.getAbsolutePath(), this.filePath,true);
				}else{
					// A single file source is placed inside this directory under its own name.
					FileFunc.copyFile(file.getAbsolutePath(), this.filePath+File.separator+file.getName(),true);
				}
			}catch(Exception e){
				throw new VfsException(e);
			}
		}
	}
	
	public VfsFile2 getVfsFile(String fn) {
		if(StrFunc.isNull(fn))return this;
		// A blank fn returns this handle; otherwise fn is resolved against this absolute path with
		// cd_unixlike.
		return getVfsFileByPath(FileFunc.cd_unixlike(getAbsolutePath(), fn));
	}
	
	public VfsFile2 getVfsFileByPath(String path) {
		return vfs.getVfsFile(path, operator);
	}
	
	public void writeContentTo(OutputStream out, boolean zip) throws VfsException {
		
	}
	
	/**
	 * 显示当前对象对应的绝对路径
	 */
	public String toString(){
		return getAbsolutePath();
	}
	

}
