/*
 * Wraps any object as a property map through a Spring cglib BeanMap, so callers can read and write
 * properties by name without regard to case. Property names are matched exactly first, then
 * through a table of upper-cased names. If the name is still unknown, the call goes to the read or
 * write method that the static block found on ExtProperties by its @ExtMapped annotation. That
 * method is looked up again on each wrapped object's own class. Values written to real properties
 * are first converted to the property's type by the shared ReflectionUtils conversion service.
 */
package com.mellavex.util.reflect;

import com.mellavex.annotation.ExtMapped;
import com.mellavex.exception.RuntimeException4I18N;
import com.mellavex.util.ExceptionHandler;
import com.mellavex.util.StrFunc;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.springframework.cglib.beans.BeanMap;
import org.springframework.core.convert.ConversionService;

public class DynaBean <T>{

	/**
	 * A Class instance is refused with an error, and a null argument fails at getClass with a
	 * NullPointerException.
	 */
	public static <T> DynaBean<T> getDynaBean(T object){
		if(object.getClass() == Class.class){
			throw new RuntimeException4I18N("com.mellavex.util.reflect.dynabean.1","参数不合法,构造DynaBean不接受Class对象作为参数。{0}",new Object[]{object});
		}
		return new DynaBean<T>(object);
	}
	
	/**
	 * Holds only the method name and parameter types, so that getMethod can repeat the lookup
	 * against each wrapped object's concrete class.
	 */
	private static class DynaBeanMethodMethodDescriptor {
		 
		private String name;
		private Class<?>[] parameterTypes;
		
		public DynaBeanMethodMethodDescriptor(Method method){
			this.name = method.getName();
			this.parameterTypes = method.getParameterTypes();
		}
		
		
		public String getName() {
			return name;
		}
		public Class<?>[] getParameterTypes() {
			return parameterTypes;
		}
		
	}
	
	/**
	 * Maps an upper-cased property name to its real name, e.g. "USERNAME" to "userName". If two
	 * properties differ only in case, the one put last in BeanMap key order wins.
	 */
	private Map<String,String> upperCaseKeys = new HashMap<String,String>();
	private BeanMap beanMap;
	private Class<?> clazz;
	
	private Method extReadMethod;
	private Method extWriteMethod;
	private static  DynaBeanMethodMethodDescriptor readDescriptor;
	private static  DynaBeanMethodMethodDescriptor writeDescriptor;
	
	/**
	 * The extension methods are resolved before the BeanMap is created. The upper-case table has
	 * to come after it, because getFields reads the BeanMap's keys.
	 */
	private DynaBean(T obj){
		this.clazz = obj.getClass();
		initMethodAndProperty(obj.getClass());
		this.beanMap	= BeanMap.create(obj);
		Collection<String> fields = getFields();
		for(String field : fields){
			this.upperCaseKeys.put(field.toUpperCase(), field);
		}
	}
	
	@SuppressWarnings("unchecked")
	public T getBean(){
		return (T) beanMap.getBean();
	}
	
	private String getClassName(){
		return this.clazz.getName();
	}
	
	public T getValue(String field,Class<T> clazz){
		return (T)getValue(field);
	}
	
	public Object getValue(String field){
		return getValue(field, true);
	}
	
	/**
	 * Example: for a property "userName", getValue("USERNAME") misses the exact key, then finds
	 * "userName" through upperCaseKeys. With ignoreCase false, the same call goes straight to the
	 * extension reader or to the error.
	 */
	public Object getValue(String field,boolean ignoreCase){
		boolean containsKey = beanMap.containsKey(field);
		if(containsKey){
			return beanMap.get(field);
		}
		if(ignoreCase){
			String f = upperCaseKeys.get(field.toUpperCase());
			if(!StrFunc.isNull(f)){
				return beanMap.get(f);
			}
		}
		if( extReadMethod == null ){
			throw new RuntimeException4I18N("com.mellavex.util.reflect.dynabean.2", "对象{0}无法获取“{1}”!", new Object[]{getClassName(),field});
		}
		// The extension reader always receives the upper-cased name, which matches the upper-case
		// keys ExtFieldNameIgnoreCase stores under.
		return invokeMethodNoException(extReadMethod, field.toUpperCase());
	}
	
	/**
	 * getMethod only sees public methods, inherited ones included. A missing method or a
	 * SecurityException leaves the field null, so later unknown names end in the "cannot get/set"
	 * errors.
	 */
	private void initMethodAndProperty(Class cls){
		if(writeDescriptor != null) {
			try {
				extWriteMethod = cls.getMethod(writeDescriptor.getName(),writeDescriptor.getParameterTypes());
				if(extWriteMethod!=null){
					extWriteMethod.setAccessible(true);
				} 
			} catch (SecurityException e) {
			} catch (NoSuchMethodException e) {
			}
		}
		
		if(readDescriptor != null) {
			try {
				extReadMethod = cls.getMethod(readDescriptor.getName(),readDescriptor.getParameterTypes());
				if(extReadMethod!=null){
					extReadMethod.setAccessible(true);
				} 
			} catch (SecurityException e) {
			} catch (NoSuchMethodException e) {
			}
		}
	}
	
	/**
	 * Any failure from the invoked method, including one wrapped in InvocationTargetException, is
	 * passed to ExceptionHandler. The null return happens only if that handler returns without
	 * throwing.
	 */
	private Object invokeMethodNoException(Method mothod ,Object ...args){
		try {
			return mothod.invoke(getBean(), args);
		} catch (Exception e) {
			ExceptionHandler.rethrowRuntimeException(e);
			return null;
		}
	}
	
	
	
	/**
	 * Each entry goes through the two-argument setValue, so the extension path gets no target-type
	 * conversion. An entry that fails stops the loop, and the entries set before it stay set.
	 */
	public void putValues(Map<String, Object> values){
		if (values == null) {
			throw new RuntimeException4I18N("com.mellavex.util.reflect.dynabean.3",
					"values不能为空");
		}
		Set<String> keySet = values.keySet();
		for(String field : keySet){
			setValue(field, values.get(field));
		}
	}
	
	/**
	 * The lookup is always case-insensitive here, unlike getValue. For example, setValue("age",
	 * "42") on an int property "age" converts "42" to 42 before the put.
	 */
	public void setValue(String field,Object value,Class<?> targetClass){
		String upcasefiled = field.toUpperCase();
		String realFiled = upperCaseKeys.get(upcasefiled);
		//属性转换,根据属性转换
		ConversionService conversionService = ReflectionUtils.getConversionService();
		if(!StrFunc.isNull(realFiled)){
			// A null value is stored as it is, because there is nothing to convert.
			if(value != null ){
				value = conversionService.convert(value, getFiledType(realFiled));
			}
			beanMap.put(realFiled, value);
		}else{
			if( extWriteMethod != null  ){
				// On the extension path, conversion happens only when the caller names a
				// targetClass; otherwise the raw value is passed on.
				if(targetClass != null && value != null ){
					value = conversionService.convert(value, targetClass);
				}
				invokeMethodNoException(extWriteMethod, upcasefiled,value);
			}else{
				throw new RuntimeException4I18N("com.mellavex.util.reflect.dynabean.4", "对象{0}无法设置“{1}”!", new Object[]{getClassName(),field});
			}
		}
	}
	
	/**
	 * 设置属性值，如果对应的属性通过反射找不到，使用该pojo提供的扩展属性进行设置
	 * @param field
	 * @param value
	 */
	public void setValue(String field,Object value){
		setValue(field, value, null);
	}
	
	
	public Collection<String> getFields(){
		return this.beanMap.keySet();
	}
	
	public Class<?> getFiledType(String field){
		return this.beanMap.getPropertyType(field);
	}
	
	/**
	 * LinkedHashMap keeps the property types in the same order as the BeanMap's keys.
	 */
	public Map<String, Class<?>> getFiledDescriptorMap(){
		Collection<String> fields = this.getFields();
		LinkedHashMap<String,Class<?>> descriptors = 
			new LinkedHashMap<String, Class<?>>(fields.size());
		for(String field : fields){
			descriptors.put(field, this.beanMap.getPropertyType(field));
		}
		return descriptors;
	}
	
	static{
		// Only methods declared directly on ExtProperties are scanned. The annotation's writable
		// flag decides whether a method becomes the write or the read descriptor.
		Method[] declaredMethods = ExtProperties.class.getDeclaredMethods();
		for(Method method : declaredMethods){
			ExtMapped annotation = method.getAnnotation(ExtMapped.class);
			if( annotation != null ){
				DynaBeanMethodMethodDescriptor descriptor = new DynaBeanMethodMethodDescriptor(method);
				if(annotation.writable())
					writeDescriptor = descriptor;
				else
					readDescriptor = descriptor;
			}
		}
	}
}
