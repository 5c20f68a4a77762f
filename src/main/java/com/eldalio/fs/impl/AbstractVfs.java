/*
 * Provides the shared base for virtual file systems: it resolves paths to file-info objects
 * through a clone-on-read cache, redirects paths that fall under link directories into the linked
 * Vfs, merges searches across those links, and imports or exports zip packages, streams and local
 * files. Lookups start in getThisVfsFileInfo, which consults the cache before calling the
 * subclass's createOwnerVfsFileInfo. getVfsFileInfo then walks up the parents to the nearest link
 * directory and re-resolves the rest of the path in the linked Vfs. Links live in a map from
 * absolute path to VfsLink, guarded by synchronizing on that map; appendVfs registers them and
 * doAddLink and doRemoveLink move or prune them. The static separator helpers build the '/'-rooted
 * strings used as cache and link keys.
 */
package com.eldalio.fs.impl;

import com.mellavex.util.chardet.Chardet;
import com.eldalio.fs.Vfs;
import com.eldalio.fs.VfsException;
import com.eldalio.fs.VfsFile;
import com.eldalio.fs.VfsMimeType;
import com.eldalio.fs.VfsOperator;
import com.eldalio.fs.VfsPermissionBuffer;
import com.eldalio.fs.VfsProps;
import com.eldalio.io.MyByteArrayOutputStream;
import com.mellavex.util.ArrayFunc;
import com.eldalio.util.FileFunc;
import com.eldalio.util.GUID;
import com.eldalio.util.MiniProperties;
import com.eldalio.util.StmFunc;
import com.mellavex.util.StrFunc;
import com.mellavex.zip.ZipEntry;
import com.mellavex.zip.ZipInputStream;
import com.mellavex.zip.ZipOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractVfs extends Vfs {
	private static final Log log = LogFactory.getLog(AbstractVfs.class);
	
	/**
	 * Base directory under which importStm creates its per-call upload folders.
	 */
	public static final String DEFAULT_TEMP_PATH = System.getProperty("java.io.tmpdir");
	/**
	 * Pattern used by formatNowTime: two-digit year, month, day, hour, minute, second, e.g.
	 * 240315093005.
	 */
	public static final String DATETIMEFORMAT = "yyMMddHHmmss";
	
	/**
	 * Cache of file infos keyed by absolute path; entries are stored and handed out as clone()
	 * results, so callers work on their own objects.
	 */
	private HashMapCache infos = new HashMapCache();
	protected VfsMimeType vmt = new VfsMimeType();

	private MiniProperties mp = new MiniProperties();
	/**
	 * Taken from the "checkperm" property in the constructor, true when the property is absent.
	 */
	private boolean checkperm;
	/**
	 * Maps the absolute path of a link directory in this Vfs to its VfsLink; every access
	 * synchronizes on this map.
	 */
	private HashMap vfss = new HashMap();
	
	public static final char SEPCHAR = '/';
	public static final String SEPSTR = "/";
	
	public AbstractVfs(MiniProperties mp) {
		this.mp = mp;
		this.checkperm = this.mp.getBoolean("checkperm", true);
	}

	/**
	 * Resolves through links first, so the file object is built by the Vfs that owns the resolved
	 * info, which may be a different Vfs than this one.
	 */
	public VfsFile getVfsFile(String path, VfsOperator operator) {
		AbstractVfsFileInfo info = getVfsFileInfo(path);
		return info.getVfs().createVfsFile(info, operator);
	}

	public boolean checkPerm(){
		return this.checkperm;
	}
	
	//依次加载系统内置、filemimepath以及sysmimepath指定的mime类型
	protected void loadVfsMimeType() {
		// The three sources are loaded into one property set in order: built-in resource, then
		// filemimepath, then sysmimepath, and only then handed to vmt.
		MiniProperties pp = new MiniProperties();
		try {
			InputStream in = VfsMimeType.class.getResourceAsStream(VfsMimeType.getSysVfsMimePath());
			try{
				pp.load(in, "UTF-8");
			}finally{
				in.close();
			}
			// filemimepath is a path on the local disk; it is read only when it names an existing
			// regular file, using load without an explicit charset.
			String mimepath = this.getProperties("filemimepath");
			File file = mimepath == null ? null : new File(mimepath);
			if (file != null && file.isFile()) {
				InputStream fin = new FileInputStream(file);
				try{
					pp.load(fin);
				}finally{
					fin.close();
				}
			}
			// sysmimepath is resolved inside this Vfs, links included, and read with the file's
			// stored charset or the Vfs default.
			mimepath = this.getProperties("sysmimepath");
			AbstractVfsFileInfo info = this.getVfsFileInfo(mimepath);
			if (info.isFile()) {
				String charset = getFileCharset(info, null);
				InputStream fin = info.getInStm(false);
				try{
					pp.load(fin, charset);
				}finally{
					fin.close();	
				}
				
			}
		} catch (Exception e) {
			// Any failure is wrapped in VfsException, so vmt.load is skipped and the previous mime
			// table stays in place.
			throw new VfsException(e);
		}
		vmt.load(pp);
	}

	public VfsMimeType getVfsMimeType(){
		return this.vmt;
	}
	
	private String getProperties(String key){
		return this.mp.getProperty(key);
	}
	
	public AbstractVfsFileInfo getVfsFileInfo(String path) {
		return this.getVfsFileInfo(path, false);
	}
	
	/**
	 * Example: /a/l is a link to /x in another Vfs and path is /a/l/b/c.txt; the walk stops at
	 * /a/l, newpath becomes "/x" + "/b/c.txt", and it is resolved again in that Vfs so its own
	 * links also apply.
	 */
	public AbstractVfsFileInfo getVfsFileInfo(String path, boolean withcontent) {
		AbstractVfsFileInfo info = this.getThisVfsFileInfo(path, withcontent);
		//向上寻找最近的连接目录
		AbstractVfsFileInfo parent = this.getFileInfoParent(info);
		// Stops at the first ancestor flagged as a link, or after root because getFileInfoParent
		// returns null there.
		while (parent != null && !parent.isLink()) {
			parent = this.getFileInfoParent(parent);
		}
		if (parent == null) return info;
		String abspath = parent.getAbsolutePath();
		VfsLink link = this.getVfsLink(abspath);
		// A directory flagged as a link but without a registered VfsLink is handled as an ordinary
		// directory.
		if (link == null) return info;
		AbstractVfs newvfs = link.getVfs();
		AbstractVfsFileInfo linfo = newvfs.getThisVfsFileInfo(
				link.getLinkFile(), withcontent);
		if (!linfo.exists())
			throw new VfsException("连接的目的文件不存在");
		if (!linfo.isDirectory())
			throw new VfsException("连接的目的文件不是目录");
		String newpath = link.getLinkFile()
				+ info.getAbsolutePath().substring(abspath.length());
		AbstractVfsFileInfo newinfo = newvfs.getVfsFileInfo(newpath,
				withcontent);
		// The returned info remembers the path it was reached by, which importFiles and
		// reloadFileInfo use later.
		newinfo.setVisualFileInfo(info);
		return newinfo;
	}

	/**
	 * Preconditions: destfile must be an existing directory in the target Vfs; dir is either
	 * missing, in which case it is created with the target's type, or an existing link directory
	 * whose link type matches the target's type.
	 */
	public void appendVfs(String dir, Vfs vfs, String destfile,
			VfsOperator operator) {
		if (vfs == null)
			throw new VfsException("连接vfs为空");
		AbstractVfsFileInfo vinfo = ((AbstractVfs)vfs).getVfsFileInfo(destfile);
		if (!vinfo.exists()) {
			throw new VfsException("目的目录不存在");
		}
		if (vinfo.isFile()) {
			throw new VfsException("指定的目的连接必须是目录");
		}
		VfsFileImpl file = (VfsFileImpl) getVfsFile(dir, operator);
		if (file.exists()) {
			if (file.isFile()) {
				throw new VfsException("指定的源连接必须是目录");
			}
			VfsFile ff = null;
			if (!file.isLink()) {
				throw new VfsException("指定的源连接是普通目录,不是连接目录");
			}
			if (!StrFunc.compareText(vfs.getType(), file.getLinkType()))
				throw new VfsException("指定的源连接目录为" + file.getLinkType() + ",不能连接类型为"
						+ vfs.getType() + "的vfs");
		}
		else {
			file.createFile(false, vfs.getType());
		}
		VfsLink link = this.createVfsLink(vfs, vinfo.getAbsolutePath());
		// HashMap.put replaces any link already registered at the same path.
		this.addVfsLink(file.getAbsolutePath(), link);
	}
	
	public boolean isSupportLink() {
		return true;
	}
	
	private void addVfsLink(String path, VfsLink link) {
		synchronized (vfss) {
			vfss.put(path, link);
		}
	}

	protected VfsLink getVfsLink(String path) {
		synchronized (vfss) {
			return (VfsLink) vfss.get(path);
		}
	}

	public VfsLink removeVfsLink(String path) {
		synchronized (vfss) {
			return (VfsLink) vfss.remove(path);
		}
	}

	/**
	 * Returns a snapshot of the keys taken under the lock, so callers can iterate while links
	 * change.
	 */
	public String[] getVfsLinkPath() {
		synchronized (vfss) {
			return (String[]) ArrayFunc.list2array(vfss.keySet());
		}
	}

	/**
	 * A clone is cached so later changes to the caller's object do not alter the cached entry.
	 */
	public void addCacheFileInfo(AbstractVfsFileInfo info) {
		this.getCacheInfos().put(info.getAbsolutePath(), info.clone());
	}

	/**
	 * Returns null on a miss and a fresh clone on a hit.
	 */
	public AbstractVfsFileInfo getCacheFileInfo(String path) {
		AbstractVfsFileInfo info = (AbstractVfsFileInfo) this.getCacheInfos().get(path);
		return (AbstractVfsFileInfo) (info == null ? null : info.clone());
	}

	public void clearCache() {
		getCacheInfos().clear();
	}
	
	public void removeCacheFileInfo(String path) {
		this.getCacheInfos().remove(path);
	}

	public HashMapCache getCacheInfos() {
		return this.infos;
	}

	public void setCacheMapMaxSize(int size){
		this.getCacheInfos().setMaxSize(size);
	}
	
	/**
	 * Only the info cache is dropped; registered links are kept.
	 */
	public void refresh() {
		clearCache();
	}
	
	private VfsLink createVfsLink(Vfs vfs, String linkfile) {
		return new VfsLink((AbstractVfs) vfs, linkfile);
	}

	/**
	 * Returns null for root, which ends the upward walks; the parent is looked up without
	 * following links.
	 */
	private AbstractVfsFileInfo getFileInfoParent(AbstractVfsFileInfo info) {
		if (isRoot(info))
			return null;
		return this.getThisVfsFileInfo(info.getParentDir(), false);
	}

	/**
	 * No link resolution here. Example: "a/b.txt" gives parentdir "/a/" and filename "b.txt",
	 * cache key "/a/b.txt". A cached info is returned as is, whatever withcontent asks for.
	 */
	protected AbstractVfsFileInfo getThisVfsFileInfo(String path, boolean withcontent) {
		String parentdir = extractParentDirIncludeSeparatorHead(path);
		String filename = extractFileName(path);
		AbstractVfsFileInfo info = this.getCacheFileInfo(parentdir + filename);
		if (info != null) return info;
		info = this.createVfsFileInfo(parentdir, filename, withcontent);
		return info;
	}

	public VfsFile getRoot(VfsOperator operator) {
		return this.getVfsFile(SEPSTR, operator);
	}

	public boolean isRoot(AbstractVfsFileInfo info) {
		return SEPSTR.equals(info.getAbsolutePath());
	}

	public abstract AbstractVfsFileInfo[] searchOwnerFiles(AbstractVfsFileInfo file, String[] props,
			String filter, int filtertype, boolean recur);

	/**
	 * Three cases: file is itself a link (search only its target), non-recursive (search only its
	 * own children), or recursive (merge linked targets with its own results). linkmap carries the
	 * links already visited in this search.
	 */
	public AbstractVfsFileInfo[] searchFiles(AbstractVfsFileInfo file, String[] props,
			String filter, int filtertype, boolean recur, HashMap linkmap) {
		//如果file本身为连接目录，则直接在其连接的目的目录中查找
		VfsLink olink = this.getVfsLink(file.getAbsolutePath());
		if (olink != null) {
			return file.getVfs().seachLinkFiles(file, olink, props, filter,
					filtertype, recur, null);
		}
		
		if (!recur) {
			return file.getVfs().searchOwnerFiles(file, props, filter,
					filtertype, recur);
		}
		//查找file下包含的连接目录，分别在这些连接目录中查找，
		//再合并file自身下不属于连接目录的文件
		AbstractVfsFileInfo[] infos = this.getLinkVfsInInfo(file);
		if (infos == null || infos.length == 0) {
			return file.getVfs().searchOwnerFiles(file, props, filter,
					filtertype, recur);
		}
		ArrayList list = new ArrayList();
		for (int i = 0; i < infos.length; i++) {
			AbstractVfsFileInfo info = infos[i];
			VfsLink link = this.getVfsLink(info.getAbsolutePath());
			if (link == null)
				continue;
			AbstractVfsFileInfo[] rs = this.seachLinkFiles(info, link, props,
					filter, filtertype, recur, linkmap);
			if (rs == null || rs.length == 0)
				continue;
			// Results from each link target are added first, then the link directories themselves.
			ArrayFunc.array2List(rs, list);
		}
		ArrayFunc.array2List(infos, list);
		AbstractVfsFileInfo[] r = file.getVfs().searchOwnerFiles(file, props, filter,
				filtertype, recur);
		int len = r == null ? 0 : r.length;
		for (int i = 0; i < len; i++) {
			// Own results lying inside a link directory are dropped, because the owner search
			// reports the local contents there instead of the link target's.
			if (this.hasParentFileDirect(r[i], infos))
				continue;
			list.add(r[i]);
		}
		return ArrayFunc.list2array(list,
				AbstractVfsFileInfo.class);
	}

	/**
	 * Lists owned descendants with link directories included but not entered; returns null when
	 * file is itself a link or nothing is found.
	 */
	public VfsFile[] searchFilesEndLink(AbstractVfsFileInfo file, VfsOperator operator) {
		VfsLink olink = this.getVfsLink(file.getAbsolutePath());
		if (olink != null) {
			return null;
		}
		AbstractVfsFileInfo[] rs = null;
		AbstractVfsFileInfo[] infos = this.getLinkVfsInInfo(file);
		if (infos == null || infos.length == 0) {
			rs = file.getVfs().searchOwnerFiles(file, null, null, 12, true);
		}
		else {
			// list keeps only the link directories that have a registered link, and the own
			// results are appended to that same list.
			ArrayList list = new ArrayList();
			for (int i = 0; i < infos.length; i++) {
				AbstractVfsFileInfo info = infos[i];
				VfsLink link = this.getVfsLink(info.getAbsolutePath());
				if (link != null) list.add(info);
			}
			infos = (AbstractVfsFileInfo[]) ArrayFunc.list2array(list);
			
			AbstractVfsFileInfo[] r = file.getVfs().searchOwnerFiles(file, null, null,
					12, true);
			int len = r == null ? 0 : r.length;
			for (int i = 0; i < len; i++) {
				if (this.hasParentFileDirect(r[i], infos))
					continue;
				list.add(r[i]);
			}
			rs = ArrayFunc.list2array(list, AbstractVfsFileInfo.class);
		}
		if (rs == null || rs.length == 0) return null;
		VfsFile[] fs = new VfsFile[rs.length];
		for(int i = 0; i < rs.length; i++){
			fs[i] = createVfsFile(rs[i], operator);
		}
		return fs;
	}	
	
	/**
	 * Each VfsLink is searched at most once per search: a link already in linkmap returns null,
	 * which ends chains of links that lead back to each other.
	 */
	private AbstractVfsFileInfo[] seachLinkFiles(AbstractVfsFileInfo parentinfo,
			VfsLink link, String[] props, String filter, int filtertype,
			boolean recur, HashMap linkmap) {
		if (link == null)
			return null;
		linkmap = (linkmap == null) ? new HashMap() : linkmap;
		if (linkmap.containsKey(link))
			return null;
		linkmap.put(link, null);
		String linkfile = link.getLinkFile();
		AbstractVfsFileInfo linkinfo = link.getVfs().getVfsFileInfo(linkfile);
		// Searching through the target's own Vfs lets links inside the target be followed too,
		// sharing the same linkmap.
		AbstractVfsFileInfo[] rs = linkinfo.getVfs().searchFiles(linkinfo, props,
				filter, filtertype, recur, linkmap);
		if (rs == null || rs.length == 0)
			return null;
		String pdir = parentinfo.getAbsoluteDir();
		for (int i = 0; i < rs.length; i++) {
			AbstractVfsFileInfo r = rs[i];
			// The part of the result's parent dir after the link target is appended to the link
			// directory's dir, giving where the result appears under parentinfo.
			String parentdir = pdir + r.getParentDir().substring(linkfile.length());
			parentdir = includeSeparatorBoth(parentdir);
			AbstractVfsFileInfo visualinfo = createVfsFileInfo(parentdir,
					r.getFileName(), false);
			r.setVisualFileInfo(visualinfo);
			rs[i] = r;
		}
		return rs;
	}

	public AbstractVfsFileInfo[] getLinkVfsInInfo(AbstractVfsFileInfo info) {
		return this.getLinkVfsInInfo(new AbstractVfsFileInfo[] { info });
	}

	//返回files下包含的连接目录
	public AbstractVfsFileInfo[] getLinkVfsInInfo(AbstractVfsFileInfo[] files) {
		if (files == null || files.length == 0)
			return null;
		String[] linkpath = this.getVfsLinkPath();
		if (linkpath == null || linkpath.length == 0)
			return null;
		AbstractVfsFileInfo[] infos = new AbstractVfsFileInfo[linkpath.length];
		for (int i = 0; i < linkpath.length; i++)
			infos[i] = getThisVfsFileInfo(linkpath[i], false);
		// removeSubInfo leaves only outermost link directories before they are matched against
		// files.
		infos = this.removeSubInfo(infos);
		ArrayList list = new ArrayList();
		for (int i = 0; i < infos.length; i++) {
			AbstractVfsFileInfo info = infos[i];
			for (int j = 0; j < files.length; j++) {
				AbstractVfsFileInfo file = files[j];
				if (file == null)
					continue;
				// A link directory is kept when one of the files is its parent according to
				// VfsFileImpl.isParentFile.
				if (VfsFileImpl.isParentFile(file, info))
					list.add(info);
			}
		}
		return (AbstractVfsFileInfo[]) ArrayFunc.list2array(list);
	}

	/**
	 * Nulls every entry lying inside another entry and then drops the nulls. Example: /a and /a/b
	 * gives just /a.
	 */
	private AbstractVfsFileInfo[] removeSubInfo(AbstractVfsFileInfo[] infos) {
		for (int i = 0; i < infos.length; i++) {
			AbstractVfsFileInfo info1 = infos[i];
			for (int j = 0; j < infos.length; j++) {
				AbstractVfsFileInfo info2 = infos[j];
				if (info1 == info2 || info1 == null || info2 == null)
					continue;
				if (isParentInfo(info1, info2)) {
					infos[j] = null;
				}
				else if (isParentInfo(info2, info1)) {
					infos[i] = null;
				}
			}
		}
		return ArrayFunc.excludeNull(infos);
	}

	//判断f1是否是f2本身或其间接父文件
	private boolean isParentInfo(AbstractVfsFileInfo f1, AbstractVfsFileInfo f2) {
		for (AbstractVfsFileInfo pfile = f2; pfile != null;) {
			String path = pfile.getAbsolutePath();
			if (path.equals(f1.getAbsolutePath())) {
				return true;
			}
			else if (SEPSTR.equals(path)) {
				break;
			}
			String ppath = includeSeparatorHeadExcludeTrail(pfile.getParentDir());
			String parentdir = extractParentDir(ppath);
			String filename = extractFileName(ppath);
			pfile = createVfsFileInfo(parentdir, filename, false);
		}
		return false;
	}

	private boolean hasParentFileDirect(AbstractVfsFileInfo info,
			AbstractVfsFileInfo[] ps) {
		if (ps == null || ps.length == 0)
			return false;
		for (int i = 0; i < ps.length; i++) {
			if (isParentFileDirect(ps[i], info)) {
				return true;
			}
		}
		return false;
	}

	//判断f1是否是同一vfs下f2本身或其上级目录
	public static boolean isParentFileDirect(AbstractVfsFileInfo f1, AbstractVfsFileInfo f2) {	
		if (f1.getVfs() != f2.getVfs()) return false;
		if(f1.isFile()) return false;
		for (AbstractVfsFileInfo pfile = f2; pfile != null;
				pfile = pfile.getVfs().getVfsFileInfo(pfile.getParentDir())) {
			if(pfile.getAbsolutePath().equals(f1.getAbsolutePath())){
				return true;
			}
			if(SEPSTR.equals(pfile.getAbsolutePath())) break;
		}
		return false;
	}

	public void exportZipPackage(VfsFile srcFile, OutputStream output, boolean zipPerms)
			throws Exception {
		this.exportZipPackage(new VfsFile[] {srcFile}, output, zipPerms);
	}

	public void exportZipPackage(VfsFile[] srcFiles, OutputStream output, boolean zipPerms)
			throws Exception {
		this.exportZipPackage(srcFiles, output, zipPerms, false);
	}
	
	public void exportZipPackage(VfsFile[] srcFiles, OutputStream output, boolean zipPerms, boolean withappend)
			throws Exception {
		// Mode 1 checks read access on every existing source file.
		checkPermission(srcFiles, 1);
		// A ZipOutputStream supplied by the caller is only flushed so the caller can add more
		// entries; a plain stream is wrapped with GBK entry names and finished, which writes the
		// zip directory without closing output.
		boolean iszip = output instanceof ZipOutputStream;
		ZipOutputStream out = null;
		if(!iszip){
			out = new ZipOutputStream(output);
			out.setEncoding("GBK");
		}else{
			out = (ZipOutputStream)output;
		}
		try{
			for (int i = 0; i < srcFiles.length; i++) {
				zip(out, srcFiles[i], zipPerms);
			}
		}finally{	
			if(!iszip) out.finish();
			else out.flush();
		}
	}

	/**
	 * pm 1 checks read and pm 2 checks write; other values and non-existing files are not checked.
	 */
	protected static void checkPermission(VfsFile[] files, int pm) {
		int len = files == null ? 0 : files.length;
		for (int i = 0; i < len; i++) {
			checkPermission(files[i], pm);
		}
	}

	protected static void checkPermission(VfsFile file, int pm) {
		//check permission
		if (pm == 1) {
			VfsFileImpl f = (VfsFileImpl) file;
			if(!f.exists()) return;
			f.canRead(true);
		}
		else if (pm == 2) {
			VfsFileImpl f = (VfsFileImpl) file;
			if(!f.exists()) return;
			f.canWrite(true);
		}
	}

	/**
	 * Entry names are relative to f's parent, so f becomes a top-level entry. Example: f /a/b
	 * gives base "/a/" and entries "b/" and "b/c.txt". When f has no parent the base is empty and
	 * names keep the absolute path.
	 */
	public void zip(ZipOutputStream out, VfsFile f, boolean zipPerms) throws Exception {
		if(!f.exists()) return;
		AbstractVfsFileInfo finfo = ((VfsFileImpl) f).getFileInfo();
		AbstractVfsFileInfo[] fs = this.searchFiles(finfo,
				null, null, 12, true, null);
		VfsFile pfile = f.getParent();
		String base = (pfile == null) ? "" : includeSeparatorTrail(pfile.getAbsolutePath());
		// Root itself gets no entry; only its descendants are written.
		if (!isRoot(finfo)) {
			zip(out, f, finfo, base, zipPerms);
		}
		if (fs == null || fs.length == 0)
			return;
		for (int i = 0; i < fs.length; i++) {
			zip(out, createVfsFile(fs[i], f.getOperator()), fs[i], base,
					zipPerms);
		}
	}

	public void zip(ZipOutputStream out, VfsFile f, AbstractVfsFileInfo info, String base,
			boolean zipPerms) throws Exception {
		String path = f.getAbsolutePath().substring(base.length());
		// The trailing '/' marks a directory entry in the zip; only files get content.
		if (info.isDirectory()) path = includeSeparatorTrail(path);
		ZipEntry entry = new ZipEntry(path);
		out.putNextEntry(entry);
		if (info.isFile()) {
			InputStream in = f.getInputStream();
			try{
				StmFunc.stmTryCopyFrom(in, out);
			}finally{
				in.close();
			}
		}
	}

	/**
	 * Requires write access on destDir. Each file entry is read fully into memory, typed by name,
	 * charset-detected when the type is text, and queued as a property map; the queue goes to
	 * importFiles every 100 entries and once more at the end.
	 */
	public static void importZipPackage(Vfs vfs, ZipInputStream zipInput,
			VfsFile destDir, boolean chkPerm, VfsOperator operator)
			throws IOException {
		checkPermission(destDir, 2);
		AbstractVfs avfs = (AbstractVfs) vfs;
		int max = 100;
		HashMap pmap = new HashMap();
		ArrayList list = new ArrayList(max);
		ZipEntry entry = null;
		String destpath = destDir.getAbsolutePath();
		while ((entry = zipInput.getNextEntry()) != null) {
			String entryName = entry.getName();
			if(!VfsFileImpl.isLegalFile(entryName)) continue;
			// Example: destpath "/d" and entry "x/y.txt" give "/d/x/y.txt", parentdir "/d/x/",
			// filename "y.txt".
			String path = includeSeparatorHeadExcludeTrail(destpath + '/' + entryName);
			String parentdir = extractParentDir(path);
			String filename = extractFileName(path);
			// An entry counts as a file unless it is flagged as a directory or its name ends with
			// the platform File.separator.
			boolean isfile = !entry.isDirectory()
					&& !entryName.endsWith(File.separator);
			avfs.resolveParentDir(pmap, path, isfile, destDir);
			// Every imported entry gets the current time as last-modified, not the time stored in
			// the zip.
			Timestamp time = new Timestamp(System.currentTimeMillis());
			InputStream content = null;
			Integer size = null;
			String charset = null;
			String mimetype = null;
			if (isfile) {
				MyByteArrayOutputStream out = new MyByteArrayOutputStream();
				StmFunc.stmTryCopyFrom(zipInput, out);
				content = out.asInputStream();
				size = new Integer(out.size());
				mimetype = getMimeTypeByName(vfs, filename);
				if(vfs.getVfsMimeType().isTextContentType(mimetype))
					charset = Chardet.detCharset(out.getBuf());
			}
			String permission = null;
			zipInput.closeEntry();
			// importFiles reads PARENTDIR, FILENAME and ISFILE; the whole map, with the other keys
			// as spelled here, is then passed to setProperty.
			HashMap map = new HashMap();
			map.put("PARENTDIR", parentdir);
			map.put("FILENAME", filename);
			map.put("ISFILE", isfile);
			map.put("PERMISSION_", permission);
			map.put("CONTENT_", content);
			map.put("SIZE_", size);
			map.put("CHAESET_", charset);
			map.put("MIME_TYPE", mimetype);
			map.put("LASTMODIFY_", time);
			list.add(map);
			if (list.size() >= max) {
				HashMap[] files = (HashMap[]) ArrayFunc.list2array(list);
				AbstractVfs.importFiles(avfs, files, operator);
				list.clear();
			}
		}
		if (list.size() != 0) {
			HashMap[] files = (HashMap[]) ArrayFunc.list2array(list);
			AbstractVfs.importFiles(avfs, files, operator);
			list.clear();
		}
		// pmap holds explicit directory entries mapped to themselves and implied parent
		// directories mapped to null; only the null ones are created here, after all entries.
		String[] keys = (String[]) ArrayFunc.list2array(pmap.keySet());
		int len = keys == null ? 0 : keys.length;
		for (int i = 0; i < len; i++) {
			String key = keys[i];
			if (pmap.get(key) != null) {
				continue;
			}
			String parentdir = extractParentDir(key);
			String filename = extractFileName(key);
			boolean isfile = false;
			HashMap map = new HashMap();
			map.put("PARENTDIR", parentdir);
			map.put("FILENAME", filename);
			map.put("ISFILE", isfile);
			list.add(map);
		}
		if (list.size() != 0) {
			HashMap[] files = (HashMap[]) ArrayFunc.list2array(list);
			AbstractVfs.importFiles(avfs, files, operator);
		}
	}

	/**
	 * Each map is resolved through getVfsFile, so links are followed; null maps are skipped and
	 * the result is true in every case.
	 */
	public static boolean importFiles(Vfs vfs,
			HashMap[] files, VfsOperator operator) {
		int len = files == null ? 0 : files.length;
		if (len == 0)
			return true;
		for (int i = 0; i < len; i++) {
			HashMap file = files[i];
			if (file == null)
				continue;
			String parentdir = (String) file.get("PARENTDIR");
			String filename = (String) file.get("FILENAME");
			// ISFILE must hold a Boolean; a missing value fails with a NullPointerException.
			boolean isfile = ((Boolean) file.get("ISFILE")).booleanValue();
			VfsFileImpl f = (VfsFileImpl) vfs.getVfsFile(parentdir + filename, operator);
			// When the path lies behind a link, the map is pointed at the real location in the
			// target Vfs before setProperty uses it.
			if(f.getFileInfo().hasVisualInfo()){
				file.put("PARENTDIR", f.getFileInfo().getParentDir());
				file.put("FILENAME", f.getFileInfo().getFileName());
			}
			f.ensureExists(!isfile);
			f.setProperty(file);
		}
		return true;
	}

	/**
	 * Records every directory between dest and path. Example: dest "/d" and file "/d/x/y/z.txt"
	 * put "/d/x/y/" and "/d/x/" with null, then stop at "/d/" because its length 3 is not above 3.
	 */
	public void resolveParentDir(HashMap map, String path, boolean isfile, VfsFile dest) {
		if (!isfile) {
			path = includeSeparatorBoth(path);
			map.put(path, path);
		}
		else {
			path = includeSeparatorHeadExcludeTrail(path);
		}
		String parentdir = extractParentDirIncludeSeparatorHead(path);
		int len = includeSeparatorBoth(dest.getAbsolutePath()).length();
		while (parentdir.length() > len) {
			// Once a directory is already recorded, its ancestors were recorded with it, so the
			// walk can stop.
			if (map.containsKey(parentdir)) {
				break;
			}
			map.put(parentdir, null);
			parentdir = extractParentDirIncludeSeparatorHead(parentdir);
		}
	}

	/**
	 * Removes the cache entry for the path the info was reached by, follows the chain of visual
	 * infos to the underlying one, and looks that path up again in its owning Vfs.
	 */
	public AbstractVfsFileInfo reloadFileInfo(AbstractVfsFileInfo file, boolean withcontent) {
		this.removeCacheFileInfo(file.getAbsolutePath());
		AbstractVfsFileInfo rinfo = file;
		while(rinfo.hasVisualInfo()){
			rinfo = rinfo.getVisualInfo();
		}
		AbstractVfsFileInfo info = rinfo.getVfs().getVfsFileInfo(rinfo.getAbsolutePath(), withcontent);
		return info;
	}
	
	public void doRemoveLink(AbstractVfsFileInfo dest) {
		AbstractVfsFileInfo[] infos = this.getLinkVfsInInfo(dest);
		if (infos == null || infos.length == 0)
			return;
		//移除dest下已不存在或不再是连接的连接目录
		for (int i = 0; i < infos.length; i++) {
			AbstractVfsFileInfo info = infos[i];
			// Prunes registrations whose directory was deleted or lost its link flag.
			if (!info.exists() || !info.isLink()) {
				this.removeVfsLink(info.getAbsolutePath());
			}
		}
	}

	/**
	 * After info1 is moved or copied to info2, each link directory under info1 is registered at
	 * the matching path under info2. Example: info1 /a, info2 /b, link /a/l gives /b/l. A copy
	 * keeps the original registration and a move removes it.
	 */
	public void doAddLink(AbstractVfsFileInfo info1, AbstractVfsFileInfo info2, boolean iscopy) {
		AbstractVfsFileInfo[] infos = this.getLinkVfsInInfo(info1);
		if (infos == null || infos.length == 0)
			return;
		String ppath = info2.getAbsolutePath(); //目的目录
		String rpath = info1.getAbsolutePath();
		for (int i = 0; i < infos.length; i++) {
			AbstractVfsFileInfo info = infos[i];
			String path = ppath
					+ info.getAbsolutePath().substring(rpath.length());
			AbstractVfsFileInfo newinfo = this.getVfsFileInfo(path);
			VfsLink link = null;
			if (iscopy)
				link = this.getVfsLink(info.getAbsolutePath());
			else
				link = this.removeVfsLink(info.getAbsolutePath());
			if (link == null)
				continue;
			// The link is registered only if the destination Vfs supports links; after a move the
			// old registration is already gone either way.
			if (info2.getVfs().isSupportLink()) {
				info2.getVfs().addVfsLink(newinfo.getAbsolutePath(), link);
			}
		}
	}

	/**
	 * Null or empty becomes "/"; separators are converted by FileFunc first.
	 */
	public static String includeSeparatorHead(String path) {
		if (path == null || path.length() == 0)
			return SEPSTR;
		path = replaceSeparatorChar(path);
		if (path.charAt(0) != SEPCHAR) {
			return SEPCHAR + path;
		}
		else {
			return path;
		}
	}

	public static String includeSeparatorTrail(String path) {
		if (path == null || path.length() == 0)
			return SEPSTR;
		path = replaceSeparatorChar(path);
		int len = path.length();
		if (path.charAt(len - 1) != SEPCHAR) {
			return path + SEPCHAR;
		}
		else {
			return path;
		}
	}

	/**
	 * Removes a single trailing '/', and leaves "/" itself unchanged.
	 */
	public static String excludeSeparatorTrail(String path) {
		if (path == null || path.length() == 0)
			return SEPSTR;
		path = replaceSeparatorChar(path);
		int len = path.length();
		if (len > 1 && path.charAt(len - 1) == SEPCHAR) {
			return path.substring(0, len - 1);
		}
		else {
			return path;
		}
	}

	//先处理includeSeparatorTrail再处理includeSeparatorHead
	public static String includeSeparatorBoth(String path) {
		// Example: "a" becomes "a/" and then "/a/"; null becomes "/".
		path = includeSeparatorHead(includeSeparatorTrail(path));
		return path;
	}

	public static String includeSeparatorHeadExcludeTrail(String path) {
		return excludeSeparatorTrail(includeSeparatorHead(path));
	}

	/**
	 * Example: "/a/b/" becomes "/a/b" and gives "/a/"; "a" gives "/"; "/" stays "/".
	 */
	public static String extractParentDirIncludeSeparatorHead(String path) {
		path = includeSeparatorHeadExcludeTrail(path);
		return path.substring(0, path.lastIndexOf(SEPSTR) + SEPSTR.length());
	}

	/**
	 * No leading separator is added; a path without '/' gives "" because lastIndexOf returns -1.
	 */
	public static String extractParentDir(String path) {
		path = replaceSeparatorChar(path);
		return path.substring(0, path.lastIndexOf(SEPSTR) + SEPSTR.length());
	}

	/**
	 * Example: "/a/b/" gives "b"; "/" gives "".
	 */
	public static String extractFileName(String path) {
		path = excludeSeparatorTrail(path);
		return path.substring(path.lastIndexOf(SEPSTR) + SEPSTR.length());
	}

	public static String replaceSeparatorChar(String path) {
		return FileFunc.replaceSeparatorChar(path);
	}

	public abstract boolean setOwner(AbstractVfsFileInfo info, String owner);	
	
	public abstract boolean setLastModified(AbstractVfsFileInfo info, long lastModified);	
	
	public abstract boolean setPermission(AbstractVfsFileInfo info, VfsPermissionBuffer permission, boolean filedir);	
	
	public abstract boolean renameto(AbstractVfsFileInfo info, AbstractVfsFileInfo dest);
	
	public abstract boolean copyto(AbstractVfsFileInfo info, AbstractVfsFileInfo dest);
	
	public abstract boolean remove(AbstractVfsFileInfo info);
	
	public abstract boolean setChildrenOrder(AbstractVfsFileInfo info, List children);

	public abstract boolean setProperty(VfsFileImpl file, AbstractVfsFileInfo info, HashMap props);
	
	public abstract boolean setCharset(AbstractVfsFileInfo info, String charset);
	
	public abstract boolean setMimeType(AbstractVfsFileInfo info, String mimetype);
	
	public abstract boolean setLinkType(AbstractVfsFileInfo info, String linktype);

	public abstract boolean setContent(AbstractVfsFileInfo info, VfsGzipOutputStream content);
	
	public abstract boolean createFile(AbstractVfsFileInfo info);
	
	public abstract AbstractVfsPermission createPermission(AbstractVfsFileInfo info,
			VfsPermissionBuffer permission);
	
	public abstract VfsProps getVfsProps();
	
	protected abstract AbstractVfsFileInfo createOwnerVfsFileInfo(String parentdir, String filename,
			boolean withcontent);

	public VfsFile createVfsFile(AbstractVfsFileInfo info, VfsOperator operator) {
		return new VfsFileImpl(info, operator);
	}
	
	/**
	 * Every info built here goes into the cache before it is returned.
	 */
	protected AbstractVfsFileInfo createVfsFileInfo(String parentdir,
			String filename, boolean withcontent) {
		AbstractVfsFileInfo info = createOwnerVfsFileInfo(parentdir, filename, withcontent);
		this.addCacheFileInfo(info);
		return info;
	}
	
	public static String formatNowTime(){
		SimpleDateFormat df = new SimpleDateFormat(AbstractVfs.DATETIMEFORMAT);
	    return df.format(new Date(System.currentTimeMillis()));
	}
	
	/**
	 * Order: the charset stored on the info, then detection from b when given, then the Vfs
	 * default.
	 */
	public static String getFileCharset(AbstractVfsFileInfo info, byte[] b){
		String charset = info.getCharset();
		if(StrFunc.isNull(charset) && b != null){
			charset = Chardet.detCharset(b);
		}
		if(StrFunc.isNull(charset)){
			charset = getDefaultCharset(info.getVfs());
		}	
		return charset;
	}

	/**
	 * charset starts as null, so the "charset" system property of the Vfs is always consulted,
	 * with "UTF-8" when it is absent.
	 */
	public static String getDefaultCharset(Vfs vfs){
		String charset = null;
		if(StrFunc.isNull(charset)){
			VfsProps props = vfs.getVfsProps();
			if(props != null){
				charset = props.getSysProperty("charset");
			}
		}
		if(StrFunc.isNull(charset)){
			charset = "UTF-8";
		}	
		return charset;
	}

	public static String getFileMimeType(AbstractVfsFileInfo info){
		return getFileMimeType(info, info.getFileName());
	}
	
	/**
	 * Order: stored mime type, the Vfs mime table by filename, the "mimetype" system property,
	 * then StrFunc's lookup by name.
	 */
	public static String getFileMimeType(AbstractVfsFileInfo info, String filename){
		String mt = info.getMimeType();
		if(!StrFunc.isNull(mt)) return mt;
		VfsMimeType vmt = info.getVfs().getVfsMimeType();
		if(vmt != null){
			mt = vmt.getContentType(filename);
			if(!StrFunc.isNull(mt)) return mt;
		}
		VfsProps props = info.getVfs().getVfsProps();
		if(props != null){
			mt = props.getSysProperty("mimetype");
			if(!StrFunc.isNull(mt)) return mt;
		}
		return StrFunc.getContentType(filename);
	}
	
	/**
	 * The extension rule comes first; otherwise the file is opened up to twice, once for detection
	 * and once to extract a declared charset, and the result can still be null.
	 */
	public String getCharsetFromFile(File file) throws Exception{
		String charset = getFileDefaultEncoding(file.getName());
		if (!StrFunc.isNull(charset)) return charset;
		//先尝试Chardet判断编码
		InputStream in = new FileInputStream(file);
		try{
			charset = Chardet.detCharset(in);
		}finally{
			in.close();
		}
		if (!StrFunc.isNull(charset)) return charset;
		//如果失败,再从文件内容中提取编码
		in = new FileInputStream(file);
		try{
			charset = Chardet.extractCharset(in);
		}finally{
			in.close();
		}
		return charset;
	}
	
	public String getFileDefaultEncoding(String name) {
		if(StrFunc.isNull(name)) return null;
		String ext = FileFunc.extractFileExt(name);
		if(StrFunc.isNull(ext)) return null;
		// Lower-casing makes the match case-insensitive; names outside the list return null.
		String suf = ext.toLowerCase();
		// The extension is matched as a whole entry of this list, so ".c" is not taken for ".cod".
		if(",.cod,.ncd,.npf,.rpt,.easyolap,.olap,.qbe,.easyqbe,".indexOf("," + suf + ",") >= 0){
			return "GBK";
		}
		return null;
	}
	
	public static String getMimeTypeFromFile(AbstractVfsFileInfo info, File file) {
		return getMimeTypeByName(info.getVfs(), file.getName());
	}

	/**
	 * The Vfs mime table wins; StrFunc's name-based lookup is the fallback.
	 */
	public static String getMimeTypeByName(Vfs vfs, String filename) {
		String mimetype = vfs.getVfsMimeType().getContentType(filename);
		if (!StrFunc.isNull(mimetype))
			return mimetype;
		return StrFunc.getContentType(filename);
	}

	public void importFiles(File file, VfsFile dest){
		// Requires write access on dest and creates it as a directory before delegating.
		checkPermission(dest, 2);
		dest.ensureExists(true);
		VfsFileImpl destfile = (VfsFileImpl)dest;
		destfile.importFiles(file);
	}
	
	//将流写入临时目录(可选解压)后导入到destDir
	public VfsFile importStm(VfsFile destDir, InputStream in, String filename, boolean unzip){
		checkPermission(destDir, 2);
		//临时文件目录
		File tempfile = new File(DEFAULT_TEMP_PATH + "/" + "vfsupload/" + new GUID().toString());
		try{
			destDir.ensureExists(true);
			FileFunc.ensureExists(tempfile, true, true);
			if(unzip){
				FileFunc.unzip(in, tempfile.getAbsolutePath());
			}
			else{
				if(StrFunc.isNull(filename)){
					throw new RuntimeException("文件名为空");
				}
				File target = new File(tempfile.getAbsolutePath() + "/" + filename);
				// The canonical path check rejects a filename that resolves outside the temp
				// folder, such as one containing "..".
				if(!isInsideDir(tempfile, target)){
					throw new RuntimeException("文件名不合法:" + filename);
				}
				FileFunc.stm2file(in, target.getAbsolutePath());
			}
			this.importFiles(tempfile, destDir);
			// An unzip returns destDir itself; otherwise the imported file is looked up by
			// filename under destDir.
			return unzip ? destDir : 
				getVfsFile(destDir.getAbsolutePath() + File.separator + filename, destDir.getOperator());
		}catch(Exception e){
			throw new VfsException(e);
		}finally{
			try{
				// Removal failures are only logged, so they never replace the result or the
				// original exception.
				FileFunc.removeDir(tempfile);/*try best to remove*/
			}catch(Exception e){
				log.warn(e.getMessage(), e);
			}
		}
	}

	/**
	 * The separator is appended so a sibling such as "/tmp/ab" does not pass for a child of
	 * "/tmp/a"; dir itself does not count as inside.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	/**
	 * A file argument is added alone; for a directory, all of its children are added before any of
	 * them is entered, so each directory precedes its contents, and the starting directory itself
	 * is not added.
	 */
	public static void collectImportFile(File file, ArrayList list){
		if(file.isFile()) {
			list.add(file);
			return;
		}
		//扁平
		File[] fs = file.listFiles();
		int len = fs == null ? 0 : fs.length;
		for(int i = 0; i < len; i++) list.add(fs[i]);
		
		for(int i = 0; i < len; i++) {
			if(fs[i].isFile()) continue;
			collectImportFile(fs[i], list);
		}
	}

	//仅压缩文件
	public static void compressFile(File dir, ArrayList list, ArrayList destlist) throws Exception{
		// destlist gets one element per input, in order, with null for directories, so its indexes
		// line up with list; compressed copies get GUID names in dir.
		int listsize = list.size();
		if(listsize == 0) return;
		for(int i = 0; i < listsize; i++){
			File file = (File)list.get(i);
			File dest = null;
			if(file.isFile()){
				dest = new File(dir.getAbsolutePath() + "/" + new GUID().toString()) ;
				dest = FileFunc.compressFile(file, dest);
			}
			destlist.add(dest);
		}
	}
	
	/**
	 * Closes an InputStream, OutputStream, Reader or Writer; null and other types are ignored.
	 */
	public static void closeStm(Object obj) throws IOException{
		if(obj == null) return;
		if(obj instanceof InputStream){
			InputStream in = (InputStream)obj;
			in.close();
		}else if (obj instanceof OutputStream){
			OutputStream out = (OutputStream)obj;
			out.close();
		}else if (obj instanceof Reader){
			Reader r = (Reader)obj;
			r.close();
		}else if (obj instanceof Writer){
			Writer r = (Writer)obj;
			r.close();
		}
	}

	public abstract void importFiles(String destpath, File file,
			AbstractVfsFileInfo info, VfsOperator operator) throws Exception;
}
