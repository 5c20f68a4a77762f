/*
 * Resolves member access, indexing and method calls made inside expressions on arbitrary host
 * objects. A call first looks for a built-in handler in one of three name-keyed tables, chosen by
 * whether the host is a String, an array or ExpVarArray, or a Calendar; each handler is a static
 * method invoked as (host, node, helper). When no handler matches, data nodes become property
 * reads (getter, then public field) and function nodes become reflective calls on the host's
 * public methods. The host's arguments are chosen by a scoring pass, and each argument is
 * converted according to the chosen method's declared parameter types. Hosts implementing
 * ExpressionAccessable handle both kinds of access themselves.
 */
package com.mellavex.util.exp.impl.objs;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpException;
import com.mellavex.util.exp.ExpUtil;
import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.ExpressionAccessable;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.ExceptionHandler;
import com.eldalio.util.SysFunc;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;

public final class ObjectMethod_Object
{
	/**
	 * Sentinel compared by identity, so a legitimate null result can be told apart from "no such
	 * method or getter".
	 */
	public static final Object INVALID_EVALOBJECTMETHOD_RESULT=new Object();
	/**
	 * Keys are upper-cased handler names without the _EXP_ prefix. The three tables are filled
	 * once by the static initializer and afterwards only read.
	 */
	private static final HashMap METHODS_STRING=new HashMap(6);
	private static final HashMap METHODS_ARRAY=new HashMap(15);
	private static final HashMap METHODS_CALENDAR=new HashMap(6);

	/**
	 * Cached Class objects, filled lazily by loadClass the first time each is needed.
	 */
	static Class stringClass;
	static Class expEvaluateHelperClass;
	static Class expressionNodeClass;
	static Class objectMethodStringClass;
	static Class objectMethodArrayClass;
	static Class objectMethodCalendarClass;

	static{
		Class c=objectMethodStringClass==null?(objectMethodStringClass=loadClass("com.mellavex.util.exp.impl.objs.ObjectMethod_String")):objectMethodStringClass;
		_collectMethods(c,METHODS_STRING);
		c=objectMethodArrayClass==null?(objectMethodArrayClass=loadClass("com.mellavex.util.exp.impl.objs.ObjectMethod_Array")):objectMethodArrayClass;
		_collectMethods(c,METHODS_ARRAY);
		c=objectMethodCalendarClass==null?(objectMethodCalendarClass=loadClass("com.mellavex.util.exp.impl.objs.ObjectMethod_Calendar")):objectMethodCalendarClass;
		_collectMethods(c,METHODS_CALENDAR);
	}
	/**
	 * Applies each child node in turn as an index to the previous result, so o[1][0] walks two
	 * levels; a null anywhere ends as null.
	 */
	public static final Object invokeDefaultProperty(Object o,ExpressionNode node,ExpEvaluateHelper h){
		if(o==null)
			return null;
		for (int i = 0; i < node.getNodeCount(); i++)
		{
			o=getItem(o, node.getNode(i).evaluateObject(h),h);
		}
		return o;
	}
	/**
	 * A numeric index addresses strings, ExpVarArray and Java arrays by position, and a negative
	 * one counts from the end, e.g. -1 on "abc" becomes 3-1=2 and yields "c". Any other host or a
	 * non-numeric index falls back to a property lookup by the index's text.
	 */
	private static Object getItem(Object o,Object index,ExpEvaluateHelper h){
		if(o==null)
			return o;
		if(index==null)
			return null;
		if(index instanceof Number)
		{
			int i=((Number)index).intValue();
			if(o instanceof String){
				String s=o.toString();
				return String.valueOf(s.charAt(i<0?s.length()+i:i));
			}else if(o instanceof ExpVarArray){
				ExpVarArray ar=(ExpVarArray)o;
				ExpVar v=ar.getItem(i<0?ar.size()+i:i);
				return v==null?null:v.toObject(h);
			}else if(o.getClass().isArray()){
				return Array.get(o, i<0?Array.getLength(o)+i:i);
			}
		}
		return evalObjectProperty(o,index.toString(),h);
		
	}
	/**
	 * Built-in handlers take precedence over reflection, so a String method named like a handler
	 * is never reached.
	 */
	public static final Object invokeMethod(Object o,ExpressionNode node,ExpEvaluateHelper h) throws IllegalArgumentException, IllegalAccessException{
		if(o==null)
			throw new NullPointerException();
		HashMap map=null;
		if(o instanceof String){
			map=METHODS_STRING;
		}else if(o instanceof ExpVarArray || o.getClass().isArray()){
			map=METHODS_ARRAY;
		}else if(o instanceof Calendar){
			map=METHODS_CALENDAR;
		}
		if(map!=null){
			Method method=getMethod(map, node);
			if(method!=null){
				try{
					return method.invoke(null, o,node,h);
				}catch (InvocationTargetException e)
				{
					// Unwraps the handler's own exception so callers see the original failure
					// rather than the reflection wrapper.
					ExceptionHandler.rethrowRuntimeException(e.getCause());
				}
			}
		}
		// Only reached when no built-in handler matched; data nodes read a property, function
		// nodes call a method.
		if (node.isData())
			return evalObjectProperty(o, node.getVar().getName(), h);
		else if (node.isFunc())
			return evalObjectMethod(o, node, h);
		throw new ExpException("impossible!");
	}
	/**
	 * 计算函数
	 * 
	 * @param h
	 * @return
	 */
	private static final Object evalObjectMethod(Object o, ExpressionNode method,ExpEvaluateHelper h){
		String methodName=method.getFunc().getName();
		// Self-describing hosts receive the call unchanged, including its argument nodes.
		if(o instanceof ExpressionAccessable){
			return ((ExpressionAccessable)o)._e_x_p_invokeMethod(methodName, method, h);
		}
		return evalObjectMethod(o,methodName,method,h);
	}
	public static final Object evalObjectMethod(Object o, String method,
			ExpressionNode node, ExpEvaluateHelper h)
	{
		// Asks for the sentinel as the default, so only a truly missing method raises the error
		// and a method that returns null still succeeds.
		Object r=evalObjectMethod(o,method,node,h,INVALID_EVALOBJECTMETHOD_RESULT);
		if(r==INVALID_EVALOBJECTMETHOD_RESULT)
			throw new ExpException("对象:" + o + " 不存在方法：" + method);
		return r;
	}
	/**
	 * 计算函数
	 * 
	 * @param o
	 *            宿主对象
	 * @param method
	 *            方法名称
	 * @param node
	 *            方法表达式节点
	 * @param h
	 *            表达式帮助类
	 * @param defValue 找不到方法时的返回值
	 * @return
	 */
	public static final Object evalObjectMethod(Object o, String method,
			ExpressionNode node, ExpEvaluateHelper h,Object defValue)
	{
		if(o==null)
			return null;
		// 反射获取方法，参数。
		ExpressionNode[] paramNodes=node.getNodes();
			// Any public method with a case-insensitively equal name can be chosen, the
			// best-scoring one winning.
			Method m = ObjectMethod_Object.getMethodFromClass(o, method,paramNodes);
			if (m == null)
				return defValue;
			Class[] parameterTypes = m.getParameterTypes();
			Object[] params = new Object[parameterTypes.length];
			// Only positions covered by both the declared parameters and the supplied arguments
			// are evaluated; further parameters stay null, which fails for primitive types at
			// invoke time and is reported as incorrect parameters.
			int len=Math.min(params.length, node.getNodeCount());
			for(int i=0;i<len;i++){
				Class pt=parameterTypes[i];
				if (pt == int.class)
					params[i] = new Integer((int)paramNodes[i].evaluateInt(h));
				else if (pt == double.class)
					params[i] = new Double(paramNodes[i].evaluateDouble(h));
				else if (pt == (stringClass==null?(stringClass=loadClass("java.lang.String")):stringClass))
					params[i] = paramNodes[i].evaluateString(h);
				else if (pt == boolean.class)
					params[i] = new Boolean(paramNodes[i].evaluateBoolean(h));
				else if (pt.isArray())
				{
					pt = pt.getComponentType();
					if (pt == int.class)
						params[i] = paramNodes[i].evaluateIntArray(h);
					else if (pt == double.class)
						params[i] = paramNodes[i].evaluateDoubleArray(h);
					else if (pt == (stringClass==null?(stringClass=loadClass("java.lang.String")):stringClass))
						params[i] = paramNodes[i].evaluateStringArray(h);
					else
						params[i] = paramNodes[i].evaluateObject(h);
				}
				else if (pt != (expEvaluateHelperClass==null?(expEvaluateHelperClass=loadClass("com.mellavex.util.exp.ExpEvaluateHelper")):expEvaluateHelperClass) && pt != (expressionNodeClass==null?(expressionNodeClass=loadClass("com.mellavex.util.exp.ExpressionNode")):expressionNodeClass))
					params[i] = paramNodes[i].evaluateObject(h);
			}
			// Runs over all declared parameters, so a method may declare the helper or the call
			// node at any position, even past the last supplied argument.
			for(int i=0;i<parameterTypes.length;i++){
				Class pt=parameterTypes[i];
				if(params[i]==null)
					if (pt == (expEvaluateHelperClass==null?(expEvaluateHelperClass=loadClass("com.mellavex.util.exp.ExpEvaluateHelper")):expEvaluateHelperClass))
						params[i] = h;
					else if (pt == (expressionNodeClass==null?(expressionNodeClass=loadClass("com.mellavex.util.exp.ExpressionNode")):expressionNodeClass))
						params[i] = node;
			}

			try
			{
				try
				{
					return m.invoke(o, params);
				}
				catch (IllegalAccessException iae)
				{
					// Retries with access checks suppressed, which lets public methods declared on
					// non-public classes be called.
					m.setAccessible(true);
					return m.invoke(o, params);
				}
			}catch (IllegalArgumentException e)
			{
				throw new ExpException("调用对象:" + o + " 的方法：" + method+"】时，指定的参数不正确。",e);
			}
		catch (InvocationTargetException e)
		{
			Throwable cause=e.getCause();
			// Runtime exceptions from the target are rethrown unwrapped; checked ones are wrapped
			// in ExpException.
			if(cause instanceof RuntimeException)
				throw (RuntimeException)cause;
			throw new ExpException(e);
		}
		catch (ExpException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new ExpException(e);
		}
	}
	/**
	 * The comparison is strict, so among equal scores the first method in getMethods order wins.
	 * Every name match scores at least 1, so any match beats the initial 0.
	 */
	public static final Method getMethodFromClass(Object o,String method,ExpressionNode[] paramNodes){
		Class cls=o.getClass();
		Method[] methods=cls.getMethods();
		int point=0;
		Method r=null;
		for(int i=0;i<methods.length;i++){
			Method m=methods[i];
			if(m.getName().equalsIgnoreCase(method)){
				int p=getMethodPoint(m,method,paramNodes);
				if(p>point){
					r=m;
					point=p;
				}
			}
		}
		return r;
	}
	/**
	 * 返回method，针对paramNodes,匹配的得分，得分越高，越相似。
	 * @param m
	 * @param method
	 * @param paramNodes
	 * @return
	 */
	public static final int getMethodPoint(Method m,String method,ExpressionNode[] paramNodes){
		Class[] parameterTypes = m.getParameterTypes();
		int r=1;
		int len=paramNodes!=null?paramNodes.length:0;
		if(parameterTypes.length==len){
			r++;
		}
		for(int i=0;i<parameterTypes.length && i<len;i++){
			if(ExpUtil.checkTypeMatch(ExpUtil.getClassExpType(parameterTypes[i]), paramNodes[i].getReturnType())){
				r++;
			}
		}
		return r;
	}
	/**
	 * Searches public fields, inherited ones included, case-insensitively, and returns the first
	 * match.
	 */
	private static final Field getFieldFromClass(Object o,String fld){
		Class cls=o.getClass();
		Field[] fields=cls.getFields();
		for(int i=0;i<fields.length;i++){
			Field f=fields[i];
			if(f.getName().equalsIgnoreCase(fld))
				return f;
		}
		return null;
	}
	public static final Object evalObjectProperty(Object o,String fld,ExpEvaluateHelper h)
	{
		if(fld==null)
			return null;
		if (o instanceof ExpressionAccessable)
				return ((ExpressionAccessable)o)._exp_getProperty(fld,h);
		try
		{
			// Anything other than the sentinel is returned as the value, so a getter returning
			// null counts as found and the field lookup is skipped.
			Object r=SysFunc.getMethodValueIgnoreCase(o, "GET"+fld,INVALID_EVALOBJECTMETHOD_RESULT);
			if(r!=INVALID_EVALOBJECTMETHOD_RESULT)
				return r;
			Field f=getFieldFromClass(o,fld);
			// An unknown property yields null rather than an error.
			if(f==null)
				return null;
			f.setAccessible(true);
			r=f.get(o);
			return r;
		}catch(IllegalAccessException ex){
			throw new ExpException("对象不支持属性【"+fld+"】。", ex);
		}catch(Exception ex){
			throw new ExpException(ex);
		}
	}
	/**
	 * Public methods whose upper-cased name starts with _EXP_ are stored under the remainder, e.g.
	 * _exp_getlength becomes "GETLENGTH".
	 */
	public static final void _collectMethods(Class cls, HashMap map){
		Method[] mm=cls.getMethods();
		for (int i = 0; i < mm.length; i++)
		{
			Method m=mm[i];
			m.getParameterTypes();
			String mnm=m.getName().toUpperCase();
			if (mnm.startsWith("_EXP_"))
				map.put(mnm.substring(5), m);
		}
	}
	/**
	 * For a data node, "GET"+NAME is tried before NAME, so "abc".length resolves to GETLENGTH.
	 * Function nodes use only the upper-cased name, so calls are case-insensitive.
	 */
	public static final Method getMethod(HashMap METHODS, ExpressionNode node)
	{
		String nm=null;
		Method method=null;
		if (node.isData())
		{
			nm = node.getVar().getName().toUpperCase();
			method=(Method)METHODS.get("GET"+nm);
			if(method==null)
				method=(Method)METHODS.get(nm);
		}
		else if (node.isFunc())
		{
			nm = node.getFunc().getName();
			method=(Method)METHODS.get(nm.toUpperCase());
		}else
			throw new ExpException("操作符:"+node+" 不能算出结果");
		return method;
	}

	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// Turns a missing class into an Error carrying the original cause, so the static
			// initializer fails at class load.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
