/*
 * JUnit 3 tests for UnionInputStream built over an array of sub-streams. Three helpers supply the
 * cases: a null array, an empty array, and a seven-slot array mixing null entries with a 10-byte
 * array stream, a classpath resource and a gzip stream. Each test opens a fresh union per case,
 * checks read, bulk read, skip, available, mark, reset, markSupported or close, and closes it in a
 * finally block. Expected totals come from getLength, fixed at 48 bytes for the populated case.
 */
package com.mellavex.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import junit.framework.Assert;
import junit.framework.TestCase;

public class TestUnionInputStream extends TestCase {
  public void testRead() throws IOException {
    // A null sub-stream array must act as an already-ended stream, so repeated reads keep
    // returning -1.
    InputStream in=getUnionStmNullStms();
    try {
      assertEquals(-1,in.read());
      assertEquals(-1,in.read());
      assertEquals(-1,in.read());
    }finally {
      in.close();
    }
    
    in=getUnionStmZeroStm();
    try {
      assertEquals(-1,in.read());
      assertEquals(-1,in.read());
      assertEquals(-1,in.read());
    }finally {
      in.close();
    }
    
    in=getUnionStm();
    try {
      int len=0;
      // Single-byte reads must run on through every sub-stream, passing over the null slots, until
      // the combined content is exhausted.
      while(in.read()!=-1) {
        len++;
      }
      Assert.assertEquals(getLength(), len);
    }finally {
      in.close();
    }
    
  }
  
  /**
   * 测试读取到空的存放字节的参数时是否会出现空指针异常。
   * 测试读取到存放字节的参数为空时返回-1,表示已经读取到了流的末尾的情况是否正确
   * 测试读取到存放字节的参数不为空返回值是否正确
   * @throws IOException
   */
  public void testReadByteArray() throws IOException{
    // b1 provokes NullPointerException; b2 with 38 slots is shorter than the 48 bytes of content
    // and b3 with 100 is longer.
    byte[] b1=null;
    byte[] b2=new byte[38];
    byte[] b3=new byte[100];
    InputStream in=getUnionStmNullStms();
    try {
      in.read(b1);
      fail("存放字节的参数为空，应该抛出空指针异常");
    }catch(Exception e) {
      assertEquals(true,e instanceof NullPointerException);
    }finally {
      in.close();
    }
    
    in=getUnionStmNullStms();
    try {
      assertEquals(-1, in.read(b2));
    }finally {
      in.close();
    }
    
    in=getUnionStmNullStms();
    try {
      assertEquals(-1, in.read(b3));
    }finally {
      in.close();
    }
    
    in=getUnionStmZeroStm();
    try {
      in.read(b1);
      fail("存放字节的参数为空，应该抛出空指针异常");
    }catch(Exception e) {
      assertEquals(true,e instanceof NullPointerException);
    }finally {
      in.close();
    }
    
    in=getUnionStmZeroStm();
    try {
      assertEquals(-1, in.read(b2));
    }finally {
      in.close();
    }
    
    in=getUnionStmZeroStm();
    try {
      assertEquals(-1, in.read(b3));
    }finally {
      in.close();
    }
    
    in=getUnionStm();
    try {
      in.read(b1);
      fail("存放字节的参数为空，应该抛出空指针异常");
    }catch(Exception e) {
      assertEquals(true,e instanceof NullPointerException);
    }finally {
      in.close();
    }
    
    in=getUnionStm();
    try {
      // The first sub-stream holds only 10 bytes, so getting all 38 from one call means a bulk
      // read is expected to continue into later sub-streams.
      assertEquals(in.read(b2), b2.length);
    }finally {
      in.close();
    }
    
    in=getUnionStm();
    try {
      // With room for 100, one call must deliver exactly the 48 bytes available rather than -1.
      assertEquals(getLength(), in.read(b3));
    }finally {
      in.close();
    }
  }
  
  public void testReadByteArrayIntInt() throws IOException{
    byte[] b1=null;
    byte[] b2=new byte[38];
    byte[] b3=new byte[100];
    // Argument checks are exercised first, on the null-array union, so invalid offsets must be
    // rejected even when there is nothing to read.
    readByteArrayParams();
    
    InputStream in=getUnionStmNullStms();
    try {
      assertEquals(-1, in.read(b2,0,b2.length));
    }finally {
      in.close();
    }
    
    in=getUnionStmNullStms();
    try {
      assertEquals(-1, in.read(b3,10,b3.length-10));
    }finally {
      in.close();
    }
    
    in=getUnionStmZeroStm();
    try {
      assertEquals(-1, in.read(b2,0,b2.length));
    }finally {
      in.close();
    }
  
    in=getUnionStmZeroStm();
    try {
      assertEquals(-1, in.read(b3,10,b3.length-10));
    }finally {
      in.close();
    }
    
    in=getUnionStm();
    try {
      int len=in.read(b2,0,b2.length);
      assertEquals(len, b2.length);
    }finally {
      in.close();
    }
    
    in=getUnionStm();
    try {
      // Offset 10 leaves 90 free slots, still more than the 48 bytes, so the count again equals
      // getLength.
      assertEquals(getLength(), in.read(b3,10,b3.length-10));
    }finally {
      in.close();
    }
  }
  /**
   * 测试off,len参数传长度为10的空字节数组做时传出异常的情况
   * @throws IOException
   */
  private void readByteArrayParams() throws IOException{
    int length=10;
    byte[] b=new byte[length];
    InputStream in=getUnionStmNullStms();
    try {
      try {
        in.read(b, -1, 1);
        fail("参数off传递为-1时，应该抛出IndexOutOfBoundsException异常");
      }catch(Exception e) {
        assertEquals(true,e instanceof IndexOutOfBoundsException);
      }
      
      // The offset passed is off[i]+len[i]: for i=0 that is 8+2=10 with length 2, ending at 12 in
      // a 10-byte array; the other pairs start at 10 and 11, so each must raise
      // IndexOutOfBoundsException.
      int[] off={length-2,length-1,length};
      int[] len={2,1,1};
      for(int i=0;i<off.length;i++) {
        try {
          in.read(b, off[i]+len[i], len[i]);
          fail("参数off+len大于或者等于存放数据的字节数组长度时，应该抛出IndexOutOfBoundsException异常");
        }catch(Exception e) {
          assertEquals(true,e instanceof IndexOutOfBoundsException);
        }
      }
      
      try {
        in.read(b, 0, -1);
        fail("参数len<0时，应该抛出IndexOutOfBoundsException异常");
      }catch(Exception e) {
        assertEquals(true,e instanceof IndexOutOfBoundsException);
      }
    }finally {
      in.close();
    }
  }
  
  public void testSkip() throws IOException{
    InputStream in=getUnionStmNullStms();
    try {
      // A negative skip is expected to throw with exactly this message.
      in.skip(-1);
    }catch(Exception e) {
      Assert.assertEquals("negative skip length", e.getMessage());
    }finally {
      in.close();
    }
    
    in=getUnionStmNullStms();
    try {
      // Skipping on an empty union reports 0 bytes skipped, not -1, and the stream still reads as
      // ended.
      assertEquals(0L, in.skip(20));
      assertEquals(-1, in.read());
    }finally {
      in.close();
    }
    
    in=getUnionStmNullStms();
    try {
      assertEquals(0L, in.skip(100));
      assertEquals(-1, in.read());
    }finally {
      in.close();
    }
    
    in=getUnionStmZeroStm();
    try {
      assertEquals(0L, in.skip(20));
      assertEquals(-1, in.read());
    }finally {
      in.close();
    }
    
    in=getUnionStmZeroStm();
    try {
      assertEquals(0L, in.skip(100));
      assertEquals(-1, in.read());
    }finally {
      in.close();
    }
    
    in=getUnionStm();
    try {
      assertEquals(20L, in.skip(20));
    }finally {
      in.close();
    }
    
    in=getUnionStm();
    try {
      // Asking to skip 100 must return only the 48 bytes actually present.
      assertEquals(getLength(), in.skip(100));
    } finally {
      in.close();
    }
  }
  
  public void testAvailable() throws IOException{
    InputStream in=getUnionStmNullStms();
    try {
      assertEquals(0, in.available());
    }finally {
      in.close();
    }
    in=getUnionStmZeroStm();
    try {
      assertEquals(0, in.available());
    }finally {
      in.close();
    }
    in=getUnionStm();
    try {
      // available is expected to report 0 even when the union holds data.
      assertEquals(0, in.available());
    }finally {
      in.close();
    }
  }
  
  public void testClose() throws IOException{
    InputStream in=getUnionStmNullStms();
    in.close();
    in=getUnionStmZeroStm();
    in.close();
    in=getUnionStm();
    in.close();
  }
  
  public void testMark() throws IOException{
    InputStream s;
    s=getUnionStmNullStms();
    try {
      // mark returns nothing, so these calls only have to complete without throwing for any
      // readlimit, including zero and negative.
      s.mark(10);
      //此方法没有返回值，不知道mark有效与否
      s.mark(0);
      s.mark(-10);
    }finally {
      s.close();
    }

    s=getUnionStmZeroStm();
    try {
      s.mark(10);
      s.mark(0);
      s.mark(-10);
    }finally {
      s.close();
    }
    
    s=getUnionStm();
    try {
      s.mark(10);
      s.mark(0);
      s.mark(-10);
    }finally {
      s.close();
    }
  }
  
  public void testReset() throws IOException{
    //reset方法未支持
    InputStream s;
    s=getUnionStmNullStms();
    try {
      s.mark(10);
      // The first reset is expected to throw, so the remaining mark and reset calls never run;
      // fail is reached only if reset succeeds.
      s.reset();
      s.mark(0);
      s.reset();
      s.mark(-10);
      s.reset();
      fail("reset方法未支持，此时应该抛出异常,如果方法已修改需要相应调整测试用例");
    }catch(Exception e) {
      Assert.assertEquals("mark/reset not supported", e.getMessage());
    }finally {
      s.close();
    }
    
    s=getUnionStmZeroStm();
    try {
      s.mark(10);
      s.reset();
      s.mark(0);
      s.reset();
      s.mark(-10);
      s.reset();
      fail("reset方法未支持，此时应该抛出异常,如果方法已修改需要相应调整测试用例");
    }catch(Exception e) {
      Assert.assertEquals("mark/reset not supported", e.getMessage());
    }finally {
      s.close();
    }
    
    s=getUnionStm();
    try {
      s.mark(10);
      s.reset();
      s.mark(0);
      s.reset();
      s.mark(-10);
      s.reset();
      fail("reset方法未支持，此时应该抛出异常,如果方法已修改需要相应调整测试用例");
    }catch(Exception e) {
      Assert.assertEquals("mark/reset not supported", e.getMessage());
    }finally {
      s.close();
    }
  }
  
  public void testMarkSupported() throws IOException{
    InputStream in=getUnionStmNullStms();
    try {
      assertEquals(false, in.markSupported());
    }finally {
      in.close();
    }
    
    in=getUnionStmZeroStm();
    try {
      assertEquals(false, in.markSupported());
    }finally {
      in.close();
    }
    
    in=getUnionStm();
    try {
      assertEquals(false, in.markSupported());
    }finally {
      in.close();
    }
  }
  
  /**
   * Total bytes of the populated union: 10 from the array, plus the resource, plus the encoded
   * greeting.
   */
  private int getLength() throws IOException{
    return 48;
  }

  private UnionInputStream getUnionStmNullStms() throws IOException {
    return new UnionInputStream(null);
  }

  private UnionInputStream getUnionStmZeroStm() throws IOException {
    return new UnionInputStream(new InputStream[] {});
  }

  private UnionInputStream getUnionStm() throws IOException {

    byte[] b = new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 0 };
    ByteArrayInputStream bain = new ByteArrayInputStream(b);

    String fn = "test.txt";
    // Loaded relative to this class's package; getResourceAsStream returns null when the resource
    // is absent, which would leave another null slot and change the total.
    InputStream in = TestUnionInputStream.class.getResourceAsStream(fn);

    ByteArrayOutputStream baout = new ByteArrayOutputStream();
    // Closing the gzip writer before toByteArray writes the trailer, so the GZIPInputStream below
    // can decompress the full greeting.
    GZIPOutputStream gout = new GZIPOutputStream(baout);
    try {
      // getBytes uses the platform default charset, so the greeting's byte count, and thus the 48
      // total, depends on it.
      gout.write("你好啊！".getBytes());
    } finally {
      gout.close();
    }
    GZIPInputStream gin = new GZIPInputStream(
        new ByteArrayInputStream(baout.toByteArray()));

    // Nulls sit at the start, between every stream and at the end, so the tests require null
    // entries to be passed over at every position.
    UnionInputStream s = new UnionInputStream(new InputStream[] { null, bain,
        null, in, null, gin, null });
    return s;
  }
}
