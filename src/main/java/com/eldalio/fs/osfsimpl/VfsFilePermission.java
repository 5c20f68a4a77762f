/*
 * Loads and saves the permission and owner of one file in a disk-backed virtual file system. Both
 * are kept as text files named dirpermission.pmn and owner.pmn inside directories. Reading walks
 * up from the file's location toward the root until such a file exists, so a file inherits the
 * nearest ancestor's settings. Saving writes only into the file's own directory, which for a plain
 * file is its parent. The superclass parses and produces the permission text through
 * loadPermission and export2Str, while the owner file holds one key=value line.
 */
package com.eldalio.fs.osfsimpl;

import com.eldalio.fs.VfsException;
import com.eldalio.fs.VfsPermissionBuffer;
import com.eldalio.fs.impl.AbstractVfs;
import com.eldalio.fs.impl.AbstractVfsPermission;
import com.eldalio.util.FileFunc;
import com.mellavex.util.StrFunc;

import java.io.File;

/**
 * 物理文件系统文件权限类. 读写系统权限文件无锁.
 */
final class VfsFilePermission extends AbstractVfsPermission {
    private String owner = ""; //拥有者
    private String rootdir; //虚拟文件根目录
    private String filepath; //文件路径

    public VfsFilePermission(String rootdir, String filepath) { //虚拟文件根目录，文件相对根目录
        this.rootdir = rootdir;
        // Normalized to a leading separator and no trailing one before getFile joins it to
        // rootdir.
        this.filepath = AbstractVfs.includeSeparatorHeadExcludeTrail(filepath);
        readPermission();
    }

    public VfsFilePermission(String rootdir, String filepath, VfsPermissionBuffer pm) {
        this.rootdir = rootdir;
        this.filepath = AbstractVfs.includeSeparatorHeadExcludeTrail(filepath);
        // Takes the permission from pm instead of reading files, so owner stays empty.
        setPermission(pm);
    }

    private String getRootDir() {
        return rootdir;
    }

    public String getFilePath() {
        return this.filepath;
    }

    public synchronized String getOwner() {
        return owner;
    }

    public synchronized void setOwner(String owner) {
        this.owner = owner;
    }

    private String getPermissionFilePath(File file) {
        // A plain file uses its parent directory; a directory, or a path that does not exist, uses
        // itself.
        if (file.isFile())
            return file.getParent() + File.separator + "dirpermission.pmn";
        return file.getAbsolutePath() + File.separator + "dirpermission.pmn";
    }

    private String getOwnerFilePath(File file) {
        if (file.isFile())
            return file.getParent() + File.separator + "owner.pmn";
        return file.getAbsolutePath() + File.separator + "owner.pmn";
    }

    private boolean isRoot(File file) {
        // Matches only when rootdir is written in the same absolute form with a trailing
        // separator.
        String dir = AbstractVfs.includeSeparatorTrail(file.getAbsolutePath());
        return dir.equals(getRootDir());
    }

    private boolean isInVfs(File file) {
        if (file == null)
            return false;
        if (isRoot(file))
            return true;
        String path = AbstractVfs.excludeSeparatorTrail(file.getAbsolutePath());
        // Any absolute path that begins with the root string counts as inside; this is what stops
        // the upward search.
        return path.startsWith(getRootDir());
    }

    private String getPremissionFile() {
        File file = getFile();
        String path = getPermissionFilePath(file);
        File pfile = new File(path), pdir = file;
        // Climbs one directory per pass; e.g. root /r/ and file /r/a/b.txt check
        // /r/a/dirpermission.pmn twice, then /r/dirpermission.pmn, then return null once the
        // parent leaves the root.
        while (!pfile.exists()) {
            pfile = pdir.getParentFile();
            if (!isInVfs(pfile))
                return null;
            pdir = pfile;
            path = getPermissionFilePath(pfile);
            pfile = new File(path);
        }
        return path;
    }

    private String getOwnerFile() {
        File file = getFile();
        String path = getOwnerFilePath(file);
        File pfile = new File(path), pdir = file;
        // Same upward search as getPremissionFile, but for owner.pmn.
        while (!pfile.exists()) {
            pfile = pdir.getParentFile();
            if (!isInVfs(pfile))
                return null;
            pdir = pfile;
            path = getOwnerFilePath(pfile);
            pfile = new File(path);
        }
        return path;
    }

    private File getFile() {
        String path = AbstractVfs.excludeSeparatorTrail(getRootDir() + filepath);
        return new File(path);
    }

    private synchronized void readPermission() {
        String path = getPremissionFile();
        // With no permission file found, the superclass defaults stay; with no owner file, owner
        // stays empty.
        if (!StrFunc.isNull(path))
            loadPermission(getPermissionFromFile(path)); // 读权限文件
        path = getOwnerFile();
        if (!StrFunc.isNull(path))
            formatToOwner(getPermissionFromFile(path));
    }

    private String getPermissionFromFile(String path) {
        return FileFunc.file2str(path);
    }

    private void formatToOwner(String info) {
        if (info == null || info.trim().length() == 0) {
            owner = "";
            return;
        }
        // Keeps only the trimmed text after the first '='; e.g. "owner = admin " gives "admin".
        // Text without '=' throws VfsException.
        int p = info.indexOf("=");
        if (p == -1)
            throw new VfsException("文件拥有者设置不正确!");
        owner = info.substring(p + 1).trim();
    }

    /**
     * 保存权限(无锁处理,外部调用要注意同步),如该目录不存在权限文件,则写入一个新文件.
     */
    public void savePermission() {
        File file = getFile();
        String path = getPermissionFilePath(file);
        // A missing target directory raises VfsException instead of being created.
        if (!new File(path).getParentFile().exists())
            throw new VfsException("文件不存在");
        FileFunc.str2file(path, export2Str());
    }

    public void saveOwner() {
        // Writes the key=value form that formatToOwner reads back; unlike savePermission, a
        // missing directory is silently skipped.
        String info = "owner=" + getOwner();
        File file = getFile();
        String path = getOwnerFilePath(file);
        if (!new File(path).getParentFile().exists())
            return;
        FileFunc.str2file(path, info);
    }

}
