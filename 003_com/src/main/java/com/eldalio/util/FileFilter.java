package com.eldalio.util;

import java.io.File;
import java.io.FilenameFilter;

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
        // A name without an extension is accepted only if it names a subdirectory of dir. This
        // lists dir on every call.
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
      // indexOf matching accepts any extension that occurs inside _ext as a substring, so a list
      // of several extensions works.
      if (ext != null && _ext.indexOf(ext) != -1)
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
