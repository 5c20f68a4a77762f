/*
 * Builds object factories that create instances by reflection from a class name. createObject()
 * with no argument uses the class name fixed when the factory was built. createObject(name) looks
 * the name up first in the factory's own params, then in a system property, then in a properties
 * resource beside this class that is loaded once and shared. The shared default factory is built
 * with no class name, so its no-argument createObject throws.
 */
package com.eldalio.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缺省的对象工厂：createObject(名称)按名称找到配置的类名并创建其实例。
 * 类名依次从setParam设置的参数、同名的系统属性（如 -DBI.VFSFACTORY=类名）和本类旁的objectfactory.properties中找。
 */
public class ObjectFactoryBuilderDefault implements ObjectFactoryBuilder {

  private static final ObjectFactoryBuilderDefault builder = new ObjectFactoryBuilderDefault();

  /**
   * Must follow builder: static fields initialize in order, and a null builder here would throw
   * NullPointerException.
   */
  private static final ObjectFactory instance = builder.createObjectFactory("default", null);

  /**
   * 缺省的对象工厂
   */
  public static ObjectFactory getInstance() {
    return instance;
  }

  /**
   * 创建对象工厂，config为createObject()创建的对象的类名，可以为null
   */
  public ObjectFactory createObjectFactory(String objname, final String config) {
    return new ObjectFactory() {
      private final Map<String, Object> params = new ConcurrentHashMap<String, Object>();

      public void setParam(String name, Object value) {
        // ConcurrentHashMap rejects null names and values, so setParam with either throws
        // NullPointerException.
        params.put(name, value);
      }

      public Object createObject() {
        if (config == null)
          throw new IllegalStateException("没有配置要创建的类");
        return newInstance(config);
      }

      public Object createObject(Object name) {
        // A null name becomes the key "null".
        String key = String.valueOf(name);
        Object cls = params.get(key);
        if (cls == null)
          cls = System.getProperty(key);
        if (cls == null)
          cls = defaults().getProperty(key);
        if (cls == null)
          throw new IllegalStateException("没有配置" + key + "对应的类");
        return newInstance(cls.toString());
      }
    };
  }

  /**
   * Stays null until defaults() first succeeds, and the synchronized method guards it.
   */
  private static java.util.Properties defaultsLoaded;

  /**
   * 本类旁的objectfactory.properties中配置的名称和类名
   */
  private static synchronized java.util.Properties defaults() {
    if (defaultsLoaded == null) {
      java.util.Properties p = new java.util.Properties();
      java.io.InputStream in = ObjectFactoryBuilderDefault.class.getResourceAsStream("objectfactory.properties");
      // A missing resource caches an empty Properties, so later calls do not look for it again.
      if (in != null) {
        try {
          try {
            p.load(in);
          }
          finally {
            in.close();
          }
        }
        catch (java.io.IOException e) {
          // A read failure leaves defaultsLoaded null, so the next call tries to load it again.
          throw new IllegalStateException("不能读取objectfactory.properties：" + e, e);
        }
      }
      defaultsLoaded = p;
    }
    return defaultsLoaded;
  }

  private static Object newInstance(String clsname) {
    try {
      ClassLoader cl = Thread.currentThread().getContextClassLoader();
      Class<?> c = Class.forName(clsname.trim(), true, cl != null ? cl : ObjectFactoryBuilderDefault.class.getClassLoader());
      // Needs a no-argument constructor; a missing class or constructor, or a constructor that
      // throws, ends in the IllegalStateException below.
      return c.getDeclaredConstructor().newInstance();
    }
    catch (Exception e) {
      throw new IllegalStateException("不能创建" + clsname + "的实例：" + e, e);
    }
  }
}
