/*
 * FilenameFilter that accepts every name when the extension list is null or empty. Otherwise it
 * accepts names whose extension is in the comma-separated list, and names without an extension
 * only when they are subdirectories of dir.
 */
package com.eldalio.util;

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
    if (_ext == null || _ext.length() == 0)
    {
      return true;
    }
    else
    {
      String ext = FileFunc.extractFileExt(fn);
      if (ext == null)
      {
        // Scans dir for a directory with exactly this name, so plain files without an extension
        // are rejected.
        File[] f = dir.listFiles();
        for (int i = 0; i < f.length; i++)
        {
          if (f[i].isDirectory() && f[i].getName().equals(fn))
          {
            return true;
          }
        }

        return false;
      }
      // Whole-entry match against the comma-separated list, so ".t" is not taken for ".txt".
      if (ext != null && Arrays.asList(_ext.trim().split("\\s*,\\s*")).contains(ext))
      {
        return true;
      }
      else
      {
        return false;
      }
    }
  }
}
