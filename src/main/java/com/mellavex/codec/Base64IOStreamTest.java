/*
 * Round-trips a classpath resource through the stream-based Base64 encoder and decoder and checks
 * that the decoded bytes equal the original bytes. Each test reads the resource fully with
 * StmFunc.stm2bytes, encodes it, decodes it, compares with Arrays.equals and prints both sizes and
 * elapsed seconds. testEncode pairs Base64OutputStream with the array-based Base64.decode, and
 * testDecode pairs Base64.encode with Base64InputStream, so each stream class is checked against
 * the other implementation. The tests share no state, since setUp and tearDown are empty, and the
 * big-file test adds buffering layers and writes the decoded copy to disk.
 */
package com.mellavex.codec;

import com.mellavex.util.StmFunc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import junit.framework.TestCase;

public class Base64IOStreamTest extends TestCase {



   public void setUp() {
   }

   public void tearDown() {
   }

   /**
   * 测试编解码方法
   */
   public void testEncodeAndDecode(){

          try {
                 // The clock starts before the resource is read, so encodeTime covers reading the
                 // file as well as encoding it.
                 long startTime = System.currentTimeMillis();
                 //指定被测试文件=该包下的一个txt文本文件。用getResource方法获取testdata。
                 InputStream is = Base64IOStreamTest.class.getResourceAsStream("unencodetext.txt");
                 // getResourceAsStream resolves "unencodetext.txt" relative to com/mellavex/codec and
                 // returns null when the file is not on the classpath.
                 byte[] source = StmFunc.stm2bytes(is);
                 //被编码前的byte数
                 int sourceFileSize = source.length;
                 
                 // 1024 is only the initial capacity; the buffer grows to hold the whole encoded
                 // output.
                 java.io.ByteArrayOutputStream  ba=new java.io.ByteArrayOutputStream (1024);
                 Base64OutputStream bo=new Base64OutputStream(ba);
                 bo.write(source);
                 // toByteArray copies only what has reached ba so far, so the flush has to come
                 // before it.
                 bo.flush();
                 byte[] encodedBytes = ba.toByteArray();
                 //编码过程花费时间
                 double encodeTime = (System.currentTimeMillis() - startTime) / 1000.0;

                 startTime = System.currentTimeMillis();
                 ByteArrayInputStream bi = new ByteArrayInputStream(encodedBytes);
                 Base64InputStream bis = new Base64InputStream(bi);
                 // Decoding is driven by stm2bytes pulling from bis, which in turn pulls encoded
                 // bytes from bi.
                 byte[] decodedBytes = StmFunc.stm2bytes(bis);
                 //解码出结果byte数
                 int decodeResultSize = decodedBytes.length;
                 //解码时间花费
                 double decodeTime = (System.currentTimeMillis() - startTime) / 1000.0;
          // The streams are closed after both timings are taken, so closing is counted in neither
          // time.
          is.close();
          bo.close();
          bis.close();
                 // Arrays.equals checks length and every byte, so a missing or extra trailing byte
                 // from padding handling fails here even when the prefix matches.
                 assertTrue("[编解码测试]编码前和解码后的内容不相同", Arrays.equals(source, decodedBytes));

                 //打印测试结果，便于分析结果
                 System.out.println("[编解码测试]测试成功！被编码源文件:" + sourceFileSize
                               + "字节，编码耗时：" + encodeTime + "秒；解码后结果文件：" + decodeResultSize
                               + "字节，解码耗时" + decodeTime + "秒");
          } catch (FileNotFoundException e) {
                 // FileNotFoundException is a subclass of IOException, so it has to be caught
                 // before the broader handler; fail turns either case into a test failure with a
                 // message.
                 e.printStackTrace();
                 fail("[编解码测试]文件没有找到");
          } catch (IOException e) {
                 e.printStackTrace();
                 fail("[编解码测试]发生IO异常");
          }

   }
   /**
   * 测试编码方法
   */
   public void testEncode(){
          try {
                 long startTime = System.currentTimeMillis();
                 //指定被测试文件=该包下的一个txt文本文件。用getResource方法获取testdata。
                 InputStream is = Base64IOStreamTest.class.getResourceAsStream("unencodetext.txt");
                 byte[] source = StmFunc.stm2bytes(is);
                 //被编码前的byte数
                 int sourceFileSize = source.length;
                 
                 java.io.ByteArrayOutputStream  ba=new java.io.ByteArrayOutputStream (1024);
                 Base64OutputStream bo=new Base64OutputStream(ba);
                 bo.write(source);
                 bo.flush();
                 byte[] encodedBytes = ba.toByteArray();
                 //编码过程花费时间
                 double encodeTime = (System.currentTimeMillis() - startTime) / 1000.0;

                 startTime = System.currentTimeMillis();
                 // Decoding with the array-based Base64 checks the stream encoder's output against
                 // the other implementation instead of against its own decoder.
                 Base64 mi=new Base64();
                 byte[] decodedBytes = mi.decode(encodedBytes);
                 //解码出结果byte数
                 int decodeResultSize = decodedBytes.length;
                 //解码时间花费
                 double decodeTime = (System.currentTimeMillis() - startTime) / 1000.0;
          bo.close();
          is.close();
                 assertTrue("[编码测试]编码前和解码后的内容不相同", Arrays.equals(source, decodedBytes));

                 //打印测试结果，便于分析结果
                 System.out.println("[编码测试]测试成功！被编码源文件:" + sourceFileSize
                               + "字节，编码耗时：" + encodeTime + "秒；解码后结果文件：" + decodeResultSize
                               + "字节，解码耗时" + decodeTime + "秒");
          } catch (FileNotFoundException e) {
                 e.printStackTrace();
                 fail("[编码测试]文件没有找到");
          } catch (IOException e) {
                 e.printStackTrace();
                 fail("[编码测试]发生IO异常");
          }

   }

   /**
   * 测试解码方法
   */
   public void testDecode(){
          try {
                 long startTime = System.currentTimeMillis();
                 //指定被测试文件=该包下的一个txt文本文件。用getResource方法获取testdata。
                 InputStream is = Base64IOStreamTest.class.getResourceAsStream("unencodetext.txt");
                 byte[] source = StmFunc.stm2bytes(is);
                 //被编码前的byte数
                 int sourceFileSize = source.length;
                 Base64 in=new Base64();
                 // Here the array-based encoder produces the input, so only Base64InputStream is
                 // under test in the decode step.
                 byte[] encodedBytes = in.encode(source);
                 
                 //编码过程花费时间
                 double encodeTime = (System.currentTimeMillis() - startTime) / 1000.0;

                 startTime = System.currentTimeMillis();
                 ByteArrayInputStream bais = new ByteArrayInputStream(encodedBytes);
                 Base64InputStream base64= new Base64InputStream(bais);
                 byte[] decodedBytes = StmFunc.stm2bytes(base64);
                 //解码出结果byte数
                 int decodeResultSize = decodedBytes.length;
                 //解码时间花费
                 double decodeTime = (System.currentTimeMillis() - startTime) / 1000.0;
          base64.close();
          is.close();
                 assertTrue("[解码测试]编码前和解码后的内容不相同", Arrays.equals(source, decodedBytes));

                 //打印测试结果，便于分析结果
                 System.out.println("[解码测试]测试成功！被编码源文件:" + sourceFileSize
                               + "字节，编码耗时：" + encodeTime + "秒；解码后结果文件：" + decodeResultSize
                               + "字节，解码耗时" + decodeTime + "秒");
          } catch (FileNotFoundException e) {
                 e.printStackTrace();
                 fail("[解码测试]文件没有找到");
          } catch (IOException e) {
                 e.printStackTrace();
                 fail("[解码测试]发生IO异常");
          }
   }

   /**
   * 对大文件的编解码方法
   */
   public void testEncodeAndDecodeBigFile(){

          try {
                 long startTime = System.currentTimeMillis();
                 //指定被测试文件=该包下的一个chm文件。用getResource方法获取testdata。
                 InputStream is = Base64IOStreamTest.class.getResourceAsStream("jdk1.5.chm");
                 byte[] source = StmFunc.stm2bytes(is);
                 //被编码前的byte数
                 int sourceFileSize = source.length;
                 
                 java.io.ByteArrayOutputStream  ba=new java.io.ByteArrayOutputStream (1024);
                 // With bu between bo and ba, encoded bytes reach ba only when bu's buffer fills
                 // or bu is flushed, so encodedBytes at the next steps depends on bo.flush passing
                 // the flush down to bu.
                 java.io.BufferedOutputStream bu=new java.io.BufferedOutputStream(ba);
                 Base64OutputStream bo=new Base64OutputStream(bu);
                 bo.write(source);
                 bo.flush();
                 byte[] encodedBytes = ba.toByteArray();
                 //编码过程花费时间
                 double encodeTime = (System.currentTimeMillis() - startTime) / 1000.0;

                 startTime = System.currentTimeMillis();
                 ByteArrayInputStream bi = new ByteArrayInputStream(encodedBytes);
                 // The buffered layer means Base64InputStream reads from bf in whatever chunk
                 // sizes it asks for while bf refills from bi in larger blocks.
                 java.io.BufferedInputStream bf=new java.io.BufferedInputStream(bi);
                 Base64InputStream bis = new Base64InputStream(bf);
                 byte[] decodedBytes = StmFunc.stm2bytes(bis);
                 //解码出结果byte数
                 int decodeResultSize = decodedBytes.length;
                 //解码时间花费
                 double decodeTime = (System.currentTimeMillis() - startTime) / 1000.0;
                 // The path is relative to the working directory; if its folders do not exist
                 // FileOutputStream throws FileNotFoundException, which lands in the handler
                 // below.
                 OutputStream ou=new FileOutputStream("test\\com\\eldalio\\codec\\copy_jdk1.5.chm");
                 // bu is reassigned to a new buffer over the file; the earlier bu is still
                 // reachable only through bo.
                 bu=new java.io.BufferedOutputStream(ou);
                 bu.write(decodedBytes);
                 // ou is closed directly rather than through bu, so this flush is what moves the
                 // buffered bytes into the file.
                 bu.flush();
          bo.close();
          bis.close();
          is.close();
          ou.close();
                 // The copy file is written before the comparison, so it exists even when the
                 // assertion fails.
                 assertTrue("[编码大文件测试]编码前和解码后的内容不相同", Arrays.equals(source, decodedBytes));

                 //打印测试结果，便于分析结果
                 System.out.println("[编码大文件测试]测试成功！被编码源文件:" + sourceFileSize
                               + "字节，编码耗时：" + encodeTime + "秒；解码后结果文件：" + decodeResultSize
                               + "字节，解码耗时" + decodeTime + "秒");
          } catch (FileNotFoundException e) {
                 e.printStackTrace();
                 fail("[编解码大文件测试]文件没有找到");
          } catch (IOException e) {
                 e.printStackTrace();
                 fail("[编解码大文件测试]发生IO异常");
          }

   }






}
