package com.eldalio.util;

/**
 * The same class as com.mellavex.util.FileFunc, under the name the com.eldalio code imports.
 */
public class FileFunc extends com.mellavex.util.FileFunc {

  /**
   * The com.eldalio callers read and write without handling IOException: it is rethrown
   * unchecked.
   */
  public static String file2str(String fn) {
    try {
      return com.mellavex.util.FileFunc.file2str(fn);
    }
    catch (java.io.IOException e) {
      throw new RuntimeException(e.getMessage(), e);
    }
  }

  /**
   * A null string writes an empty file.
   */
  public static void str2file(String fn, String s) {
    try {
      com.mellavex.util.FileFunc.str2file(fn, s == null ? "" : s);
    }
    catch (java.io.IOException e) {
      throw new RuntimeException(e.getMessage(), e);
    }
  }
}
