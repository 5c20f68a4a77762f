/*
 * Exposes a local disk path through the VfsFile2 interface. Most queries go through getFileObj,
 * which builds a new java.io.File on each call, so nothing about the disk is cached between calls.
 * Reads and writes are delegated to FileFunc helpers. Related files (parent, children, temp files,
 * relative paths) are obtained by handing a path and this instance's operator back to vfs. Rename
 * and move are a copyTo followed by remove. Many other operations throw a RuntimeException, and
 * the transaction calls do nothing.
 */
package com.mellavex.vfs2.impl;

import com.mellavex.vfs2.Vfs2;
import com.mellavex.vfs2.VfsException;
import com.mellavex.vfs2.VfsFile2;
import com.mellavex.vfs2.VfsListener2;
import com.mellavex.vfs2.VfsOperator;
import com.eldalio.io.MyByteArrayInputStream;
import com.eldalio.util.FileFunc;
import com.eldalio.util.StmFunc;
import com.mellavex.util.StrFunc;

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

public class VfsFile2_FileImpl implements VfsFile2 {
	private Vfs2 vfs;
	/**
	 * Public because copyTo reads it directly from the destination instance; it is used as given,
	 * whether relative or absolute.
	 */
	public String filePath;
	/**
	 * Passed to vfs with every path this class resolves, so derived files carry the same operator.
	 */
	private VfsOperator operator;

	/**
	 * @param vfs2
	 * @param fn
	 * @param operator
	 */
	public VfsFile2_FileImpl(Vfs2 vfs2, String fn,VfsOperator operator) {
		vfs = vfs2;
		filePath = fn;
		this.operator=operator;
	}


	/**
	 * 增加监听器。
	 * @param dirOrFile
	 * @param ls
	 */
	public void addListener(String dirOrFile, VfsListener2 ls) {
		throw new RuntimeException(getExceptionMsg());
	}

	public void commitTransaction() throws VfsException {

	}

	public void endTransaction() throws VfsException {

	}

	/**
	 * 导到一个多层的zip包中。
	 * @param file
	 * @param out
	 */
	public void exportZipPackage(VfsFile2 file, OutputStream out)
			throws VfsException {
		throw new RuntimeException(getExceptionMsg());
	}

	/**
	 * 导到一个多层的zip包中。
	 * @param file
	 * @param out
	 */
	public void exportZipPackage(VfsFile2[] file, OutputStream out)
			throws VfsException {
		throw new RuntimeException(getExceptionMsg());
	}

	public String getContentType(String ext) {
		throw new RuntimeException(getExceptionMsg());
	}

	/**
	 * Reads this object's own path; the operator argument is not consulted.
	 */
	public byte[] getFileAsBytes(VfsOperator operator) throws VfsException {
		return FileFunc.file2buf(filePath);
	}

	/**
	 * Reads the file named by filename rather than this object's path; operator is not consulted.
	 */
	public String getFileAsString(String filename, VfsOperator operator)
			throws VfsException {
		return FileFunc.file2str(filename);
	}

	/**
	 * Throws RuntimeException, not VfsException, when the path is missing or not of the kind isdir
	 * asks for.
	 */
	public void checkExists(boolean isdir){
		File file = getFileObj();
		if (!file.exists() || file.isDirectory() != isdir) {
			throw new RuntimeException("该文件"+this.filePath+"不存在");
		}
	}

	/**
	 * @param destDir
	 * @param name
	 *            null时表示不改名。
	 * @param isoverwrite
	 */
	public boolean copyTo(VfsFile2 destDir, String name,
			boolean isoverwrite) throws VfsException {
		// Every failure reaches the caller as a VfsException, including the RuntimeException
		// thrown for a destination of another class.
		try{
		if (!(destDir instanceof VfsFile2_FileImpl)) {
			throw new RuntimeException(getExceptionMsg());
		}
		VfsFile2_FileImpl ff = (VfsFile2_FileImpl) destDir;
		// The copy goes into destDir under name, or under this file's own name when name is null or
		// empty, so destDir "/a/b" with name "c" gives "/a/b/c".
		String destFn = ff.filePath + File.separator
				+ (StrFunc.isNull(name) ? getFileObj().getName() : name);
		// Anything that is not a regular file goes to copyDir, and that includes a path that does
		// not exist.
		if (isFile()) {
			return FileFunc.copyFile(this.filePath, destFn, isoverwrite);
		} else {
			return FileFunc.copyDir(filePath, destFn, isoverwrite);
		}
		}catch(Exception ex){
			throw new VfsException(ex);
		}
	}

	public boolean createFile() throws VfsException {
		return createFile(false);
	}

	public VfsFile2 createTempFile(String name, boolean isdir)
			throws VfsException {
		try{
			String fn = FileFunc.createTempFile(null, name, isdir, true, true);
			// The temp path is turned back into a VfsFile2 by vfs, so the result has whatever type
			// vfs returns.
			return getVfsFileByPath(fn);
		}catch(Exception ex){
			throw new VfsException(ex);
		}
	}

	public void ensureExists(boolean isdir) throws VfsException {
		try{
			FileFunc.ensureExists(getFileObj(), isdir, false);
		}catch(Exception ex){
			throw new VfsException(ex);
		}
	}

	private File getFileObj() {
		// A fresh File on each call means exists, isFile, isDirectory and length always reflect
		// the current disk state.
		return new File(filePath);
	}

	/**
	 * 该资源是否存在。
	 *
	 * @return boolean 如果存在，返回true；否则，返回false.
	 */
	public boolean exists() {
		return this.getFileObj().exists();
	}


	/**
	 * 导到zip包中。
	 * @param out
	 */
	public void exportZipPackage(OutputStream out) throws VfsException {
		throw new RuntimeException(getExceptionMsg());
	}


	public String getAbsolutePath() {
			return getFileObj().getAbsolutePath();
	}

	/**
	 * 以二进制读取资源。
	 *
	 * @return
	 */
	public byte[] getAsBytes() throws VfsException {
		return FileFunc.file2buf(getFileObj());
	}

	/**
	 * 读取资源，返回一字符串。
	 *
	 * @return String
	 */
	public String getAsString() throws VfsException {
		return FileFunc.file2str(filePath);
	}

	public Document getAsXml() throws VfsException {
		throw new RuntimeException(getExceptionMsg());
	}

	public String getCharset() {
		throw new RuntimeException(getExceptionMsg());
	}

	/**
	 * 读取压缩过的文件流。
	 *
	 * @return
	 * @throws VfsException
	 */
	public InputStream getGzipInputStream() throws VfsException {
		try{
			byte[] b = FileFunc.file2GzipBuf(getFileObj());
			// A null buffer from file2GzipBuf gives a null result rather than an empty stream.
			if (b == null)
				return null;
			InputStream in = new MyByteArrayInputStream(b);
			return StmFunc.getGZIPStm(in);
		}catch(Exception ex){
			throw new VfsException(ex);
		}
	}

	/**
	 * 读取资源，以输入流方式返回。
	 *
	 * @return InputStream
	 */
	public InputStream getInputStream() throws VfsException {
		try{
			// The caller owns the returned FileInputStream and must close it.
			return new FileInputStream(filePath);
		}catch(Exception ex){
			throw new VfsException(ex);
		}
	}


	/**
	 * 最后修改时间。
	 *
	 * @return long
	 */
	public long getLastModified() {
		return getFileObj().lastModified();
	}

	/**
	 * 得到文件的mime类型。
	 */
	public String getMimeType() {
		throw new RuntimeException(getExceptionMsg());
	}

	private String getExceptionMsg() {
		// Shared message for the many methods here that throw a RuntimeException: the class name
		// followed by a note that the method is not implemented.
		return this.getClass().getName() + "该方法没有实现。";
	}

	/**
	 * 得到文件名字。
	 *
	 * @return String name
	 */
	public String getName() {
		return getFileObj().getName();
	}

	/**
	 * 文件的操作者。
	 * @return
	 */
	public VfsOperator getOperator(){
		throw new RuntimeException(getExceptionMsg());
	}

	/**
	 * 输出流。
	 * <p>
	 * 用完后，要调用close关闭流。
	 * @return
	 */
	public OutputStream getOutputStream() throws VfsException {
		try{
			return new FileOutputStream(filePath);
		}catch(Exception ex){
			throw new VfsException(ex);
		}
	}

	public String getOwner() {
		throw new RuntimeException(getExceptionMsg());
	}

	/**
	 * 取得父目录。
	 *
	 * @return VfsFile
	 */
	public VfsFile2 getParent() {
		// File.getParent yields null for a path with no parent component, and that null is passed
		// straight to vfs.
		return getVfsFileByPath(getFileObj().getParent());
	}

	public Object getProperty(String name) {
		throw new RuntimeException(getExceptionMsg());
	}

	public String[] getPropertyNames() {
		throw new RuntimeException(getExceptionMsg());
	}

	/**
	 * 猜测mime类型。
	 *
	 * @return String mime类型。
	 */
	public String guessMimeType() {
		throw new RuntimeException(getExceptionMsg());
	}

	/**
	 * 向该目录中导入目录或文件。
	 * @param file
	 */
	public void importFile(File file) throws VfsException {
		importFile(file, true);
	}

	/**
	 * 在目录下创建一个流文件。
	 * @param in
	 * @param name
	 */
	public void importStm(InputStream in, String name) throws VfsException {
		try{
			// When this path is not a directory, nothing is written and the call returns normally.
			if(this.isDirectory()){
				FileFunc.stm2file(in, filePath + File.separator + name);
			}
		}catch(Exception ex){
			throw new VfsException(ex);
		}
	}

	/**
	 * 导入一个zip包。
	 * @param in
	 */
	public void importZip(InputStream in) throws VfsException {
		throw new RuntimeException(getExceptionMsg());
	}

	/**
	 * 该资源是否是一个目录。
	 *
	 * @return boolean 如果是目录，返回true；否则，返回false.
	 */
	public boolean isDirectory() {
		return getFileObj().isDirectory();
	}

	/**
	 * 该资源是否是一个文件。
	 *
	 * @return boolean 如果是文件，返回true；否则，返回false.
	 */
	public boolean isFile() {
		return getFileObj().isFile();
	}


	public long length() {
		return getFileObj().length();
	}

	/**
	 * 得到所有子文件。
	 */
	public VfsFile2[] listFiles() throws VfsException {
		File[] list = getFileObj().listFiles();
		// File.listFiles returns null for a non-directory or on an I/O error; that case and an
		// empty directory both give null here, never an empty array.
		if(list==null||list.length<=0){
			return null;
		}
		// The array's runtime type is VfsFile2_FileImpl[], so vfs must return this class for each
		// child or the store throws ArrayStoreException.
		VfsFile2[] subfns = new VfsFile2_FileImpl[list.length];
		for(int i=0;i<subfns.length;i++){
			subfns[i] = getVfsFileByPath(list[i].getAbsolutePath());
		}
		return subfns;
	}

	public VfsFile2[] listFiles(String filterwildcard,int filterType,boolean recur) throws SQLException {
		File f = getFileObj();
		if(!f.exists()||!f.isDirectory())return null;
		// The wildcard becomes a regex that String.matches applies to the whole name: dots are
		// escaped first, then ? becomes any single character and * becomes any run, so "*.txt"
		// turns into .*\.txt and "a?.log" into a.\.log.
		String r = filterwildcard;
		if(r!=null){
			r = r.replaceAll("\\.","\\\\.");
			r = r.replaceAll("\\?","\\.");
			r = r.replaceAll("\\*",".*");
		}
		// Bit 1 matches files against the pattern and bit 2 does the same for directories. Bit 4
		// keeps every file and bit 8 keeps every directory, but each of these applies only when
		// that kind is not being pattern-filtered. For example, filterType 9 with "*.txt" returns
		// the .txt files plus all directories, and with a null wildcard only bits 4 and 8 matter.
		boolean filterFile = (r!=null)&&(filterType&1)==1;
		boolean resaveFile = (filterType & 4)==4;
		boolean filterDir = (r!=null)&&(filterType & 2)==2;
		boolean resaveDir = (filterType & 8)==8;
		ArrayList flist = new ArrayList();
		File[] list = f.listFiles();
		if(list!=null&&list.length>0){
			for(int i=0;i<list.length;i++){
				File ff = list[i];
				if(ff.isFile()){
					if(filterFile){
						if(ff.getName().matches(r)){
							flist.add(ff);
						}
					}else{
						if(resaveFile){
							flist.add(ff);
						}
					}
				}else{
					// Every entry that is not a regular file, directories included, is judged by
					// the directory flags.
					if(filterDir){
						if(ff.getName().matches(r)){
							flist.add(ff);
						}
					}else{
						if(resaveDir){
							flist.add(ff);
						}
					}
				}
			}
		}
		// An empty selection returns null, the same result as a missing path or a non-directory.
		if(flist.size()==0)return null;
		VfsFile2[] subfns = new VfsFile2_FileImpl[flist.size()];
		for(int i=0;i<subfns.length;i++){
			subfns[i] = getVfsFileByPath(((File)flist.get(i)).getAbsolutePath());
		}
		return subfns;
	}

	public boolean mkdirs() throws VfsException {
		// File.mkdirs also returns false when the directory already exists.
		return getFileObj().mkdirs();
	}
	/**
	 * 移动。
	 * @param destDir
	 */
	public boolean moveTo(VfsFile2 destDir) throws VfsException {
		if (destDir instanceof VfsFile2_FileImpl) {
			// Nothing is moved unless destDir is this class and an existing directory. The
			// source keeps its name under destDir, overwrites any existing copy and is removed
			// once the copy succeeded.
			if(destDir.isDirectory()){
				return copyToAndRemove(destDir, null, true);
			}
		}
		return false;
	}

	public void remove() throws VfsException {
		FileFunc.remove(getFileObj());
	}

	public boolean renameTo(String fnOrDir) throws VfsException {
		return renameTo(fnOrDir, true);
	}

	public boolean renameTo(String fnOrDir, boolean isoverwrite)
			throws VfsException {
		// A bare name renames within the same folder; a path gives the new place. The old file is
		// removed once the copy succeeded.
		File dest = fnOrDir.indexOf('/') == -1 && fnOrDir.indexOf('\\') == -1 ? new File(
				getFileObj().getParentFile(), fnOrDir) : new File(fnOrDir);
		// For /a/x.txt, the name "b.txt" gives destDir /a and name b.txt, while "/c/d.txt" gives
		// destDir /c and name d.txt. The destination object comes from vfs, and copyTo rejects any
		// type other than this class.
		return copyToAndRemove(getVfsFileByPath(dest.getParent()), dest.getName(), isoverwrite);
	}

	private boolean copyToAndRemove(VfsFile2 destDir, String name, boolean isoverwrite)
			throws VfsException {
		// Remove runs only on a true result, so a copy that returns false leaves the source
		// untouched.
		boolean ok = copyTo(destDir, name, isoverwrite);
		if (ok) {
			remove();
		}
		return ok;
	}

	public void saveAsString(String v) throws VfsException {
		FileFunc.str2file(filePath, v);
	}

	public void saveAsString(String v, String charset) throws VfsException {
		try {
			FileFunc.str2file(filePath, v, charset);
		} catch (IOException e) {
			throw new VfsException(e);
		}
	}

	/**
	 * @param doc
	 * @param encoding
	 * @throws VfsException
	 */
	public void saveAsXml(Document doc, String encoding) throws VfsException {
		throw new RuntimeException(getExceptionMsg());
	}


	/**
	 * 设置文件的二进制的内容。
	 *
	 * @param bytes
	 */
	public void setAsBytes(byte[] bytes) throws VfsException {
		try {
			FileFunc.buf2file(bytes, filePath);
		} catch (IOException e) {
			throw new VfsException(e);

		}
	}

	/**
	 * 设置资源的编码。
	 * @param charset
	 */
	public void setCharset(String charset) throws VfsException {
		throw new RuntimeException(getExceptionMsg());
	}

	/**设置文件的子文件名的顺序。*/
	public void setChildrenOrder(List order) throws VfsException{
		throw new RuntimeException(getExceptionMsg());
	}

	public void setLastModified(long time) throws VfsException {
		throw new RuntimeException(getExceptionMsg());
	}

	/**
	 * 设置该文件的mime类型。
	 *
	 * @param mimetype
	 */
	public void setMimeType(String mimetype) throws VfsException {
		throw new RuntimeException(getExceptionMsg());
	}

	public void setOwner(String v) throws VfsException {
		throw new RuntimeException(getExceptionMsg());
	}

	public void setProperty(HashMap props) throws VfsException {
		throw new RuntimeException(getExceptionMsg());
	}

	/**
	 * 输出到OutputStream。
	 * @param out
	 * @param zip
	 */
	public void writeContentTo(OutputStream out, boolean zip) throws VfsException {
	}

	public String toString(){
		return this.getAbsolutePath();
	}


	public boolean createDir()
			throws VfsException {
		return createFile(true);
	}

	/**
	 * An existing entry of the requested kind returns false, and an existing entry of the other
	 * kind throws. When nothing exists, the file or directory is created and true is returned. All
	 * exceptions, including the two thrown here, leave wrapped.
	 */
	public boolean createFile(boolean isDir) {
		try{
			if(this.exists()){
				if(isDirectory()&&(isDir==false)){
					throw new VfsException("已存在同名的文件，该目录不能创建:"+this.getAbsolutePath());
				}
				if(isFile()&&isDir==true){
					throw new VfsException("已存在同名的目录，该文件不能创建:"+this.getAbsolutePath());
				}
				return false;
			}else{
				if(isDir==true){
					// mkdirs also creates any missing parents, whereas createNewFile needs the
					// parent directory to exist already.
					this.getFileObj().mkdirs();
				}else{
					this.getFileObj().createNewFile();
				}
			}
			return true;
		}catch(Exception ex){
			throw new com.eldalio.fs.VfsException(ex);
		}
	}

	public void importFile(File file, boolean deleteFirst) throws VfsException {
		// A missing source is ignored silently. When this path is an existing file, a source file
		// overwrites it and a source directory is refused. Otherwise this path is handled as a
		// directory: it is ensured, optionally cleared, and then a source directory is copied onto
		// it with copyDir, or a single file is copied into it under its own name.
		if(!file.exists())return;
		if(this.isFile()){
			if(file.isDirectory()){
				throw new VfsException("不能向文件中导入目录");
			}else{
				try {
					FileFunc.copyFile(file, getFileObj(),true);
				} catch (Exception e) {
					throw new VfsException(e);
				}
				return;
			}
		}else{
			//作为目录处理
			this.ensureExists(true);
			try {
				// deleteFirst clears this path with removeDir after ensureExists has run;
				// importFile(File) always passes true.
				if(deleteFirst)
					FileFunc.removeDir(this.filePath);
				if(file.isDirectory()){
					FileFunc.copyDir(file.getAbsolutePath(), this.filePath, true);
				}else{
					FileFunc.copyFile(file.getAbsolutePath(), this.filePath+File.separator+file.getName(), true);
				}
			} catch (Exception e) {
				throw new VfsException(e);
			}
		}
	}

	public VfsFile2 getVfsFile(String fn) {
		// A null or empty fn returns this instance; any other fn is resolved against this absolute
		// path by FileFunc.cd_unixlike and then looked up through vfs.
		if(StrFunc.isNull(fn))return this;
		return getVfsFileByPath(FileFunc.cd_unixlike(getAbsolutePath(), fn));
	}



	public VfsFile2 getVfsFileByPath(String path) {
		// Every parent, child, temp or relative file this class returns is created here, so its
		// type and operator are decided by vfs.
		return vfs.getVfsFile(path, operator);
	}

}
