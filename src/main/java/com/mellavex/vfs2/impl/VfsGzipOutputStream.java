/*
 * Compresses everything written through a GZIPOutputStream into a temp file. On close it hands
 * that file and the uncompressed byte count to VfsFile2Impl.saveContent, then deletes the temp
 * file. Callers write and then call close once.
 */
package com.mellavex.vfs2.impl;

import com.mellavex.util.tmpfile.DefaultTempFileFactory;
import com.mellavex.util.ExceptionHandler;
import com.eldalio.util.FileFunc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 写入的数据经gzip压缩后暂存到临时文件，关闭时保存为文件内容。
 */
public class VfsGzipOutputStream extends OutputStream {
	private static final Logger log=LoggerFactory.getLogger(VfsGzipOutputStream.class);
	private VfsFile2Impl file;
	private File content;
	private OutputStream fout;
	private GZIPOutputStream gout;
	/**
	 * Counts uncompressed bytes as they are written, not the compressed size.
	 */
	private int contentsize=0;

	public VfsGzipOutputStream(VfsFile2Impl file) {
		this.file = file;
		try {
			content = DefaultTempFileFactory.getInstance().createTempFile(null);
			fout = new FileOutputStream(content);
			gout = new GZIPOutputStream(fout);
		} catch (Exception e) {
			ExceptionHandler.rethrowRuntimeException(e);
		}
	}
	
	public void write(byte[] b,int off,int len)throws IOException{
			gout.write(b, off, len);
			contentsize+=len;
	}
	public int getContentsize(){
		return contentsize;
	}
	public int getStmSize(){
		// Length of the compressed temp file so far; gzip buffering makes it lag the data written
		// until gout is closed.
		return (int)content.length();
	}
	/**
	 * 保存内容并删除临时文件。
	 */
	public void close()throws IOException{
		try {
		// gout is closed first so the gzip trailer is complete before saveContent reads the file.
		gout.close();
		fout.close();
		try {
			file.saveContent(content,getContentsize());
		} catch (Exception e) {
			ExceptionHandler.rethrowRuntimeException(e);
		}
		} finally {
		try{
			// The temp file is deleted even when saving fails, and a failed delete is only logged.
			FileFunc.remove(content);
		}catch(Exception ex){
			log.info(ex.getMessage(),ex);
		}
		}
	}
	public void write(int b) throws IOException {
		// Only the low 8 bits of b are kept, as OutputStream.write(int) requires.
		byte buf = (byte)(b&0x000000ff);
		write(new byte[]{buf},0,1);
	}
	
}
