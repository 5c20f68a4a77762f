/*
 * Reads a whole file into a byte array, giving null instead of throwing, and makes a path end with
 * the platform separator.
 */
package com.mellavex.util.sso.util;

import java.io.File;
import java.io.FileInputStream;

public class FileFunc {

	public FileFunc() {
	}

	public static byte[] file2buf(String fileName) {
		if (fileName == null || fileName.length() == 0)
			return null;
		File fobj = new File(fileName);
		return file2buf(fobj);
	}

	/**
	 * 读文件的内容到缓冲区中
	 * 
	 * @param fobj
	 * @return byte[],文件内容的缓冲区,不存在或不能读取返回null
	 */
	public static byte[] file2buf(File fobj) {

		if (fobj == null || !fobj.exists() || !fobj.isFile())
			return null;

		FileInputStream in = null;
		try {
			in = new FileInputStream(fobj);
			try {
				// The buffer is sized by available() and passed to a single read call. The stream
				// is closed in finally, and any exception, including one from close, becomes null.
				byte[] buf = new byte[in.available()];
				in.read(buf);
				return buf;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 如果路径以当前系统的路径分隔符结尾，保持路径字符串不变，否则在路径尾部加当前系统的路径分隔符
	 * 
	 * @param path
	 * @return String,null或空字符串将原样返回
	 */
	public static String includePathSeparator(String path) {
		if (path == null || path.length() == 0)
			return path;
		if (path.charAt(path.length() - 1) != File.separatorChar)
			return new StringBuffer(path).append(File.separatorChar).toString();
		else
			return path;
	}
}
