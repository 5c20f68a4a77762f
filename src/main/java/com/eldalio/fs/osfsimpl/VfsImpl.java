/*
 * Maps a virtual file system onto a real directory of the local OS. Every file info wraps a
 * java.io.File under rootdir, and most operations delegate to File or FileFunc. Permissions are
 * held per directory in the file named by PPATH; setPermission saves them and can copy that file
 * down the subtree. backupVfs records backupdir, which rollbackVfs later copies back over the
 * root. Links, charset, child ordering, link type and mime type are refused with VfsException.
 */
package com.eldalio.fs.osfsimpl;

import com.eldalio.fs.Vfs;
import com.eldalio.fs.VfsException;
import com.eldalio.fs.VfsFile;
import com.eldalio.fs.VfsOperator;
import com.eldalio.fs.VfsPermissionBuffer;
import com.eldalio.fs.VfsProps;
import com.eldalio.fs.impl.AbstractVfs;
import com.eldalio.fs.impl.AbstractVfsFileInfo;
import com.eldalio.fs.impl.AbstractVfsPermission;
import com.eldalio.fs.impl.VfsFileImpl;
import com.eldalio.fs.impl.VfsGzipOutputStream;
import com.mellavex.util.ExceptionHandler;
import com.eldalio.util.FileFunc;
import com.eldalio.util.MiniProperties;
import com.eldalio.util.StmFunc;
import com.mellavex.util.StrFunc;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**基于本地操作系统目录的文件系统
 * 目录权限保存在各目录下的dirpermission.pmn文件中
 */
public class VfsImpl extends AbstractVfs
{
	private static final Log log = LogFactory.getLog(VfsImpl.class);
	/**
	 * The leading slash lets this be appended to a directory path that has no trailing separator,
	 * giving the path of a child file.
	 */
	private static final String PPATH = "/dirpermission.pmn";
	/**
	 * Absolute path that always ends with a separator (set only by initRoot); other methods append
	 * relative paths to it and cut its length off real paths.
	 */
	private String rootdir;
	/**
	 * Stays null until a backupVfs call succeeds; rollbackVfs treats null or empty as nothing to
	 * restore.
	 */
	private String backupdir;
	protected VfsProps props;
	public VfsImpl(String realrootdir, VfsProps props, MiniProperties mp)
	{
		super(mp);
		// The root is checked and created before props are stored or mime types loaded.
		this.initRoot(realrootdir);
		this.props = props;
		this.loadVfsMimeType();
	}
	/**
	 * Missing directories are created; if mkdirs fails or the path is a regular file, the check
	 * below throws. The stored value is absolute with a trailing separator, so a relative
	 * "data/vfs" becomes the working directory plus "data/vfs" plus a separator.
	 */
	private void initRoot(String root){
		if (root == null) throw new VfsException("根目录为空");
		File file =new File(root);
		if(!file.exists()) file.mkdirs();
		if(!file.exists() || file.isFile()) throw new VfsException("根目录不存在或给定根目录为不是目录，请设定根目录");
		this.rootdir = AbstractVfs.includeSeparatorTrail(file.getAbsolutePath());
	}
	/**
	 * Runs the same validation as the constructor but leaves backupdir and any cached infos
	 * untouched.
	 */
	public void setRootPath(String realpath){
		this.initRoot(realpath);
	}

	public VfsProps getVfsProps()
	{
		return props;
	}

	public String getRootDir()
	{
		return this.rootdir;
	}

	public void appendVfs(String srcvfspath,Vfs vfs,String vfsroot,VfsOperator oper)
	{
		throw new VfsException("文件系统不支持连接其它vfs");
	}

	public boolean isSupportLink() {
		return false;
	}

	protected AbstractVfsFileInfo createOwnerVfsFileInfo(String absDir,String vfsname,boolean option)
	{
		// The option flag is not used; the info is built from absDir plus vfsname under the root.
		return new VfsFileInfo(this,absDir + vfsname,this.getRootDir());
	}

	public String getType()
	{
		return "F";
	}
	/**
	 * 设定文件权限
	 * @param info
	 * @param pm
	 * @param withsubfiles
	 * @return boolean
	 */
	public boolean setPermission(AbstractVfsFileInfo info,VfsPermissionBuffer pm,boolean withsubfiles)
	{
		// The cast requires that info was created by this file system.
		VfsFilePermission tmppermission=(VfsFilePermission)info.getPermission();
		tmppermission.setPermission(pm);
		tmppermission.savePermission();
		//对于路径进行设定
		String absolutefilename=AbstractVfs.excludeSeparatorTrail(this.getRootDir()+info.getAbsolutePath());
		File destfile=new File(absolutefilename);
		// A regular file has no children, so this returns true whatever withsubfiles says.
		if(destfile.isFile()) return true;
		boolean flag=true;
		if(!withsubfiles) return flag;
		else{
			flag = this.setSubFilePermission(destfile);
		}
		return flag;
	}
	//将父目录的权限文件逐级复制到所有子目录
	private boolean setSubFilePermission(File absolutefilename){
		File[] absoluteFiles = absolutefilename.listFiles();
		if(absoluteFiles==null || absoluteFiles.length==0) return true;
		int absoluteFilesLength=absoluteFiles.length;
		for(int i=0; i<absoluteFilesLength; i++){
			if(!absoluteFiles[i].isFile()){
				String oldxmlname=absolutefilename.getAbsoluteFile()+VfsImpl.PPATH;
				String newxmlname=absoluteFiles[i].getAbsolutePath()+VfsImpl.PPATH;
				try {
					boolean istemp = true;
					FileFunc.copyFile(oldxmlname,newxmlname,istemp);
				} catch (Exception e) {
					// The copy failure is rethrown without its cause.
					throw new com.eldalio.fs.VfsException();
				}
				if(!this.setSubFilePermission(absoluteFiles[i])){
					return false;
				}
			}
		}
		return true;
	}
	/**
	 * 设定文件拥有者
	 * @param tmppem
	 * @param owner
	 * @return boolean
	 */
	public boolean setOwner(AbstractVfsFileInfo tmppem,String owner)
	{
		VfsFilePermission tmppermission=(VfsFilePermission)tmppem.getPermission();
		tmppermission.setOwner(owner);
		// The owner is saved separately from the permission bits written by setPermission.
		tmppermission.saveOwner();
		return true;
	}

	public boolean setLastModified(AbstractVfsFileInfo filename,long lastmodify){
		VfsFileInfo testinfo=(VfsFileInfo)filename;
		testinfo.getFile().setLastModified(lastmodify);
		return true;
	}
	/**
	 * 从外部将文件导入进来
	 * @param absOrgName
	 * @param orginfile
	 * @param destInfo
	 * @param operator
	 */
	public void importFiles(String absOrgName,File orginfile,AbstractVfsFileInfo destInfo,VfsOperator operator) throws Exception
	{
		VfsFileInfo destInfoImpl=(VfsFileInfo)destInfo;
		File destFile=destInfoImpl.getFile();
		// The whole tree under orginfile is copied into the destination's real path.
		FileFunc.copyDir(orginfile.getAbsolutePath(),destFile.getAbsolutePath(),true);
	}
	/**
	 * Each map describes one entry through the keys PARENTDIR, FILENAME, ISFILE, PERMISSION_ and
	 * CONTENT_, and entries are handled in array order. Any exception is wrapped in VfsException.
	 * The finally block closes every CONTENT_ stream, including those of entries never reached,
	 * and only logs close failures. The cache is cleared only when all entries succeed.
	 */
	public boolean importFiles(HashMap[] fileProps, VfsOperator vorg) {
		try{
			for(int i=0;i<fileProps.length;i++){
				HashMap props=fileProps[i];
				String dir=(String)props.get("PARENTDIR");
				String name=(String)props.get("FILENAME");
				// ISFILE must hold a Boolean; if it is missing, the resulting NullPointerException
				// is wrapped like any other failure.
				boolean btf=((Boolean)props.get("ISFILE")).booleanValue();
				String perm=(String)props.get("PERMISSION_");
				InputStream contentStm=(InputStream)props.get("CONTENT_");
				// The two parts are joined with no separator, so PARENTDIR must end with one:
				// "/a/" plus "b.txt" gives "/a/b.txt".
				VfsFile destinfo=this.getVfsFile(dir+name, vorg);
				// An existing entry of the other kind, a file where a directory is wanted or the
				// reverse, stops the whole import.
				if(destinfo.exists() && destinfo.isFile()!=btf){
					throw new VfsException("已存在同名的"+(destinfo.isFile()?"文件":"目录")+destinfo.getAbsolutePath());
				}
				if(btf){
					if(!destinfo.createFile()) throw new VfsException("创建文件失败"+destinfo.getAbsolutePath());
				}
				else{
					if(!destinfo.mkdirs()) throw new VfsException("创建目录失败"+destinfo.getAbsolutePath());
				}
				// Content is written only to files; a stream supplied for a directory is ignored
				// here but still closed in finally.
				if(contentStm!=null && destinfo.isFile()){
					OutputStream stm=destinfo.getOutputStream();
					try{
						StmFunc.stmTryCopyFrom(contentStm, stm);
					}finally{
						stm.close();
					}
				}
				// A permission string is applied to this entry alone, never to its children.
				if(!StrFunc.isNull(perm)){
					VfsPermissionBuffer pb=new VfsPermissionBuffer();
					pb.importFromStr(perm);
					destinfo.setPermission(pb,false);
				}
			}
		}catch(Exception ex){
			throw new VfsException(ex);
		}finally{
			for(int i=0;i<fileProps.length;i++){
				HashMap props=fileProps[i];
				InputStream stm=(InputStream)props.get("CONTENT_");
				try{
					AbstractVfs.closeStm(stm);
				}catch(Exception ex){
					log.warn(ex.getMessage(), ex);
				}
			}
		}
		this.clearCache();
		return true;
	}
	/**
	 * Property search is refused when the first property is non-null. The wildcard is turned into
	 * a regex, and null comes back instead of an empty array. Each hit is mapped back to a virtual
	 * path by cutting the search directory's real path off it: real dir /r/a, hit /r/a/x/y.txt and
	 * absolute dir "/a" give "/a/x/y.txt".
	 */
	public AbstractVfsFileInfo[] searchOwnerFiles(AbstractVfsFileInfo fileInfo,String[] props,String filter,int filterType,boolean recur){
		if(props!=null && props.length!=0 && props[0]!=null) throw new VfsException("不支持按属性搜索");
		filter=StrFunc.convert2Regex(filter);
		ArrayList resultFiles=new ArrayList();
		VfsFileInfo fInfoImpl=(VfsFileInfo)fileInfo;
		this.recurSearchOwnerFiles(fInfoImpl.getFile(),props,filter,filterType,recur,resultFiles);
		int length=resultFiles.size();
		if(length==0) return null;
		AbstractVfsFileInfo[] results=new AbstractVfsFileInfo[length];
		String fileDir = fInfoImpl.getFile().getAbsolutePath();
		for(int i=0;i<length;i++){
			File rFile=(File)resultFiles.get(i);
			String rDir = rFile.getAbsolutePath();
			String ownerDir = fileInfo.getAbsoluteDir()+rDir.substring(fileDir.length());
			results[i]=this.getThisVfsFileInfo(ownerDir, false);
		}
		return results;
	}

	// filterType: 4 所有文件, 1 按通配符匹配文件, 8 所有目录, 2 按通配符匹配目录
	private void recurSearchOwnerFiles(File fileImpl,String[] props,String filterwildcard,int filterType,boolean recur,ArrayList result) {
		File[] fileNames=fileImpl.listFiles(VfsFileInfo.filter);
		int fileNamesLength=fileNames==null?0:fileNames.length;
		if(fileNamesLength==0) return;
		File tmpFile;
		String filename;
		boolean isfile;
		for(int i=0;i<fileNamesLength;i++){
			tmpFile=fileNames[i];
			filename=tmpFile.getName();
			if (!VfsFileImpl.isLegalFile(filename)) continue;
			isfile = tmpFile.isFile();
			if(isfile){
				if((filterType&4)==4) result.add(tmpFile);
				else if((filterType&1)==1){
					// String.matches needs the whole name to match the regex, not just part of it.
					if(filterwildcard!=null && filename.matches(filterwildcard)) result.add(tmpFile);
				}
			}
			else{
				if((filterType&8)==8) result.add(tmpFile);
				else if((filterType&2)==2){
					if(filterwildcard!=null && filename.matches(filterwildcard)) result.add(tmpFile);
				}
				if(recur) recurSearchOwnerFiles(tmpFile,props,filterwildcard,filterType,recur,result);
			}
		}
	}

	public boolean renameto(AbstractVfsFileInfo fromInfoX,AbstractVfsFileInfo destInfoX)
	{
		VfsFileInfo fromInfo=(VfsFileInfo)fromInfoX;
		VfsFileInfo destInfo=(VfsFileInfo)destInfoX;
		// The cache is cleared only if the rename succeeded; a failed rename leaves it as it was.
		if(fromInfo.getFile().renameTo(destInfo.getFile())){
			this.clearCache();
			return true;
		}
		else return false;
	}
	public boolean copyto(AbstractVfsFileInfo fromInfoX,AbstractVfsFileInfo destInfoX)
	{
		VfsFileInfo fromInfo=(VfsFileInfo)fromInfoX;
		File fromFile=fromInfo.getFile();
		VfsFileInfo destInfo=(VfsFileInfo)destInfoX;
		File destFile=destInfo.getFile();
		try{
			// The copy method is chosen by the real entry's kind; a source that is neither a file
			// nor a directory, for example a missing one, yields false.
			if(fromFile.isFile()) return FileFunc.copyFile(fromFile, destFile, false);
			else if(fromFile.isDirectory()) return FileFunc.copyDir(fromFile.getAbsolutePath(), destFile.getAbsolutePath(), false);
			else return false;
		}catch(Exception ex){
			// Checked exceptions are passed on as runtime exceptions.
			ExceptionHandler.rethrowRuntimeException(ex);
			return false;
		}
	}
	/**
	 * 删除某个文件
	 * @param info
	 * @return boolean
	 */
	public boolean remove(AbstractVfsFileInfo info)
	{
		VfsFileInfo infoImpl=(VfsFileInfo)info;
		File fileImpl=infoImpl.getFile();
		// A regular file's delete result is returned as is; anything else goes to removeDir, and
		// its failure throws with the virtual path.
		if(fileImpl.isFile())
		{
			return fileImpl.delete();
		}
		if(!FileFunc.removeDir(fileImpl)) throw new VfsException("文件夹删除没有成功("+info.getAbsoluteDir()+")");
		return true;
	}
	public boolean setCharset(AbstractVfsFileInfo info,String charset) {
		throw new VfsException("文件系统不支持设置文件编码");
	}

	public boolean setChildrenOrder(AbstractVfsFileInfo aimpl,List sortedorder)
	{
		throw new VfsException("文件系统暂不支持设置排序");
	}

	public boolean setLinkType(AbstractVfsFileInfo info, String linktype) {
		throw new VfsException("文件系统不支持设置文件为连接类型");
	}

	public boolean setMimeType(AbstractVfsFileInfo info,String mimetype) {
		throw new VfsException("文件系统不支持设置文件类型");
	}

	/**
	 * Recognised keys are applied in a fixed order (owner, permission, last modified, content),
	 * and any other key is ignored. Changes go through root, while only the content step checks
	 * fileInfoImpl.isFile. The content stream is closed here whether the copy succeeds or fails,
	 * with the output closed before the input.
	 */
	public boolean setProperty(VfsFileImpl root,AbstractVfsFileInfo fileInfoImpl,HashMap properties){
		String fieldName="OWNER_";
		if(properties.containsKey(fieldName)){
			String owner=(String)properties.get(fieldName);
			root.setOwner(owner);
		}
		fieldName="PERMISSION_";
		if(properties.containsKey(fieldName)){
			VfsPermissionBuffer pm=(VfsPermissionBuffer)properties.get(fieldName);
			root.setPermission(pm,false);
		}
		fieldName="LASTMODIFY_";
		if(properties.containsKey(fieldName)){
			Timestamp tstp=(Timestamp)properties.get(fieldName);
			// A null timestamp under the key is skipped.
			if(tstp!=null){
				root.setLastModified(tstp.getTime());
			}
		}
		fieldName="CONTENT_";
		if(properties.containsKey(fieldName)&&fileInfoImpl.isFile()){
			try{
				InputStream in=(InputStream) properties.get(fieldName);
				try{
					OutputStream out=root.getOutputStream();
					try{
						// With a null stream, the output is still opened and closed but nothing is
						// copied.
						if(in!=null) StmFunc.stmTryCopyFrom(in,out);
					}finally{
						out.close();
					}
				}finally{
					if(in!=null) in.close();
				}
			}catch(Exception ex){
				ExceptionHandler.rethrowRuntimeException(ex);
			}
		}
		return true;
	}
	public boolean setContent(AbstractVfsFileInfo fileinfo, VfsGzipOutputStream outstm) {
		return false;
	}

	public boolean createFile(AbstractVfsFileInfo info) {
		try{
			VfsFileInfo dinfo=(VfsFileInfo)info;
			File pfile=dinfo.getFile().getParentFile();
			// Missing parents are created first; if that fails, the method throws instead of
			// returning false.
			if(pfile!=null&&!pfile.exists()){
				if(!pfile.mkdirs()) throw new VfsException("文件"+dinfo.getFile().getAbsolutePath()+"父目录不存在"); 
			}
			boolean success;
			// The info itself decides whether a file or a directory is made. An entry that already
			// exists makes createNewFile or mkdirs return false, so the method returns false.
			if(dinfo.isFile()) success=dinfo.getFile().createNewFile();
			else success=dinfo.getFile().mkdirs();
			if(!success) return false;
			// The info's current permission and owner are written out so the new entry has stored
			// permission and owner data.
			this.setPermission(info,new VfsPermissionBuffer(info.getPermission()),false);
			this.setOwner(info,info.getOwner());
			return true;
		}
		catch(Exception ex){
			throw new VfsException(ex);
		}
	}

	/**
	 * The permission name is the path relative to the root: root "/data/vfs/" and file
	 * "/data/vfs/a/b" give "a/b". For the root itself, the absolute path has no trailing separator
	 * and so is shorter than rootdir, and the name stays empty.
	 */
	public AbstractVfsPermission createPermission(AbstractVfsFileInfo info, VfsPermissionBuffer pb) {
		String absoluteFullname=((VfsFileInfo)info).getFile().getAbsolutePath();
		String filename="";
		if(absoluteFullname.length()>this.getRootDir().length()){
			filename=absoluteFullname.substring(this.getRootDir().length());
		}
		return new VfsFilePermission(this.getRootDir(),filename,pb);
	}

	public boolean backupVfs(boolean withcontent) throws Exception {
		File rootfile = new File(this.rootdir);
		// The backup directory is made beside the root and named after the root plus "_bak" plus
		// the formatted current time.
		String backrootdir = FileFunc.createTempDir(rootfile.getParent(),
				rootfile.getName() + "_bak" + AbstractVfs.formatNowTime());
		if (StrFunc.isNull(backrootdir)) throw new VfsException("创建备份文件失败");
		// With content, the root is copied and left in place. Otherwise the root is moved away by
		// renaming it, or by copying and then deleting it if the rename fails, and initRoot then
		// recreates it empty.
		if (withcontent) {
			if (FileFunc.copyDir(this.rootdir, backrootdir, false)) {
				// backupdir is set only after the backup has succeeded.
				this.backupdir = backrootdir;
			} else throw new VfsException("备份文件失败");
		} else {
			if (rootfile.renameTo(new File(backrootdir))) {
				this.backupdir = backrootdir;
				this.initRoot(this.rootdir);
			} else {
				if (FileFunc.copyDir(this.rootdir, backrootdir, false)) {
					this.backupdir = backrootdir;
					if (!FileFunc.removeDir(this.rootdir)) {
						throw new VfsException("删除文件失败");
					}
					this.initRoot(this.rootdir);
				} else {
					throw new VfsException("备份文件失败");
				}
			}
		}
		return true;
	}

	/**
	 * Returns true without doing anything if no backup was recorded or the backup directory is
	 * gone. Otherwise the current root is deleted, recreated and filled from the backup. backupdir
	 * is kept and the backup is left in place, so repeating the call restores the same snapshot.
	 */
	public boolean rollbackVfs() throws Exception {
		if (StrFunc.isNull(this.backupdir)) return true;
		File file = new File(this.backupdir);
		if (!file.exists()) return true;
		File rootfile = new File(this.rootdir);
		if (rootfile.exists()) {
			if (!FileFunc.removeDir(this.rootdir)) {
				throw new VfsException("回滚失败");
			}
		}
		// The root was removed just before, so mkdirs returning false here means it could not be
		// recreated.
		if (!rootfile.mkdirs()) throw new VfsException("回滚失败");
		if (!FileFunc.copyDir(this.backupdir, this.rootdir, true)) {
			throw new VfsException("回滚失败");
		}
		return true;
	}

	public String getBackupDir() {
		return this.backupdir;
	}
}
