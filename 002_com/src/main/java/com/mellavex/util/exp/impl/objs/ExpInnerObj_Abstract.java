/*
 * Keeps a static registry of singleton expression objects, and lets each object expose its own
 * public methods to expressions by reflection. init scans public methods whose names start with
 * the prefix _exp_, ignoring case, and fills two lookup tables: callable methods, and getters that
 * take no arguments, treated as properties. _e_x_p_invokeMethod and _exp_getProperty look names up
 * case-insensitively in these tables and invoke the method on this object. The tables are
 * transient and are rebuilt after deserialization.
 */
package com.mellavex.util.exp.impl.objs;

import com.mellavex.util.ExceptionHandler;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpException;
import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpVarImpl;
import com.mellavex.util.exp.ExpressionAccessable;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.i18n.I18N;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class ExpInnerObj_Abstract extends ExpVarImpl implements ExpressionAccessable {
  /**
   * 单例对象集合
   */
  protected static final HashMap expInnerObjs = new HashMap(10);

  /**
   * 注册单例对象
   * @param name
   * @param obj
   */
  public static final void reg(String name, ExpInnerObj_Abstract obj) {
    // Keys are upper-cased, so getInnerObjImpl finds the object whatever case the name is given
    // in; registering the same name again replaces the earlier object.
    expInnerObjs.put(name.toUpperCase(), obj);
  }

  /**
   * 取系统单例对象
   * @param var
   * @return
   */
  public static final ExpVar getInnerObjImpl(String var) {
    // Returns null when no object is registered under that name.
    return (ExpVar) expInnerObjs.get(var.toUpperCase());
  }

  /**
   * 保存方法名及其对应的对象方法
   */
  protected transient HashMap methodsMap;
  /**
   * 保存属性名及其getXXX方法(无参数)
   */
  protected transient HashMap propertiesMap;

  public ExpInnerObj_Abstract(String name, char tp) {
    super(name, tp);
    init();
  }

  public boolean isConstExp() {
    return true;
  }

  protected void init() {
    Class cls = this.getClass();
    Method[] methods = cls.getMethods();
    this.methodsMap = new HashMap(methods.length);
    this.propertiesMap = new HashMap(methods.length / 2);

    int point = 0;
    Method r = null;
    // Example: a public method _exp_getSize() lowercases to _exp_getsize and goes into methodsMap
    // as getsize; having no parameters, it also goes into propertiesMap as size. Later lookups
    // lowercase the requested name so it matches these keys.
    for (int i = 0; i < methods.length; i++) {
      Method m = methods[i];
      String name = m.getName().toLowerCase();
      if (name.startsWith("_exp_")) {
        name = name.substring(5);
        this.methodsMap.put(name, m);

        if (name.startsWith("get")) {
          Class[] params = m.getParameterTypes();
          if (params == null || params.length == 0) {
            this.propertiesMap.put(name.substring(3), m);
          }
        }
      }
    }

  }

  public Object _e_x_p_getPrimitValue(Object def) {
    return def;
  }

  public Object _e_x_p_invokeMethod(String m, ExpressionNode node,
      ExpEvaluateHelper h) {
    // Every mapped method is invoked with exactly the expression node and the helper as arguments;
    // one whose parameters don't fit that call fails inside invoke and is handled by the second
    // catch.
    Method method = (Method) this.methodsMap.get(m.toLowerCase());
    if (method == null) {
      throw new ExpException(I18N.getString(
          "com.mellavex.util.exp.impl.objs.expinnerobj_abstract.exp1",
          "对象{0}没有方法:{1}",new String[]{this.getName(), m}));
    }
    try {
      Object r = method.invoke(this, new Object[] {
          node, h
      });
      return r;
    } catch (InvocationTargetException ex) {
      // Unwraps the reflection wrapper so that the called method's own exception is the one
      // rethrown.
      ExceptionHandler.rethrowRuntimeException(ex.getTargetException());
      return null;
    } catch (Exception ex) {
      ExceptionHandler.rethrowRuntimeException(ex);
      return null;
    }
  }

  public Object _exp_getProperty(String p, ExpEvaluateHelper h) {
    Method method = (Method) this.propertiesMap.get(p.toLowerCase());
    if (method == null) {
      throw new ExpException(I18N.getString("com.mellavex.util.exp.impl.objs.expinnerobj_abstract.exp2","对象{0}没有属性:{1}",new String[]{this.getName(), p}));
    }
    try {
      Object r = method.invoke(this, null);
      return r;
    } catch (InvocationTargetException ex) {
      ExceptionHandler.rethrowRuntimeException(ex.getTargetException());
      return null;
    } catch (Exception ex) {
      ExceptionHandler.rethrowRuntimeException(ex);
      return null;
    }
  }

  private void readObject(ObjectInputStream in) throws IOException,
      ClassNotFoundException {
    // methodsMap and propertiesMap are transient, so they are rebuilt here once the default fields
    // have been read.
    in.defaultReadObject();
    init();
  }

}
