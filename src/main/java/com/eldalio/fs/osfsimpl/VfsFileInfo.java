/*
 * Describes one file of a virtual file system backed by real disk files. The constructors map a
 * root directory and a path to a java.io.File, then load fills the inherited metadata from that
 * disk file and from VfsFilePermission. Content is read and written directly through
 * FileInputStream and FileOutputStream, with optional GzipInStm wrapping on read. Length and
 * modification time are read from disk again on every call. Custom child ordering and property
 * field names are not supported.
 */
package com.eldalio.fs.osfsimpl;

import com.eldalio.fs.VfsException;
import com.eldalio.fs.impl.AbstractVfs;
import com.eldalio.fs.impl.AbstractVfsFileInfo;
import com.eldalio.fs.impl.VfsFileImpl;
import com.eldalio.fs.impl.VfsGzipOutputStream;
import com.eldalio.util.GzipInStm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Timestamp;

public class VfsFileInfo extends AbstractVfsFileInfo {
    public final static FileNameFilter filter = new FileNameFilter();
    private File file;
    private String rootdir; //服务器根目录

    /**
     * 构造文件信息对象, path为相对根目录的路径
     */
    public VfsFileInfo(VfsImpl vfs, String path, String rootdir) {
        // The relative path is appended to rootdir by plain string concatenation, with no
        // separator inserted between them.
        this(vfs, new File(rootdir + path), rootdir);
    }

    public VfsFileInfo(VfsImpl vfs, File file, String rootdir) {
        super(vfs, null);
        this.file = file;
        this.rootdir = rootdir;
        // load must run after file and rootdir are assigned, because it reads both.
        load();
    }

    public File getFile() {
        return this.file;
    }

    public String getRootDir() {
        return this.rootdir;
    }

    private void load() {
        File file = getFile();
        File rfile = new File(getRootDir());
        // Cuts the root's absolute path off the front to get the root-relative path; e.g. root
        // /data and file /data/docs/a.txt give /docs/a.txt. This only makes sense for a file under
        // the root.
        String path = file.getAbsolutePath().substring(rfile.getAbsolutePath().length());
        String parentdir = AbstractVfs.extractParentDirIncludeSeparatorHead(path);
        String filename = AbstractVfs.extractFileName(path);
        load(parentdir, filename);
    }

    private void load(String parentdir, String filename) {
        File file = getFile();
        setParentDir(parentdir);
        setFileName(filename);
        setExists(file.exists());
        setIsFile(file.isFile());
        // File.lastModified and File.length return 0 for a missing file, so a nonexistent file
        // gets the epoch timestamp and zero length.
        setLastModified(new Timestamp(file.lastModified()));
        setLength(file.length());
        setLinkType(null);
        // Permission and owner come from the nearest .pmn files found by VfsFilePermission,
        // starting at this file's location.
        VfsFilePermission pm = new VfsFilePermission(getRootDir(), getAbsolutePath());
        setOwner(pm.getOwner());
        setPermission(pm);
    }

    public Object clone() {
        // The constructor already reloads from disk; the setters below then overwrite those values
        // with this object's current state, including charset, MIME type and extra properties.
        VfsFileInfo info = new VfsFileInfo((VfsImpl) getVfs(), file, rootdir);
        info.setParentDir(getParentDir());
        info.setFileName(getFileName());
        info.setExists(exists());
        info.setIsFile(isFile());
        info.setLinkType(getLinkType());
        info.setPermission(getPermission());
        info.setLastModified(getLastModified());
        info.setOwner(getOwner());
        info.setLength(length());
        info.setCharset(getCharset());
        info.setMimeType(getMimeType());
        info.rootdir = rootdir;
        info.file = file;
        // Extra properties are copied one by one by name; a null or empty name array copies none.
        String[] pps = getProperties();
        if (pps != null && pps.length != 0)
            for (int i = 0; i < pps.length; i++)
                info.setProperty(pps[i], getProperty(pps[i]));
        return info;
    }

    public String[] getChildrenOrder() {
        return null;
    }

    public void setChildrenOrder(String childrenorder) {
        throw new VfsException("文件系统不支持设置文件排序");
    }

    public VfsImpl getOwnerVfs() {
        return (VfsImpl) getVfs();
    }

    /**
     * 直接把文件内容写到gz流, 此实现不支持
     */
    public boolean setFileContent(VfsGzipOutputStream out) {
        // Always returns false and writes nothing to out.
        return false;
    }

    /**
     * 获取输出流
     */
    public OutputStream getOutStm(VfsFileImpl file) throws IOException {
        // FileOutputStream truncates any existing content; the file argument is not used, and the
        // caller must close the stream.
        return new FileOutputStream(getFile());
    }

    /**
     * 获取文件的输入流, gzip指是否压缩
     */
    public InputStream getInStm(boolean gzip) throws IOException {
        if (!gzip)
            return new FileInputStream(getFile());
        return new GzipInStm(new FileInputStream(getFile()));
    }

    /**
     * 获取扩展属性的字段名
     */
    public String getVfsPropsFieldName(String fieldname) {
        return null;
    }

    public long length() {
        // Read from disk on each call, not the value stored by load or clone.
        return file.length();
    }

    public Timestamp getLastModified() {
        return new Timestamp(file.lastModified());
    }

    public boolean canRead() {
        return getFile().canRead();
    }

    public boolean isCacheFile() {
        return true;
    }
}
