/*
 * Exercises StmFunc's stream helpers under JUnit 4. The areas covered are charset-aware readers,
 * string, line and fixed-width reads and writes, Java serialization to streams and files, binary
 * number encoding, copy, skip and try-read helpers, gzip wrapping and %-escaping. Two static
 * temp-file paths are created once before the tests run and removed after them. Tests rewrite
 * those paths freely, and one test deletes filePath, so any test that reads it first writes it
 * again. Many expected strings and byte counts depend on the platform default charset, and several
 * counts match UTF-8. The private helpers decode byte arrays, files and readers one unit at a time
 * into fixed-size buffers to build the strings that assertions compare.
 */
package com.mellavex.util;

import com.mellavex.io.MyByteArrayInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Holds no instance state; everything the tests share lives in the two static paths, so JUnit
 * creating a new instance per test method changes nothing they see.
 */
public class TestStmFunc
{
  /**
   * Temp file that many tests overwrite with serialized objects, raw ints or gzip output;
   * testGetGZIPStm deletes it, so tests that read it first open a FileOutputStream on it, which
   * creates it again.
   */
  private static String filePath;
  /**
   * Second temp file: a reader source, the RandomAccessFile target that receives "sdfhghfh", and
   * the source FileFunc.compressFile gzips into filePath.
   */
  private static String test;

  @BeforeClass
  public static void setUp() throws Exception
  {
    // Both paths are created once for the whole class, before any test method; the four
    // createTempFile arguments are passed through as they stand.
    filePath = FileFunc.createTempFile( null, null, false, true );
    test = FileFunc.createTempFile( null, null, false, true );
  }

  @AfterClass
  public static void tearDown()
  {
    // Runs once after every test has finished; filePath may already have been removed by
    // testGetGZIPStm by then.
    FileFunc.remove( test );
    FileFunc.remove( filePath );
  }

  @Test
  public void testToReader() throws IOException
  {
    //依次为空字符串，无效目录，中文字符
    Assert.assertEquals( null, StmFunc.toReader( "" ) );
    // An empty path, a nonexistent path and a non-ASCII nonexistent path each must give null
    // instead of an exception, so toReader reports a missing file through its return value.
    Assert.assertEquals( null, StmFunc.toReader( "dfgfd" ) );
    Assert.assertEquals( null, StmFunc.toReader( "中文" ) );

    // For an existing file without a byte order mark the reader type must be
    // com.mellavex.io.UnicodeReader; the check compares the class name string, so a subclass would
    // not match.
    Assert.assertEquals( "com.mellavex.io.UnicodeReader", StmFunc.toReader( test )
        .getClass().getName() );

    //bcp写入utf8 bom，断言
    writeBcp();
    // After writeBcp the file test.csv holds only the three UTF-8 BOM bytes, and for that file
    // toReader must return a plain java.io.InputStreamReader instead of UnicodeReader.
    Assert.assertEquals( "java.io.InputStreamReader", StmFunc
        .toReader( TestStmFunc.class.getResource( "test.csv" ).getFile() )
        .getClass().getName() );
  }

  @Test
  public void testToReaderString() throws IOException
  {

    //依次是空字符串，无效编码，提供编码
    Assert.assertEquals( null, StmFunc.toReader( "", "GBK" ) );
    // An empty path gives null for every charset name tried, even names that exist, and the next
    // cases show nonexistent paths behave the same.
    Assert.assertEquals( null, StmFunc.toReader( "", "UTF-16" ) );
    Assert.assertEquals( null, StmFunc.toReader( "", "UTF-8" ) );
    Assert.assertEquals( null, StmFunc.toReader( "", "gb2312" ) );
    Assert.assertEquals( null, StmFunc.toReader( "dfgfh", "GBK" ) );
    Assert.assertEquals( null, StmFunc.toReader( "中文", "UTF-16" ) );
    Assert.assertEquals( null, StmFunc.toReader( "中文", "UTF-8" ) );
    Assert.assertEquals( null, StmFunc.toReader( "tgrfhg", "gb2312" ) );

    // Opening and closing a FileOutputStream truncates filePath to zero bytes, or creates it if
    // another test removed it, so the toReader call below sees an existing empty file.
    new FileOutputStream( filePath ).close();
    Assert.assertEquals( "class com.mellavex.io.UnicodeReader", StmFunc
        .toReader( test, "GBK" ).getClass().toString() );
    Assert
        .assertEquals( "class com.mellavex.io.UnicodeReader", StmFunc
            .toReader( filePath, "gb2312" ).getClass().toString() );
    Assert.assertEquals( "class com.mellavex.io.UnicodeReader", StmFunc
        .toReader( test, "UTF-8" ).getClass().toString() );
    // An empty charset name and a null one must both still give a UnicodeReader, so toReader has
    // to accept a missing charset.
    Assert.assertEquals( "class com.mellavex.io.UnicodeReader", StmFunc
        .toReader( test, new String() ).getClass().toString() );
    Assert.assertEquals( "class com.mellavex.io.UnicodeReader", StmFunc
        .toReader( test, null ).getClass().toString() );

    //bcp写入utf8 bom，断言
    writeBcp();
    Assert.assertEquals( "class java.io.InputStreamReader", StmFunc
        .toReader( TestStmFunc.class.getResource( "test.csv" ).getFile() )
        .getClass().toString() );

  }

  @Test
  public void testReadStringInputStream() throws FileNotFoundException,
      IOException
  {
    // Declared outside try so the finally block can close the last stream assigned; earlier
    // ByteArrayInputStreams are just replaced, and closing one has no effect anyway.
    ByteArrayInputStream bis = null;
    try
    {
      //正常英文流
      bis = new ByteArrayInputStream( "dsffg".getBytes() );
      Assert.assertEquals( "dsffg", StmFunc.readString( bis ) );

      //空流
      bis = new ByteArrayInputStream( "".getBytes() );
      // An empty stream gives null, not "", so callers of readString must check for null.
      Assert.assertEquals( null, StmFunc.readString( bis ) );

      //中文
      bis = new ByteArrayInputStream( "中文".getBytes() );
      // "中文".getBytes() and the one-argument readString both rely on the default charset, so the
      // round trip holds for any default charset that can encode these characters.
      Assert.assertEquals( "中文", StmFunc.readString( bis ) );
    }
    finally
    {
      bis.close();
    }
  }

  @Test
  public void testReadStringInputStreamString() throws IOException
  {
    String str = "璠成喻dfd100%《盗墓笔记》gf#$^%^hfghES中文RTG，拭目以待RY：2X3=9\r\n"
        + "hsdfg生成不惜";
    ByteArrayInputStream bis = null;
    try
    {
      // Bytes are encoded and decoded with the same named charset, so the text must come back
      // unchanged for GBK and UTF-8.
      bis = new ByteArrayInputStream( str.getBytes( "GBK" ) );
      Assert.assertEquals( str, StmFunc.readString( bis, "GBK" ) );

      bis = new ByteArrayInputStream( str.getBytes( "UTF-8" ) );
      Assert.assertEquals( str, StmFunc.readString( bis, "UTF-8" ) );

      // The first character of str has no gb2312 mapping, so String.getBytes writes the
      // replacement byte '?' for it; decoding yields '?' there while the rest of the text
      // survives.
      bis = new ByteArrayInputStream( str.getBytes( "gb2312" ) );
      Assert.assertEquals( "?成喻dfd100%《盗墓笔记》gf#$^%^hfghES中文RTG，拭目以待RY：2X3=9\r\n"
          + "hsdfg生成不惜", StmFunc.readString( bis, "gb2312" ) );
    }
    finally
    {
      bis.close();
    }

  }

  @Test
  public void testReadStringInputStreamInt() throws IOException
  {
    String str = "璠成喻dfd100%《盗墓笔记》gf#$^%^hfghES中文RTG，拭目以待RY：2X3=9\r\n"
        + "hsdfg生成不惜";

    ByteArrayInputStream bis = null;
    try
    {
      //缓冲区正好合适：0，1
      bis = new ByteArrayInputStream( str.getBytes() );
      // The second argument stays 0 while the third goes from 1 to 1024; both must return the full
      // text, so readString keeps reading to end of stream and does not stop after one buffer.
      Assert.assertEquals( str, StmFunc.readString( bis, 0, 1 ) );

      //缓冲区大于数组大小：0，1024
      bis = new ByteArrayInputStream( str.getBytes() );
      Assert.assertEquals( str, StmFunc.readString( bis, 0, 1024 ) );
    }
    finally
    {
      bis.close();
    }
  }

  @Test
  public void TestWriteString() throws FileNotFoundException, IOException
  {
    FileOutputStream out = null;
    try
    {
      //空字符串
      out = new FileOutputStream( filePath );
      // Writing null must return normally; the subSequence(0, 0) comparison matches any file
      // content, so only the absence of an exception is checked here.
      StmFunc.writeString( out, null );
      Assert.assertEquals( "", readFile( filePath ).subSequence( 0, 0 ) );

      StmFunc.writeString( out, "sdfhdtfjhgj" );
      // The expected text sits between one leading and one trailing character, which
      // subSequence(1, length - 1) strips; FileOutputStream has no buffer, so the bytes are in the
      // file before readFile opens it.
      Assert.assertEquals( "sdfhdtfjhgj", readFile( filePath ).subSequence( 1,
          readFile( filePath ).length() - 1 ) );
    }
    finally
    {
      out.close();
    }
  }

  @Test
  public void testReadStringInputStreamIntString() throws IOException
  {
    String str = "璠成喻dfd100%《盗墓笔记》gf#$^%^&^%*%^璠hfghhuiagujdgsdfnmkhES中文RTG，\r\n"
        + "dfhgjfdfgh拭目以待RY：2X3=9\r\nawertrtyrhsdfg生成不惜";

    // 空串
    Assert.assertEquals( null, StmFunc.readString( new ByteArrayInputStream(
        "".getBytes( "gb2312" ) ), 0, 1, "gb2312" ) );
    //正好合适
    Assert.assertEquals( str, StmFunc.readString( new ByteArrayInputStream( str
        .getBytes( "GBK" ) ), 0, 1, "GBK" ) );

    // With a begin of 0 and a size of 1, each named charset must decode the whole two-line text,
    // because bytes are encoded and decoded with the same charset.
    Assert.assertEquals( str, StmFunc.readString( new ByteArrayInputStream( str
        .getBytes( "UTF-8" ) ), 0, 1, "UTF-8" ) );

    // str contains the character with no gb2312 mapping twice, at the start and after "%^", and
    // both occurrences come back as '?'.
    Assert
        .assertEquals( "?成喻dfd100%《盗墓笔记》gf#$^%^&^%*%^?hfghhuiagujdgsdf"
            + "nmkhES中文RTG，\r\ndfhgjfdfgh拭目以待RY："
            + "2X3=9\r\nawertrtyrhsdfg生成不惜", StmFunc
            .readString( new ByteArrayInputStream( str.getBytes( "gb2312" ) ),
                0, 1, "gb2312" ) );
  }

  @Test
  public void testReadStringInputStreamIntDouble() throws IOException
  {
    // Mixes ASCII and multi-byte characters across two CRLF breaks; the same string feeds every
    // case in this test.
    String str = "璠成喻dfd100%《盗墓笔记》gsag中文输入先后的速度快的方式"
        + "宽松的方式免费给的dfshdtf\r\n" + "#璠$^%^hfghES中文RTG，拭目以待RY：2X3=9\r\n"
        + "hsdfg生成不惜";
    ByteArrayInputStream bis = null;
    try
    {
      //正确： 58 ， 111
      bis = new ByteArrayInputStream( str.getBytes() );
      // The whole text must come back even though a begin value of 58 and a double argument are
      // passed, so in this case neither argument trims the result.
      Assert.assertEquals( str, StmFunc.readString( bis, 58, 111.0 ) );

      //空串：58，111
      bis = new ByteArrayInputStream( "".getBytes() );
      // Empty input gives null whatever the other two arguments are, as with the one-argument
      // overload.
      Assert.assertEquals( null, StmFunc.readString( bis, 58, 111.0 ) );

    }
    finally
    {
      bis.close();
    }

    //循环到beg时候超过数组范围抛出异常：-1，111
    try
    {
      bis = new ByteArrayInputStream( str.getBytes() );
      // A begin of -1 must not escape as an exception, because any exception reaches Assert.fail
      // in the catch below.
      StmFunc.readString( bis, -1, 111.0 );
    }
    catch( Exception e )
    {
      Assert.fail( "程序应该处理这个异常java.lang.ArrayIndexOutOfBoundsException" );
    }
    finally
    {
      bis.close();
    }

    //发生除0异常:58 ,Double.NaN
    try
    {
      bis = new ByteArrayInputStream( str.getBytes() );
      // "璠成喻".getBytes().length is the default-charset byte length of the first three characters
      // (9 under UTF-8); together with Double.NaN this call must also complete without throwing.
      StmFunc.readString( bis, "璠成喻".getBytes().length, Double.NaN );
    }
    catch( Exception e )
    {
      Assert.fail( "程序应该处理这个异常java.lang.ArrayIndexOutOfBoundsException" );
      return;
    }
    finally
    {
      bis.close();
    }
  }

  @Test
  public void testReadPassword() throws IOException
  {
    // bao is shared by the first two calls and reset only after the second, so the echo check
    // after the second call sees both outputs; the empty case adds nothing to it.
    ByteArrayOutputStream bao = new ByteArrayOutputStream();

    //空串密码
    Assert.assertEquals( null, StmFunc.readPassword( bao,
        new ByteArrayInputStream( "".getBytes() ) ) );
    // With empty input readPassword returns null and writes nothing to the echo stream.
    Assert.assertEquals( "", readByte( bao.toByteArray() ) );

    //常规密码
    Assert.assertEquals( "#*zygddr@_%", StmFunc.readPassword( bao,
        new ByteArrayInputStream( "#*zygddr@_%\r\n".getBytes() ) ) );
    // The echo holds one backspace-star pair per password character, eleven here; the CRLF
    // terminator is neither echoed nor part of the returned password.
    Assert.assertEquals( "\b*\b*\b*\b*\b*\b*\b*\b*\b*\b*\b*", readByte( bao
        .toByteArray() ) );
    bao.reset();

    //中文密码
    Assert.assertEquals( "sg璠@com._6r中k方发", StmFunc.readPassword( bao,
        new ByteArrayInputStream( "sg璠@com._6r中k方发".getBytes() ) ) );
    // 23 pairs match the input's bytes under UTF-8: eleven ASCII bytes plus four characters of
    // three bytes each, so this expectation depends on the default charset; the input has no
    // terminator, so reading stops at end of stream.
    Assert
        .assertEquals(
            "\b*\b*\b*\b*\b*\b*\b*\b*\b*\b*\b*\b*\b*\b*\b*\b*\b*\b*\b*\b*\b*\b*\b*",
            readByte( bao.toByteArray() ) );
  }

  @Test
  public void testWriteObject() throws IOException, ClassNotFoundException
  {
    // Declared before try so finally can close them; each case replaces out, bas and bis, and
    // finally closes only the last instances.
    OutputStream out = null;
    ByteArrayInputStream bas = null;
    ObjectInputStream bis = null;
    try
    {
      //写入null
      out = new ByteArrayOutputStream();
      // Writing null must still produce a complete serialization stream whose single object reads
      // back as null.
      StmFunc.writeObject( out, null );
      // The cast is needed because out is typed as OutputStream, so that later cases can hold a
      // FileOutputStream in it.
      bas = new ByteArrayInputStream( ( ( ByteArrayOutputStream ) out )
          .toByteArray() );
      bis = new ObjectInputStream( bas );
      Assert.assertEquals( null, bis.readObject() );

      //写入字符串
      out = new ByteArrayOutputStream();
      StmFunc.writeObject( out, "dfgfh" );
      bas = new ByteArrayInputStream( ( ( ByteArrayOutputStream ) out )
          .toByteArray() );
      bis = new ObjectInputStream( bas );
      Assert.assertEquals( "dfgfh", bis.readObject() );

      //中文测试
      out = new ByteArrayOutputStream();
      StmFunc.writeObject( out, "回家的风格" );
      bas = new ByteArrayInputStream( ( ( ByteArrayOutputStream ) out )
          .toByteArray() );
      bis = new ObjectInputStream( bas );
      Assert.assertEquals( "回家的风格", bis.readObject() );

      //写入文件---字符串
      out = new FileOutputStream( new File( filePath ) );
      StmFunc.writeObject( out, "sdfjkgd#$%中文语法" );
      // The object is read back while out is still open, so writeObject must have pushed every
      // byte into the FileOutputStream before returning.
      FileInputStream fis = new FileInputStream( filePath );
      bis = new ObjectInputStream( fis );
      Assert.assertEquals( "sdfjkgd#$%中文语法", bis.readObject() );
      bis.close();
      out.close();

      //写入double
      out = new FileOutputStream( new File( filePath ) );
      StmFunc.writeObject( out, Double.NaN );
      fis = new FileInputStream( filePath );
      bis = new ObjectInputStream( fis );
      // assertEquals(Object, Object) compares with Double.equals, which treats NaN as equal to
      // NaN, so this check passes where == would fail.
      Assert.assertEquals( Double.NaN, bis.readObject() );

      bis.close();
      out.close();
      //写入没有序列化的类,抛出异常
      out = new FileOutputStream( new File( filePath ) );
      // StringTest must not be Serializable here; writeObject is expected to throw with a message
      // that is just the class name, which is what java.io.NotSerializableException carries.
      StmFunc.writeObject( out, new StringTest() );
      fis = new FileInputStream( filePath );
      bis = new ObjectInputStream( fis );
      Assert.assertEquals( Double.NaN, bis.readObject() );

    }
    catch( Exception e )
    {
      // This catch is the expected exit; the finally block still runs on return and closes out,
      // bis and bas, and AssertionError is not an Exception, so failed assertions above are not
      // swallowed here.
      Assert.assertEquals( "com.mellavex.util.StringTest", e.getMessage() );
      return;
    }
    finally
    {
      out.close();
      bis.close();
      bas.close();
    }

  }

  @Test
  public void testReadObject() throws IOException, ClassNotFoundException
  {
    ByteArrayOutputStream bao = null;
    ObjectOutputStream bos = null;
    try
    {
      // Each case starts a fresh ByteArrayOutputStream and ObjectOutputStream, so every byte array
      // holds one stream header followed by exactly one object.
      bao = new ByteArrayOutputStream();
      bos = new ObjectOutputStream( bao );
      bos.writeObject( "dfj文字glf" );
      Assert.assertEquals( "dfj文字glf", StmFunc
          .readObject( new ByteArrayInputStream( bao.toByteArray() ) ) );

      bao = new ByteArrayOutputStream();
      bos = new ObjectOutputStream( bao );
      // 1234 is boxed to Integer for assertEquals(Object, Object), so the deserialized value must
      // be an Integer; a Long holding the same number would not be equal.
      bos.writeObject( 1234 );
      Assert.assertEquals( 1234, StmFunc.readObject( new ByteArrayInputStream(
          bao.toByteArray() ) ) );

      bao = new ByteArrayOutputStream();
      bos = new ObjectOutputStream( bao );
      bos.writeObject( Double.NaN );
      Assert.assertEquals( Double.NaN, StmFunc
          .readObject( new ByteArrayInputStream( bao.toByteArray() ) ) );
    }
    finally
    {
      bao.close();
      bos.close();
    }

    //file 
    FileOutputStream fos = null;
    ObjectOutputStream oos = null;
    try
    {
      fos = new FileOutputStream( new File( filePath ) );
      oos = new ObjectOutputStream( fos );
      oos.writeObject( "jdf预言fdg" );
      FileInputStream fis = new FileInputStream( new File( filePath ) );
      Assert.assertEquals( "jdf预言fdg", StmFunc
          .readObject( fis ) );
      fis.close();
      oos.close();

      // A new FileOutputStream on the same path truncates it, so the second object is read from
      // the start of a fresh serialization stream.
      fos = new FileOutputStream( new File( filePath ) );
      oos = new ObjectOutputStream( fos );
      oos.writeObject( 345656 );
      fis = new FileInputStream( new File( filePath ) );
      Assert.assertEquals( 345656, StmFunc.readObject( fis ) );
      fis.close();
    }
    finally
    {
      fos.close();
      oos.close();
    }

  }

  @Test
  public void testFile2obj() throws Exception
  {

    FileOutputStream fos = null;
    ObjectOutputStream oos = null;
    try
    {
      //file：正常文件+中文
      fos = new FileOutputStream( new File( filePath ) );
      oos = new ObjectOutputStream( fos );
      oos.writeObject( "jdf￥#%……预言fdg" );
      // file2obj opens the path itself and returns the single object deserialized from it.
      Assert.assertEquals( "jdf￥#%……预言fdg", StmFunc.file2obj( filePath ) );

      //file：整形
      fos = new FileOutputStream( new File( filePath ) );
      oos = new ObjectOutputStream( fos );
      oos.writeObject( 21343 );
      Assert.assertEquals( 21343, StmFunc.file2obj( filePath ) );
    }
    finally
    {
      fos.close();
      oos.close();
    }

    //无效的文件名
    try
    {
      // A nonexistent file may return null or throw; the empty catch accepts any exception.
      Assert.assertEquals( null, StmFunc.file2obj( "fgch" ) );
    }
    catch( Exception e )
    {
    }
    //空串
    try
    {
      // For an empty path an exception is accepted only if its message is the empty string.
      Assert.assertEquals( null, StmFunc.file2obj( "" ) );
    }
    catch( Exception e )
    {
      Assert.assertEquals( "", e.getMessage() );
    }
    //null
    try
    {
      // For a null path an exception is accepted only if its message is null.
      Assert.assertEquals( null, StmFunc.file2obj( null ) );
    }
    catch( Exception e )
    {
      Assert.assertEquals( null, e.getMessage() );
    }
  }

  @Test
  @SuppressWarnings ({ "deprecation" })
  public void testStm2obj() throws IOException, ClassNotFoundException
  {
    //ByteArrayInputStream
    ByteArrayOutputStream bao = null;
    ObjectOutputStream bos = null;
    try
    {
      bao = new ByteArrayOutputStream();
      bos = new ObjectOutputStream( bao );
      bos.writeObject( "dfg#￥%收到回复yrth" );
      // stm2obj deserializes one object from the given stream, exactly as
      // ObjectInputStream.readObject would.
      Assert.assertEquals( "dfg#￥%收到回复yrth", StmFunc
          .stm2obj( new ByteArrayInputStream( bao.toByteArray() ) ) );

      //整形
      bao = new ByteArrayOutputStream();
      bos = new ObjectOutputStream( bao );
      bos.writeObject( 1243546 );
      Assert.assertEquals( 1243546, StmFunc.stm2obj( new ByteArrayInputStream(
          bao.toByteArray() ) ) );
    }
    finally
    {
      bao.close();
      bos.close();
    }

    //file
    FileOutputStream fos = null;
    ObjectOutputStream oos = null;
    FileInputStream fis = null;
    try
    {
      //字符串+中文
      fos = new FileOutputStream( filePath );
      oos = new ObjectOutputStream( fos );
      oos.writeObject( "sdfjkgd#$%中文语法" );
      fis = new FileInputStream( filePath );
      Assert.assertEquals( "sdfjkgd#$%中文语法", StmFunc.stm2obj( fis ) );
      fis.close();
      oos.close();

      //整形
      fos = new FileOutputStream( new File( filePath ) );
      oos = new ObjectOutputStream( fos );
      oos.writeObject( 23435 );
      fis = new FileInputStream( filePath );
      Assert.assertEquals( 23435, StmFunc.stm2obj( fis ) );
    }
    finally
    {
      fos.close();
      oos.close();
      fis.close();
    }

    //流不存在
    try
    {
      // The FileInputStream constructor throws FileNotFoundException for the nonexistent path
      // before stm2obj is reached, and the empty catch accepts that.
      StmFunc.stm2obj( new FileInputStream( new File( "dffg" ) ) );
    }
    catch( Exception e )
    {
    }
  }

  @Test
  public void testObj2file() throws Exception
  {
    ObjectInputStream bis = null;
    FileInputStream fis = null;
    try
    {
      //null
      StmFunc.obj2file( filePath, null );
      // obj2file writes a serialization stream to the path; each case reads it back through a
      // fresh FileInputStream and ObjectInputStream.
      fis = new FileInputStream( filePath );
      bis = new ObjectInputStream( fis );
      Assert.assertEquals( null, bis.readObject() );

      //字符串
      bis.close();
      // Closing bis just before this also closes the FileInputStream under it, before obj2file
      // rewrites the same path.
      StmFunc.obj2file( filePath, "dfjkgfdg" );
      fis = new FileInputStream( filePath );
      bis = new ObjectInputStream( fis );
      Assert.assertEquals( "dfjkgfdg", bis.readObject() );

      //中文
      bis.close();
      StmFunc.obj2file( filePath, "王晓红" );
      fis = new FileInputStream( filePath );
      bis = new ObjectInputStream( fis );
      Assert.assertEquals( "王晓红", bis.readObject() );
    }
    finally
    {
      bis.close();
    }

    //无效目录
    try
    {
      // Any exception from an empty path and an empty object is ignored, so only an Error could
      // fail this case.
      StmFunc.obj2file( "", "" );
    }
    catch( Exception e )
    {

    }

  }

  @Test
  public void testObj2stm() throws IOException, ClassNotFoundException
  {
    String str = "璠成喻dfd100%《盗墓笔记》gf#$^%^hfghES中文RTG，拭目以待RY：2X3=9\r\n"
        + "hsdfg生成不惜";

    //正常字符串
    OutputStream out = null;
    ObjectInputStream bis = null;
    try
    {
      out = new ByteArrayOutputStream();
      // obj2stm takes the object first and the stream second, the reverse of writeObject's
      // argument order.
      StmFunc.obj2stm( str, out );
      bis = new ObjectInputStream( new ByteArrayInputStream(
          ( ( ByteArrayOutputStream ) out ).toByteArray() ) );
      Assert.assertEquals( str, bis.readObject() );

      //null
      out = new ByteArrayOutputStream();
      StmFunc.obj2stm( null, out );
      bis = new ObjectInputStream( new ByteArrayInputStream(
          ( ( ByteArrayOutputStream ) out ).toByteArray() ) );
      Assert.assertEquals( null, bis.readObject() );

      //抛出异常
      StmFunc.obj2stm( new StringTest(), new ByteArrayOutputStream() );
    }
    catch( Exception e )
    {
      // obj2stm wraps the failure: the message is a fixed prefix, the class's toString in
      // brackets, a colon, and then the original exception's message, which is the bare class
      // name.
      Assert.assertEquals( "在序列化对象【class com.mellavex.util.StringTest】时发生异常："
          + "com.mellavex.util.StringTest", e.getMessage() );
      return;
    }
    finally
    {
      out.close();
      bis.close();
    }

  }

  @Test
  public void testReadFixInputStreamInt() throws IOException
  {
    //正好指定位数
    Assert.assertEquals( "sdrffgdgdf", StmFunc.readFix(
        new ByteArrayInputStream( "sdrffgdgdfgh".getBytes() ), 10 ) );

    //字段中文界截取
    Assert.assertEquals( "是否", StmFunc.readFix(
        new ByteArrayInputStream( "是否应该是因为".getBytes() ), 6 ) );

    //错误范围
    Assert.assertEquals( null, StmFunc.readFix(
        new ByteArrayInputStream( "sdrffgdgdfgh".getBytes() ), 0 ) );
    // A length of 0 or -1 gives null; a positive length returns that many leading bytes decoded,
    // so 6 bytes of the Chinese text give two characters when each takes three bytes under UTF-8.
    Assert.assertEquals( null, StmFunc.readFix(
        new ByteArrayInputStream( "是否应该是因为".getBytes() ), -1 ) );

  }

  @Test
  public void testReadFixInputStreamIntString() throws IOException
  {
    String str = "璠成喻dfd100%《盗墓笔记》gf#$^%^hfghES中文RTG，拭目以待RY：2X3=9\r\n"
        + "hsdfg生成不惜";

    //正确的编码
    Assert.assertEquals(
        "璠成喻dfd1",
        StmFunc.readFix(
            new ByteArrayInputStream( str.getBytes( "GBK" ) ), 10, "GBK" ) );
    // Under GBK the first three characters take two bytes each, so 10 bytes are 6 + 4 and give
    // "璠成喻dfd1"; under UTF-8 they take three each, so 10 bytes are 9 + 1 and give "璠成喻d".
    Assert.assertEquals(
        "璠成喻d",
        StmFunc.readFix( new ByteArrayInputStream( str.getBytes( "UTF-8" ) ),
            10, "UTF-8" ) );
    // In gb2312 the first character became the single byte '?', so 10 bytes are 1 + 4 + 5 and
    // reach one character further: "?成喻dfd10".
    Assert.assertEquals( "?成喻dfd10", StmFunc.readFix(
        new ByteArrayInputStream( str.getBytes( "gb2312" ) ), 10, "gb2312" ) );

    //错误范围
    Assert.assertEquals(
        null,
        StmFunc.readFix( new ByteArrayInputStream( str.getBytes( "GBK" ) ),
            -5, "GBK" ) );
    // A negative length gives null for every charset tried.
    Assert.assertEquals(
        null,
        StmFunc.readFix( new ByteArrayInputStream( str.getBytes( "UTF-8" ) ),
            -5, "UTF-8" ) );
    Assert.assertEquals( null, StmFunc.readFix( new ByteArrayInputStream(
        str.getBytes( "gb2312" ) ), -5, "gb2312" ) );

    //提供无效编码
    try
    {
      // A null charset must not raise an exception; any exception reaches Assert.fail.
      StmFunc.readFix( new ByteArrayInputStream( "FDSGFG".getBytes() ), 6,
          null );
    }
    catch( Exception e )
    {
      Assert
          .fail( "这里抛出了java.lang.NullPointerException，程序应该处理" );
    }

  }

  @Test
  public void testReadLineInputStream() throws IOException
  {
    String str = "璠成喻dfd100%《盗墓笔记》gf#$^%^hfghES中文RTG，拭目以待RY：2X3=9\r\n"
        + "hsdfg生成不惜";
    ByteArrayInputStream bis = null;
    try
    {
      bis = new ByteArrayInputStream( str.getBytes() );
      // readLine splits at CRLF and drops the terminator; the second call resumes where the first
      // stopped and returns the last line, which has no terminator.
      Assert.assertEquals( "璠成喻dfd100%《盗墓笔记》gf#$^%^hfghES中文RTG，拭目以待RY：2X3=9",
          StmFunc.readLine( bis ) );
      Assert.assertEquals( "hsdfg生成不惜", StmFunc.readLine( bis ) );
    }
    finally
    {
      bis.close();
    }

  }

  @Test
  public void testReadLineInputStreamString() throws IOException
  {
    String str = "璠成喻dfd100%《盗墓笔记》gf#$^%^hfghES中文RTG，拭目以待RY：2X3=9\r\n"
        + "hsdfg生成不惜";
    ByteArrayInputStream bis = null;

    //null charset
    try
    {
      bis = new ByteArrayInputStream( str.getBytes() );
      // A null charset reads default-encoded bytes the same way the one-argument overload does.
      Assert.assertEquals( "璠成喻dfd100%《盗墓笔记》gf#$^%^hfghES中文RTG，拭目以待RY：2X3=9",
          StmFunc.readLine( bis, null ) );
      Assert.assertEquals( "hsdfg生成不惜", StmFunc.readLine( bis, null ) );
    }
    finally
    {
      bis.close();
    }

    //GBK
    try
    {
      bis = new ByteArrayInputStream( str.getBytes( "GBK" ) );
      Assert.assertEquals( "璠成喻dfd100%《盗墓笔记》gf#$^%^hfghES中文RTG，拭目以待RY：2X3=9",
          StmFunc.readLine( bis, "GBK" ) );
      Assert.assertEquals( "hsdfg生成不惜", StmFunc.readLine( bis, "GBK" ) );
    }
    finally
    {
      bis.close();
    }

    //UTF-8
    try
    {
      bis = new ByteArrayInputStream( str.getBytes( "UTF-8" ) );
      Assert.assertEquals( "璠成喻dfd100%《盗墓笔记》gf#$^%^hfghES中文RTG，拭目以待RY：2X3=9",
          StmFunc.readLine( bis, "UTF-8" ) );
      Assert.assertEquals( "hsdfg生成不惜", StmFunc.readLine( bis, "UTF-8" ) );
    }
    finally
    {
      bis.close();
    }

    //gb2312
    try
    {
      bis = new ByteArrayInputStream( str.getBytes( "gb2312" ) );
      // Only the first character, which has no gb2312 mapping, turns into '?'; the second line is
      // unaffected.
      Assert
          .assertEquals(
              "?成喻dfd100%《盗墓笔记》gf#$^%^hfghES中文RTG，拭目以待RY：2X3=9",
              StmFunc.readLine( bis, "gb2312" ) );
      Assert.assertEquals( "hsdfg生成不惜", StmFunc.readLine( bis, "gb2312" ) );
    }
    finally
    {
      bis.close();
    }

  }

  @Test
  public void testWriteLineOutputStreamString() throws FileNotFoundException,
      IOException
  {
    ByteArrayOutputStream bao = null;
    try
    {
      bao = new ByteArrayOutputStream();
      // writeLine with null writes only the CRLF terminator.
      StmFunc.writeLine( bao, null );
      Assert.assertEquals( "\r\n", readByte( bao.toByteArray() ) );
      StmFunc.writeLine( bao, "fdghdhfg" );
      // bao is never reset, so each expected string is the previous content plus the new text and
      // CRLF.
      Assert.assertEquals( "\r\nfdghdhfg\r\n", readByte( bao.toByteArray() ) );
      StmFunc.writeLine( bao, "莉莲滢" );
      Assert.assertEquals( "\r\nfdghdhfg\r\n莉莲滢\r\n", readByte( bao
          .toByteArray() ) );
    }
    finally
    {
      bao.close();
    }

  }

  @Test
  public void testWriteLineOutputStreamStringString()
      throws FileNotFoundException, IOException
  {
    String str = "璠成喻dfd100%《盗墓笔记》gf#$^%^hfghES中文RTG，拭目以待RY：2X3=9";
    ByteArrayOutputStream bao = new ByteArrayOutputStream();

    //null字符串，GBK
    StmFunc.writeLine( bao, null, "GBK" );
    // A lone CRLF reads back as an empty line, not as null.
    Assert.assertEquals( "", StmFunc.readLine( new ByteArrayInputStream( bao
        .toByteArray() ), "GBK" ) );

    //正确的字符串
    bao = new ByteArrayOutputStream();
    StmFunc.writeLine( bao, str, "GBK" );
    Assert.assertEquals( str, StmFunc.readLine( new ByteArrayInputStream( bao
        .toByteArray() ), "GBK" ) );

    //UTF-8
    bao = new ByteArrayOutputStream();
    StmFunc.writeLine( bao, str, "UTF-8" );
    Assert.assertEquals( str, StmFunc.readLine( new ByteArrayInputStream( bao
        .toByteArray() ), "UTF-8" ) );

    //GB2312
    bao = new ByteArrayOutputStream();
    StmFunc.writeLine( bao, str, "gb2312" );
    // The gb2312 round trip loses only the first character, which has no mapping in that charset.
    Assert.assertEquals( "?成喻dfd100%《盗墓笔记》gf#$^%^hfghES中文RTG，拭目以待RY：2X3=9",
        StmFunc.readLine( new ByteArrayInputStream( bao.toByteArray() ),
            "gb2312" ) );

    bao.close();
  }

  /**
   * The test passes only if some call in the body throws IOException; the annotation fails it
   * otherwise, and assertions after the throwing call do not run.
   */
  @Test (expected = IOException.class)
  public void testWriteFixOutputStreamStringInt() throws IOException
  {
    ByteArrayOutputStream bao = null;
    try
    {
      bao = new ByteArrayOutputStream();
      // Under UTF-8 the 6-byte limit covers exactly two three-byte characters, so only "中文" is
      // written.
      StmFunc.writeFix( bao, "中文语言", 6 );
      //6个字节的中文
      Assert.assertEquals( "中文", readByte( bao.toByteArray() ) );
      StmFunc.writeFix( bao, "rdtgryhtr", 4 );
      //截取4个字节，ASCII的
      Assert.assertEquals( "中文rdtg", readByte( bao.toByteArray() ) );
      // A negative length writes nothing, whether the string is null or not, so the buffer content
      // stays "中文rdtg".
      StmFunc.writeFix( bao, null, -4 );
      //负数
      Assert.assertEquals( "中文rdtg", readByte( bao.toByteArray() ) );
      StmFunc.writeFix( bao, "retgdfgh", -4 );
      //负数
      Assert.assertEquals( "中文rdtg", readByte( bao.toByteArray() ) );
      // 100 exceeds the 8 bytes of "retgdfgh", and the expected content is again unchanged.
      StmFunc.writeFix( bao, "retgdfgh", 100 );
      Assert.assertEquals( "中文rdtg", readByte( bao.toByteArray() ) );
    }
    finally
    {
      bao.close();
    }

  }

  @Test
  public void testWriteFixOutputStreamStringString() throws IOException
  {
    String str = "璠成喻dfd100%《盗墓笔记》gf#$^%^hfghES中文RTG，拭目以待RY：2X3=9";

    ByteArrayOutputStream bao = null;
    try
    {
      //null和null
      bao = new ByteArrayOutputStream();
      // With the charset overload a null string writes nothing; readByte with a null charset
      // decodes with the default one.
      StmFunc.writeFix( bao, null, null );
      Assert.assertEquals( "", readByte( bao.toByteArray(), null ) );

      bao = new ByteArrayOutputStream();
      // A null charset writes the whole text in the default encoding, so decoding with the default
      // restores it.
      StmFunc.writeFix( bao, str, null );
      Assert.assertEquals( "璠成喻dfd100%《盗墓笔记》gf#$^%^hfghES中文RTG，拭目以待RY：2X3=9",
          readByte( bao.toByteArray(), null ) );

      //null和GBK
      bao = new ByteArrayOutputStream();
      StmFunc.writeFix( bao, null, "GBK" );
      Assert.assertEquals( "", readByte( bao.toByteArray(), "GBK" ) );

      //空串和GBK
      bao = new ByteArrayOutputStream();
      StmFunc.writeFix( bao, "", "GBK" );
      Assert.assertEquals( "", readByte( bao.toByteArray(), "GBK" ) );

      //正确编码
      //GBK
      bao = new ByteArrayOutputStream();
      StmFunc.writeFix( bao, str, "GBK" );
      Assert.assertEquals( str, readByte( bao.toByteArray(), "GBK" ) );

      //UTF-8
      bao = new ByteArrayOutputStream();
      StmFunc.writeFix( bao, str, "UTF-8" );
      Assert.assertEquals( str, readByte( bao.toByteArray(), "UTF-8" ) );

      //gb2312
      bao = new ByteArrayOutputStream();
      // gb2312 replaces the unmappable first character with '?', and the rest round-trips.
      StmFunc.writeFix( bao, str, "gb2312" );
      Assert.assertEquals( "?成喻dfd100%《盗墓笔记》gf#$^%^hfghES中文RTG，拭目以待RY：2X3=9", readByte(
          bao.toByteArray(), "gb2312" ) );

    }
    finally
    {
      bao.close();
    }
  }

  @Test
  public void testReadLinesUntilInputStreamString() throws Exception
  {
    ByteArrayOutputStream bao = null;
    try
    {
      //null
      bao = new ByteArrayOutputStream();
      // The four calls produce CRLF, CRLF, the first text line plus CRLF, and the second text line
      // plus CRLF.
      StmFunc.writeLine( bao, null );
      StmFunc.writeLine( bao, "" );
      StmFunc.writeLine( bao, "璠成喻dfd100%" );
      StmFunc.writeLine( bao, "《盗墓笔记》" );

      // A null end marker returns every line joined by CRLF with the final terminator dropped; the
      // two leading empty lines show up as two CRLF pairs.
      Assert
          .assertEquals(
              "\r\n\r\n璠成喻dfd100%\r\n《盗墓笔记》",
              StmFunc.readLinesUntil( new ByteArrayInputStream( bao
                  .toByteArray() ), null ) );
      // When a line equals the marker, reading stops before it and that line is left out of the
      // result.
      Assert
          .assertEquals(
              "\r\n\r\n璠成喻dfd100%",
              StmFunc.readLinesUntil( new ByteArrayInputStream( bao
                  .toByteArray() ), "《盗墓笔记》" ) );
    }
    finally
    {
      bao.close();
    }

  }

  @Test
  public void testReadLinesUntilInputStreamStringString() throws Exception
  {
    ByteArrayOutputStream bao = null;
    try
    {
      //GBK
      bao = new ByteArrayOutputStream();
      // Each line is written with the same charset that readLinesUntil later gets, so the marker
      // is compared against correctly decoded text.
      StmFunc.writeLine( bao, "璠成喻dfd100%", "GBK" );
      StmFunc.writeLine( bao, "《盗墓笔记》", "GBK" );
      StmFunc.writeLine( bao, "gf#$^%^hfghES中文RTG", "GBK" );
      StmFunc.writeLine( bao, "拭目以待RY：2X3=9", "GBK" );
      Assert
          .assertEquals(
              "璠成喻dfd100%\r\n《盗墓笔记》\r\ngf#$^%^hfghES中文RTG\r\n拭目以待RY：2X3=9",
              StmFunc.readLinesUntil( new ByteArrayInputStream( bao
                  .toByteArray() ), null, "GBK" ) );
      Assert
          .assertEquals(
              "璠成喻dfd100%\r\n《盗墓笔记》\r\ngf#$^%^hfghES中文RTG",
              StmFunc.readLinesUntil( new ByteArrayInputStream( bao
                  .toByteArray() ), "拭目以待RY：2X3=9", "GBK" ) );
      //UTF-8
      bao = new ByteArrayOutputStream();
      StmFunc.writeLine( bao, "璠成喻dfd100%", "UTF-8" );
      StmFunc.writeLine( bao, "《盗墓笔记》", "UTF-8" );
      StmFunc.writeLine( bao, "gf#$^%^hfghES中文RTG", "UTF-8" );
      StmFunc.writeLine( bao, "拭目以待RY：2X3=9", "UTF-8" );
      Assert
          .assertEquals(
              "璠成喻dfd100%\r\n《盗墓笔记》\r\ngf#$^%^hfghES中文RTG\r\n拭目以待RY：2X3=9",
              StmFunc.readLinesUntil( new ByteArrayInputStream( bao
                  .toByteArray() ), null, "UTF-8" ) );
      Assert
          .assertEquals(
              "璠成喻dfd100%\r\n《盗墓笔记》\r\ngf#$^%^hfghES中文RTG",
              StmFunc.readLinesUntil( new ByteArrayInputStream( bao
                  .toByteArray() ), "拭目以待RY：2X3=9", "UTF-8" ) );

      //GB2312
      bao = new ByteArrayOutputStream();
      StmFunc.writeLine( bao, "璠成喻dfd100%", "gb2312" );
      StmFunc.writeLine( bao, "《盗墓笔记》", "gb2312" );
      StmFunc.writeLine( bao, "gf#$^%^hfghES中文RTG", "gb2312" );
      StmFunc.writeLine( bao, "拭目以待RY：2X3=9", "gb2312" );
      // In gb2312 only the first line's first character becomes '?'; the marker line has no such
      // character, so it still matches as written.
      Assert
          .assertEquals(
              "?成喻dfd100%\r\n《盗墓笔记》\r\ngf#$^%^hfghES中文RTG\r\n拭目以待RY：2X3=9",
              StmFunc.readLinesUntil( new ByteArrayInputStream( bao
                  .toByteArray() ), null, "gb2312" ) );
      Assert
          .assertEquals(
              "?成喻dfd100%\r\n《盗墓笔记》\r\ngf#$^%^hfghES中文RTG",
              StmFunc.readLinesUntil( new ByteArrayInputStream( bao
                  .toByteArray() ), "拭目以待RY：2X3=9", "gb2312" ) );

    }
    finally
    {
      bao.close();
    }

  }

  @Test
  public void testSkipLinesUntil() throws Exception
  {
    InputStream is = null;
    try
    {
      is = new ByteArrayInputStream(
          "sgdf\r\n回来吧\r\nadfsfd\r\n生命在于运动\r\n\rert".getBytes() );

      // skipLinesUntil consumes lines up to and including the first one equal to the marker, so
      // the next readLine returns the line after it.
      StmFunc.skipLinesUntil( is, "sgdf" );
      Assert.assertEquals( "回来吧", StmFunc.readLine( is ) );

      // The search starts at the current position: "sgdf" and "回来吧" are already consumed, so
      // "adfsfd" is the next line.
      StmFunc.skipLinesUntil( is, "adfsfd" );
      Assert.assertEquals( "生命在于运动", StmFunc.readLine( is ) );

      // What remains is "\rert", so whether or not that line counts as a match, the skip reaches
      // end of stream and readLine returns null.
      StmFunc.skipLinesUntil( is, "rert" );
      Assert.assertEquals( null, StmFunc.readLine( is ) );
      
      // A null marker on an exhausted stream returns normally, and readLine still sees end of
      // stream.
      StmFunc.skipLinesUntil( is, null );
      Assert.assertEquals( null, StmFunc.readLine( is ) );
    }
    finally
    {
      is.close();
    }

  }

  /**
   * readInt takes the first four bytes as a big-endian int, not the text: "-214" is 0x2D 0x32 0x31
   * 0x34, giving 758264116 (also for "-2147483648"), and "2147" gives 842085431; the one-byte "2"
   * cannot supply four bytes, and the annotation requires that case to end the test with
   * EOFException.
   */
  @Test (expected = EOFException.class )
  public void testReadInt() throws EOFException, IOException
  {
    
    //int范围内的字符串
    Assert.assertEquals( 758264116, StmFunc.readInt( new ByteArrayInputStream(
        "-2143676587".getBytes() ) ) );
    
    //int最大值的字符串
    Assert.assertEquals( 842085431, StmFunc.readInt( new ByteArrayInputStream(
        "2147483647".getBytes() ) ) );
    
    //int最小值的字符串
    Assert.assertEquals( 758264116, StmFunc.readInt( new ByteArrayInputStream(
        "-2147483648".getBytes() ) ) );
    
    
    //字符串少于4位
    Assert.assertEquals( -2147483648, StmFunc.readInt( new ByteArrayInputStream(
        "2".getBytes() ) ) );
    
    

  }

  /**
   * readLong takes the first eight bytes big-endian: "-2143676" is 0x2D32313433363736, which is
   * 3256719580809541430, and the text after the eighth byte is never read.
   */
  @Test
  public void testReadLong() throws EOFException, IOException
  {
    //long范围内的字符串
    Assert.assertEquals( 3256719580809541430L, StmFunc.readLong( new ByteArrayInputStream(
        "-2143676587658789l".getBytes() ) ) );
    
    //long最大值的字符串
    Assert.assertEquals( 4121411804481401392L, StmFunc.readLong( new ByteArrayInputStream(
        "9223372036854775807l".getBytes() ) ) );
    
    //long最小值的字符串
    Assert.assertEquals( 3258690996568012594L, StmFunc.readLong( new ByteArrayInputStream(
        "-9223372036854775808l".getBytes() ) ) );
    
  }

  /**
   * readDouble takes the first eight bytes as an IEEE 754 double: "-2143676" gives exponent bits
   * 0x2D3, that is 2^-300, times about 1.137, which is about 5.58E-91.
   */
  @Test
  public void testReadDouble() throws EOFException, IOException
  {
    //double范围内的字符串
    Assert.assertEquals( 5.581701480374346E-91, StmFunc.readDouble( new ByteArrayInputStream(
        "-214367658.0".getBytes() ) ),0.0000000001 );
    
    //double最大值的字符串
    Assert.assertEquals( 8.550744825117861E-72, StmFunc.readDouble( new ByteArrayInputStream(
        "1.7976931348623157E308".getBytes() ) ),0.0000000001 );

    //double最小值的字符串
    Assert.assertEquals( 4.9E-324, StmFunc.readDouble( new ByteArrayInputStream(
        "4.9E-324".getBytes() ) ),0.0000000001 );
   
    
  }

  /**
   * readFloat takes the first four bytes as an IEEE 754 float: "-214" gives exponent 2^-37 times
   * about 1.392, which is about 1.0129E-11, widened to double for the comparison.
   */
  @Test
  public void testReadFloat() throws IOException
  {
    //float范围内的字符串
    Assert.assertEquals( 1.0129053845675529E-11, StmFunc.readFloat( new ByteArrayInputStream(
        "-21436765834545f".getBytes() ) ),0.0000000001 );
    
    //float最大值的字符串
    Assert.assertEquals( 4.055999625052209E-8, StmFunc.readFloat( new ByteArrayInputStream(
        "3.4028234663852886E38".getBytes() ) ),0.0000000001 );
    
    //float最小值的字符串
    Assert.assertEquals( 1.622584733784E-7, StmFunc.readFloat( new ByteArrayInputStream(
        "4.9E-324".getBytes() ) ),0.0000000001 );
    
    
    
  }

  @Test
  public void testWriteDouble() throws FileNotFoundException, IOException
  {
    ByteArrayOutputStream bao = null;
    try
    {
      bao = new ByteArrayOutputStream();
      //零
      StmFunc.writeDouble( bao, 0d );
      // writeDouble and readDouble round-trip exactly, so each expected value is the one written.
      Assert.assertEquals( 0, StmFunc.readDouble( new ByteArrayInputStream(
          bao.toByteArray()) ),0.0000000001 );
      
      //负数
      bao = new ByteArrayOutputStream();
      StmFunc.writeDouble( bao, -125646456d );
      Assert.assertEquals( -125646456, StmFunc.readDouble( new ByteArrayInputStream(
          bao.toByteArray()) ),0.0000000001 );
      
      //正数
      bao = new ByteArrayOutputStream();
      StmFunc.writeDouble( bao, 3465478d );
      Assert.assertEquals( 3465478, StmFunc.readDouble( new ByteArrayInputStream(
          bao.toByteArray() ) ),0.0000000001 );
      
      //Double.NaN
      bao = new ByteArrayOutputStream();
      StmFunc.writeDouble( bao, Double.NaN );
      // The delta overload of assertEquals treats NaN as equal to NaN, so a NaN round trip passes.
      Assert.assertEquals( Double.NaN, StmFunc.readDouble( new ByteArrayInputStream(
          bao.toByteArray() ) ),0.0000000001 );
    }
    finally
    {
      bao.close();
    }
  }

  @Test
  public void testWriteIntOutputStreamInt() throws FileNotFoundException,
      IOException
  {
    ByteArrayOutputStream bao = null;
    try
    {
      bao = new ByteArrayOutputStream();
      //正整数
      StmFunc.writeInt( bao, 5 );
      // writeInt's four bytes must decode back to the same value across the whole int range,
      // including both extremes.
      Assert.assertEquals( 5, StmFunc.readInt( new ByteArrayInputStream( bao
          .toByteArray() ) ) );

      //负整数
      bao = new ByteArrayOutputStream();
      StmFunc.writeInt( bao, -125646456 );
      Assert.assertEquals( -125646456, StmFunc.readInt( new ByteArrayInputStream( bao
          .toByteArray() ) ) );

      //正常整形
      bao = new ByteArrayOutputStream();
      StmFunc.writeInt( bao, 1000000000 );
      Assert.assertEquals( 1000000000, StmFunc.readInt( new ByteArrayInputStream( bao
          .toByteArray() ) ) );
      
      //写入int最大值
      bao = new ByteArrayOutputStream();
      StmFunc.writeInt( bao, Integer.MAX_VALUE );
      Assert.assertEquals( 2147483647, StmFunc.readInt( new ByteArrayInputStream( bao
          .toByteArray() ) ) );
      
      //写入int最小值
      bao = new ByteArrayOutputStream();
      StmFunc.writeInt( bao, Integer.MIN_VALUE );
      Assert.assertEquals( -2147483648, StmFunc.readInt( new ByteArrayInputStream( bao
          .toByteArray() ) ) );
      
      
      //int拼接
      bao = new ByteArrayOutputStream();
      // Three ints are written back to back, but readInt consumes only the first four bytes, so
      // MIN_VALUE comes back.
      StmFunc.writeInt( bao, Integer.MIN_VALUE );
      StmFunc.writeInt( bao, -872 );
      StmFunc.writeInt( bao, 8862);
      Assert.assertEquals( -2147483648, StmFunc.readInt( new ByteArrayInputStream( bao
          .toByteArray() ) ) );
    }
    finally
    {
      bao.close();
    }
    // FileOutputStream writes without buffering, so the FileInputStream opened inside try already
    // sees the bytes; each block reopens the path and truncates the previous value.
    FileOutputStream fos = new FileOutputStream( new File( filePath ) );
    try
    {
      //正常整形
      StmFunc.writeInt( fos, 7972 );
      Assert.assertEquals( 7972, StmFunc.readInt( new FileInputStream( new File(
          filePath ) ) ) );
    }
    finally
    {
      fos.flush();
      fos.close();
    }
    fos = new FileOutputStream( new File( filePath ) );
    try
    {
      //负整形
      StmFunc.writeInt( fos, -862947291 );
      Assert.assertEquals( -862947291, StmFunc.readInt( new FileInputStream(
          new File( filePath ) ) ) );
    }
    finally
    {
      fos.flush();
      fos.close();
    }
    fos = new FileOutputStream( new File( filePath ) );
    try
    {
      //负整形
      StmFunc.writeInt( fos, -862291 );
      // The file now holds eight bytes; readInt takes the first four and returns -862291.
      StmFunc.writeInt( fos, 4336 );
      //测试截取的情况，因为文件操作有读取可以截取的方式
      Assert.assertEquals( -862291, StmFunc.readInt( new FileInputStream(
          new File( filePath ) ) ) );
    }
    finally
    {
      fos.flush();
      fos.close();
    }
  }

  @Test
  public void testWriteFloat() throws FileNotFoundException, IOException
  {
    ByteArrayOutputStream bao = null;
    try
    {
      bao = new ByteArrayOutputStream();
      //零
      StmFunc.writeFloat( bao, 0f );
      Assert.assertEquals( 0, StmFunc.readFloat( new ByteArrayInputStream(
          bao.toByteArray()) ),0.0000000001 );
      
      //正常范围内的数据
      bao = new ByteArrayOutputStream();
      StmFunc.writeFloat( bao, -12564645654678f );
      Assert.assertEquals( -12564645654678f, StmFunc.readFloat( new ByteArrayInputStream(
          bao.toByteArray()) ),0.0000000001 );
      
      //超出范围的情况
      bao = new ByteArrayOutputStream();
      StmFunc.writeFloat( bao, 3.4654787E12f );
      // 3.4654787E12f rounds to the nearest float, 3465478668288, and widening it to double for
      // the comparison shows that exact value.
      Assert.assertEquals( 3.465478668288E12 , StmFunc.readFloat( new ByteArrayInputStream(
          bao.toByteArray() )) ,0.0000000001);
      
      //Float.NaN
      bao = new ByteArrayOutputStream();
      StmFunc.writeFloat( bao, Float.NaN );
      // Float.NaN widens to a double NaN, and the delta overload treats NaN as equal to NaN.
      Assert.assertEquals( Double.NaN, StmFunc.readFloat( new ByteArrayInputStream(
          bao.toByteArray() ) ),0.0000000001 );
    }
    finally
    {
      bao.close();
    }
  }

  @Test
  public void testWriteLong() throws FileNotFoundException, IOException
  {
    ByteArrayOutputStream bao = null;
    try
    {
      bao = new ByteArrayOutputStream();
      //零
      StmFunc.writeLong( bao, 0L );
      // 0 is widened to long, so assertEquals(long, long) applies and no delta is needed.
      Assert.assertEquals( 0, StmFunc.readLong( new ByteArrayInputStream(
          bao.toByteArray()) ));
      
      //正常
      bao = new ByteArrayOutputStream();
      StmFunc.writeLong( bao, -12564645654678L );
      Assert.assertEquals( -12564645654678L, StmFunc.readLong( new ByteArrayInputStream(
          bao.toByteArray()) ));
      
      bao = new ByteArrayOutputStream();
      StmFunc.writeLong( bao, 34654784566L );
      Assert.assertEquals( 34654784566L , StmFunc.readLong( new ByteArrayInputStream(
          bao.toByteArray() ))) ;
   
    }
    finally
    {
      bao.close();
    }
    
  }

  /**
   * 1999 is the byte count stmCopyFrom must report for the test.txt resource; the path comes from
   * the resource URL, so the resource has to be a plain file on disk.
   */
  @SuppressWarnings ("deprecation")
  @Test
  public void testStmCopyFromStringOutputStream() throws IOException
  {
    //file
    Assert.assertEquals(
        1999,
        StmFunc.stmCopyFrom( TestStmFunc.class.getResource( "test.txt" )
            .getFile(), new FileOutputStream( filePath ) ) );
    //ByteArrayOutputStream
    ByteArrayOutputStream bos = null;
    try
    {
      bos = new ByteArrayOutputStream();
      Assert.assertEquals( 1999, StmFunc.stmCopyFrom( TestStmFunc.class
          .getResource( "test.txt" ).getFile(), bos ) );
    }
    finally
    {
      bos.close();
    }
    //参数非法
    try
    {
      // An exception from a nonexistent path with a null target is accepted and ends the test;
      // finally still closes bos, which does nothing for a ByteArrayOutputStream.
      StmFunc.stmCopyFrom( "sdgffdg", null );
    }
    catch( Exception e )
    {
      return;
    }
    finally
    {
      bos.close();
    }
  }

  @SuppressWarnings ("deprecation")
  @Test
  public void testStmCopyFromInputStreamOutputStreamLong()
      throws FileNotFoundException, IOException
  {
    ByteArrayOutputStream bos = null;
    try
    {
      // The third argument caps the copy: 0 copies nothing, 10 copies 10 of 15 bytes, and any cap
      // of 15 or more, including one above 10240, copies all 15.
      bos = new ByteArrayOutputStream();
      //正常拷贝：0
      Assert.assertEquals( 0, StmFunc.stmCopyFrom( new ByteArrayInputStream(
          "sdagrjrhgtrfdyj".getBytes() ), bos, 0 ) );
      //copy限制小于流中字符个数
      Assert.assertEquals( 10, StmFunc.stmCopyFrom( new ByteArrayInputStream(
          "sdagrjrhtfuyugj".getBytes() ), bos, 10 ) );
      //copy限制大于流中字符个数
      Assert.assertEquals( 15, StmFunc.stmCopyFrom( new ByteArrayInputStream(
          "sdagrjrhtfuyugj".getBytes() ), bos, 20 ) );
      //copy限制大于默认预分配的数组大小
      Assert.assertEquals( 15, StmFunc.stmCopyFrom( new ByteArrayInputStream(
          "sdagrjrhtfuyugj".getBytes() ), bos, 1024 * 10 ) );
    }
    finally
    {
      bos.close();
    }
  }

  @SuppressWarnings ("deprecation")
  @Test
  public void testStm2bytes() throws IOException
  {
    //正常流
    byte[] b = StmFunc.stm2bytes( new ByteArrayInputStream(
        "dfs23%￥#……%&4546htr中央领导fgjh".getBytes() ) );
    // MyByteArrayInputStream gets the same bytes; the result is decoded with the default charset
    // and must equal the original text.
    b=StmFunc.stm2bytes( new MyByteArrayInputStream(
        "dfs23%￥#……%&4546htr中央领导fgjh".getBytes() ) );
    Assert.assertEquals( "dfs23%￥#……%&4546htr中央领导fgjh", readByte( b ) );
    //超出默认分配
    b = StmFunc.stm2bytes( new ByteArrayInputStream(
        "中文一年知己斯蒂芬加快地方".getBytes() ) );
    // An all-Chinese text, longer in bytes than in characters, must also come back whole.
    Assert.assertEquals( "中文一年知己斯蒂芬加快地方", readByte( b ) ); 
  }

  @SuppressWarnings ("deprecation")
  @Test
  public void testStm2StrInputStream() throws IOException
  {
    //正常字符串
    Assert.assertEquals( "sdgf345646897藩萧萧ghd\r\nfg2&&=reteye", StmFunc
        .stm2Str( new ByteArrayInputStream(
            "sdgf345646897藩萧萧ghd\r\nfg2&&=reteye".getBytes() ) ) );

    //特殊字符
    Assert.assertEquals( "sdgf34564\\\\sdrdeteye", StmFunc
        .stm2Str( new ByteArrayInputStream( "sdgf34564\\\\sdrdeteye".getBytes() ) ) );

  }

  @SuppressWarnings ("deprecation")
  @Test
  public void testStm2StrInputStreamString() throws IOException
  {

    // Every character of str is representable in GBK, UTF-8 and gb2312, so all three round trips
    // return it unchanged.
    String str = "sdg中文预言fg1藩2#$@%$3454657hdfg";
    //GBK
    Assert.assertEquals( "sdg中文预言fg1藩2#$@%$3454657hdfg", StmFunc.stm2Str(
        new ByteArrayInputStream( str.getBytes( "GBK" ) ), "GBK" ) );
    //UTF-8
    Assert.assertEquals( "sdg中文预言fg1藩2#$@%$3454657hdfg", StmFunc.stm2Str(
        new ByteArrayInputStream( str.getBytes( "UTF-8" ) ), "UTF-8" ) );
    //gb2312
    Assert.assertEquals( "sdg中文预言fg1藩2#$@%$3454657hdfg", StmFunc.stm2Str(
        new ByteArrayInputStream( str.getBytes( "gb2312" ) ), "gb2312" ) );
  }

  @SuppressWarnings ("deprecation")
  @Test
  public void testStmTryCopyFromInputStreamOutputStream()
      throws FileNotFoundException, IOException
  {
    OutputStream fos = null;
    InputStream fis = null;
    try
    {
      // test.txt must sit next to this class on the classpath; the 1999-byte count matches the
      // path-based copy test.
      fis = TestStmFunc.class.getResourceAsStream( "test.txt" );
      fos = new FileOutputStream( filePath );

      //正常copy
      Assert.assertEquals( 1999, StmFunc.stmTryCopyFrom( fis, fos ) );
    }
    finally
    {
      fis.close();
      fos.close();
    }
    //ByteArrayOutputStream
    ByteArrayOutputStream bao = null;
    try
    {
      // bao is not reset, so each check sees all bytes copied so far; "123中文2354" is 13 bytes
      // under UTF-8: seven ASCII bytes plus two three-byte characters.
      bao = new ByteArrayOutputStream();

      //正常流
      Assert
          .assertEquals( 11, StmFunc.stmTryCopyFrom( new ByteArrayInputStream(
              "sdghthtryht".getBytes() ), bao ) );
      Assert.assertEquals( "sdghthtryht", readByte( bao.toByteArray() ) );

      //正常流
      Assert.assertEquals( 13, StmFunc.stmTryCopyFrom( new ByteArrayInputStream(
          "123中文2354".getBytes() ), bao ) );
      Assert.assertEquals( "sdghthtryht123中文2354", readByte( bao.toByteArray() ) );
      // MyByteArrayInputStream must copy the same 13 bytes that ByteArrayInputStream did, appended
      // after them.
      Assert.assertEquals( 13, StmFunc.stmTryCopyFrom( new MyByteArrayInputStream(
          "123中文2354".getBytes() ), bao ) );
      Assert.assertEquals( "sdghthtryht123中文2354123中文2354", readByte( bao.toByteArray() ) );
    }
    finally
    {
      bao.close();
    }
  }

  @SuppressWarnings ("deprecation")
  @Test
  public void testStmTryCopyFromReaderWriter() throws IOException
  {
    Reader read = null;
    Writer write = null;
    ByteArrayOutputStream bao = null;
    try
    {
      // The Reader-to-Writer overload counts characters, not bytes: 20 here and 12 for the Chinese
      // text, which is longer in bytes.
      read = new InputStreamReader( new ByteArrayInputStream(
          "sdfhdaergyrfhgfhygfy".getBytes() ) );
      bao = new ByteArrayOutputStream();
      write = new OutputStreamWriter( bao );

      //正常写出
      Assert.assertEquals( 20, StmFunc.stmTryCopyFrom( read, write ) );
      // OutputStreamWriter buffers its encoded output, so flush is needed before bao's bytes are
      // read.
      write.flush();
      Assert.assertEquals( "sdfhdaergyrfhgfhygfy", readByte( bao.toByteArray() ) );
    }
    finally
    {
      write.close();

      read.close();
      bao.close();
    }

    //中文写入
    try
    {
      read = new InputStreamReader( new ByteArrayInputStream(
          "中文输入，一年之计在于春".getBytes() ) );
      // bao was closed in the previous finally, but closing a ByteArrayOutputStream has no effect,
      // so the new writer appends after the earlier 20 bytes, as the expected text shows.
      write = new OutputStreamWriter( bao );

      Assert.assertEquals( 12, StmFunc.stmTryCopyFrom( read, write ) );
      write.flush();
      Assert.assertEquals( "sdfhdaergyrfhgfhygfy中文输入，一年之计在于春",
          readByte( bao.toByteArray() ) );
    }
    finally
    {
      write.close();

      read.close();
      bao.close();
    }
  }

  @SuppressWarnings ("deprecation")
  @Test
  public void testStmTryCopyFromInputStreamRandomAccessFile()
      throws IOException
  {
    InputStream is = null;
    RandomAccessFile raf = null;
    try
    {
      //正常的inputStream
      is = new ByteArrayInputStream( "sdfhghfh".getBytes() );
      // "rw" opens the file at position 0, so the 8 copied bytes are written over its start.
      raf = new RandomAccessFile( test, "rw" );

      Assert.assertEquals( 8, StmFunc.stmTryCopyFrom( is, raf ) );

      Assert.assertEquals( "sdfhghfh", readFile( test ) );
    }
    finally
    {
      is.close();
      raf.close();

    }

    try
    {
      is = new MyByteArrayInputStream( "sdfhghfh".getBytes() );
      // The second run writes the same 8 bytes at the same position, so the file still reads
      // "sdfhghfh" and only the MyByteArrayInputStream path is new.
      raf = new RandomAccessFile( test, "rw" );

      Assert.assertEquals( 8, StmFunc.stmTryCopyFrom( is, raf ) );

      Assert.assertEquals( "sdfhghfh", readFile( test ) );
    }
    finally
    {
      is.close();
      raf.close();
    }
    try
    {
      // 只读方式打开的文件
      is = TestStmFunc.class.getResourceAsStream( "test.txt" );
      // Writes to a file opened in "r" mode fail with IOException; the catch accepts that, and
      // finally closes both streams before the return completes.
      raf = new RandomAccessFile( filePath, "r" );

      StmFunc.stmTryCopyFrom( is, raf );
    }
    catch( Exception e )
    {
      return;
    }
    finally
    {
      is.close();
      raf.close();
    }

  }

  @SuppressWarnings ("deprecation")
  @Test
  public void testIsGzipStm() throws IOException
  {
    //File
    Assert.assertEquals( false, StmFunc.isGzipStm( TestStmFunc.class.getResourceAsStream( "test.txt" ) ) );
    InputStream in = null;
    try
    {
      in = StmFunc.getGZIPStm( TestStmFunc.class.getResourceAsStream( "test.txt" ) );
      // Output of getGZIPStm is recognised as gzip while the raw inputs are not, even for empty
      // input, because gzip output always begins with a header.
      Assert.assertEquals( true, StmFunc.isGzipStm( in ) );
      //InputStream
      Assert.assertEquals( false, StmFunc.isGzipStm(new ByteArrayInputStream( "fhgh".getBytes() ) ) );
      in = StmFunc.getGZIPStm(new ByteArrayInputStream( "fhgh".getBytes() ) );
      Assert.assertEquals( true, StmFunc.isGzipStm( in ) );
      //MyByteArrayInputStream
      Assert.assertEquals( false, StmFunc.isGzipStm(new MyByteArrayInputStream( "".getBytes() ) ) );
      in = StmFunc.getGZIPStm(new MyByteArrayInputStream( "".getBytes() ) );
      // The empty input case: no bytes in, yet the wrapped stream still counts as gzip.
      Assert.assertEquals( true, StmFunc.isGzipStm( in ) );
      Assert.assertEquals( false, StmFunc.isGzipStm(new MyByteArrayInputStream( "dsfgaghre".getBytes() ) ) );
      in = StmFunc.getGZIPStm(new MyByteArrayInputStream( "dsfgaghre".getBytes() ) );
      Assert.assertEquals( true, StmFunc.isGzipStm( in ) );
    }
    finally
    {
      in.close();
    }
    
    
  }

  @Test
  public void testGzipBytes() throws IOException
  {
    //压缩参数    byte[] ,正常情况
    byte[] src = "dsfgfhf".getBytes();
    
    // dest must differ from src, and the stream from getGZIPStm over the same bytes must yield
    // exactly dest, so both paths produce identical gzip bytes.
    byte[] dest = StmFunc.gzipBytes( src );
    Assert.assertEquals( false, assertArray( src, dest ) );
    
    ByteArrayInputStream in=null;
    InputStream gin=null;
    try
    {
     in = new ByteArrayInputStream( src );
     gin = StmFunc.getGZIPStm( in );
    byte[] r = StmFunc.stm2bytes( gin );
    Assert.assertEquals( true, assertArray( r, dest ) );
    }
    finally
    {
      in.close();
      gin.close();
    }

    
    
  }

  @Test
  public void testUngzipBytes() throws IOException
  {
    //正常
    byte[] s = "asdfghf".getBytes();
    byte[] b = StmFunc.gzipBytes( s );
    Assert.assertEquals( false, assertArray( b, s ) );
    
    InputStream in = null;
    try
    {
    in = new ByteArrayInputStream( s );
    
    // gzipStm over the raw bytes must equal gzipBytes, and both ungzipBytes and ungzipStm must
    // restore the original s.
    Assert.assertEquals( true, assertArray( b,StmFunc.gzipStm( in ) ) );
    }
    finally
    {
      in.close();
    }
    byte[] src = StmFunc.ungzipBytes( b );
    Assert.assertEquals( true, assertArray( s, src ) );
    
    try
    {
      in = new ByteArrayInputStream( b );
      Assert.assertEquals( true, assertArray( s,StmFunc.ungzipStm( in ) ) );
    }
    finally
    {
      in.close();
    }
  }

  @Test
  public void testGzipStm() throws IOException
  {
    //未解压的流
    InputStream fis = null;
    byte[] b;
    try {
    fis = TestStmFunc.class.getResourceAsStream( "test.txt" );
    // gzipStm consumes fis, so the stm2bytes call after it gets only what is left, and the
    // compressed bytes must differ from that.
    b = StmFunc.gzipStm( fis );
    byte[] src=StmFunc.stm2bytes( fis );
    Assert.assertEquals( false, assertArray( b, src ) );
    }
    finally{
      fis.close();
    }
    //已解压的流
    InputStream in = null;
    byte[] src;
    try {
    // A fresh resource stream is needed because the first one was consumed; getGZIPStm's bytes
    // must equal the earlier gzipStm result, so both produce the same output for the same input.
    fis = TestStmFunc.class.getResourceAsStream( "test.txt" );
    in = StmFunc.getGZIPStm( fis );
    src=StmFunc.stm2bytes( in );
    
    Assert.assertEquals( true, assertArray( b, src ) );
    }finally{
      in.close();
    }
    InputStream bao = null;
    try {
    bao=new ByteArrayInputStream( "sdfgdfh".getBytes() );
    b = StmFunc.gzipStm( bao );
    src=StmFunc.stm2bytes( bao );
    
    Assert.assertEquals( false, assertArray( b, src ) );
    // For an empty MyByteArrayInputStream gzipStm still returns header bytes, which differ from
    // whatever stm2bytes returns for the drained stream.
    bao=new MyByteArrayInputStream( "".getBytes() );
    b = StmFunc.gzipStm( bao );
    src=StmFunc.stm2bytes( bao );
    Assert.assertEquals( false, assertArray( b, src ) );
    }finally{
      bao.close();
    }
    try {
    bao=new ByteArrayInputStream( "sdfgdfh".getBytes() );
    in = StmFunc.getGZIPStm( bao );
    src=StmFunc.stm2bytes( in );
    // b now holds the gzip form of the empty input, so it differs from the gzip form of "sdfgdfh".
    Assert.assertEquals( false, assertArray( b, src ) );
    }finally{
      in.close();
    }
  }

  @Test
  public void testUngzipStm() throws IOException
  {
    InputStream fis = null;
      InputStream in = null;
      try {
      fis = TestStmFunc.class.getResourceAsStream( "test.txt" );
      in = StmFunc.getGZIPStm( fis );
      // getGZIPStm must return a new stream object, not the source it was given.
      Assert.assertNotSame( in, fis );
      
      // A second resource stream supplies the uncompressed bytes for comparison, since the first
      // one feeds in.
      fis = TestStmFunc.class.getResourceAsStream( "test.txt" );
      byte[] src = StmFunc.ungzipStm( in );
      
      Assert.assertEquals( true,
          assertArray( src, StmFunc.stm2bytes( fis ) ) );
      
      }finally{
        fis.close();
        in.close();
      }
      try {
      fis = new ByteArrayInputStream( "dfsgdfghf".getBytes() );
      in = StmFunc.getGZIPStm( fis );
      Assert.assertNotSame( in, fis );
      
      fis = new ByteArrayInputStream( "dfsgdfghf".getBytes() );
      byte[] src = StmFunc.ungzipStm( in );
      
      Assert.assertEquals( true,
          assertArray( src, StmFunc.stm2bytes( fis ) ) );
      
      }finally{
        fis.close();
        in.close();
      }

  }

  @SuppressWarnings ("deprecation")
  @Test
  public void testStmTryReadInputStreamByteArray() throws IOException
  {
    //流和数组都为null
    Assert.assertEquals( 0, StmFunc.stmTryRead( null,null ) );
    
    //inputStream为null
    Assert.assertEquals( 0,StmFunc.stmTryRead(null,new byte[0]) );
    
    //数组长度为0
    Assert.assertEquals( 0,StmFunc.stmTryRead( new ByteArrayInputStream( "rfgyrdhs".getBytes() ) ,new byte[0]) );
    
    //数组为null
    Assert.assertEquals( 0,StmFunc.stmTryRead( new ByteArrayInputStream( "rfgyrdhs".getBytes() ) ,null) );
    
    //input和数组都不为空
     InputStream fis = null;
    try{
    fis=new ByteArrayInputStream( "rfgyrdhs".getBytes() );
    byte[] b=new byte[fis.available()];
    
    Assert.assertEquals( 8,StmFunc.stmTryRead( fis, b ) );
    Assert.assertEquals( "rfgyrdhs", readByte( b ) );
    }finally{
      fis.close();
    }
  }

  @SuppressWarnings ("deprecation")
  @Test
  public void testStmTryReadInputStreamByteArrayInt() throws IOException
  {
    //数组长度为0
    Assert.assertEquals( 0,StmFunc.stmTryRead( new ByteArrayInputStream( "rfgyrdhs".getBytes() ),new byte[0],0 ) );
    
    //正好合适的情况
    InputStream fis = null;
    try{
    fis=new ByteArrayInputStream( "rfgyrdhs".getBytes() );
    byte[] b=new byte[fis.available()];
    
    Assert.assertEquals( 8,StmFunc.stmTryRead( fis, b,8 ) );
    Assert.assertEquals( "rfgyrdhs", readByte( b ) );
    }finally{
      fis.close();
    }
    //超出数组范围的情况
    try{
      fis=TestStmFunc.class.getResourceAsStream( "test.txt" );
      byte[] b=new byte[fis.available()];
      //beq为负
      Assert.assertEquals( 26,StmFunc.stmTryRead( fis, b,-1 ) );
      
  }catch(Exception e){
    Assert.fail( "程序应该处理这个异常java.lang.IndexOutOfBoundsException" );
    return;
    }
  finally{
    fis.close();
  }
  }
  
  @SuppressWarnings("deprecation")
  @Test
  public void testStmTryReadInputStreamByteArrayIntInt() throws IOException
  {
    //数组长度为0
    Assert.assertEquals( 0,StmFunc.stmTryRead( new ByteArrayInputStream( "rfgyrdhs".getBytes() ),new byte[0],0,0 ) );
    //正好合适
    InputStream fis = null;
    try{
      fis=new ByteArrayInputStream( "rfgyrdhs".getBytes() );
      byte[] b=new byte[fis.available()];

      Assert.assertEquals( 8,StmFunc.stmTryRead( fis, b,0,8 ) );
      Assert.assertEquals( "rfgyrdhs", readByte( b ) );
    }finally{
      fis.close();
    }
    //超出wite的范围
    try{
      fis=TestStmFunc.class.getResourceAsStream( "test.txt" );
      byte[] b=new byte[fis.available()];
      //beq为负
      Assert.assertEquals( 26,StmFunc.stmTryRead( fis, b,-1,26 ) );
      Assert.assertEquals( 26,StmFunc.stmTryRead( fis, b,0,28 ) );
      Assert.assertEquals( 26,StmFunc.stmTryRead( fis, b,28,0 ) );

    }catch(Exception e){
      Assert.fail( "程序应该处理这个异常java.lang.IndexOutOfBoundsException" );
      return;
    }
    finally{
      fis.close();
    }
    
  }

  @Test
  public void testGetUnGZIPStm() throws IOException
  {
    //Null参数
    Assert.assertEquals( null,StmFunc.getUnGZIPStm( null ) );
    
    //已经解压的流
    InputStream in = null;
    try{
      // Java evaluates assertArray's arguments left to right, so in each check stm2bytes(in) runs
      // before stm2bytes(zis).
      in=TestStmFunc.class.getResourceAsStream( "test.txt" );
      InputStream zis=StmFunc.getGZIPStm( in );

      Assert.assertEquals( false, assertArray(StmFunc.stm2bytes( in ),StmFunc.stm2bytes( zis ) ));
      // getUnGZIPStm turns the compressed stream back into one whose bytes must equal what
      // stm2bytes(in) returns at that point.
      zis=StmFunc.getUnGZIPStm( zis );

      Assert.assertEquals( true,assertArray( StmFunc.stm2bytes( in ),StmFunc.stm2bytes( zis ) ) );
      

     
       in=new ByteArrayInputStream( "sdgdf".getBytes() );  
      zis=StmFunc.getGZIPStm( in );

      Assert.assertEquals( false,assertArray( StmFunc.stm2bytes( in ),StmFunc.stm2bytes( zis ) ) );
      zis=StmFunc.getUnGZIPStm( zis );

      Assert.assertEquals( true,assertArray( StmFunc.stm2bytes( in ),StmFunc.stm2bytes( zis ) ) );
      

       in=new MyByteArrayInputStream( "".getBytes() );  
      zis=StmFunc.getGZIPStm( in );
      
      Assert.assertEquals( false,assertArray( StmFunc.stm2bytes( in ),StmFunc.stm2bytes( zis ) ) );
      zis=StmFunc.getUnGZIPStm( zis );

      Assert.assertEquals( true,assertArray( StmFunc.stm2bytes( in ),StmFunc.stm2bytes( zis ) ) );
    }finally{
      in.close();
    }

  }

  @Test
  public void testGetGZIPStm() throws Exception
  {
    //Null参数
    Assert.assertEquals( null,StmFunc.getGZIPStm( null ) );
    
    //未压缩的流 且已经压缩的流
    //byte
    byte[] src=("123abc").getBytes();        
    byte[] dest = StmFunc.gzipBytes(src);
    Assert.assertEquals(false,assertArray(src,dest));
    
    ByteArrayInputStream in= new ByteArrayInputStream(src);
    InputStream gin=StmFunc.getGZIPStm(in);
    
    try{
      byte[] r = StmFunc.stm2bytes(gin);
      Assert.assertEquals(true,assertArray(r,dest));
    }finally{
      gin.close();
    }
    
    // Feeding already-compressed bytes must give the same gzip bytes, so getGZIPStm does not
    // compress them a second time.
    in= new ByteArrayInputStream(dest);
    gin=StmFunc.getGZIPStm(in);
    try{
      byte[] r = StmFunc.stm2bytes(gin);
      Assert.assertEquals(true,assertArray(r,dest));
    }finally{
      gin.close();
    }
    
    //文件
    File src1 = new File(test);        
    File dest1 = new File(filePath);
    // compressFile writes the gzip form of test into filePath; getGZIPStm over the raw file and
    // over the compressed file must both read as filePath's content, compared as default-charset
    // strings.
    FileFunc.compressFile(src1, dest1);
    FileInputStream in1= new FileInputStream(src1);
    InputStream gin1=StmFunc.getGZIPStm(in1);

    try{
      Assert.assertEquals( read( gin1 ), readFile(filePath) );
    }finally{
      gin1.close();
    }
    
    FileInputStream in2= new FileInputStream(dest1);
    InputStream gin2=StmFunc.getGZIPStm(in2);
    try{
      Assert.assertEquals( read( gin2 ), readFile(filePath) );
    }finally{
      gin2.close();
    }
    
    // Removes filePath; later tests that need it recreate it by opening a FileOutputStream on it.
    FileFunc.remove(dest1); 
    
    
    
    
  }

  @SuppressWarnings ("deprecation")
  @Test
  public void testStr2reader() throws IOException
  {
    //正常字符串
    Reader read = null;
    try
    {
      // An empty string gives a reader that is at end at once, so readReader returns "".
      read = StmFunc.str2reader( "" );
      Assert.assertEquals( "", readReader( read ) );
      read = StmFunc.str2reader( "sd%￥#……%……￥fdgdf" );
      Assert.assertEquals( "sd%￥#……%……￥fdgdf", readReader( read ) );

      //中文
      read = StmFunc.str2reader( "中文字符" );
      Assert.assertEquals( "中文字符", readReader( read ) );

      // A null string gives null instead of a reader; that result is not stored in read, so
      // finally closes the previous reader.
      Assert.assertEquals( null, StmFunc.str2reader( null ) );
    }
    finally
    {
      read.close();
    }
  }

  @SuppressWarnings ("deprecation")
  @Test
  public void testReader2strReaderBoolean() throws IOException
  {
    Reader read = null;
    try
    {
      //null reader
      Assert.assertEquals( null, StmFunc.reader2str( read,false ) );
      read = new InputStreamReader( new ByteArrayInputStream(
          "asdfgfh".getBytes() ) );
      // With false the reader stays open, so a second call finds it at end and returns "".
      Assert.assertEquals( "asdfgfh", StmFunc.reader2str( read,false ) );

      Assert.assertEquals( "", StmFunc.reader2str( read,false ) );
      
      //读入中文文档
      read = new InputStreamReader( new ByteArrayInputStream(
          "中文".getBytes() ) );
      // With true the reader is closed after reading, so the next call must fail with an
      // IOException whose message the catch requires to be "Stream closed".
      Assert.assertEquals( "中文", StmFunc.reader2str( read,true ) );
      Assert.assertEquals( "asdfgfh", StmFunc.reader2str( read,true ) );
    }
    catch( Exception e )
    {
      Assert.assertEquals( "Stream closed", e.getMessage() );
    }
  }

  @SuppressWarnings ("deprecation")
  @Test
  public void testReader2strReader() throws IOException
  {
    //null reader
    Reader read = null;
    try{
    // A null reader gives null instead of an exception.
    Assert.assertEquals( null ,StmFunc.reader2str( read ) );
    read = new InputStreamReader( new ByteArrayInputStream("asdfgfh".getBytes()) );
    Assert.assertEquals( "asdfgfh", StmFunc.reader2str( read ) );
    //中文
    read = new InputStreamReader( new ByteArrayInputStream("中文输入".getBytes()) );
    Assert.assertEquals( "中文输入", StmFunc.reader2str( read ) );
    }finally{
      read.close();
    }
  }

  @Test
  public void testReader2chars() throws IOException
  {
    Reader read = null;
    read = new InputStreamReader( new ByteArrayInputStream(
        "asdfgfh".getBytes() ) );
    // The returned array is sized to the characters read, so a String over its full length
    // recovers the text, and a drained but open reader gives an empty array.
    char[] c=StmFunc.reader2chars( read,false );
    Assert.assertEquals( "asdfgfh", new String( c,0,c.length ) );
    c=StmFunc.reader2chars( read,false );
    Assert.assertEquals( "", new String( c,0,c.length ) );
    //中文
    read = new InputStreamReader(new ByteArrayInputStream(
        "中文".getBytes() ) );
    c=StmFunc.reader2chars( read,true );
    Assert.assertEquals( "中文", new String( c,0,c.length ) );
    try{
      // The reader was closed by the previous call, so only an exception with the message "Stream
      // closed" is accepted here.
      Assert.assertEquals( "asdfgfh", StmFunc.reader2chars( read ,true) );
    }catch(Exception e){
      Assert.assertEquals( "Stream closed", e.getMessage() );
    }
  }

  @SuppressWarnings ("deprecation")
  @Test
  public void testReader2writer() throws IOException
  {
    Reader read=null;
    Writer write =null;
    ByteArrayOutputStream bao=null;
    try{
    read= new InputStreamReader( new ByteArrayInputStream("ashgfdh".getBytes()) );
    bao=new ByteArrayOutputStream();
    write=new OutputStreamWriter( bao );
    // reader2writer returns the number of characters copied: 7 here and 4 for the Chinese text.
    Assert.assertEquals( 7,StmFunc.reader2writer( read, write ) );
    write.flush();
    Assert.assertEquals( "ashgfdh", readByte( bao.toByteArray() )  );
    }finally{
      bao.close();
      read.close();
      write.close();
    }
    
    try{
      read= new InputStreamReader( new ByteArrayInputStream("中国语言".getBytes()) );
      bao=new ByteArrayOutputStream();
      write=new OutputStreamWriter( bao );
      Assert.assertEquals( 4,StmFunc.reader2writer( read, write ) );
      write.flush();
      Assert.assertEquals( "中国语言", readByte( bao.toByteArray() )  );
      }finally{
        bao.close();
        read.close();
        write.close();
      }
  }

  @SuppressWarnings ("deprecation")
  @Test
  public void testReaderTryReadReaderCharArrayInt() throws IOException
  {
    String str = "璠成喻dfd100%《盗墓笔记》gsag中文输入先后的速度快的方式宽松的方式免费给的dfshdtf\r\n"
        + "#璠$^%^hfghES中文RTG，拭目以待RY：2X3=9\r\nhsdfg生成不惜";
    Reader read =null;
    try{
    char[] c=new char[1024];
    //读取是时，长度为0的情况
    read = new InputStreamReader( new ByteArrayInputStream(str.getBytes()) );
    // A length of 0 reads nothing and leaves the reader in place, so the next call starts at the
    // first character.
    Assert.assertEquals( 0,StmFunc.readerTryRead( read, c,0 ) );
    Assert.assertEquals( "", new String(c,0,0) );
    //正常读取
    Assert.assertEquals( 80,StmFunc.readerTryRead( read, c,80 ) );
    Assert.assertEquals( "璠成喻dfd100%《盗墓笔记》gsag中文输入先后的速度快的方式宽松的方式免费给的dfshdtf\r\n"
        + "#璠$^%^hfghES中文RTG，拭目以待RY：2X3=", new String(c,0,80) );
    }finally{
      read.close();
    }

  }

  @SuppressWarnings ("deprecation")
  @Test
  public void testReaderTryReadReaderCharArray() throws IOException
  {
    Reader read=null;
    try{
    //null reader
    Assert.assertEquals( 0,StmFunc.readerTryRead( read,new char[0] ) );
    // A null reader, a null array and an empty array each give 0 and consume nothing, so all 8
    // characters are still read by the next call.
    read= new InputStreamReader( new ByteArrayInputStream("asdfgdfg".getBytes()) );
    //null数组
    Assert.assertEquals( 0,StmFunc.readerTryRead( read,null ) );
    Assert.assertEquals( 0,StmFunc.readerTryRead( read,new char[0] ) );
    
    char[] c=new char[1024];
    Assert.assertEquals( 8,StmFunc.readerTryRead( read,c ) );
    Assert.assertEquals( "asdfgdfg",new String(c,0,8) );
    
    //中文
    read= new InputStreamReader( new ByteArrayInputStream("中文输入".getBytes()) );
    Assert.assertEquals( 4,StmFunc.readerTryRead( read,c ) );
    Assert.assertEquals( "中文输入",new String(c,0,4) );
    }finally{
      read.close();
    }
  }

  @SuppressWarnings ("deprecation")
  @Test
  public void testSkip() throws IOException
  {
    InputStream in=null;
    try{
    //正常跳过
    in=new ByteArrayInputStream("dfgdhfhdfysgtjjjfgjgf".getBytes());
    // skip returns the count actually skipped: 2 and 20 as asked, and 29 when 40 exceeds the
    // 29-byte input, after which readString sees an empty stream and returns null.
    Assert.assertEquals( 2,StmFunc.skip(in,2) );
    Assert.assertEquals( "gdhfhdfysgtjjjfgjgf",StmFunc.readString( in ) );
    in=new ByteArrayInputStream("dfgdhfs5476547hdfysgtjjjfgjgf".getBytes());
    Assert.assertEquals( 20,StmFunc.skip(in,20) );
    Assert.assertEquals( "tjjjfgjgf",StmFunc.readString( in ) );
    in=new ByteArrayInputStream("dfgdhfs5476547hdfysgtjjjfgjgf".getBytes());
    Assert.assertEquals( 29,StmFunc.skip(in,40) );
    Assert.assertEquals( null,StmFunc.readString( in ) );
    
    //跳过负数
    in=new ByteArrayInputStream("dfgdhfh".getBytes());
    // A negative count skips nothing and returns 0, and so does a null stream.
    Assert.assertEquals( 0,StmFunc.skip(in,-124343) );
    Assert.assertEquals( "dfgdhfh",StmFunc.readString( in ) );
    //null stream
    Assert.assertEquals( 0,StmFunc.skip(null,-124343) );
    }finally{
      in.close();
    }
    
  }

  @SuppressWarnings ("deprecation")
  @Test
  public void testWriteIntWriterInt() throws IOException
  {
    Writer write =null;
    ByteArrayOutputStream bao=null;
    try{
    bao=new ByteArrayOutputStream();
    write=new OutputStreamWriter( bao );
    //写入int最大值
    StmFunc.writeInt( write, Integer.MAX_VALUE );
    write.flush();
    // writeInt(Writer, int) writes decimal text, not four binary bytes.
    Assert.assertEquals( "2147483647",readByte( bao.toByteArray() ) );
    }finally{
      bao.close();
      write.close();
    }
    try{
    //写入int最小值
    write=new OutputStreamWriter( bao );
    // bao keeps the first part's text because closing it had no effect, and Integer.MIN_VALUE is
    // expected to append "-0", giving "2147483647-0".
    StmFunc.writeInt( write, Integer.MIN_VALUE );
    write.flush();
    Assert.assertEquals( "2147483647-0",readByte( bao.toByteArray() ) );
    }finally{
      bao.close();
      write.close();
    }
  }

  @SuppressWarnings ("deprecation")
  @Test
  public void testEscape() throws IOException
  {
    Writer write =null;
    ByteArrayOutputStream bao=null;
    try{
    bao=new ByteArrayOutputStream();
    write=new OutputStreamWriter( bao );
    
    //空串
    Assert.assertEquals( 0,StmFunc.escape( null, write ) );
    write.flush();
    Assert.assertEquals( "", readByte(bao.toByteArray()) );
    // Like null, an empty string writes nothing and returns 0.
    Assert.assertEquals( 0,StmFunc.escape( "", write ) );
    write.flush();
    Assert.assertEquals( "", readByte(bao.toByteArray()) );
    
    //正常字符串
    Assert.assertEquals( 20,StmFunc.escape( new StringBuffer("中文输入") , write ) );
    write.flush();
    // Each non-ASCII character is written as %u followed by four uppercase hex digits of its
    // UTF-16 code unit.
    Assert.assertEquals( "%u4E2D%u6587%u8F93%u5165", readByte( bao.toByteArray()  ) );

    //Char of nonascii
    bao=new ByteArrayOutputStream();
    // A fresh bao and writer keep this output apart from the previous case.
    write=new OutputStreamWriter( bao );
    // ASCII '%', '?' and '&' become %25, %3F and %26, '*' is written unchanged, and full-width
    // forms get %u escapes.
    Assert.assertEquals( 71,StmFunc.escape( new StringBuffer("%￥？？？？??……&……&*……"), write ) );
    write.flush();
    Assert.assertEquals( "%25%uFFE5%uFF1F%uFF1F%uFF1F%uFF1F%3F%3F%u2026%u2026%26%u2026%u2026%26*%u2026%u2026", readByte( bao.toByteArray() )  );
    }finally{
      bao.close();
      write.close();
    }
    
  }
  
  /**
   * 把reader 中的通过读取写成字符串返回，用量利用读取之后的reader读取失败的特征，防止因为数组越界而读取错误的情况
   */
  private String readReader( Reader read ) throws IOException
  {
    // Reads one char at a time until read returns -1, into a buffer of 1,048,576 chars, so the
    // reader's content must fit in that size.
    char[] c = new char[1024 * 1024];
    int ch = read.read();
    int len = 0;
    while( ch != -1 )
    {
      c[len] = ( char ) ch;
      ch = read.read();
      len++;
    }
    return new String( c, 0, len );

  }

  /**
   * 判断两个类型为byte[]的值是否相等
   */
  private boolean assertArray( byte[] first, byte[] second )
  {
    // Arrays.equals also counts two null arrays as equal, and a null array as unequal to any
    // non-null one.
    if( !Arrays.equals( first, second ) )
    {
      return false;
    }
    return true;
  }

  /**
   * 把二进制值写成字符串返回，通过read 是否读完的特征来断言，判断是不是和期望的值相等
   */
  private String readByte( byte[] buf ) throws IOException
  {
    // Copies byte by byte into a 1024-byte buffer, so buf must be at most 1024 bytes long; the
    // result is decoded with the default charset.
    ByteArrayInputStream bis = new ByteArrayInputStream( buf );
    byte[] b = new byte[1024];
    int len = 0;
    int temp = bis.read();

    while( temp != -1 )
    {
      b[len] = ( byte ) temp;
      temp = bis.read();
      len++;
    }
    bis.close();
    return new String( b, 0, len );

  }

  /**
   * Same copy as the one-argument readByte, but decodes with the named charset, or with the
   * default one when chart is null.
   */
  private String readByte( byte[] buf, String chart ) throws IOException
  {
    ByteArrayInputStream bis = new ByteArrayInputStream( buf );
    int len = 0;
    int temp = bis.read();
    byte[] b = new byte[1024];
    while( temp != -1 )
    {
      b[len] = ( byte ) temp;
      temp = bis.read();
      len++;
    }
    bis.close();
    if( chart == null )
    {
      return new String( b, 0, len );
    }
    return new String( b, 0, len, chart );
  }

  /**
   * 把文件中的值读出为字符串
   */
  private String readFile( String fileName ) throws IOException
  {

    // The buffer holds 1 MiB, so the file must not be larger; the bytes are decoded with the
    // default charset.
    InputStream in = new FileInputStream( fileName );
    byte[] b = new byte[1024 * 1024];
    int len = 0;
    int temp = in.read();
    while( temp != -1 )
    {
      b[len] = ( byte ) temp;
      temp = in.read();
      len++;
    }
    in.close();

    return new String( b, 0, len );
  }

  /**
   * Leaves gin open for the caller to close; the buffer holds 2 MiB, and decoding uses the default
   * charset.
   */
  private String read( InputStream gin ) throws IOException 
  {
    byte[] b = new byte[1024*1024*2];
    int len = 0;
    int temp = gin.read();
    while( temp != -1 )
    {
      b[len] = ( byte ) temp;
      temp = gin.read();
      len++;
    }
    return new String( b, 0, len );
    
  }
  
  private void writeBcp() throws IOException
  {
    // These three bytes are the UTF-8 byte order mark.
    byte[] bom = { ( byte ) 0xef, ( byte ) 0xbb, ( byte ) 0xbf };

    // Opens the test.csv resource's URL path for writing, so the resource must be a file on disk;
    // the file is truncated and left holding only the BOM.
    FileOutputStream bcpFileWriter = null;

    try
    {
      //bcp数据文件。
      bcpFileWriter = new FileOutputStream( TestStmFunc.class.getResource( "test.csv" ).getFile() );
      //写入utf8 bom (0xefbbbf)
      bcpFileWriter.write( bom );

    }
    finally
    {
      bcpFileWriter.close();
    }

  }
}
