package com.mellavex.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

public class FileFilter implements FilenameFilter
{
	private String _ext;

	public FileFilter(String ext)
	{
		_ext = ext;
	}

	public boolean accept(File dir, String fn)
	{
		if (_ext == null || _ext.length() == 0) // 未指定扩展名则接受所有文件
			return true;
		String ext = FileFunc.extractFileExt(fn);
		if (ext == null)
		{
			// 无扩展名时，若为子目录则接受
			File[]f = dir.listFiles();
			for(int i=0,len=f.length;i<len;i++){
				if(f[i].isDirectory()&&f[i].getName().equals(fn))
					return true;
			}
			return false; // 无扩展名,则过滤
		}

		// Whole-entry match against the comma-separated list, so ".t" is not taken for ".txt".
		if (ext != null && Arrays.asList(_ext.trim().split("\\s*,\\s*")).contains(ext))
			return true;

		return false;
	}

}
