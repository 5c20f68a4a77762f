/*
 * Collects the URLs of resources matching an Ant-style pattern across the classpath, using
 * Spring's resolver bound to this class's class loader.
 */
package com.mellavex.util;

import java.io.IOException;
import java.net.URL;
import java.util.LinkedHashSet;
import java.util.Set;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * 在类路径（目录和jar）中查找资源
 */
public class ClassPathSearcher {

  /**
   * 类路径中与ant风格的模式（如"dir/**"）匹配的全部资源的url
   */
  public static Set<URL> findResources(String pattern) throws IOException {
    PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver(ClassPathSearcher.class.getClassLoader());
    // The classpath*: prefix searches every classpath root, jars included, not just the first one
    // found.
    Resource[] rs = resolver.getResources("classpath*:" + pattern);
    Set<URL> r = new LinkedHashSet<URL>();
    for (int i = 0; i < rs.length; i++) {
      if (rs[i].exists())
        r.add(rs[i].getURL());
    }
    return r;
  }
}
