/*
 * Wraps one virtual file's metadata record and the operator acting on it, and turns file
 * operations (create, list, read, write, copy, move, rename, remove, metadata setters) into
 * permission-checked calls on the owning virtual file system. The read and write flags are
 * computed from the record and operator when the object is built and again after every reload.
 * Successful mutations call refresh, which swaps in a reloaded record and recomputes the flags, so
 * callers see current state. Copy and rename across two virtual file systems copy metadata and
 * content file by file, then record a link between source and destination.
 */
package com.eldalio.fs.impl;

import com.mellavex.util.chardet.Chardet;
import com.eldalio.fs.Vfs;
import com.eldalio.fs.VfsException;
import com.eldalio.fs.VfsFile;
import com.eldalio.fs.VfsMimeType;
import com.eldalio.fs.VfsOperator;
import com.eldalio.fs.VfsPermission;
import com.eldalio.fs.VfsPermissionBuffer;
import com.eldalio.fs.osfsimpl.SortVfsFileComparator;
import com.mellavex.util.ArrayFunc;
import com.mellavex.util.ExceptionHandler;
import com.eldalio.util.FileFunc;
import com.eldalio.util.StmFunc;
import com.mellavex.util.StrFunc;
import com.eldalio.util.XmlFunc;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Instances hold no content themselves; every query goes through the wrapped record, so a stale
 * record gives stale answers until refresh or reloadFile runs.
 */
public class VfsFileImpl implements VfsFile{
	private final static Log log = LogFactory.getLog(VfsFileImpl.class);

	/**
	 * Replaced wholesale by reloadFile; never modified in place here.
	 */
	private AbstractVfsFileInfo info;
	private VfsOperator operator;
	
	/**
	 * Both flags stay false unless initPermission runs, which the constructor skips when the
	 * record reports it cannot be read.
	 */
	private boolean canread;
	private boolean canwrite;
	
	/**
	 * Reused by listFiles, which sets its sort order before each sort.
	 */
	private SortVfsFileComparator compatator = new SortVfsFileComparator();
	
	/**
	 * Reserved permission file names are rejected here, before any permission is computed.
	 */
	public VfsFileImpl(AbstractVfsFileInfo info,VfsOperator operator){
		this.info = info;
		this.operator = operator;
		
		checkLegalFile(info.getAbsolutePath()); //检查非法文件
		
		if(info.canRead()){
			initPermission();
		}
	}
	
	/**
	 * Decision order matters: with checking disabled, and inside the operator's home, access is
	 * granted even for a file that does not exist yet, so new files can be created there. Missing
	 * files elsewhere get no access, even for an admin. Example: for operator id "u1", "/home/u1"
	 * and "/home/u1/a.txt" grant full access, but "/home/u10/x" does not, because the prefix test
	 * includes the trailing slash.
	 */
	protected void initPermission() {		
		if(!info.getVfs().checkPerm()){
			this.canread = true;
			this.canwrite = true;
			
		}else{
			String homeDir = "/home/"+getOperator().getId();
			if(homeDir.equalsIgnoreCase(getAbsolutePath()) || getAbsolutePath().startsWith(homeDir+"/")){
					this.canread = true;
					this.canwrite = true;
					
			}else if(!exists()){
				this.canread = false;
				this.canwrite = false;
				
			}else if(getOperator().isAdmin()){
				this.canread = true;
				this.canwrite = true;
				
			}else{
				//其他情况读取文件权限: 2为读写, 1为只读
				int mode = getFileInfo().getPermission().getAccessMode(getOperator());
				this.canread = false;
				this.canwrite = false;
				// Any access mode other than 2 or 1 leaves both flags false.
				if(mode == 2){
					this.canread = true;
					this.canwrite = true;
					
				}else if(mode == 1){
					this.canread = true;
				}
			}
		}
	}

	public AbstractVfs getVfs() {
		return this.getFileInfo().getVfs();
	}

	public boolean createFile() {
		return createFile(true,null);
	}
	
	public boolean mkdirs() {		
		return createFile(false,null);
	}	
	
	/**
	 * An existing entry of the requested kind counts as success; one of the other kind throws. For
	 * a new entry, the parent is created first as a directory, which recurses upward through
	 * mkdirs, and must be writable. The new permission copies the parent's (null at the root) and
	 * gives the operator mode 2. Charset and mime type are recorded only for files whose guessed
	 * type is text.
	 */
	public boolean createFile(boolean isfile,String linktype) {
		if(this.exists()){			
			if(this.isFile() && !isfile) throw new VfsException("已存在同名的文件，该目录不能创建("+this.getAbsolutePath()+")");
			if(!this.isFile() && isfile) throw new VfsException("已存在同名的文件，该文件不能创建("+this.getAbsolutePath()+")");
			return true;
		}
		
		VfsFileImpl pfile = (VfsFileImpl)getParent();
		if(pfile!=null){
			// Recursion ends when the root is reached, because getParent returns null for "/".
			pfile.ensureExists(true); //确保父目录已存在
			pfile.canWrite(true);
		}
		
		VfsPermission ppm = pfile == null?null:pfile.getPermission();
		VfsPermissionBuffer pm = new VfsPermissionBuffer(ppm);		
		pm.setUserAccessMode(getOperator().getId(),2);
		
		AbstractVfsFileInfo info = this.getVfs().createVfsFileInfo(
							this.getFileInfo().getParentDir(),
							this.getName(), false);
		info.setParentDir(this.getFileInfo().getParentDir());
		info.setFileName(this.getName());
		info.setExists(true);
		info.setIsFile(isfile);
		info.setLength(0);
		info.setLastModified(new Timestamp(System.currentTimeMillis())); //设置最后修改时间
		info.setOwner(this.getOperator().getId());
		info.setPermission(this.getVfs().createPermission(this.getFileInfo(),pm)); //初始化权限
		
		info.setLinkType(linktype);
		
		String mimetype = guessMimeType();
		if(isfile && this.getVfs().getVfsMimeType().isTextContentType(mimetype)){
			String charset = guessCharset();
			info.setCharset(charset);
			info.setMimeType(mimetype);
		}
		
		// Refreshing makes exists() and the permission flags reflect the created entry.
		if(this.getVfs().createFile(info)){
			this.refresh();
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns null, not an empty array, for a file or an empty directory. Results are sorted using
	 * the directory's stored children order.
	 */
	public VfsFile[] listFiles(){
		this.checkExists();
		this.canRead(true); //如果目录不能读，则抛出异常
		
		if(this.isFile()) return null; //如果是文件则返回null
		
		VfsFile[] fs = listFiles(null,12,false);
		
		
		if(fs == null || fs.length == 0) return null;
		
		//若存在排序信息则对文件进行排序
		compatator.setSortOrder(this.getFileInfo().getChildrenOrder());

		Arrays.sort(fs,compatator);
		
		return fs;
	}
	
	/**
	 * Requests only the file-name property field, so the returned entries carry just what listing
	 * needs.
	 */
	public VfsFile[] listFiles(String filterwildcard,int filtertype,boolean recur){
		String fieldname = this.getFileInfo().getVfsPropsFieldName("FILENAME");
		String[] props = new String[]{fieldname};
		
		VfsFile[] fs = listFile_Props(props,filterwildcard,filtertype,recur);		
	
		return fs;
	}
	
	/**
	 * A record that is not cache-backed is reloaded with content, and the call goes back through
	 * getInputStream. That call checks existence and read access again and returns here, reaching
	 * the cached branch once the reload marks the record as cached.
	 */
	protected InputStream getInStm(boolean gzip)throws IOException{
		if(!this.getFileInfo().isCacheFile()){
			this.reloadFile(true); //强制加载
			return getInputStream(gzip); //重新读取输入流
		}
		return this.getFileInfo().getInStm(gzip);
	}
	
	public void setContent(VfsGzipOutputStream content){
		if(this.getVfs().setContent(this.getFileInfo(),content)){
			this.refresh();
		}
	}

	/**
	 * Each result is wrapped by its own record's virtual file system, which may differ from this
	 * one, and is given this object's operator. Returns null when nothing matches.
	 */
	public VfsFile[] listFile_Props(String[] props,String filterwildcard,int filterType,boolean recur){
		this.checkExists();
		this.canRead(true); //如果目录不能读，则抛出异常
		
		String filter = null;
		
		AbstractVfsFileInfo[] infos = this.getVfs().searchFiles(this.getFileInfo(),props,filterwildcard,filterType,recur,null);
		if(infos == null || infos.length == 0) return null;
		
		int len = infos.length;
		VfsFile[] vf = new VfsFile[len];
		for(int i=0;i<len;i++){
			vf[i] = infos[i].getVfs().createVfsFile(infos[i],this.getOperator()); //不能使用递归创建下层，因为可能不需要下层
		}
		
		return vf;
	}

	public AbstractVfsFileInfo getFileInfo(){
		return info;
	}
	
	protected void setFileInfo(AbstractVfsFileInfo info){
		this.info = info;
	}
	
	public void setCanRead(boolean canread){
		this.canread = canread;
	}
	
	public void setCanWrite(boolean canwrite){
		this.canwrite = canwrite;
	}
	
	public void checkExists(){
		if(!exists()){
			throw new VfsException("文件(夹)不存在("+this.getAbsolutePath()+")");
		}
	}
	
	/**
	 * isdir states which kind the caller expects. A mismatch throws even though the entry exists.
	 */
	public void checkExists(boolean isdir){
		this.checkExists();
		
		boolean isfile = isFile();
		if(isfile && isdir)
			throw new VfsException("对应的文件已存在("+this.getAbsolutePath()+")");
		
		if(!isfile && !isdir)
			throw new VfsException("对应的目录已存在("+this.getAbsolutePath()+")");
	}
	
	public boolean canRead() {
		return canRead(false);
	}
	/**
	 * Reports the flag computed by initPermission; no permission lookup happens here.
	 */
	public boolean canRead(boolean throwExceptionIfCannt){
		if(!this.canread){
			if(throwExceptionIfCannt)
				throw new VfsException("没有读权限("+this.getAbsolutePath()+")");
			return false;
		}
		return true;
	}
	public boolean canWrite() {
		return canWrite(false);
	}
	public boolean canWrite(boolean throwExceptionIfCannt){
		if(!this.canwrite){
			if(throwExceptionIfCannt)
				throw new VfsException("没有写权限("+this.getAbsolutePath()+")");
			return false;
		}
		return true;
	}
	/**
	 * A missing target is created as a file after its parent directory chain is ensured, and the
	 * parent must be writable. An existing target must be a file and writable. Failures opening
	 * the stream are logged, then rethrown as VfsException.
	 */
	public OutputStream getOutputStream() {
		if(!exists()){
			VfsFile pfile = this.getParent();
			if(pfile == null){
				throw new VfsException("根目录没有父目录");
			}
			pfile.ensureExists(true); //确保父目录存在
			this.ensureExists(false); //确保文件或文件夹存在
		}else{
			if(!isFile()){
				throw new VfsException("目录不能写入数据("+this.getAbsolutePath()+")");
			}
			canWrite(true); //可以写入数据
		}
		
		try{
			return this.getFileInfo().getOutStm(this);
			
		}catch(Exception e){
			log.warn(e.getMessage(),e);			
			throw new VfsException(e);
		}
	}

	public InputStream getInputStream() {
		return getInputStream(false);
	}

	public InputStream getGzipInputStream() {
		return getInputStream(true);
	}

	/**
	 * Shared by the plain and gzip variants; checks existence, read access and file type before
	 * opening.
	 */
	private InputStream getInputStream(boolean gzip) {
		this.checkExists();
		this.canRead(true); //如果不能读则抛出异常

		if(!isFile()) throw new VfsException("目录不能作为读入源("+this.getAbsolutePath()+")");
		
		try {
			return getInStm(gzip);
		} catch (Exception e) {
			throw new VfsException(e);
		}
	}
	
	/**
	 * True when f1 is a directory and f2 is f1 itself or lies below it. f2 is walked upward until
	 * the root's null parent. Example: f1 "/a", f2 "/a/b/c" visits "/a/b/c", then "/a/b", then
	 * "/a", which matches.
	 */
	public static boolean isParentFile(AbstractVfsFileInfo f1,AbstractVfsFileInfo f2){
		if(f1.isFile()) return false; //文件不能有父文件
		
		AbstractVfsFileInfo pfile = f2;
		while(pfile!=null){
			if(pfile.getAbsolutePath().equals(f1.getAbsolutePath())) return true;
			pfile = getParentInfo(pfile);			
		}
		return false;
	}
	
	public boolean isFile() {
		return this.getFileInfo().isFile();
	}

	public boolean exists() {
		return this.getFileInfo().exists();
	}

	public String getParentDir() {		
		return getParentDirByInfo(this.getFileInfo());		
	}
	
	/**
	 * Follows the visual-info chain to its innermost record, so a layered entry reports the parent
	 * directory of the underlying file.
	 */
	public static String getParentDirByInfo(AbstractVfsFileInfo info){
		//使用当前文件的vfs对象找到内部最底层路径
		AbstractVfsFileInfo avf = info;
		while(avf.hasVisualInfo()) avf = avf.getVisualInfo();
		
		return avf.getParentDir();
	}

	public VfsFile getParent() {
		VfsFile file = null;
		AbstractVfsFileInfo info = getParentInfo(this.getFileInfo());
		if(info == null) return null;
		
		file = info.getVfs().createVfsFile(info,this.getOperator());
		return file;
	}
	
	/**
	 * The root has no parent. For a layered record, the parent is looked up in the innermost
	 * record's own virtual file system, not in the outer one.
	 */
	public static AbstractVfsFileInfo getParentInfo(AbstractVfsFileInfo info){
		if("/".equals(info.getAbsolutePath())) return null;
		
		AbstractVfsFileInfo parent = null;
		if(!info.hasVisualInfo()){
			parent = info.getVfs().getVfsFileInfo(getParentDirByInfo(info));
			
		}else{
			//使用当前文件的vfs对象找到内部最底层路径
			AbstractVfsFileInfo avf = info;
			while(avf.hasVisualInfo()) avf = avf.getVisualInfo();
			parent = avf.getVfs().getVfsFileInfo(getParentDirByInfo(avf));
		}
		
		return parent;
	}

	public String getName() {
		return getFileInfo().getFileName();
	}

	/**
	 * Parent dir and name are joined with no separator added, so the parent dir string carries its
	 * own trailing separator. Example: "/a/" + "b.txt" gives "/a/b.txt".
	 */
	public String getAbsolutePath() {		
		return getParentDir()+getName();
	}
	
	public String getAbsoluteDir() {
		return AbstractVfs.includeSeparatorBoth(getAbsolutePath());
	}

	public VfsPermission getPermission() {
		this.checkExists();
		
		return (VfsPermission)this.getFileInfo().getPermission();
	}

	public String getOwner() {
		this.checkExists();
		
		return this.getFileInfo().getOwner();
	}

	public long getLastModified() {
		this.checkExists();
		
		return this.getFileInfo().getLastModified().getTime();
	}
	
	/**
	 * Compares by identity: two distinct instances of a virtual file system count as different,
	 * and copies between them take the file-by-file path.
	 */
	protected boolean isSameVfs(VfsFile f1,VfsFile f2){
		VfsFileImpl af1 = (VfsFileImpl)f1;
		VfsFileImpl af2 = (VfsFileImpl)f2;
		return af1.getVfs() == af2.getVfs();
	}

	//跨虚拟文件系统拷贝
	public static boolean copyToOtherVfs(VfsFile src,VfsFile dest){
		VfsFileImpl f1 = (VfsFileImpl)src;
		VfsFileImpl f2 = (VfsFileImpl)dest;

		dest.ensureExists(src.isDirectory());
		copyProps(f1,f2);
		
		VfsFile[] fs = f1.getVfs().searchFilesEndLink(f1.getFileInfo(),f1.getOperator());
		int len = fs==null?0:fs.length;
		for(int i=0;i<len;i++){
			VfsFileImpl file = (VfsFileImpl)fs[i];
			VfsFileImpl destfile = (VfsFileImpl)f2.getVfs().getVfsFile(f2.getAbsoluteDir()+file.getName(),dest.getOperator());
			destfile.ensureExists(file.isDirectory());
			copyProps(file,destfile);
		}
		
		return true;
	}
	
	/**
	 * The destination must already exist and be writable, because each setter checks both. The
	 * permission is applied non-recursively. Content is copied last, after the charset and mime
	 * type are in place.
	 */
	protected static void copyProps(VfsFileImpl f1,VfsFileImpl f2){
		if(f1.isDirectory()) f2.setLinkType(f1.getLinkType()); //如果是目录复制linktype
		f2.setOwner(f1.getOwner());
		f2.setPermission(new VfsPermissionBuffer(f1.getPermission()),false);
		f2.setLastModified(f1.getLastModified());
		if(f1.isFile()){
			f2.setCharset(f1.getCharset());
			f2.setMimeType(f1.getMimeType());
		}
		//copy vfs properties
		HashMap map = new HashMap();
		String[] pps = f1.getProperties();
		int len = pps==null?0:pps.length;
		for(int i=0;i<len;i++){
			map.put(pps[i],f1.getProperty(pps[i]));
		}
		f2.setProperty(map);

		copyContent(f1,f2);
	}
	
	//拷贝文件内容
	protected static void copyContent(VfsFile f1,VfsFile f2){
		// Silently skips any pair where either side is a directory.
		if(!f2.isFile() || !f1.isFile()) return ;
		
		try {
			InputStream in = f1.getInputStream();
			// Nested finally blocks close the output before the input, and each closes even if the
			// copy throws.
			try{
				OutputStream out = f2.getOutputStream();
				try{
					StmFunc.stmTryCopyFrom(in,out);
				}finally{
					out.close();
				}
			}finally{
				in.close();
			}
		}catch(Exception e){
			ExceptionHandler.rethrowRuntimeException(e);
		}
	}


	public VfsOperator getOperator() {
		return operator;
	}

	public long length() {
		this.checkExists();
		
		return this.getFileInfo().length();
	}
	
	public String getPermissionStr(){
		return getFileInfo().getPermission().export2Str();
	}
	
	public boolean isDirectory(){
		return getFileInfo().isDirectory();
	}
	
	/**
	 * The creating counterpart of checkExists(boolean): a missing entry is created as the
	 * requested kind, and an existing one of the other kind throws.
	 */
	public void ensureExists(boolean isdir){
		if(!exists()){
			if(isdir){
				if(!mkdirs()) throw new VfsException("创建目录不成功("+this.getAbsolutePath()+")");
				
			}else{
				if(!createFile()) throw new VfsException("创建文件不成功("+this.getAbsolutePath()+")");
			}
			
		}else{
			boolean isfile = isFile();
			
			if(isfile && isdir)
				throw new VfsException("对应的文件已存在("+this.getAbsolutePath()+")");
			
			if(!isfile && !isdir)
				throw new VfsException("对应的目录已存在("+this.getAbsolutePath()+")");
		}
	}
	
	/**
	 * A null name becomes a random integer seeded from the clock, which may be negative, for
	 * example "-42". An existing file as the receiver means its parent directory is used;
	 * otherwise the receiver is ensured as a directory. Numeric suffixes are tried until a free
	 * name is found, for example "tmp", then "tmp1", then "tmp2". With createit false, the
	 * returned handle points to a file that does not exist yet. Returns null if creation fails.
	 */
	public VfsFile createTempFile(String name,boolean isdir,boolean createit){
		if(name == null){
			Random rdm = new Random();
			rdm.setSeed(System.currentTimeMillis());
			name = String.valueOf(rdm.nextInt());			
	
		}else{
			name = FileFunc.formatFileName(name);
		}
		
		String dir;
		if(this.exists() && this.isFile()){
			VfsFile parent = this.getParent();
			parent.ensureExists(true);
			dir = this.getParentDir();
			
		}else{
			this.ensureExists(true);
			dir = this.getAbsoluteDir();
		}
		
		VfsFile vf = getVfs().getVfsFile(dir+name,this.getOperator());

		for(int i=1;vf.exists();i++){
			vf = getVfs().getVfsFile(dir+name+String.valueOf(i),this.getOperator());
		}
		
		if(createit){
			if(isdir){
				if(!vf.mkdirs()) return null;
				
			}else{
				if(!vf.createFile()) return null;
			}
		}
		return vf;
	}

	public String getAsString() {
		this.checkExists();
		this.canRead(true); //可以读取数据
		
		if(isDirectory()){
			throw new VfsException("该文件是目录("+this.getAbsolutePath()+")");
		}
		
		VfsMimeType vmt = this.getVfs().getVfsMimeType();
		if(vmt == null) throw new VfsException(this.getAbsolutePath()+"文件类型无法识别,无法转换为字符串");
		
		// A stored mime type is checked directly; without one, the type is guessed from the file
		// name. Either way a non-text type throws.
		String mimetype = this.getMimeType();
		if(!StrFunc.isNull(mimetype)){
			if(!vmt.isTextContentType(mimetype))
				throw new VfsException(this.getAbsolutePath()+"文件类型"+mimetype+" 不是文本文件，无法转换为字符串");
			
		}else{
			mimetype = vmt.getContentType(this.getName());
			if(!vmt.isTextContentType(mimetype))
				throw new VfsException(this.getAbsolutePath()+" 不是文本文件，无法转换为字符串");
		}
		
		try{
			InputStream in = getInputStream();
			try{
				// The whole content is buffered first so the charset guess can inspect the actual
				// bytes before decoding.
				byte[] b = StmFunc.stm2bytes(in);
				String charset = this.guessCharset(b);
				return new String(b,charset);
				
			}finally{
				in.close();
			}
		}catch(Exception e){
			throw new VfsException(e);
		}
	}
	
	public void saveAsString(String v){
		saveAsString(v,null);
	}
	
	/**
	 * The file is created if missing. With no encoding given, one is chosen by
	 * guessCharsetByContent. A null string still opens and closes the output stream but writes no
	 * bytes.
	 */
	public void saveAsString(String v,String encoding){
		this.ensureExists(false);
		this.canWrite(true);
		
		if(isDirectory()){
			return ;
		}
		
		try{
			if(StrFunc.isNull(encoding)){
				encoding = this.guessCharsetByContent(v);
			}
			
			byte[] b = v==null?null:v.getBytes(encoding);
			OutputStream out = getOutputStream();
			try{
				if(b!=null) out.write(b);
				
			}finally{
				out.close();
			}
			
			// The encoding used is recorded as the file's charset when it differs from the stored
			// one. A failure to record it is only logged, because the content is already written.
			if(!StrFunc.compareText(getCharset(),encoding)){
				try{
					setCharset(encoding);
				}catch(Exception ex){
					log.warn(ex.getMessage(),ex);
				}
			}
		}catch(Exception e){
			throw new VfsException(e);
		}
	}
	
    /**
     * Decodes with the file's guessed charset, falling back to the platform default when that is
     * empty. The reader and the stream are closed in nested finally blocks.
     */
    public Document getAsXml(){
    	this.checkExists();
    	this.canRead(true);
    	
    	if(isDirectory()){
    		throw new VfsException("该文件是目录("+this.getAbsolutePath()+")");
    	}
    	
    	try{
        	String charset = guessCharset();
    		
			DocumentBuilder builder = XmlFunc.getDocumentBuilder();
	        InputStream in = this.getInputStream(); //获取文件流
	        try{	        	
	        	InputStreamReader r = StrFunc.isNull(charset)?(new InputStreamReader(in)):(new InputStreamReader(in,charset));
	            
	        	try{
	        		InputSource source = new InputSource(r);
	        		return builder.parse(source);
	        		
	        	}finally{
	        		r.close();
	        	}
	        }finally{
	        	in.close();
	        }
	        
    	}catch(Exception e){
    		throw new VfsException(e);
    	}
    }

    public void saveAsXml(Document doc,String encoding){
		this.ensureExists(false);
		this.canWrite(true);
		
    	if(isDirectory()){
    		throw new VfsException("该文件是目录("+this.getAbsolutePath()+")");
    	}
    	
    	// The file is created by ensureExists before this null check, so a null document still
    	// leaves an existing file.
    	if(doc == null) return ;
    	
    	// The writer and the XML declaration both use the file's guessed charset, the one getAsXml
    	// reads with.
    	String charset = this.guessCharset();
    	
		try{
			OutputStream out = getOutputStream();
			try{
				OutputStreamWriter w = new OutputStreamWriter(out,charset);
				try{
					Transformer tf = TransformerFactory.newInstance().newTransformer();
					Properties properties = tf.getOutputProperties();
					properties.setProperty(OutputKeys.ENCODING, charset);
					properties.setProperty(OutputKeys.INDENT, "yes");

					tf.setOutputProperties(properties);
					
					Result result = new StreamResult(w);
					Source xmlSource = new DOMSource(doc);
					
					tf.transform(xmlSource, result);
					
					
				}finally{
					w.close();
				}
			}finally{
				out.close();
			}
			
		}catch(Exception e){
			throw new VfsException(e);
		}
    }
    
	public boolean isLink(){
		return getFileInfo().isLink();
	}
	
	public String getLinkType(){
		return getFileInfo().getLinkType();
	}

	public void refresh() {
		reloadFile(false);
	}

	/**
	 * The permission flags are recomputed because they depend on the record's existence, path and
	 * stored permission, all of which can change on reload.
	 */
	public void reloadFile(boolean withcontent){
		AbstractVfsFileInfo info = getFileInfo();
		AbstractVfsFileInfo i = getVfs().reloadFileInfo(info,withcontent);
		setFileInfo(i);
		
		//重新初始化权限
		initPermission();
	}

	public String[] getProperties(){
		this.checkExists();

		return getFileInfo().getProperties();
	}
	
	public Object getProperty(String name){
		this.checkExists();

		return getFileInfo().getProperty(name);
	}
	
	public String getCharset(){
		this.checkExists();
		
		return getFileInfo().getCharset();
	}
	
	public String getMimeType(){
		this.checkExists();
		
		return getFileInfo().getMimeType();
	}
	
	/**
	 * The owner, last-modified and permission setters below share one pattern: require existence
	 * and write access, delegate to the virtual file system, and refresh only when it reports
	 * success.
	 */
	public void setOwner(String v){
		this.checkExists();
		this.canWrite(true);
		
		if(getVfs().setOwner(this.getFileInfo(),v)){
			refresh();
		}
	}

	public void setLastModified(long time) {
		this.checkExists();
		this.canWrite(true);
		
		if(getVfs().setLastModified(this.getFileInfo(),time)){
			refresh();
		}
	}
	
	public boolean setPermission(VfsPermissionBuffer pm,boolean recur){
		this.checkExists();
		this.canWrite(true);
		
		if(getVfs().setPermission(this.getFileInfo(),pm,recur)){
			refresh();
			return true;
		}
		return false;
	}

	/**
	 * Rejects a missing source, a non-writable or non-directory destination, a move into the
	 * source's own subtree, a destination that equals the current path, and a name clash. It then
	 * moves by renaming to the path under the destination directory.
	 */
	public boolean moveTo(VfsFile destDir) {        				
		if(!this.exists()) throw new VfsException("源文件不存在("+this.getAbsolutePath()+")");
		
		this.canRead(true);
		
		VfsFileImpl dir = (VfsFileImpl)destDir;
		if(dir.exists() && !dir.canWrite()) throw new VfsException("没有权限写目标目录("+dir.getAbsolutePath()+")");

        if (destDir.isFile()) {
            throw new VfsException("目标文件不是目录("+destDir.getAbsolutePath()+")");
        }
        
        if(isParentFile(getFileInfo(),dir.getFileInfo()))
        	throw new VfsException("目录不能移动到自己或子目录");
        
        VfsFileImpl child = (VfsFileImpl)dir.getVfs().getVfsFile(destDir.getAbsolutePath()+"/"+this.getName(),this.getOperator());
        if (child.getAbsolutePath().equals(this.getAbsolutePath())) {
            throw new VfsException("该文件已在该目录下("+this.getAbsolutePath()+")");
        }

        if(child.exists()){
            throw new VfsException("目标目录内已存在同名的文件("+child.getAbsolutePath()+")");
        }
		
		return renameTo(child); //重命名为一个新的目录即移动了
	}

	/**
	 * Same checks as moveTo, but an existing target is removed first when overwriting is allowed,
	 * and the copy may take a new name.
	 */
	public boolean copyTo(VfsFile destDir,String name,boolean isoverwrite) {
		if(!this.exists()) throw new VfsException("源文件不存在("+this.getAbsolutePath()+")");
		
		this.canRead(true);
		
		VfsFileImpl dir = (VfsFileImpl)destDir;
		if(dir.exists() && !dir.canWrite()) throw new VfsException("没有权限写目标目录("+dir.getAbsolutePath()+")");

        if (destDir.isFile()) {
            throw new VfsException("目标文件不是目录("+destDir.getAbsolutePath()+")");
        }
        
        if(isParentFile(getFileInfo(),dir.getFileInfo()))
        	throw new VfsException("目录不能复制到自己或子目录");
        
        if(name == null || name.length() == 0) name = this.getName();
        
        VfsFileImpl child = (VfsFileImpl)dir.getVfs().getVfsFile(destDir.getAbsolutePath()+"/"+name,this.getOperator());
        if (child.getAbsolutePath().equals(this.getAbsolutePath())) {
            throw new VfsException("该文件已在该目录下("+this.getAbsolutePath()+")");
        }

        if(child.exists()){
        	if(!isoverwrite)
        		throw new VfsException("目标目录内已存在同名的文件("+child.getAbsolutePath()+")");
        	  
        	//否则删除重建
        	child.remove();
        }
        
        // Because copyToOtherVfs returns true whenever it does not throw, a copy between different
        // virtual file systems always finishes in this branch. It records a link marked true,
        // where renames record false.
        if(!isSameVfs(this,destDir) && copyToOtherVfs(this,child)){
        	destDir.ensureExists(true);
	    	getVfs().doAddLink(this.getFileInfo(),child.getFileInfo(),true); //添加关系表
	    	
	    	return true;
        }
		
		if(getVfs().copyto(this.getFileInfo(),child.getFileInfo())){
	    	destDir.ensureExists(true);
			getVfs().doAddLink(this.getFileInfo(),child.getFileInfo(),true); //添加关系表

			this.refresh();
        	return true;
		}
		
		return false;
	}
	
    /**
     * A bare name stays in the current parent directory. A value containing "/" or "\" is taken as
     * a full path. The target must differ from the current path, lie outside the current subtree,
     * not exist, and have a legal name; its parent directory is created if needed.
     */
    public boolean renameTo(String fnOrDir) {
		this.checkExists();
    	
    	if(!this.canWrite()) throw new VfsException("没有权限重命名("+this.getAbsolutePath()+")");
        
        if (StrFunc.isNull(fnOrDir)) {
            throw new VfsException("文件名不能为空");
        }

        VfsFileImpl nfile = null;
        if(fnOrDir.indexOf("\\") == -1  && fnOrDir.indexOf("/") == -1){
        	nfile = this.getVfsFile(this.getFileInfo().getParentDir()+fnOrDir);
        }else{
        	nfile = this.getVfsFile(fnOrDir);
        }
        if(nfile == null) return false;
        
        if(StrFunc.compareText(this.getAbsolutePath(),nfile.getAbsolutePath()))
            throw new VfsException("不能重命名为自己");
        
        if(isParentFile(this.getFileInfo(),nfile.getFileInfo())) 
        	throw new VfsException("不能重命名为子目录");

        if(nfile.exists()){
        	throw new VfsException("不能重命名为已经存在的文件"+nfile.getAbsolutePath());
        }
        
        checkLegalFile(nfile.getName());
        
    	VfsFile parent = nfile.getParent();
    	if(parent!=null) parent.ensureExists(true); //确保目录存在并且具有相应的权限        	
        
        return renameTo(nfile);
    }    
    
    /**
     * Across virtual file systems, a rename is a full copy followed by removal of the source.
     * Within one, the rename is delegated, and the source record is refreshed afterwards.
     */
    private boolean renameTo(VfsFileImpl child){
        if(!isSameVfs(this,child) && copyToOtherVfs(this,child)){
        	child.getParent().ensureExists(true);
        	getVfs().doAddLink(this.getFileInfo(),child.getFileInfo(),false); //添加关系表
        	
        	this.remove(); //删除自身
        	return true;
        }

        if(getVfs().renameto(this.getFileInfo(),child.getFileInfo())){
        	child.getParent().ensureExists(true);
        	getVfs().doAddLink(this.getFileInfo(),child.getFileInfo(),false); //添加关系表

        	this.refresh();
        	return true;
        }
        return false;
    }
    
    public void remove(){
    	this.remove(null);
    }
    
    /**
     * Before removing itself, removes the contents of every link target that points into this
     * entry. linkmap records each visited link so that links reachable again during the recursion,
     * including cycles, are handled once. A missing entry is a no-op.
     */
    private void remove(HashMap linkmap){
       	if(!exists()) return;
        this.checkExists();
    	this.canWrite(true);
    	
    	AbstractVfsFileInfo[] infos = getVfs().getLinkVfsInInfo(this.getFileInfo());
    	int len = infos==null?0:infos.length;
		for(int i=0;i<len;i++){
			linkmap = linkmap == null?new HashMap():linkmap;

    		VfsLink link = getVfs().getVfsLink(infos[i].getAbsolutePath());
    		if(link!=null && !linkmap.containsKey(link)){
    			linkmap.put(link,null);
    			removeLinkedFile(link,linkmap); //删除存在链接的文件
    		}
		}
    	
		if(getVfs().remove(this.getFileInfo())){
			getVfs().doRemoveLink(this.getFileInfo());
			this.refresh();
		}
    }
    
    /**
     * Removes the children of the link target, each with the shared linkmap; the target directory
     * itself is not removed here.
     */
    private void removeLinkedFile(VfsLink link,HashMap linkmap){
    	VfsFile file = link.getVfs().getVfsFile(link.getLinkFile(),this.getOperator());
    	if(!file.exists()) return;
    	
		VfsFile[] fs = file.listFiles();
		if(fs == null || fs.length == 0) return;
		for(int i=0;i<fs.length;i++){
			((VfsFileImpl)fs[i]).remove(linkmap);
		}
    }
    
    public VfsFileImpl getVfsFile(String path){
    		return (VfsFileImpl)this.getVfs().getVfsFile(path,this.getOperator());
    }

	public void setCharset(String charset) {
		this.checkExists();
		this.canWrite(true);
		
		if(!this.isFile()) throw new VfsException("文件夹不能设置文件内容编码");
		
		if(getVfs().setCharset(this.getFileInfo(),charset)){
			refresh();
		}
	}
	
	public void setMimeType(String mimetype) {
		this.checkExists();
		this.canWrite(true);
		
		if(!this.isFile()) throw new VfsException("文件夹不能设置文件内容类型");
		
		if(getVfs().setMimeType(this.getFileInfo(),mimetype)){
			refresh();
		}
	}

	/**
	 * A link type that ArrayFunc.find does not locate in Vfs.TYPE_LINK_ARRAY is stored as null.
	 * Existing link records are dropped after a successful change.
	 */
	public void setLinkType(String linktype) {
		this.checkExists();
		this.canWrite(true);

		if(this.isFile()) 
			throw new VfsException("文件不能设置为连接目录");
		
		if(ArrayFunc.find(Vfs.TYPE_LINK_ARRAY,linktype,true,-1)==-1){
			linktype = null; 
		}
		
		if(getVfs().setLinkType(this.getFileInfo(),linktype)){
			refresh();
			getVfs().doRemoveLink(this.getFileInfo());
		}
	}

	/**
	 * Silently ignored for files. For directories the record is refreshed even if the store
	 * reports nothing, so listFiles sorts with the new order.
	 */
	public void setChildrenOrder(List order){
		this.checkExists();
		this.canWrite(true);
		
		if(this.isFile()) return ;
		
		getVfs().setChildrenOrder(this.getFileInfo(),order);
		refresh();
	}

	/**
	 * Only existence is checked here, and the file object itself is passed along with its record.
	 */
	public void setProperty(HashMap props) {
		this.checkExists();
		if(getVfs().setProperty(this,this.getFileInfo(),props)){
			this.refresh();
		}
	}
	
	public static void checkLegalFile(String fn){
		if(!isLegalFile(fn)){
			throw new VfsException("没有权限读取该文件("+fn+")");
		}
	}
	
	/**
	 * Compares only the extracted name part, ignoring case, so a reserved permission file name is
	 * rejected in any directory.
	 */
	public static boolean isLegalFile(String fn){
		fn = AbstractVfs.extractFileName(fn);

		//权限文件不允许访问
		if(fn.equalsIgnoreCase("dirpermission.pmn") || fn.equalsIgnoreCase("owner.pmn"))
			return false;

		return true;
	}

	//import physicis files to Vfs
	public void importFiles(File file) {
		try{
			getVfs().importFiles(this.getOperator().getId(),file,this.getFileInfo(),this.getOperator());
			
		}catch(Exception e){
			throw new VfsException(e);
		}
	}

	public String guessCharset() {
		return guessCharset(null);
	}
	
	public String guessCharset(byte[] b){
		return AbstractVfs.getFileCharset(this.getFileInfo(),b);
	}
	
	//考虑编码的转换不可逆（可能有两个值输出一个值，如北京，NEUC,BEGC)
	public String guessCharsetByContent(String s) throws IOException{
		if(StrFunc.isNull(s)) return guessCharset();
		
		String charset = Chardet.extractCharset(s); //猜测编码格式
		if(StrFunc.isNull(charset)){ //没有猜测出编码格式，则试用文件设置的编码格式
			String cs = this.getCharset();
			if(!StrFunc.isNull(cs) && canConvertCharset(s,cs)){ //如果没有猜测出编码格式，且编码可逆，则使用文件设置编码
				return cs;
			}
			
		}
		if(StrFunc.isNull(charset) || (!"UTF-8".equalsIgnoreCase(charset) && !canConvertCharset(s,charset))){
			charset = AbstractVfs.getDefaultCharset(getVfs());
		}
		return charset;
	}
	
	/**
	 * Encodes and decodes content, then compares the result with the original ignoring case.
	 * Characters the charset cannot represent change on the round trip, so the test fails. Empty
	 * content always passes.
	 */
	private boolean canConvertCharset(String content,String charset) throws IOException{
		if(StrFunc.isNull(content)) return true;
		
		return (new String(content.getBytes(charset),charset)).equalsIgnoreCase(content);
	}
	
	 public String guessMimeType(){
		return AbstractVfs.getFileMimeType(this.getFileInfo());
	}
}
