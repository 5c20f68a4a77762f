/*
 * Checks two object factories: the configured one builds objects from a registered class name and
 * rejects unknown names, and the reflective one calls a constructor that fits the given argument.
 */
package com.eldalio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.mellavex.util.ObjectFactoryDefaultImpl;
import com.mellavex.vfs2.Vfs2;
import com.mellavex.vfs2.VfsMgr;

public class ObjectFactoryJobTest {

  /** The configured virtual file system is built by name through the default object factory. */
  @Test
  public void vfsBuiltByConfiguredName() {
    assertTrue(VfsMgr.createVfsInstance() instanceof Vfs2);
    ObjectFactory f = ObjectFactoryBuilderDefault.getInstance();
    f.setParam("test.list", "java.util.ArrayList");
    assertEquals(java.util.ArrayList.class, f.createObject("test.list").getClass());
    try {
      f.createObject("no.such.name");
      fail();
    }
    catch (IllegalStateException e) {
      assertTrue(e.getMessage().contains("no.such.name"));
    }
  }

  @Test
  public void reflectionFactoryUsesGivenArgument() {
    // Without an argument the stored char array is passed, giving "12".
    com.mellavex.util.ObjectFactory f = new ObjectFactoryDefaultImpl(String.class, new char[] { '1', '2' });
    assertEquals("12", f.createObject());
    assertEquals("abc", f.createObject("abc"));
    // A null array leads to the no-argument constructor, so the builder is empty.
    assertEquals("", new ObjectFactoryDefaultImpl(StringBuilder.class, null).createObject().toString());
    try {
      // String has no constructor taking an Integer.
      f.createObject(Integer.valueOf(1));
      fail();
    }
    catch (IllegalArgumentException e) {
    }
  }
}
