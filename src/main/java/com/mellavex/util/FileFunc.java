/*
 * Static helpers for path strings, temporary files, recursive deletion and copying, directory
 * listing, whole-file reads and writes, gzip handling and zip extraction. The path methods work
 * only on strings and accept both '/' and '\' as separators, while the file methods build on
 * java.io.File and hand stream copying and gzip detection to StmFunc. The shared mutable state is
 * DEFAULT_PATH, used when a temp-file directory is empty, and the serial counter that keeps
 * generated temp names distinct within the process. The write helpers create missing parent
 * directories before opening their output.
 */
package com.mellavex.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件和路径的常用函数
 */
public class FileFunc {

  /**
   * 缺省的临时目录（系统临时目录），createTempFile等在dir为空时使用
   */
  public static String DEFAULT_PATH = System.getProperty("java.io.tmpdir");

  /**
   * listFiles的选项：包含子目录中的内容
   */
  public static final int LIST_RECURSIVE = 1;

  /**
   * listFiles的选项：结果中也包含目录（文件总是包含）
   */
  public static final int LIST_DIRS = 2;

  /**
   * Characters rejected by isValidFileName and dropped by formatFileName; both methods also reject
   * or drop codes below 32 and code 127.
   */
  private static final String ILLEGAL_CHARS = "\\/:*?\"<>|";

  /**
   * Seeded from the low 24 bits of System.nanoTime instead of zero, so separate runs need not
   * start at the same value; incrementAndGet keeps values distinct across threads within one run.
   */
  private static final AtomicLong serial = new AtomicLong(System.nanoTime() & 0xFFFFFFL);

  public FileFunc() {
  }

  /*------------------------------ 路径 ------------------------------*/

  private static int lastSeparator(String fn) {
    // Index of the last separator of either kind, or -1 when there is none; for example
    // "a/b\c.txt" gives 3.
    return Math.max(fn.lastIndexOf('/'), fn.lastIndexOf('\\'));
  }

  /**
   * 文件名中的目录部分，不含尾部的分隔符；没有目录时返回""
   */
  public static String extractFileDir(String fn) {
    if (fn == null)
      return null;
    int i = lastSeparator(fn);
    // A single leading separator gives i=0 and so an empty result: "/x" yields "".
    return i < 0 ? "" : fn.substring(0, i);
  }

  /**
   * 路径中的文件名部分，包含扩展名
   */
  public static String extractFileName(String fn) {
    return extractFileName(fn, true);
  }

  /**
   * 路径中的文件名部分，includeExt为false时去掉扩展名
   */
  public static String extractFileName(String fn, boolean includeExt) {
    if (fn == null)
      return null;
    // With no separator lastSeparator is -1, so the whole string is the name; a trailing separator
    // gives "".
    String name = fn.substring(lastSeparator(fn) + 1);
    return includeExt ? name : excludeFileExt(name);
  }

  /**
   * 文件的扩展名，包含"."；没有扩展名时返回null
   */
  public static String extractFileExt(String fn) {
    if (fn == null)
      return null;
    int i = fn.lastIndexOf('.');
    // A dot before the last separator belongs to a directory name, so "a.b/c" has no extension,
    // while "dir/.profile" yields ".profile".
    if (i < 0 || i < lastSeparator(fn))
      return null;
    return fn.substring(i);
  }

  /**
   * 去掉扩展名的路径
   */
  public static String excludeFileExt(String fn) {
    if (fn == null)
      return null;
    int i = fn.lastIndexOf('.');
    // Uses the same test as extractFileExt, so excludeFileExt(fn) followed by extractFileExt(fn)
    // rebuilds fn whenever an extension exists.
    if (i < 0 || i < lastSeparator(fn))
      return fn;
    return fn.substring(0, i);
  }

  /**
   * 用一个反斜杠连接目录和文件名，去掉两者之间原有的分隔符
   */
  public static String formatFullPath(String dir, String fn) {
    // Trailing separators are trimmed from dir and leading ones from fn, then the two parts are
    // joined with a backslash: ("c:/tmp/", "/a.txt") gives c:/tmp\a.txt.
    int e = dir.length();
    while (e > 0 && (dir.charAt(e - 1) == '/' || dir.charAt(e - 1) == '\\'))
      e--;
    int b = 0;
    while (b < fn.length() && (fn.charAt(b) == '/' || fn.charAt(b) == '\\'))
      b++;
    return dir.substring(0, e) + '\\' + fn.substring(b);
  }

  /**
   * 如果路径以当前系统的路径分隔符结尾，保持路径字符串不变，否则在路径尾部加当前系统的路径分隔符；null或空字符串原样返回
   */
  public static String includePathSeparator(String path) {
    if (path == null || path.length() == 0)
      return path;
    // Only File.separatorChar counts here, so on a system where it is '\' a path ending in '/'
    // still gets a backslash appended.
    if (path.charAt(path.length() - 1) != File.separatorChar)
      return new StringBuffer(path).append(File.separatorChar).toString();
    else
      return path;
  }

  /**
   * 把路径中的反斜杠替换为"/"
   */
  public static String replaceSeparatorChar(String path) {
    return path == null ? null : path.replace('\\', '/');
  }

  /**
   * 保证路径以"/"开头并以"/"结尾（先把反斜杠换为"/"）
   */
  public static String includeSeparatorBoth(String path) {
    // Null or empty becomes the root "/"; for "a\b" the result is "/a/b/".
    if (path == null || path.length() == 0)
      return "/";
    path = replaceSeparatorChar(path);
    if (path.charAt(path.length() - 1) != '/')
      path = path + '/';
    if (path.charAt(0) != '/')
      path = '/' + path;
    return path;
  }

  /**
   * 像unix的cd命令一样从目录base进入相对路径path：path以"/"开头时就是结果；开头的若干".."每个向上一级（到"/"为止）；
   * 然后去掉开头的一个"./"或"."；其余部分原样接在base后面（用"/"连接）。path为空时返回base，base为空时视为根目录。
   */
  public static String cd_unixlike(String base, String path) {
    if (path == null || path.length() == 0)
      return base;
    if (path.charAt(0) == '/')
      return path;
    if (base == null || base.length() == 0)
      base = "/";
    // Leading ".." steps are handled before the "./" strip, so "./../a" keeps its "..": the result
    // is base followed by "/../a". Example: base "/x/y" with path "../../z" goes to "/x", then
    // "/", and the result is "/z".
    while (path.equals("..") || path.startsWith("../")) {
      base = parentUnixDir(base);
      // Drops the "../" prefix; when path is exactly ".." or "../" nothing remains.
      path = path.length() > 3 ? path.substring(3) : "";
    }
    if (path.equals("."))
      path = "";
    else if (path.startsWith("./"))
      path = path.substring(2);
    if (path.length() == 0)
      return base;
    // Keeps the root from producing a double slash.
    if (base.equals("/"))
      return base + path;
    return base + '/' + path;
  }

  private static String parentUnixDir(String dir) {
    // Trailing slashes are ignored before the parent is found. A one-level path, an empty string,
    // or a string without any slash ("abc") maps to "/".
    int e = dir.length();
    while (e > 0 && dir.charAt(e - 1) == '/')
      e--;
    int i = dir.lastIndexOf('/', e - 1);
    if (i <= 0)
      return "/";
    return dir.substring(0, i);
  }

  /**
   * 格式化为"/a/b"的形式：分隔符统一为单个"/"，以"/"开头，不以"/"结尾；""格式化为"/"
   */
  public static String formatUnixDir(String dir) {
    return formatUnixDir(dir, 0, -1);
  }

  /**
   * 只格式化dir中[from,to)的部分（to<0表示到结尾），其它部分保持不变
   */
  public static String formatUnixDir(String dir, int from, int to) {
    if (dir == null)
      return null;
    if (to < 0 || to > dir.length())
      to = dir.length();
    // The prefix before from is copied unchanged and one '/' is always emitted. Runs of either
    // separator collapse to one, and a trailing separator emits nothing because a '/' is added
    // only when the next non-separator arrives. For example "a//b\" becomes "/a/b" and "" becomes
    // "/".
    StringBuffer sb = new StringBuffer(dir.length() + 2);
    sb.append(dir, 0, from);
    sb.append('/');
    boolean sep = true;
    for (int i = from; i < to; i++) {
      char c = dir.charAt(i);
      if (c == '/' || c == '\\') {
        sep = true;
        continue;
      }
      // The last-character check stops a doubled '/' right after the leading one.
      if (sep && sb.charAt(sb.length() - 1) != '/')
        sb.append('/');
      sep = false;
      sb.append(c);
    }
    sb.append(dir, to, dir.length());
    return sb.toString();
  }

  /**
   * dir中[from,to)的部分是否已经是formatUnixDir的形式
   */
  public static boolean isUnixDir(String dir, int from, int to) {
    if (dir == null)
      return false;
    if (to < 0 || to > dir.length())
      to = dir.length();
    // Accepts exactly what formatUnixDir produces: a leading '/', either "/" alone or no trailing
    // '/', no backslash and no two consecutive '/'. An empty range is false.
    if (to <= from || dir.charAt(from) != '/')
      return false;
    if (to - from == 1)
      return true;
    if (dir.charAt(to - 1) == '/')
      return false;
    for (int i = from + 1; i < to; i++) {
      char c = dir.charAt(i);
      if (c == '\\' || (c == '/' && dir.charAt(i - 1) == '/'))
        return false;
    }
    return true;
  }

  /**
   * 是否是合法的文件名：不能为空或全是空白，不能包含空白以外的控制字符、换行、制表符和 \/:*?"<>| ，不能全部由"."组成
   */
  public static boolean isValidFileName(String name) {
    if (name == null || name.trim().length() == 0)
      return false;
    // alldot stays true while only '.' and ' ' occur, so names such as ".." or ". ." are rejected;
    // whitespace-only names are already caught by the trim test.
    boolean alldot = true;
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      if (c < 32 || c == 127 || ILLEGAL_CHARS.indexOf(c) >= 0)
        return false;
      if (c != '.' && c != ' ')
        alldot = false;
    }
    return !alldot;
  }

  /**
   * 文件名不合法时抛出异常
   */
  public static void checkValidFileName(String name) {
    if (!isValidFileName(name))
      throw new IllegalArgumentException("不合法的文件名：" + name);
  }

  /**
   * 去掉文件名中不能使用的字符（\/:*?"<>|和控制字符）
   */
  public static String formatFileName(String name) {
    if (name == null)
      return null;
    // Only filters characters and does not reject dot-only or empty results, so "a:b?.txt" becomes
    // "ab.txt" and "??" becomes "".
    StringBuffer sb = new StringBuffer(name.length());
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      if (c < 32 || c == 127 || ILLEGAL_CHARS.indexOf(c) >= 0)
        continue;
      sb.append(c);
    }
    return sb.toString();
  }

  /*------------------------------ 临时文件 ------------------------------*/

  private static String uniquePart() {
    // The base-36 millisecond time followed by the base-36 counter, joined with no separator.
    return Long.toString(System.currentTimeMillis(), 36) + Long.toString(serial.incrementAndGet(), 36);
  }

  /**
   * 创建临时文件或目录，返回其路径
   * @param dir 所在目录，为空时为DEFAULT_PATH
   * @param name 文件名，为空时自动生成；以"."开头时作为后缀；该名称已经存在时在它前面加上唯一的前缀
   * @param isDir 是否是目录
   * @param createNow 是否立即创建，否则只返回一个尚不存在的路径
   */
  public static String createTempFile(String dir, String name, boolean isDir, boolean createNow) throws IOException {
    return createTempFile(dir, name, isDir, createNow, false);
  }

  /**
   * 同createTempFile(dir,name,isDir,createNow)，deleteOnExit为true时虚拟机退出时删除
   */
  public static String createTempFile(String dir, String name, boolean isDir, boolean createNow, boolean deleteOnExit)
      throws IOException {
    return createTempFileObj(dir, name, isDir, createNow, deleteOnExit, false).getAbsolutePath();
  }

  /**
   * 同createTempFile(dir,name,isDir,createNow,deleteOnExit)；unique为true时总是在name前加唯一的前缀（即使name还不存在）
   */
  public static String createTempFile(String dir, String name, boolean isDir, boolean createNow, boolean deleteOnExit,
      boolean unique) throws IOException {
    return createTempFileObj(dir, name, isDir, createNow, deleteOnExit, unique).getAbsolutePath();
  }

  public static File createTempFileObj(String dir, String name, boolean isDir, boolean createNow) throws IOException {
    return createTempFileObj(dir, name, isDir, createNow, false, false);
  }

  private static File createTempFileObj(String dir, String name, boolean isDir, boolean createNow, boolean deleteOnExit,
      boolean unique) throws IOException {
    if (dir == null || dir.length() == 0)
      dir = DEFAULT_PATH;
    File d = new File(dir);
    // The isDirectory test accepts a directory that another thread or process created between
    // exists and mkdirs.
    if (!d.exists() && !d.mkdirs() && !d.isDirectory())
      throw new IOException("不能创建目录：" + dir);
    // exact means the caller gave a real name rather than a suffix that starts with '.'. Only an
    // exact name is tried unchanged, and only on the first attempt when unique is false.
    boolean exact = name != null && name.length() > 0 && name.charAt(0) != '.';
    // Tries up to 10000 candidates. An empty name gives "tmp" plus a unique part, a suffix like
    // ".txt" gives a unique part plus ".txt", and an exact name gets a unique part and "_" put in
    // front after the first try.
    for (int i = 0; i < 10000; i++) {
      String fn;
      if (name == null || name.length() == 0)
        fn = "tmp" + uniquePart();
      else if (exact && i == 0 && !unique)
        fn = name;
      else
        fn = uniquePart() + (exact ? "_" : "") + name;
      File f = new File(d, fn);
      if (f.exists())
        continue;
      // With createNow, mkdir or createNewFile returns false if the name was taken after the
      // exists check, and the loop then tries a fresh name. Without createNow the returned path
      // was only free at the moment it was checked.
      if (createNow) {
        boolean ok = isDir ? f.mkdir() : f.createNewFile();
        if (!ok)
          continue;
      }
      if (deleteOnExit)
        f.deleteOnExit();
      return f;
    }
    throw new IOException("不能在目录" + dir + "中创建临时文件：" + name);
  }

  /**
   * 在dir（为空时为DEFAULT_PATH）中创建一个以prefix开头的唯一的目录，返回其路径
   */
  public static String createTempDir(String dir, String prefix) throws IOException {
    return createTempDir(dir, prefix, false);
  }

  public static String createTempDir(String dir, String prefix, boolean deleteOnExit) throws IOException {
    // The unique part makes the name new, so it is normally taken on the first try; a prefix
    // starting with '.' turns the name into a suffix, and createTempFileObj then puts a second
    // unique part in front of it.
    return createTempFile(dir, (prefix == null ? "" : prefix) + uniquePart(), true, true, deleteOnExit);
  }

  /**
   * 文件或目录不存在时创建它（包括上级目录）
   * @param deleteOnExit 虚拟机退出时删除
   */
  public static void ensureExists(File f, boolean isDir, boolean deleteOnExit) throws IOException {
    if (!f.exists()) {
      if (isDir) {
        // mkdirs returns false when the directory appeared concurrently, and isDirectory accepts
        // that outcome.
        if (!f.mkdirs() && !f.isDirectory())
          throw new IOException("不能创建目录：" + f.getAbsolutePath());
      }
      else {
        // getAbsoluteFile yields a parent even for a bare relative name. The mkdirs result is not
        // checked; a failure shows up through createNewFile.
        File p = f.getAbsoluteFile().getParentFile();
        if (p != null && !p.exists())
          p.mkdirs();
        if (!f.createNewFile() && !f.exists())
          throw new IOException("不能创建文件：" + f.getAbsolutePath());
      }
    }
    // deleteOnExit is registered even when f already existed before the call.
    if (deleteOnExit)
      f.deleteOnExit();
  }

  /*------------------------------ 删除 ------------------------------*/

  /**
   * 删除文件或整个目录，失败时忽略
   */
  public static void remove(String fn) {
    if (fn == null || fn.length() == 0)
      return;
    // Failures are silent because the delete results are dropped.
    remove(new File(fn));
  }

  public static void remove(File f) {
    if (f == null)
      return;
    // A directory goes through removeDir, which empties it before deleting it.
    if (f.isDirectory())
      removeDir(f);
    else
      f.delete();
  }

  /**
   * 删除目录及其中的全部内容，返回是否删除成功
   */
  public static boolean removeDir(String dir) {
    if (dir == null || dir.length() == 0)
      return false;
    return removeDir(new File(dir));
  }

  public static boolean removeDir(File dir) {
    // A missing directory counts as success.
    if (dir == null || !dir.exists())
      return true;
    boolean ok = true;
    File[] fs = dir.listFiles();
    if (fs != null) {
      for (int i = 0; i < fs.length; i++) {
        // Symbolic links to directories are deleted as links and not followed, so content outside
        // dir is not removed.
        if (fs[i].isDirectory() && !isLink(fs[i]))
          ok = removeDir(fs[i]) && ok;
        else
          ok = fs[i].delete() && ok;
      }
    }
    // dir.delete() runs even when a child failed; in that case it fails on the non-empty directory
    // and the method returns false.
    return dir.delete() && ok;
  }

  private static boolean isLink(File f) {
    return java.nio.file.Files.isSymbolicLink(f.toPath());
  }

  /**
   * 删除一个文件
   */
  public static boolean removeFile(String fn) {
    if (fn == null || fn.length() == 0)
      return false;
    File f = new File(fn);
    // A directory returns false without being touched.
    return f.isFile() && f.delete();
  }

  /*------------------------------ 拷贝 ------------------------------*/

  public static boolean copyFile(String src, String dest, boolean overwrite) throws IOException {
    return copyFile(new File(src), new File(dest), overwrite);
  }

  /**
   * 拷贝文件，dest所在的目录不存在时创建；dest已经存在且overwrite为false时不拷贝，返回false
   */
  public static boolean copyFile(File src, File dest, boolean overwrite) throws IOException {
    // A missing source is an error, while an existing dest with overwrite false is a normal false
    // result.
    if (!src.isFile())
      throw new IOException("文件不存在：" + src.getAbsolutePath());
    if (dest.exists() && !overwrite)
      return false;
    File p = dest.getAbsoluteFile().getParentFile();
    if (p != null && !p.exists())
      p.mkdirs();
    // The nested try/finally closes out before in, and each stream is closed even if the copy
    // throws.
    InputStream in = new FileInputStream(src);
    try {
      OutputStream out = new FileOutputStream(dest);
      try {
        StmFunc.stmTryCopyFrom(in, out);
      }
      finally {
        out.close();
      }
    }
    finally {
      in.close();
    }
    // Gives dest the source's modification time; the result of setLastModified is not checked.
    dest.setLastModified(src.lastModified());
    return true;
  }

  /**
   * 把目录src中的全部内容拷贝到目录dest中；返回是否全部拷贝了（overwrite为false时已存在的文件不拷贝）
   */
  public static boolean copyDir(String src, String dest, boolean overwrite) throws IOException {
    File s = new File(src);
    if (!s.isDirectory())
      throw new IOException("目录不存在：" + src);
    File d = new File(dest);
    if (!d.exists() && !d.mkdirs())
      throw new IOException("不能创建目录：" + dest);
    boolean all = true;
    File[] fs = s.listFiles();
    if (fs != null) {
      for (int i = 0; i < fs.length; i++) {
        // Each entry keeps its name under d, and subdirectories recurse with the same overwrite
        // flag. all turns false when any file is skipped because it already exists, while an
        // IOException stops the copy part-way.
        File t = new File(d, fs[i].getName());
        if (fs[i].isDirectory())
          all = copyDir(fs[i].getAbsolutePath(), t.getAbsolutePath(), overwrite) && all;
        else
          all = copyFile(fs[i], t, overwrite) && all;
      }
    }
    return all;
  }

  /**
   * 列出目录中的文件（option含LIST_DIRS时也列出目录，含LIST_RECURSIVE时包括各级子目录中的内容，目录在其内容之前）
   * @param filter 过滤器，为null时不过滤；被过滤掉的目录仍然进入查找
   */
  public static File[] listFiles(String dir, FileFilter filter, int option) {
    // Entries come in File.listFiles order, with each directory's contents right after the
    // directory itself (depth first).
    List<File> list = new ArrayList<File>();
    listFiles(new File(dir), filter, option, list);
    return list.toArray(new File[list.size()]);
  }

  private static void listFiles(File dir, FileFilter filter, int option, List<File> list) {
    File[] fs = dir.listFiles();
    if (fs == null)
      return;
    for (int i = 0; i < fs.length; i++) {
      File f = fs[i];
      boolean isdir = f.isDirectory();
      // A directory is added only with LIST_DIRS and when it passes the filter, but the recursion
      // below does not consult the filter. With option LIST_RECURSIVE|LIST_DIRS (3) both tests
      // pass.
      if ((!isdir || (option & LIST_DIRS) != 0) && (filter == null || filter.accept(f)))
        list.add(f);
      if (isdir && (option & LIST_RECURSIVE) != 0)
        listFiles(f, filter, option, list);
    }
  }

  /*------------------------------ 读写 ------------------------------*/

  public static byte[] file2buf(String fileName) {
    // An empty name gives null, the same as a missing file.
    if (fileName == null || fileName.length() == 0)
      return null;
    return file2buf(new File(fileName));
  }

  /**
   * 读文件的内容到缓冲区中
   * @return 文件内容，不存在或不能读取返回null
   */
  public static byte[] file2buf(File fobj) {
    // Any IOException while reading also yields null, so a missing file and a read error look the
    // same to the caller.
    if (fobj == null || !fobj.exists() || !fobj.isFile())
      return null;
    try {
      InputStream in = new FileInputStream(fobj);
      try {
        return StmFunc.stm2bytes(in);
      }
      finally {
        in.close();
      }
    }
    catch (IOException e) {
      return null;
    }
  }

  /**
   * 文件内容的gzip压缩形式，文件已经是gzip格式时原样返回；文件不存在返回null
   */
  public static byte[] file2GzipBuf(File f) throws IOException {
    if (f == null || !f.isFile())
      return null;
    // Closing in also releases the stream that StmFunc.getGZIPStm wraps, after stm2bytes has
    // consumed it.
    InputStream in = new BufferedInputStream(new FileInputStream(f));
    try {
      return StmFunc.stm2bytes(StmFunc.getGZIPStm(in));
    }
    finally {
      in.close();
    }
  }

  /**
   * 把文件的内容写到out：gzip为true时写出压缩的内容（文件已压缩时原样写出），为false时写出未压缩的内容
   * （文件已压缩时解压）；f为null或不是文件时什么也不写
   */
  public static void file2OutStm(File f, OutputStream out, boolean gzip) throws IOException {
    if (f == null || !f.isFile())
      return;
    InputStream in = new BufferedInputStream(new FileInputStream(f));
    try {
      // The wrapper sets the direction: getGZIPStm for compressed output and getUnGZIPStm for
      // plain output. out is left open for the caller.
      InputStream s = gzip ? StmFunc.getGZIPStm(in) : StmFunc.getUnGZIPStm(in);
      StmFunc.stmTryCopyFrom(s, out);
    }
    finally {
      in.close();
    }
  }

  /**
   * 用gzip压缩文件src到dest，返回dest
   */
  public static File compressFile(File src, File dest) throws IOException {
    InputStream in = new FileInputStream(src);
    try {
      OutputStream out = new FileOutputStream(dest);
      try {
        java.util.zip.GZIPOutputStream gout = new java.util.zip.GZIPOutputStream(out);
        StmFunc.stmTryCopyFrom(in, gout);
        // finish writes the remaining compressed data and the gzip trailer without closing out,
        // which the finally block then closes.
        gout.finish();
      }
      finally {
        out.close();
      }
    }
    finally {
      in.close();
    }
    return dest;
  }

  /**
   * 把文件读为字符串，平台缺省编码（有unicode BOM时按BOM）
   */
  public static String file2str(String fn) throws IOException {
    // The null charset is passed through to StmFunc.stm2Str.
    return file2str(fn, null);
  }

  public static String file2str(String fn, String charset) throws IOException {
    InputStream in = new FileInputStream(fn);
    try {
      return StmFunc.stm2Str(in, charset);
    }
    finally {
      in.close();
    }
  }

  /**
   * 把字节写入文件（覆盖），所在目录不存在时创建
   */
  public static void buf2file(byte[] buf, String fn) throws IOException {
    // openOut creates missing parent directories, and append false truncates an existing file.
    OutputStream out = openOut(fn, false);
    try {
      out.write(buf);
    }
    finally {
      out.close();
    }
  }

  private static OutputStream openOut(String fn, boolean append) throws IOException {
    File f = new File(fn);
    File p = f.getAbsoluteFile().getParentFile();
    // The mkdirs result is ignored; a failure surfaces when FileOutputStream cannot open the file.
    if (p != null && !p.exists())
      p.mkdirs();
    return new FileOutputStream(f, append);
  }

  /**
   * 把流的全部内容写入文件（覆盖）
   */
  public static void stm2file(InputStream in, String fn) throws IOException {
    OutputStream out = openOut(fn, false);
    try {
      StmFunc.stmTryCopyFrom(in, out);
    }
    finally {
      out.close();
    }
  }

  /**
   * 把字符串按平台缺省编码写入文件（覆盖）
   */
  public static void str2file(String fn, String s) throws IOException {
    str2file(fn, s, null);
  }

  public static void str2file(String fn, String s, String charset) throws IOException {
    // A null or empty charset falls back to the platform default by name; an unknown charset name
    // makes getBytes throw UnsupportedEncodingException.
    buf2file(s.getBytes(charset == null || charset.length() == 0 ? Charset.defaultCharset().name() : charset), fn);
  }

  /**
   * 把字符串按平台缺省编码写入文件，append为true时追加到文件末尾
   */
  public static void writeStrToFile(String fn, String s, boolean append) throws IOException {
    OutputStream out = openOut(fn, append);
    try {
      // getBytes with no argument uses the platform default charset.
      out.write(s.getBytes());
    }
    finally {
      out.close();
    }
  }

  /**
   * 把zip格式的流解压到目录dir中
   */
  public static void unzip(InputStream in, String dir) throws IOException {
    File d = new File(dir);
    // The canonical root ends with a separator, so a sibling such as "/out2" does not pass as
    // being inside "/out".
    String root = d.getCanonicalPath() + File.separator;
    // Entry names are decoded as GBK rather than as the UTF-8 that ZipInputStream uses by default.
    ZipInputStream zin = new ZipInputStream(in, Charset.forName("GBK"));
    ZipEntry e;
    while ((e = zin.getNextEntry()) != null) {
      File f = new File(d, e.getName());
      // An entry whose canonical path leaves dir, such as "../x" or an absolute name, stops the
      // whole extraction with an IOException; files already written are kept.
      if (!f.getCanonicalPath().startsWith(root))
        throw new IOException("zip中的文件名不合法：" + e.getName());
      if (e.isDirectory()) {
        f.mkdirs();
      }
      else {
        // A file entry can arrive before its directory entry or without one, so the parent is
        // created here.
        File p = f.getParentFile();
        if (!p.exists())
          p.mkdirs();
        OutputStream out = new FileOutputStream(f);
        try {
          // Reads zin to the end of the current entry; zin and the caller's stream are left open.
          StmFunc.stmTryCopyFrom(zin, out);
        }
        finally {
          out.close();
        }
      }
      zin.closeEntry();
    }
  }
}
