/*
 * Parses ini text into an insertion-ordered map from upper-cased section name to a StringMap of
 * keys and values, and lookups upper-case the requested name the same way. Each load adds to the
 * existing sections, so loading twice merges the content and a repeated key is passed to setValue
 * again.
 */
package com.mellavex.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ini文件：[节]行开始一节，其后的"键=值"行（以第一个"="分开）属于该节；以";"或"#"开头的行是注释。节名不区分大小写。
 */
public class Ini {

  private final Map<String, StringMap> sections = new LinkedHashMap<String, StringMap>();

  public Ini() {
  }

  /**
   * 按charset读入流in
   */
  public Ini(InputStream in, String charset) throws IOException {
    // A null charset uses the platform default reader; the stream is not closed here.
    load(new BufferedReader(charset == null ? new InputStreamReader(in) : new InputStreamReader(in, charset)));
  }

  /**
   * 按charset读入文件fn
   */
  public Ini(String fn, String charset) throws IOException {
    InputStream in = new FileInputStream(fn);
    try {
      load(new BufferedReader(charset == null ? new InputStreamReader(in) : new InputStreamReader(in, charset)));
    }
    finally {
      in.close();
    }
  }

  /**
   * 读入ini文本，加入到已有的内容中
   */
  public void load(BufferedReader in) throws IOException {
    StringMap cur = null;
    String ln;
    while ((ln = in.readLine()) != null) {
      String t = ln.trim();
      if (t.length() == 0 || t.charAt(0) == ';' || t.charAt(0) == '#')
        continue;
      // A repeated section name reopens the existing map, so its keys merge.
      if (t.charAt(0) == '[' && t.charAt(t.length() - 1) == ']') {
        String name = t.substring(1, t.length() - 1).trim().toUpperCase();
        cur = sections.get(name);
        if (cur == null) {
          cur = new StringMap();
          sections.put(name, cur);
        }
        continue;
      }
      // Lines before the first section header are dropped.
      if (cur == null)
        continue;
      // The key is trimmed but the value is taken raw: "a = b " gives key "a" and value " b ".
      int i = ln.indexOf('=');
      if (i < 0)
        cur.setValue(t, "");
      else
        cur.setValue(ln.substring(0, i).trim(), ln.substring(i + 1));
    }
  }

  /**
   * 节的全部键值，没有该节时返回null
   */
  public StringMap getSection(String name) {
    return name == null ? null : sections.get(name.toUpperCase());
  }

  /**
   * 节section中键key的值，没有时返回def
   */
  public String getValue(String section, String key, String def) {
    StringMap m = getSection(section);
    if (m == null)
      return def;
    String v = m.getValue(key);
    return v == null ? def : v;
  }
}
