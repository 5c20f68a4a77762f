/*
 * Resolves indexing, property reads and method calls on any Java object during expression
 * evaluation. invokeMethod first tries static extension methods, which the static block collects
 * from ObjectMethod_String, ObjectMethod_Array and ObjectMethod_Calendar and keys by upper-case
 * name. If none applies, a data node is read as a property and a function node is called by
 * reflection. Reflective calls pick the public method whose name matches ignoring case and whose
 * signature scores highest against the argument nodes, then evaluate each node in the parameter's
 * type. Objects implementing ExpressionAccessable answer their own properties and methods instead.
 */
package com.mellavex.util.exp.impl.objs;

import com.mellavex.util.ExceptionHandler;
import com.mellavex.util.SysFunc;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpException;
import com.mellavex.util.exp.ExpUtil;
import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.ExpressionAccessable;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.i18n.I18N;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;

public final class ObjectMethod_Object {
	/**
	 * 依次用各参数节点的值作为下标或属性名，取对象的元素。
	 * @param o
	 * @param node
	 * @param h
	 * @return
	 */
	public static final Object invokeDefaultProperty(Object o,ExpressionNode node,ExpEvaluateHelper h) {
		if(o==null) return null;
		// Each argument node indexes the result of the one before, so a(1,"x") takes element 1 and
		// then property x of it. A null at any step stays null, because getItem returns null for a
		// null object.
		for(int i=0;i<node.getNodeCount();i++){
			o = getItem(o, node.getNode(i).evaluateObject(h), h);
		}

		return o;
	}

	/**
	 * A numeric index selects a character, an ExpVarArray item or a Java array element, and a
	 * negative value counts from the end: -1 on "abc" gives 3-1=2, the string "c". Any other
	 * index, or a number on a non-indexable object, becomes a string and is read as a property
	 * name.
	 */
	private static Object getItem(Object o, Object index, ExpEvaluateHelper h) {
		if(o==null) return o;
		if(index==null) return null;
		if(index instanceof Number){
			// intValue truncates, so an index of 1.7 reads element 1.
			int i=((Number)index).intValue();

			if(o instanceof String){
				String s=o.toString();
				return String.valueOf(s.charAt(i<0?s.length()+i:i));
			}else if(o instanceof ExpVarArray){
				ExpVarArray ar=(ExpVarArray)o;
				ExpVar v=ar.getItem(i<0?ar.size()+i:i);
				return v==null?null:v.toObject(h);
			}else if(o.getClass().isArray()){
				return Array.get(o,i<0?Array.getLength(o)+i:i);
			}
		}
		return evalObjectProperty(o,index.toString(),h);
	}

	/**
	 * 调用 String Array或Calendar 的方法。
	 * @param o
	 * @param node
	 * @param h
	 * @return
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	public static final Object invokeMethod(Object o,ExpressionNode node,ExpEvaluateHelper h)throws IllegalArgumentException,IllegalAccessException{
		if(o==null){
			throw new NullPointerException();
		}

		// The receiver's runtime type picks at most one extension table; other types go straight
		// to reflection.
		HashMap map=null;
		if(o instanceof String){
			map=METHODS_STRING;
		}else if(o instanceof ExpVarArray || o.getClass().isArray())
			map=METHODS_ARRAY;
		else if(o instanceof Calendar)
			map=METHODS_CALENDAR;
	
		if(map!=null){
			Method method=getMethod(map,node);
			if(method!=null){
				try {
					// Extension methods are static, so invoke gets a null target and receives the
					// receiver, the node and the helper as its three arguments.
					return method.invoke(null,new Object[]{o,node,h});
				} catch (InvocationTargetException e) {
					// The extension method's own exception is rethrown in place of the reflective
					// wrapper.
					ExceptionHandler.rethrowRuntimeException(e.getCause());
				}
			}
		}

		// Reached when no extension method matched: a bare name is a property read, and a call
		// with parentheses is a method call.
		if(node.isData()){
			return evalObjectProperty(o,node.getVar().getName(),h);
		}else if(node.isFunc()){
			return evalObjectMethod(o,node,h);
		}
		throw new ExpException("impossible!");
	}

	private static final Object evalObjectMethod(Object o, ExpressionNode method, ExpEvaluateHelper h){
		String methodName=method.getFunc().getName();
		// ExpressionAccessable objects resolve their own methods by name; every other object goes
		// through reflection.
		if(o instanceof ExpressionAccessable){
			return ((ExpressionAccessable)o)._e_x_p_invokeMethod(methodName, method, h);
		}
		
		return evalObjectMethod(o,methodName, method, h);
	}
	
	/**
	 * 执行无效方法后的返回对象的默认值
	 */
	public static final Object INVALID_EVALOBJECTMETHOD_RESULT=new Object();
	/**
	 * 执行对一个对象的方法，方法不存在时抛出异常。
	 * @param o
	 * @param method
	 * @param node
	 * @param h
	 * @return
	 */
	public static final Object evalObjectMethod(Object o, String method, ExpressionNode node, ExpEvaluateHelper h){
		Object r=evalObjectMethod(o,method, node, h,INVALID_EVALOBJECTMETHOD_RESULT);
		// A null result passes through; only the sentinel means that no method matched.
		if(r==INVALID_EVALOBJECTMETHOD_RESULT){
			throw new ExpException(I18N.getString(
					"com.mellavex.util.exp.impl.objs.objectmethod_object.exp1", 
					"对象:{0} 不存在方法：{1}",o,method));
		}
		return r;
	}
	
	/**
	 * 执行对一个对象的方法。
	 * @param o
	 * @param method
	 * @param node
	 * @param h
	 * @param defValue 方法不存在时的返回值
	 * @return
	 */
	public static final Object evalObjectMethod(Object o,String method,ExpressionNode node,
			ExpEvaluateHelper h,Object defValue){
		if(o==null) return null;
		
		ExpressionNode[] paramNodes=node.getNodes();//取得参数表达式定义

		// The method is chosen from the argument nodes' return types, not their values, so no node
		// is evaluated until a method is found.
		Method m=getMethodFromClass(o,method,paramNodes);
		if(m==null){
			return defValue;
		}

		Class[] parameterTypes=m.getParameterTypes();
		Object[] params=new Object[parameterTypes.length];
		// Argument nodes beyond the parameter count are ignored. Parameters beyond the node count
		// stay null unless the next loop fills them.
		int len=Math.min(params.length,node.getNodeCount());
		for(int i=0;i<len;i++){
			Class pt=parameterTypes[i]; 
			// Each node is evaluated in the form the parameter needs, such as evaluateInt narrowed
			// by an int cast, or evaluateStringArray for String[].
			if(pt==int.class){
				params[i]=new Integer((int)paramNodes[i].evaluateInt(h));
			}else if(pt==double.class){
				params[i]=new Double(paramNodes[i].evaluateDouble(h));
			}else if(pt==String.class){
				params[i]=paramNodes[i].evaluateString(h);
			}else if(pt==boolean.class){
				params[i]=new Boolean(paramNodes[i].evaluateBoolean(h));
			}else if(pt.isArray()){
				pt=pt.getComponentType();
				if(pt==int.class){
					params[i]=paramNodes[i].evaluateIntArray(h);
				}else if(pt==double.class){
					params[i]=paramNodes[i].evaluateDoubleArray(h);
				}else if(pt==String.class){
					params[i]=paramNodes[i].evaluateStringArray(h);
				}else{
					params[i]=paramNodes[i].evaluateObject(h);
				}
			}else if(pt==ExpEvaluateHelper.class || pt==ExpressionNode.class){
				//需要其它参数时再给
			}else{
				params[i]=paramNodes[i].evaluateObject(h);
			}
		}
		//处理参数中对帮助对象的参数。
		for(int i=0;i<parameterTypes.length;i++){
			// Helper and node parameters were skipped above and are injected here. The loop covers
			// every parameter, not only those with a node, so a trailing ExpEvaluateHelper or
			// ExpressionNode parameter is filled even when the call passes fewer arguments. The
			// node given is the whole call node.
			Class pt=parameterTypes[i]; 
			if(params[i]==null){
				if(pt==ExpEvaluateHelper.class){
					params[i]=h;
				}else if(pt==ExpressionNode.class){
					params[i]=node;
				}
			}
		}
		try {
			try{
				return m.invoke(o,params);
			}catch(IllegalAccessException iae){
				// A public method declared in a non-public class can raise IllegalAccessException;
				// setAccessible lets the second call through.
				m.setAccessible(true);
				return m.invoke(o,params);
			}
		} catch (IllegalArgumentException e) {
			// Also catches an IllegalArgumentException from the retry, for example when a
			// primitive parameter got no value.
			throw new ExpException(I18N.getString(
					"com.mellavex.util.exp.impl.objs.objectmethod_object.exp2", 
					"调用对象:{0} 的方法：{1}",o,method),e);
		} catch (InvocationTargetException e) {
			// Runtime exceptions from the target method are rethrown unchanged; checked ones are
			// wrapped.
			Throwable cause=e.getCause();
			if(cause instanceof RuntimeException){
				throw (RuntimeException)cause;
			}else{
				throw new ExpException(e);
			}
		}catch(ExpException e){
			// Caught before Exception so that an ExpException is not wrapped a second time.
			throw e;
		}catch(Exception e){
			throw new ExpException(e);
		}
	}

	/**
	 * 找到符合条件的函数定义
	 * @param o
	 * @param method
	 * @param paramNodes
	 * @return
	 */
	public static final Method getMethodFromClass(Object o,String method,ExpressionNode[] paramNodes){
		Class cls=o.getClass();
		// getMethods lists only public methods, inherited ones included.
		Method[] methods=cls.getMethods();
		int point=0;//找到对象的最佳点
		Method r=null;
		for(int i=0;i<methods.length;i++){
			Method m=methods[i];
			if(m.getName().equalsIgnoreCase(method)){
				int p=getMethodPoint(m,method,paramNodes);
				// Every name match scores at least 1, so any match beats the starting 0. Strict >
				// keeps the earlier method on a tie, in the order getMethods returns them.
				if(p>point){
					r=m;
					point=p;
				}
			}
		}
		return r;
	}

	/**
	 * 根据方法定义计算分数。看是否比较符合要求的方法。
	 * @param m
	 * @param method
	 * @param paramNodes
	 * @return
	 */
	public static final int getMethodPoint(Method m,String method,ExpressionNode[] paramNodes) {
		// The score is 1 for the name, plus 1 if the parameter count equals the node count, plus 1
		// for each leading position whose types match. With two matching nodes, foo(int,String)
		// scores 1+1+2=4, while foo(int) scores 1+0+1=2.
		Class[] parameterTypes=m.getParameterTypes();
		int r=1;
		int len=paramNodes!=null?paramNodes.length:0;
		if(parameterTypes.length==len){
			// 参数的长度匹配，是有意义的方法。
			r++;
		}
		for(int i=0;i<parameterTypes.length && i<len;i++){
			if(ExpUtil.checkTypeMatch(ExpUtil.getClassExpType(parameterTypes[i]),paramNodes[i].getReturnType())){
				// 参数类型也匹配上了。
				r++;
			}
		}
		return r;
	}

	/**
	 * Returns the first public field whose name matches ignoring case, or null if there is none.
	 */
	private static final Field getFieldFromClass(Object o, String fld) {
		Class cls=o.getClass();
		Field[] fields=cls.getFields();
		for(int i=0;i<fields.length;i++){
			Field f=fields[i];
			if(f.getName().equalsIgnoreCase(fld)){
				return f;
			}
		}
		return null;
	}

	/**
	 * 执行对一个对象的属性获取。
	 * @param o
	 * @param fld
	 * @param h
	 * @return
	 */
	public static final Object evalObjectProperty(Object o,String fld,ExpEvaluateHelper h){
		// Lookup order is ExpressionAccessable, then a getter named GET plus fld, then a public
		// field. A name found nowhere yields null, not an error.
		if(fld==null) return null;
		
		//对一个实现了ExpressionAccessable对象，则由其实现处理。
		if(o instanceof ExpressionAccessable){
			return ((ExpressionAccessable)o)._exp_getProperty(fld,h);
		}
		
		//访问一个JAVA对象的属性
		try {
			// The sentinel is passed as the default, so a getter that returns null is not mistaken
			// for a missing one.
			Object r=SysFunc.getMethodValueIgnoreCase(o,"GET"+fld,INVALID_EVALOBJECTMETHOD_RESULT);
			if(r!=INVALID_EVALOBJECTMETHOD_RESULT){
				return r;
			}
			Field f=getFieldFromClass(o,fld);
			if(f==null) return null;
			f.setAccessible(true);
			r=f.get(o);
			return r;
		} catch (IllegalAccessException ex) {
			throw new ExpException(I18N.getString(
					"com.mellavex.util.exp.impl.objs.objectmethod_object.exp3", 
					"对象不支持属性【{0}】。",fld),ex);
		}catch(Exception ex){
			throw new ExpException(ex);
		}
	}
	/**
	 * 对一个JAVA类收集所有的扩展函数定义
	 * @param cls
	 * @param map
	 */
	public static final void _collectMethods(Class cls,HashMap map){
		// Each public method whose upper-cased name begins with _EXP_ is stored under the rest of
		// the name, so _exp_length becomes LENGTH. HashMap.put keeps only the last method seen for
		// a name, so overloads do not coexist.
		Method[] mm=cls.getMethods();
		for(int i=0;i<mm.length;i++){
			Method m=mm[i];
			m.getParameterTypes();
			String mnm=m.getName().toUpperCase();
			if(mnm.startsWith("_EXP_")){
				map.put(mnm.substring(5),m);
			}
		}
	}

	/**
	 * 取得该对象的扩展函数
	 * @param METHODS
	 * @param node
	 * @return
	 */
	public static final Method getMethod(HashMap METHODS,ExpressionNode node) {
		String nm=null;
		Method method=null;
		// A property tries GET plus the name first, so x.length looks up GETLENGTH and then
		// LENGTH.
		if(node.isData()){//对于取属性的函数，优先找getXXXX，再找XXXX
			nm=node.getVar().getName().toUpperCase();
			method=(Method)METHODS.get("GET"+nm);
			if(method==null){
				method=(Method)METHODS.get(nm);
			}
		}else if(node.isFunc()){
			nm=node.getFunc().getName();
			// The keys were upper-cased by _collectMethods, so upper-casing here makes the match
			// ignore case.
			method=(Method)METHODS.get(nm.toUpperCase());
		}else{
			throw new ExpException(
					I18N.getString("com.mellavex.util.exp.impl.objs.objectmethod_object.exp4", 
					"操作符:{0}不能算出结果",node));
		}
		return method;
	}

	/**
	 * These declarations must stay above the static block, because static initializers run in text
	 * order and the block would otherwise fill null maps.
	 */
	private final static HashMap METHODS_STRING=new HashMap(6);
	private final static HashMap METHODS_ARRAY=new HashMap(15);
	private final static HashMap METHODS_CALENDAR=new HashMap(6);
	static {
		_collectMethods(ObjectMethod_String.class, METHODS_STRING);
		_collectMethods(ObjectMethod_Array.class, METHODS_ARRAY);
		_collectMethods(ObjectMethod_Calendar.class, METHODS_CALENDAR);
	}
}
