/*
 * Exposes the public methods of built-in expression objects to expressions through reflection. On
 * construction and after deserialization, init scans the subclass's public methods and indexes
 * each one whose lowercased name starts with _exp_ as a callable method, and each parameterless
 * get-method also as a property. _e_x_p_invokeMethod and _exp_getProperty look names up
 * case-insensitively and invoke the match on this object. A static table, keyed by uppercased
 * name, holds registered instances for getInnerObjImpl.
 */
package com.mellavex.util.exp.impl.objs;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpException;
import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpVarImpl;
import com.mellavex.util.exp.ExpressionAccessable;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.ExceptionHandler;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 表达式的内置对象的抽象类.
 * 实现了大部分表达式调用接口.
 */
public class ExpInnerObj_Abstract extends ExpVarImpl implements
		ExpressionAccessable {
	
	/**
	 * Shared by all subclasses; reg and getInnerObjImpl both uppercase the name, so "math" and
	 * "MATH" reach the same entry, and a second reg under the same name replaces the first.
	 */
	protected static final HashMap expInnerObjs = new HashMap(10);
	
	/**
	 * 方法Map表.
	 * key: 方法名称.
	 * value: java.lang.Method
	 */
	protected transient HashMap methodsMap;
	
	/**
	 * 属性Map表.
	 * key: 属性名称.
	 * value: java.lang.Method
	 */
	protected transient HashMap propertiesMap;

	/**
	 * 注册表达式的内置对象
	 * @param name
	 * @param obj
	 */
	public static final void reg(String name, ExpInnerObj_Abstract obj) {
		expInnerObjs.put(name.toUpperCase(), obj);
	}

	/**
	 * 返回注册的表达式的内置对象
	 * @param var
	 * @return
	 */
	public static final ExpVar getInnerObjImpl(String var) {
		return (ExpVar) expInnerObjs.get(var.toUpperCase());
	}

	public ExpInnerObj_Abstract(String name, char tp) {
		super(name,tp);
		init();
	}

	public boolean isConstExp() {
		return true;
	}

	/**
	 * 准备变量信息
	 */
	protected void init() {
		final Class cls = getClass();
		final Method[] methods = cls.getMethods();
		methodsMap = new HashMap(methods.length);
		propertiesMap = new HashMap(methods.length / 2);
		for (int i = 0, point = 0; i < methods.length; i++) {
			final Method method = methods[i];
			// Lowercasing makes the prefix test and later lookups case-insensitive, e.g.
			// _exp_getPI becomes _exp_getpi and is stored as method getpi and property pi;
			// _e_x_p_getprimitvalue does not start with _exp_, so it is never indexed.
			String name = method.getName().toLowerCase();
			if (name.startsWith("_exp_")) { //有表达式调用标示的才算
				name = name.substring(5);
				methodsMap.put(name, method);
				if (name.startsWith("get")) {
					Class[] params = method.getParameterTypes();
					if (params == null || params.length == 0) // 只有无参数的方法可以做属性
						propertiesMap.put(name.substring(3), method);
				}
			}
		}
	}
	
	/**
	 * 取得对象变量真正的值.
	 * 一般表达式系统中的变量值是ExpVar类型,但是有些返回的值是原生对象,那么就需要
	 * 重载这个方法.返回defaultValue.
	 * @param defaultValue
	 * @return Object
	 */
	public Object _e_x_p_getPrimitValue(Object defaultValue){
		return defaultValue;
	}
	
	/**
	 * 调用对象的方法
	 * 
	 * @param methodName
	 *            方法名称
	 * @param node
	 *            包含方法参数的 ExpressionNode 实例对象
	 * @param expEvalH
	 *            表达式解析的帮助类
	 * @return 对象如果没有找到方法名,那么应该抛出 ExpException: 对象没有方法:methodName.
	 */
	public Object _e_x_p_invokeMethod(String methodName,ExpressionNode node,ExpEvaluateHelper expEvalH){
		// Arguments are always the pair (node, expEvalH), so only indexed methods taking exactly
		// those two parameters work here; any other signature makes invoke fail and goes to the
		// catch branch below.
		final Method method = (Method) methodsMap.get(methodName.toLowerCase());
		if(method==null) throw new ExpException("对象"+getName()+"没有方法:"+methodName);
		try {
			return method.invoke(this, new Object[]{node,expEvalH});
		} catch (InvocationTargetException ex ) {
			// Passes on the exception thrown inside the invoked method rather than the reflection
			// wrapper around it.
			ExceptionHandler.rethrowRuntimeException(ex.getTargetException());
			return null;
		} catch(Exception ex){
			ExceptionHandler.rethrowRuntimeException(ex);
			return null;
		}
	}
	
	/**
	 * 获得对象属性值.等同于调用无参数的方法 
	 * 设计说明:
	 * 某些变量的value可能是动态的,所以可以使用无参数的方法调用来实现属性
	 * 
	 * @param propName 属性名称
	 * @param expEvalH 表达式解析的帮助类
	 * @return 对象如果没有找到属性名,那么应该抛出 ExpException: 对象没有属性:propName.
	 */
	public Object _exp_getProperty(String propName,ExpEvaluateHelper expEvalH){
		final Method method =(Method)propertiesMap.get(propName.toLowerCase());
		if(method==null) throw new ExpException("对象"+getName()+"没有属性:"+propName);
		try {
			return method.invoke(this, (Object[]) null);
		} catch (InvocationTargetException ex ) {
			ExceptionHandler.rethrowRuntimeException(ex.getTargetException());
			return null;
		} catch(Exception ex){
			ExceptionHandler.rethrowRuntimeException(ex);
			return null;
		}
	}
	
	/**
	 * Method objects are not serializable, so both maps are transient and rebuilt here from the
	 * class after the default fields are read.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		init();
	}
}
