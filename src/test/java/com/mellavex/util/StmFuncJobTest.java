/*
 * Round-trips data through StmFunc stream helpers. Typed numbers, lines and a fixed-width field
 * are read back in the order they were written. The gzip helpers compress plain input and pass
 * gzip input through unchanged, and unpacking does the reverse. Other tests cover copying with a
 * limit, serialising objects to files, picking a reader from a byte order mark, escaping and null
 * or missing input. Each test builds its own files in the JUnit temporary folder.
 */
package com.mellavex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mellavex.io.MyByteArrayInputStream;
import com.mellavex.io.MyByteArrayOutputStream;

public class StmFuncJobTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** A record of typed values, lines and a fixed field written to a stream and read back in order. */
  @Test
  public void typedRecordRoundTrip() throws Exception {
    // asInputStream reads back the bytes written so far, so writes and reads share one buffer.
    MyByteArrayOutputStream out = new MyByteArrayOutputStream();
    StmFunc.writeInt(out, -862291);
    StmFunc.writeLong(out, 34654784566L);
    // NaN is kept through the round trip, as checked with isNaN below.
    StmFunc.writeDouble(out, Double.NaN);
    StmFunc.writeFloat(out, 2.5f);
    StmFunc.writeLine(out, "报表 line", "GBK");
    StmFunc.writeLine(out, "END", "GBK");
    // The field is six bytes wide; the longer text is cut to fit and reads back as its first two
    // characters.
    StmFunc.writeFix(out, "中文语言", 6);
    InputStream in = out.asInputStream();
    assertEquals(-862291, StmFunc.readInt(in));
    assertEquals(34654784566L, StmFunc.readLong(in));
    assertTrue(Double.isNaN(StmFunc.readDouble(in)));
    assertEquals(2.5, StmFunc.readFloat(in), 0);
    // Lines are read until the END marker, which is used up; only the text before it is returned.
    assertEquals("报表 line", StmFunc.readLinesUntil(in, "END", "GBK"));
    assertEquals("中文", StmFunc.readFix(in, 6));
    // With nothing left, readLine gives null.
    assertNull(StmFunc.readLine(in));
  }

  @Test(expected = EOFException.class)
  public void readIntOnShortStreamThrows() throws Exception {
    // Two bytes cannot make a four-byte int, so the read throws EOFException instead of giving a
    // partial value.
    StmFunc.readInt(new ByteArrayInputStream(new byte[] { 1, 2 }));
  }

  /** Gzip a file's stream, recognise it, pass gzip data through, and unpack it. */
  @Test
  public void gzipRoundTrip() throws Exception {
    byte[] src = "abc123你好abc123你好abc123你好".getBytes("UTF-8");
    byte[] gz = StmFunc.gzipBytes(src);
    assertTrue(StmFunc.isGzipStm(new ByteArrayInputStream(gz)));
    assertFalse(StmFunc.isGzipStm(new ByteArrayInputStream(src)));
    // Plain input is compressed and gzip input is passed through, so both give the same bytes.
    assertArrayEquals(gz, StmFunc.stm2bytes(StmFunc.getGZIPStm(new ByteArrayInputStream(src))));
    assertArrayEquals(gz, StmFunc.stm2bytes(StmFunc.getGZIPStm(new ByteArrayInputStream(gz))));
    // Unpacking gives the plain bytes back, and plain input is passed through unchanged.
    assertArrayEquals(src, StmFunc.stm2bytes(StmFunc.getUnGZIPStm(new MyByteArrayInputStream(gz))));
    assertArrayEquals(src, StmFunc.stm2bytes(StmFunc.getUnGZIPStm(new ByteArrayInputStream(src))));
    assertArrayEquals(src, StmFunc.ungzipBytes(gz));
    assertNull(StmFunc.getGZIPStm(null));
  }

  /** Copy a file to a stream with a limit, serialise objects through a file. */
  @Test
  public void copyAndSerialiseThroughFiles() throws Exception {
    File f = tmp.newFile("data.bin");
    FileOutputStream fo = new FileOutputStream(f);
    fo.write(new byte[1999]);
    fo.close();
    ByteArrayOutputStream bo = new ByteArrayOutputStream();
    // Copying by path returns the number of bytes copied, 1999.
    assertEquals(1999, StmFunc.stmCopyFrom(f.getPath(), bo));
    // The limit of 10 stops the copy after 10 of the 15 bytes, so the total is 1999 + 10 = 2009.
    assertEquals(10, StmFunc.stmCopyFrom(new ByteArrayInputStream(new byte[15]), bo, 10));
    assertEquals(2009, bo.size());

    String obj = tmp.getRoot() + "/obj.ser";
    StmFunc.obj2file(obj, "王晓红");
    assertEquals("王晓红", StmFunc.file2obj(obj));
    // A missing file gives null instead of an exception.
    assertNull(StmFunc.file2obj(obj + ".missing"));
    try {
      // Object is not serialisable, so an IOException is thrown whose message names the class.
      StmFunc.obj2stm(new Object(), new ByteArrayOutputStream());
      org.junit.Assert.fail();
    }
    catch (java.io.IOException e) {
      assertEquals("在序列化对象【class java.lang.Object】时发生异常：java.lang.Object", e.getMessage());
    }
  }

  @Test
  public void readersBomAndEscape() throws Exception {
    File f = tmp.newFile("bom.txt");
    FileOutputStream fo = new FileOutputStream(f);
    fo.write(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF });
    fo.write("中文".getBytes("UTF-8"));
    fo.close();
    // The UTF-8 mark decides the charset over the GBK hint and is dropped from the text.
    Reader r = StmFunc.toReader(f.getPath(), "GBK");
    assertEquals("java.io.InputStreamReader", r.getClass().getName());
    assertEquals("中文", StmFunc.reader2str(r, true));
    File plain = tmp.newFile("plain.txt");
    // With no charset given, a UnicodeReader is returned.
    assertEquals("com.mellavex.io.UnicodeReader", StmFunc.toReader(plain.getPath()).getClass().getName());
    assertNull(StmFunc.toReader(plain.getPath() + "x"));

    StringWriter w = new StringWriter();
    assertEquals(13, StmFunc.escape("a b中?", w));
    assertEquals("a%20b%u4E2D%3F", w.toString());
    w = new StringWriter();
    StmFunc.writeInt(w, Integer.MIN_VALUE);
    assertEquals("-0", w.toString());
    // Returns the 3 characters read, although the buffer holds 8.
    assertEquals(3, StmFunc.readerTryRead(StmFunc.str2reader("abc"), new char[8]));
    assertEquals(0, StmFunc.skip(null, 5));
  }
}
