/*
 * Unit tests for FileFunc, run through FuncTestCase, suite() and the text TestRunner in main. They
 * pin down string-only path handling: directory and name extraction, extension removal, joining,
 * Unix-style cd, directory normalization and file-name validity. They also cover operations that
 * touch disk: creating temporary files or directories, and streaming a file with or without gzip.
 * Tests that create files remove them afterwards, in finally blocks or a trailing loop.
 */
package com.mellavex.util;

import func.FuncTestCase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class TestFileFunc extends FuncTestCase {

  public TestFileFunc(String name) {
    super(name);
  }

  /**
   * 测试从文件名中提取出目录名
   */
  public void testExtractFiledir() throws Exception {
    // The first argument is the empty assertion message; the directory comes back without a
    // trailing separator, and a bare name yields "".
    assertEquals("", "c:", FileFunc.extractFileDir("c:\\abc.txt"));
    assertEquals("", "c:\\aa", FileFunc.extractFileDir("c:\\aa\\abc.txt"));
    assertEquals("", "", FileFunc.extractFileDir("abc.txt"));
  }

  /**
   * 测试从路径中提取出文件名
   */
  public void testExtractFilename() throws Exception {
    assertEquals("", "abc.txt", FileFunc.extractFileName("c:\\abc.txt", true));
    // With false the extension is dropped as well as the directory.
    assertEquals("", "abc", FileFunc.extractFileName("c:\\abc.txt", false));
  }

  public void testExcludeFileExt() throws Exception {
    // Only the extension is removed; any leading directory or "/" is kept.
    assertEquals("", "c:\\abc", FileFunc.excludeFileExt("c:\\abc.txt"));
    assertEquals("", "abc", FileFunc.excludeFileExt("abc.txt"));
    assertEquals("", "/abc", FileFunc.excludeFileExt("/abc.txt"));
  }

  public void testformatFullPath() {
    // Whichever separator, if any, ends the directory or starts the name, the two parts are joined
    // with exactly one backslash.
    assertEquals("c:\\1.txt", FileFunc.formatFullPath("c:", "1.txt"));
    assertEquals("c:\\1.txt", FileFunc.formatFullPath("c:/", "1.txt"));
    assertEquals("c:\\1.txt", FileFunc.formatFullPath("c:/", "\\1.txt"));
    assertEquals("c:\\1.txt", FileFunc.formatFullPath("c:", "/1.txt"));
  }
  
  public void testcd_unixlike() {
    // A null or empty target leaves the current directory unchanged, null included.
    assertEquals(null, FileFunc.cd_unixlike(null, null));
    assertEquals("", FileFunc.cd_unixlike("", null));
    assertEquals("abc", FileFunc.cd_unixlike("abc", null));
    assertEquals("abc/", FileFunc.cd_unixlike("abc/", null));
    assertEquals("/abc", FileFunc.cd_unixlike("/abc", null));
    assertEquals("/abc/", FileFunc.cd_unixlike("/abc/", null));
    
    assertEquals(null, FileFunc.cd_unixlike(null, ""));
    assertEquals("", FileFunc.cd_unixlike("", ""));
    assertEquals("abc/", FileFunc.cd_unixlike("abc/", ""));
    assertEquals("/abc", FileFunc.cd_unixlike("/abc", ""));
    assertEquals("/abc/", FileFunc.cd_unixlike("/abc/", ""));
    
    // A null or empty current directory is treated as the root, so "d" becomes "/d".
    assertEquals("/d", FileFunc.cd_unixlike(null, "d"));
    assertEquals("/d", FileFunc.cd_unixlike("", "d"));
    // A target starting with "/" is absolute and is returned verbatim, with repeated slashes and
    // "." or ".." segments left in place.
    assertEquals("/d", FileFunc.cd_unixlike("/abc", "/d"));
    assertEquals("////d", FileFunc.cd_unixlike("/abc", "////d"));
    // A relative target is appended after one "/". Slashes already in either string are never
    // collapsed, so "/abc/" plus "d" gives "/abc//d", and backslashes pass through.
    assertEquals("abc/d", FileFunc.cd_unixlike("abc", "d"));
    assertEquals("/abc/d", FileFunc.cd_unixlike("/abc", "d"));
    assertEquals("/abc//d", FileFunc.cd_unixlike("/abc/", "d"));
    assertEquals("/abc/d///", FileFunc.cd_unixlike("/abc", "d///"));
    assertEquals("/abc/d/\\\\//e/\\\\\\", FileFunc.cd_unixlike("/abc", "d/\\\\//e/\\\\\\"));
    assertEquals("/abc//////d", FileFunc.cd_unixlike("/abc/////", "d"));
    
    // Only one leading "." or "./" is dropped, and anything after it is appended literally, so
    // "././" leaves "./" and "./../../d" keeps its ".." segments.
    assertEquals("/abc", FileFunc.cd_unixlike("/abc", "."));
    assertEquals("/abc", FileFunc.cd_unixlike("/abc", "./"));
    assertEquals("/abc/./", FileFunc.cd_unixlike("/abc", "././"));
    assertEquals("/abc/.", FileFunc.cd_unixlike("/abc", "./."));
    assertEquals("/abc/d/", FileFunc.cd_unixlike("/abc", "./d/"));
    assertEquals("/abc/d/./", FileFunc.cd_unixlike("/abc", "d/./"));
    assertEquals("/abc/./d", FileFunc.cd_unixlike("/abc", "././d"));
    
    // Each leading ".." removes one trailing segment of the current directory and stops at the
    // root, so "/abc" with "../.." gives "/"; no trailing slash is kept when nothing follows.
    assertEquals("/", FileFunc.cd_unixlike("/abc", ".."));
    assertEquals("/", FileFunc.cd_unixlike("/abc", "../"));
    assertEquals("/", FileFunc.cd_unixlike("/abc", "../../"));
    assertEquals("/", FileFunc.cd_unixlike("/abc", "../.."));
    assertEquals("/d/../", FileFunc.cd_unixlike("/abc", "/d/../"));
    assertEquals("/d", FileFunc.cd_unixlike("/abc", "../d"));
    assertEquals("/d/", FileFunc.cd_unixlike("/abc", "../d/"));
    
    assertEquals("/d", FileFunc.cd_unixlike("/abc", "../../d"));
    // From "/abc/a/b", "../../d" drops "b" and "a" to reach "/abc", then appends "d"; a "./" right
    // after the run of ".." is also dropped, as in "../.././d".
    assertEquals("/abc/d", FileFunc.cd_unixlike("/abc/a/b", "../../d"));
    assertEquals("/abc", FileFunc.cd_unixlike("/abc/a/b", "../../"));
    
    // Dot segments that follow an ordinary segment are not resolved.
    assertEquals("/abc/d/./../", FileFunc.cd_unixlike("/abc", "d/./../"));
    assertEquals("/d/./../", FileFunc.cd_unixlike("/abc", "/d/./../"));
    assertEquals("/abc/../../d", FileFunc.cd_unixlike("/abc", "./../../d"));
    assertEquals("/abc/d", FileFunc.cd_unixlike("/abc/a/b", "../.././d"));
    
    // Names that merely start with dots, such as ".d" or "...", are ordinary segments.
    assertEquals("/abc/.d", FileFunc.cd_unixlike("/abc", ".d"));
    assertEquals("/abc/.../d", FileFunc.cd_unixlike("/abc", ".../d"));
  }
  
  public void testIsValidFileName() {
    // Null, empty and whitespace-only names are rejected, as are names containing a tab, newline
    // or carriage return, and names made only of dots or of dots with spaces or control
    // characters.
    assertEquals(false, FileFunc.isValidFileName(""));
    assertEquals(false, FileFunc.isValidFileName(" "));
    assertEquals(false, FileFunc.isValidFileName(null));
    assertEquals(false, FileFunc.isValidFileName("\n"));
    assertEquals(false, FileFunc.isValidFileName("a\tb"));
    assertEquals(false, FileFunc.isValidFileName("."));
    assertEquals(false, FileFunc.isValidFileName(".."));
    assertEquals(false, FileFunc.isValidFileName("...."));
    // A dot is allowed at the start, end or middle once another visible character such as a digit
    // is present.
    assertEquals(true, FileFunc.isValidFileName(".1"));
    assertEquals(false, FileFunc.isValidFileName(". "));
    assertEquals(false, FileFunc.isValidFileName(" . "));
    assertEquals(false, FileFunc.isValidFileName(".\r"));
    assertEquals(false, FileFunc.isValidFileName(".\r.."));
    assertEquals(true, FileFunc.isValidFileName("1."));
    assertEquals(true, FileFunc.isValidFileName("1.1"));
    assertEquals(true, FileFunc.isValidFileName("1...1"));
    //文件名是中文 
    assertEquals(true, FileFunc.isValidFileName("你好"));
    assertEquals(false, FileFunc.isValidFileName("你好\r\nasdf.txt"));
  }
  
  public void testFormatUnixDir(){
  	// Backslashes become slashes, runs of separators collapse to one, a leading "/" is added, and
  	// a trailing one is dropped except for the root; an empty string gives "/".
  	assertEquals(FileFunc.formatUnixDir("/\\xxx"),"/xxx");
  	assertEquals(FileFunc.formatUnixDir("////////\\\\\\asdf"),"/asdf");
  	assertEquals(FileFunc.formatUnixDir("//asfasd"),"/asfasd");
    assertEquals(FileFunc.formatUnixDir("/"),"/");
    assertEquals(FileFunc.formatUnixDir("aa\\/sf/\\a"),"/aa/sf/a");
    assertEquals(FileFunc.formatUnixDir(""),"/");
    assertEquals(FileFunc.formatUnixDir("/asfd//\\asdf/"),"/asfd/asdf");
    assertEquals(FileFunc.formatUnixDir("\\\\"),"/");
    assertEquals(FileFunc.formatUnixDir("//"),"/");
    // With 7 and -1 the first seven characters "12$abc$" pass through untouched and only the rest
    // is normalized, so "afs" becomes "12$abc$/afs".
    assertEquals(FileFunc.formatUnixDir("12$abc$afs",7,-1),"12$abc$/afs");
    assertEquals(FileFunc.formatUnixDir("12$abc$/",7,-1),"12$abc$/");
    assertEquals(FileFunc.formatUnixDir("12$abc$ad\\adf/adsf\\",7,-1),"12$abc$/ad/adf/adsf");
  }
  
  public void testIsUnixDir(){
  	// In these cases the result is true when the input already has the form formatUnixDir
  	// produces: a leading "/", single forward slashes, and no trailing slash except for the root.
  	assertEquals(FileFunc.isUnixDir("/",0,-1),true);
  	assertEquals(FileFunc.isUnixDir("///sdf",0,-1),false);
  	assertEquals(FileFunc.isUnixDir("/a/a/a",0,-1),true);
  	assertEquals(FileFunc.isUnixDir("aa\\sf\\a",0,-1),false);
  	assertEquals(FileFunc.isUnixDir("",0,-1),false);
  	assertEquals(FileFunc.isUnixDir("/asfd/asdf/",0,-1),false);
  	assertEquals(FileFunc.isUnixDir("\\\\",0,-1),false);
  	assertEquals(FileFunc.isUnixDir("//",0,-1),false);
		assertEquals(FileFunc.isUnixDir("//asdf\\asdf",0,-1),false);
    assertEquals(FileFunc.isUnixDir("12$abc$afs",7,-1),false);
    assertEquals(FileFunc.isUnixDir("12$abc$/",7,-1),true);
    assertEquals(FileFunc.isUnixDir("12$abc$ad\\adf/adsf\\",7,-1),false);
  }
  
  public void testFormatFileName() {
    // A colon is removed from the name, while dots, even a leading run of them, are kept.
    assertEquals("a",FileFunc.formatFileName("a"));
    assertEquals(".a",FileFunc.formatFileName(".a"));
    assertEquals("....a",FileFunc.formatFileName("....a"));
    assertEquals("....a",FileFunc.formatFileName(":....a"));
  }
  
  public void testCreateTempFile() throws Exception {
    List needdel = new ArrayList();
    String tempfile;

    // The third argument selects a directory (true) or a regular file (false); a null directory or
    // null name is accepted in both modes.
    tempfile = FileFunc.createTempFile(null, null, true, true);
    assertTrue(new File(tempfile).isDirectory());
    needdel.add(tempfile);

    tempfile = FileFunc.createTempFile(FileFunc.DEFAULT_PATH, null, true, true);
    assertTrue(new File(tempfile).isDirectory());
    needdel.add(tempfile);

    tempfile = FileFunc.createTempFile(null, "abc", true, true);
    assertTrue(new File(tempfile).isDirectory());
    needdel.add(tempfile);

    tempfile = FileFunc.createTempFile(FileFunc.DEFAULT_PATH, "abc", true, true);
    assertTrue(new File(tempfile).isDirectory());
    needdel.add(tempfile);

    tempfile = FileFunc.createTempFile(null, null, false, true);
    assertTrue(new File(tempfile).isFile());
    needdel.add(tempfile);

    tempfile = FileFunc.createTempFile(FileFunc.DEFAULT_PATH, null, false,
        true);
    assertTrue(new File(tempfile).isFile());
    needdel.add(tempfile);

    tempfile = FileFunc.createTempFile(null, "abc", false, true);
    assertTrue(new File(tempfile).isFile());
    needdel.add(tempfile);

    tempfile = FileFunc.createTempFile(FileFunc.DEFAULT_PATH, "abc", false,
        true);
    assertTrue(new File(tempfile).isFile());
    needdel.add(tempfile);

    tempfile = FileFunc.createTempFile(FileFunc.DEFAULT_PATH, "abc", false,
        true);
    // A given name ends the generated path, so "abc", ".zip" and "abc.zip" act as suffixes.
    assertTrue(tempfile.endsWith("abc"));
    needdel.add(tempfile);

    tempfile = FileFunc.createTempFile(FileFunc.DEFAULT_PATH, ".zip", false,
        true);
    assertTrue(tempfile.endsWith(".zip"));
    needdel.add(tempfile);

    tempfile = FileFunc.createTempFile(FileFunc.DEFAULT_PATH, "abc.zip", false,
        true);
    assertTrue(tempfile.endsWith("abc.zip"));
    needdel.add(tempfile);

    for (int i = 0; i < needdel.size(); i++)
      FileFunc.remove((String) needdel.get(i));
  }
  
  public void testFile2OutStm() throws Exception{
    byte[] content="abc123你好".getBytes("UTF-8");
    ByteArrayOutputStream out=new ByteArrayOutputStream();
    // A null file writes nothing to the stream.
    FileFunc.file2OutStm(null, out, true);
    assertEquals(0, out.toByteArray().length);
    
    //如果文件夹存在
    File file=new File(FileFunc.createTempFile(null, null, true, true, true));
    try{
      ByteArrayOutputStream out1=new ByteArrayOutputStream();
      // A directory also writes nothing.
      FileFunc.file2OutStm(file, out1, true);
      assertEquals(0,out1.toByteArray().length);
    }finally{
      file.delete();
    }
    
    //采取压缩方式压缩文件的内容,文件是普通文件
    File file1=new File(FileFunc.createTempFile(null, null, false, true, true));
    try{
      FileFunc.buf2file(content, file1.getAbsolutePath());
      ByteArrayOutputStream out1=new ByteArrayOutputStream();
      // With gzip requested, a plain file is compressed on the way out.
      FileFunc.file2OutStm(file1, out1, true);
      assertEquals(StmFunc.gzipBytes(content),out1.toByteArray());
    }finally{
      file1.delete();
    }
    
    //采取压缩方式压缩文件的内容，文件是压缩过的文件
    File file2=new File(FileFunc.createTempFile(null, null, false, true, true));
    try{
      FileFunc.buf2file(StmFunc.gzipBytes(content), file2.getAbsolutePath());
      ByteArrayOutputStream out1=new ByteArrayOutputStream();
      // A file that already holds gzip data is not compressed again, so the output still equals
      // gzipBytes(content).
      FileFunc.file2OutStm(file2, out1, true);
      assertEquals(StmFunc.gzipBytes(content),out1.toByteArray());
    }finally{
      file2.delete();
    }
    
    //不采取压缩方式压缩文件的内容,文件是普通文件
    File file3=new File(FileFunc.createTempFile(null, null, false, true, true));
    try{
      FileFunc.buf2file(content, file3.getAbsolutePath());
      ByteArrayOutputStream out1=new ByteArrayOutputStream();
      FileFunc.file2OutStm(file3, out1, false);
      assertEquals(content,out1.toByteArray());
    }finally{
      file3.delete();
    }
    
    //不采取压缩方式压缩文件的内容，文件是压缩过的文件
    File file4=new File(FileFunc.createTempFile(null, null, false, true, true));
    try{
      FileFunc.buf2file(StmFunc.gzipBytes(content), file4.getAbsolutePath());
      ByteArrayOutputStream out1=new ByteArrayOutputStream();
      // Without gzip, a plain file is copied as is and a gzipped file is decompressed, so both
      // cases yield the original bytes.
      FileFunc.file2OutStm(file4, out1, false);
      assertEquals(content,out1.toByteArray());
    }finally{
      file4.delete();
    }
  }
  
  public void testExtractFileExt() {
    // An empty name or one with no dot yields null; otherwise the extension includes its dot, and
    // a name that is only ".doc" counts wholly as extension.
    assertEquals(null,FileFunc.extractFileExt(""));
    assertEquals(null,FileFunc.extractFileExt("noname"));
    assertEquals(".txt",FileFunc.extractFileExt("onetext.txt"));
    assertEquals(".doc",FileFunc.extractFileExt(".doc"));
  }

  public static Test suite() {
    TestSuite suite = new TestSuite();
    suite.addTestSuite(TestFileFunc.class);
    return suite;
  }

  public static void main(String[] args) {
    TestRunner.run(suite());
  }

}
