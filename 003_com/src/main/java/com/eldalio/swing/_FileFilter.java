/*
 * Swing file-chooser filter built from a semicolon-separated list of wildcard patterns, each
 * turned into a regular expression that must match the whole file name; directories are always
 * accepted.
 */
package com.eldalio.swing;

import java.io.File;

import javax.swing.filechooser.FileFilter;

 class _FileFilter extends FileFilter {

  String[] filters;

  String description;

  /**
   * *.Txt becomes .*\.[tT][xX][tT]: ASCII letters match either case, and ? stands for exactly one
   * character.
   */
  private String toregex(String s) {
    if ("*.*".equals(s))
      return ".*";
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '.':
          sb.append("\\.");
          break;
        case '*':
          sb.append(".*");
          break;
        case '?':
          sb.append(".{1}");
          break;
        default:
          if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            sb.append('[');
            sb.append(c);
            sb.append(c >= 'a' && c <= 'z' ? Character.toUpperCase(c) : Character.toLowerCase(c));
            sb.append(']');
          } else {
            sb.append(c);
          }
          break;
      }
    }

    return sb.toString();
  }

  public _FileFilter(String filter, String description) throws Exception {
    // Empty segments are skipped, so *.a;;*.b gives two patterns; if none remain the constructor
    // throws.
    String[] strs1 = filter.split(";");
    String[] strs2 = new String[strs1.length];
    int j = 0;
    for (int i = 0; i < strs1.length; i++) {
      if (strs1[i] != null && strs1[i].length() != 0) {
        strs2[j++] = toregex(strs1[i]);
      }
    }
    if (j == 0) {
      throw new Exception("没有合法的filter");
    }
    filters = new String[j];
    System.arraycopy(strs2, 0, filters, 0, j);
    this.description = description;
  }

  public boolean accept(File f) {
    if (f.isDirectory())
      return true;
    String fn = f.getName();
    for (int i = 0; i < filters.length; i++) {
      if (fn.matches(filters[i]))
        return true;
    }
    return false;
  }

  public String getDescription() {
    return description;
  }
}
