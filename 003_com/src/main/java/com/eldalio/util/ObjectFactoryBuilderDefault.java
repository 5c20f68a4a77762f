package com.eldalio.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缺省的对象工厂：createObject(名称)按名称找到配置的类名并创建其实例。
 * 类名先从setParam设置的参数中找，再从同名的系统属性中找（如 -DBI.VFSFACTORY=类名）。
 */
public class ObjectFactoryBuilderDefault implements ObjectFactoryBuilder {

  private static final ObjectFactoryBuilderDefault builder = new ObjectFactoryBuilderDefault();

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
        params.put(name, value);
      }

      public Object createObject() {
        if (config == null)
          throw new IllegalStateException("没有配置要创建的类");
        return newInstance(config);
      }

      public Object createObject(Object name) {
        String key = String.valueOf(name);
        Object cls = params.get(key);
        if (cls == null)
          cls = System.getProperty(key);
        if (cls == null)
          throw new IllegalStateException("没有配置" + key + "对应的类");
        return newInstance(cls.toString());
      }
    };
  }

  private static Object newInstance(String clsname) {
    try {
      ClassLoader cl = Thread.currentThread().getContextClassLoader();
      Class<?> c = Class.forName(clsname.trim(), true, cl != null ? cl : ObjectFactoryBuilderDefault.class.getClassLoader());
      return c.getDeclaredConstructor().newInstance();
    }
    catch (Exception e) {
      throw new IllegalStateException("不能创建" + clsname + "的实例：" + e, e);
    }
  }
}
