/*
 * Saves objects passed to saveObj as new files in a cache directory and returns each file's path
 * relative to that directory. A File is copied, a byte array or an InputStream is written out as
 * raw data, and any other object is written as its String.valueOf text in UTF-8. Subclasses can
 * claim other types through isSupportObj and writeTo.
 */
package com.mellavex.util.html;

import com.mellavex.util.ExceptionHandler;
import com.eldalio.util.FileFunc;
import com.eldalio.util.StringMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

/**
 * 本地文件系统版本的HtmlWriter
 */
public class HtmlWriterLocal extends HtmlWriter {
    // 资源缓存目录
    private String dir;

    /**
     * @param dir 缓存目录
     * @param out 数据输出流
     * @param useragent 客户端信息
     */
    public HtmlWriterLocal(String dir, Writer out, String useragent) {
        super(out, useragent);
        // Stored as an absolute path so that the prefix cut in saveObj lines up with the paths of
        // files created under it.
        this.dir = new File(dir).getAbsolutePath();
    }

    public String saveObj(String id, Object obj, String contentType,
        StringMap options) {
        if (obj == null) {
            return null;
        }
        try {
            // cachefile is a full path under dir; the return strips dir plus one separator, e.g.
            // /tmp/cache/a1.tmp becomes a1.tmp.
            String cachefile = getCacheFile();
            // The subclass hook is checked first, so a supported object that is also a File or a
            // byte array still goes to writeTo.
            if (isSupportObj(obj)) {
                OutputStream out = new FileOutputStream(cachefile);
                try {
                    writeTo(obj, out);
                }
                finally {
                    // Closed in finally, so the file handle is released even when writeTo throws.
                    out.close();
                }
            }
            else if (obj instanceof File) {
                File file = (File) obj;
                FileFunc.copyFile(file.getAbsolutePath(), cachefile, true);
            }
            else if (obj instanceof byte[]) {
                byte[] bs = (byte[]) obj;
                FileFunc.buf2file(bs, cachefile);
            }
            else if (obj instanceof InputStream) {
                InputStream in = (InputStream) obj;
                FileFunc.stm2file(in, cachefile);
            }
            else {
                FileFunc.str2file(cachefile, String.valueOf(obj),"UTF-8");
            }
            // 返回相对于缓存目录的路径
            return cachefile.substring(dir.length()+1);
        }
        catch (Exception e) {
            // Failures are passed to ExceptionHandler as runtime exceptions; the return below is
            // reached only if that call returns.
            ExceptionHandler.rethrowRuntimeException(e);
            return null;
        }
    }

    /**
     * Returns false here, so every object falls through to the built-in types; a subclass that
     * returns true must also override writeTo.
     */
    public boolean isSupportObj(Object obj) {
        return false;
    }

    public void writeTo(Object obj, OutputStream out) throws Exception {
    }

    /**
     * Each call asks FileFunc.createTempFile for a new file path in dir.
     */
    private String getCacheFile() throws Exception {
        return FileFunc.createTempFile(dir, null, false, true, true);
    }
}
