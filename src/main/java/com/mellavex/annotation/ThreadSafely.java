package com.mellavex.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <pre>
 * 描述对象是否线程安全
 * 如果注解为true，默认情况下内部的字段都算线程安全的！
 * 如果注解为false则标识不是线程安全的！
 * </pre>
 */
@Target({ ElementType.ANNOTATION_TYPE, ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ThreadSafely {
	/**
	 * <pre>
	 * 是否是线程安全的！
	 * 默认为true
	 * </pre>
	 */
	boolean value() default true;
}
