/*
 * Static helpers that report thread stacks and states, find a class file's URL, print memory use
 * in megabytes, time the gap between calls, and call a public no-argument method picked by a
 * case-insensitive name. The only shared state is lastTime, which printCurrentTimeSpace reads and
 * replaces on each call. getMethodValueIgnoreCase finds its method through
 * getMethodIgnoreCaseWithNoParams.
 */
package com.mellavex.util;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.Map;

/**
 * 系统信息（内存、线程）和反射的常用函数
 */
public class SysFunc {

  /**
   * Set when the class loads, so the first printCurrentTimeSpace reports the time since then.
   */
  private static long lastTime = System.currentTimeMillis();

  public SysFunc() {
  }

  /**
   * 全部线程的调用栈
   */
  public static Map<Thread, StackTraceElement[]> getAllStackTraces() {
    return Thread.getAllStackTraces();
  }

  /**
   * 线程的状态（小写），线程不在map中时返回"terminated"
   */
  public static String getThreadState(Map threads, Thread t) {
    // A null map skips the membership test, so the thread's own state is returned.
    if (threads != null && !threads.containsKey(t))
      return "terminated";
    return t.getState().toString().toLowerCase();
  }

  /**
   * 类文件的url，类不存在时返回null
   */
  public static URL getClassUrl(String className) {
    String res = className.replace('.', '/') + ".class";
    ClassLoader cl = Thread.currentThread().getContextClassLoader();
    // The context class loader is tried first, then the loader of this class.
    URL u = cl == null ? null : cl.getResource(res);
    if (u == null)
      u = SysFunc.class.getClassLoader().getResource(res);
    return u;
  }

  /**
   * 内存的使用情况：已用、空闲、总共、最大
   */
  public static String getMemInfo() {
    Runtime rt = Runtime.getRuntime();
    long total = rt.totalMemory();
    long free = rt.freeMemory();
    return "used:" + mb(total - free) + " free:" + mb(free) + " total:" + mb(total) + " max:" + mb(rt.maxMemory());
  }

  private static String mb(long b) {
    // Rounds to two decimals, e.g. 1600000 bytes: 1600000*100/1048576 = 152.59, rounded to 153,
    // gives "1.53M".
    return (Math.round(b * 100.0 / (1024 * 1024)) / 100.0) + "M";
  }

  public static void showMemInfo() {
    System.out.println(getMemInfo());
  }

  /**
   * 打印已用的内存
   */
  public static void showUsedMem() {
    Runtime rt = Runtime.getRuntime();
    System.out.println("used:" + mb(rt.totalMemory() - rt.freeMemory()));
  }

  /**
   * 打印prefix、距上一次调用的时间（毫秒）和suffix
   */
  public static synchronized void printCurrentTimeSpace(String prefix, String suffix) {
    // The method is synchronized, so reading and replacing lastTime cannot interleave between
    // threads.
    long t = System.currentTimeMillis();
    System.out.println((prefix == null ? "" : prefix) + (t - lastTime) + "ms" + (suffix == null ? "" : suffix));
    lastTime = t;
  }

  /**
   * obj的类中名字（忽略大小写）为name的无参数的公共方法，没有时返回null
   */
  public static Method getMethodIgnoreCaseWithNoParams(Object obj, String name) {
    if (obj == null || name == null)
      return null;
    Method[] ms = obj.getClass().getMethods();
    for (int i = 0; i < ms.length; i++) {
      // If several methods differ only by case, the first one in getMethods order wins.
      if (ms[i].getParameterTypes().length == 0 && ms[i].getName().equalsIgnoreCase(name))
        return ms[i];
    }
    return null;
  }

  /**
   * 调用obj的名字（忽略大小写）为name的无参数方法并返回其值；没有这个方法时返回def
   */
  public static Object getMethodValueIgnoreCase(Object obj, String name, Object def) {
    Method m = getMethodIgnoreCaseWithNoParams(obj, name);
    if (m == null)
      return def;
    try {
      return m.invoke(obj);
    }
    catch (java.lang.reflect.InvocationTargetException e) {
      // Runtime exceptions from the invoked method are rethrown as is, and checked ones are
      // wrapped.
      Throwable t = e.getTargetException();
      if (t instanceof RuntimeException)
        throw (RuntimeException) t;
      throw new RuntimeException(t);
    }
    catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }
}
