package com.mellavex.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * <b>说明：</b><br>
 * 按扩展名过滤文件; 没有扩展名的名称只有是目录时才接受。<br>
 */
public class FileFilter implements FilenameFilter {
  private String _ext;

  public FileFilter(String ext) {
    _ext = ext;
  }

  public boolean accept(File dir, String fn) {
    // A null or empty extension accepts every name.
    if (_ext == null || _ext.length() == 0) {
      return true;
    }
    String ext = FileFunc.extractFileExt(fn);
    if (ext == null) {
      File[] f = dir.listFiles();
      for (int i = 0; i < f.length; i++) {
        if (f[i].isDirectory() && f[i].getName().equals(fn)) {
          return true;
        }
      }
      return false;
    }
    // Whole-entry match, so ".txt,.doc" accepts ".txt" and ".doc" (ext keeps its dot) but not ".t".
    if (ext != null) {
      String[] exts = _ext.split(",");
      for (int i = 0; i < exts.length; i++) {
        if (exts[i].trim().equals(ext)) {
          return true;
        }
      }
    }
    return false;
  }

}
