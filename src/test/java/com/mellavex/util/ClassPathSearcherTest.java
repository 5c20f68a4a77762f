package com.mellavex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.Set;

import org.junit.Test;

public class ClassPathSearcherTest {

  /** Resources below a class-path folder are found with an Ant-style pattern; a miss gives an empty set. */
  @Test
  public void findsResourcesByPattern() throws Exception {
    Set<URL> all = ClassPathSearcher.findResources("com/mellavex/util/xml/**");
    boolean bom = false;
    for (URL u : all)
      bom |= u.getPath().endsWith("/com/mellavex/util/xml/bom.xml");
    assertTrue(all.toString(), bom);
    assertEquals(1, ClassPathSearcher.findResources("com/mellavex/util/xml/no-bom.*").size());
    assertTrue(ClassPathSearcher.findResources("com/mellavex/none/**").isEmpty());
  }
}
