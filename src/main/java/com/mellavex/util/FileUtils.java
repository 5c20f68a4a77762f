/*
 * Adds temporary-directory creation, create-if-missing and non-throwing delete helpers on top of
 * the Apache Commons IO FileUtils. Both createTempDir overloads pick a base directory and then
 * call createTempFile, which tries names built from one timestamp plus a counter and keeps the
 * first one mkdir creates. IO failures become either an unchecked exception or a false return
 * value.
 */
package com.mellavex.util;

import com.mellavex.exception.RuntimeException4I18N;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具类
 * 
 */
public class FileUtils extends org.apache.commons.io.FileUtils {
	/**
	 * Limits how many counter suffixes are tried under one timestamp before giving up.
	 */
	private static final int MAX_TRY_TIMES = 1000;

	/**
	 * 创建临时文件夹,在${java.io.tmpdir}目录中创建,名称以时间戳开头
	 * @return
	 */
	public static final File createTempDir(){
		File baseDir = new File(System.getProperty("java.io.tmpdir"));
		return createTempFile(baseDir);
	}

	/**
	 * 在指定的目录中创建临时文件夹，名称以时间戳开头
	 * @param parentDir
	 * @return
	 */
	public static final File createTempDir(File parentDir){
		if (parentDir == null)
			throw new NullPointerException("directory must not be null");
		// The result of mkdirs is ignored because the following check decides whether the path can
		// be used as a directory.
		parentDir.mkdirs();
		if (parentDir.exists() && !parentDir.isDirectory())
			throw new IllegalArgumentException("directory '" + parentDir
					+ "' is not a directory");
		return createTempFile(parentDir);
	}
	
	private static File createTempFile(File baseDir){
		// The timestamp is read once, so for time t the candidates are "t-0", "t-1", … "t-999".
		String baseName = System.currentTimeMillis() + "-";
		for (int counter = 0; counter < MAX_TRY_TIMES; counter++) {
			File tempDir = new File(baseDir, baseName + counter);
			// mkdir returns false when the name already exists, so a directory made by another
			// caller is skipped instead of shared.
			if (tempDir.mkdir()) {
				return tempDir;
			}
		}
		
		throw new RuntimeException4I18N("com.mellavex.ecore.util.fileutils.createtempdirfailed","创建临时文件夹失败");
		
	}
	
	/**
	 * 确保文件存在，如果不存在则创建，如果存在则不执行任何动作
	 * @param file 要操作的文件
	 */
	public static final void ensureExist(File file){
		try {
			FileUtils.touch(file);
		} catch (IOException e) {
			ExceptionHandler.rethrowRuntimeException(e,
					"com.mellavex.edf.util.fileutils.createfilefailed", "创建文件：[{0}]出现异常",
					new Object[] { file });
		}
	}
	
	/**
	 * 删除文件/文件夹，但是不会抛出异常,不检查是否成功
	 * @param file
	 */
	public static final boolean deleteQuietly(File file){
		try {
			// forceDelete also removes a directory's contents; an IOException becomes a false
			// return.
			FileUtils.forceDelete(file); return true;
		} catch (IOException e) {
			// 不处理这个异常
			return false;
		}
	}
}
