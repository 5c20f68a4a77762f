/*
 * Keeps the first half of a freshly read 3,000,000-character file in a growing list, printing the
 * count, memory info and elapsed time every 1000 rounds, to see whether retained substrings
 * exhaust the heap. main builds the file, runs test1, then removes the file. test1 has no exit
 * condition, so it ends only when something such as an OutOfMemoryError is thrown. test2 repeats
 * the same loop with each substring wrapped in new String(...).
 */
package com.mellavex.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 子字符串是否会导致内存溢出
 * 
 * 
 */
public class SubstrTest {
  public static void main(String[] args) throws Exception {
    String f = prepareFile();
    test1(f);
    deleteFile(f);
  }

  public static void test1(String f) throws Exception {
    List lst = new ArrayList(1024);
    // n starts at 1 and is bumped after each add, so the first report comes after 999 substrings,
    // when n reaches 1000.
    int n = 1;
    long t = System.currentTimeMillis();
    while (true) {
      String s = FileFunc.file2str(f, "GBK");
      // With the prepared file each kept string is 1,500,000 characters, because every read
      // returns 3,000,000 single-byte GBK 'w' characters.
      lst.add(s.substring(0, s.length() / 2)); // 很可能在这里造成内存溢出
      n++;
      if (n % 1000 == 0) {
        System.out.println(new StringBuilder().append(n).append(" ")
            .append(SysFunc.getMemInfo()).append(" spend(")
            .append(StrFunc.formatTime((System.currentTimeMillis() - t)))
            .append(")").toString());
      }
    }
  }
  public static void test2(String f) throws Exception {
    List lst = new ArrayList(1024);
    int n = 1;
    long t = System.currentTimeMillis();
    while (true) {
      String s = FileFunc.file2str(f, "GBK");
      lst.add(new String(s.substring(0, s.length() / 2))); // 很可能在这里造成内存溢出
      n++;
      if (n % 1000 == 0) {
        System.out.println(new StringBuilder().append(n).append(" ")
            .append(SysFunc.getMemInfo()).append(" spend(")
            .append(StrFunc.formatTime((System.currentTimeMillis() - t)))
            .append(")").toString());
      }
    }
  }

  private static void deleteFile(String f) {
    FileFunc.removeFile(f);
  }
  private static String prepareFile() throws IOException {
    String f = FileFunc.createTempFile("C:", "substrtest.txt", false, true);
    String s = StrFunc.strOfchar('w', 3000);
    // 1000 writes of 3000 'w' characters give the 3,000,000-character file the loops read,
    // provided each write with true appends.
    for (int i = 0; i < 1000; i++) {
      FileFunc.writeStrToFile(f, s, true);
    }
    return f;
  }
}
