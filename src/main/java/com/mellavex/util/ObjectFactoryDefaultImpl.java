/*
 * Creates instances of one fixed class by reflection, using either the argument stored at
 * construction or one passed per call. createObject() forwards the stored argument to
 * createObject(Object). That method uses the no-argument constructor when the argument is null.
 * Otherwise it takes the first public one-parameter constructor whose parameter type, boxed by
 * wrap, accepts the argument.
 */
package com.mellavex.util;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * 用反射创建类cls的实例的对象工厂：createObject()以构造时给出的参数（为null时用无参数的构造函数）创建，
 * createObject(arg)以arg为构造函数的参数创建
 */
public class ObjectFactoryDefaultImpl implements ObjectFactory {

  private final Class cls;

  private final Object arg;

  private final Map<String, Object> params = new HashMap<String, Object>();

  public ObjectFactoryDefaultImpl(Class cls, Object arg) {
    this.cls = cls;
    this.arg = arg;
  }

  public void setParam(String name, Object value) {
    params.put(name, value);
  }

  public Object createObject() {
    return createObject(arg);
  }

  public Object createObject(Object a) {
    try {
      // A null argument always selects the declared no-argument constructor, even if the class
      // also has one-parameter constructors.
      if (a == null)
        return cls.getDeclaredConstructor().newInstance();
      Constructor[] cs = cls.getConstructors();
      for (int i = 0; i < cs.length; i++) {
        Class[] ps = cs[i].getParameterTypes();
        // Primitive parameters are boxed first, so an Integer 5 matches a constructor taking int.
        // The first match in getConstructors order wins, and the JDK does not specify that order.
        if (ps.length == 1 && wrap(ps[0]).isInstance(a))
          return cs[i].newInstance(new Object[] { a });
      }
      throw new IllegalArgumentException(cls.getName() + "没有参数为" + a.getClass().getName() + "的构造函数");
    }
    catch (RuntimeException e) {
      // Lets the IllegalArgumentException thrown above, and any runtime exception from the
      // constructor, pass through unwrapped.
      throw e;
    }
    catch (Exception e) {
      // Checked reflection failures, such as a missing no-arg constructor or an exception thrown
      // inside the constructor, are wrapped with the cause kept.
      throw new RuntimeException("创建" + cls.getName() + "的实例时出错：" + e.getMessage(), e);
    }
  }

  private static Class wrap(Class c) {
    if (!c.isPrimitive())
      return c;
    if (c == int.class)
      return Integer.class;
    if (c == long.class)
      return Long.class;
    if (c == double.class)
      return Double.class;
    if (c == boolean.class)
      return Boolean.class;
    if (c == char.class)
      return Character.class;
    if (c == float.class)
      return Float.class;
    if (c == short.class)
      return Short.class;
    return Byte.class;
  }
}
