/*
 * Runs FileFunc through file-tree jobs, temporary file naming and path-string rules. Each test
 * works inside a JUnit temporary folder, so the file trees it builds are separate from other
 * tests. The tree test writes text and binary files, copies the tree, reads and lists the copy,
 * gzips one file and then removes the copy. The path tests check plain string transforms and touch
 * no disk.
 */
package com.mellavex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileFuncJobTest {

  /**
   * JUnit creates a fresh root before each test and deletes it afterwards, so tests see no files
   * left by earlier tests.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Write text files into a new tree, copy the tree, read them back, compress, delete. */
  @Test
  public void fileTreeJob() throws Exception {
    String root = tmp.getRoot().getPath();
    String src = FileFunc.createTempDir(root, "src");
    // Folder "a" does not exist yet, so str2file must create missing parent folders.
    FileFunc.str2file(src + "/a/1.txt", "第一行\r\n", "UTF-8");
    // The true flag appends, so the file reads back as the first line plus "more".
    FileFunc.writeStrToFile(src + "/a/1.txt", "more", true);
    FileFunc.buf2file(new byte[] { 1, 2, 3 }, src + "/b.bin");
    String dest = root + "/copy";
    assertTrue(FileFunc.copyDir(src, dest, false));
    // Repeating the same copy onto a destination that now exists returns false.
    assertFalse(FileFunc.copyDir(src, dest, false));
    assertEquals("第一行\r\nmore", FileFunc.file2str(dest + "/a/1.txt", "UTF-8"));
    assertArrayEquals(new byte[] { 1, 2, 3 }, FileFunc.file2buf(dest + "/b.bin"));
    // The copy holds folder a, a/1.txt and b.bin: 3 entries with folders and recursion, 2 files
    // with recursion only, and only b.bin at the top level with flags 0.
    assertEquals(3, FileFunc.listFiles(dest, null, FileFunc.LIST_DIRS | FileFunc.LIST_RECURSIVE).length);
    assertEquals(2, FileFunc.listFiles(dest, null, FileFunc.LIST_RECURSIVE).length);
    assertEquals(1, FileFunc.listFiles(dest, null, 0).length);

    File gz = FileFunc.compressFile(new File(dest, "b.bin"), new File(root, "b.gz"));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The bytes written are the original 1, 2, 3 and not the gzip data of the file.
    FileFunc.file2OutStm(gz, out, false);
    assertArrayEquals(new byte[] { 1, 2, 3 }, out.toByteArray());
    assertArrayEquals(StmFunc.gzipBytes(new byte[] { 1, 2, 3 }), FileFunc.file2GzipBuf(new File(dest, "b.bin")));

    assertTrue(FileFunc.removeDir(dest));
    assertFalse(new File(dest).exists());
    // Reading a missing file gives null instead of an exception.
    assertNull(FileFunc.file2buf(dest + "/b.bin"));
  }

  @Test
  public void tempFileNames() throws Exception {
    String dir = tmp.getRoot().getPath();
    String a = FileFunc.createTempFile(dir, "abc.zip", false, true);
    // Asking for the same name again gives a different path that still ends in abc.zip, and that
    // file exists.
    String b = FileFunc.createTempFile(dir, "abc.zip", false, true);
    assertEquals(new File(dir, "abc.zip").getAbsolutePath(), a);
    assertTrue(b.endsWith("abc.zip") && !a.equals(b) && new File(b).isFile());
    assertTrue(FileFunc.createTempFile(dir, ".gz", false, false).endsWith(".gz"));
    // The third argument true makes a folder instead of a file.
    assertTrue(new File(FileFunc.createTempFile(dir, null, true, true)).isDirectory());
  }

  @Test
  public void pathRules() {
    // From /abc/a/b, two ".." go up to /abc, "." stays there and d is added.
    assertEquals("/abc/d", FileFunc.cd_unixlike("/abc/a/b", "../.././d"));
    // ".." beyond the root is kept as text instead of being dropped.
    assertEquals("/abc/../../d", FileFunc.cd_unixlike("/abc", "./../../d"));
    assertEquals("/abc//d", FileFunc.cd_unixlike("/abc/", "d"));
    assertEquals("/", FileFunc.cd_unixlike("/abc", "../../"));
    // The first 7 characters "12$abc$" are left as they are; after them backslashes become
    // slashes, a slash is put in front and the trailing separator is removed.
    assertEquals("12$abc$/ad/adf/adsf", FileFunc.formatUnixDir("12$abc$ad\\adf/adsf\\", 7, -1));
    assertTrue(FileFunc.isUnixDir("/a/b", 0, -1));
    assertFalse(FileFunc.isUnixDir("/a//b", 0, -1));
    assertEquals("c:\\1.txt", FileFunc.formatFullPath("c:/", "\\1.txt"));
    assertEquals("c:\\aa", FileFunc.extractFileDir("c:\\aa\\abc.txt"));
    assertEquals("abc", FileFunc.extractFileName("c:\\abc.txt", false));
    assertNull(FileFunc.extractFileExt("noname"));
    assertFalse(FileFunc.isValidFileName(".."));
    assertFalse(FileFunc.isValidFileName("a\tb"));
    assertTrue(FileFunc.isValidFileName("1...1"));
    // The invalid ':' is removed and the dots are kept.
    assertEquals("....a", FileFunc.formatFileName(":....a"));
    assertEquals("/a/b/", FileFunc.includeSeparatorBoth("a\\b"));
  }

  @Test(expected = IllegalArgumentException.class)
  public void checkValidFileNameRejects() {
    FileFunc.checkValidFileName("a:b");
  }
}
