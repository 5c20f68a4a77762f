/*
 * Test helpers that locate XML fixtures stored next to this class and turn bytes, files and
 * strings into text or DOM documents, using XmlFunc's default charset when none is given.
 */
package com.mellavex.util.xmlTestSourse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.w3c.dom.Document;

import com.mellavex.util.StmFunc;
import com.mellavex.util.XmlFunc;

/**
 * TestXmlFunc的辅助函数；测试用的xml文件在本类所在的包中
 */
public class Func4TestXmlFunc {

  /**
   * 本包中名为name的测试文件的路径
   */
  public static String getFilePath(String name) {
    // A name without a leading slash is resolved relative to this class's package.
    URL u = Func4TestXmlFunc.class.getResource(name);
    if (u == null)
      throw new IllegalArgumentException("找不到测试文件：" + name);
    try {
      return new File(u.toURI()).getAbsolutePath();
    }
    catch (java.net.URISyntaxException e) {
      // When the URL does not form a valid URI, the raw file part of the URL is returned instead.
      return u.getFile();
    }
  }

  /**
   * 把字节按charset（为null时为GB2312）解码为字符串
   */
  public static String readByte(byte[] b, String charset) throws IOException {
    return new String(b, charset == null ? XmlFunc.DEFAULT_CHARSET : charset);
  }

  /**
   * 读出文件的内容（按平台缺省编码，有BOM时按BOM）
   */
  public static String readFile(String fn) throws IOException {
    InputStream in = new FileInputStream(fn);
    try {
      return StmFunc.stm2Str(in);
    }
    finally {
      in.close();
    }
  }

  /**
   * 把字符串按charset（为null时为GB2312）编码后解析为文档
   */
  public static Document strTdoc(String s, String charset) throws Exception {
    // The string is encoded first, so the parser works from bytes in the given charset.
    byte[] b = s.getBytes(charset == null ? XmlFunc.DEFAULT_CHARSET : charset);
    return XmlFunc.getDocument(new ByteArrayInputStream(b));
  }
}
