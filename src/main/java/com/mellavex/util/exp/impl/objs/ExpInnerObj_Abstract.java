/*
 * Base class for built-in expression objects that expose Java methods through reflection. At
 * construction, and again after deserialization, init scans the public methods. Each method whose
 * lowercased name begins with "_exp_" is stored under the rest of its name, and those that start
 * with "get" and take no parameters are also stored as properties under the text after "get".
 * _e_x_p_invokeMethod and _exp_getProperty look names up case-insensitively and call the method
 * reflectively, and instances can be registered in a shared static table.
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

/**
 * <p>Description: 简单的公式内部对象,所有方法的公式都以_exp_开始
 * 方法的参数列表必须为ExpressionNode expNode, ExpEvaluateHelper expEvaluater
 * </p>
 */
public class ExpInnerObj_Abstract extends ExpVarImpl implements ExpressionAccessable {

    /**
     * One table is shared by every subclass; registering a name again replaces the earlier object,
     * and lookups ignore case because both reg and the getter upper-case the name.
     */
    protected final static HashMap expInnerObjs = new HashMap(10);

    public final static void reg(String name_, ExpInnerObj_Abstract innerImpl_) {
        expInnerObjs.put(name_.toUpperCase(), innerImpl_);
    }

    public final static ExpVar getInnerObjImpl(String name_) {
        return (ExpVar) expInnerObjs.get(name_.toUpperCase());
    }

    /**
     * Method objects are not serializable, hence transient; readObject below refills both maps.
     */
    protected transient HashMap methodsMap;
    protected transient HashMap propertiesMap;
    
    public ExpInnerObj_Abstract(String innerObjName_, char dataType_) {
        super(innerObjName_, dataType_);
        init();
    }

    public boolean isConstExp() {
        return true;
    }
    
    protected void init() {
        Class cls = this.getClass();
        Method[] methods = cls.getMethods();
        methodsMap = new HashMap(methods.length);
        // Example: a subclass method _exp_getTotal() is stored as method "gettotal" and as
        // property "total", while this class's own _exp_getProperty becomes method "getproperty"
        // but, having parameters, no property.
        propertiesMap = new HashMap(methods.length/2);
        for (int i=0; i<methods.length; i++) {
            Method item = methods[i];
            String name = item.getName().toLowerCase();
            if (name.startsWith("_exp_")) {
                name = name.substring(5);
                methodsMap.put(name, item);
                // 无参数的get方法同时作为属性
                if (name.startsWith("get")) {
                    Class[] params = item.getParameterTypes();
                    if (params == null || params.length == 0) {
                        propertiesMap.put(name.substring(3), item);
                    }
                }
            }
        }
    }
    
    public Object _e_x_p_getPrimitValue(Object primitValue_) {
        return primitValue_;
    }

    public Object _e_x_p_invokeMethod(String methodName_, ExpressionNode expNodeParams_, ExpEvaluateHelper expEvaluater) {
        Method method = (Method)methodsMap.get(methodName_.toLowerCase());
        if (method == null) {
            throw new ExpException(I18N.getString("com.mellavex.util.exp.impl.objs.expinnerobj_abstract.exp1", "对象{0}没有方法:{1}", getName(), methodName_));
        } else {
            try {
                // The target must take exactly an ExpressionNode and an ExpEvaluateHelper; a
                // different parameter list makes invoke fail, and the general catch rethrows that
                // failure.
                return method.invoke(this, new Object[] { expNodeParams_, expEvaluater });
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper so the caller sees the exception that the
                // expression method itself threw.
                ExceptionHandler.rethrowRuntimeException(e.getTargetException());
                return null;
            } catch (Exception e) {
                ExceptionHandler.rethrowRuntimeException(e);
                return null;
            } 
        }
    }

    public Object _exp_getProperty(String propName_, ExpEvaluateHelper expEvaluater_) {
        Method method = (Method)propertiesMap.get(propName_.toLowerCase());
        if (method == null) {
            throw new ExpException(I18N.getString("com.mellavex.util.exp.impl.objs.expinnerobj_abstract.exp2", "对象{0}没有属性:{1}", getName(), propName_));
        } else {
            try {
                // Properties are registered only for methods without parameters, so an empty
                // argument list fits.
                return method.invoke(this, null);
            } catch (InvocationTargetException e) {
                ExceptionHandler.rethrowRuntimeException(e.getTargetException());
                return null;
            } catch (Exception e) {
                ExceptionHandler.rethrowRuntimeException(e);
                return null;
            } 
        }
    }
    
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        init();
    }
}
