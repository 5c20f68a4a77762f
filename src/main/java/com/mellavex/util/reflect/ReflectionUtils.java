/*
 * Holds one shared Spring DefaultConversionService, with date converters added when the class
 * loads. It is handed out directly and also wrapped by convert and canConvert, alongside small
 * reflection helpers.
 */
package com.mellavex.util.reflect;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.springframework.core.convert.ConversionService;
import org.springframework.core.convert.support.ConfigurableConversionService;
import org.springframework.core.convert.support.DefaultConversionService;
import org.springframework.format.datetime.DateFormatterRegistrar;

public class ReflectionUtils {

 
	private final static ConfigurableConversionService converService = new DefaultConversionService();
	
	static{
		//增加日期时间转换器
		DateFormatterRegistrar.addDateConverters(converService);
	}
	
	/**
	 * 获取子类是否为父类的子类，如果两者的类型一致返回值也是true
	 * @param children
	 * @param father
	 * @return
	 */
	public static boolean isSubclassOf(Class children,Class father){
		Class cls = children;
		while(cls!=null){
			if(cls==father)
				return true;
			cls = cls.getSuperclass();
		}
		return false;
	}
	
	/**
	 * Returns the shared instance itself, so every caller, DynaBean among them, converts with the
	 * same converters.
	 */
	public static final ConversionService getConversionService(){
		return converService;
	}
	
	public static final <T> T convert(Object source,Class<T> targetType){
		return converService.convert(source, targetType);
	}
	
	public static final boolean canConvert(Class<?> sourceType,Class<?> targetType){
		return converService.canConvert(sourceType, targetType);
	}


    public static final boolean isStatic(Method method){
        return Modifier.isStatic(method.getModifiers());
    }

}
