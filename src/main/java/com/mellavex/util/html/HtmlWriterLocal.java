/*
 * Saves objects as files under a local directory. saveObj writes each non-null object to a new
 * temporary file there and returns that file's path relative to the directory. Subclasses add
 * types written as streams by overriding isSupportObj and writeTo together.
 */
package com.mellavex.util.html;

import com.mellavex.util.ExceptionHandler;
import com.mellavex.util.FileFunc;
import com.mellavex.util.StringMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

/**
 * 提供本地host的saveurl功能, 可以直接写入对象, 比HtmlWriter方便控制
 */
public class HtmlWriterLocal extends HtmlWriter {
  
  private String dir;// 本地目录

  public HtmlWriterLocal(String dir, Writer out, String useragent) {
    super(out, useragent);
    // Stored absolute because saveObj cuts dir.length() + 1 characters off the temporary file's
    // path.
    this.dir = new File(dir).getAbsolutePath();
  }

  @Override
  public String saveObj(String id,Object obj, String contentType, StringMap options) {
    if (obj == null) {
      return null;
    }
    try {
      String cachefile = getCacheFile();
      // The subclass hook is tested first, so it can take over types that the File, byte[] and
      // InputStream branches would otherwise handle; any other object is saved as its
      // String.valueOf text in UTF-8.
      if (isSupportObj(obj)) {// 写入流对象
        OutputStream out = new FileOutputStream(cachefile);
        try {
          writeTo(obj, out);
        } finally {
          // Closed in finally so that the file handle is released even when writeTo throws.
          out.close();
        }
      } else if (obj instanceof File) {
        File file = (File) obj;
        FileFunc.copyFile(file.getAbsolutePath(), cachefile, true);
      } else if (obj instanceof byte[]) {
        byte[] bs = (byte[]) obj;
        FileFunc.buf2file(bs, cachefile);
      } else if (obj instanceof InputStream) {
        InputStream in = (InputStream) obj;
        FileFunc.stm2file(in, cachefile);
      } else {
        FileFunc.str2file(cachefile, String.valueOf(obj), "UTF-8");
      }
      // Drops the directory and one separator, so dir /data/out and file /data/out/a.tmp give
      // a.tmp.
      return cachefile.substring(dir.length() + 1);
    } catch (Exception e) {
      ExceptionHandler.rethrowRuntimeException(e);
    }
    return null;
  }

  /**
   * 子类重写此方法指定支持写入流的obj对象
   * @param obj
   * @return
   */
  public boolean isSupportObj(Object obj) {
    // Returning true here without also overriding writeTo leaves an empty file.
    return false;
  }

  /**
   * 子类重载此方法实现输出流对象到out
   * @param obj
   * @param out
   * @throws Exception
   */
  public void writeTo(Object obj, OutputStream out) throws Exception {
  }

  private String getCacheFile() throws Exception {
    return FileFunc.createTempFile(dir, null, false, true, true);
  }

}
